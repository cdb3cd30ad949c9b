/*
 * Wraps one row of the dcssqlversion table. Each getter and setter reads or writes a named column
 * of the JDataRow it holds, and save and delete go to that row. A static EntityTable is built once
 * and shared by every instance; it does the lookups by key or by map. The no-argument constructor
 * starts a fresh row marked as in creation, while the row constructor wraps a row as it is given.
 */
package ie.galrirel.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : dcssqlversion
 * The schema version of the database: major 8, minor = the last version08_N script run.
 */
public class DCSSQLVersion implements BusinessObject
{
    /** The statement that makes the table when it is missing. */
    public static final String CREATE_TABLE = "create table if not exists dcssqlversion ( id serial primary key, major integer not null default 8, minor integer not null default 0 )";

    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Runs once when the class loads, so every finder and constructor sees thisTable set. The only
     * key column is "id", the serial column of CREATE_TABLE.
     */
    static
    {
        String[] pks = {"id"};
        thisTable = new EntityTable("dcssqlversion", DCSSQLVersion.class, pks);
    }

    public DCSSQLVersion()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public DCSSQLVersion(JDataRow row)
    {
        myRow = row;
    }

    /**
     * The shared table's result is cast to DCSSQLVersion, so any other object type would throw
     * ClassCastException.
     */
    public static final DCSSQLVersion findbyPK(Integer key)
    {
        return (DCSSQLVersion)thisTable.loadbyPK(key);
    }

    public static DCSSQLVersion findbyHashMap(HashMap key, String mappedstatement)
    {
        return (DCSSQLVersion)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final int getMajor()
    {
        return myRow.getInt("major");
    }

    public final void setMajor(int major)
    {
        myRow.setInt("major", major);
    }

    public final int getMinor()
    {
        return myRow.getInt("minor");
    }

    public final void setMinor(int minor)
    {
        myRow.setInt("minor", minor);
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
