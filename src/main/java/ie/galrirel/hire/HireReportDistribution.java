package ie.galrirel.hire;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table hire_report_distribution: for a report, depot and customer (or GLOBAL), the subject and
 * body of the email the report goes out with; its recipients are the detail rows.
 */
public class HireReportDistribution extends DBTable
{
	public HireReportDistribution()
	{
		super();
	}

	public HireReportDistribution(Map key) throws DCException
	{
		super();
		// The row for key is loaded at once, and a failure comes out as DCException.
		load(key);
	}

	protected void setTableName()
	{
		tableName = "hire_report_distribution";
	}

	/**
	 * A column of the row loaded, null if not loaded.
	 */
	public Object getColumn(String name)
	{
		return columns.get(name);
	}

	/**
	 * The recipients of a customer's reports.
	 */
	public static List getReportDistributionDetailList(int depot, String cod)
	{
		// Each recipient is loaded again by its nsuk, which makes one more query per row.
		return details("select nsuk from hire_report_distribution_detail where depot = ? and cod = ? order by nsuk", depot, cod);
	}

	/**
	 * The recipients of a distribution row.
	 */
	public static List getReportDistributionDetailList(int distribution)
	{
		// With no code, a null second tells details() to bind only the first placeholder.
		return details("select nsuk from hire_report_distribution_detail where distribution = ? order by nsuk", distribution, null);
	}

	private static List details(String sql, int first, String second)
	{
		List list = new ArrayList();
		try
		{
			PreparedStatement ps = ConnectDB.getConnection().prepareStatement(sql);
			ps.setInt(1, first);
			// A null second skips the second placeholder, so the SQL must then have only one.
			if (second != null)
				ps.setString(2, second);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				HashMap key = new HashMap();
				key.put("nsuk", Integer.valueOf(rs.getInt(1)));
				list.add(new HireReportDistributionDetail(key));
			}
			rs.close();
			ps.close();
		}
		catch (SQLException e)
		{
			// SQL and load failures both become RuntimeException, so callers need not declare
			// them.
			throw new RuntimeException(e);
		}
		catch (DCException e)
		{
			throw new RuntimeException(e);
		}
		return list;
	}
}
