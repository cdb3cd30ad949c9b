/*
 * Wraps one row of so_to_dd_rental, which links a customer order rental line to a delivery docket
 * rental line and records the original quantity. The static block builds the shared table
 * description and registers the query that listLinksForCustOrderRental runs. Accessors read and
 * write single columns, and persistence calls pass to the wrapped row.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.CustOrderRental;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : so_to_dd_rental
 * Links a customer order rental line to the delivery docket line made from it, with the
 * quantity first ordered.
 */
public class SOToDDRental implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("so_to_dd_rental", SOToDDRental.class, pks);
        // The :o_rental_id placeholder is filled from the map key of the same name; ordering by
        // nsuk returns the links in key order.
        MappedStatement.registerMS("so_to_dd_rental.BY_O_RENTAL", "select * from so_to_dd_rental where o_rental_id = :o_rental_id order by nsuk");
    }

    public SOToDDRental()
    {
        myRow = new JDataRow(thisTable);
        // Only a new object is marked as being created.
        myRow.setInCreation(true);
    }

    public SOToDDRental(JDataRow row)
    {
        myRow = row;
    }

    public static final SOToDDRental findbyPK(int key)
    {
        return (SOToDDRental)thisTable.loadbyPK(new Integer(key));
    }

    public static SOToDDRental findbyHashMap(HashMap key, String mappedstatement)
    {
        return (SOToDDRental)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getORentalId()
    {
        return myRow.getInt("o_rental_id");
    }

    public final void setORentalId(int value)
    {
        myRow.setInt("o_rental_id", value);
    }

    public final int getDdRentalId()
    {
        return myRow.getInt("dd_rental_id");
    }

    public final void setDdRentalId(int value)
    {
        myRow.setInt("dd_rental_id", value);
    }

    public final int getOriginalQty()
    {
        // Holds the quantity recorded for the link, separate from any later quantity on either
        // line.
        return myRow.getInt("original_qty");
    }

    public final void setOriginalQty(int value)
    {
        myRow.setInt("original_qty", value);
    }

    public static List listLinksForCustOrderRental(CustOrderRental line)
    {
        HashMap map = new HashMap();
        map.put("o_rental_id", new Integer(line.getNsuk()));
        // Unlike PoHead, the built list is returned as it is, not copied into a Vector.
        return thisTable.buildList(map, "so_to_dd_rental.BY_O_RENTAL");
    }

    public String toString()
    {
        // Delegates to the row, so the text is whatever the row's toString gives.
        return myRow.toString();
    }

}
