package ie.torletec.hire;

import ie.galrirel.accounts.sales.Customer;

import javax.swing.table.TableModel;

/**
 * What the plant status screen and the plant list mailing ask of a plant status enquiry.
 */
public interface ProcessPlantStatusEnquiryI
{
	/**
	 * The table of the enquiry's rows.
	 */
	TableModel getTM();

	/** The rows in the order the query gave them (the screen may sort its view). */
	TableModel getNonSortedTM();

	boolean isCustomerSelected();

	Customer getCustomer();

	/**
	 * Whether rows are grouped by customer.
	 */
	void setGroupByCustomer(boolean groupByCustomer);
}
