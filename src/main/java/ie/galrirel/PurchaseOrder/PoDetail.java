/*
 * Wraps a po_detail row, one line of a purchase order, and caches the objects it points at. The
 * PoHead and ProductType are reloaded only when the stored key no longer matches, while a
 * WsSparesUsed set through setSparesUsed waits in memory until save. save writes the row and then,
 * for a persistent spare, inserts the line-to-spare pair into ws_spares_pod_map unless that pair
 * is already there. Cost is held as a plain value plus VAT code and rate columns, and
 * getExpectedUnitCost rebuilds it as Money.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : po_detail
 * A purchase order line: the item, quantities ordered, received and invoiced, and its expected
 * unit cost.
 */
public class PoDetail implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("po_detail", PoDetail.class, pks);
        // Used by listForHead; the lines of one order come back in nsuk order.
        MappedStatement.registerMS("po_detail.BY_HEAD", "select * from po_detail where po_head = :po_head order by nsuk");
    }

    public PoDetail()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public PoDetail(JDataRow row)
    {
        myRow = row;
    }

    public static final PoDetail findbyPK(int key)
    {
        return (PoDetail)thisTable.loadbyPK(new Integer(key));
    }

    public static PoDetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PoDetail)thisTable.loadbyHashMap(key, mappedstatement);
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

    /** Saves the line, and its link to the workshop spare it was ordered for, if any. */
    public void save() throws JDataUserException
    {
        // The row is saved before the link, so the nsuk written to ws_spares_pod_map is the line's
        // saved key.
        myRow.save();
        // Linked only when a spare was given, that spare is itself persistent and so has a key to
        // link, and this line is not marked deleted.
        if (mySparesUsed != null && mySparesUsed.isPersistent() && !isDeleted())
        {
            PreparedStatement ps = null;
            try
            {
                // The insert selects its values only when the same pod_id and spares_used_id pair
                // is absent, so saving the line again adds no duplicate; the pair is bound twice,
                // once for the insert and once for the check.
                ps = DBConnection.getConnection().prepareStatement(
                        "insert into ws_spares_pod_map (pod_id, spares_used_id) select ?, ? where not exists "
                        + "(select 1 from ws_spares_pod_map where pod_id = ? and spares_used_id = ?)");
                ps.setInt(1, getNsuk());
                ps.setInt(2, mySparesUsed.getNsuk());
                ps.setInt(3, getNsuk());
                ps.setInt(4, mySparesUsed.getNsuk());
                ps.executeUpdate();
            }
            catch (SQLException e)
            {
                // The SQLException is kept as the cause, and its message is added to the text.
                throw new JDataRuntimeException("Cannot link the order line to the spare: " + e.getMessage(), e);
            }
            finally
            {
                try
                {
                    // A failure to close is ignored, so it cannot replace the outcome of the
                    // insert.
                    if (ps != null)
                        ps.close();
                }
                catch (SQLException e)
                {
                }
            }
        }
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getPoHead()
    {
        return myRow.getInt("po_head");
    }

    public final void setPoHead(int value)
    {
        myRow.setInt("po_head", value);
    }

    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    public final void setProductType(int value)
    {
        myRow.setInt("product_type", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final String getSupplierRef()
    {
        return myRow.getString("supplier_ref");
    }

    public final void setSupplierRef(String value)
    {
        myRow.setString("supplier_ref", value);
    }

    public final BigDecimal getQtyOrdered()
    {
        return myRow.getBigDecimal("qty_ordered");
    }

    public final void setQtyOrdered(BigDecimal value)
    {
        myRow.setBigDecimal("qty_ordered", value);
    }

    public final BigDecimal getQtyReceived()
    {
        return myRow.getBigDecimal("qty_received");
    }

    public final void setQtyReceived(BigDecimal value)
    {
        myRow.setBigDecimal("qty_received", value);
    }

    public final BigDecimal getQtyInvoiced()
    {
        return myRow.getBigDecimal("qty_invoiced");
    }

    public final void setQtyInvoiced(BigDecimal value)
    {
        myRow.setBigDecimal("qty_invoiced", value);
    }

    public final BigDecimal getExpectedUnitCostValue()
    {
        return myRow.getBigDecimal("expected_unit_cost");
    }

    public final void setExpectedUnitCostValue(BigDecimal value)
    {
        myRow.setBigDecimal("expected_unit_cost", value);
    }

    public final BigDecimal getUnitcostAct()
    {
        return myRow.getBigDecimal("unitcost_act");
    }

    public final void setUnitcostAct(BigDecimal value)
    {
        myRow.setBigDecimal("unitcost_act", value);
    }

    public final String getNominal()
    {
        return myRow.getString("nominal");
    }

    public final void setNominal(String value)
    {
        myRow.setString("nominal", value);
    }

    public final short getVatCode()
    {
        return myRow.getshort("vat_code");
    }

    public final void setVatCode(short value)
    {
        myRow.setshort("vat_code", value);
    }

    public final BigDecimal getVatRate()
    {
        return myRow.getBigDecimal("vat_rate");
    }

    public final void setVatRate(BigDecimal value)
    {
        myRow.setBigDecimal("vat_rate", value);
    }

    public final boolean isComplete()
    {
        return myRow.getBoolean("complete");
    }

    public final void setComplete(boolean value)
    {
        myRow.setBoolean("complete", value);
    }

    /**
     * Cached related objects; save does not clear mySparesUsed, so each later save repeats the
     * guarded insert.
     */
    private PoHead myHead = null;
    private ProductType myProductType = null;
    private WsSparesUsed mySparesUsed = null;

    public final PoHead getMyHead()
    {
        // Reloads when the cached head's nsuk differs from po_head, so after setPoHead(9) the next
        // call loads head 9 instead of returning the old one.
        if (myHead == null || myHead.getNsuk() != getPoHead())
            myHead = PoHead.findbyPK(getPoHead());
        return myHead;
    }

    public final void setMyHead(PoHead head)
    {
        // Does not touch po_head; if the given head's nsuk differs from it, the next getMyHead
        // discards this head and loads by po_head.
        myHead = head;
    }

    public final ProductType getMyProductType()
    {
        if (myProductType == null || myProductType.getNsuk() != getProductType())
            myProductType = ProductType.findbyPK(getProductType());
        return myProductType;
    }

    public final void setMyProductType(ProductType pt)
    {
        myProductType = pt;
        // The product type's key is always stored, but description and supplier_ref are filled
        // only when empty, so text already on the line is kept.
        setProductType(pt.getNsuk());
        if (getDescription() == null)
            setDescription(pt.getDescription());
        if (getSupplierRef() == null)
            setSupplierRef(pt.getSupplierRef());
    }

    /**
     * The line's description; with withPlu the item's PLU goes first.
     */
    public final String getDescription(boolean withPlu)
    {
        String desc = getDescription();
        // With no description of its own, the line falls back to its product type's, or to "" when
        // product_type is 0; e.g. with no description, a product type with PLU "HH10" and
        // description "Hose", and withPlu true, the result is "HH10 Hose".
        if (desc == null)
            desc = getProductType() == 0 ? "" : getMyProductType().getDescription();
        if (withPlu && getProductType() != 0)
            return getMyProductType().getPlu() + " " + desc;
        return desc;
    }

    /** The expected unit cost as Money carrying the line's VAT. */
    public final Money getExpectedUnitCost()
    {
        PriceItem.ensureBaseCurrency();
        // A null expected_unit_cost becomes a zero Money rather than failing.
        Money m = new Money(getExpectedUnitCostValue() == null ? BigDecimal.ZERO : getExpectedUnitCostValue());
        // The raw column is checked because getVatCode returns a short and cannot show an empty
        // code; with no code, the Money carries no VAT.
        if (myRow.getColumnValue("vat_code") != null)
            m.setVat(Vat.findbyPK(getVatCode()));
        return m;
    }

    public final void setExpectedUnitCost(Money cost)
    {
        setExpectedUnitCostValue(cost.getBaseValue());
        // A Money without VAT leaves the line's vat_code and vat_rate as they were.
        if (cost.getVat() != null)
            setVat(cost.getVat());
    }

    public final void setVat(Vat vat)
    {
        // The rate is stored on the line next to the code, taken from the Vat at the time of the
        // call.
        setVatCode(vat.getCod());
        setVatRate(vat.getRate());
    }

    /** The workshop spare this line is ordered for (linked when saved). */
    public final void setSparesUsed(WsSparesUsed spare)
    {
        // Only held in memory; nothing is written until save, and then only if the spare is
        // persistent.
        mySparesUsed = spare;
    }

    /** The goods received against this line. */
    public final List listGiDetails()
    {
        // Queries on every call; no list is cached on the line.
        return GiDetail.listForPoDetail(getNsuk());
    }

    public static List listForHead(int poHead)
    {
        HashMap map = new HashMap();
        map.put("po_head", new Integer(poHead));
        return thisTable.buildList(map, "po_detail.BY_HEAD");
    }

    public String toString()
    {
        return myRow.toString();
    }

}
