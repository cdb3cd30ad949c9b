/*
 * Holds one row as a LinkedHashMap of column names to values. load() fills it from a select whose
 * where clause comes from a key map, and keeps that map so update() can find the same row again.
 * insert() writes the non-null columns and reads any generated keys back into the map; update()
 * writes every column. Each statement runs on ConnectDB's connection and is closed in a finally
 * block, and an SQLException comes back as DCException with the driver's error code and message.
 * The constructor calls setTableName() before a subclass's own field initialisers have run, so the
 * implementation may only assign tableName.
 */
package ie.galrirel.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older style of table class: one row of a table held as column values, loaded by the column
 * values of a key map, inserted or updated as a whole. Subclasses name their table in
 * setTableName().
 */
public abstract class DBTable {

	/**
	 * Set by the subclass in setTableName() and written into the SQL text as it is.
	 */
	protected String tableName;
	/**
	 * Insertion order is kept, which fixes the order of columns and parameters in insert() and
	 * update().
	 */
	protected Map<String, Object> columns = new LinkedHashMap<String, Object>();
	/**
	 * Empty until load() succeeds; update() refuses to run while it is empty.
	 */
	private Map<String, Object> keys = new HashMap<String, Object>();
	/**
	 * Zero until insert() reads an nsuk key, and set to 0 again when the returned keys have no
	 * nsuk column.
	 */
	private int serial;

	public DBTable() {
		setTableName();
	}

	/**
	 * Loads the row whose columns equal the values of the map.
	 *
	 * @throws DCException when no row matches or the database fails
	 */
	public DBTable(HashMap key) throws DCException {
		// this() runs setTableName() first, because load() builds its select from tableName.
		this();
		load(key);
	}

	protected abstract void setTableName();

