package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.sales.Customer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Base of the plant status enquiries: the customer selection ("cust_depot" and "cust_cod"),
 * grouping by customer, and extra joins/conditions (from1/where1 for single items, from2/where2
 * for multiple goods) a subclass adds to its query.
 */
public abstract class ProcessPlantStatusEnquiry extends AbstractEnquiryProcess implements ProcessPlantStatusEnquiryI
{
	protected static final Logger logger = Logger.getLogger(ProcessPlantStatusEnquiry.class);

	/**
	 * Empty by default, so a subclass that adds no extra joins or conditions changes nothing.
	 */
	protected String from1 = "";
	protected String where1 = "";
	protected String from2 = "";
	protected String where2 = "";

	private boolean groupByCustomer = false;
	private final Map<String, Customer> customers = new HashMap<String, Customer>();

	public boolean isCustomerSelected()
	{
		// A customer is selected only when both the depot and the code are set.
		return isValueSet("cust_depot") && isValueSet("cust_cod");
	}

	public Customer getCustomer()
	{
		if (!isCustomerSelected())
		{
			return null;
		}
		return getCustomer(getShort("cust_depot").shortValue(), getString("cust_cod"));
	}

	/** The customer of a depot and code, read once per enquiry object; null when unknown. */
	protected Customer getCustomer(short depot, String cod)
	{
		// Example: depot 3 and code ABC give the key "3/ABC". A customer not found is stored as
		// null, so it is not looked up again.
		String key = depot + "/" + cod;
		if (!customers.containsKey(key))
		{
			Customer customer = null;
			try
			{
				customer = Customer.findbyLocationCust(depot, cod);
			}
			catch (JDataNotFoundException e)
			{
				customer = null;
			}
			customers.put(key, customer);
		}
		return customers.get(key);
	}

	public void setGroupByCustomer(boolean groupByCustomer)
	{
		this.groupByCustomer = groupByCustomer;
	}

	public boolean isGroupByCustomer()
	{
		return groupByCustomer;
	}

	public TableModel getNonSortedTM()
	{
		// Here the same model as getTM.
		return getTM();
	}
}
