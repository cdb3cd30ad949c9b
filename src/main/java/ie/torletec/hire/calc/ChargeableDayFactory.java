package ie.torletec.hire.calc;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.hire.HirePolicy;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the chargeable day helper of a policy and hire calendar; the calendar's non-charge days
 * (hire_calendar_day rows) from the hire start on are read from the database.
 */
public class ChargeableDayFactory
{
	public static ChargeableDay createChargeableDay(HirePolicy policy, Date start, String calendarName)
	{
		Set<Day> days = new HashSet<Day>();
		// With no calendar name, or a blank one, the set stays empty and only the policy's weekend
		// rules apply.
		if (calendarName != null && calendarName.trim().length() > 0)
		{
			try
			{
				PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"select dat from hire_calendar_day where calendar = ? and dat >= ?");
				ps.setString(1, calendarName.trim());
				// The start is cut to midnight through Day, so a non-charge day falling on the
				// start day itself is read too.
				ps.setDate(2, new java.sql.Date(new Day(start).getDate().getTime()));
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					// Dates are wrapped in Day so they match lookups, which compare midnight
					// times.
					days.add(new Day(rs.getDate(1)));
				}
				rs.close();
				ps.close();
			}
			catch (SQLException e)
			{
				// The SQL error is rethrown unchecked.
				throw new WrappedException(e);
			}
		}
		return new ChargeableDay(policy, days);
	}
}
