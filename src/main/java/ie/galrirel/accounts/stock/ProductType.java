/*
 * Wraps one row of the product_type table, the item bought or sold by PLU, and registers lookups
 * by PLU and of its supplier rows. Besides the column accessors, it caches its Product, which is
 * reloaded whenever the product key changes. From that Product it derives the shown description
 * and the bundle flag. It works out a supplier reference and the unit cost as base-currency Money
 * from its columns and supplier rows. It also carries serial lists and a workshop flag that are
 * held on this object only and are not columns of the row.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.PriceItem;
import java.util.Vector;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : product_type
 * A product type: the item sold or bought by PLU, with its prices and features.
 */
public class ProductType implements BusinessObject
{
    /**
     * Shared by every ProductType; set in the static block before any finder or constructor runs.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("product_type", ProductType.class, pks);
        MappedStatement.registerMS("product_type.BY_PLU", "select * from product_type where plu = :plu");
        // Ordered by priority, with ties broken by key, so two suppliers of equal priority always
        // come back in the same order.
        MappedStatement.registerMS("pt_supplier.BY_PT", "select * from pt_supplier where product_type = :product_type order by priority, nsuk");
    }

    public ProductType()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public ProductType(JDataRow row)
    {
        myRow = row;
    }

    public static final ProductType findbyPK(Integer key)
    {
        return (ProductType)thisTable.loadbyPK(key);
    }

    /**
     * The int overload boxes the key and loads the same way as the Integer one.
     */
    public static final ProductType findbyPK(int key)
    {
        return (ProductType)thisTable.loadbyPK(new Integer(key));
    }

    /** The product type of this PLU; throws JDataNotFoundException when there is none. */
    public static ProductType findbyPlu(String plu)
    {
        HashMap map = new HashMap();
        // The PLU is bound as given, so callers such as IfrmStockBarcodes trim it first.
        map.put("plu", plu);
        return findbyHashMap(map, "product_type.BY_PLU");
    }

