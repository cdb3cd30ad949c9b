/*
 * Wraps one row of the seqno table, a named counter keyed by the text column cod whose next_seq is
 * the number to hand out next. Sequences.getNext reads and moves these same rows in a single
 * upsert statement. A missing counter is created so that the call returns 1 and stores 2.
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
 * Table class : seqno
 * A named document number counter: next_seq is the next number to hand out.
 */
public class Seqno implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Unlike the int-keyed tables, the primary key is the text column cod, so findbyPK takes the
     * String as it is.
     */
    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("seqno", Seqno.class, pks);
    }

    public Seqno()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Seqno(JDataRow row)
    {
        myRow = row;
    }

    public static final Seqno findbyPK(String key)
    {
        return (Seqno)thisTable.loadbyPK(key);
    }

    public static Seqno findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Seqno)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getNextSeq()
    {
        return myRow.getInt("next_seq");
    }

    /**
     * A value written here and saved becomes the number the next Sequences.getNext call for this
     * cod returns, since that call adds one and returns the old value. For example, a stored 5
     * gives 5 and leaves 6.
     */
    public final void setNextSeq(int value)
    {
        myRow.setInt("next_seq", value);
    }


    public String toString()
    {
        return myRow.toString();
    }

}
