/*
 * Wraps one row of the product table: its code, description, VAT code, department group,
 * classification and nominal accounts. The static block sets up the shared EntityTable keyed on
 * nsuk. It also registers two queries: the product types of a product ordered by PLU, and a
 * product by its code. findbyCod and listProductTypes run those queries with a one-entry parameter
 * map. The other accessors read and write columns of the wrapped JDataRow, which save() writes
 * back.
 */
package ie.galrirel.accounts.stock;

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
 * Table class : product
 * A stock product: its description, VAT code, classification and nominal accounts; it has
 * product types (the items sold, by PLU).
 */
public class Product implements BusinessObject
{
    /**
     * Shared by every Product; set in the static block before any finder or constructor runs.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("product", Product.class, pks);
        // This query returns product_type rows but is registered when Product is first used, which
        // is before listProductTypes can call it.
        MappedStatement.registerMS("product_type.BY_PRODUCT", "select * from product_type where product = :product order by plu");
        MappedStatement.registerMS("product.BY_COD", "select * from product where cod = :cod");
    }

    public Product()
    {
        myRow = new JDataRow(thisTable);
        // Only rows built here are flagged as in creation; a loaded row keeps the state the loader
        // gave it.
        myRow.setInCreation(true);
    }

    public Product(JDataRow row)
    {
        myRow = row;
    }

    /**
     * Takes an Integer key, so callers holding an int must box it, as ProductType.getMyProduct
     * does.
     */
    public static final Product findbyPK(Integer key)
    {
        return (Product)thisTable.loadbyPK(key);
    }

    public static Product findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Product)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String value)
    {
        myRow.setString("cod", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final short getVcode()
    {
        // The VAT code is a short column, read and written through the row's short accessors.
        return myRow.getshort("vcode");
    }

    public final void setVcode(short value)
    {
        myRow.setshort("vcode", value);
    }

    public final int getDeptGroup()
    {
        return myRow.getInt("dept_group");
    }

    public final void setDeptGroup(int value)
    {
        myRow.setInt("dept_group", value);
    }

    public final String getClassification()
    {
        // ProductType.isBundle treats the exact value "B" as a bundle.
        return myRow.getString("classification");
    }

    public final void setClassification(String value)
    {
        myRow.setString("classification", value);
    }

    public final String getPurchaseNominal()
    {
        return myRow.getString("purchase_nominal");
    }

    public final void setPurchaseNominal(String value)
    {
        myRow.setString("purchase_nominal", value);
    }

    public final String getSalesNominal()
    {
        return myRow.getString("sales_nominal");
    }

    public final void setSalesNominal(String value)
    {
        myRow.setString("sales_nominal", value);
    }

    /**
     * Finds this product's product types by its own key, ordered by PLU, as ProductType objects.
     */
    public List listProductTypes()
    {
        HashMap map = new HashMap();
        map.put("product", new Integer(getNsuk()));
        return ProductType.getET().buildList(map, "product_type.BY_PRODUCT");
    }

    /** The product of this code; throws JDataNotFoundException when there is none. */
    public static Product findbyCod(String cod)
    {
        // The code is bound as given, so surrounding spaces take part in the match.
        HashMap map = new HashMap();
        map.put("cod", cod);
        return findbyHashMap(map, "product.BY_COD");
    }

    public String toString()
    {
        // Delegates to the row's own rendering of its columns.
        return myRow.toString();
    }

}
