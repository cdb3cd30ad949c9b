package ie.galrirel.accounts.sales;

/**
 * An invoice, cash sale or credit note reprinted from the document review: found by its type,
 * location, customer and number.
 */
public class rptInvoiceRetrieveSigned extends rptInvoice
{
    /**
     * Loads the document of that type, location and number; its customer must match.
     */
    public void getInvoice(String docType, int location, String customer, int ref)
    {
        // The reference is looked up in its text form.
        Ihead ihead = Ihead.findbyPK((short) location, Integer.toString(ref), docType);
        // Both codes are trimmed, so a padded "ABC  " matches "ABC". On a mismatch the report is
        // left without the document.
        if (!ihead.getCust().trim().equals(customer.trim()))
        {
            throw new ie.galrirel.JData.JDataRuntimeException("Document " + docType + " " + ref + " is not for customer " + customer);
        }
        setIhead(ihead);
    }

    public boolean printPDFInvoice(boolean showPrintDialog, int logoPrintingMode)
    {
        return printPDF(showPrintDialog, logoPrintingMode);
    }
}
