/*
 * Re-saves an invoice or credit note that already exists and brings its sales ledger entry into
 * line, all inside one transaction that commits only if every step succeeds. The customer falls
 * back to the document's own. Lines are linked and saved by the base process, then the document is
 * totalled again. The ledger posting reuses the document's stored invoice type, source and
 * contract.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.BusinessProcess;

/**
 * Changes an invoice already raised: its lines are saved, it is totalled again and its sales
 * ledger entry (amount and outstanding) moves by the difference.
 */
public class ProcessModifyInvoice extends BusinessProcess
{
    public ProcessModifyInvoice()
    {
        setDocumentName("Invoice");
    }

    public void completeProcess()
    {
        String tran = "ProcessModifyInvoice.completeProcess";
        boolean success = false;
        DBConnection.startTransaction(tran);
        try
        {
            Ihead doc = (Ihead) getDocument();
            if (getCustomer() == null)
            {
                setCustomer(doc.getMyCustomer());
            }
            SalesLedgerPosting.linkLines(this);
            super.completeProcess();
            SalesLedgerPosting.total(doc);
            // Credit notes (doc type CR) post under the credit note transaction type, and every
            // other doc type posts as an invoice.
            short typ = (short) ("CR".equals(doc.getDocType()) ? SalesType.CREDIT_NOTE.transTypeNumber() : SalesType.INVOICE.transTypeNumber());
            SalesLedgerPosting.post(doc, getCustomer(), typ, doc.getInvtype(), doc.getSource(),
                    doc.getContract() == 0 ? null : new Integer(doc.getContract()));
            success = true;
        }
        catch (JDataUserException e)
        {
            throw new JDataRuntimeException("Cannot save the invoice: " + e.getMessage(), e);
        }
        finally
        {
            DBConnection.commitOrRollback(tran, success);
        }
    }
}
