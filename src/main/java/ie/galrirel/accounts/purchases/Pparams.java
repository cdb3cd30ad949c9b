/*
 * Maps the pparams table, keyed on the integer nsuk, to objects that each wrap one JDataRow. One
 * EntityTable, built at class load, serves all lookups. Besides the plain column accessors,
 * getCurrentPeriod reads every row through the table and takes the current_period date of the
 * first one. It wraps that date in a Period and falls back to the present date when no usable date
 * is found.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : pparams
 * The purchase ledger parameters: its current period (row 1).
 */
public class Pparams implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        // The only key column is nsuk, an int, so findbyPK has to box its argument before the
        // lookup.
        thisTable = new EntityTable("pparams", Pparams.class, pks);
    }

    public Pparams()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Pparams(JDataRow row)
    {
        myRow = row;
    }

    public static final Pparams findbyPK(int key)
    {
        // Boxes the int because the table's key lookup takes an object; findbyPK(1) looks up the
        // row whose nsuk is 1.
        return (Pparams)thisTable.loadbyPK(new Integer(key));
    }

    public static Pparams findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Pparams)thisTable.loadbyHashMap(key, mappedstatement);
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

    public boolean equals(Object o)
    {
        return myRow.equals(o);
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
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final void setNsuk(int value)
    {
        myRow.setInt("nsuk", value);
    }

    public final Date getCurrentPeriodDate()
    {
        return myRow.getDate("current_period");
    }

    public final void setCurrentPeriodDate(Date value)
    {
        myRow.setDate("current_period", value);
    }

    /**
     * The purchase ledger's current period; the month of today when none is set.
     */
    public static Period getCurrentPeriod()
    {
        // Takes the first listed row rather than looking one up by nsuk, so the row that counts
        // depends on the order in which listAll returns rows.
        List list = thisTable.listAll();
        if (list != null && !list.isEmpty() && ((Pparams) list.get(0)).getCurrentPeriodDate() != null)
            return new Period(((Pparams) list.get(0)).getCurrentPeriodDate());
        // Reached when the list is null or empty, or when its first row has no current_period; the
        // Period is then built from the current date and time.
        return new Period(new Date());
    }

    public String toString()
    {
        return myRow.toString();
    }

}
