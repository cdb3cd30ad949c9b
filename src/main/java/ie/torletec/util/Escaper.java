package ie.torletec.util;

/**
 * Makes text safe inside a quoted SQL literal.
 */
public class Escaper {

	private Escaper() {
	}

	/** The text with each single quote doubled (and backslashes kept as text). */
	public static String escaped(String text) {
		// Null in gives null out.
		if (text == null) {
			return null;
		}
		// For example, it's becomes it''s. Backslashes are left untouched.
		return text.replace("'", "''");
	}
}
