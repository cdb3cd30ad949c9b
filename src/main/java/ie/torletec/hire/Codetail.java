/*
 * Wraps one codetail row as a sale line on a contract, exposing its columns through typed
 * accessors and null checks on the price and cost columns. A line is linked to its Chead by the
 * location and contract columns: setHead copies them in, and getHead loads the header from them on
 * first use. Dimensions come from a separate CodetailDimensionDAO looked up by this line's nsuk,
 * falling back to 1, and the customer location is loaded from its id and cached. Saving handles
 * the line's note first and then the row, while virtualSave only settles the row in memory.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.SaleLineFeatureDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : codetail
 */
public class Codetail extends AbstractSaleLine implements BusinessObject
{
    private static EntityTable thisTable = null;

    /**
     * Only the table and its key are set up here; Chead registers the statement that loads these
     * lines by contract.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("codetail", Codetail.class, pks);
    }

    public Codetail()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public Codetail(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static Codetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Codetail)thisTable.loadbyHashMap(key, mappedstatement);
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

    public void setRow(JDataRow row)
    {
        myRow = row;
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

    public void revert()
    {
        myRow.revert();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getLocation()
    {
        return myRow.getInt("location");
    }

    public final void setLocation(int value)
    {
        myRow.setInt("location", value);
    }

    public final void setLocation(Integer value)
    {
        myRow.setInteger("location", value);
    }

    public final int getContract()
    {
        return myRow.getInt("contract");
    }

    public final void setContract(int value)
    {
        myRow.setInt("contract", value);
    }

    public final void setContract(Integer value)
    {
        myRow.setInteger("contract", value);
    }

    public final int getLin()
    {
        return myRow.getInt("lin");
    }

    public final void setLin(int value)
    {
        myRow.setInt("lin", value);
    }

    public final void setLin(Integer value)
    {
        myRow.setInteger("lin", value);
    }

    public final String getProduct()
    {
        return myRow.getString("product");
    }

    public final void setProduct(String value)
    {
        myRow.setString("product", value);
    }

    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    public final void setProductType(int value)
    {
        myRow.setInt("product_type", value);
    }

    public final void setProductType(Integer value)
    {
        myRow.setInteger("product_type", value);
    }

    public final BigDecimal getUnitSell()
    {
        return myRow.getBigDecimal("unit_sell");
    }

    public final void setUnitSell(BigDecimal value)
    {
        myRow.setBigDecimal("unit_sell", value);
    }

    /**
     * Reads the raw column value instead of going through getBigDecimal, so a column that holds no
     * value is told apart from one that holds a number.
     */
    public final boolean isnullUnitSell()
    {
        return myRow.getColumnValue("unit_sell") == null;
    }

    public final BigDecimal getStdPrice()
    {
        return myRow.getBigDecimal("std_price");
    }

    public final void setStdPrice(BigDecimal value)
    {
        myRow.setBigDecimal("std_price", value);
    }

    public final boolean isnullStdPrice()
    {
        return myRow.getColumnValue("std_price") == null;
    }

    public final BigDecimal getListPrice()
    {
        return myRow.getBigDecimal("list_price");
    }

    public final void setListPrice(BigDecimal value)
    {
        myRow.setBigDecimal("list_price", value);
    }

