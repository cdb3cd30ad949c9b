/*
 * Filters typed and pasted text through its own document. Each inserted string is reduced to the
 * characters its type allows, upper-cased for UPPERCASE, and then cut to fit the length limit. The
 * type and limit are read at each insert, so changing them affects only later input.
 */
package ie.galrirel.common.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only the characters of its type, up to a length.
 */
public class AlphaTextField extends JTextField {

	public static final int ANY = 0;
	public static final int ALPHA = 1;
	public static final int ALPHANUMERIC = 2;
	public static final int UPPERCASE = 3;
	public static final int NUMERIC = 4;

	/**
	 * UPPERCASE reaches the default branch of allowed, so it accepts every character and only
	 * changes the case.
	 */
	private int alphaType = ANY;
	private int stringLength = 0;

	public AlphaTextField() {
		setDocument(new AlphaDocument());
	}

	public void setAlphaType(int alphaType) {
		this.alphaType = alphaType;
	}

	/** The most characters the field takes; 0 for no limit. */
	public void setStringLength(int stringLength) {
		this.stringLength = stringLength;
	}

	private boolean allowed(char c) {
		switch (alphaType) {
		case ALPHA:
			return Character.isLetter(c) || c == ' ';
		case ALPHANUMERIC:
			return Character.isLetterOrDigit(c) || c == ' ';
		case NUMERIC:
			return Character.isDigit(c);
		default:
			return true;
		}
	}

	private class AlphaDocument extends PlainDocument {
		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (char c : str.toCharArray()) {
				if (allowed(c)) {
					sb.append(alphaType == UPPERCASE ? Character.toUpperCase(c) : c);
				}
			}
			String s = sb.toString();
			// With a limit of 5, 3 characters present and 4 accepted, this keeps substring(0, 2).
			// Math.max keeps the end at 0 when the text is already over the limit.
			if (stringLength > 0 && getLength() + s.length() > stringLength) {
				s = s.substring(0, Math.max(0, stringLength - getLength()));
			}
			// Nothing is inserted when every character was filtered out.
			if (!s.isEmpty()) {
				super.insertString(offs, s, a);
			}
		}
	}
}