	protected void load(Map key) throws DCException {
		StringBuilder sql = new StringBuilder("select * from ").append(tableName);
		List<Object> values = new ArrayList<Object>();
		appendWhere(sql, key, values);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = ConnectDB.getConnection().prepareStatement(sql.toString());
			bind(ps, values, 1);
			rs = ps.executeQuery();
			// Only the first matching row is used; no match gives DCException code 100.
			if (!rs.next()) {
				throw new DCException(100, "No " + tableName + " row found for " + key);
			}
			ResultSetMetaData md = rs.getMetaData();
			// Cleared only after a row is found, so a failed load leaves the earlier values and
			// keys in place.
			columns.clear();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// Names are lower-cased whatever case the driver reports, so getters must use
				// lower-case names.
				columns.put(md.getColumnName(i).toLowerCase(), rs.getObject(i));
			}
			// A copy, so later changes to the caller's map don't change the row that update()
			// writes to.
			keys = new HashMap<String, Object>(key);
		} catch (SQLException e) {
			throw new DCException(e.getErrorCode(), e.getMessage());
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * Keys become column names in the SQL text, and their values become parameters in the map's
	 * iteration order. E.g. cod="A1" then depot=2 gives " where cast(cod as varchar) = ? and depot
	 * = ?" with A1 and 2. An empty map adds no where clause.
	 */
	private void appendWhere(StringBuilder sql, Map key, List<Object> values) {
		String sep = " where ";
		for (Object k : key.keySet()) {
			Object v = key.get(k);
			if (v instanceof String) {
				// a text value may be given for a column of any type, so the column is compared as text
				sql.append(sep).append("cast(").append(k).append(" as varchar) = ?");
			} else {
				sql.append(sep).append(k).append(" = ?");
			}
			values.add(v);
			sep = " and ";
		}
	}

	private void bind(PreparedStatement ps, List<Object> values, int from) throws SQLException {
		int i = from;
		for (Object v : values) {
			// A plain java.util.Date is sent as a Timestamp, so its time of day is kept; java.sql
			// dates and timestamps go through setObject unchanged.
			if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Timestamp)) {
				ps.setTimestamp(i++, new java.sql.Timestamp(((java.util.Date) v).getTime()));
			} else {
				ps.setObject(i++, v);
			}
		}
	}

	/**
	 * Inserts the row; a generated serial (nsuk) is kept for getSerial().
	 */
	public void insert() throws DCException {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : columns.entrySet()) {
			// Null columns are left out of the insert, so the table's column defaults apply to
			// them.
			if (e.getValue() == null) {
				continue;
			}
			if (cols.length() > 0) {
				cols.append(',');
				marks.append(',');
			}
			cols.append(e.getKey());
			marks.append('?');
			values.add(e.getValue());
		}
		String sql = "insert into " + tableName + " (" + cols + ") values (" + marks + ")";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Connection con = ConnectDB.getConnection();
			ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			bind(ps, values, 1);
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			// If the driver returns no generated keys, or a null result set, serial keeps its
			// previous value.
			if (rs != null && rs.next()) {
				try {
					serial = rs.getInt("nsuk");
				} catch (SQLException noNsuk) {
					serial = 0;
				}
				// Every column the driver returns with the keys is copied into columns, so
				// database-filled values become visible to the getters.
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					columns.put(md.getColumnName(i).toLowerCase(), rs.getObject(i));
				}
			}
		} catch (SQLException e) {
			throw new DCException(e.getErrorCode(), e.getMessage());
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * Writes every column back to the row it was loaded from.
	 */
	public void update() throws DCException {
		// Code 101 when the row was never loaded, since without keys there would be no where
		// clause.
		if (keys.isEmpty()) {
			throw new DCException(101, "Row of " + tableName + " was never loaded");
		}
		StringBuilder sql = new StringBuilder("update ").append(tableName).append(" set ");
		List<Object> values = new ArrayList<Object>();
		String sep = "";
		// Every column is written, nulls included, unlike insert().
		for (Map.Entry<String, Object> e : columns.entrySet()) {
			sql.append(sep).append(e.getKey()).append(" = ?");
			values.add(e.getValue());
			sep = ", ";
		}
		// Where values are added after the set values, so the parameter numbers follow the order
		// of the placeholders in the SQL text.
		appendWhere(sql, keys, values);
		PreparedStatement ps = null;
		try {
			ps = ConnectDB.getConnection().prepareStatement(sql.toString());
			bind(ps, values, 1);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DCException(e.getErrorCode(), e.getMessage());
		} finally {
			close(null, ps);
		}
	}

	public int getSerial() {
		return serial;
	}

	public void setColumn(String name, Object value) {
		columns.put(name, value);
	}

	public String getString(String name) {
		Object v = columns.get(name);
		return v == null ? null : v.toString();
	}

	public int getInt(String name) {
		Object v = columns.get(name);
		if (v == null) {
			return 0;
		}
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		// Text is parsed after trimming, e.g. " 42 " gives 42; text that is not a whole number
		// throws NumberFormatException, and a missing or null column gives 0.
		return Integer.parseInt(v.toString().trim());
	}

	public BigDecimal getBigDecimal(String name) {
		Object v = columns.get(name);
		if (v == null) {
			return null;
		}
		if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		// Text is parsed after trimming; a missing or null column gives null and non-numeric text
		// throws NumberFormatException.
		return new BigDecimal(v.toString().trim());
	}

	public void setString(String name, String value) {
		columns.put(name, value);
	}

	public void setInteger(String name, int value) {
		columns.put(name, Integer.valueOf(value));
	}

	public void setDouble(String name, double value) {
		// BigDecimal.valueOf goes through the double's string form, so 0.1 is stored as 0.1 rather
		// than its full binary expansion.
		columns.put(name, BigDecimal.valueOf(value));
	}

	public void setBigDecimal(String name, BigDecimal value, int scale) {
		// Rounded half up to the scale, e.g. 2.345 at scale 2 becomes 2.35; null is stored as
		// null.
		columns.put(name, value == null ? null : value.setScale(scale, RoundingMode.HALF_UP));
	}

	/**
	 * Close errors are ignored so they cannot replace the exception already being thrown; the
	 * result set is closed before its statement.
	 */
	private static void close(ResultSet rs, Statement st) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException ignore) {
		}
		try {
			if (st != null) {
				st.close();
			}
		} catch (SQLException ignore) {
		}
	}
}
