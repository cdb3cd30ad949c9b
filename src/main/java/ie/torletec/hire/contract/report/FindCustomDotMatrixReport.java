package ie.torletec.hire.contract.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Finds the dot-matrix template a site prints for a standard report: the custom_dm_report table
 * maps a standard report name to the site's own template; without a row the standard name is
 * used.
 */
public class FindCustomDotMatrixReport
{
	public String getReportName(String reportName)
	{
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement("select custom_name from custom_dm_report where report_name = ?");
			s.setString(1, reportName);
			r = s.executeQuery();
			// Only the first row is read. A null or blank custom_name falls back to the standard
			// name.
			if (r.next() && r.getString(1) != null && !r.getString(1).trim().isEmpty())
			{
				return r.getString(1).trim();
			}
			return reportName;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			// The result set and statement are closed on every path, including the early return.
			Helper.close(r);
			Helper.close(s);
		}
	}
}
