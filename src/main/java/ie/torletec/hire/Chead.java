/*
 * Represents a contract header from the chead table as a business document and ties it to three
 * kinds of line: rental lines in chdetail, sale lines in codetail and disposal lines in cdisposal.
 * The static block builds the header table and registers the header lookups plus one statement per
 * line table, each selecting by location and contract in lin order. The load methods feed those
 * statements the key from contractKey, while attachLine and the newXLine factories point lines
 * back at this header. listConsumableOnlyContracts queries a customer's headers for a date range
 * and keeps those whose line lists show sale lines but no rental line.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.Customer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Table class : chead
 */
public class Chead extends BusinessDocument implements BusinessObject
{
    private static EntityTable thisTable = null;

    /**
     * Besides the header lookups, the three line-table statements are registered here, and
     * loadRentalLines, loadSaleLines and loadDisposalLines depend on exactly these names.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("chead", Chead.class, pks);
        MappedStatement.registerMS("chead.by_location_contract", "select * from chead where location = :location and contract = :contract");
        MappedStatement.registerMS("chead.by_customer_dates", "select * from chead where depot = :depot and cust = :cust and date >= :date_from and date <= :date_to order by contract");
        MappedStatement.registerMS("chdetail.by_contract", "select * from chdetail where location = :location and contract = :contract order by lin");
        MappedStatement.registerMS("codetail.by_contract", "select * from codetail where location = :location and contract = :contract order by lin");
        MappedStatement.registerMS("cdisposal.by_contract", "select * from cdisposal where location = :location and contract = :contract order by lin");
    }

    public Chead()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public Chead(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Chead findbyPK(Integer key)
    {
        return (Chead)thisTable.loadbyPK(key);
    }

    public static Chead findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Chead)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final Date getDate()
    {
        return myRow.getDate("date");
    }

    public final void setDate(Date value)
    {
        myRow.setDate("date", value);
    }

    public final Date getTim()
    {
        return myRow.getDate("tim");
    }

    public final void setTim(Date value)
    {
        myRow.setDate("tim", value);
    }

    public final int getManualRef()
    {
        return myRow.getInt("manual_ref");
    }

    public final void setManualRef(int value)
    {
        myRow.setInt("manual_ref", value);
    }

    public final void setManualRef(Integer value)
    {
        myRow.setInteger("manual_ref", value);
    }

    public final boolean isSuspended()
    {
        return myRow.getBoolean("suspended");
    }

    public final void setSuspended(boolean value)
    {
        myRow.setBoolean("suspended", value);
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

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Boxes both keys as Integer to fill :location and :contract of the registered statement; for
     * example, location 2 and contract 510 look up the header holding those two values.
     */
    public static Chead findbyLocationContract(int location, int contract)
    {
        HashMap map = new HashMap();
        map.put("location", Integer.valueOf(location));
        map.put("contract", Integer.valueOf(contract));
        return (Chead)thisTable.loadbyHashMap(map, "chead.by_location_contract");
    }

    /**
     * The customer's contracts of the period that hold sale lines and no rental line.
     */
    public static List<Chead> listConsumableOnlyContracts(Date from, Date to, Customer customer)
    {
        // Depot and customer code come from the customer, and both date bounds are inclusive
        // because the statement uses >= and <=. Rows arrive ordered by contract, and the result
        // keeps that order.
        HashMap map = new HashMap();
        map.put("depot", Short.valueOf(customer.getDepot()));
        map.put("cust", customer.getCod());
        map.put("date_from", from);
        map.put("date_to", to);
        List<Chead> result = new ArrayList<Chead>();
        for (Iterator it = thisTable.buildList(map, "chead.by_customer_dates").iterator(); it.hasNext();)
        {
            Chead head = (Chead) it.next();
            // Rental lines are checked first, so && skips reading sale lines for any contract that
            // has a rental line. A contract with neither kind of line is left out as well, since
            // its sale list is empty.
            if (head.getRentalLines().isEmpty() && !head.getSaleLines().isEmpty())
                result.add(head);
        }
        return result;
    }

    /**
     * The document number of a contract header is its contract column.
     */
    public int getNumber()
    {
        return getContract();
    }

    /**
     * Builds the key shared by all three line loads from this header's location and contract,
     * boxed as Integer to match the named parameters of the line statements.
     */
    private HashMap contractKey()
    {
        HashMap map = new HashMap();
        map.put("location", Integer.valueOf(getLocation()));
        map.put("contract", Integer.valueOf(getContract()));
        return map;
    }

    protected List loadRentalLines()
    {
        return Chdetail.getET().buildList(contractKey(), "chdetail.by_contract");
    }

    protected List loadSaleLines()
    {
        return Codetail.getET().buildList(contractKey(), "codetail.by_contract");
    }

    protected List loadDisposalLines()
    {
        return Cdisposal.getET().buildList(contractKey(), "cdisposal.by_contract");
    }

    /**
     * Links a line of any of the three kinds to this header and gives it lineNumber only when its
     * lin is still 0, so a line that already has a number keeps it. Objects of any other type are
     * ignored.
     */
    public void attachLine(Object line, int lineNumber)
    {
        if (line instanceof Chdetail)
        {
            Chdetail rental = (Chdetail) line;
            rental.setHead(this);
            // Rental lin is a short, so the cast keeps only the low 16 bits: 40000 becomes -25536.
            if (rental.getLin() == 0)
                rental.setLin((short) lineNumber);
        }
        else if (line instanceof Codetail)
        {
            Codetail sale = (Codetail) line;
            sale.setHead(this);
            if (sale.getLin() == 0)
                sale.setLin(lineNumber);
        }
        else if (line instanceof Cdisposal)
        {
            Cdisposal disposal = (Cdisposal) line;
            disposal.setHead(this);
            if (disposal.getLin() == 0)
                disposal.setLin(lineNumber);
        }
    }

    /**
     * Creates a rental line already linked to this header; no line number is set here, and
     * attachLine assigns one when the line's lin is 0.
     */
    public RentalLine newRentalLine()
    {
        Chdetail line = new Chdetail();
        line.setHead(this);
        return line;
    }

    public SaleLine newSaleLine()
    {
        Codetail line = new Codetail();
        line.setHead(this);
        return line;
    }

    public DisposalLine newDisposalLine()
    {
        Cdisposal line = new Cdisposal();
        line.setHead(this);
        return line;
    }

    /**
     * Notes are saved before the header row, so an exception from saveNotes stops the row from
     * being written.
     */
    public void save() throws JDataUserException
    {
        saveNotes();
        myRow.save();
    }
}
