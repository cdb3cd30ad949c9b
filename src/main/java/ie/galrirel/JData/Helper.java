package ie.galrirel.JData;

import ie.galrirel.MasterFrame;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Static helpers: number and date formats, message boxes, queries, and table and combo models
 * built from result sets and business objects.
 */
public class Helper
{
    private static final Logger logger = Logger.getLogger(Helper.class.getName());

    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal ONE = BigDecimal.ONE;
    /** dd/MM/yyyy */
    public static final SimpleDateFormat UK_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

    /** the columns each table model built from business objects shows */
    private static final Map<DCSTableModel, String[]> modelColumns = new WeakHashMap<DCSTableModel, String[]>();

    private Helper()
    {
    }

    // ------------------------------------------------------------------ formats

    public static DecimalFormat getFormatBigDecimal2()
    {
        // Parsed text comes back as BigDecimal, so decimals stay exact: "1,234.50" reads as
        // 1234.50.
        DecimalFormat f = new DecimalFormat("#,##0.00");
        f.setParseBigDecimal(true);
        return f;
    }

    public static DecimalFormat getFormatBigDecimal6()
    {
        // At least two and at most six decimals: 1.5 shows as 1.50, and 1.2345678 as 1.234568.
        DecimalFormat f = new DecimalFormat("#,##0.00####");
        f.setParseBigDecimal(true);
        return f;
    }

    /** Negative amounts with a leading minus sign, two decimals. */
    public static DecimalFormat getFormatCurrencyNeg()
    {
        DecimalFormat f = new DecimalFormat("#,##0.00;-#,##0.00");
        f.setParseBigDecimal(true);
        return f;
    }

    /** Whole numbers, without grouping, read as Integer. */
    public static DecimalFormat getFormatNumber()
    {
        // Parsing stops at the decimal point and gives an Integer: "12.7" reads as 12.
        DecimalFormat f = new DecimalFormat("0")
        {
            public Number parse(String text, ParsePosition pos)
            {
                Number n = super.parse(text, pos);
                return n == null ? null : Integer.valueOf(n.intValue());
            }
        };
        f.setParseIntegerOnly(true);
        return f;
    }

    /** Text as it is typed; empty text is no value. */
    public static Format getFormatString()
    {
        return new Format()
        {
            public Object parseObject(String source) throws java.text.ParseException
            {
                // Empty text is no value. Without this check the base class would throw a
                // ParseException, because nothing was consumed.
                return source.length() == 0 ? null : super.parseObject(source);
            }

            public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
            {
                return toAppendTo.append(obj == null ? "" : obj.toString());
            }

            public Object parseObject(String source, ParsePosition pos)
            {
                // Takes everything from the parse position onward and marks all of it consumed, so
                // any text is accepted as it is.
                String s = source.substring(pos.getIndex());
                pos.setIndex(source.length());
                return s;
            }
        };
    }

    public static String formatUKDate(Date date)
    {
        if (date == null)
        {
            return "";
        }
        // One SimpleDateFormat is shared and it keeps state while formatting, so each use locks
        // it. Other users of UK_FORMAT must lock it too.
        synchronized (UK_FORMAT)
        {
            return UK_FORMAT.format(date);
        }
    }

    /** dd/MM/yy */
    public static String formatUK2Date(Date date)
    {
        // A new formatter on each call, so there is no shared state to lock.
        return date == null ? "" : new SimpleDateFormat("dd/MM/yy").format(date);
    }

    /**
     * The day of date at the time of day of time (the date alone when time is null; null when
     * date is null).
     */
    public static Date getDate(Date date, Date time)
    {
        if (date == null || time == null)
        {
            // With no time, the result is a copy of date, not the caller's object.
            return date == null ? null : new Date(date.getTime());
        }
        // Both are read in the default time zone. A time of 14:30:15.250 gives the day of date at
        // 14:30:15.000.
        java.util.Calendar d = java.util.Calendar.getInstance();
        d.setTime(date);
        java.util.Calendar t = java.util.Calendar.getInstance();
        t.setTime(time);
        d.set(java.util.Calendar.HOUR_OF_DAY, t.get(java.util.Calendar.HOUR_OF_DAY));
        d.set(java.util.Calendar.MINUTE, t.get(java.util.Calendar.MINUTE));
        d.set(java.util.Calendar.SECOND, t.get(java.util.Calendar.SECOND));
        // Milliseconds are cleared, so two results for the same day and second compare equal.
        d.set(java.util.Calendar.MILLISECOND, 0);
        return d.getTime();
    }

