/*
 * Wraps one row of price_list, with a description and a discountable flag. The static block builds
 * only the shared table description and registers no named query of its own. Persistence calls
 * pass straight to the wrapped row, as in the other table classes.
 */
package ie.galrirel.SalesOrder;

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
 * Table class : price_list
 * A price list (tender) a document can be priced from; discountable tells whether discounts
 * may be given off its rates.
 */
public class PriceList implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        // The only key column; findbyPK boxes its int to match it.
        thisTable = new EntityTable("price_list", PriceList.class, pks);
    }

    public PriceList()
    {
        myRow = new JDataRow(thisTable);
        // Only a new object is marked as being created.
        myRow.setInCreation(true);
    }

    public PriceList(JDataRow row)
    {
        // Takes the given row as it stands.
        myRow = row;
    }

    public static final PriceList findbyPK(int key)
    {
        return (PriceList)thisTable.loadbyPK(new Integer(key));
    }

    public static PriceList findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PriceList)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final boolean isDiscountable()
    {
        // The flag is read as a boolean column of the row.
        return myRow.getBoolean("discountable");
    }

    public final void setDiscountable(boolean value)
    {
        myRow.setBoolean("discountable", value);
    }


    public String toString()
    {
        // Returns the description rather than the whole row, so lists and combo boxes show the
        // price list's text; a null description gives null here.
        return getDescription();
    }

}
