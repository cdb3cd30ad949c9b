package ie.torletec.hire;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions a document search is made with: the document number and/or the customer
 * (depot and code). getWhere gives the SQL condition with ? markers, getValues their values.
 */
public class QueryHelper
{
	/**
	 * A null field adds no condition. With all three null the search matches every row.
	 */
	private Integer number = null;
	private Short depot = null;
	private String cust = null;

	public void setNumber(Integer number)
	{
		this.number = number;
	}

	public void setCustomer(short depot, String cust)
	{
		this.depot = Short.valueOf(depot);
		this.cust = cust;
	}

	public void clear()
	{
		number = null;
		depot = null;
		cust = null;
	}

	public String getWhere()
	{
		StringBuilder where = new StringBuilder("1 = 1");
		// This condition has two markers: a document with no number of its own is found by its
		// nsuk, so getValues binds the number twice.
		if (number != null)
		{
			where.append(" and (number = ? or (number is null and nsuk = ?))");
		}
		if (cust != null)
		{
			where.append(" and depot = ? and cust = ?");
		}
		return where.toString();
	}

	/**
	 * Values come in the order of the markers getWhere writes, so the two methods must change
	 * together.
	 */
	public List<Object> getValues()
	{
		List<Object> values = new ArrayList<Object>();
		if (number != null)
		{
			values.add(number);
			values.add(number);
		}
		if (cust != null)
		{
			// The depot is bound as an Integer, not as a Short.
			values.add(Integer.valueOf(depot.intValue()));
			values.add(cust);
		}
		return values;
	}
}
