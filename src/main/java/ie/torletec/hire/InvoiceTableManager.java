/*
 * A three-column read-only table model of description, goods and VAT. Rows live as arrays in a
 * list, and clear and addLine fire the model events that make an attached JTable redraw.
 */
package ie.torletec.hire;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The lines of a document total as a table: description, goods, VAT.
 */
public class InvoiceTableManager extends AbstractTableModel
{
	private static final String[] COLUMNS = { "Description", "Goods", "VAT" };
	private final List<Object[]> rows = new ArrayList<Object[]>();

	void clear()
	{
		rows.clear();
		fireTableDataChanged();
	}

	void addLine(String description, BigDecimal goods, BigDecimal vat)
	{
		rows.add(new Object[] { description, goods, vat });
		// Announces just the new last row; after a third line that is row 2 to 2.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column)
	{
		return rows.get(row)[column];
	}
}
