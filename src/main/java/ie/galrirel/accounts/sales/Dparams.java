/*
 * Wraps the single parameters row of the dparams table, keyed on id, as a BusinessObject whose
 * reads and writes all go through one JDataRow. The static EntityTable is shared by every
 * instance; the no-argument constructor starts a row marked in creation, and the other wraps a row
 * already loaded. Callers reach the current ledger period through findbyPK(null).getPeriod_(),
 * which loads row 1 and turns its period_ date into a Period.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import ie.galrirel.common.Period;

import java.util.Date;
import java.util.HashMap;

/**
 * Table class : dparams
 */
public class Dparams implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"id"};
        // The static block runs when the class loads, so the table exists before any constructor
        // or finder uses it.
        thisTable = new EntityTable("dparams", Dparams.class, pks);
    }

    // ****************************** Constructors of Dparams  BEGIN *************************
    public Dparams()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Dparams(JDataRow row)
    {
        myRow = row;
    }
    // ****************************** Constructors of Dparams  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static Dparams findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Dparams)thisTable.loadbyHashMap(key, mappedstatement);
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

    public void setRow(JDataRow row)
    {
        myRow = row;
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public int hashCode()
    {
        return myRow.hashCode();
    }

    public void revert()
    {
        myRow.revert();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        myRow.save();
        // Cleared only after myRow.save() returns, so a save that throws JDataUserException leaves
        // the row still marked in creation.
        myRow.setInCreation(false);
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************

    /**
       Getter method for the attribute with database column name: id
    */
    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final void setId(int id)
    {
        myRow.setInt("id", id);
    }


    /**
     * The setter takes a plain Date, while getPeriod_ returns a Period built from the stored date.
     */
    public final void setPeriod_(Date period)
    {
        myRow.setDate("period_", period);
    }
    // ****************************** Table Columns END ********************************************


    /**
     * The parameters row (there is one); a null key reads row 1
     */
    public static final Dparams findbyPK(Integer key)
    {
        // A null key is read as id 1, so findbyPK(null) and findbyPK(1) load the same row.
        return (Dparams)thisTable.loadbyPK(key == null ? new Integer(1) : key);
    }

    /**
     * The current ledger period
     */
    public Period getPeriod_()
    {
        return new Period(getRow().getDate("period_"));
    }
}
