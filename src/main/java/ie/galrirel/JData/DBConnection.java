package ie.galrirel.JData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The program's one database connection, and its transactions.
 * Transactions are named and nest: the outermost commitOrRollback commits, unless that or any
 * inner one reported failure, in which case the whole transaction rolls back.
 * Database types: 3 Informix, 4 PostgreSQL (the only one this build connects to).
 */
public class DBConnection
{
    public static final int INFORMIX = 3;
    public static final int POSTGRES = 4;

    private static Connection connection = null;
    private static int dbType = POSTGRES;
    private static boolean businessLogic = false;
    private static final List<String> transactions = new ArrayList<String>();
    private static boolean rollbackOnly = false;
    private static final List<Runnable> undoOnRollback = new ArrayList<Runnable>();

    private DBConnection()
    {
    }

    /**
     * Connects to the database: closes any earlier connection first.
     */
    public static synchronized void connect(int type, String host, int port, String database, String user, String password)
    {
        // Checked before close(), so asking for an unsupported type leaves the current connection
        // open.
        if (type != POSTGRES)
        {
            throw new JDataRuntimeException("Database type " + type + " is not supported");
        }
        // The old connection is gone before the new one is tried, so a failed connect leaves the
        // program unconnected.
        close();
        try
        {
            String url = "jdbc:postgresql://" + host + ":" + port + "/" + database;
            connection = DriverManager.getConnection(url, user, password);
            // Outside a transaction every statement commits on its own; startTransaction turns
            // this off.
            connection.setAutoCommit(true);
            // the driver asks for ISO dates when it connects, which puts the month first; the
            // screens put dates in their SQL day first (Helper.formatUKDate)
            try (Statement st = connection.createStatement())
            {
                st.execute("set datestyle = 'ISO, DMY'");
            }
            dbType = type;
            // A new connection starts with no open transaction. Statements prepared on the old
            // connection and rows cached from it are dropped.
            transactions.clear();
            rollbackOnly = false;
            MappedStatement.connectionChanged();
            EntityTable.clearAllCaches();
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot connect to " + database + " on " + host + ":" + port, e);
        }
    }

    /**
     * Connects with the settings of the settings file (db.host, db.port, db.name, db.user,
     * db.password, db.type).
     */
    public static void connect()
    {
        Configuration c = Configuration.retrieve();
        // A non-numeric db.type or db.port throws NumberFormatException here, not
        // JDataRuntimeException.
        connect(Integer.parseInt(setting(c, "type", "4")), setting(c, "host", "127.0.0.1"),
                Integer.parseInt(setting(c, "port", "5432")), setting(c, "name", "planthire"),
                setting(c, "user", "planthire"), setting(c, "password", "planthire"));
    }

    /**
     * Connects as the given user to the given database on the given host; port and password
     * come from the settings file.
     */
    public static void newConnection(String host, String user, String database)
    {
        Configuration c = Configuration.retrieve();
        connect(POSTGRES, host, Integer.parseInt(setting(c, "port", "5432")), database, user,
                setting(c, "password", "planthire"));
    }

    private static String setting(Configuration c, String key, String dflt)
    {
        String v = c.getValue("db", key);
        // Blank settings count as missing. getValue(section, key) gives "" for a missing key, so
        // the length test is what picks the default.
        return v == null || v.trim().length() == 0 ? dflt : v.trim();
    }

    public static synchronized void close()
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (SQLException e)
            {
                // already gone
            }
            connection = null;
            MappedStatement.connectionChanged();
        }
    }

    public static Connection getConnection()
    {
        if (connection == null)
        {
            throw new JDataRuntimeException("Not connected to a database");
        }
        return connection;
    }

    public static boolean isConnected()
    {
        try
        {
            return connection != null && !connection.isClosed();
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    public static int getDBType()
    {
        return dbType;
    }

    /**
     * True when running as server-side business logic without a user interface.
     */
    public static boolean isBusinessLogic()
    {
        return businessLogic;
    }

    public static void setBusinessLogic(boolean flag)
    {
        businessLogic = flag;
    }

    /** Run, latest first, when the transaction in progress rolls back. */
    static synchronized void onRollback(Runnable undo)
    {
        // Put at the front so that, on rollback, the last change is undone first.
        undoOnRollback.add(0, undo);
    }

    public static synchronized boolean isInTransaction()
    {
        return !transactions.isEmpty();
    }

    /**
     * Starts the named transaction; inside another one it joins it.
     */
    public static synchronized void startTransaction(String name)
    {
        try
        {
            // Only the outermost start opens a database transaction and forgets an earlier
            // failure; inner starts only push their name.
            if (transactions.isEmpty())
            {
                getConnection().setAutoCommit(false);
                rollbackOnly = false;
            }
            transactions.add(name);
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot start transaction " + name, e);
        }
    }

    /**
     * Ends the named transaction. A failure marks the whole transaction for rollback; the
     * outermost end commits or rolls back.
     */
    public static synchronized void commitOrRollback(String name, boolean success)
    {
        // The innermost of equal names is ended. With [A, B, A], ending A removes only the last A.
        int at = transactions.lastIndexOf(name);
        if (at < 0)
        {
            throw new JDataRuntimeException("Transaction " + name + " was not started");
        }
        // The failure is recorded for the whole transaction, even when this is an inner end.
        if (!success)
        {
            rollbackOnly = true;
        }
        // Inner transactions not ended before this one end with it.
        while (transactions.size() > at)
        {
            transactions.remove(transactions.size() - 1);
        }
        // An inner end touches nothing in the database; only the end of the outermost name commits
        // or rolls back.
        if (!transactions.isEmpty())
        {
            return;
        }
        try
        {
            if (rollbackOnly)
            {
                // Example: start A, start B, end B failed, end A succeeded; A rolls back and this
                // warning says why.
                if (success)
                {
                    Logger.getLogger(DBConnection.class.getName()).warning("Transaction " + name
                            + " rolled back: a transaction inside it failed");
                }
                getConnection().rollback();
            }
            else
            {
                getConnection().commit();
            }
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot end transaction " + name, e);
        }
        finally
        {
            // Read before the flag is reset, so the cache clearing and undo steps below still see
            // that the transaction rolled back.
            boolean rolledBack = rollbackOnly;
            rollbackOnly = false;
            try
            {
                // Autocommit is restored even if commit or rollback threw, so later statements are
                // not left in an open transaction.
                connection.setAutoCommit(true);
            }
            catch (SQLException e)
            {
                // connection lost
            }
            if (rolledBack)
            {
                // Cached rows may hold values that were rolled back.
                EntityTable.clearAllCaches();
                // Undo steps run after the caches are cleared, and only on rollback.
                for (Runnable undo : undoOnRollback)
                {
                    undo.run();
                }
            }
            // Cleared after a commit too, so undo steps never carry over into the next
            // transaction.
            undoOnRollback.clear();
        }
    }
}
