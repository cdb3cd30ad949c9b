package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.BusinessProcess;

/**
 * Raises an invoice: a new document (type IN) with its lines, numbered at its location, and its
 * debit in the sales ledger.
 */
public class ProcessInvoiceSimple extends BusinessProcess
{
    private String type = "M";
    private String source = null;
    private Sledger sledger;

    public ProcessInvoiceSimple()
    {
        setDocument(new Ihead());
        setDocumentName("Invoice");
    }

    public void setReturn(boolean flag)
    {
        returning = flag;
    }

    /**
     * Invoice type: M manual, A automatic, D direct debit
     */
    public void setType(String type)
    {
        this.type = type;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public Sledger getSledger()
    {
        return sledger;
    }

    protected String getDocType()
    {
        return "IN";
    }

    protected short getTransactionType()
    {
        return (short) SalesType.INVOICE.transTypeNumber();
    }

    /**
     * Numbers and saves the document and its lines, totals it and posts it to the sales ledger,
     * all in one transaction
     */
    public void completeProcess()
    {
        String tran = "ProcessInvoiceSimple.completeProcess";
        boolean success = false;
        // Any exception other than JDataUserException still rolls the transaction back, because
        // success is set only after posting succeeds.
        DBConnection.startTransaction(tran);
        try
        {
            Ihead doc = (Ihead) getDocument();
            // Only a document not yet saved is numbered, typed and saved here; one already
            // persistent keeps its number, type and source.
            if (!doc.isPersistent())
            {
                SalesLedgerPosting.prepareNew(doc, getDocType(), getCustomer(), getDate());
                doc.setInvtype(type);
                doc.setSource(source);
                doc.save();
            }
            SalesLedgerPosting.linkLines(this);
            super.completeProcess();
            // Totalling follows super.completeProcess so it covers the lines saved there, and
            // posting follows totalling so the ledger takes the new figures.
            SalesLedgerPosting.total(doc);
            sledger = SalesLedgerPosting.post(doc, getCustomer(), getTransactionType(), type, source,
                    doc.getContract() == 0 ? null : new Integer(doc.getContract()));
            success = true;
        }
        catch (JDataUserException e)
        {
            // The user error becomes unchecked here; the finally block still rolls back because
            // success is still false.
            throw new JDataRuntimeException("Cannot save the " + getDocumentName() + ": " + e.getMessage(), e);
        }
        finally
        {
            DBConnection.commitOrRollback(tran, success);
        }
    }
}
