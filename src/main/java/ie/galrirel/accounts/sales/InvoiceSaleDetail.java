package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Codetail;

/**
 * Table class : isdetail, the sale lines of invoices and credit notes (the columns of a contract
 * sale line, and the invoice they are on)
 */
public class InvoiceSaleDetail extends Codetail
{
    private static EntityTable invoiceTable = null;

    static
    {
        String[] pks = {"nsuk"};
        invoiceTable = new EntityTable("isdetail", InvoiceSaleDetail.class, pks);
    }

    private Ihead myIhead = null;

    public InvoiceSaleDetail()
    {
        super();
        // Swaps the row set by the superclass constructor for a new isdetail row flagged in
        // creation.
        myRow = new JDataRow(invoiceTable);
        myRow.setInCreation(true);
    }

    public InvoiceSaleDetail(JDataRow row)
    {
        super(row);
    }

    public static EntityTable getInvoiceET()
    {
        return invoiceTable;
    }

    public BusinessDocument getHead()
    {
        // The header is loaded once from the stored ihead key, then reused.
        if (myIhead == null)
            myIhead = Ihead.findbyPK(new Integer(myRow.getInt("ihead")));
        return myIhead;
    }

    public void setHead(Ihead head)
    {
        myIhead = head;
        setLocation(head.getLocation());
        // The link is set only for a saved header. linkHead completes it once the header has its
        // nsuk.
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
}
