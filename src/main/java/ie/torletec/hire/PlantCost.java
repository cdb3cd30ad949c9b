/*
 * Wraps one row of the pcost table, a purchase of plant with its quantities, unit cost,
 * depreciation, supplier and invoice reference, keyed by the serial ser. Loading the class builds
 * the shared EntityTable and registers two named queries: one finds the cost rows of a single
 * item, the other the cost rows behind a history row in date order. Matching to purchase invoices
 * is tracked by qty_invoiced against original_qty: isCosted compares them, and modifyPcostRow
 * raises qty_invoiced, capped at original_qty, before saving. originalCostedStatus is a flag held
 * only in the object, outside the row.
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
import java.util.List;

/**
 * Table class : pcost
 */
public class PlantCost implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"ser"};
        thisTable = new EntityTable("pcost", PlantCost.class, pks);
        // Exact match on all three columns, highest serial first.
        MappedStatement.registerMS("pcost.by_item", "select * from pcost where asset_reg = :asset_reg and pdesc = :pdesc and reg = :reg order by ser desc");
        // coalesce(reg, '') lets rows with a null item number match the empty string getPcostList
        // passes for one; rows come oldest date first, serial breaking ties.
        MappedStatement.registerMS("pcost.by_history_dat", "select * from pcost where asset_reg = :asset_reg and pdesc = :pdesc and coalesce(reg, '') = :reg order by dat, ser");
    }

    public PlantCost()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public PlantCost(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
        // New rows start with zero quantities and costs, so isCosted and modifyPcostRow work on
        // numbers from the outset.
        setQty(0);
        setOriginalQty(0);
        setQtyInvoiced(0);
        setUnitCost(BigDecimal.ZERO);
        setUnitDepn(BigDecimal.ZERO);
    }

    public static PlantCost findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PlantCost)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getSer()
    {
        return myRow.getInt("ser");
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

    public final int getOriginalQty()
    {
        return myRow.getInt("original_qty");
    }

    public final void setOriginalQty(int value)
    {
        myRow.setInt("original_qty", value);
    }

    public final void setOriginalQty(Integer value)
    {
        myRow.setInteger("original_qty", value);
    }

    public final int getQtyInvoiced()
    {
        return myRow.getInt("qty_invoiced");
    }

    public final void setQtyInvoiced(int value)
    {
        myRow.setInt("qty_invoiced", value);
    }

    public final void setQtyInvoiced(Integer value)
    {
        myRow.setInteger("qty_invoiced", value);
    }

    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    public final void setUnitCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_cost", value);
    }

    public final BigDecimal getUnitDepn()
    {
        return myRow.getBigDecimal("unit_depn");
    }

    public final void setUnitDepn(BigDecimal value)
    {
        myRow.setBigDecimal("unit_depn", value);
    }

    public final String getInvoiceRef()
    {
        return myRow.getString("invoice_ref");
    }

    public final void setInvoiceRef(String value)
    {
        myRow.setString("invoice_ref", value);
    }

    public final String getSupplier()
    {
        return myRow.getString("supplier");
    }

    public final void setSupplier(String value)
    {
        myRow.setString("supplier", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    /** The orders cost rows are taken in. */
    public enum Ordering
    {
        /** oldest purchase first: the order purchase invoices are matched in */
        INVOICING_ORDER
    }

    /**
     * Not a column: it is not saved with the row, starts false on every object, loaded or new, and
     * changes only through setOriginalCostedStatus.
     */
    private boolean originalCostedStatus = false;

    public static final PlantCost findbyPK(int key)
    {
        // The int key is boxed to Integer, as the other finders pass it.
        return (PlantCost)thisTable.loadbyPK(Integer.valueOf(key));
    }

    /**
     * The latest cost row of a single item.
     */
    public static PlantCost findBySingleItem(SingleItem item)
    {
        HashMap map = new HashMap();
        map.put("asset_reg", item.getAssetReg());
        map.put("pdesc", item.getPdesc());
        // The item's code is matched against the reg column.
        map.put("reg", item.getCod());
        return (PlantCost)thisTable.loadbyHashMap(map, "pcost.by_item");
    }

    /**
     * The cost rows of the plant of a history row, in the given order.
     */
    public static List getPcostList(PlantHistory history, Ordering ordering)
    {
        HashMap map = new HashMap();
        map.put("asset_reg", history.getAssetReg());
        map.put("pdesc", history.getPdesc());
        // A null item number becomes "", matching rows whose reg is null or empty through the
        // query's coalesce.
        map.put("reg", history.getNullReg() == null ? "" : history.getNullReg());
        // The query sorts by date then serial whatever ordering is passed; INVOICING_ORDER, the
        // only value, asks for that same order.
        return thisTable.buildList(map, "pcost.by_history_dat");
    }

    /**
     * The item number, or null for bulk plant (no number, or the bulk mark 9).
     */
    public String getNullReg()
    {
        String reg = getReg();
        // Trimmed for the tests only: null, "  " and " 9 " all give null, while " A12" comes back
        // untrimmed as " A12".
        if (reg == null || reg.trim().length() == 0 || reg.trim().equals("9"))
            return null;
        return reg;
    }

    /**
     * Costed: every unit bought has been matched to a purchase invoice.
     */
    public boolean isCosted()
    {
        // With 3 units bought, 2 invoiced gives false and 3 gives true; a row with no units
        // bought, original_qty 0, is never costed.
        return getOriginalQty() > 0 && getQtyInvoiced() >= getOriginalQty();
    }

    public boolean currentOriginalCostedStatus()
    {
        // The live value, as against the stored flag that isOriginalCostedStatus returns.
        return isCosted();
    }

    public boolean isOriginalCostedStatus()
    {
        return originalCostedStatus;
    }

    public void setOriginalCostedStatus(boolean status)
    {
        originalCostedStatus = status;
    }

    /**
     * Matches more units of this row to the purchase invoice of the history row (up to the
     * units bought), takes its invoice reference, saves, and gives the row's serial.
     */
    public int modifyPcostRow(int qtyChange, int qtyMatched, PlantHistory history) throws JDataUserException
    {
        // qtyChange is added with no bounds, so a negative value lowers qty.
        setQty(getQty() + qtyChange);
        // Capped at the units bought: with 5 bought, 3 invoiced and 4 matched, qty_invoiced
        // becomes min(5, 7) = 5.
        setQtyInvoiced(Math.min(getOriginalQty(), getQtyInvoiced() + qtyMatched));
        // A history row with no invoice reference leaves the existing one in place.
        if (history.getInvoiceRef() != null)
            setInvoiceRef(history.getInvoiceRef());
        save();
        // Read after the save, so a failed save throws before any serial is returned.
        return getSer();
    }
}
