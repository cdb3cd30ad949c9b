/*
 * Holds the values of one database row, keyed by lower-cased column names, beside a snapshot of
 * the values as last read or saved, plus lookup values that are never written. Dirty checks,
 * changed-column lists and revert() all work by comparing values with that snapshot. save()
 * chooses delete, insert or update from the deleted and persistent flags. It builds parameterised
 * SQL from the table's key and column maps and binds each value converted to its column's JDBC
 * type. When a transaction is open, save() first registers a rollback hook that restores the flags
 * and the snapshot. equals and hashCode use the table and the key values.
 */
package ie.galrirel.JData;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.postgresql.util.PSQLException;

/**
 * The values of one row of an EntityTable.
 * A snapshot keeps the values as last read or saved: revert() goes back to it, isDirty() and
 * isColChanged() compare against it. save() inserts a row that is not yet persistent (reading
 * back the values the database gave it, such as a serial key), updates the changed columns of a
 * persistent one, and deletes one marked deleted. A required (not null) column left empty gives a
 * JDataUserException naming the column.
 */
public class JDataRow
{
    private final EntityTable table;
    /**
     * Current values. The public setters lower-case the column name; loadValue stores the name as
     * given. Insertion order is kept, so insert() lists its columns in the order they were first
     * set or loaded.
     */
    private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    /**
     * snapShot() and revert() replace this map rather than change it, so the rollback hook in
     * save() can hold the old map and restore it.
     */
    private LinkedHashMap<String, Object> snapshot = new LinkedHashMap<String, Object>();
    /**
     * Values from joined queries. They are kept apart from values, so they never show up as
     * changes and are never bound in SQL.
     */
    private final Map<String, Object> lookups = new HashMap<String, Object>();
    private boolean inCreation = false;
    private boolean deleted = false;
    /**
     * Chooses insert or update in save(). It becomes true only after loaded() or a successful
     * insert.
     */
    private boolean persistent = false;

    public JDataRow(EntityTable table)
    {
        this.table = table;
    }

    public EntityTable getTable()
    {
        return table;
    }

    // ------------------------------------------------------------------ state

    boolean hasValue(String col)
    {
        // The key is looked up exactly as given, without the lower-casing that getColumnValue
        // applies.
        return values.containsKey(col);
    }

    void loadValue(String col, Object value)
    {
        // The snapshot is not touched here, so a loaded value counts as changed until loaded()
        // takes a new snapshot.
        values.put(col, value);
    }

    /** The row was read from the database. */
    void loaded()
    {
        // The flags are set before the snapshot is taken, so a row that was just read is not dirty
        // and has no changed columns.
        persistent = true;
        inCreation = false;
        deleted = false;
        snapShot();
    }

    public boolean isInCreation()
    {
        return inCreation;
    }

