package ie.torletec.eft.aibsepa.utils;

import ie.torletec.eft.iban4j.CountryCode;
import ie.torletec.xmlparser.SortCodeXMLParser;

import java.math.BigInteger;

/**
 * Builds an IBAN from a sort code and an account number: country code, two check digits, the
 * bank code the sort code belongs to, the sort code and the eight digit account number. The
 * check digits are those of ISO 7064 MOD 97-10 (ISO 13616).
 */
public class IbanBuilder
{
    private static final BigInteger NINETY_SEVEN = BigInteger.valueOf(97);

    private SortCodeXMLParser sortCodeParser;

    public IbanBuilder(SortCodeXMLParser sortCodeParser)
    {
        this.sortCodeParser = sortCodeParser;
    }

    public String getIban(String sortCode, String accountNumber, CountryCode country)
    {
        // Non-digits are dropped, so 12-34-56 gives 123456; null gives an empty text.
        String nsc = digits(sortCode);
        String account = digits(accountNumber);
        // Shorter account numbers are left-padded with zeros to eight digits: 1234 becomes
        // 00001234.
        while (account.length() < 8)
        {
            account = "0" + account;
        }
        String bankCode = sortCodeParser.getBankCode(nsc);
        // An unknown sort code is an error rather than an IBAN without a bank code.
        if (bankCode == null)
        {
            throw new IllegalArgumentException("No bank found for sort code " + sortCode);
        }
        String bban = bankCode + nsc + account;
        return country.name() + checkDigits(country.name(), bban) + bban;
    }

    /**
     * ISO 7064 MOD 97-10: the BBAN followed by the country and "00", letters as 10..35, taken
     * modulo 97; the check digits are 98 less that remainder.
     */
    public static String checkDigits(String countryCode, String bban)
    {
        // mod97 gives 0 to 96, so the check is 2 to 98. A remainder of 91 gives 7, padded to 07.
        int check = 98 - mod97(bban + countryCode + "00");
        return (check < 10 ? "0" : "") + check;
    }

    /**
     * True when the IBAN's check digits are right (the number taken as above gives 1).
     */
    public static boolean isValid(String iban)
    {
        String compact = iban.replace(" ", "").toUpperCase();
        // Moves the country and check digits to the end before taking the modulus.
        return compact.length() > 4 && mod97(compact.substring(4) + compact.substring(0, 4)) == 1;
    }

    private static int mod97(String text)
    {
        StringBuilder number = new StringBuilder();
        for (char c : text.toUpperCase().toCharArray())
        {
            // Digits stay as they are and letters become 10 to 35, so IE becomes 1814.
            number.append(Character.getNumericValue(c));
        }
        // BigInteger is used because the digit string is far longer than a long can hold.
        return new BigInteger(number.toString()).mod(NINETY_SEVEN).intValue();
    }

    private static String digits(String text)
    {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }
}
