package ie.galrirel.common;

/**
 * Comparison operators offered to the user in enquiry filters, with their SQL form.
 */
public enum MathOperator {
	EQUALS("=", "="),
	GREATER_THAN(">", ">"),
	LESS_THAN("<", "<"),
	LESS_THAN_OR_EQUAL("<=", "<="),
	GREATER_THAN_OR_EQUAL(">=", ">="),
	NOT_EQUALS("<>", "<>");

	private final String symbol;
	private final String sql;

	MathOperator(String symbol, String sql) {
		this.symbol = symbol;
		this.sql = sql;
	}

	/**
	 * This text is placed into SQL as it is.
	 */
	public String getSql() {
		return sql;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * The symbol is what a combo box or list shows.
	 */
	@Override
	public String toString() {
		return symbol;
	}
}
