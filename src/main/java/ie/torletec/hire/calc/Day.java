package ie.torletec.hire.calc;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar day (the time of day cleared).
 */
public class Day implements Comparable<Day>
{
	private final GregorianCalendar cal = new GregorianCalendar();

	public Day()
	{
		this(new Date());
	}

	public Day(Date date)
	{
		// The calendar is in the default time zone. Midnight is local midnight.
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public Day(Day day)
	{
		this(day.getDate());
	}

	public Date getDate()
	{
		return cal.getTime();
	}

	/**
	 * A new day so many days after (or before, if negative) this one.
	 */
	public Day addDays(int days)
	{
		// Work on a clone so this day stays unchanged.
		GregorianCalendar c = (GregorianCalendar) cal.clone();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new Day(c.getTime());
	}

	/**
	 * Calendar.DAY_OF_WEEK: 1 Sunday to 7 Saturday.
	 */
	public int getDayNumberOfWeek()
	{
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Whole days between this day and the other, whichever is the earlier.
	 */
	public int daysBetween(Day other)
	{
		// Both days are taken as UTC midnights of their year, month and date. A daylight-saving
		// change between them then can't cut the count: 30/03 to 01/04 gives 2.
		long a = Date.UTC(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long b = Date.UTC(other.cal.get(Calendar.YEAR) - 1900, other.cal.get(Calendar.MONTH), other.cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// Never negative, whichever day comes first.
		return (int) Math.abs((b - a) / 86400000L);
	}

	public int compareTo(Day other)
	{
		return getDate().compareTo(other.getDate());
	}

	public boolean equals(Object o)
	{
		return (o instanceof Day) && compareTo((Day) o) == 0;
	}

	public int hashCode()
	{
		// Consistent with equals, because both go by the midnight time.
		return getDate().hashCode();
	}

	public String toString()
	{
		return String.format("%1$td/%1$tm/%1$tY", getDate());
	}
}
