/*
 * Keeps a process-wide registry of named SQL statements whose :name parameters are rewritten to
 * JDBC ? placeholders at construction, with each occurrence recorded in order. Callers fetch a
 * statement by name, set values by parameter name, then call getPS. getPS prepares the statement
 * on the current DBConnection connection, reusing it while that connection is unchanged, and binds
 * every placeholder from the stored values. finish clears the values and closes the open result.
 * Because one instance is shared per name, values set by one caller stay until finish or
 * clearParameters. connectionChanged and re-registration drop the cached PreparedStatement so the
 * next getPS prepares it again.
 */
package ie.galrirel.JData;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An SQL statement with named parameters written as :name. Statements are registered once under a
 * name and shared; a value set under a name is bound to every place that name appears.
 */
public class MappedStatement
{
    /**
     * Every static method that reads or writes this map is static synchronized, so all access goes
     * through the class lock.
     */
    private static final Map<String, MappedStatement> registry = new HashMap<String, MappedStatement>();

    private final String name;
    private final String sql;
    private final String jdbcSql;
    /**
     * Holds one entry per placeholder, in order, so a name used twice appears twice; entry i is
     * bound to JDBC parameter i + 1.
     */
    private final List<String> paramNames = new ArrayList<String>();
    /**
     * Maps a parameter name to {value, Integer sqlType}; setting the same name again replaces the
     * earlier pair, and the pair is bound at every placeholder of that name.
     */
    private final Map<String, Object[]> values = new LinkedHashMap<String, Object[]>();
    /**
     * The cached statement and the connection it was prepared on; getPS compares them with the
     * current connection to decide whether to prepare again.
     */
    private PreparedStatement ps = null;
    private Connection psConnection = null;

    public MappedStatement(String name, String sql)
    {
        this.name = name;
        this.sql = sql;
        // parse fills paramNames as a side effect, which works because the field initialiser has
        // already created the list.
        this.jdbcSql = parse(sql, paramNames);
    }

    /**
     * Registers the statement under the name, replacing any earlier one of that name.
     */
    public static synchronized void registerMS(String name, String sql)
    {
        MappedStatement old = registry.put(name, new MappedStatement(name, sql));
        if (old != null)
        {
            // closePS also sets the old instance's ps to null, so a caller still holding it gets a
            // freshly prepared statement on its next getPS.
            old.closePS();
        }
    }

    public static synchronized boolean isRegisteredMS(String name)
    {
        return registry.containsKey(name);
    }

    public static synchronized MappedStatement getRegisteredMS(String name)
    {
        MappedStatement ms = registry.get(name);
        if (ms == null)
        {
            throw new JDataRuntimeException("Mapped statement " + name + " is not registered");
        }
        return ms;
    }

    /** The connection changed: statements are prepared again on next use. */
    static synchronized void connectionChanged()
    {
        for (MappedStatement ms : registry.values())
        {
            ms.closePS();
        }
    }

    public String getName()
    {
        return name;
    }

    public String getSQL()
    {
        return sql;
    }

    public List<String> getParameterNames()
    {
        // Returns a copy, so callers cannot change the order used for binding.
        return new ArrayList<String>(paramNames);
    }

    public boolean hasParameter(String param)
    {
        return paramNames.contains(param);
    }

    public void setInt(String param, int value)
    {
        put(param, Integer.valueOf(value), java.sql.Types.INTEGER);
    }

    public void setInt(String param, Integer value)
    {
        put(param, value, java.sql.Types.INTEGER);
    }

    public void setShort(String param, short value)
    {
        put(param, Short.valueOf(value), java.sql.Types.SMALLINT);
    }

    public void setString(String param, String value)
    {
        put(param, value, java.sql.Types.VARCHAR);
    }

    public void setBigDecimal(String param, BigDecimal value)
    {
        put(param, value, java.sql.Types.NUMERIC);
    }

    public void setDate(String param, java.util.Date value)
    {
        put(param, value == null ? null : new java.sql.Date(value.getTime()), java.sql.Types.DATE);
    }

    /**
     * Sets a value of any type; sqlType is a java.sql.Types code, or 0 to let the value's class
     * decide.
     */
    public void setObject(String param, Object value, int sqlType)
    {
        put(param, value, sqlType);
    }

    public void setObject(String param, Object value)
    {
        put(param, value, 0);
    }

