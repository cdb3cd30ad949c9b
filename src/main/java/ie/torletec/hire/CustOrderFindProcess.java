/*
 * Finds customer orders that match the conditions held in its own QueryHelper, listed from the
 * highest nsuk down. Callers fill the helper through getQueryHelper and then call find. That
 * selects the matching keys, loads each order by its key and wraps its row in a CustOrderDocument.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks customer orders up by the conditions of its query helper (number, customer), newest
 * first.
 */
public class CustOrderFindProcess
{
	private final QueryHelper queryHelper = new QueryHelper();

	public QueryHelper getQueryHelper()
	{
		return queryHelper;
	}

	public List<CustOrderDocument> find()
	{
		List<CustOrderDocument> orders = new ArrayList<CustOrderDocument>();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			// The where text is joined into the SQL as is; only the values are bound, so they must
			// follow the same order as the helper's placeholders.
			s = DBConnection.getConnection().prepareStatement("select nsuk from cust_order where " + queryHelper.getWhere() + " order by nsuk desc");
			List<Object> values = queryHelper.getValues();
			for (int i = 0; i < values.size(); i++)
			{
				// JDBC parameters count from 1, so value 0 binds to the first placeholder.
				s.setObject(i + 1, values.get(i));
			}
			r = s.executeQuery();
			while (r.next())
			{
				// Each hit costs a separate load by key; the new document shares the row of the
				// order that was loaded.
				orders.add(new CustOrderDocument(CustOrder.findbyPK(Integer.valueOf(r.getInt(1))).getRow()));
			}
		}
		catch (SQLException e)
		{
			// The checked SQL error is rethrown unchecked, so find declares no exception.
			throw new WrappedException(e);
		}
		finally
		{
			// The result set is closed before the statement that produced it, on success and on
			// failure alike.
			Helper.close(r);
			Helper.close(s);
		}
		return orders;
	}
}
