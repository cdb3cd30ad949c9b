package ie.galrirel;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSSQLVersion;
import ie.galrirel.common.FileHelper;
import ie.galrirel.common.databaseupdate.DatabaseUpdateManager;
import ie.torletec.hire.SAccess;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The start: reads the settings (planthire.ini, or the file named by -Dplanthire.ini), connects
 * to the database, brings it to the program's version, logs an operator in and shows the master
 * frame.
 */
public class Main
{
    /** The program's version: the version08_N scripts run up to this N. */
    public static final int APPLICATION_VERSION = 8;
    /** The generic scripts genericN run up to this N. */
    public static final int GENERIC_VERSION = 1;

    private Main()
    {
    }

    public static void main(String[] args) throws Exception
    {
        // The database is brought up to date before the login dialog, so the operator and depot
        // tables that login reads are current.
        Configuration.retrieve();
        DBConnection.connect();
        prepareDatabase();
        // The one-element array carries the dialog out of the Runnable. invokeAndWait returns only
        // after run has finished, so dlg[0] is set by the check below. It must not be called from
        // the event thread itself.
        final DlgLogin[] dlg = new DlgLogin[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                dlg[0] = new DlgLogin();
                dlg[0].setVisible(true);
            }
        });
        if (!dlg[0].isLoggedIn())
        {
            // The connection is closed before exiting when the login is not completed.
            DBConnection.close();
            System.exit(0);
        }
        showMasterFrame();
    }

    /**
     * Makes the version table and its row when missing, runs the version scripts the database
     * has not had yet and then the generic scripts.
     */
    public static void prepareDatabase() throws SQLException, JDataUserException
    {
        // Must come first: the update below and the read of the version row both need the table
        // and its single row.
        makeVersionTable();
        DatabaseUpdateManager manager = new DatabaseUpdateManager(APPLICATION_VERSION);
        if (manager.updateDatabase())
        {
            FileHelper.clearCache();
            // The table holds the one row made by makeVersionTable, so get(0) is that row.
            DCSSQLVersion version = (DCSSQLVersion) DCSSQLVersion.getET().listAll().get(0);
            version.setMinor(APPLICATION_VERSION);
            version.save();
        }
        // The generic scripts run on every start, whether or not a version update ran.
        manager.runUserProcedure(GENERIC_VERSION);
    }

    private static void makeVersionTable() throws SQLException, JDataUserException
    {
        Statement st = DBConnection.getConnection().createStatement();
        try
        {
            st.execute(DCSSQLVersion.CREATE_TABLE);
        }
        finally
        {
            // Closed in finally, so the statement is released even when the create fails.
            st.close();
        }
        FileHelper.clearcache("dcssqlversion");
        if (DCSSQLVersion.getET().listAll().isEmpty())
        {
            DCSSQLVersion version = new DCSSQLVersion();
            // A new database starts at minor 0. prepareDatabase raises it to APPLICATION_VERSION
            // once an update has run.
            version.setMajor(APPLICATION_VERSION);
            version.setMinor(0);
            version.save();
        }
    }

    /**
     * Logs the operator in at the depot of the settings (key depot, default 1) on today's date.
     * Throws JDataUserException when the code or password is wrong.
     */
    public static Operator login(int operatorCode, String password) throws JDataUserException
    {
        Operator operator;
        try
        {
            operator = Operator.findbyPK(operatorCode);
        }
        catch (JDataNotFoundException e)
        {
            // Unknown operator and wrong password give the same message, so the message never says
            // which one failed.
            throw new JDataUserException("Unknown operator or wrong password");
        }
        // The stored password is trimmed but the typed one is not, and null counts as empty on
        // both sides. A stored "abc  " matches a typed "abc"; a typed "abc " does not.
        String pswd = operator.getPswd() == null ? "" : operator.getPswd().trim();
        if (!pswd.equals(password == null ? "" : password))
        {
            throw new JDataUserException("Unknown operator or wrong password");
        }
        String depotSetting = Configuration.retrieve().getValue("depot");
        // A missing or blank setting means depot 1, and " 3 " gives 3. Any other non-number throws
        // NumberFormatException.
        int depotCode = depotSetting == null || depotSetting.trim().length() == 0 ? 1 : Integer.parseInt(depotSetting.trim());
        Depot depot;
        try
        {
            depot = Depot.findbyPK(depotCode);
        }
        catch (JDataNotFoundException e)
        {
            throw new JDataUserException("Depot " + depotCode + " not found");
        }
        // The session is set only after the operator, password and depot have all passed.
        SystemInfo.setOperator(operator);
        SystemInfo.setDepot(depot);
        SystemInfo.setOperatingDate(new Date());
        return operator;
    }

    /**
     * Makes and shows the master frame on the event thread; its title names the products this
     * installation has (table saccess).
     */
    public static MasterFrame showMasterFrame() throws Exception
    {
        // Built off the event thread, one part per saccess row in listAll order. A row with
        // product A and package B adds " - A (B)"; a null product adds " - ".
        final StringBuilder title = new StringBuilder("Plant Hire");
        List products = SAccess.getET().listAll();
        for (Object o : products)
        {
            SAccess access = (SAccess) o;
            title.append(" - ").append(access.getProduct() == null ? "" : access.getProduct().trim());
            if (!access.isnullPackage())
            {
                title.append(" (").append(access.getPackage().trim()).append(")");
            }
        }
        // Read here and captured final for the Runnable. With no operator the title shows only the
        // products.
        final Operator op = SystemInfo.getOperator();
        final MasterFrame[] frame = new MasterFrame[1];
        // invokeAndWait builds the frame on the event thread and returns only afterwards, so
        // frame[0] is set on return. It must not be called from the event thread.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame[0] = new MasterFrame();
                frame[0].setTitle(title + (op == null ? "" : " - " + (op.getUsername() == null ? "" : op.getUsername().trim())
                        + " - " + Helper.formatUKDate(SystemInfo.getOperatingDate())));
                frame[0].setVisible(true);
            }
        });
        return frame[0];
    }
}
