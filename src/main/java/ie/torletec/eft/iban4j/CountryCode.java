package ie.torletec.eft.iban4j;

/**
 * Countries an IBAN is built for, with the length of their IBAN.
 */
public enum CountryCode
{
    /**
     * name() is written as the IBAN prefix and used in the check digits, so constants must be
     * two-letter ISO country codes.
     */
    IE(22),
    GB(22);

    private final int ibanLength;

    CountryCode(int ibanLength)
    {
        this.ibanLength = ibanLength;
    }

    public int getIbanLength()
    {
        return ibanLength;
    }
}
