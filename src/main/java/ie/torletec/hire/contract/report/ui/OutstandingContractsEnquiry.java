/*
 * Builds the query of the outstanding contracts enquiry: contract heads with at least one detail
 * line whose date_in is null, optionally narrowed to one customer, ordered by location then
 * contract. Each result row becomes a new Chead. The column map ties each heading to the Chead
 * property it shows.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Chead;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Outstanding contracts: contracts with a rental line not yet returned (no date in), of one
 * customer or of all, by depot and contract number.
 */
public class OutstandingContractsEnquiry extends AbstractEnquiry<Chead>
{
	/**
	 * Filter key under which the panel stores the chosen Customer; when the key holds no customer,
	 * contracts of all customers are listed.
	 */
	public static final String CUSTOMER = "Customer";

	@Override
	protected PreparedStatement prepareSQL()
	{
		StringBuilder sql = new StringBuilder("select * from chead ch where exists (select 1 from chdetail cd"
				+ " where cd.location = ch.location and cd.contract = ch.contract and cd.date_in is null)");
		Customer customer = (Customer) getObject(CUSTOMER);
		if (customer != null)
		{
			// Appended only when a customer is set, so the two placeholders exist exactly when the
			// parameters below are bound.
			sql.append(" and ch.depot = ? and ch.cust = ?");
		}
		sql.append(" order by ch.location, ch.contract");
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
			if (customer != null)
			{
				ps.setInt(1, customer.getDepot());
				ps.setString(2, customer.getCod());
			}
			return ps;
		}
		catch (SQLException e)
		{
			// Rethrown unchecked, because prepareSQL declares no checked exceptions.
			throw new WrappedException(e);
		}
	}

	@Override
	public BusinessObject getBusinessObject()
	{
		return new Chead();
	}

	@Override
	public LinkedMap getColumns()
	{
		LinkedMap columns = new LinkedMap();
		// Each key is a column heading, and each value is the Chead property that column reads.
		columns.put("Location", "location");
		columns.put("Contract", "contract");
		columns.put("Customer", "cust");
		columns.put("Site", "site");
		columns.put("Date", "date");
		columns.put("Order No", "orderNo");
		return columns;
	}

	@Override
	public String getReportTitle()
	{
		return "Outstanding Contracts";
	}
}
