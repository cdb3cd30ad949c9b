/*
 * Gives AbstractLookupBean a BusinessObjectSearch of ProductType over product_type, matching PLU
 * or description with ilike and ordered by PLU. columns() and codeOf() are shared with the
 * filtered subclass, which replaces only the SQL.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.map.LinkedMap;

/**
 * Product type lookup by PLU or description; a choice is announced as "ProductType".
 */
public class beanProductTypeSearch extends AbstractLookupBean {

	public beanProductTypeSearch() {
		super("ProductType");
	}

	/**
	 * Lets a subclass choose the property name its choices are announced under.
	 */
	protected beanProductTypeSearch(String propertyName) {
		super(propertyName);
	}

	@Override
	protected BusinessObjectSearch createSearch() {
		return new BusinessObjectSearch(ProductType.class,
				"select * from product_type where plu ilike ? or descr ilike ? order by plu", columns(), "plu");
	}

	/**
	 * Static and protected so that the filtered subclass builds the same PLU and Description
	 * columns.
	 */
	protected static LinkedMap columns() {
		LinkedMap cols = new LinkedMap();
		cols.put("PLU", "plu");
		cols.put("Description", "descr");
		return cols;
	}

	@Override
	protected String codeOf(BusinessObject object) {
		// The trimmed plu column is the code, matching the "plu" key passed to the search.
		return trim(object.getRow().getString("plu"));
	}

	public ProductType getProductType() {
		return (ProductType) getObject();
	}

	public void setProductType(ProductType productType) {
		// Passes fire false, so a product type set from code is shown without being announced.
		select(productType, false);
	}
}
