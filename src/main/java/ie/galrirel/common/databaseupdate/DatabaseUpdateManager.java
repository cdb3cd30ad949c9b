/*
 * Brings the database schema up to date by running SQL scripts stored under a script folder chosen
 * by database type. Each script's statement is executed, and then a procedure named after the file
 * is called. updateDatabase applies "version08_N" scripts inside one transaction, from the stored
 * DCSSQLVersion minor up to applicationVersion. runUserProcedure(int) applies "genericN" scripts
 * on a background thread, from the databasebuild row's gen_build_num up to the target, and then
 * records the new number and notifies observers. The int constructor must be used before the
 * generic path, because it creates the databasebuild table and row that buildDao holds.
 */
package ie.galrirel.common.databaseupdate;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSSQLVersion;
import ie.galrirel.common.FileHelper;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.dao.DatabaseBuildDao;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Observers are notified once, after a background generic run has finished and its build number
 * has been saved.
 */
public class DatabaseUpdateManager extends Observable {

    /**
     * Zero means no target version, and updateDatabase then does nothing.
     */
    private int applicationVersion = 0;
    /**
     * Filled by isUpdateNeeded, and updateDatabase reads its minor right after that call.
     */
    private DCSSQLVersion databaseVersion;
    /**
     * Holds the databasebuild row; the no-argument constructor leaves it null, so the
     * generic-build methods need the int constructor.
     */
    private DatabaseBuildDao buildDao;
    private DlgUpdatingDatabaseMessage message;

    public DatabaseUpdateManager() {
    }

    /**
     * The table check must come first, so that reading and inserting the row has a table to work
     * on.
     */
    public DatabaseUpdateManager(int version) {
        setApplicationVersion(version);
        checkBuildTableExists();
        getBuildVersionRow();
    }

    /**
     * For example, with a stored minor of 5 and an application version of 7, it runs
     * version08_6.txt and then version08_7.txt and returns true. It returns false when the version
     * is 0 or already reached, and SQL errors are rethrown unchecked.
     */
    public boolean updateDatabase() {
        boolean success = false;
        if (getApplicationVersion() != 0) {
            if (isUpdateNeeded()) {
                String transaction = "Update Database";
                DBConnection.startTransaction(transaction);
                try {
                    // Starting at minor + 1 skips scripts already applied; databaseVersion was set
                    // by the isUpdateNeeded call above.
                    for (int i = databaseVersion.getMinor() + 1; i <= applicationVersion; i++) {
                        String versionScript = "version08_" + i + ".txt";
                        // 3 is the Informix database type
                        if (DBConnection.getDBType() == 3) {
                            dropProcedure(versionScript);
                        }
                        executeScript(versionScript);
                    }
                    success = true;
                } catch (SQLException rerr) {
                    throw new RuntimeException(rerr);
                } finally {
                    // The success flag is still false if any script threw, so the outcome of the
                    // whole loop decides this call.
                    DBConnection.commitOrRollback(transaction, success);
                }
            } else {
                return false;
            }
        }
        return success;
    }

    /**
     * For example, with type 4 "generic3.txt" gives
     * "/ie/galrirel/common/databaseupdate/script/postgres/generic3.txt"; any type other than 4
     * uses the informix folder.
     */
    private String generatePathForScriptFile(String filename) {
        String databaseType = "informix";
        String scriptPath = "/ie/galrirel/common/databaseupdate/script/";
        switch (DBConnection.getDBType()) {
            case 3:
                databaseType = "informix";
                break;
            case 4:
                databaseType = "postgres";
                break;
            default:
                databaseType = "informix";
                break;
        }
        scriptPath += databaseType + "/" + filename;
        return scriptPath;
    }

    /**
     * The script runs before the call, and the call uses a procedure whose name is taken from this
     * file name.
     */
    public void executeScript(String filename) throws SQLException {
        filename = generatePathForScriptFile(filename);
        runQuery(filename);
        executeProcedure(filename);
    }

    private void executeProcedure(String filename) throws SQLException {
        String runSyntax = "";
        // For example, ".../generic3.txt" becomes "generic3();", run as "execute procedure
        // generic3();" on Informix or "select * from generic3();" on Postgres.
        String procedureName = getProcedureName(filename, "();");

        switch (DBConnection.getDBType()) {
            case 3:
                runSyntax = "execute procedure ";
                break;
            case 4:
                runSyntax = "select * from ";
                break;
            default:
                runSyntax = "execute procedure ";
                break;
        }
        DBConnection.getConnection().prepareStatement(runSyntax + procedureName).execute();
    }

