/*
 * Maps the reserved_account table to objects. Each instance wraps one JDataRow and reads or writes
 * its cod and nominal columns through that row. A single EntityTable, built when the class loads
 * and shared by all instances, handles lookups by key or by named statement. getReservedAccount
 * chains the key lookup with the nominal getter, turning a purpose code into the nominal account
 * code set aside for it.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : reserved_account
 * The nominal account set aside for a purpose (purchase_suspense, ...).
 */
public class ReservedAccount implements BusinessObject
{
    /**
     * Set once in the static block and shared by every instance; findbyPK, findbyHashMap and getET
     * all go through it.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("reserved_account", ReservedAccount.class, pks);
    }

    public ReservedAccount()
    {
        myRow = new JDataRow(thisTable);
        // A fresh row is flagged as in creation, which isInCreation then reports; the row-taking
        // constructor keeps whatever flag its row already has.
        myRow.setInCreation(true);
    }

    public ReservedAccount(JDataRow row)
    {
        myRow = row;
    }

    public static final ReservedAccount findbyPK(String key)
    {
        return (ReservedAccount)thisTable.loadbyPK(key);
    }

    public static ReservedAccount findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ReservedAccount)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String value)
    {
        myRow.setString("cod", value);
    }

    public final String getNominal()
    {
        return myRow.getString("nominal");
    }

    public final void setNominal(String value)
    {
        myRow.setString("nominal", value);
    }

    /** The nominal account code reserved for this purpose. */
    public static String getReservedAccount(String purpose)
    {
        // The purpose is used directly as the cod key, so it must match a stored code exactly; if
        // findbyPK yields null, the getNominal call throws NullPointerException.
        return findbyPK(purpose).getNominal();
    }

    public String toString()
    {
        return myRow.toString();
    }

}
