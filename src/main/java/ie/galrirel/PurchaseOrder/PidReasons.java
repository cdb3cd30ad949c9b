/*
 * Wraps a pid_reasons row that ties an invoice line (pi_detail) to an UnpassedReason by key, with
 * an active flag and a cleared_by value. Reads and writes go straight through the JDataRow by
 * column name. One EntityTable keyed on nsuk, built when the class loads, backs every finder.
 */
package ie.galrirel.PurchaseOrder;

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
 * Table class : pid_reasons
 * Why a purchase invoice line cannot be passed yet (an UnpassedReason), open while active.
 */
public class PidReasons implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("pid_reasons", PidReasons.class, pks);
    }

    public PidReasons()
    {
        myRow = new JDataRow(thisTable);
        // A new record is flagged as in creation; the constructor that takes a row leaves that
        // row's flags as they are.
        myRow.setInCreation(true);
    }

    public PidReasons(JDataRow row)
    {
        myRow = row;
    }

    public static final PidReasons findbyPK(int key)
    {
        return (PidReasons)thisTable.loadbyPK(new Integer(key));
    }

    /**
     * The named statement must already be registered with MappedStatement and must return
     * pid_reasons rows, since the result is cast to PidReasons.
     */
    public static PidReasons findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PidReasons)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getPiDetail()
    {
        return myRow.getInt("pi_detail");
    }

    public final void setPiDetail(int value)
    {
        myRow.setInt("pi_detail", value);
    }

    public final int getUnpassedReason()
    {
        return myRow.getInt("unpassed_reason");
    }

    public final void setUnpassedReason(int value)
    {
        myRow.setInt("unpassed_reason", value);
    }

    /**
     * Nothing in this class changes active and cleared_by together; callers set each one
     * themselves.
     */
    public final boolean isActive()
    {
        return myRow.getBoolean("active");
    }

    public final void setActive(boolean value)
    {
        myRow.setBoolean("active", value);
    }

    public final int getClearedBy()
    {
        return myRow.getInt("cleared_by");
    }

    public final void setClearedBy(int value)
    {
        myRow.setInt("cleared_by", value);
    }

    /**
     * Only the reason's nsuk is stored, in unpassed_reason, so the UnpassedReason object itself is
     * not kept, and a null reason throws NullPointerException.
     */
    public final void setReason(UnpassedReason reason)
    {
        setUnpassedReason(reason.getNsuk());
    }

    public String toString()
    {
        return myRow.toString();
    }

}
