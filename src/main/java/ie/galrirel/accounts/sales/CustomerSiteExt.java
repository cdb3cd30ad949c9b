package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Table class : custsite_ext
 */
public class CustomerSiteExt implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Registers the custsite_ext table, keyed on id. This runs before the statement block further
     * down.
     */
    static
    {
        String[] pks = {"id"};
        thisTable = new EntityTable("custsite_ext", CustomerSiteExt.class, pks);
    }

    // ****************************** Constructors of CustomerSiteExt  BEGIN *************************
    public CustomerSiteExt()
    {
        // A new row starts flagged in creation. save clears the flag after the row is written.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public CustomerSiteExt(JDataRow row)
    {
        myRow = row;
    }
    // ****************************** Constructors of CustomerSiteExt  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static CustomerSiteExt findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CustomerSiteExt)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Equality and hash are delegated to the row, so they follow whatever row setRow last set.
     */
    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public int hashCode()
    {
        return myRow.hashCode();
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

    public void save() throws JDataUserException
    {
        // The flag is cleared only after a successful save. A failed save leaves the row in
        // creation.
        myRow.save();
        myRow.setInCreation(false);
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************

    /**
       Getter method for the attribute with database column name: id
    */
    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final void setId(int id)
    {
        myRow.setInt("id", id);
    }

    /**
       Getter method for the attribute with database column name: custsite_id
    */
    public final int getCustsiteId()
    {
        return myRow.getInt("custsite_id");
    }

    public final void setCustsiteId(int custsiteId)
    {
        myRow.setInt("custsite_id", custsiteId);
    }

    /**
       Getter method for the attribute with database column name: lat
    */
    public final BigDecimal getLat()
    {
        return myRow.getBigDecimal("lat");
    }

    public final void setLat(BigDecimal lat)
    {
        myRow.setBigDecimal("lat", lat);
    }

    /**
       Getter method for the attribute with database column name: lng
    */
    public final BigDecimal getLng()
    {
        return myRow.getBigDecimal("lng");
    }

    public final void setLng(BigDecimal lng)
    {
        myRow.setBigDecimal("lng", lng);
    }
    // ****************************** Table Columns END ********************************************


    private static final String MS_BY_SITE = "custsite_ext.BY_SITE";

    static
    {
        // Looked up by site rather than by key. findbySiteID loads a single row through this
        // statement.
        MappedStatement.registerMS(MS_BY_SITE, "select * from custsite_ext where custsite_id = :custsite_id");
    }

    /**
     * The map position of a customer site; JDataNotFoundException when it has none
     */
    public static final CustomerSiteExt findbySiteID(int siteId)
    {
        HashMap key = new HashMap();
        // The key name must match :custsite_id in MS_BY_SITE. The site id goes in boxed as an
        // Integer.
        key.put("custsite_id", new Integer(siteId));
        return findbyHashMap(key, MS_BY_SITE);
    }
}
