/*
 * Keeps a second DefaultTableModel, the shadow table, row-aligned with the visible model. Each
 * override that inserts, removes, moves or resizes rows does the same to the shadow first, then to
 * itself, so row i is the same record in both. Column classes come from an array, falling back to
 * Object. Editability is per column: every cell of a column passed to setColumnEditable is
 * editable, and all others are read-only.
 */
package ie.galrirel.common;

import ie.galrirel.common.util.ListMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose every row carries a hidden shadow row beside the visible one (keys or the
 * business object a row shows). The shadow rows are kept in step with the visible rows whenever
 * rows are added, inserted, moved or removed.
 */
public class DCSTableModel extends DefaultTableModel {

	private Class[] columnTypes;
	private DefaultTableModel shadowTable;
	private final Set<Integer> editableColumns = new HashSet<Integer>();

	public DCSTableModel() {
		this(new String[0], new Class[0]);
	}

	public DCSTableModel(String[] columns, Class[] types) {
		this(columns, types, new String[0], new Class[0]);
	}

	public DCSTableModel(String[] columns, Class[] types, String[] shadowColumns, Class[] shadowTypes) {
		super(columns, 0);
		columnTypes = types;
		// A null shadow column list gives a shadow table with no columns, but it still gets a row
		// for each visible row, so the indexes stay aligned.
		shadowTable = new DefaultTableModel(shadowColumns == null ? new String[0] : shadowColumns, 0);
	}

	/**
	 * @param columns column names to their classes, in column order
	 */
	public DCSTableModel(ListMap columns) {
		this(columns, new ListMap());
	}

	public DCSTableModel(ListMap columns, ListMap shadowColumns) {
		this(names(columns), classes(columns), names(shadowColumns), classes(shadowColumns));
	}

	private static String[] names(ListMap map) {
		List keys = map.getKeyList();
		String[] names = new String[keys.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(keys.get(i));
		}
		return names;
	}

	private static Class[] classes(ListMap map) {
		List keys = map.getKeyList();
		Class[] types = new Class[keys.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = (Class) map.get(keys.get(i));
		}
		return types;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Object is used when the types array is null, shorter than the columns, or null at that
		// index; e.g. three columns with types {String.class} give Object for columns 1 and 2.
		if (columnTypes != null && column < columnTypes.length && columnTypes[column] != null) {
			return columnTypes[column];
		}
		return Object.class;
	}

	public void setColumnEditable(int column) {
		editableColumns.add(Integer.valueOf(column));
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return editableColumns.contains(Integer.valueOf(column));
	}

	public DefaultTableModel getShadowTable() {
		return shadowTable;
	}

	public Object getShadowValueAt(int row, int column) {
		return shadowTable.getValueAt(row, column);
	}

	public void setShadowValueAt(Object value, int row, int column) {
		shadowTable.setValueAt(value, row, column);
	}

	public void addDataRow(Object[] row) {
		addDataRow(row, null);
	}

	public void addDataRow(Object[] row, Object[] shadow) {
		addDataRow(convertToVector(row), shadow == null ? null : convertToVector(shadow));
	}

	public void addDataRow(Vector row) {
		addDataRow(row, null);
	}

	/**
	 * Adds a visible row with its shadow row at the end.
	 */
	public void addDataRow(Vector row, Vector shadow) {
		// The new row goes at the current row count in both models. Both vectors are copied.
		// super.insertRow skips the override, so the shadow row is inserted only once.
		int at = getRowCount();
		shadowTable.insertRow(at, shadow == null ? new Vector() : new Vector(shadow));
		super.insertRow(at, new Vector(row));
	}

	public void removeDataRow(int row) {
		removeRow(row);
	}

	@Override
	public void insertRow(int row, Vector rowData) {
		// shadowTable is still null while the superclass constructor runs; this check lets the
		// override skip the shadow if it is called then.
		if (shadowTable != null) {
			// DefaultTableModel pads this empty row with nulls up to the shadow column count, so
			// setShadowValueAt works on it later.
			shadowTable.insertRow(row, new Vector());
		}
		super.insertRow(row, rowData);
	}

	@Override
	public void removeRow(int row) {
		if (shadowTable != null) {
			// The shadow goes first, so a bad index throws before the visible row changes.
			shadowTable.removeRow(row);
		}
		super.removeRow(row);
	}

	@Override
	public void moveRow(int start, int end, int to) {
		if (shadowTable != null) {
			shadowTable.moveRow(start, end, to);
		}
		super.moveRow(start, end, to);
	}

	@Override
	public void setRowCount(int rowCount) {
		if (shadowTable != null) {
			// Growing adds null-filled rows to both models, shrinking drops rows from the end of
			// both, and 0 clears both.
			shadowTable.setRowCount(rowCount);
		}
		super.setRowCount(rowCount);
	}
}
