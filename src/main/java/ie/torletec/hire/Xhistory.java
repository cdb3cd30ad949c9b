/*
 * Wraps one xhistory row, keyed on nsuk, as a business object. It holds plant code (pdesc), number
 * (reg), asset register, date, type, quantity, note and cost. Each accessor reads or writes the
 * named column of the held JDataRow, and save, revert and the delete flags pass straight to the
 * row. The static block builds the EntityTable that all instances and finders share. A new object
 * starts a fresh row flagged as in creation, while the JDataRow constructor wraps a row the table
 * has already loaded. Numeric columns have both primitive and boxed setters, so callers holding
 * either form can write them.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * Table class : xhistory
 */
public class Xhistory implements BusinessObject
{
    /**
     * Set once in the static block and shared by every instance and by both static finders.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        // nsuk is the only key column, so findbyPK takes one Integer.
        thisTable = new EntityTable("xhistory", Xhistory.class, pks);
    }

    public Xhistory()
    {
        myRow = new JDataRow(thisTable);
        // Flags the row as not yet stored; the JDataRow constructor leaves this flag alone.
        myRow.setInCreation(true);
        initialise();
    }

    public Xhistory(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    /**
     * Loads one history row by its nsuk and casts the table's result to this class.
     */
    public static final Xhistory findbyPK(Integer key)
    {
        return (Xhistory)thisTable.loadbyPK(key);
    }

    /**
     * The named mapped statement decides which row is loaded; its parameter names must match the
     * HashMap keys.
     */
    public static Xhistory findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Xhistory)thisTable.loadbyHashMap(key, mappedstatement);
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

    public void setRow(JDataRow row)
    {
        myRow = row;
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

    public void revert()
    {
        myRow.revert();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    /**
     * The key has no setter here, so it comes only from the row.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final String getReg()
    {
        return myRow.getString("reg");
    }

    public final void setReg(String value)
    {
        myRow.setString("reg", value);
    }

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    /**
     * typ is a short column, read with the lower-case getshort.
     */
    public final short getTyp()
    {
        return myRow.getshort("typ");
    }

    public final void setTyp(short value)
    {
        myRow.setshort("typ", value);
    }

    /**
     * The Short overload goes through setShort; the primitive one uses setshort.
     */
    public final void setTyp(Short value)
    {
        myRow.setShort("typ", value);
    }

    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int value)
    {
        myRow.setInt("qty", value);
    }

    public final void setQty(Integer value)
    {
        myRow.setInteger("qty", value);
    }

    public final String getNote()
    {
        return myRow.getString("note");
    }

    public final void setNote(String value)
    {
        myRow.setString("note", value);
    }

    /**
     * pcost is held as a whole int, not a decimal, unlike money columns elsewhere that use
     * BigDecimal.
     */
    public final int getPcost()
    {
        return myRow.getInt("pcost");
    }

    public final void setPcost(int value)
    {
        myRow.setInt("pcost", value);
    }

    public final void setPcost(Integer value)
    {
        myRow.setInteger("pcost", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
