/*
 * Gives a contract hire line (Chdetail) its own invoice table, ihdetail, and a link to the Ihead
 * it sits on. The head is set directly when the line is created from a document, or is loaded
 * lazily from the ihead column on first use and then cached. getRef and getInvoiceHeaderDate read
 * through that head. getDetails lists invoiced hire of a plant description, newest first.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chdetail;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : ihdetail, the hire lines of invoices and credit notes (the columns of a contract
 * hire line, and the invoice they are on)
 */
public class InvoiceHireDetail extends Chdetail
{
    private static EntityTable invoiceTable = null;
    private static final String MS_BY_PDESC_CUSTOMER = "ihdetail.BY_PDESC_CUSTOMER";
    private static final String MS_BY_PDESC = "ihdetail.BY_PDESC";

    static
    {
        String[] pks = {"nsuk"};
        invoiceTable = new EntityTable("ihdetail", InvoiceHireDetail.class, pks);
        MappedStatement.registerMS(MS_BY_PDESC_CUSTOMER, "select d.* from ihdetail d join ihead h on (h.nsuk = d.ihead) "
                + "where d.pdesc = :pdesc and h.depot = :depot and h.cust = :cust order by h.dat desc, d.nsuk desc");
        MappedStatement.registerMS(MS_BY_PDESC, "select d.* from ihdetail d join ihead h on (h.nsuk = d.ihead) "
                + "where d.pdesc = :pdesc order by h.dat desc, d.nsuk desc");
    }

    private Ihead myIhead = null;

    public InvoiceHireDetail()
    {
        super();
        // Replaces the row that super() set with a new row on ihdetail, so the line saves to the
        // invoice table.
        myRow = new JDataRow(invoiceTable);
        myRow.setInCreation(true);
    }

    public InvoiceHireDetail(JDataRow row)
    {
        super(row);
    }

    public static EntityTable getInvoiceET()
    {
        return invoiceTable;
    }

    /**
     * Invoiced hire of a plant type to a customer (to anyone when customer is null), newest first
     */
    public static List getDetails(String pdesc, Customer customer)
    {
        HashMap key = new HashMap();
        key.put("pdesc", pdesc);
        // A null customer runs the statement without depot and cust, which covers every customer.
        if (customer == null)
        {
            return invoiceTable.buildList(key, MS_BY_PDESC);
        }
        key.put("depot", new Short(customer.getDepot()));
        key.put("cust", customer.getCod());
        return invoiceTable.buildList(key, MS_BY_PDESC_CUSTOMER);
    }

    public BusinessDocument getHead()
    {
        // The first call loads the head by the stored ihead key; later calls reuse the cached
        // head.
        if (myIhead == null)
            myIhead = Ihead.findbyPK(new Integer(myRow.getInt("ihead")));
        return myIhead;
    }

    public void setHead(Ihead head)
    {
        myIhead = head;
        setLocation((short) head.getLocation());
        // An unsaved head has no nsuk yet, so the key is left for linkHead to copy once the head
        // is saved.
        if (head.isPersistent())
            myRow.setInt("ihead", head.getNsuk());
    }

    /**
     * Ties the line to its document once the document has its key
     */
    public void linkHead()
    {
        if (myIhead != null)
            myRow.setInt("ihead", myIhead.getNsuk());
    }

    public int getRef()
    {
        // May load the head from the database on the first call.
        return ((Ihead) getHead()).getRef();
    }

    public String getPlantRef()
    {
        return getReg();
    }

    public Date getDateOut()
    {
        return getDateFrom();
    }

    public Date getInvoiceHeaderDate()
    {
        return ((Ihead) getHead()).getDat();
    }
}
