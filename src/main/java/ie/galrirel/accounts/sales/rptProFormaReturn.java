package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;

/**
 * The pro forma invoice (document type PF) raised for a return docket, when there is one.
 */
public class rptProFormaReturn extends rptInvoice
{
    private boolean found = false;

    /**
     * @param location the location of the return
     * @param returnNumber the number of the return docket, which the pro forma carries
     */
    public rptProFormaReturn(int location, int returnNumber)
    {
        super();
        try
        {
            // The pro forma carries the return number as its own reference.
            setIhead(Ihead.findbyPK((short) location, Integer.toString(returnNumber), "PF"));
            found = true;
        }
        catch (JDataNotFoundException e)
        {
            // When there is no pro forma, the report keeps no document and its name falls back to
            // Invoice. Check foundProFormaReturn before printing.
            found = false;
        }
    }

    public boolean foundProFormaReturn()
    {
        return found;
    }

    public boolean printPDF(boolean showPrintDialog, int logoPrintingMode)
    {
        return super.printPDF(showPrintDialog, logoPrintingMode);
    }
}