    public final boolean isnullListPrice()
    {
        return myRow.getColumnValue("list_price") == null;
    }

    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    public final void setUnitCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_cost", value);
    }

    public final boolean isnullUnitCost()
    {
        return myRow.getColumnValue("unit_cost") == null;
    }

    public final String getInvoiceWhen()
    {
        return myRow.getString("invoice_when");
    }

    public final void setInvoiceWhen(String value)
    {
        myRow.setString("invoice_when", value);
    }

    public final BigDecimal getQty()
    {
        return myRow.getBigDecimal("qty");
    }

    public final void setQty(BigDecimal value)
    {
        myRow.setBigDecimal("qty", value);
    }

    public final int getOperator()
    {
        return myRow.getInt("operator");
    }

    public final void setOperator(int value)
    {
        myRow.setInt("operator", value);
    }

    public final void setOperator(Integer value)
    {
        myRow.setInteger("operator", value);
    }

    public final int getVcode()
    {
        return myRow.getInt("vcode");
    }

    public final void setVcode(int value)
    {
        myRow.setInt("vcode", value);
    }

    public final void setVcode(Integer value)
    {
        myRow.setInteger("vcode", value);
    }

    public final int getStatus()
    {
        return myRow.getInt("status");
    }

    public final void setStatus(int value)
    {
        myRow.setInt("status", value);
    }

    public final void setStatus(Integer value)
    {
        myRow.setInteger("status", value);
    }

    public final int getNote()
    {
        return myRow.getInt("note");
    }

    public final void setNote(int value)
    {
        myRow.setInt("note", value);
    }

    public final void setNote(Integer value)
    {
        myRow.setInteger("note", value);
    }

    public final BigDecimal getDiscount()
    {
        return myRow.getBigDecimal("discount");
    }

    public final void setDiscount(BigDecimal value)
    {
        myRow.setBigDecimal("discount", value);
    }

    public final int getCustomerLocation()
    {
        return myRow.getInt("customer_location");
    }

    public final void setCustomerLocation(int value)
    {
        myRow.setInt("customer_location", value);
    }

    public final void setCustomerLocation(Integer value)
    {
        myRow.setInteger("customer_location", value);
    }

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Cache for getMyCustomerLocationDAO; null means either not yet loaded or no customer
     * location.
     */
    private CustomerLocationDAO custLocDAO = null;

    /**
     * Loads the header from this line's location and contract on the first call and keeps it in
     * myHead. Later calls return the cached header even if those columns have changed since.
     */
    public BusinessDocument getHead()
    {
        if (myHead == null)
            myHead = Chead.findbyLocationContract(getLocation(), getContract());
        return myHead;
    }

    /**
     * Copies the header's location and contract into this row so the line's key columns match what
     * getHead would load; a null head throws when its location is read.
     */
    public void setHead(Chead head)
    {
        myHead = head;
        setLocation(head.getLocation());
        setContract(head.getContract());
    }

    public int getLineNumber()
    {
        return getLin();
    }

    public void setLineNumber(int value)
    {
        setLin(value);
    }

    /**
     * Runs readyToSave, then clears the in-creation flag and takes a snapshot of the row. Nothing
     * here calls save, so no row is written to the table.
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final void readyToSave() throws JDataUserException
    {
    }

    /**
     * Dimensions are stored under the same nsuk as this line, so a line that is not yet persistent
     * gets null. A missing dimension row also yields null instead of an exception.
     */
    public CodetailDimensionDAO getMyCodetailDimensionDAO()
    {
        if (!isPersistent())
            return null;
        try
        {
            return CodetailDimensionDAO.findbyPK(Integer.valueOf(getNsuk()));
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }
    }

    public BigDecimal getLength()
    {
        CodetailDimensionDAO d = getMyCodetailDimensionDAO();
        // Falls back to 1 when there is no dimension row, no length, or a length with signum 0, so
        // 0 and 0.000 both give 1 while 2.5 stays 2.5. Each call repeats the lookup, as nothing is
        // cached.
        return d == null || d.getLength() == null || d.getLength().signum() == 0 ? BigDecimal.ONE : d.getLength();
    }

    public void setLength(BigDecimal value)
    {
    }

    public BigDecimal getWidth()
    {
        CodetailDimensionDAO d = getMyCodetailDimensionDAO();
        // Same fallback as getLength, so reading length, width and height together costs three
        // separate dimension lookups.
        return d == null || d.getWidth() == null || d.getWidth().signum() == 0 ? BigDecimal.ONE : d.getWidth();
    }

    public void setWidth(BigDecimal value)
    {
    }

    public BigDecimal getHeight()
    {
        CodetailDimensionDAO d = getMyCodetailDimensionDAO();
        return d == null || d.getHeight() == null || d.getHeight().signum() == 0 ? BigDecimal.ONE : d.getHeight();
    }

    public void setHeight(BigDecimal value)
    {
    }

    /**
     * Id 0 stands for no customer location and returns null without a lookup. Otherwise the first
     * object found is cached, and a null result is looked up again on the next call.
     */
    public CustomerLocationDAO getMyCustomerLocationDAO()
    {
        if (custLocDAO == null && getCustomerLocation() != 0)
            custLocDAO = CustomerLocationDAO.findbyPK(getCustomerLocation());
        return custLocDAO;
    }

    /**
     * Setting a non-null object also writes its id into customer_location. Passing null clears
     * only the cache, so the next get reloads from the unchanged column.
     */
    public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
    {
        custLocDAO = dao;
        if (dao != null)
            setCustomerLocation(dao.getId());
    }

    /**
     * Features are chosen on quotation lines only.
     */
    public List<SaleLineFeatureDAO> listMySaleLineFeatures()
    {
        // Returns a new empty list on each call, so callers may add to it without affecting any
        // other line.
        return new ArrayList<SaleLineFeatureDAO>();
    }

    public FeatureXRefInterface getXRef()
    {
        return null;
    }

    /**
     * handleNote runs before the row save, and an exception from it leaves the row unsaved.
     */
    public void save() throws JDataUserException
    {
        handleNote();
        myRow.save();
    }
}
