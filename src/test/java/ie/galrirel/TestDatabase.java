package ie.galrirel;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.sql.SQLException;

/**
 * Connects the data layer to the tests' database (planthire_test, or the one named by the system
 * property planthire.test.db) and brings it to the whole schema through the start's own path
 * (Main.prepareDatabase), then logs the default operator (code 1, password admin) in.
 * Every version script is run again on the first connect of a test run.
 * Call it from @BeforeAll; it does the update once a run and reconnects if another test
 * connected elsewhere.
 */
public final class TestDatabase
{
    /**
     * Static, so the update runs once per JVM and test run.
     */
    private static boolean prepared = false;

    private TestDatabase()
    {
    }

    public static String databaseName()
    {
        return System.getProperty("planthire.test.db", "planthire_test");
    }

    public static synchronized void connect()
    {
        try
        {
            // The catalog check catches a test such as MainTest that switched the connection to
            // another database.
            if (prepared && DBConnection.isConnected() && databaseName().equals(DBConnection.getConnection().getCatalog()))
            {
                return;
            }
            Configuration c = Configuration.retrieve();
            // Both values must be set before connect reads them.
            c.setValue("db.name", databaseName());
            c.setValue("app.properties", "target/test-application.properties");
            DBConnection.connect();
            if (!prepared)
            {
                // The version scripts only add what is missing, so the tests run them all each
                // time: a script changed since the last run is applied as well.
                Helper.executeUpdate("do $$ begin if exists (select 1 from pg_tables where tablename = 'dcssqlversion') then "
                        + "update dcssqlversion set minor = 0; end if; end $$");
                Main.prepareDatabase();
                // Set only after the update succeeds, so a failed update is retried on the next
                // connect.
                prepared = true;
            }
            // Logs in on every call, restoring the default operator even when nothing was
            // prepared.
            Main.login(1, "admin");
        }
        catch (SQLException e)
        {
            // Wrapped unchecked so @BeforeAll callers need no throws clause. RuntimeExceptions
            // pass through unchanged.
            throw new RuntimeException(e);
        }
        catch (Exception e)
        {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