    // ------------------------------------------------------------------ text

    /** The text as an SQL string literal, quotes doubled: O'Neill gives 'O''Neill'. */
    public static String fixString(String s)
    {
        if (s == null)
        {
            // The SQL keyword, unquoted, so the result can stand as a literal in a statement.
            return "null";
        }
        return "'" + s.replace("'", "''") + "'";
    }

    /** Appends text to the buffer, with a comma before it unless the buffer is empty. */
    public static void commaAppend(StringBuffer buf, String text)
    {
        sepAppend(buf, ",", text);
    }

    /** Appends text to the buffer, with the separator before it unless the buffer is empty;
        null or empty text is skipped. */
    public static void sepAppend(StringBuffer buf, String sep, String text)
    {
        // Empty parts add no separator: "a", "", "b" gives "a,b".
        if (text == null || text.length() == 0)
        {
            return;
        }
        if (buf.length() > 0)
        {
            buf.append(sep);
        }
        buf.append(text);
    }

    // ------------------------------------------------------------------ master frame and messages

    public static MasterFrame getMasterFrame()
    {
        return MasterFrame.getInstance();
    }

    public static void msgBoxE(Component parent, String message, String title)
    {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void msgBoxI(Component parent, String message, String title)
    {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** True when the user chose OK. */
    public static boolean msgBoxOKCancel(Component parent, String message, String title)
    {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /** JOptionPane.YES_OPTION or NO_OPTION (or CLOSED_OPTION). */
    public static int msgBoxYesNo(Component parent, String message, String title)
    {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    /** JOptionPane.YES_OPTION, NO_OPTION or CANCEL_OPTION (or CLOSED_OPTION). */
    public static int msgBoxYesNoCancel(Component parent, String message, String title)
    {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    /** Shows the message of a broken rule. */
    public static void errorMessage(Component parent, JDataUserException e, String title)
    {
        msgBoxE(parent, e.getMessage(), title);
    }

    /** Logs the exception and shows its message. */
    public static void errorMessageLogged(Component parent, Exception e, String title)
    {
        logger.log(Level.SEVERE, title, e);
        // Some exceptions carry no message; toString still gives the class name.
        msgBoxE(parent, e.getMessage() == null ? e.toString() : e.getMessage(), title);
    }

    /** Enables or disables a field, making it editable only when enabled. */
    public static void setComponentEnabled(FocusFormattedTextField field, boolean enabled)
    {
        field.setEnabled(enabled);
        field.setEditable(enabled);
        // Not focusable, so tabbing passes over the field while it is disabled.
        field.setFocusable(enabled);
    }

    // ------------------------------------------------------------------ queries

    public static ResultSet executeQuery(String sql)
    {
        try
        {
            // The statement is left open, because closing it would also close the result set
            // returned. The caller releases both, for example with killResultSetandStatement.
            Statement st = DBConnection.getConnection().createStatement();
            return st.executeQuery(sql);
        }
        catch (SQLException e)
        {
            // The SQL text goes into the message so the log shows the failing query.
            throw new JDataRuntimeException("Query failed: " + e.getMessage() + " [" + sql + "]", e);
        }
    }

    public static ResultSet executeQuery(PreparedStatement ps)
    {
        try
        {
            // The prepared statement belongs to the caller and stays open.
            return ps.executeQuery();
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Query failed: " + e.getMessage(), e);
        }
    }

    public static ResultSet executeQuery(MappedStatement ms)
    {
        return executeQuery(ms.getPS());
    }

    /** Runs an insert, update or delete; gives the number of rows. */
    public static int executeUpdate(String sql)
    {
        Statement st = null;
        try
        {
            st = DBConnection.getConnection().createStatement();
            return st.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Update failed: " + e.getMessage() + " [" + sql + "]", e);
        }
        finally
        {
            // Closed in finally, so the statement is released when the update fails too.
            close(st);
        }
    }

    public static int executeUpdate(MappedStatement ms)
    {
        try
        {
            // The mapped statement is left open for further use.
            return ms.getPS().executeUpdate();
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Update failed: " + e.getMessage() + " [" + ms.getSQL() + "]", e);
        }
    }

    /** Prepares a stored-procedure call such as "{call proc(?,?)}". */
    public static PreparedStatement prepareSP(String call)
    {
        try
        {
            return DBConnection.getConnection().prepareCall(call);
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot prepare " + call, e);
        }
    }

    public static void close(ResultSet rs)
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                // closing anyway
            }
        }
    }

    public static void close(Statement st)
    {
        if (st != null)
        {
            try
            {
                st.close();
            }
            catch (SQLException e)
            {
                // closing anyway
            }
        }
    }

    /**
     * Closes the result set, and the plain statement that made it (a prepared statement is kept:
     * it may be a shared mapped statement).
     */
    public static void killResultSet(ResultSet rs)
    {
        if (rs == null)
        {
            return;
        }
        Statement st = null;
        try
        {
            // If the statement cannot be read, the result set is still closed below.
            st = rs.getStatement();
        }
        catch (SQLException e)
        {
            // no statement to close
        }
        close(rs);
        // Prepared statements stay open. Calls from prepareSP are also prepared statements, so
        // they stay open as well.
        if (st != null && !(st instanceof PreparedStatement))
        {
            close(st);
        }
    }

    /** Closes the result set and the statement that made it. */
    public static void killResultSetandStatement(ResultSet rs)
    {
        if (rs == null)
        {
            return;
        }
        Statement st = null;
        try
        {
            st = rs.getStatement();
        }
        catch (SQLException e)
        {
            // no statement to close
        }
        close(rs);
        close(st);
    }

    // ------------------------------------------------------------------ models

    private static Class[] columnClasses(ResultSet rs, String[] cols) throws SQLException
    {
        ResultSetMetaData md = rs.getMetaData();
        Class[] classes = new Class[cols.length];
        for (int i = 0; i < cols.length; i++)
        {
            // A name that is not in the result keeps Object as its class.
            classes[i] = Object.class;
            for (int c = 1; c <= md.getColumnCount(); c++)
            {
                // Matched by label, ignoring case; the first matching column wins.
                if (md.getColumnLabel(c).equalsIgnoreCase(cols[i]))
                {
                    try
                    {
                        // The class named by the driver; a class that cannot be loaded falls back
                        // to Object.
                        classes[i] = Class.forName(md.getColumnClassName(c));
                    }
                    catch (ClassNotFoundException e)
                    {
                        classes[i] = Object.class;
                    }
                    break;
                }
            }
        }
        return classes;
    }

    private static Class[] objectClasses(int n)
    {
        Class[] classes = new Class[n];
        for (int i = 0; i < n; i++)
        {
            classes[i] = Object.class;
        }
        return classes;
    }

    private static Object trimmed(Object v)
    {
        // Blank-padded char values are shown and stored without their trailing blanks.
        return v instanceof String ? ((String) v).trim() : v;
    }

    /**
     * A table model of the result set: the cols columns shown under heads, the shadows columns
     * kept hidden beside each row.
     */
    public static DCSTableModel buildTM(ResultSet rs, String[] cols, String[] shadows, String[] heads)
    {
        try
        {
            // Column classes come from the metadata, which can be read before the first row.
            DCSTableModel tm = new DCSTableModel(heads, columnClasses(rs, cols), shadows, columnClasses(rs, shadows));
            while (rs.next())
            {
                Object[] data = new Object[cols.length];
                for (int i = 0; i < cols.length; i++)
                {
                    // Read by name; a name missing from the result gives an SQLException, reported
                    // as a JDataRuntimeException.
                    data[i] = trimmed(rs.getObject(cols[i]));
                }
                Object[] shadow = new Object[shadows.length];
                for (int i = 0; i < shadows.length; i++)
                {
                    shadow[i] = trimmed(rs.getObject(shadows[i]));
                }
                tm.addDataRow(data, shadow);
            }
            return tm;
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot build table: " + e.getMessage(), e);
        }
    }

    /**
     * A table model of the result set: the cols columns shown under heads, and as the one shadow
     * column the business object of the table et made from each row.
     */
    public static DCSTableModel buildTM2(ResultSet rs, String[] cols, EntityTable et, String[] heads)
    {
        try
        {
            DCSTableModel tm = new DCSTableModel(heads, columnClasses(rs, cols), new String[] {"object"},
                    new Class[] {BusinessObject.class});
            while (rs.next())
            {
                Object[] data = new Object[cols.length];
                for (int i = 0; i < cols.length; i++)
                {
                    data[i] = trimmed(rs.getObject(cols[i]));
                }
                tm.addDataRow(data, new Object[] {et.generateBOfromRS(rs)});
            }
            return tm;
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot build table: " + e.getMessage(), e);
        }
    }

    /**
     * A table model of business objects: the row values of cols shown under heads, the object
     * itself as the shadow column.
     */
    public static DCSTableModel buildTM(Collection list, String[] cols, String[] heads, EntityTable et)
    {
        // Every shown column is typed Object. The shadow column has the class of et's objects, or
        // BusinessObject when et is null.
        DCSTableModel tm = new DCSTableModel(heads, objectClasses(cols.length), new String[] {"object"},
                new Class[] {et == null ? BusinessObject.class : et.getBOClass()});
        synchronized (modelColumns)
        {
            // A copy, so later changes to the caller's array do not affect rows added afterwards.
            modelColumns.put(tm, cols.clone());
        }
        // Each element must be a BusinessObject, or the cast throws.
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            addShadowObject2TM(tm, (BusinessObject) it.next());
        }
        return tm;
    }

    private static String[] columnsOf(DCSTableModel tm)
    {
        synchronized (modelColumns)
        {
            String[] cols = modelColumns.get(tm);
            if (cols == null)
            {
                // Only models made by buildTM(Collection, ...) are registered here.
                throw new JDataRuntimeException("The table model was not built from business objects");
            }
            return cols;
        }
    }

    private static Object[] rowValues(BusinessObject bo, String[] cols)
    {
        Object[] data = new Object[cols.length];
        for (int i = 0; i < cols.length; i++)
        {
            data[i] = trimmed(bo.getRow().getColumnValue(cols[i]));
        }
        return data;
    }

    /** Adds a row for the business object to a model made by buildTM(Collection, ...). */
    public static void addShadowObject2TM(DCSTableModel tm, BusinessObject bo)
    {
        tm.addDataRow(rowValues(bo, columnsOf(tm)), new Object[] {bo});
    }

    /** Shows again the values of the business object held in the shadow column of the row. */
    public static void refreshDCSTableModelRow(DCSTableModel tm, int row)
    {
        // Shadow column 0 holds the business object, as buildTM(Collection, ...) put it there.
        BusinessObject bo = (BusinessObject) tm.getShadowValueAt(row, 0);
        Object[] data = rowValues(bo, columnsOf(tm));
        for (int i = 0; i < data.length; i++)
        {
            tm.setValueAt(data[i], row, i);
        }
    }

    /** The business objects of the list keyed by the value of their column col. */
    public static java.util.HashMap buildHashMap(List list, String col)
    {
        java.util.HashMap map = new java.util.HashMap();
        for (Object o : list)
        {
            BusinessObject bo = (BusinessObject) o;
            // When two objects share a value, the later one replaces the earlier; a null value is
            // a valid key.
            map.put(bo.getRow().getColumnValue(col), bo);
        }
        return map;
    }

    /** Writes the table's headings and rows to the log (level FINE). */
    public static void displayTable(javax.swing.table.TableModel tm)
    {
        // Returns early so the table is not walked when FINE logging is off.
        if (!logger.isLoggable(Level.FINE))
        {
            return;
        }
        StringBuilder s = new StringBuilder();
        for (int c = 0; c < tm.getColumnCount(); c++)
        {
            s.append(c > 0 ? " | " : "").append(tm.getColumnName(c));
        }
        for (int r = 0; r < tm.getRowCount(); r++)
        {
            s.append('\n');
            for (int c = 0; c < tm.getColumnCount(); c++)
            {
                s.append(c > 0 ? " | " : "").append(tm.getValueAt(r, c));
            }
        }
        logger.fine(s.toString());
    }

    /** A combo model of business objects showing the value of col. */
    public static DCSComboBoxModel buildCBM(List list, String col)
    {
        DCSComboBoxModel model = new DCSComboBoxModel();
        for (Object o : list)
        {
            BusinessObject bo = (BusinessObject) o;
            Object v = bo.getRow().getColumnValue(col);
            // A null value is shown as empty text; the business object is the element's shadow.
            model.addElement(v == null ? "" : v.toString().trim(), bo);
        }
        return model;
    }

    /** A combo model of the query's rows showing displayCol, with shadowCol as the shadow. */
    public static DCSComboBoxModel buildDCSComboFromSQL(String sql, String displayCol, String shadowCol)
    {
        ResultSet rs = executeQuery(sql);
        try
        {
            DCSComboBoxModel model = new DCSComboBoxModel();
            while (rs.next())
            {
                Object v = rs.getObject(displayCol);
                model.addElement(v == null ? "" : v.toString().trim(), trimmed(rs.getObject(shadowCol)));
            }
            return model;
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot build list: " + e.getMessage(), e);
        }
        finally
        {
            // In finally, the result set and the statement made by executeQuery(String) are closed
            // on success and on failure.
            killResultSetandStatement(rs);
        }
    }
}
