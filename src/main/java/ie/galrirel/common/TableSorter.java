/*
 * Presents a wrapped table model in sorted order without moving its data. indexes maps each view
 * row to a model row, and every cell read, write and editability check goes through getActualRow.
 * A change in the model arrives at tableChanged, which rebuilds the map in model order and sorts
 * again by the last column chosen, if there is one. A click on a header sorts by that column, and
 * each sort tells listeners that all data changed.
 */
package ie.galrirel.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A sorted view over a table model: it keeps a map from its rows to the rows of the model, so
 * getActualRow() gives the model row (and so the shadow row) of a sorted row.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private final TableModel model;
	/**
	 * indexes[viewRow] holds the model row. The array is empty until the constructor fills it.
	 */
	private Integer[] indexes = new Integer[0];
	/**
	 * A value of -1 means no column has been chosen, so a model change keeps the rows in model
	 * order.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	public TableModel getModel() {
		return model;
	}

	public int getActualRow(int row) {
		return indexes[row].intValue();
	}

	private void reallocateIndexes() {
		indexes = new Integer[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = Integer.valueOf(i);
		}
	}

	/**
	 * Sorts the view by a column; nulls come first.
	 */
	public void sortByColumn(final int column, final boolean asc) {
		sortColumn = column;
		ascending = asc;
		// Rebuilds the map when the model has gained or lost rows, so the sort never reads model
		// rows that are out of range.
		if (indexes.length != model.getRowCount()) {
			reallocateIndexes();
		}
		Arrays.sort(indexes, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				int c = compareValues(model.getValueAt(a.intValue(), column), model.getValueAt(b.intValue(), column));
				if (c == 0) {
					// Ties fall back to model row order. Because the whole result is negated for a
					// descending sort, tied rows come out in reverse model order then.
					c = a.compareTo(b);
				}
				return asc ? c : -c;
			}
		});
		fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	private static int compareValues(Object a, Object b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		// Compares natively only when b is an instance of a's class. Otherwise both are compared
		// as text, so Integer 10 against String "9" compares "10" with "9", and "10" sorts first.
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/**
	 * Clicking a column heading of the table sorts by that column; clicking it again reverses.
	 */
	public void addMouseListenerToHeaderInTable(final JTable table) {
		final JTableHeader header = table.getTableHeader();
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = header.columnAtPoint(e.getPoint());
				if (viewColumn < 0) {
					return;
				}
				int column = table.convertColumnIndexToModel(viewColumn);
				// A newly clicked column always starts ascending, and clicking the current column
				// flips the direction.
				sortByColumn(column, column == sortColumn ? !ascending : true);
			}
		});
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Rebuilding first discards the old order, so with no sort column the view goes back to
		// model order.
		reallocateIndexes();
		if (sortColumn >= 0) {
			sortByColumn(sortColumn, ascending);
		} else {
			fireTableChanged(new TableModelEvent(this));
		}
	}

	@Override
	public int getRowCount() {
		return indexes.length;
	}

	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(getActualRow(row), column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return model.getValueAt(getActualRow(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, getActualRow(row), column);
	}
}
