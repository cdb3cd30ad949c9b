/*
 * Maps the supplier table to objects. Each instance wraps one JDataRow for a supplier's code,
 * name, VAT code, currency and agreed rate. One EntityTable, built at class load and keyed on cod,
 * serves every lookup. Accessors read and write the row's columns by name. getCode is an alias of
 * getCod, isnullVatcode exposes a null VAT code that the short getter cannot show, and toString
 * builds a label from the code and the name.
 */
package ie.galrirel.accounts.purchases;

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
 * Table class : supplier
 * A supplier of the purchase ledger: name, VAT code, currency and agreed exchange rate.
 */
public class Supplier implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        // cod is the sole primary key, so findbyPK takes one code string.
        thisTable = new EntityTable("supplier", Supplier.class, pks);
    }

    public Supplier()
    {
        myRow = new JDataRow(thisTable);
        // The new row is flagged as in creation; a row passed to the other constructor keeps its
        // own flag.
        myRow.setInCreation(true);
    }

    public Supplier(JDataRow row)
    {
        myRow = row;
    }

    public static final Supplier findbyPK(String key)
    {
        return (Supplier)thisTable.loadbyPK(key);
    }

    public static Supplier findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Supplier)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getNam()
    {
        return myRow.getString("nam");
    }

    public final void setNam(String value)
    {
        myRow.setString("nam", value);
    }

    public final short getVatcode()
    {
        // A primitive short cannot hold null, so a missing VAT code cannot be told apart here;
        // check isnullVatcode before relying on this value.
        return myRow.getshort("vatcode");
    }

    public final void setVatcode(short value)
    {
        myRow.setshort("vatcode", value);
    }

    public final String getCurrency()
    {
        return myRow.getString("currency");
    }

    public final void setCurrency(String value)
    {
        myRow.setString("currency", value);
    }

    public final BigDecimal getAgreed()
    {
        return myRow.getBigDecimal("agreed");
    }

    public final void setAgreed(BigDecimal value)
    {
        myRow.setBigDecimal("agreed", value);
    }

    /** The supplier's code (as getCod). */
    public final String getCode()
    {
        return getCod();
    }

    public final boolean isnullVatcode()
    {
        // Reads the raw column value, which is the only way here to tell a missing VAT code from a
        // stored number.
        return myRow.getColumnValue("vatcode") == null;
    }

    public String toString()
    {
        // Only the name is trimmed: for cod "S1" and nam "Fuel  " this gives "S1 Fuel", a null
        // name leaves "S1 " with its trailing space, and a null cod shows as "null".
        return getCod() + " " + (getNam() == null ? "" : getNam().trim());
    }

}
