/*
 * Wraps one row of the freeze_gid table: a goods inward line's quantities passed and invoiced, and
 * its unit net cost, as held at a period end. The static block runs before any instance is used.
 * It builds the one EntityTable, keyed on nsuk, that every finder loads through, and it registers
 * the query by gid and period. The accessors read and write columns of the wrapped JDataRow, and
 * save() writes that row back.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : freeze_gid
 * A goods inward line frozen at a period end: the quantities passed and invoiced then.
 */
public class FreezeGid implements BusinessObject
{
    /**
     * Shared by every FreezeGid; the static block below sets it before any finder or constructor
     * can run.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("freeze_gid", FreezeGid.class, pks);
        // The named parameters :gid and :period must match the map keys that findbyGidPeriod puts
        // in, or the lookup cannot bind them.
        MappedStatement.registerMS("freeze_gid.BY_GID_PERIOD", "select * from freeze_gid where gid = :gid and period = :period");
    }

    public FreezeGid()
    {
        myRow = new JDataRow(thisTable);
        // Only rows built here are flagged as in creation; a row passed to the other constructor
        // keeps whatever state the loader gave it.
        myRow.setInCreation(true);
    }

    public FreezeGid(JDataRow row)
    {
        myRow = row;
    }

    public static final FreezeGid findbyPK(int key)
    {
        // The key is boxed to an Integer because loadbyPK takes an object key.
        return (FreezeGid)thisTable.loadbyPK(new Integer(key));
    }

    /**
     * The goods inward line as it stood at the end of the period (frozen at the period close);
     * throws JDataNotFoundException when the period was not frozen for it.
     */
    public static FreezeGid findbyGidPeriod(int gid, Period period)
    {
        HashMap map = new HashMap();
        map.put("gid", new Integer(gid));
        // The period is bound as a java.sql.Date built from the millisecond value of the period's
        // date.
        map.put("period", new java.sql.Date(period.getDate().getTime()));
        return findbyHashMap(map, "freeze_gid.BY_GID_PERIOD");
    }

    public static FreezeGid findbyHashMap(HashMap key, String mappedstatement)
    {
        return (FreezeGid)thisTable.loadbyHashMap(key, mappedstatement);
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
        // The key column has no setter in this class; it is only read from the row.
        return myRow.getInt("nsuk");
    }

    public final int getGid()
    {
        return myRow.getInt("gid");
    }

    public final void setGid(int value)
    {
        myRow.setInt("gid", value);
    }

    public final Date getPeriod()
    {
        return myRow.getDate("period");
    }

    public final void setPeriod(Date value)
    {
        myRow.setDate("period", value);
    }

    /**
     * Passed and invoiced quantities are kept as BigDecimal, so fractional quantities are held
     * exactly.
     */
    public final BigDecimal getQtyPassed()
    {
        return myRow.getBigDecimal("qty_passed");
    }

    public final void setQtyPassed(BigDecimal value)
    {
        myRow.setBigDecimal("qty_passed", value);
    }

    public final BigDecimal getQtyInvoiced()
    {
        return myRow.getBigDecimal("qty_invoiced");
    }

    public final void setQtyInvoiced(BigDecimal value)
    {
        myRow.setBigDecimal("qty_invoiced", value);
    }

    public final BigDecimal getUnitNetCost()
    {
        return myRow.getBigDecimal("unit_net_cost");
    }

    public final void setUnitNetCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_net_cost", value);
    }


    /**
     * Delegates to the row, so the text shows the row's own rendering of its columns.
     */
    public String toString()
    {
        return myRow.toString();
    }

}
