/*
 * Checks a first start against a brand-new PostgreSQL database. It drops and recreates a dedicated
 * database through the server's postgres database, points the configuration at it and runs the
 * start's database preparation. It then checks the stored version rows, that a repeat update does
 * nothing, the login and the master frame's menus. Afterwards the connection is closed, the
 * database dropped and the shared test database reconnected, so test classes that run later find
 * the usual connection.
 */
package ie.galrirel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSSQLVersion;
import ie.torletec.dao.DatabaseBuildDao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J01: a new empty database is brought to the program's version by the start, the default
 * operator logs in and the master frame comes up with the menu of every area.
 */
public class MainTest
{
    private static final String DB = "planthire_j01";

    private static void admin(String sql) throws Exception
    {
        Configuration c = Configuration.retrieve();
        // Connects to the postgres maintenance database rather than the test one, since a database
        // cannot be created or dropped from a connection to itself.
        String url = "jdbc:postgresql://" + c.getValue("db", "host") + ":" + c.getValue("db", "port") + "/postgres";
        try (Connection con = DriverManager.getConnection(url, c.getValue("db", "user"), c.getValue("db", "password"));
             Statement st = con.createStatement())
        {
            st.execute(sql);
        }
    }

    @AfterAll
    static void dropDatabase() throws Exception
    {
        // The data layer's connection to the database must be closed first, because PostgreSQL
        // will not drop a database that still has connections.
        DBConnection.close();
        admin("drop database if exists " + DB);
        TestDatabase.connect();
    }

    @Test
    void newDatabaseIsBroughtToVersionAndMasterFrameOpens() throws Exception
    {
        DBConnection.close();
        admin("drop database if exists " + DB);
        admin("create database " + DB);
        Configuration.retrieve().setValue("db.name", DB);
        DBConnection.connect();

        Main.prepareDatabase();

        DCSSQLVersion version = (DCSSQLVersion) DCSSQLVersion.getET().listAll().get(0);
        assertEquals(Main.APPLICATION_VERSION, version.getMinor());
        DatabaseBuildDao build = (DatabaseBuildDao) DatabaseBuildDao.getET().listAll().get(0);
        assertEquals(Main.GENERIC_VERSION, build.getGenBuildNum());
        // a second start finds nothing to do
        assertTrue(!new ie.galrirel.common.databaseupdate.DatabaseUpdateManager(Main.APPLICATION_VERSION).updateDatabase());

        assertThrows(JDataUserException.class, () -> Main.login(1, "wrong"));
        Main.login(1, "admin");
        assertEquals(1, SystemInfo.getOperator().getCod());
        assertEquals(1, SystemInfo.getDepot().getCod());

        final MasterFrame frame = Main.showMasterFrame();
        final List<String> menus = new ArrayList<String>();
        // Swing components are read and disposed on the event dispatch thread; invokeAndWait
        // blocks until that is done, so menus is filled before the checks below.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(frame.isVisible());
            JMenuBar bar = frame.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++)
            {
                menus.add(bar.getMenu(i).getText());
            }
            frame.dispose();
        });
        assertTrue(frame == ie.galrirel.JData.Helper.getMasterFrame());
        assertTrue(menus.containsAll(List.of("Operators & Stock", "Sales", "Hire", "Workshop", "Documents")), menus.toString());
    }
}
