/*
 * Gives a search process its shared flow. search asks the subclass for a prepared statement, runs
 * it, maps each row with buildBean in result order, and closes the statement and result set.
 * Column headings, the id-to-object lookup and the interface's renderedResult are left to
 * subclasses. The chosen row bean is kept here so the dialog can set it and read it back.
 */
package ie.torletec.genericsearch;

import ie.galrirel.common.map.LinkedMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a search's prepared statement and turns each result row into a row bean.
 */
public abstract class AbstractGenericSearchProcess<T extends GenericRowBeanInterface> implements GenericSearchProcessInterface<T> {

	/** The row chosen in the search dialog. */
	protected T rowBean;

	protected abstract PreparedStatement getPreparedStatement(Object searchObj, String searchText);

	protected abstract T buildBean(ResultSet rs) throws SQLException;

	protected abstract LinkedMap getBeanTableColumns();

	@Override
	public abstract Object getSelectedObjectFromId(Integer id);

	@Override
	public List<T> search(Object searchObj, String searchText) {
		List<T> rows = new ArrayList<T>();
		// The statement is closed after every search, so getPreparedStatement must return a fresh,
		// bound statement on each call.
		PreparedStatement ps = getPreparedStatement(searchObj, searchText);
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			while (rs.next()) {
				rows.add(buildBean(rs));
			}
		} catch (SQLException e) {
			// A query failure becomes an unchecked RuntimeException carrying the SQLException,
			// while an empty result just gives an empty list. Errors while closing are ignored,
			// and the result set is closed before the statement.
			throw new RuntimeException("Search failed", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				ps.close();
			} catch (SQLException ignore) {
			}
		}
		return rows;
	}

	@Override
	public LinkedMap getColumns() {
		return getBeanTableColumns();
	}

	@Override
	public void setSelectedRowBean(T rowBean) {
		this.rowBean = rowBean;
	}

	@Override
	public T getSelectedRowBean() {
		return rowBean;
	}
}
