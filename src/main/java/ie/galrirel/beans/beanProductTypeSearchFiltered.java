/*
 * Rebuilds the product type search from the current filter list each time createSearch() is
 * called. With no filters it matches on PLU or description alone. Otherwise it also requires the
 * joined product's classification to be one of the filters' codes, bound as extra parameters after
 * the two text placeholders.
 */
package ie.galrirel.beans;

import ie.galrirel.accounts.stock.ProductClassification;
import ie.galrirel.accounts.stock.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * Product type lookup limited to the product classifications given.
 */
public class beanProductTypeSearchFiltered extends beanProductTypeSearch {

	/**
	 * Never null, because the setter turns null into an empty list, meaning no classification
	 * limit. A list passed in is kept, not copied, so later changes to it reach the next search
	 * built.
	 */
	private List<ProductClassification> filters = new ArrayList<ProductClassification>();

	public beanProductTypeSearchFiltered() {
		super("ProductType");
	}

	public void setProductClassificationFilters(List<ProductClassification> filters) {
		this.filters = filters == null ? new ArrayList<ProductClassification>() : filters;
	}

	@Override
	protected BusinessObjectSearch createSearch() {
		// the classification is the product's, so the product type is joined to its product
		StringBuilder sql = new StringBuilder("select pt.* from product_type as pt left outer join product as p on (p.nsuk = pt.product)"
				+ " where (pt.plu ilike ? or pt.descr ilike ?)");
		// One placeholder per filter, e.g. three filters give "in (?, ?, ?)". The codes are added
		// below in the same list order, after the two ilike placeholders.
		if (!filters.isEmpty()) {
			sql.append(" and p.classification in (");
			for (int i = 0; i < filters.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
			}
			sql.append(')');
		}
		sql.append(" order by pt.plu");
		BusinessObjectSearch search = new BusinessObjectSearch(ProductType.class, sql.toString(), columns(), "plu");
		for (ProductClassification pc : filters) {
			search.addParameter(pc.getCode());
		}
		return search;
	}
}
