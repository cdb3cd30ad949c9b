/*
 * Wraps one row of the pavail table, a quantity of a plant at a location in a given stat, keyed by
 * the three columns pdesc, location and stat together. A shared EntityTable built when the class
 * loads serves the static finders. Each instance delegates all reads, writes, delete flags and
 * save to its JDataRow.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : pavail
 */
public class PlantAvailability implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // The key spans three columns in this order, so no single value identifies a row.
        String[] pks = {"pdesc", "location", "stat"};
        thisTable = new EntityTable("pavail", PlantAvailability.class, pks);
    }

    public PlantAvailability()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        // The row starts in creation; initialise sets no defaults, so qty has none.
        initialise();
    }

    public PlantAvailability(JDataRow row)
    {
        // Wraps a loaded row as it is, without the in-creation flag.
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final PlantAvailability findbyPK(HashMap key)
    {
        // Takes a HashMap instead of a single Integer because the key has three columns; the map
        // goes to loadbyPK unchanged.
        return (PlantAvailability)thisTable.loadbyPK(key);
    }

    public static PlantAvailability findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PlantAvailability)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    /**
     * Boxed overloads go to setShort and setInteger on the row.
     */
    public final void setLocation(Short value)
    {
        myRow.setShort("location", value);
    }

    public final short getStat()
    {
        return myRow.getshort("stat");
    }

    public final void setStat(short value)
    {
        myRow.setshort("stat", value);
    }

    public final void setStat(Short value)
    {
        myRow.setShort("stat", value);
    }

    /**
     * qty is the one column outside the key.
     */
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

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
