/*
 * Wraps one pt_supplier row, a supplier's terms for a product type, as a BusinessObject whose
 * getters and setters read and write columns of the JDataRow it holds. Loading the class registers
 * the table and a lookup query once. The finders then return a row by its key or by the pair of
 * product type and supplier, and save writes the row back. getUnitCostAsMoney turns the stored
 * unit cost into Money for pricing.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.PriceItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : pt_supplier
 * A supplier of a product type, with the supplier's reference and unit cost.
 */
public class ProductTypeSupplier implements BusinessObject
{
    /**
     * Shared by all instances: the pt_supplier table description with nsuk as its key, used by
     * every finder.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("pt_supplier", ProductTypeSupplier.class, pks);
        // The named parameters :product_type and :supplier must match the keys that
        // findbyPTSupplier puts in its map.
        MappedStatement.registerMS("pt_supplier.BY_PT_SUPPLIER", "select * from pt_supplier where product_type = :product_type and supplier = :supplier");
    }

    /**
     * A new record: a blank row of this table flagged as in creation.
     */
    public ProductTypeSupplier()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    /**
     * Wraps an existing row as it stands, without setting the creation flag.
     */
    public ProductTypeSupplier(JDataRow row)
    {
        myRow = row;
    }

    public static final ProductTypeSupplier findbyPK(int key)
    {
        return (ProductTypeSupplier)thisTable.loadbyPK(new Integer(key));
    }

    /** The supplier's terms for the item; throws JDataNotFoundException when it has none. */
    public static ProductTypeSupplier findbyPTSupplier(int productType, String supplier)
    {
        // The product type is boxed as an Integer and the supplier code goes in as given, under
        // the names the BY_PT_SUPPLIER query uses.
        HashMap map = new HashMap();
        map.put("product_type", new Integer(productType));
        map.put("supplier", supplier);
        return findbyHashMap(map, "pt_supplier.BY_PT_SUPPLIER");
    }

    public static ProductTypeSupplier findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ProductTypeSupplier)thisTable.loadbyHashMap(key, mappedstatement);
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
     * The nsuk key has no setter here; it is only read.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    public final void setProductType(int value)
    {
        myRow.setInt("product_type", value);
    }

    public final String getSupplier()
    {
        return myRow.getString("supplier");
    }

    public final void setSupplier(String value)
    {
        myRow.setString("supplier", value);
    }

    public final String getSupplierRef()
    {
        return myRow.getString("supplier_ref");
    }

    public final void setSupplierRef(String value)
    {
        myRow.setString("supplier_ref", value);
    }

    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    public final void setUnitCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_cost", value);
    }

    public final BigDecimal getLastCost()
    {
        return myRow.getBigDecimal("last_cost");
    }

    public final void setLastCost(BigDecimal value)
    {
        myRow.setBigDecimal("last_cost", value);
    }

    public final int getPriority()
    {
        return myRow.getInt("priority");
    }

    public final void setPriority(int value)
    {
        myRow.setInt("priority", value);
    }

    /**
     * A null unit_cost counts as zero, so an item without a cost gives Money of 0 rather than
     * null. PriceItem.ensureBaseCurrency is called first, before the Money is built.
     */
    public final Money getUnitCostAsMoney()
    {
        PriceItem.ensureBaseCurrency();
        return new Money(getUnitCost() == null ? BigDecimal.ZERO : getUnitCost());
    }

    public String toString()
    {
        return myRow.toString();
    }

}
