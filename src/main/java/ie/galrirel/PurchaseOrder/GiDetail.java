/*
 * Wraps a gi_detail row, a goods-inward line linked to a purchase order line through po_detail
 * and, optionally, to an invoice line through pi_detail. New lines start with every quantity at
 * zero and costed false. copy makes an unsaved duplicate of a line. listForPoDetail returns a
 * purchase order line's receipts in nsuk order through a mapped statement registered when the
 * class loads, and getMyPoDetail follows the po_detail key back to its PoDetail.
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
 * Table class : gi_detail
 * A goods inward line: the quantity of a purchase order line received, passed (accepted) and
 * invoiced, at its unit net cost.
 */
public class GiDetail implements BusinessObject
{
    /**
     * One EntityTable for the class, keyed on nsuk and shared by all instances.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("gi_detail", GiDetail.class, pks);
        // Registered here so that listForPoDetail can name it; the :po_detail parameter is filled
        // from the map key of the same name.
        MappedStatement.registerMS("gi_detail.BY_PO_DETAIL", "select * from gi_detail where po_detail = :po_detail order by nsuk");
    }

    public GiDetail()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        // Every quantity column starts at zero and costed starts false, so a new line's quantities
        // begin at zero rather than empty; copy starts from these defaults too, then overwrites
        // each column.
        setQtyReceived(BigDecimal.ZERO);
        setQtyPassed(BigDecimal.ZERO);
        setQtyAbsorbed(BigDecimal.ZERO);
        setQtyClaimed(BigDecimal.ZERO);
        setQtyInvoiced(BigDecimal.ZERO);
        setQtyReturned(BigDecimal.ZERO);
        setCosted(false);
    }

    public GiDetail(JDataRow row)
    {
        // Wraps an already loaded row; the zero defaults of the other constructor are not applied,
        // so the columns keep their stored values.
        myRow = row;
    }

    public static final GiDetail findbyPK(int key)
    {
        return (GiDetail)thisTable.loadbyPK(new Integer(key));
    }

    public static GiDetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (GiDetail)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getGiHead()
    {
        return myRow.getInt("gi_head");
    }

    public final void setGiHead(int value)
    {
        myRow.setInt("gi_head", value);
    }

    public final int getPoDetail()
    {
        return myRow.getInt("po_detail");
    }

    public final void setPoDetail(int value)
    {
        myRow.setInt("po_detail", value);
    }

    public final int getOriginalGid()
    {
        return myRow.getInt("original_gid");
    }

    public final void setOriginalGid(int value)
    {
        myRow.setInt("original_gid", value);
    }

    public final Date getDateReceived()
    {
        return myRow.getDate("date_received");
    }

    public final void setDateReceived(Date value)
    {
        myRow.setDate("date_received", value);
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final BigDecimal getQtyReceived()
    {
        return myRow.getBigDecimal("qty_received");
    }

    public final void setQtyReceived(BigDecimal value)
    {
        myRow.setBigDecimal("qty_received", value);
    }

    public final BigDecimal getQtyPassed()
    {
        return myRow.getBigDecimal("qty_passed");
    }

    public final void setQtyPassed(BigDecimal value)
    {
        myRow.setBigDecimal("qty_passed", value);
    }

    public final BigDecimal getQtyAbsorbed()
    {
        return myRow.getBigDecimal("qty_absorbed");
    }

    public final void setQtyAbsorbed(BigDecimal value)
    {
        myRow.setBigDecimal("qty_absorbed", value);
    }

    public final BigDecimal getQtyClaimed()
    {
        return myRow.getBigDecimal("qty_claimed");
    }

    public final void setQtyClaimed(BigDecimal value)
    {
        myRow.setBigDecimal("qty_claimed", value);
    }

    public final BigDecimal getQtyInvoiced()
    {
        return myRow.getBigDecimal("qty_invoiced");
    }

    public final void setQtyInvoiced(BigDecimal value)
    {
        myRow.setBigDecimal("qty_invoiced", value);
    }

    public final BigDecimal getQtyReturned()
    {
        return myRow.getBigDecimal("qty_returned");
    }

    public final void setQtyReturned(BigDecimal value)
    {
        myRow.setBigDecimal("qty_returned", value);
    }

    public final BigDecimal getUnitNetCost()
    {
        return myRow.getBigDecimal("unit_net_cost");
    }

    public final void setUnitNetCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_net_cost", value);
    }

    public final boolean isCosted()
    {
        return myRow.getBoolean("costed");
    }

    public final void setCosted(boolean value)
    {
        myRow.setBoolean("costed", value);
    }

    /**
     * pi_detail may be empty, which the int getter cannot show, so check this before trusting
     * getPiDetail.
     */
    public final boolean isnullPiDetail()
    {
        return myRow.getColumnValue("pi_detail") == null;
    }

    public final int getPiDetail()
    {
        return myRow.getInt("pi_detail");
    }

    public final void setPiDetail(int value)
    {
        myRow.setInt("pi_detail", value);
    }

    /** The purchase order line received. */
    public final PoDetail getMyPoDetail()
    {
        // No caching: each call loads the PoDetail again by key.
        return PoDetail.findbyPK(getPoDetail());
    }

    /** A new line with the same values (not yet saved). */
    public GiDetail copy()
    {
        // Built with the no-argument constructor, so it starts in creation with zeroed quantities
        // before the loop overwrites them.
        GiDetail copy = new GiDetail();
        // Every column of the table is copied except nsuk, so the copy does not carry the source's
        // key; e.g. a line with nsuk 40, po_detail 12 and qty_received 5 yields an unsaved line
        // with po_detail 12 and qty_received 5, and with nsuk as a new row has it.
        for (String col : thisTable.getColumns().keySet())
        {
            if (!"nsuk".equals(col))
                copy.getRow().setColumnValue(col, myRow.getColumnValue(col));
        }
        return copy;
    }

    /**
     * The lines received against one purchase order line, lowest nsuk first; the list is built
     * afresh on each call.
     */
    public static List listForPoDetail(int poDetail)
    {
        HashMap map = new HashMap();
        map.put("po_detail", new Integer(poDetail));
        return thisTable.buildList(map, "gi_detail.BY_PO_DETAIL");
    }

    public String toString()
    {
        return myRow.toString();
    }

}
