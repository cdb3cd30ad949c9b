/*
 * Builds a select from parts gathered by the add methods, then prepares it on the shared
 * connection and binds each parameter's value. getSql() and getPreparedStatement() read the same
 * parameter list in the same order, so placeholders and bound values match. Parts must be added
 * before either call.
 */
package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A select built from its parts: columns, tables, where text, parameters (DCSParameter) and
 * order by.
 */
public class DCSPreparedStatement {

	private final StringBuilder columns = new StringBuilder();
	private final StringBuilder tables = new StringBuilder();
	private final StringBuilder wheres = new StringBuilder();
	private final StringBuilder orderBys = new StringBuilder();
	/**
	 * Kept in insertion order, which is both the order of the conditions in the SQL and the order
	 * of the bound values.
	 */
	private final List<DCSParameter> parameters = new ArrayList<DCSParameter>();

	public void addColumns(String text) {
		append(columns, text, ", ");
	}

	public void addTables(String text) {
		append(tables, text, ", ");
	}

	public void addWheres(String text) {
		append(wheres, text, " and ");
	}

	public void addOrderBys(String text) {
		append(orderBys, text, ", ");
	}

	public void addParameter(DCSParameter parameter) {
		parameters.add(parameter);
	}

	private static void append(StringBuilder sb, String text, String sep) {
		// The separator goes only between parts, so the first part has no leading separator.
		if (sb.length() > 0) {
			sb.append(sep);
		}
		sb.append(text);
	}

	public String getSql() {
		StringBuilder sql = new StringBuilder("select ").append(columns).append(" from ").append(tables);
		// The "1=1" keeps the SQL valid when there is no where text, because each parameter's SQL
		// starts with its own conjunction. For example, no where text plus DCSParameter("id", 5)
		// gives "where 1=1 and  id = ?".
		sql.append(" where ").append(wheres.length() > 0 ? wheres.toString() : "1=1");
		for (DCSParameter p : parameters) {
			sql.append(p.toSql());
		}
		if (orderBys.length() > 0) {
			sql.append(" order by ").append(orderBys);
		}
		return sql.toString();
	}

	public PreparedStatement getPreparedStatement() throws SQLException {
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(getSql());
		// JDBC parameter indices start at 1.
		int i = 1;
		for (DCSParameter p : parameters) {
			Object v = p.getValue();
			// A plain java.util.Date is bound as a Timestamp so its time of day is kept.
			// java.sql.Date and Timestamp values go through setObject unchanged.
			if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Timestamp)) {
				ps.setTimestamp(i++, new java.sql.Timestamp(((java.util.Date) v).getTime()));
			} else {
				ps.setObject(i++, v);
			}
		}
		return ps;
	}
}
