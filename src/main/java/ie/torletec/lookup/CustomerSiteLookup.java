/*
 * Builds and runs one SQL query over the sites of the customer code that was set, ordered by
 * description. When a non-blank search text is set, it adds a case-insensitive substring match on
 * the description and four address lines. The setters must be called before execute; the values
 * they set stay until changed, so the same object can be run again.
 */
package ie.torletec.lookup;

import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.SimplePreparedStatement;

import java.sql.Types;
import java.util.Collection;

/**
 * Finds the sites of a customer, all of them or those whose description or address contains the
 * search text.
 */
public class CustomerSiteLookup
{
	private String customer;
	private String search;

	public void setCustomer(String customer)
	{
		this.customer = customer;
	}

	public void setSearch(String search)
	{
		this.search = search;
	}

	public Collection<CustomerSite> execute()
	{
		SimplePreparedStatement statement = new SimplePreparedStatement();
		statement.addSql("select * from custsite where cust = ?");
		statement.addParameter(customer, Types.VARCHAR);
		// A null or blank search returns every site of the customer.
		if (search != null && !search.trim().isEmpty())
		{
			// For example, " Main St " becomes "%main st%"; lowering both sides makes the match
			// case-insensitive, and any % or _ typed by the user acts as a wildcard.
			String like = "%" + search.trim().toLowerCase() + "%";
			statement.addSql(" and (lower(description) like ? or lower(add1) like ? or lower(add2) like ?"
				+ " or lower(add3) like ? or lower(add4) like ?)");
			// Five placeholders, one per column above, all bound to the same pattern; this count
			// must match the number of question marks in the clause.
			for (int i = 0; i < 5; i++)
			{
				statement.addParameter(like, Types.VARCHAR);
			}
		}
		statement.addSql(" order by description");
		return CustomerSite.getET().buildListFromPS(statement.getPs());
	}
}
