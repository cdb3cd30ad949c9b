package ie.galrirel.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Small helpers for SQL text and tables.
 */
public class DCSUtils {

	private DCSUtils() {
	}

	/**
	 * The year and month of a date held as text, e.g. "2024-03-01 00:00:00" gives "2024-03".
	 */
	public static String datetimeYearToMonth(String datetime) {
		if (datetime == null) {
			return null;
		}
		String s = datetime.trim();
		// Text shorter than seven characters comes back trimmed but otherwise unchanged.
		return s.length() >= 7 ? s.substring(0, 7) : s;
	}

	/**
	 * A date as a quoted SQL literal, e.g. '2024-03-01'.
	 */
	public static String dbDate(Date date) {
		// Formatted in the default time zone.
		return "'" + new SimpleDateFormat("yyyy-MM-dd").format(date) + "'";
	}

	/**
	 * Doubles every single apostrophe so the text can stand inside a quoted SQL literal.
	 */
	public static String fixSingleApostropheForDB(StringBuffer text) {
		// Walks backwards so an inserted apostrophe is never met again, e.g. it's becomes it''s.
		// The buffer passed in is changed as well.
		for (int i = text.length() - 1; i >= 0; i--) {
			if (text.charAt(i) == '\'') {
				text.insert(i, '\'');
			}
		}
		return text.toString();
	}

	/**
	 * Pads on the left with the pad text up to the length; longer text is left as it is.
	 */
	public static String leftPadding(String text, String pad, int length) {
		StringBuilder sb = new StringBuilder(text == null ? "" : text);
		// A pad longer than one character can overshoot: "x" padded with "ab" to length 4 gives
		// "ababx".
		while (sb.length() < length) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	/**
	 * Hides a column from view while the model keeps it.
	 */
	public static void hideColumn(JTable table, int column) {
		// The column stays in the column model, so the view indices of the other columns do not
		// shift.
		TableColumn col = table.getColumnModel().getColumn(column);
		col.setMinWidth(0);
		col.setMaxWidth(0);
		col.setPreferredWidth(0);
		col.setResizable(false);
	}
}
