/*
 * Nominal wraps one nominal row keyed on its String cod. A static block builds the shared
 * EntityTable and registers a statement that selects the accounts whose typ is C, ordered by cod.
 * getCashAccounts runs that statement and loads each account into a combo model: the shown text
 * comes from toString and the stored value is the code.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSComboBoxModel;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : nominal
 * A nominal ledger account; typ C marks the cash and bank accounts.
 */
public class Nominal implements BusinessObject
{
    /**
     * Assigned once in the static block; all finders, constructors and getCashAccounts use it.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("nominal", Nominal.class, pks);
        // This name is the one getCashAccounts passes to buildList; rows come in cod order.
        MappedStatement.registerMS("nominal.CASH_ACCOUNTS", "select * from nominal where typ = 'C' order by cod");
    }

    public Nominal()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Nominal(JDataRow row)
    {
        myRow = row;
    }

    public static final Nominal findbyPK(String key)
    {
        // The primary key is the String code, not a number.
        return (Nominal)thisTable.loadbyPK(key);
    }

    public static Nominal findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Nominal)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final String getTyp()
    {
        // getCashAccounts uses typ C to pick out accounts.
        return myRow.getString("typ");
    }

    public final void setTyp(String value)
    {
        myRow.setString("typ", value);
    }

    /** Combo model of the cash and bank accounts, each shadowed by its code. */
    public static DCSComboBoxModel getCashAccounts()
    {
        DCSComboBoxModel model = new DCSComboBoxModel();
        // Each element shows "cod description" and stores cod; for example, account 1200 "Bank"
        // shows "1200 Bank" and stores "1200".
        for (Object o : thisTable.buildList((HashMap)null, "nominal.CASH_ACCOUNTS"))
            model.addElement(o.toString(), ((Nominal)o).getCod());
        return model;
    }

    public String toString()
    {
        // String concatenation turns a null description into the text "null", so the result would
        // read "1200 null".
        return getCod() + " " + getDescription();
    }

}
