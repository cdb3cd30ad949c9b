package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataRow;

/**
 * An invoice raised from a sale (document type IN) rather than from hire
 */
public class SalesInvoice extends Ihead
{
    public SalesInvoice()
    {
        super();
        // New documents start as type IN with invtype M; the row constructor keeps whatever the
        // stored row holds.
        setDocType("IN");
        setInvtype("M");
    }

    public SalesInvoice(JDataRow row)
    {
        super(row);
    }
}
