/*
 * Wraps one row of pstock, a quantity of one plant code held at one location under one asset
 * registration. The shared EntityTable from the static block loads rows by the three-column key.
 * Each instance passes its column accessors and state calls to its own row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : pstock
 */
public class PlantStock implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // Because the key spans three columns, findbyPK takes a map rather than a single string.
        String[] pks = {"pdesc", "location", "asset_reg"};
        thisTable = new EntityTable("pstock", PlantStock.class, pks);
    }

    public PlantStock()
    {
        myRow = new JDataRow(thisTable);
        // Flags the new row as in creation, so isInCreation reports true for stock not loaded from
        // the table.
        myRow.setInCreation(true);
        initialise();
    }

    public PlantStock(JDataRow row)
    {
        // Wraps an existing row as given, without the in-creation flag.
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final PlantStock findbyPK(HashMap key)
    {
        // The map is handed straight to loadbyPK; nothing in it is trimmed, unlike in
        // PlantDesc.findbyPK.
        return (PlantStock)thisTable.loadbyPK(key);
    }

    public static PlantStock findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PlantStock)thisTable.loadbyHashMap(key, mappedstatement);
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
     * The boxed overload passes the wrapper to setShort without unboxing, so a null argument does
     * not throw here; setQty(Integer) works the same way.
     */
    public final void setLocation(Short value)
    {
        myRow.setShort("location", value);
    }

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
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

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
