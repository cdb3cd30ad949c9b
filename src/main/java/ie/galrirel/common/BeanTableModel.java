/*
 * Copies the given beans into its own list, so later changes to the collection don't show. Columns
 * come from the LinkedMap's entries in iteration order, key as heading and value as property name.
 * getValueAt() reads a Map row by key and any other row through getter(), which tries getX, isX
 * and then the bare name. getColumnClass() uses the same getter on a class taken from the
 * prototype or the first row, and boxes primitive return types.
 */
package ie.galrirel.common;

import ie.galrirel.common.map.LinkedMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table over a collection of beans: each column is a heading mapped to a bean
 * property, read through the bean's getter.
 */
public class BeanTableModel<T> extends AbstractTableModel {

	private final List<T> beans;
	private final String[] headings;
	private final String[] properties;
	/**
	 * Null when there is neither a prototype nor any data; then every column reports Object.
	 */
	private Class<?> beanClass;

	public BeanTableModel(Collection<T> data, LinkedMap columns) {
		this(data, columns, null);
	}

	/**
	 * @param prototype a bean of the row type, for the column types when the data is empty
	 */
	public BeanTableModel(Collection<T> data, LinkedMap columns, T prototype) {
		// Null data gives an empty table of zero rows.
		beans = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		headings = new String[columns.size()];
		properties = new String[columns.size()];
		int i = 0;
		// headings and properties stay aligned by index, both filled in the map's iteration order.
		for (Object o : columns.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			headings[i] = String.valueOf(e.getKey());
			properties[i] = String.valueOf(e.getValue());
			i++;
		}
		if (prototype != null) {
			beanClass = prototype.getClass();
		} else if (!beans.isEmpty()) {
			beanClass = beans.get(0).getClass();
		}
	}

	public T getBean(int row) {
		return beans.get(row);
	}

		@Override
	public int getRowCount() {
		return beans.size();
	}

	@Override
	public int getColumnCount() {
		return headings.length;
	}

	@Override
	public String getColumnName(int column) {
		return headings[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (beanClass != null) {
			Method m = getter(beanClass, properties[column]);
			if (m != null) {
				// Boxed to match what getValueAt returns, since Method.invoke returns primitives
				// boxed; e.g. an int getQty() makes the column Integer.
				return box(m.getReturnType());
			}
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		T bean = beans.get(row);
		if (bean == null) {
			return null;
		}
		if (bean instanceof Map) {
			// Map rows are looked up with the property name as key; a missing key gives null, not
			// the error below.
			return ((Map) bean).get(properties[column]);
		}
		Method m = getter(bean.getClass(), properties[column]);
		if (m == null) {
			// Unlike getColumnClass(), which falls back to Object, a missing getter here is an
			// error.
			throw new IllegalArgumentException("No property " + properties[column] + " on " + bean.getClass().getName());
		}
		try {
			return m.invoke(bean);
		} catch (Exception e) {
			throw new RuntimeException("Error reading " + properties[column], e);
		}
	}

	static Method getter(Class<?> cls, String property) {
		// E.g. "qty" tries getQty, then isQty, then qty itself; an empty property name fails at
		// charAt(0).
		String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String name : new String[] { "get" + cap, "is" + cap, property }) {
			try {
				Method m = cls.getMethod(name);
				try {
					// beans may be of a non-public class with public getters
					m.setAccessible(true);
				} catch (RuntimeException e) {
					// left as it is
				}
				return m;
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
		return null;
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == short.class) {
			return Short.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == double.class) {
			return Double.class;
		}
		if (c == float.class) {
			return Float.class;
		}
		if (c == char.class) {
			return Character.class;
		}
		// Only byte and void reach this point among the primitives, and both give Object.
		return Object.class;
	}
}
