/*
 * Wraps one row of the line_status table, keyed by the int nsuk, with getters and setters for nsuk
 * and description. The static block builds the EntityTable shared by all instances, and findbyPK
 * boxes its int key for the primary key lookup. New instances start with a row marked in creation,
 * while rows handed in are wrapped as they are.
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
 * Table class : line_status
 * A status a customer order line can be in.
 */
public class LineStatus implements BusinessObject
{
    /**
     * Shared by all line statuses and set once by the static block.
     */
    private static EntityTable thisTable = null;
    /**
     * The row every accessor reads and writes.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        // The nsuk column is the whole primary key.
        thisTable = new EntityTable("line_status", LineStatus.class, pks);
    }

    public LineStatus()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public LineStatus(JDataRow row)
    {
        myRow = row;
    }

    public static final LineStatus findbyPK(int key)
    {
        // The int key is boxed to an Integer for the lookup.
        return (LineStatus)thisTable.loadbyPK(new Integer(key));
    }

    public static LineStatus findbyHashMap(HashMap key, String mappedstatement)
    {
        return (LineStatus)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final void setNsuk(int value)
    {
        myRow.setInt("nsuk", value);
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
        // The text comes from the row, not from the description.
        return myRow.toString();
    }

}
