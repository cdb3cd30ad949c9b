/*
 * Wraps one row of the pcostxref table, keyed by nsuk, whose other columns are five integers:
 * pcost, phist, qty, parent and child. A shared EntityTable is built once when the class loads and
 * serves the static finders. Each instance delegates every read, write, delete flag and save to
 * its own JDataRow. No named queries or column defaults are set up here, so a new row starts with
 * whatever JDataRow gives unset columns.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : pcostxref
 */
public class Pcostxref implements BusinessObject
{
    /**
     * Set once in the static block and shared by all instances.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("pcostxref", Pcostxref.class, pks);
    }

    public Pcostxref()
    {
        myRow = new JDataRow(thisTable);
        // Flags the new row as in creation, which isInCreation then reports.
        myRow.setInCreation(true);
        initialise();
    }

    public Pcostxref(JDataRow row)
    {
        // Keeps a loaded row as it is, without the in-creation flag.
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Pcostxref findbyPK(Integer key)
    {
        return (Pcostxref)thisTable.loadbyPK(key);
    }

    public static Pcostxref findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Pcostxref)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Hands the other object itself, not its row, to the row's equals.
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
     * The key has no setter here.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getPcost()
    {
        return myRow.getInt("pcost");
    }

    public final void setPcost(int value)
    {
        myRow.setInt("pcost", value);
    }

    /**
     * Each int column also takes an Integer, passed to the row's setInteger rather than setInt.
     */
    public final void setPcost(Integer value)
    {
        myRow.setInteger("pcost", value);
    }

    public final int getPhist()
    {
        return myRow.getInt("phist");
    }

    public final void setPhist(int value)
    {
        myRow.setInt("phist", value);
    }

    public final void setPhist(Integer value)
    {
        myRow.setInteger("phist", value);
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

    public final int getParent()
    {
        return myRow.getInt("parent");
    }

    public final void setParent(int value)
    {
        myRow.setInt("parent", value);
    }

    public final void setParent(Integer value)
    {
        myRow.setInteger("parent", value);
    }

    public final int getChild()
    {
        return myRow.getInt("child");
    }

    public final void setChild(int value)
    {
        myRow.setInt("child", value);
    }

    public final void setChild(Integer value)
    {
        myRow.setInteger("child", value);
    }

    /**
     * Writes the row through JDataRow.save; a JDataUserException from it passes to the caller.
     */
    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
