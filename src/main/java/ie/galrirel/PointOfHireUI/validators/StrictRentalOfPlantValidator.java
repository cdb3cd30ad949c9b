package ie.galrirel.PointOfHireUI.validators;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Strict rental of plant: a rental line may not ask for more of a plant description than is
 * available (status 1) across the depots (pavail).
 */
public class StrictRentalOfPlantValidator
{
	public static final int AVAILABLE = 1;

	/** An empty text when the quantity can be rented, else the reason it cannot. */
	public String validatePlantAvailability(String pdesc, Integer quantity)
	{
		// A null quantity counts as 0, so it passes whenever the available sum is 0 or more.
		int wanted = quantity == null ? 0 : quantity.intValue();
		int available = getAvailableQuantity(pdesc);
		if (wanted > available)
		{
			return "Only " + available + " of " + pdesc + " available for hire, " + wanted + " requested";
		}
		return "";
	}

	public int getAvailableQuantity(String pdesc)
	{
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			// coalesce makes a description with no available rows give 0 instead of null. For
			// example, 3 requested against 0 available fails.
			s = DBConnection.getConnection().prepareStatement("select coalesce(sum(qty), 0) from pavail where pdesc = ? and stat = ?");
			s.setString(1, pdesc);
			s.setInt(2, AVAILABLE);
			r = s.executeQuery();
			return r.next() ? r.getInt(1) : 0;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}
}
