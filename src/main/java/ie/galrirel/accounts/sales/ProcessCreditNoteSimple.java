/*
 * Raises a credit note in one database transaction. An unsaved Ihead is prepared as type CR and
 * saved, its lines are linked and completed, and then the totals are set and a credit-note entry
 * is posted to the sales ledger.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.BusinessProcess;

/**
 * Raises a credit note: a new document (type CR) with its lines, and its credit (a negative
 * amount) in the sales ledger.
 */
public class ProcessCreditNoteSimple extends BusinessProcess
{
    private Sledger sledger;

    public ProcessCreditNoteSimple()
    {
        setDocument(new Ihead());
        setDocumentName("Credit Note");
        returning = true;
    }

    public Sledger getSledger()
    {
        return sledger;
    }

    public void completeProcess()
    {
        String tran = "ProcessCreditNoteSimple.completeProcess";
        boolean success = false;
        DBConnection.startTransaction(tran);
        try
        {
            Ihead doc = (Ihead) getDocument();
            // A document that is already saved is not prepared or saved again here.
            if (!doc.isPersistent())
            {
                SalesLedgerPosting.prepareNew(doc, "CR", getCustomer(), getDate());
                doc.setInvtype("M");
                doc.save();
            }
            SalesLedgerPosting.linkLines(this);
            super.completeProcess();
            SalesLedgerPosting.total(doc);
            // A contract of 0 is passed as null.
            sledger = SalesLedgerPosting.post(doc, getCustomer(), (short) SalesType.CREDIT_NOTE.transTypeNumber(), "M", null,
                    doc.getContract() == 0 ? null : new Integer(doc.getContract()));
            success = true;
        }
        catch (JDataUserException e)
        {
            throw new JDataRuntimeException("Cannot save the credit note: " + e.getMessage(), e);
        }
        finally
        {
            // Commits only when success was set, so any exception rolls back everything written
            // since startTransaction.
            DBConnection.commitOrRollback(tran, success);
        }
    }
}
