/*
 * Maps the pl_payment_type table to objects. Each instance wraps one JDataRow holding a code and a
 * description. One EntityTable, built at class load and keyed on cod, serves every lookup.
 * findBySingleChar tidies its argument and then goes through the same key lookup as findbyPK.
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
 * Table class : pl_payment_type
 * A way of paying suppliers, by its one-letter code.
 */
public class PLPaymentType implements BusinessObject
{
    /**
     * Set once in the static block and shared by all instances, so every finder queries the same
     * table definition.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("pl_payment_type", PLPaymentType.class, pks);
    }

    public PLPaymentType()
    {
        myRow = new JDataRow(thisTable);
        // The new row starts flagged as in creation; rows handed to the other constructor keep
        // their own flag.
        myRow.setInCreation(true);
    }

    public PLPaymentType(JDataRow row)
    {
        myRow = row;
    }

    public static final PLPaymentType findbyPK(String key)
    {
        // The key is passed as given, with no trimming; findBySingleChar is the path that strips
        // surrounding spaces first.
        return (PLPaymentType)thisTable.loadbyPK(key);
    }

    public static PLPaymentType findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PLPaymentType)thisTable.loadbyHashMap(key, mappedstatement);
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

    /** The payment type of this one-letter code. */
    public static PLPaymentType findBySingleChar(String code)
    {
        // Trims before the lookup, so a padded code such as "C " finds the row keyed "C"; a null
        // code is passed on as a null key rather than trimmed.
        return findbyPK(code == null ? null : code.trim());
    }

    public String toString()
    {
        return myRow.toString();
    }

}
