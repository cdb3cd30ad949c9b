package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * An accounting period: one calendar month, held as the date of its first day (the form the
 * ledger tables keep in their period columns).
 */
public class Period implements Comparable<Period> {

	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;

	private final Date date;

	public Period(Date aDate) {
		// Cut to the first of the month at midnight in the default time zone, so equals and
		// compareTo match by month. For example, 17 Mar 2024 14:05 becomes 1 Mar 2024 00:00.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(aDate);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		date = cal.getTime();
	}

	/**
	 * @param year the year
	 * @param month the month, 1 to 12
	 */
	public Period(int year, int month) {
		// Calendar months count from 0. Out-of-range months roll over, so (2024, 13) is January
		// 2025.
		this(new GregorianCalendar(year, month - 1, 1).getTime());
	}

	/** The first day of the period. */
	public Date getDate() {
		return date;
	}

	public Period addMonths(int months) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Working from the first of the month, so no end-of-month clipping occurs; negative counts
		// go back.
		cal.add(Calendar.MONTH, months);
		return new Period(cal.getTime());
	}

	public Date getLastDayofMonth() {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// The time stays at midnight at the start of that day; e.g. Feb 2024 gives 29 Feb.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	/**
	 * A combo model of every period from one to the other, both included, in order.
	 */
	public static ComboBoxModel modelGetCBM(Period from, Period to) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// A from later than to gives an empty model.
		for (Period p = from; p.compareTo(to) <= 0; p = p.addMonths(1)) {
			model.addElement(p);
		}
		return model;
	}

	/**
	 * The distinct periods found in a table's period column, oldest first.
	 */
	public static List getUniquePeriods(String table) {
		// As "yyyy-MM" texts: the turnover panel parses its combo items with that pattern.
		List<String> texts = new ArrayList<String>();
		for (Object p : getUniquePeriods(table, null, ASCENDING)) {
			texts.add(new SimpleDateFormat("yyyy-MM").format(((Period) p).getDate()));
		}
		return texts;
	}

	/**
	 * The distinct periods found in a table, in the order asked for.
	 *
	 * @param column the period column, "period" when null
	 */
	public static List getUniquePeriods(String table, String column, int order) {
		String col = column == null ? "period" : column;
		// The table and column names go into the SQL text as given. Any order other than
		// DESCENDING sorts ascending.
		String sql = "select distinct " + col + " from " + table + " where " + col + " is not null order by 1"
				+ (order == DESCENDING ? " desc" : "");
		List<Period> periods = new ArrayList<Period>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = DBConnection.getConnection().prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				Period p = new Period(rs.getDate(1));
				// Distinct dates in the same month, e.g. 3 and 15 March, make one period, and the
				// first one seen keeps its place in the order.
				if (!periods.contains(p)) {
					periods.add(p);
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException("Error reading the periods of " + table, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException ignore) {
			}
		}
		return periods;
	}

	@Override
	public int compareTo(Period o) {
		return date.compareTo(o.date);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Period && ((Period) o).date.equals(date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	@Override
	public String toString() {
		// Month names follow the default locale, e.g. Mar 2024.
		return new SimpleDateFormat("MMM yyyy").format(date);
	}
}
