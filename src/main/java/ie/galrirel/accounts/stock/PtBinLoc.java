/*
 * Wraps one pt_bin_loc row, the bin tag under which a product type is kept at a location, behind
 * getters and setters on the JDataRow it holds. Loading the class registers the table, keyed by
 * nsuk, and the query that finds the row for a product type and location. findbyPT fills that
 * query's parameters, and save writes changes back.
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
 * Table class : pt_bin_loc
 * The bin an item is kept in at a depot.
 */
public class PtBinLoc implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("pt_bin_loc", PtBinLoc.class, pks);
        // The pair of product_type and location is the lookup key; findbyPT supplies both named
        // parameters under these names.
        MappedStatement.registerMS("pt_bin_loc.BY_PT", "select * from pt_bin_loc where product_type = :product_type and location = :location");
    }

    /**
     * A new record: a blank row flagged as in creation.
     */
    public PtBinLoc()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public PtBinLoc(JDataRow row)
    {
        myRow = row;
    }

    public static final PtBinLoc findbyPK(int key)
    {
        return (PtBinLoc)thisTable.loadbyPK(new Integer(key));
    }

    /** Where the item is kept at the depot; throws JDataNotFoundException when not recorded. */
    public static PtBinLoc findbyPT(int productType, int location)
    {
        HashMap map = new HashMap();
        map.put("product_type", new Integer(productType));
        // location arrives as an int and is boxed as an Integer, while the row itself reads and
        // writes the column as a short.
        map.put("location", new Integer(location));
        return findbyHashMap(map, "pt_bin_loc.BY_PT");
    }

    public static PtBinLoc findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PtBinLoc)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    public final void setProductType(int value)
    {
        myRow.setInt("product_type", value);
    }

    /**
     * Stored and read as a short, so values set here are limited to the short range, -32768 to
     * 32767.
     */
    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    /**
     * The bin tag is free text; no format is checked here.
     */
    public final String getBinLocationTag()
    {
        return myRow.getString("bin_location_tag");
    }

    public final void setBinLocationTag(String value)
    {
        myRow.setString("bin_location_tag", value);
    }


    public String toString()
    {
        return myRow.toString();
    }

}