    private void put(String param, Object value, int sqlType)
    {
        if (!paramNames.contains(param))
        {
            // An unknown name fails here, when it is set, rather than later in getPS.
            throw new JDataRuntimeException("Mapped statement " + name + " has no parameter :" + param);
        }
        values.put(param, new Object[] {value, Integer.valueOf(sqlType)});
    }

    public void clearParameters()
    {
        values.clear();
    }

    /**
     * The prepared statement with every parameter bound.
     */
    public synchronized PreparedStatement getPS()
    {
        try
        {
            Connection con = DBConnection.getConnection();
            // Prepares again when nothing is cached, when DBConnection returns a different
            // connection object, or when the driver reports the statement closed.
            if (ps == null || psConnection != con || ps.isClosed())
            {
                ps = con.prepareStatement(jdbcSql);
                psConnection = con;
            }
            // Clears bindings left over from the previous use before binding anew.
            ps.clearParameters();
            for (int i = 0; i < paramNames.size(); i++)
            {
                // Looks up each position by name: for "a = :x or b = :x", paramNames is [x, x], so
                // both ? get the same value.
                Object[] v = values.get(paramNames.get(i));
                if (v == null)
                {
                    // Any parameter never set stops the bind; the prepared statement stays cached
                    // for the next attempt.
                    throw new JDataRuntimeException("Mapped statement " + name + ": parameter :" + paramNames.get(i) + " not set");
                }
                bind(ps, i + 1, v[0], ((Integer) v[1]).intValue());
            }
            return ps;
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Mapped statement " + name + ": " + e.getMessage(), e);
        }
    }

    /**
     * Done with the statement for now: its values are cleared and its open result closed.
     */
    public synchronized void finish()
    {
        // Values are cleared even when nothing was ever prepared.
        values.clear();
        if (ps != null)
        {
            try
            {
                ps.clearParameters();
                if (ps.getResultSet() != null)
                {
                    ps.getResultSet().close();
                }
            }
            catch (SQLException e)
            {
                // If clearing or closing the result fails, the cached statement is dropped so the
                // next getPS prepares a fresh one.
                closePS();
            }
        }
    }

    private synchronized void closePS()
    {
        if (ps != null)
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                // the connection may already be closed
            }
        }
        // These are reset even when close failed, so getPS never reuses that statement.
        ps = null;
        psConnection = null;
    }

    static void bind(PreparedStatement stat, int index, Object value, int sqlType) throws SQLException
    {
        // Only a plain java.util.Date becomes a Timestamp, keeping its time of day; the three
        // java.sql subclasses pass through unchanged.
        if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
                && !(value instanceof java.sql.Timestamp) && !(value instanceof java.sql.Time))
        {
            value = new java.sql.Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof Character)
        {
            value = value.toString();
        }
        if (value == null)
        {
            // setNull needs a type, so a null value set through setObject(param, value), which has
            // type 0, is sent as VARCHAR.
            stat.setNull(index, sqlType == 0 ? java.sql.Types.VARCHAR : sqlType);
        }
        else if (sqlType == 0)
        {
            // Type 0 lets the driver choose the SQL type from the value's class.
            stat.setObject(index, value);
        }
        else
        {
            stat.setObject(index, value, sqlType);
        }
    }

    /**
     * Turns :name parameters into ? placeholders, leaving quoted text and :: casts alone.
     */
    static String parse(String sql, List<String> names)
    {
        // Example: "where a = :id and b = ':x' and c::text = :id" becomes "where a = ? and b =
        // ':x' and c::text = ?", and names gains [id, id].
        StringBuilder out = new StringBuilder();
        int n = sql.length();
        int i = 0;
        while (i < n)
        {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"')
            {
                int end = sql.indexOf(c, i + 1);
                // An unclosed quote copies the rest of the string unchanged and ends the scan.
                end = end < 0 ? n - 1 : end;
                out.append(sql, i, end + 1);
                i = end + 1;
            }
            else if (c == ':' && i + 1 < n && sql.charAt(i + 1) == ':')
            {
                out.append("::");
                i += 2;
            }
            else if (c == ':' && i + 1 < n && Character.isJavaIdentifierStart(sql.charAt(i + 1)))
            {
                int j = i + 1;
                while (j < n && Character.isJavaIdentifierPart(sql.charAt(j)))
                {
                    j++;
                }
                names.add(sql.substring(i + 1, j));
                out.append('?');
                i = j;
            }
            else
            {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    public String toString()
    {
        return name + ": " + sql;
    }
}
