/*
 * Gives AbstractLookupBean a BusinessObjectSearch of PlantDesc over the pdesc table, matching code
 * or desc1 with ilike and ordered by code. The search lists register, code and description columns
 * and is keyed on cod. Choices are announced as "PlantDesc".
 */
package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.PlantDesc;

/**
 * Plant description lookup by code or description; a choice is announced as "PlantDesc".
 */
public class beanPlantDescSearch extends AbstractLookupBean {

	public beanPlantDescSearch() {
		super("PlantDesc");
	}

	@Override
	protected BusinessObjectSearch createSearch() {
		LinkedMap cols = new LinkedMap();
		cols.put("Register", "asset_reg");
		cols.put("Code", "cod");
		cols.put("Description", "desc1");
		return new BusinessObjectSearch(PlantDesc.class,
				"select * from pdesc where cod ilike ? or desc1 ilike ? order by cod", cols, "cod");
	}

	@Override
	protected String codeOf(BusinessObject object) {
		// The trimmed cod column is the text this bean uses as the object's code.
		return trim(object.getRow().getString("cod"));
	}

	public PlantDesc getPlantDesc() {
		return (PlantDesc) getObject();
	}

	public void setPlantDesc(PlantDesc plantDesc) {
		// Always calls select() with fire false, so setting a plant description from code
		// announces nothing.
		select(plantDesc, false);
	}
}
