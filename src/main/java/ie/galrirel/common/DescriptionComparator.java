package ie.galrirel.common;

import ie.galrirel.beans.Describable;

import java.util.Comparator;

/**
 * Orders objects by their description (their text for those without one), ignoring case.
 */
public class DescriptionComparator implements Comparator<Object> {

	@Override
	public int compare(Object a, Object b) {
		return text(a).compareToIgnoreCase(text(b));
	}

	private static String text(Object o) {
		// Null, and a null description, sort as empty text, ahead of any non-empty text.
		if (o == null) {
			return "";
		}
		if (o instanceof Describable) {
			String d = ((Describable) o).getDescription();
			return d == null ? "" : d;
		}
		return o.toString();
	}
}
