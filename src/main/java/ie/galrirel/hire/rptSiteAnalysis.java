/*
 * Builds the site analysis for one depot and customer entirely in the constructor. It sets the
 * layout and the customer and date properties, runs a grouped query of lines still on hire, copies
 * each row into the table model and hands the model to the base report. A database failure
 * surfaces as a WrappedException from new.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

/**
 * Site analysis of a customer: for each site, the contracts, the rental lines and units still on
 * hire and their weekly value (layout SiteAnalysis.jrxml).
 */
public class rptSiteAnalysis extends DCSReportJfree8
{
	/**
	 * Returns one row per site and site name: distinct contracts, lines, units, and weekly value.
	 * A line with no charge line counts as 0. For example, a line of qty 2 at 10 plus a line of
	 * qty 1 with no charge line gives units 3 and value 20.
	 */
	private static final String SQL = "select ch.site, cs.description, count(distinct ch.contract), count(*), sum(cd.qty),"
			+ " sum(coalesce(cl.week, 0) * cd.qty)"
			+ " from chead ch"
			+ " join chdetail cd on (cd.location = ch.location and cd.contract = ch.contract)"
			+ " left outer join custsite cs on (cs.depot = ch.depot and cs.cust = ch.cust and cs.site = ch.site)"
			+ " left outer join charge_lines cl on (cl.nsuk = cd.charge_line)"
			+ " where ch.depot = ? and ch.cust = ? and cd.date_in is null"
			+ " group by ch.site, cs.description order by ch.site";

	/**
	 * These names must follow the select's column order, because each row is copied by position.
	 */
	private static final String[] FIELDS = { "site", "siteName", "contracts", "lines", "units", "weeklyValue" };

	private final DefaultTableModel rows = new DefaultTableModel(FIELDS, 0);

	public rptSiteAnalysis(int depot, String accountCode)
	{
		setXMLFile("SiteAnalysis.jrxml");
		setInternal(false);
		try
		{
			Customer customer = Customer.findbyLocationCust((short) depot, accountCode.trim());
			addProperty("customer", customer.getCod() + " " + customer.getNam());
		}
		catch (JDataNotFoundException e)
		{
			// With no customer found, the property shows depot and code, for example "3/ABC".
			addProperty("customer", depot + "/" + accountCode.trim());
		}
		addProperty("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement(SQL);
			s.setInt(1, depot);
			s.setString(2, accountCode.trim());
			r = s.executeQuery();
			while (r.next())
			{
				Object[] row = new Object[FIELDS.length];
				for (int i = 0; i < row.length; i++)
				{
					// Result column i+1 goes into model column i.
					row[i] = r.getObject(i + 1);
				}
				rows.addRow(row);
			}
		}
		catch (SQLException e)
		{
			// The SQLException is rethrown unchecked. The finally block closes the result set and
			// then the statement.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
		// The model is set only after every row is loaded.
		setTableModel(rows);
	}

	public String getReportName()
	{
		return "Site Analysis";
	}

	public int getRowCount()
	{
		return rows.getRowCount();
	}

	public void previewPDF(int height, int width)
	{
		previewPDFDialog(height, width);
	}

	/** Preview during a run over a list of customers. */
	public void CustomerListpreviewPDF(int height, int width)
	{
		previewPDFDialog(height, width);
	}
}
