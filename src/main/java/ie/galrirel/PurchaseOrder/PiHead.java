/*
 * Wraps a pi_head row, the header of a supplier invoice, and gives access to its lines.
 * listDetails loads the pi_detail rows for this head once, through a statement registered when the
 * class loads, links each line back to this head and keeps the list. Both allocation methods walk
 * that cached list: one sums the invoiced values of lines outside class A, and the other requires
 * the allocated costs to net to zero.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.JDataRuntimeException;
import java.util.Iterator;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : pi_head
 * A purchase invoice; its lines are PiDetail rows.
 */
public class PiHead implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("pi_head", PiHead.class, pks);
        // The pi_detail query is registered in PiHead's static block, so it exists whenever a
        // PiHead instance can call listDetails.
        MappedStatement.registerMS("pi_detail.BY_HEAD", "select * from pi_detail where pi_head = :pi_head order by nsuk");
    }

    public PiHead()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public PiHead(JDataRow row)
    {
        myRow = row;
    }

    public static final PiHead findbyPK(int key)
    {
        return (PiHead)thisTable.loadbyPK(new Integer(key));
    }

    public static PiHead findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PiHead)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final String getSupplier()
    {
        return myRow.getString("supplier");
    }

    public final void setSupplier(String value)
    {
        myRow.setString("supplier", value);
    }

    public final String getInvoiceRef()
    {
        return myRow.getString("invoice_ref");
    }

    public final void setInvoiceRef(String value)
    {
        myRow.setString("invoice_ref", value);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    public final Date getPeriod()
    {
        return myRow.getDate("period");
    }

    public final void setPeriod(Date value)
    {
        myRow.setDate("period", value);
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final BigDecimal getTotalValue()
    {
        return myRow.getBigDecimal("total_value");
    }

    public final void setTotalValue(BigDecimal value)
    {
        myRow.setBigDecimal("total_value", value);
    }

    /**
     * Cache for listDetails; it stays null until the first call, after which the same list is
     * returned even if lines are later added or changed in the database.
     */
    private List details = null;

    /** The invoice lines, loaded once and each linked to this head. */
    public final List listDetails()
    {
        if (details == null)
        {
            HashMap map = new HashMap();
            map.put("pi_head", new Integer(getNsuk()));
            // Filters on this head's nsuk and returns the lines in nsuk order.
            details = PiDetail.getET().buildList(map, "pi_detail.BY_HEAD");
            for (Iterator it = details.iterator(); it.hasNext();)
                ((PiDetail) it.next()).setHead(this);
        }
        return details;
    }

    /**
     * The value (to 2 places) of the lines an apportionable line can be spread over: every line
     * not of class A.
     */
    public final BigDecimal getTotalInvoiceValueforAllocation()
    {
        // Starts at zero with scale 4, and BigDecimal addition keeps the larger scale, so the sum
        // has at least four places: lines of 100.00 and 20.00 give 120.0000.
        BigDecimal total = BigDecimal.valueOf(0l, 4);
        for (Iterator it = listDetails().iterator(); it.hasNext();)
        {
            PiDetail pid = (PiDetail) it.next();
            // Class A lines are left out, but a line with a null product class is counted, because
            // "A".equals(null) is false; e.g. lines of class B at 100.00, class A at 50.00 and no
            // class at 20.00 sum to 120.0000.
            if (!"A".equals(pid.getProductClass()))
                total = total.add(pid.getLineInvoicedValue().getBaseValue2());
        }
        return total;
    }

    /**
     * The allocated costs of the lines must net to zero; anything else is an error.
     */
    public final void checkAllocation()
    {
        BigDecimal total = BigDecimal.ZERO;
        for (Iterator it = listDetails().iterator(); it.hasNext();)
            total = total.add(((PiDetail) it.next()).getAllocatedCost());
        // compareTo ignores scale, so 0.00 balances where equals would not; lines of +12.50 and
        // -12.50 pass, while a leftover 0.01 throws "Allocation does not balance: 0.01".
        if (total.compareTo(BigDecimal.ZERO) != 0)
            throw new JDataRuntimeException("Allocation does not balance: " + total);
    }

    public String toString()
    {
        return myRow.toString();
    }

}
