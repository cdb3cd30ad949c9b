/*
 * Wraps one row of the depot table, keyed by the cod column, and each getter and setter maps to
 * one column of that row. The static block builds the shared EntityTable and registers
 * "depot.LIST_ALL", which listAllDepots runs to return every depot ordered by cod.
 * ComboDepot.loadModel turns that list into its entries, so the combo shows depots in code order,
 * and toString supplies each entry's label. New instances start with a row marked in creation,
 * while rows handed in by the framework are wrapped as they are.
 */
package ie.galrirel.accounts.common;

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
 * Table class : depot
 * A depot (location) of the firm; cod is the location number used on documents.
 */
public class Depot implements BusinessObject
{
    /**
     * Shared by all depots and set once by the static block.
     */
    private static EntityTable thisTable = null;
    /**
     * The row every accessor reads and writes.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("depot", Depot.class, pks);
        // Ordering by cod is what gives ComboDepot its code order; position i in the list becomes
        // combo index i.
        MappedStatement.registerMS("depot.LIST_ALL", "select * from depot order by cod");
    }

    public Depot()
    {
        myRow = new JDataRow(thisTable);
        // A new depot is marked in creation until the framework's row says otherwise.
        myRow.setInCreation(true);
    }

    public Depot(JDataRow row)
    {
        // Wraps the given row without copying it.
        myRow = row;
    }

    public static final Depot findbyPK(int key)
    {
        // The int key is boxed to an Integer for the primary key lookup.
        return (Depot)thisTable.loadbyPK(new Integer(key));
    }

    public static Depot findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Depot)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final short getCod()
    {
        // The code is held as a short, so setCod accepts only values from -32768 to 32767.
        return myRow.getshort("cod");
    }

    public final void setCod(short value)
    {
        myRow.setshort("cod", value);
    }

    public final String getName()
    {
        return myRow.getString("name");
    }

    public final void setName(String value)
    {
        myRow.setString("name", value);
    }

    public final String getDescr()
    {
        return myRow.getString("descr");
    }

    public final void setDescr(String value)
    {
        myRow.setString("descr", value);
    }

    public final String getAdd1()
    {
        return myRow.getString("add1");
    }

    public final void setAdd1(String value)
    {
        myRow.setString("add1", value);
    }

    public final String getAdd2()
    {
        return myRow.getString("add2");
    }

    public final void setAdd2(String value)
    {
        myRow.setString("add2", value);
    }

    public final String getAdd3()
    {
        return myRow.getString("add3");
    }

    public final void setAdd3(String value)
    {
        myRow.setString("add3", value);
    }

    public final String getAdd4()
    {
        return myRow.getString("add4");
    }

    public final void setAdd4(String value)
    {
        myRow.setString("add4", value);
    }

    public final String getPhone()
    {
        return myRow.getString("phone");
    }

    public final void setPhone(String value)
    {
        myRow.setString("phone", value);
    }

    public final String getFax()
    {
        return myRow.getString("fax");
    }

    public final void setFax(String value)
    {
        myRow.setString("fax", value);
    }

    public final String getCostCentre()
    {
        return myRow.getString("cost_centre");
    }

    public final void setCostCentre(String value)
    {
        myRow.setString("cost_centre", value);
    }

    public final String getDefaultCash()
    {
        return myRow.getString("default_cash");
    }

    public final void setDefaultCash(String value)
    {
        myRow.setString("default_cash", value);
    }

    public final String getDefaultCashCust()
    {
        return myRow.getString("default_cash_cust");
    }

    public final void setDefaultCashCust(String value)
    {
        myRow.setString("default_cash_cust", value);
    }

    public static List listAllDepots()
    {
        // A null parameter map runs the registered query with no parameters; ComboDepot iterates
        // the result by index, so entries follow this list's order.
        return thisTable.buildList((HashMap)null, "depot.LIST_ALL");
    }

    public String toString()
    {
        // A depot with no description is labelled by its code instead, e.g. cod 3 with descr null
        // shows "3"; an empty description is not null and shows as an empty label.
        return getDescr() == null ? String.valueOf(getCod()) : getDescr();
    }

}