    //Procedure needs to be dropped if it already exists as its not possible to update the stored procedue
    private void dropProcedure(String filename) throws SQLException {
        // For example, "version08_6.txt" gives "version08_6;", so it drops "dropversion08_6;"
        // first and then "version08_6;".
        String procedureName = getProcedureName(filename, ";");
        runDropProcedureQuery("drop" + procedureName);
        runDropProcedureQuery(procedureName);
    }

    /**
     * Errors are only printed, so dropping a procedure that does not exist yet does not stop the
     * update.
     */
    private void runDropProcedureQuery(String procedureName) {
        String dropSyntax = "";
        switch (DBConnection.getDBType()) {
            case 3:
                dropSyntax = "drop procedure ";
                break;
            case 4:
                dropSyntax = "drop function ";
                break;
            default:
                dropSyntax = "drop procedure ";
                break;
        }
        try {
            DBConnection.getConnection().prepareStatement(dropSyntax + procedureName).execute();
        } catch (SQLException serr) {
            System.out.println(serr.getMessage());
        }
    }

    private String getProcedureName(String filename, String replaceString) {
        File filepath = new File(filename);
        String procedureName = filepath.getName();
        procedureName = procedureName.replaceAll(".txt", replaceString);
        return procedureName;
    }

    /**
     * ScriptToQuery turns the script into one prepared statement, which is executed once.
     */
    private void runQuery(String filename) throws SQLException {
        ScriptToQuery stq = new ScriptToQuery(filename);
        PreparedStatement ps = stq.generatePreparedStatement();
        ps.execute();
    }

    /**
     * Unlike executeScript, no procedure is called afterwards.
     */
    public void runUserQuery(String filename) throws SQLException {
        filename = generatePathForScriptFile(filename);
        runQuery(filename);
    }

    /**
     * The cache is cleared after a database update and then checked again against the stored
     * properties version, which is recorded on every call.
     */
    public void runUserProcedure(final int versionNumber) throws SQLException {
        if (buildUpdateRequired(versionNumber)) {
            handleDatabaseUpdate(versionNumber);
            FileHelper.clearCache(); //Every time the database is updated the cache needs to be refreshed.
        }

        //Clears the cache when it was built for an older version.
        if (isUsingOldCache(versionNumber)) {
            FileHelper.clearCache();
        }
    }

    private void handleDatabaseUpdate(final int versionNumber) throws SQLException {
        // The observer is registered before the thread starts, so the notification sent at the end
        // cannot be missed.
        message = new DlgUpdatingDatabaseMessage();
        addObserver(message);
        runUpdateScriptsInAThread(versionNumber);
        message.showMe(true);
    }

    private void runUpdateScriptsInAThread(final int versionNumber) {
        // An SQL failure becomes a RuntimeException that ends this thread, leaving the build
        // number unsaved and the observers unnotified.
        Thread t = new Thread(new Runnable() {
            public void run() {
                handleRunThread(versionNumber);
            }
        });
        t.start();
    }

    private void handleRunThread(int versionNumber) {
        try {
            runThread(versionNumber);
        } catch (SQLException ex) {
            throw new RuntimeException("Failed to update database ", ex);
        }
    }

    /**
     * The build number is saved only after all scripts succeed, and setChanged is required or
     * notifyObservers sends nothing.
     */
    private void runThread(int versionNumber) throws SQLException {
        handleMultipleScripts(versionNumber);
        updateBuildNumber(versionNumber);
        setChanged();
        notifyObservers();
    }

    private void handleMultipleScripts(int versionNumber) throws SQLException {
        // For example, with gen_build_num 2 and a target of 5, it runs generic3, generic4 and
        // generic5 in that order.
        int nextGenericBuildNumber = getBuildDao().getGenBuildNum() + 1;
        for (int i = nextGenericBuildNumber; i <= versionNumber; i++) {
            processRequiredScript(i);
        }
    }

    private void processRequiredScript(int genericVersionNumber) throws SQLException {
        String filename = generateGenericScriptFilename(genericVersionNumber);
        runUserProcedure(filename);
    }

    private String generateGenericScriptFilename(int genericVersionNumber) {
        StringBuilder filename = new StringBuilder("generic");
        filename.append(genericVersionNumber).append(".txt");
        return filename.toString();
    }

    /**
     * On Informix, the existing procedure and its drop companion ("drop" + filename) are handled
     * first, and then the script and procedure are created and called.
     */
    public void runUserProcedure(String filename) throws SQLException {
        String fullFilePath = generatePathForScriptFile(filename);
        // 3 is the Informix database type
        if (DBConnection.getDBType() == 3) {
            dropProcedure(fullFilePath);
            runUserDropProcedure(filename);
        }
        runProcedureQuery(fullFilePath);
    }

