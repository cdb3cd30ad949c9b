/*
 * Collects SQL text and, in step with it, a list of values and their java.sql.Types codes, then
 * prepares the text on the shared connection and binds each value by position. Parameters must be
 * added in the same order as their placeholders appear in the text, because getPs binds value i to
 * index i + 1 without checking the placeholders. getParametersString lists the values for
 * messages.
 */
package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL text built up piece by piece with its parameters, each with its java.sql.Types type, in the
 * order of their placeholders.
 */
public class SimplePreparedStatement {

	private final StringBuilder sql = new StringBuilder();
	/**
	 * Index i of values goes with index i of types, and addParameter is the only place either list
	 * grows, so the two lists stay the same length.
	 */
	private final List<Object> values = new ArrayList<Object>();
	private final List<Integer> types = new ArrayList<Integer>();

	public void addSql(String text) {
		sql.append(text);
	}

	public void addParameter(Object value, int sqlType) {
		values.add(value);
		types.add(Integer.valueOf(sqlType));
	}

	/**
	 * Adds a clause with one placeholder and its value.
	 */
	public void addAndClause(String clause, Object value, int sqlType) {
		addSql(clause);
		addParameter(value, sqlType);
	}

	public String getSql() {
		return sql.toString();
	}

	public String getParametersString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			// Numbers values from 1 as JDBC does, so the values "a" and null give "1=a, 2=null",
			// with no separator after the last one.
			sb.append(i + 1).append('=').append(values.get(i)).append(i + 1 < values.size() ? ", " : "");
		}
		return sb.toString();
	}

	/**
	 * Prepares the statement on the program's connection with every parameter bound.
	 */
	public PreparedStatement getPs() {
		try {
			// The caller owns the returned statement and must close it. An SQLException from
			// preparing or binding is rethrown unchecked, with the SQL text in the message.
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++) {
				setParameter(ps, i + 1, values.get(i), types.get(i).intValue());
			}
			return ps;
		} catch (SQLException e) {
			throw new RuntimeException("Error preparing " + sql, e);
		}
	}

	static void setParameter(PreparedStatement ps, int index, Object value, int sqlType) throws SQLException {
		if (value == null) {
			// A null is bound with its declared type, so the driver still knows the column type.
			ps.setNull(index, sqlType);
		} else if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Timestamp)) {
			if (sqlType == Types.DATE) {
				ps.setDate(index, new java.sql.Date(((java.util.Date) value).getTime()));
			} else {
				ps.setTimestamp(index, new java.sql.Timestamp(((java.util.Date) value).getTime()));
			}
		} else if (sqlType == Types.CHAR || sqlType == Types.VARCHAR) {
			// Character types are bound as toString, so an Integer 42 binds as "42".
			ps.setString(index, value.toString());
		} else {
			ps.setObject(index, value, sqlType);
		}
	}
}
