/*
 * Wraps one row of the po_head table as a purchase order head. A static block runs once per class
 * load: it builds the table description shared by every instance and registers the named query
 * that listbyJobNumber runs. Each getter and setter reads or writes one named column of the
 * wrapped row, and the deleted, creation, persistence and save calls pass straight to that row.
 * PurchaseOrder sets the order number of a head that is not yet persistent before calling save,
 * inside its own transaction.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.workshop.data.WsJob;
import java.util.Vector;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : po_head
 * A purchase order: supplier, depot, currency, status, and the workshop job it is for.
 */
public class PoHead implements BusinessObject
{
    /**
     * Shared by every instance and by the static finders; it is set in the static block, which
     * runs before any constructor or finder.
     */
    private static EntityTable thisTable = null;
    /**
     * Holds this order's column values; every accessor and save goes through it.
     */
    private JDataRow myRow = null;

    static
    {
        // The only key column, so findbyPK passes a single Integer to match this one-element
        // array.
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("po_head", PoHead.class, pks);
        // The :job_number placeholder is filled from the "job_number" key that listbyJobNumber
        // puts in its map; ordering by order_no returns a job's orders in order-number order.
        MappedStatement.registerMS("po_head.BY_JOB", "select * from po_head where job_number = :job_number order by order_no");
    }

    public PoHead()
    {
        myRow = new JDataRow(thisTable);
        // Only this constructor marks the row as being created; the row constructor below takes
        // the given row as it stands.
        myRow.setInCreation(true);
    }

    public PoHead(JDataRow row)
    {
        myRow = row;
    }

    public static final PoHead findbyPK(int key)
    {
        // The int key is boxed to an Integer to match the single nsuk key column.
        return (PoHead)thisTable.loadbyPK(new Integer(key));
    }

    public static PoHead findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PoHead)thisTable.loadbyHashMap(key, mappedstatement);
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
        // There is no setter for nsuk, so its value comes only from the row.
        return myRow.getInt("nsuk");
    }

    public final int getOrderNo()
    {
        return myRow.getInt("order_no");
    }

    public final void setOrderNo(int value)
    {
        myRow.setInt("order_no", value);
    }

    public final String getSupplier()
    {
        return myRow.getString("supplier");
    }

    public final void setSupplier(String value)
    {
        myRow.setString("supplier", value);
    }

    public final short getLocation()
    {
        // PurchaseOrder fills this from the logged-in depot's code, and only when a depot is set.
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final String getCurrency()
    {
        return myRow.getString("currency");
    }

    public final void setCurrency(String value)
    {
        myRow.setString("currency", value);
    }

    public final BigDecimal getCurrencyRate()
    {
        return myRow.getBigDecimal("currency_rate");
    }

    public final void setCurrencyRate(BigDecimal value)
    {
        myRow.setBigDecimal("currency_rate", value);
    }

    public final BigDecimal getAgreedRate()
    {
        return myRow.getBigDecimal("agreed_rate");
    }

    public final void setAgreedRate(BigDecimal value)
    {
        myRow.setBigDecimal("agreed_rate", value);
    }

    public final int getOrderedBy()
    {
        return myRow.getInt("ordered_by");
    }

    public final void setOrderedBy(int value)
    {
        myRow.setInt("ordered_by", value);
    }

    public final int getAuthorisedBy()
    {
        return myRow.getInt("authorised_by");
    }

    public final void setAuthorisedBy(int value)
    {
        myRow.setInt("authorised_by", value);
    }

    public final int getJobNumber()
    {
        return myRow.getInt("job_number");
    }

    public final void setJobNumber(int value)
    {
        myRow.setInt("job_number", value);
    }

    public final short getStatus()
    {
        return myRow.getshort("status");
    }

    public final void setStatus(short value)
    {
        // A new PurchaseOrder starts its head at the requisition status.
        myRow.setshort("status", value);
    }

    public final Date getDateOrdered()
    {
        return myRow.getDate("date_ordered");
    }

    public final void setDateOrdered(Date value)
    {
        myRow.setDate("date_ordered", value);
    }

    public final String getManualRef()
    {
        return myRow.getString("manual_ref");
    }

    public final void setManualRef(String value)
    {
        myRow.setString("manual_ref", value);
    }

    /** The purchase orders raised for a workshop job. */
    public static List listbyJobNumber(WsJob job)
    {
        HashMap map = new HashMap();
        // The job's nsuk is what goes into job_number, so a job whose nsuk is 42 finds the heads
        // whose job_number is 42.
        map.put("job_number", new Integer(job.getNsuk()));
        // The built list is copied into a new Vector before it is returned.
        return new Vector(thisTable.buildList(map, "po_head.BY_JOB"));
    }

    public String toString()
    {
        return myRow.toString();
    }

}
