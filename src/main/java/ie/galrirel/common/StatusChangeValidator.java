package ie.galrirel.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Says whether a status may change to another: the allowed changes are the rows of a table of
 * from/to pairs (the table of the business object class given).
 */
public class StatusChangeValidator {

	private final Class transitionClass;
	private final String fromColumn;
	private final String toColumn;
	/**
	 * Loaded once, on first use, and kept; rows added to the table later are not seen.
	 */
	private Set<String> allowed;

	/** A table with the columns from_stat and to_stat. */
	public StatusChangeValidator(Class transitionClass) {
		this(transitionClass, "from_stat", "to_stat");
	}

	public StatusChangeValidator(Class transitionClass, String fromColumn, String toColumn) {
		this.transitionClass = transitionClass;
		this.fromColumn = fromColumn;
		this.toColumn = toColumn;
	}

	private synchronized Set<String> allowed() {
		if (allowed == null) {
			Set<String> pairs = new HashSet<String>();
			List rows = EntityTable.forClass(transitionClass).listAll();
			for (Object o : rows) {
				BusinessObject bo = (BusinessObject) o;
				// A pair is kept as "from>to", for example "2>5"; valid() builds the same key.
				pairs.add(bo.getRow().getInt(fromColumn) + ">" + bo.getRow().getInt(toColumn));
			}
			allowed = pairs;
		}
		return allowed;
	}

	public boolean valid(int from, int to) {
		return allowed().contains(from + ">" + to);
	}

	/**
	 * The short widens to int, so it matches the same pairs.
	 */
	public boolean valid(int from, short to) {
		return valid(from, (int) to);
	}
}
