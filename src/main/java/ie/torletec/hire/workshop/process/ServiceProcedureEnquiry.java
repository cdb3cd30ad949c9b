/*
 * Builds the enquiry that lists job templates filtered by job type, equipment category and plant
 * item, and shows them as rows of WsJobTemplate beans. prepareSQL turns the criteria that are set
 * into a parameterised query, getColumns maps column headers to bean properties, and convertMap
 * supplies readable filter values for the report.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.Map;

public class ServiceProcedureEnquiry extends AbstractEnquiry<WsEquipCategory>{

	// FIELD KEYS ***********************************************************
	public static final String JOB_TYPE = "job_type";
	public static final String CATEGORY = "category";
	public static final String ITEM = "item";
	// *********************************************************************

	private WrappedList list = null;
	private BeanTableModel model = null;
	
	
	/**
	 * Prepare the SQL Statement, depending on the enquiry criteria
	 */
	@Override
	public PreparedStatement prepareSQL() {
		SimplePreparedStatement simple = new SimplePreparedStatement();
		simple.addSql("select * from ws_job_template as jt ");
		if(isValueSet(CATEGORY))
		{
			// The equipment-type join is needed because both the category and the item filters
			// test columns of ws_equipment_type.
			simple.addSql(" inner join ws_equipment_type as et on (jt.equipment = et.nsuk) ");
		}
		// Excluding CATEGORY means the join is added only once when both filters are set. For
		// example, with both category and item set, one join is added and two and-clauses follow
		// it.
		if(isValueSet(ITEM) && !isValueSet(CATEGORY))
		{
			simple.addSql(" inner join ws_equipment_type as et on (jt.equipment = et.nsuk) ");
		}
		// The always-true condition lets each optional filter below begin with "and", whatever the
		// number of filters.
		simple.addSql("  where 1=1 ");

		if(isValueSet(JOB_TYPE))
		{
			simple.addAndClause(" and job_type = ? ", ((WsJobType)getObject(JOB_TYPE)).getNsuk(), Types.INTEGER);
		}
		if(isValueSet(CATEGORY))
		{
			simple.addAndClause(" and et.equip_category = ? ", ((WsEquipCategory)getObject(CATEGORY)).getNsuk(), Types.INTEGER);
		}
		if(isValueSet(ITEM))
		{
			// The plant is matched on its code, bound as CHAR. The report shows the same code
			// trimmed.
			simple.addAndClause(" and et.pdesc = ? ", ((PlantDesc)getObject(ITEM)).getCod(), Types.CHAR);
		}
		return simple.getPs();
	}

	@Override
	public BusinessObject getBusinessObject() {
		return new WsJobTemplate();
	}

	@Override
	public LinkedMap getColumns() {
		// Each key is the column header and each value is the property read from the WsJobTemplate
		// bean, kept in insertion order.
		LinkedMap map = new LinkedMap();
		map.put("Category", "categoryDescription");		
		map.put("Code", "plantCode");
		map.put("Description", "plantDescription");		
		map.put("Type", "typeDescription");				
		return map;
	}

	/**
	 * The filters for the report as the screen shows them: job type and category by description,
	 * the plant by its code.
	 */
	@Override
	public Map convertMap() {
		Map map = super.convertMap();
		if(isValueSet(JOB_TYPE))
		{
			map.put(JOB_TYPE, ((WsJobType)getObject(JOB_TYPE)).getDescription());
		}
		if(isValueSet(CATEGORY))
		{
			map.put(CATEGORY, ((WsEquipCategory)getObject(CATEGORY)).getDescription());
		}
		if(isValueSet(ITEM))
		{
			map.put(ITEM, ((PlantDesc)getObject(ITEM)).getCod().trim());
		}
		return map;
	}
}
