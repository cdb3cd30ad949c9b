/*
 * Wraps a dispxref row, keyed by nsuk, that ties a disposal to a purchase with its own quantity,
 * unit cost and unit depreciation. The queries that read these rows are registered by Disposals:
 * listDispxref selects them by disposal, and listForPlantCost joins through their purchase column.
 * So this class only builds its own table descriptor. Each instance passes its flags, fields and
 * save to the JDataRow it holds.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Table class : dispxref
 */
public class Dispxref implements BusinessObject
{
    /**
     * One descriptor for all cross-references, also used by Disposals.listDispxref to build its
     * list.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("dispxref", Dispxref.class, pks);
    }

    public Dispxref()
    {
        myRow = new JDataRow(thisTable);
        // A new cross-reference is flagged in creation; rows adopted through the other constructor
        // are not.
        myRow.setInCreation(true);
        initialise();
    }

    public Dispxref(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Dispxref findbyPK(Integer key)
    {
        // The cast holds because the table was built with this class.
        return (Dispxref)thisTable.loadbyPK(key);
    }

    public static Dispxref findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Dispxref)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality is left to the row, which is handed the other object unchanged.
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
     * The key is read only here; no setter for nsuk exists.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    /**
     * Holds the ser of the disposal; dispxref.by_disposal filters on this column.
     */
    public final int getDisposal()
    {
        return myRow.getInt("disposal");
    }

    public final void setDisposal(int value)
    {
        myRow.setInt("disposal", value);
    }

    public final void setDisposal(Integer value)
    {
        myRow.setInteger("disposal", value);
    }

    /**
     * Holds the value that disposals.by_purchase compares with a cost row's ser.
     */
    public final int getPurchase()
    {
        return myRow.getInt("purchase");
    }

    public final void setPurchase(int value)
    {
        myRow.setInt("purchase", value);
    }

    /**
     * Goes through setInteger, so a null Integer reaches the row without unboxing.
     */
    public final void setPurchase(Integer value)
    {
        myRow.setInteger("purchase", value);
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

    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    public final void setUnitCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_cost", value);
    }

    /**
     * The column is unit_dep, while Disposals names its own column unit_depn.
     */
    public final BigDecimal getUnitDep()
    {
        return myRow.getBigDecimal("unit_dep");
    }

    public final void setUnitDep(BigDecimal value)
    {
        myRow.setBigDecimal("unit_dep", value);
    }

    public void save() throws JDataUserException
    {
        // Saves this row only; the disposal it points at is saved separately.
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
