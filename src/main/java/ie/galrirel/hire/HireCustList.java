/*
 * Builds a list model of the entries of one named customer list, ordered by depot and then by
 * account code. Each entry is the depot number, a slash and the trimmed code, so depot 3 with code
 * "AB12  " gives "3/AB12".
 */
package ie.galrirel.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSListModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The customers of a named customer list (customer_list) for the plant list mailing, each as
 * "depot/account".
 */
public class HireCustList
{
	public static DCSListModel getListModel(String listName)
	{
		DCSListModel model = new DCSListModel();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement("select depot, cod from customer_list where list_name = ? order by depot, cod");
			s.setString(1, listName);
			r = s.executeQuery();
			while (r.next())
			{
				model.addElement(r.getInt(1) + "/" + r.getString(2).trim());
			}
		}
		catch (SQLException e)
		{
			// Rethrown unchecked. The finally block closes the result set and the statement
			// whether or not the query succeeds.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
		return model;
	}
}
