/*
 * Maps the source table, a set of codes with descriptions, to objects. Each instance wraps one
 * JDataRow. One EntityTable, built at class load and keyed on cod alone, serves lookups for all
 * instances. Getters and setters read and write the row's columns by name, while save, the delete
 * flags and the creation state all pass straight through to the row.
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
 * Table class : source
 * A source of ledger postings (SI sales invoices, PR plant register, PI purchase invoices...).
 */
public class Source implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        // The key array names one column, so findbyPK takes a single code string.
        thisTable = new EntityTable("source", Source.class, pks);
    }

    public Source()
    {
        myRow = new JDataRow(thisTable);
        // Marks the new row as in creation so that isInCreation reports it; the row-taking
        // constructor leaves its row's flag as it is.
        myRow.setInCreation(true);
    }

    public Source(JDataRow row)
    {
        myRow = row;
    }

    public static final Source findbyPK(String key)
    {
        return (Source)thisTable.loadbyPK(key);
    }

    public static Source findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Source)thisTable.loadbyHashMap(key, mappedstatement);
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


    public String toString()
    {
        // Gives the description alone, where the other table classes here show the row's own text;
        // a null description makes this return null.
        return getDescription();
    }

}
