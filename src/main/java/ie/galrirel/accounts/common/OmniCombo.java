package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box over the rows of any business object table (or a given list), sorted by a
 * comparator and shown by the named columns; with a null entry first when asked, shown with the
 * null text.
 */
public class OmniCombo<T> extends JComboBox
{
	private String[] displayCols = new String[0];
	private String nullText = "";
	private boolean hasNull = false;
	/**
	 * Raw comparator; null keeps the rows in the order given.
	 */
	private Comparator comparator = null;

	public OmniCombo()
	{
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// The renderer gets the display text, not the object, so the null entry shows
				// nullText and business objects show their columns.
				return super.getListCellRendererComponent(list, display(value), index, isSelected, cellHasFocus);
			}
		});
	}

	/** Loads every row of the class's table. */
	public void init(Class<T> boClass, String[] cols, Comparator cmp, boolean addNull)
	{
		init(boClass, cols, cmp, addNull, loadAll(boClass));
	}

	public void init(Class<T> boClass, String[] cols, Comparator cmp, boolean addNull, List<T> items)
	{
		displayCols = cols == null ? new String[0] : cols;
		comparator = cmp;
		hasNull = addNull;
		setList(items);
	}

	/** As init, leaving out the rows whose first display column is empty. */
	public void initExcludeNullDescr(Class<T> boClass, String[] cols, Comparator cmp, boolean addNull)
	{
		displayCols = cols == null ? new String[0] : cols;
		List<T> items = new ArrayList<T>();
		for (T item : loadAll(boClass))
		{
			// With no display columns the item itself is tested, by its toString.
			Object v = displayCols.length == 0 ? item : column(item, displayCols[0]);
			if (v != null && v.toString().trim().length() > 0)
				items.add(item);
		}
		init(boClass, cols, cmp, addNull, items);
	}

	/** Replaces the entries, keeping the null entry and the order. */
	public void setList(List<T> items)
	{
		// A copy is sorted, so the caller's list keeps its order; a null list gives no entries.
		List<T> sorted = new ArrayList<T>(items == null ? new ArrayList<T>() : items);
		if (comparator != null)
			Collections.sort(sorted, comparator);
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// The null entry goes in after sorting, so it is always first.
		if (hasNull)
			model.addElement(null);
		for (T item : sorted)
			model.addElement(item);
		setModel(model);
		// Selects the first entry, the null entry when there is one; an empty model selects
		// nothing.
		if (model.getSize() > 0)
			setSelectedIndex(0);
	}

	public void setNullText(String text)
	{
		nullText = text == null ? "" : text;
		repaint();
	}

	private List<T> loadAll(Class<T> boClass)
	{
		try
		{
			// Initialising the class runs its static block, which is where a table class such as
			// Operator creates its EntityTable; without a table no rows are listed.
			Class.forName(boClass.getName(), true, boClass.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException(boClass.getName());
		}
		EntityTable et = EntityTable.forClass(boClass);
		return et == null ? new ArrayList<T>() : new ArrayList<T>(et.listAll());
	}

	private static Object column(Object item, String col)
	{
		if (item instanceof BusinessObject)
			return ((BusinessObject) item).getRow().getColumnValue(col);
		// An item that is not a business object is its own value for every column.
		return item;
	}

	private Object display(Object value)
	{
		if (value == null)
			return nullText;
		if (!(value instanceof BusinessObject) || displayCols.length == 0)
			return value.toString();
		StringBuilder sb = new StringBuilder();
		for (String col : displayCols)
		{
			Object v = column(value, col);
			if (v != null)
				sb.append(sb.length() > 0 ? " " : "").append(v.toString().trim());
		}
		return sb.toString();
	}
}
