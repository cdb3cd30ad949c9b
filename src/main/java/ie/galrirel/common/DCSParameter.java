package ie.galrirel.common;

/**
 * One condition of a DCSPreparedStatement: conjunction, column, operator and value, with an
 * optional bracket (an opening one goes before the column, a closing one after the placeholder).
 */
public class DCSParameter {

	private final String conjunction;
	private final String column;
	private final String operator;
	private final Object value;
	private final String bracket;

	/** column = value, joined with "and" */
	public DCSParameter(String column, Object value) {
		// The conjunction carries its own spaces, because it is appended straight after the SQL
		// before it.
		this(" and ", column, "=", value, null);
	}

	public DCSParameter(String conjunction, String column, String operator, Object value) {
		this(conjunction, column, operator, value, null);
	}

	public DCSParameter(String conjunction, String column, String operator, Object value, String bracket) {
		this.conjunction = conjunction;
		this.column = column;
		this.operator = operator;
		this.value = value;
		this.bracket = bracket;
	}

	public Object getValue() {
		return value;
	}

	/** The SQL of this condition with a single placeholder. */
	public String toSql() {
		StringBuilder sb = new StringBuilder(conjunction);
		// The bracket's place follows its content, e.g. (" or ", "a", "=", 1, "(") gives " or ( a
		// = ?".
		if (bracket != null && bracket.contains("(")) {
			sb.append(bracket);
		}
		// Column and operator go into the SQL text as given; only the value is bound as a
		// parameter.
		sb.append(' ').append(column).append(' ').append(operator).append(" ?");
		if (bracket != null && bracket.contains(")")) {
			sb.append(bracket);
		}
		return sb.toString();
	}
}
