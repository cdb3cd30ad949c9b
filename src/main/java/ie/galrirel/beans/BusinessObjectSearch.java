package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.genericsearch.GenericRowBeanInterface;
import ie.torletec.genericsearch.GenericSearchProcessInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search the lookup beans run: a query whose every placeholder takes the typed text followed
 * by "%", each row made into the business object of its table; the columns shown are columns of
 * the query.
 */
class BusinessObjectSearch implements GenericSearchProcessInterface<BusinessObjectSearch.Row> {

	private final Class boClass;
	private final String sql;
	private final LinkedMap columns;
	private final String renderedColumn;
	private final List<Object> extraParameters = new ArrayList<Object>();
	private final List<Row> rows = new ArrayList<Row>();
	private Row rowBean;

	/**
	 * @param columns headings to query columns
	 * @param renderedColumn the column that stands for a chosen row
	 */
	BusinessObjectSearch(Class boClass, String sql, LinkedMap columns, String renderedColumn) {
		this.boClass = boClass;
		this.sql = sql;
		this.columns = columns;
		this.renderedColumn = renderedColumn;
	}

	/** A value for a placeholder after those of the text. */
	void addParameter(Object value) {
		extraParameters.add(value);
	}

	@Override
	public List<Row> search(Object searchObj, String searchText) {
		rows.clear();
		// A prefix match on the trimmed text: "AB" gives "AB%", and null or empty text matches
		// everything.
		String like = (searchText == null ? "" : searchText.trim()) + "%";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = DBConnection.getConnection().prepareStatement(sql);
			// The extra parameters fill the last placeholders and the text fills the rest. With 3
			// placeholders and 1 extra, placeholders 1 and 2 get "AB%" and placeholder 3 gets the
			// extra.
			int textCount = ps.getParameterMetaData().getParameterCount() - extraParameters.size();
			int i = 1;
			for (; i <= textCount; i++) {
				ps.setString(i, like);
			}
			for (Object o : extraParameters) {
				ps.setObject(i++, o);
			}
			rs = ps.executeQuery();
			EntityTable et = EntityTable.forClass(boClass);
			while (rs.next()) {
				// The id is the row's index in rows, which getSelectedObjectFromId relies on.
				Row row = new Row(Integer.valueOf(rows.size()), et.generateBOfromRS(rs));
				for (Object c : columns.values()) {
					Object v = rs.getObject(c.toString());
					// String values are trimmed; other values are kept as read.
					row.put(c.toString(), v instanceof String ? ((String) v).trim() : v);
				}
				// Stored even when not among the shown columns, trimmed, with null as "".
				// renderedResult therefore never shows "null" for a chosen row.
				row.put(renderedColumn, trim(rs.getString(renderedColumn)));
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new RuntimeException("Search failed", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException ignore) {
			}
		}
		// A copy, so the next search can clear rows without touching the list the dialog holds.
		return new ArrayList<Row>(rows);
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	@Override
	public LinkedMap getColumns() {
		// A copy, so a caller cannot change the columns of this search.
		LinkedMap shown = new LinkedMap();
		for (Object o : columns.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			shown.put(e.getKey(), e.getValue());
		}
		return shown;
	}

	@Override
	public void setSelectedRowBean(Row row) {
		rowBean = row;
	}

	@Override
	public Row getSelectedRowBean() {
		return rowBean;
	}

	@Override
	public Object getSelectedObjectFromId(Integer id) {
		return rows.get(id.intValue()).getObject();
	}

	@Override
	public String renderedResult() {
		return rowBean == null ? "" : String.valueOf(rowBean.get(renderedColumn));
	}

	/** A row found: its column values by name, and its business object. */
	static class Row extends HashMap<String, Object> implements GenericRowBeanInterface {
		private final Integer id;
		private final BusinessObject object;

		Row(Integer id, BusinessObject object) {
			this.id = id;
			this.object = object;
		}

		public Integer getId() {
			return id;
		}

		BusinessObject getObject() {
			return object;
		}
	}
}
