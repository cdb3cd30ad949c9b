/*
 * Wraps one row of the unmatched_plant table as a business object: each getter and setter reads or
 * writes a named column of the held JDataRow, and save, revert and the delete flags pass straight
 * to that row. The static block builds the one EntityTable shared by all instances, keyed on nsuk.
 * It also registers the "unmatched_plant.by_item" statement, so the finders can name it. A new
 * object starts a fresh row marked as in creation, while the JDataRow constructor wraps a row the
 * table has already loaded. findBySingleItem fills that statement's three parameters from a
 * SingleItem and loads through the same table.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Table class : unmatched_plant
 */
public class UnmatchedPlant implements BusinessObject
{
    /**
     * Set once in the static block and used by every constructor and static finder, so one table
     * object serves all rows of this type.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // nsuk is the only key column, which is why findbyPK takes a single Integer.
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("unmatched_plant", UnmatchedPlant.class, pks);
        // The :asset_reg, :pdesc and :reg placeholders must match the HashMap keys a caller
        // supplies, as findBySingleItem does. Matching rows come highest nsuk first.
        MappedStatement.registerMS("unmatched_plant.by_item", "select * from unmatched_plant where asset_reg = :asset_reg and pdesc = :pdesc and reg = :reg order by nsuk desc");
    }

    public UnmatchedPlant()
    {
        myRow = new JDataRow(thisTable);
        // Flags the fresh row as not yet stored, and isInCreation reports this flag; a row passed
        // to the other constructor keeps whatever state it already has.
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Used for rows already loaded from the table, so the row is taken as it is and not marked in
     * creation.
     */
    public UnmatchedPlant(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final UnmatchedPlant findbyPK(Integer key)
    {
        return (UnmatchedPlant)thisTable.loadbyPK(key);
    }

    public static UnmatchedPlant findbyHashMap(HashMap key, String mappedstatement)
    {
        return (UnmatchedPlant)thisTable.loadbyHashMap(key, mappedstatement);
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
     * There is no setter for nsuk, so the key can only come from the row itself.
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

    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int value)
    {
        myRow.setInt("qty", value);
    }

    /**
     * The boxed overload goes through setInteger, so a caller holding an Integer need not unbox
     * it; the int overload uses setInt.
     */
    public final void setQty(Integer value)
    {
        myRow.setInteger("qty", value);
    }

    public final int getQtyLeft()
    {
        return myRow.getInt("qty_left");
    }

    public final void setQtyLeft(int value)
    {
        myRow.setInt("qty_left", value);
    }

    public final void setQtyLeft(Integer value)
    {
        myRow.setInteger("qty_left", value);
    }

    public final int getQtySold()
    {
        return myRow.getInt("qty_sold");
    }

    public final void setQtySold(int value)
    {
        myRow.setInt("qty_sold", value);
    }

    public final void setQtySold(Integer value)
    {
        myRow.setInteger("qty_sold", value);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    public final BigDecimal getCostPerUnit()
    {
        return myRow.getBigDecimal("cost_per_unit");
    }

    public final void setCostPerUnit(BigDecimal value)
    {
        myRow.setBigDecimal("cost_per_unit", value);
    }

    public final String getSupplier()
    {
        return myRow.getString("supplier");
    }

    public final void setSupplier(String value)
    {
        myRow.setString("supplier", value);
    }

    /**
     * The primitive getter and setter use the lower-case getshort and setshort row methods, and
     * the Short overload below uses setShort.
     */
    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final void setLocation(Short value)
    {
        myRow.setShort("location", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Looks up the unmatched row for a plant item by its asset register, plant code and number.
     * For example, an item with asset reg A1, pdesc P2 and cod C3 runs by_item with asset_reg=A1,
     * pdesc=P2 and reg=C3.
     */
    public static UnmatchedPlant findBySingleItem(SingleItem item)
    {
        HashMap map = new HashMap();
        map.put("asset_reg", item.getAssetReg());
        map.put("pdesc", item.getPdesc());
        // The item's cod fills the reg parameter; the statement compares it with the reg column.
        map.put("reg", item.getCod());
        return (UnmatchedPlant)thisTable.loadbyHashMap(map, "unmatched_plant.by_item");
    }
}
