/*
 * Wraps one row of the databasebuild table, which holds a generic build number, a version build
 * number and a run date, with each accessor reading or writing a named column of the held
 * JDataRow. One EntityTable is created when the class loads, keyed on id, and backs every instance
 * and both finders, which cast what it loads to this class. Unlike the other DAOs here it has no
 * setRow, cancel or virtualSave, and save passes the row straight to myRow.save with no
 * readyToSave step.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * Table class : databasebuild
 * The generic build number and version build number the database was last brought to.
 */
public class DatabaseBuildDao implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"id"};
        thisTable = new EntityTable("databasebuild", DatabaseBuildDao.class, pks);
    }

    public DatabaseBuildDao()
    {
        myRow = new JDataRow(thisTable);
        // New rows are flagged in creation; rows passed to the other constructor are stored as
        // given, with no flag set.
        myRow.setInCreation(true);
    }

    public DatabaseBuildDao(JDataRow row)
    {
        myRow = row;
    }

    public static final DatabaseBuildDao findbyPK(Integer key)
    {
        return (DatabaseBuildDao)thisTable.loadbyPK(key);
    }

    /**
     * The mappedstatement argument must name SQL already registered with MappedStatement; this
     * class registers none of its own.
     */
    public static DatabaseBuildDao findbyHashMap(HashMap key, String mappedstatement)
    {
        return (DatabaseBuildDao)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final void unDelete()
    {
        myRow.unDelete();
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

    public void revert()
    {
        myRow.revert();
    }

    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final int getGenBuildNum()
    {
        return myRow.getInt("gen_build_num");
    }

    public final void setGenBuildNum(int genBuildNum)
    {
        myRow.setInt("gen_build_num", genBuildNum);
    }

    public final int getVerBuildNum()
    {
        return myRow.getInt("ver_build_num");
    }

    public final void setVerBuildNum(int verBuildNum)
    {
        myRow.setInt("ver_build_num", verBuildNum);
    }

    public final Date getDateRun()
    {
        return myRow.getDate("date_run");
    }

    public final void setDateRun(Date dateRun)
    {
        myRow.setDate("date_run", dateRun);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final void save() throws JDataUserException
    {
        // No validation runs before the write, so whatever values the setters left in the row are
        // what get saved.
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
