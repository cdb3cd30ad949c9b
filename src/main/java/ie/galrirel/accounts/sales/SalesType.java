package ie.galrirel.accounts.sales;

/**
 * Sales document types and the ledger transaction type (trans.cod) each posts as.
 */
public enum SalesType
{
    /**
     * Credit notes take a type above 10, where the ledger counts a transaction as a credit.
     */
    INVOICE(1),
    CREDIT_NOTE(11);

    private final int transType;

    SalesType(int transType)
    {
        this.transType = transType;
    }

    public int transTypeNumber()
    {
        return transType;
    }
}