    private void runUserDropProcedure(String filename) throws SQLException {
        String fullFilePath = generatePathForScriptFile("drop" + filename);
        try {
            runProcedureQuery(fullFilePath);
        } catch (NullPointerException ex) {
            Logger.getLogger(DatabaseUpdateManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void runProcedureQuery(String fullFilePath) throws SQLException {
        runQuery(fullFilePath);
        executeProcedure(fullFilePath);
    }

    /**
     * Has the side effect of loading databaseVersion from the first listed row, and returns true
     * only when the application version is nonzero and the stored minor is lower.
     */
    public boolean isUpdateNeeded() {
        Boolean update = false;
        List verList = DCSSQLVersion.getET().listAll();
        databaseVersion = (DCSSQLVersion) verList.get(0);

        if (applicationVersion != 0 && databaseVersion != null) {
            if (databaseVersion.getMinor() < applicationVersion) {
                update = true;
            } else {
                return false;
            }
        } else {
            return false;
        }
        return update;
    }

    public int getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(int version) {
        applicationVersion = version;
    }

    /**
     * Any SQLException from the probe query is taken to mean the table is missing; the table is
     * then created in its own transaction and the cache entry for databasebuild is cleared.
     */
    private void checkBuildTableExists() {
        boolean exists = false;
        PreparedStatement stat = null;
        try {
            stat = DBConnection.getConnection().prepareStatement("select count(*) from databasebuild");
            stat.executeQuery();
            exists = true;
        } catch (SQLException ex) {
            exists = false;
        }

        if (!exists) {
            String sql = " create table databasebuild (  id serial,  gen_build_num int,  ver_build_num int,  date_run date  ) ";
            boolean success = false;
            DBConnection.startTransaction("create databasebuild");
            try {
                DBConnection.getConnection().prepareStatement(sql).execute();
                FileHelper.clearcache("databasebuild");
                success = true;
            } catch (SQLException ex) {
                throw new RuntimeException("Failed to create databasebuild table", ex);
            } finally {
                DBConnection.commitOrRollback("create databasebuild", success);
            }
        }
    }

    /**
     * Only the first row is used; with none, it saves a new row with both build numbers 0, so
     * generic scripts start from generic1.
     */
    private void getBuildVersionRow() {
        List<DatabaseBuildDao> daoList = DatabaseBuildDao.getET().listAll();
        DatabaseBuildDao daoRow = new DatabaseBuildDao();
        if (daoList.isEmpty()) {
            daoRow = null;
        } else {
            daoRow = daoList.get(0);
        }

        if (daoRow != null) {
            setBuildDao(daoRow);
        } else {
            daoRow = new DatabaseBuildDao();
            daoRow.setDateRun(new Date());
            daoRow.setGenBuildNum(0);
            daoRow.setVerBuildNum(0);
            try {
                daoRow.save();
            } catch (JDataUserException ex) {
                throw new RuntimeException("Failed to save databaseBuild row ", ex);
            }
            setBuildDao(daoRow);
        }
    }

    private boolean buildUpdateRequired(int buildNumber) throws SQLException {
        // A strict comparison, so a row already at the target number triggers no work.
        return getBuildDao().getGenBuildNum() < buildNumber;
    }

    /**
     * Only gen_build_num and the run date change, and ver_build_num is left as stored.
     */
    private void updateBuildNumber(int buildNumber) {
        getBuildDao().setDateRun(new Date());
        getBuildDao().setGenBuildNum(buildNumber);
        try {
            getBuildDao().save();
        } catch (JDataUserException jerr) {
            throw new RuntimeException("Failed to update databasebuild table ", jerr);
        }
    }

    public DatabaseBuildDao getBuildDao() {
        return buildDao;
    }

    public void setBuildDao(DatabaseBuildDao buildDao) {
        this.buildDao = buildDao;
    }

    /**
     * For example, a stored value of 4 with a version of 5 saves 5 and returns true, while a
     * stored value of 5 returns false. Any exception, including a failed reload, returns false and
     * keeps the cache.
     */
    private boolean isUsingOldCache(int versionNumber) {
        try {
            ApplicationProperties.reload();
            Integer genericBuildVersion = ApplicationProperties.GENERIC_BUILD_VERSION.getValue();
            if (genericBuildVersion == null || genericBuildVersion < versionNumber) {
                //Cache contains an older version number than this release requires, therefore it must be cleared.
                ApplicationProperties.GENERIC_BUILD_VERSION.setValue(versionNumber);
                ApplicationProperties.saveProperties();
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
