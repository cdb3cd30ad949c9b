/*
 * Wraps one row of the foreign_exchange table, keyed by the string currency code cod, with getters
 * and setters for the description and rate columns. ConvertToHome and ConvertToForeign look a
 * currency up through findbyPK and use its getRate whenever no agreed rate is given. The static
 * block builds the shared EntityTable, and new instances start with a row marked in creation.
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
 * Table class : foreign_exchange
 * A currency and its rate: how many units of it buy one unit of the home currency.
 */
public class ForeignExchange implements BusinessObject
{
    /**
     * Shared by all currencies and set once by the static block.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // The currency code is the whole primary key.
        String[] pks = {"cod"};
        thisTable = new EntityTable("foreign_exchange", ForeignExchange.class, pks);
    }

    public ForeignExchange()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public ForeignExchange(JDataRow row)
    {
        myRow = row;
    }

    public static final ForeignExchange findbyPK(String key)
    {
        // The code is passed to the lookup unchanged, so it must match the stored code as written.
        return (ForeignExchange)thisTable.loadbyPK(key);
    }

    public static ForeignExchange findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ForeignExchange)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality is delegated to the wrapped row.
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

    public final BigDecimal getRate()
    {
        // The rate is read as a BigDecimal; ConvertToHome divides by it and ConvertToForeign
        // multiplies by it, so rate 1.5 turns 30 foreign into 20 home and 20 home into 30 foreign.
        // ConvertToHome leaves the amount unconverted when this is null or zero.
        return myRow.getBigDecimal("rate");
    }

    public final void setRate(BigDecimal value)
    {
        myRow.setBigDecimal("rate", value);
    }


    public String toString()
    {
        // The text comes from the row, not from the code or description.
        return myRow.toString();
    }

}