    public void setInCreation(boolean flag)
    {
        inCreation = flag;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted()
    {
        // Only marks the row. The delete statement runs on the next save().
        deleted = true;
    }

    public void unDelete()
    {
        deleted = false;
    }

    /** True once the row is in the database. */
    public boolean isPersistent()
    {
        return persistent;
    }

    /** Takes the current values as the values to revert to and compare with. */
    public void snapShot()
    {
        // A shallow copy: later puts into values leave the snapshot alone, but the value objects
        // themselves, such as a Date, are shared by both maps.
        snapshot = new LinkedHashMap<String, Object>(values);
    }

    /** Puts back the values of the last snapshot. */
    public void revert()
    {
        // Copies the snapshot again so later edits cannot alter it. Only the deleted flag is
        // reset; persistent and inCreation are kept.
        values = new LinkedHashMap<String, Object>(snapshot);
        deleted = false;
    }

    public boolean isColChanged(String col)
    {
        // A column that is in neither map compares null with null and so counts as unchanged.
        col = col.toLowerCase();
        return !same(values.get(col), snapshot.get(col));
    }

    public List<String> getChangedColumns()
    {
        List<String> changed = new ArrayList<String>();
        // Only the keys of values are checked, so a column that exists only in the snapshot is
        // never reported as changed.
        for (String col : values.keySet())
        {
            if (isColChanged(col))
            {
                changed.add(col);
            }
        }
        return changed;
    }

    /** True if the row is not yet saved or a value differs from the snapshot. */
    public boolean isDirty()
    {
        // A row that has never been saved is always dirty, even when it holds no values.
        return !persistent || deleted || !getChangedColumns().isEmpty();
    }

    /**
     * Equality used for change detection and for key matching. BigDecimals use compareTo, so 1.0
     * and 1.00 are the same. Other numbers are compared as doubles, so Integer 5 and Long 5 are
     * the same. Dates compare by milliseconds. Anything else, such as the String "5" against the
     * Integer 5, falls to equals and differs.
     */
    private static boolean same(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == b;
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal)
        {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        if (a instanceof Number && b instanceof Number)
        {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof java.util.Date && b instanceof java.util.Date)
        {
            return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
        }
        return a.equals(b);
    }

    // ------------------------------------------------------------------ values

    public Object getColumnValue(String col)
    {
        return values.get(col.toLowerCase());
    }

    public void setColumnValue(String col, Object value)
    {
        values.put(col.toLowerCase(), value);
    }

    public Object getOrigColumnValue(String col)
    {
        return snapshot.get(col.toLowerCase());
    }

    public String getOrigString(String col)
    {
        Object v = getOrigColumnValue(col);
        return v == null ? null : v.toString();
    }

    /** Copies the values of another row of the same table, all but the key columns. */
    public void cloneRowFrom(JDataRow other)
    {
        // Key names come from getPKs and are matched exactly. Null values are copied too. The
        // snapshot is not touched, so every copied value that differs from it shows as changed.
        java.util.List<String> keys = java.util.Arrays.asList(table.getPKs());
        for (Map.Entry<String, Object> e : other.values.entrySet())
        {
            if (!keys.contains(e.getKey()))
            {
                values.put(e.getKey(), e.getValue());
            }
        }
    }

    public String getString(String col)
    {
        Object v = getColumnValue(col);
        return v == null ? null : v.toString();
    }

    public void setString(String col, String value)
    {
        setColumnValue(col, value);
    }

    /** The value as an int; 0 when null. */
    public int getInt(String col)
    {
        Object v = getColumnValue(col);
        // Text is parsed through toNumber and then truncated: "12.7" becomes BigDecimal 12.7 and
        // then 12. Text that is not a number throws JDataRuntimeException.
        return v == null ? 0 : toNumber(col, v).intValue();
    }

    public Integer getInteger(String col)
    {
        Object v = getColumnValue(col);
        return v == null ? null : Integer.valueOf(toNumber(col, v).intValue());
    }

    public void setInt(String col, int value)
    {
        setColumnValue(col, Integer.valueOf(value));
    }

    public void setInteger(String col, Integer value)
    {
        setColumnValue(col, value);
    }

    /** The value as a short; 0 when null. */
    public short getshort(String col)
    {
        Object v = getColumnValue(col);
        // Narrowing can wrap around: a stored 40000 gives -25536.
        return v == null ? 0 : toNumber(col, v).shortValue();
    }

    public Short getShort(String col)
    {
        Object v = getColumnValue(col);
        return v == null ? null : Short.valueOf(toNumber(col, v).shortValue());
    }

    public void setshort(String col, short value)
    {
        setColumnValue(col, Short.valueOf(value));
    }

    public void setShort(String col, short value)
    {
        setColumnValue(col, Short.valueOf(value));
    }

    public void setShort(String col, Short value)
    {
        setColumnValue(col, value);
    }

    public long getLong(String col)
    {
        Object v = getColumnValue(col);
        return v == null ? 0 : toNumber(col, v).longValue();
    }

    public void setLong(String col, long value)
    {
        setColumnValue(col, Long.valueOf(value));
    }

    public BigDecimal getBigDecimal(String col)
    {
        // Unlike getInt, a null value stays null here instead of becoming zero.
        return toBigDecimal(col, getColumnValue(col));
    }

    public BigDecimal getOrigBigDecimal(String col)
    {
        return toBigDecimal(col, getOrigColumnValue(col));
    }

    public void setBigDecimal(String col, BigDecimal value)
    {
        setColumnValue(col, value);
    }

    public java.util.Date getDate(String col)
    {
        // There is no parsing of text into a date. Any value that is not a java.util.Date throws.
        Object v = getColumnValue(col);
        if (v == null || v instanceof java.util.Date)
        {
            return (java.util.Date) v;
        }
        throw new JDataRuntimeException("Column " + col + " is not a date: " + v);
    }

    public void setDate(String col, java.util.Date value)
    {
        setColumnValue(col, value);
    }

    /** True for a true boolean, a non-zero number or Y/T/1 text; false when null. */
    public boolean getBoolean(String col)
    {
        Object v = getColumnValue(col);
        if (v == null)
        {
            return false;
        }
        if (v instanceof Boolean)
        {
            return ((Boolean) v).booleanValue();
        }
        if (v instanceof Number)
        {
            // intValue truncates first, so 0.5 counts as false.
            return ((Number) v).intValue() != 0;
        }
        // Text is trimmed and upper-cased first, so " y " is true and "yes" is false.
        String s = v.toString().trim().toUpperCase();
        return s.equals("Y") || s.equals("T") || s.equals("1") || s.equals("TRUE");
    }

    public void setBoolean(String col, boolean value)
    {
        setColumnValue(col, Boolean.valueOf(value));
    }

    /**
     * Booleans become 1 or 0. Anything else is parsed from its trimmed text as a BigDecimal, so
     * "1e3" gives 1E+3.
     */
    private static Number toNumber(String col, Object v)
    {
        if (v instanceof Number)
        {
            return (Number) v;
        }
        if (v instanceof Boolean)
        {
            return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
        }
        try
        {
            return new BigDecimal(v.toString().trim());
        }
        catch (NumberFormatException e)
        {
            throw new JDataRuntimeException("Column " + col + " is not a number: " + v);
        }
    }

    private static BigDecimal toBigDecimal(String col, Object v)
    {
        if (v == null || v instanceof BigDecimal)
        {
            return (BigDecimal) v;
        }
        Number n = toNumber(col, v);
        if (n instanceof Double || n instanceof Float)
        {
            // valueOf(double) goes through the double's shortest text form, so 0.1 gives exactly
            // 0.1 and not its long binary expansion.
            return BigDecimal.valueOf(n.doubleValue());
        }
        // Integer, Long and Short values go through longValue; Integer 7 gives BigDecimal 7.
        return n instanceof BigDecimal ? (BigDecimal) n : BigDecimal.valueOf(n.longValue());
    }

    // ------------------------------------------------------------------ lookups and relations

    /** A value that came with the row from a joined query; never saved. */
    public Object getLookupCol(String col)
    {
        // Keys are lower-cased the same way as in setLookupCol.
        return lookups.get(col.toLowerCase());
    }

    public void setLookupCol(String col, Object value)
    {
        lookups.put(col.toLowerCase(), value);
    }

    /** The child objects of the given class related to this row (empty before it is saved). */
    public List getRelations(Class childClass)
    {
        if (!persistent)
        {
            // A row that is not yet saved returns a fresh empty list and never asks the table.
            return new ArrayList();
        }
        return table.getRelations(this, childClass);
    }

    // ------------------------------------------------------------------ saving

    /**
     * Writes the row: delete if marked deleted, insert if not yet persistent, otherwise update the
     * changed columns. Afterwards the row is out of creation and a new snapshot is taken.
     */
    public void save() throws JDataUserException
    {
        // The hook is registered before anything changes, so it captures the flags and snapshot as
        // they were before this save. Values are not restored, and after a rollback they differ
        // from the old snapshot again, so the next save writes them again.
        if (DBConnection.isInTransaction())
        {
            // a rollback leaves the row as before this save, so saving it again writes it
            final boolean wasPersistent = persistent, wasInCreation = inCreation;
            final LinkedHashMap<String, Object> was = snapshot;
            DBConnection.onRollback(() -> { persistent = wasPersistent; inCreation = wasInCreation; snapshot = was; });
        }
        try
        {
            if (deleted)
            {
                // A deleted row that was never saved writes nothing, but rowSaved is still called.
                // persistent becomes false only after the delete succeeds.
                if (persistent)
                {
                    delete();
                    persistent = false;
                }
                table.rowSaved();
                return;
            }
            if (!persistent)
            {
                // persistent is set only after insert() returns, so a failed insert leaves the row
                // to be inserted again.
                insert();
                persistent = true;
            }
            else
            {
                List<String> changed = getChangedColumns();
                // With no changed columns no SQL runs, but the row still leaves creation, takes a
                // snapshot and calls rowSaved.
                if (!changed.isEmpty())
                {
                    update(changed);
                }
            }
            inCreation = false;
            snapShot();
            table.rowSaved();
        }
        catch (SQLException e)
        {
            // SQLState 23502 is the standard not-null violation code. The column name is read from
            // the PostgreSQL server message when the driver supplies one; otherwise the message is
            // generic and the exception's column is null.
            if ("23502".equals(e.getSQLState()))
            {
                // not-null violation: a required column was left empty
                String col = null;
                if (e instanceof PSQLException && ((PSQLException) e).getServerErrorMessage() != null)
                {
                    col = ((PSQLException) e).getServerErrorMessage().getColumn();
                }
                JDataUserException user = new JDataUserException((col == null ? "A required value" : col)
                        + " must be filled (" + table.getTableName() + ")", col);
                user.initCause(e);
                throw user;
            }
            // Every other SQL error is wrapped unchecked. The flags and snapshot are untouched,
            // because they change only after a write succeeds.
            throw new JDataRuntimeException("Cannot save " + table.getTableName() + ": " + e.getMessage(), e);
        }
    }

    private void checkColumns(Iterable<String> cols)
    {
        // A name passes only if it is a key of the table's column map exactly as written. This
        // gives a clear error before any SQL is built.
        Map<String, Integer> known = table.getColumns();
        for (String c : cols)
        {
            if (!known.containsKey(c))
            {
                throw new JDataRuntimeException("Table " + table.getTableName() + " has no column " + c);
            }
        }
    }

    private void insert() throws SQLException
    {
        Map<String, Integer> types = table.getColumns();
        List<String> cols = new ArrayList<String>();
        for (Map.Entry<String, Object> e : values.entrySet())
        {
            // Null values are left out so that the database defaults apply. For values {id=null,
            // name=A} this gives "insert into t (name) values (?) returning *", with the column
            // name quoted by EntityTable.quote.
            if (e.getValue() != null)
            {
                cols.add(e.getKey());
            }
        }
        checkColumns(cols);
        StringBuilder sql = new StringBuilder("insert into " + table.getTableName());
        if (cols.isEmpty())
        {
            // With no non-null values the statement is "insert into t default values returning *".
            sql.append(" default values");
        }
        else
        {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < cols.size(); i++)
            {
                sql.append(i > 0 ? ", " : "").append(EntityTable.quote(cols.get(i)));
                marks.append(i > 0 ? ", ?" : "?");
            }
            sql.append(") values (").append(marks).append(")");
        }
        // RETURNING sends back the stored row in the same call. That is why the statement runs
        // with executeQuery rather than executeUpdate.
        sql.append(" returning *");
        PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
        try
        {
            for (int i = 0; i < cols.size(); i++)
            {
                bind(ps, i + 1, cols.get(i), values.get(cols.get(i)), types);
            }
            ResultSet rs = ps.executeQuery();
            if (rs.next())
            {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    String name = md.getColumnName(i).toLowerCase();
                    // Only missing or null columns are filled from the returned row, so values the
                    // caller set are not replaced by their stored form. Names are lower-cased to
                    // match the setters.
                    if (!values.containsKey(name) || values.get(name) == null)
                    {
                        values.put(name, rs.getObject(i));
                    }
                }
            }
            rs.close();
        }
        finally
        {
            // This close also runs when binding or executing fails. Under JDBC, closing a
            // statement also closes any result set still open on it.
            ps.close();
        }
    }

    private void update(List<String> changed) throws SQLException
    {
        Map<String, Integer> types = table.getColumns();
        checkColumns(changed);
        StringBuilder sql = new StringBuilder("update " + table.getTableName() + " set ");
        for (int i = 0; i < changed.size(); i++)
        {
            sql.append(i > 0 ? ", " : "").append(EntityTable.quote(changed.get(i))).append(" = ?");
        }
        // The key placeholders follow the set list. For changed [name, qty] and key [id] the SQL
        // is "update t set name = ?, qty = ? where id = ?", and the key is bound at index 3.
        sql.append(whereKey());
        PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
        try
        {
            int n = 1;
            for (String c : changed)
            {
                bind(ps, n++, c, values.get(c), types);
            }
            bindKey(ps, n, types);
            // Zero rows means no row matched the key as it was read. The message still shows the
            // current key values.
            if (ps.executeUpdate() != 1)
            {
                throw new JDataRuntimeException("The " + table.getTableName() + " row " + keyText() + " is no longer in the database");
            }
        }
        finally
        {
            ps.close();
        }
    }

    private void delete() throws SQLException
    {
        PreparedStatement ps = DBConnection.getConnection().prepareStatement("delete from " + table.getTableName() + whereKey());
        try
        {
            bindKey(ps, 1, table.getColumns());
            // The row count is not checked, so deleting a row that is already gone passes
            // silently.
            ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    private String whereKey()
    {
        StringBuilder sql = new StringBuilder(" where ");
        String[] pks = table.getPKs();
        for (int i = 0; i < pks.length; i++)
        {
            sql.append(i > 0 ? " and " : "").append(EntityTable.quote(pks[i])).append(" = ?");
        }
        return sql.toString();
    }

    private void bindKey(PreparedStatement ps, int from, Map<String, Integer> types) throws SQLException
    {
        for (String pk : table.getPKs())
        {
            // The key as it was read, so a changed key still finds its row.
            Object v = snapshot.containsKey(pk) ? snapshot.get(pk) : values.get(pk);
            bind(ps, from++, pk, v, types);
        }
    }

    private String keyText()
    {
        StringBuilder s = new StringBuilder();
        for (String pk : table.getPKs())
        {
            // Builds the key text from current values, for example id=3 or a=1,b=2.
            s.append(s.length() > 0 ? "," : "").append(pk).append("=").append(values.get(pk));
        }
        return s.toString();
    }

    /** Binds a value converted to the type of its column. */
    private static void bind(PreparedStatement ps, int index, String col, Object v, Map<String, Integer> types) throws SQLException
    {
        Integer t = types.get(col);
        // A column missing from the type map gets 0, which is Types.NULL and matches none of the
        // cases below.
        int type = t == null ? 0 : t.intValue();
        // A Boolean going into a numeric column becomes 1 or 0; a number going into a BOOLEAN or
        // BIT column becomes true when non-zero.
        if (v instanceof Boolean && isNumeric(type))
        {
            v = Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
        }
        else if (v instanceof Number && (type == Types.BOOLEAN || type == Types.BIT))
        {
            v = Boolean.valueOf(((Number) v).intValue() != 0);
        }
        else if (v instanceof java.util.Date)
        {
            long ms = ((java.util.Date) v).getTime();
            if (type == Types.DATE)
            {
                v = new java.sql.Date(ms);
            }
            else if (type == Types.TIME)
            {
                v = new java.sql.Time(ms);
            }
            else if (!(v instanceof java.sql.Timestamp))
            {
                // For any other column type, a Date that is not already a Timestamp, including a
                // java.sql.Date, becomes a Timestamp with the same milliseconds.
                v = new java.sql.Timestamp(ms);
            }
        }
        if (v == null)
        {
            boolean known = isNumeric(type) || type == Types.CHAR || type == Types.VARCHAR || type == Types.DATE
                    || type == Types.TIME || type == Types.TIMESTAMP || type == Types.BOOLEAN || type == Types.BIT;
            // Types outside this list, including LONGVARCHAR, REAL, DOUBLE, FLOAT and unknown
            // columns, are bound as Types.OTHER.
            ps.setNull(index, known ? type : Types.OTHER);
        }
        else if (isNumeric(type) || type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
                || type == Types.REAL || type == Types.DOUBLE || type == Types.FLOAT)
        {
            // Giving the target type makes the driver convert the value, for example the text "12"
            // into an INTEGER column.
            ps.setObject(index, v, type);
        }
        else
        {
            // dates, times, booleans and the rest: the value's own class decides
            ps.setObject(index, v);
        }
    }

    private static boolean isNumeric(int type)
    {
        // Floating types are not in this list, so a Boolean bound to a REAL or DOUBLE column is
        // not turned into 1 or 0.
        return type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT || type == Types.NUMERIC
                || type == Types.DECIMAL || type == Types.TINYINT;
    }

    // ------------------------------------------------------------------ identity

    /**
     * Rows are equal when they belong to the same table and have the same key values; a row
     * without a key value equals only itself. A business object is compared through its row.
     */
    public boolean equals(Object o)
    {
        if (o instanceof BusinessObject)
        {
            // A business object is unwrapped first, so comparing a row with a business object
            // compares the two rows.
            o = ((BusinessObject) o).getRow();
        }
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof JDataRow))
        {
            return false;
        }
        JDataRow other = (JDataRow) o;
        // Tables are compared by reference, not by name.
        if (other.table != table)
        {
            return false;
        }
        for (String pk : table.getPKs())
        {
            Object a = values.get(pk);
            Object b = other.values.get(pk);
            if (a == null || b == null)
            {
                // Any null key value makes the rows unequal. Two new rows without keys are equal
                // only when they are the same object, as checked above.
                return false;
            }
            if (a instanceof String && b instanceof String)
            {
                // String keys are trimmed, so "AB " equals "AB".
                if (!((String) a).trim().equals(((String) b).trim()))
                {
                    return false;
                }
            }
            else if (!same(a, b))
            {
                return false;
            }
        }
        return true;
    }

    public int hashCode()
    {
        int h = table.getTableName().hashCode();
        for (String pk : table.getPKs())
        {
            Object v = values.get(pk);
            if (v instanceof Number)
            {
                // Numbers hash by their long value, so Integer 5 and Long 5, which same() treats
                // as equal, get the same hash. Strings are trimmed to match equals, and null keys
                // are skipped.
                h = h * 31 + Long.valueOf(((Number) v).longValue()).hashCode();
            }
            else if (v != null)
            {
                h = h * 31 + v.toString().trim().hashCode();
            }
        }
        return h;
    }

    public String toString()
    {
        // Lookup values are not included, for example "items{id=3, name=A}".
        return table.getTableName() + values.toString();
    }
}
