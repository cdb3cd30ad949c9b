/*
 * Compares two objects by one column's value when they are business objects of the given class,
 * and by their toString text otherwise. Nulls sort first, strings compare trimmed and ignoring
 * case, same-class Comparables use their own order, mixed numbers compare as doubles, and anything
 * else compares by its string form.
 */
package ie.galrirel.JData;

import java.util.Comparator;

/**
 * Orders business objects of one class by the value of one column of their rows
 * (strings ignoring case and surrounding blanks, nulls first).
 */
public class BOComparator implements Comparator
{
    private Class boClass;
    private String column;

    public BOComparator(Class boClass, String column)
    {
        this.boClass = boClass;
        this.column = column;
    }

    public int compare(Object o1, Object o2)
    {
        Object v1 = value(o1);
        Object v2 = value(o2);
        if (v1 == null || v2 == null)
        {
            // For example, null against "A" gives -1.
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        if (v1 instanceof String && v2 instanceof String)
        {
            return ((String) v1).trim().compareToIgnoreCase(((String) v2).trim());
        }
        if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
        {
            return ((Comparable) v1).compareTo(v2);
        }
        // Integer 3 against Long 5 skips the Comparable branch (different classes) and compares
        // 3.0 with 5.0, giving -1.
        if (v1 instanceof Number && v2 instanceof Number)
        {
            return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
        }
        return v1.toString().compareTo(v2.toString());
    }

    private Object value(Object o)
    {
        if (o instanceof BusinessObject && boClass.isInstance(o))
        {
            return ((BusinessObject) o).getRow().getColumnValue(column);
        }
        return o == null ? null : o.toString();
    }
}
