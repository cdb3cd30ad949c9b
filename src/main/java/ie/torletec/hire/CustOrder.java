/*
 * Wraps a cust_order row, keyed by nsuk, and plugs it into BusinessDocument's handling of lines.
 * Class loading also registers the o_rental.by_order query, which loadRentalLines runs with this
 * order's nsuk to list its rental lines by line number. Sale lines are always an empty list, and
 * newSaleLine returns null. attachLine and newRentalLine point CustOrderRental lines at this order
 * as their head. save writes the notes before the order row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : cust_order
 */
public class CustOrder extends BusinessDocument implements BusinessObject
{
    /**
     * One descriptor for all orders; myRow itself is not declared here but inherited from
     * BusinessDocument.
     */
    private static EntityTable thisTable = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("cust_order", CustOrder.class, pks);
        // Registered at class load so the named query exists before any order loads its lines;
        // order is quoted because it is a reserved SQL word.
        MappedStatement.registerMS("o_rental.by_order", "select * from o_rental where \"order\" = :ord order by line_number");
    }

    public CustOrder()
    {
        myRow = new JDataRow(thisTable);
        // A new order is flagged in creation so isInCreation reports true until the row framework
        // says otherwise.
        myRow.setInCreation(true);
        initialise();
    }

    public CustOrder(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final CustOrder findbyPK(Integer key)
    {
        return (CustOrder)thisTable.loadbyPK(key);
    }

    public static CustOrder findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CustOrder)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getQuotation()
    {
        return myRow.getInt("quotation");
    }

    public final void setQuotation(int value)
    {
        myRow.setInt("quotation", value);
    }

    public final void setQuotation(Integer value)
    {
        myRow.setInteger("quotation", value);
    }

    public String toString()
    {
        return myRow.toString();
    }


    public int getNumber()
    {
        // An unset number falls back to the key: with number null and nsuk 512 the result is 512.
        return myRow.getColumnValue("number") == null ? getNsuk() : myRow.getInt("number");
    }

    public void setNumber(int value)
    {
        myRow.setInt("number", value);
    }

    protected List loadRentalLines()
    {
        HashMap map = new HashMap();
        // The map key "ord" must match the :ord parameter in the registered statement.
        map.put("ord", Integer.valueOf(getNsuk()));
        return CustOrderRental.getET().buildList(map, "o_rental.by_order");
    }

    /**
     * A customer order carries rental lines only.
     */
    protected List loadSaleLines()
    {
        return new ArrayList();
    }

    public void attachLine(Object line, int lineNumber)
    {
        // Lines of any other type are ignored without error.
        if (line instanceof CustOrderRental)
        {
            CustOrderRental rental = (CustOrderRental) line;
            rental.setHead(this);
            rental.setOrder(getNsuk());
            // Only a line still numbered 0 takes the number offered; a line that already has one
            // keeps it.
            if (rental.getLineNumber() == 0)
                rental.setLineNumber(lineNumber);
        }
    }

    public RentalLine newRentalLine()
    {
        CustOrderRental line = new CustOrderRental();
        // Only the head is set; the order column is filled later, by attachLine or by whoever
        // saves the line.
        line.setHead(this);
        return line;
    }

    public SaleLine newSaleLine()
    {
        return null;
    }

    public void save() throws JDataUserException
    {
        // Notes are written before the order row, so if the row save throws, the notes have
        // already been saved.
        saveNotes();
        myRow.save();
    }
}
