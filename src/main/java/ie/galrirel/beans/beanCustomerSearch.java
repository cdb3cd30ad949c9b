package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.map.LinkedMap;

/**
 * Customer lookup by account code or name; a chosen customer is announced as "Customer".
 */
public class beanCustomerSearch extends AbstractLookupBean {

	/**
	 * beanNameAddress listens for this exact property name.
	 */
	public beanCustomerSearch() {
		super("Customer");
	}

	@Override
	protected BusinessObjectSearch createSearch() {
		// Columns in display order, each a heading mapped to a row column. The query's two
		// placeholders test code and name.
		LinkedMap cols = new LinkedMap();
		cols.put("Depot", "depot");
		cols.put("Account", "cod");
		cols.put("Name", "nam");
		return new BusinessObjectSearch(Customer.class,
				"select * from cust where cod ilike ? or nam ilike ? order by depot, cod", cols, "cod");
	}

	@Override
	protected String codeOf(BusinessObject object) {
		// Read from the raw row, not from a Customer getter.
		return trim(object.getRow().getString("cod"));
	}

	/**
	 * Null when nothing has been chosen, or when the chosen object is not a Customer.
	 */
	public Customer getCustomer() {
		return (Customer) getObject();
	}

	/**
	 * Shows the customer; when fire is set "Customer" is announced.
	 */
	public void setCustomer(Customer customer, boolean fire) {
		select(customer, fire);
	}
}
