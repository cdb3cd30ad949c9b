/*
 * Wraps one row of the note table, keyed by nsuk, holding a single text column. A note can be
 * loaded through the static findbyPK, or through the Integer constructor, which falls back to a
 * new empty row when the lookup throws JDataNotFoundException. No setter exists for nsuk, so the
 * key is taken from a row that is loaded or handed in. The static block builds the EntityTable
 * shared by all notes.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.JDataNotFoundException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : note
 * A free text note; documents keep the note's nsuk.
 */
public class Note implements BusinessObject
{
    /**
     * Shared by all notes and set once by the static block.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("note", Note.class, pks);
    }

    public Note()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Note(JDataRow row)
    {
        myRow = row;
    }

    public static final Note findbyPK(int key)
    {
        // The int key is boxed to an Integer for the lookup.
        return (Note)thisTable.loadbyPK(new Integer(key));
    }

    /**
     * The note of this number; a number with no note gives an empty note (not saved).
     */
    public Note(Integer nsuk)
    {
        try
        {
            // This object takes over the loaded note's row, so both share one row.
            myRow = ((Note)thisTable.loadbyPK(nsuk)).getRow();
        }
        catch (JDataNotFoundException e)
        {
            // A missing note becomes a new row marked in creation, which save would then write.
            myRow = new JDataRow(thisTable);
            myRow.setInCreation(true);
            // The text starts as an empty string, so getText on a missing note returns "".
            setText("");
        }
    }

    public static Note findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Note)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getText()
    {
        return myRow.getString("text");
    }

    public final void setText(String value)
    {
        myRow.setString("text", value);
    }


    public String toString()
    {
        // The text comes from the row, not from the note's text column.
        return myRow.toString();
    }

}
