/*
 * All the work happens in the constructor. The results are copied and counted, and the chosen item
 * is added to the combo and selected. getSelected then returns that item, or null when nothing was
 * found or the user cancelled. With several results, a read-only single-selection table is shown
 * in an OK/Cancel dialog, and each cell is read by reflection through the bean getter that the
 * columns map names.
 */
package ie.torletec.lookup;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.map.LinkedMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Lets the user take one of the results of a lookup: none tells so, one is taken at once, more
 * are shown in a table (columns: heading to bean property) to choose from. The one taken becomes
 * the combo's selection.
 */
public class LookupResultsHandler<T>
{
	private T selected;

	public LookupResultsHandler(JComboBox combo, Collection results, String title, LinkedMap columns, int[] widths)
	{
		// Copying into a list fixes the order, so that a table row index maps back to the same
		// result.
		List<T> list = new ArrayList<T>(results);
		// With no results, selected stays null and the combo is left untouched.
		if (list.isEmpty())
		{
			Helper.msgBoxE(combo, "Nothing found.", title);
			return;
		}
		if (list.size() == 1)
		{
			selected = list.get(0);
		}
		else
		{
			selected = choose(combo, list, title, columns, widths);
		}
		if (selected != null)
		{
			// The item is added first so that it can be selected even though the combo did not
			// hold it before.
			combo.addItem(selected);
			combo.setSelectedItem(selected);
		}
	}

	public T getSelected()
	{
		return selected;
	}

	private T choose(JComboBox combo, List<T> list, String title, LinkedMap columns, int[] widths)
	{
		List<String> headings = new ArrayList<String>(columns.keySet());
		Object[][] rows = new Object[list.size()][headings.size()];
		for (int r = 0; r < list.size(); r++)
		{
			for (int c = 0; c < headings.size(); c++)
			{
				// The map values are property names; for example, "description" is read through
				// getDescription().
				rows[r][c] = property(list.get(r), String.valueOf(columns.get(headings.get(c))));
			}
		}
		javax.swing.JTable table = new javax.swing.JTable(new javax.swing.table.DefaultTableModel(rows, headings.toArray())
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		});
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		// Extra widths beyond the number of columns are ignored, and columns without a width keep
		// the default.
		for (int c = 0; c < widths.length && c < headings.size(); c++)
		{
			table.getColumnModel().getColumn(c).setPreferredWidth(widths[c]);
		}
		// The first row is preselected, so pressing OK without clicking takes the first result.
		table.setRowSelectionInterval(0, 0);
		javax.swing.JScrollPane scroll = new javax.swing.JScrollPane(table);
		int answer = javax.swing.JOptionPane.showConfirmDialog(combo, scroll, title,
			javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE);
		if (answer != javax.swing.JOptionPane.OK_OPTION || table.getSelectedRow() < 0)
		{
			return null;
		}
		// The table has no sorter, so its selected row index is also the index into the list.
		return list.get(table.getSelectedRow());
	}

	private static Object property(Object bean, String name)
	{
		try
		{
			Method getter = bean.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
			return getter.invoke(bean);
		}
		catch (ReflectiveOperationException ex)
		{
			// A missing or failing getter shows an empty cell instead of stopping the dialog.
			return "";
		}
	}
}