    public static ProductType findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ProductType)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getProduct()
    {
        return myRow.getInt("product");
    }

    public final void setProduct(int value)
    {
        myRow.setInt("product", value);
    }

    public final String getPlu()
    {
        return myRow.getString("plu");
    }

    public final void setPlu(String value)
    {
        myRow.setString("plu", value);
    }

    /**
     * Raw description column; getDescription below falls back to the product's description when
     * this is blank.
     */
    public final String getDescr()
    {
        return myRow.getString("descr");
    }

    public final void setDescr(String value)
    {
        myRow.setString("descr", value);
    }

    public final String getSupplierRef()
    {
        return myRow.getString("supplier_ref");
    }

    public final void setSupplierRef(String value)
    {
        myRow.setString("supplier_ref", value);
    }

    public final BigDecimal getCurrCostPrice()
    {
        return myRow.getBigDecimal("curr_cost_price");
    }

    public final void setCurrCostPrice(BigDecimal value)
    {
        myRow.setBigDecimal("curr_cost_price", value);
    }

    public final BigDecimal getCurrSellPrice()
    {
        return myRow.getBigDecimal("curr_sell_price");
    }

    public final void setCurrSellPrice(BigDecimal value)
    {
        myRow.setBigDecimal("curr_sell_price", value);
    }

    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    public final void setUnitCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_cost", value);
    }

    public final String getFirstFeatureText()
    {
        return myRow.getString("first_feature");
    }

    public final void setFirstFeatureText(String value)
    {
        myRow.setString("first_feature", value);
    }

    public final String getSecondFeatureText()
    {
        return myRow.getString("second_feature");
    }

    public final void setSecondFeatureText(String value)
    {
        myRow.setString("second_feature", value);
    }

    public final boolean isRedundant()
    {
        return myRow.getBoolean("redundant");
    }

    public final void setRedundant(boolean value)
    {
        myRow.setBoolean("redundant", value);
    }

    public final boolean isSpecialOrder()
    {
        return myRow.getBoolean("special_order");
    }

    public final void setSpecialOrder(boolean value)
    {
        myRow.setBoolean("special_order", value);
    }

    public final boolean isStock()
    {
        return myRow.getBoolean("stock_item");
    }

    public final void setStock(boolean value)
    {
        myRow.setBoolean("stock_item", value);
    }

    /**
     * These four fields are not row columns, so a ProductType loaded again starts with null lists
     * and the flag false.
     */
    private Product myProduct = null;
    private Vector myFreeSerials = null;
    private List myUsedSerials = null;
    private boolean workshopProductTypeItem = false;

    /** The description shown for the item (its own, else its product's). */
    public final String getDescription()
    {
        // Whitespace-only text counts as blank: descr "  " falls back to the product, while " Red
        // " gives "Red".
        if (getDescr() != null && getDescr().trim().length() > 0)
            return getDescr().trim();
        // The product's description is returned untrimmed.
        return getMyProduct() == null ? "" : getMyProduct().getDescription();
    }

    public final Product getMyProduct()
    {
        // Reloads when nothing is cached or the product key changed: after setProduct(7) with
        // product 5 cached, the next call loads product 7.
        if (myProduct == null || myProduct.getNsuk() != getProduct())
            myProduct = Product.findbyPK(new Integer(getProduct()));
        return myProduct;
    }

    public final Product getProductObject()
    {
        return getMyProduct();
    }

    /** A bundle is a product type of a product classified B. */
    public final boolean isBundle()
    {
        // The match is exact and case-sensitive, and it loads the product if it is not cached.
        return "B".equals(getMyProduct().getClassification());
    }

    /** The supplier's own reference for this item, else the item's supplier reference. */
    public final String getSupplierRef(String supplier)
    {
        try
        {
            // A supplier row that is missing, or one with a null reference, falls through to the
            // item's own reference; the result is "" rather than null.
            ProductTypeSupplier pts = ProductTypeSupplier.findbyPTSupplier(getNsuk(), supplier);
            if (pts.getSupplierRef() != null)
                return pts.getSupplierRef();
        }
        catch (ie.galrirel.JData.JDataNotFoundException e)
        {
        }
        return getSupplierRef() == null ? "" : getSupplierRef();
    }

    /** The unit cost as home currency Money. */
    public final Money getUnitCostAsMoney()
    {
        // Called before the Money is built, in the same order as in the price calculator.
        PriceItem.ensureBaseCurrency();
        // Prefers unit_cost, then curr_cost_price, then zero: with unit_cost null and
        // curr_cost_price 4.50, the Money holds 4.50.
        BigDecimal cost = getUnitCost() != null ? getUnitCost() : getCurrCostPrice();
        return new Money(cost == null ? BigDecimal.ZERO : cost);
    }

    /** The suppliers of this item (pt_supplier rows), first choice first. */
    public final List listPTSuppliers()
    {
        HashMap map = new HashMap();
        map.put("product_type", new Integer(getNsuk()));
        // Returns ProductTypeSupplier rows for this item's key, in the order of the query
        // registered above.
        return ProductTypeSupplier.getET().buildList(map, "pt_supplier.BY_PT");
    }

    public void setMyFreeSerials(Vector serials)
    {
        myFreeSerials = serials;
    }

    public Vector getMyFreeSerials()
    {
        return myFreeSerials;
    }

    public void setMyUsedSerials(List serials)
    {
        myUsedSerials = serials;
    }

    public List getMyUsedSerials()
    {
        return myUsedSerials;
    }

    /** Marks the item as used on a workshop job in this session. */
    public void setWorkshopProductTypeItem(boolean flag)
    {
        // Held on this object only; it is not written to the row by save().
        workshopProductTypeItem = flag;
    }

    public boolean isWorkshopProductTypeItem()
    {
        return workshopProductTypeItem;
    }

    public String toString()
    {
        // Uses the derived description rather than the raw descr column.
        return getPlu() + " " + getDescription();
    }

}
