/*
 * Wraps one row of the fleet_gid_xref table as a BusinessObject. Every getter and setter reads or
 * writes a named column of the JDataRow it holds, and save, revert and the delete flags are passed
 * straight to that row. All instances share one EntityTable, built once in the static block with
 * nsuk as its key; the finders load instances through it, by key or by a mapped statement. A new
 * object starts a row in creation, while the row constructor and setRow adopt a row the table has
 * already loaded.
 */
package ie.torletec.hire.equipment;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : fleet_gid_xref
 */
public class FleetGidXref implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Runs once when the class loads, so the table exists before any constructor or finder uses
     * thisTable.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("fleet_gid_xref", FleetGidXref.class, pks);
    }

    public FleetGidXref()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Adopts a loaded row as it is: unlike the no-argument constructor, it neither marks the row
     * in creation nor calls initialise.
     */
    public FleetGidXref(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    /**
     * The cast relies on the table giving back a FleetGidXref, the class it was registered with in
     * the static block.
     */
    public static final FleetGidXref findbyPK(Integer key)
    {
        return (FleetGidXref)thisTable.loadbyPK(key);
    }

    public static FleetGidXref findbyHashMap(HashMap key, String mappedstatement)
    {
        return (FleetGidXref)thisTable.loadbyHashMap(key, mappedstatement);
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
     * nsuk is the key column named in the static block; there is no setter for it here.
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

    public final String getGid()
    {
        return myRow.getString("gid");
    }

    public final void setGid(String value)
    {
        myRow.setString("gid", value);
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
     * An Integer argument picks this overload and goes to setInteger, so it is never unboxed here
     * as the int overload would require.
     */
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
