/*
 * Wraps one cc_detail row in a JDataRow, with typed getters and setters over its columns.
 * Lifecycle calls (save, delete marks, creation state) pass straight through to that row. The
 * table's EntityTable is built once in the static block and shared by all instances; the finders
 * return rows loaded through it, cast to CcDetail.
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
 * Table class : cc_detail
 * A claim against a supplier for goods received: the quantity claimed and how much of it
 * credit notes have absorbed.
 */
public class CcDetail implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Runs when the class loads, before findbyPK or findbyHashMap can use thisTable; nsuk is the
     * only primary-key column.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("cc_detail", CcDetail.class, pks);
    }

    /**
     * A new, unsaved record: the row is flagged as in creation, which isInCreation reports.
     */
    public CcDetail()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    /**
     * Wraps a row loaded elsewhere; the object and the caller hold the same row, so changes made
     * through either are seen by both.
     */
    public CcDetail(JDataRow row)
    {
        myRow = row;
    }

    public static final CcDetail findbyPK(int key)
    {
        return (CcDetail)thisTable.loadbyPK(new Integer(key));
    }

    public static CcDetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CcDetail)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Only a getter exists for nsuk, the primary key; nothing in this class sets it.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getGiDetail()
    {
        return myRow.getInt("gi_detail");
    }

    public final void setGiDetail(int value)
    {
        myRow.setInt("gi_detail", value);
    }

    public final BigDecimal getQty()
    {
        return myRow.getBigDecimal("qty");
    }

    public final void setQty(BigDecimal value)
    {
        myRow.setBigDecimal("qty", value);
    }

    public final BigDecimal getQtyAbsorbed()
    {
        return myRow.getBigDecimal("qty_absorbed");
    }

    public final void setQtyAbsorbed(BigDecimal value)
    {
        myRow.setBigDecimal("qty_absorbed", value);
    }


    public String toString()
    {
        return myRow.toString();
    }

}
