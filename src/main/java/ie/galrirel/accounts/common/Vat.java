/*
 * Vat wraps one vat row keyed on its short cod, and the rate column holds a percentage. A static
 * block builds the shared EntityTable. On top of the column accessors there are two conversions
 * that use the rate: vatInclusive adds VAT to a net amount, and vatExclusive takes VAT out of a
 * gross amount. Both return null for a null amount and treat a null rate as zero.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : vat
 * A VAT code and its rate in percent (23.000 for 23%).
 */
public class Vat implements BusinessObject
{
    /**
     * Set in the static block just below, before any instance or finder can use it.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("vat", Vat.class, pks);
    }

    public Vat()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Vat(JDataRow row)
    {
        myRow = row;
    }

    public static final Vat findbyPK(int key)
    {
        // cod is a short column, but the finder takes an int and boxes it as an Integer key.
        return (Vat)thisTable.loadbyPK(new Integer(key));
    }

    public static Vat findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Vat)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final void unDelete()
    {
        myRow.unDelete();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public final short getCod()
    {
        return myRow.getshort("cod");
    }

    public final void setCod(short value)
    {
        myRow.setshort("cod", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final BigDecimal getRate()
    {
        return myRow.getBigDecimal("rate");
    }

    public final void setRate(BigDecimal value)
    {
        myRow.setBigDecimal("rate", value);
    }

    /** The code of the VAT exempt rate. */
    public static final short VAT_EXEMPT_CODE = 0;

    /**
     * Divisor that turns a percentage rate into a fraction.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * The amount with VAT added: amount x (100 + rate) / 100, not rounded.
     */
    public final BigDecimal vatInclusive(BigDecimal amount)
    {
        if (amount == null)
            return null;
        // With a null rate treated as zero, vatInclusive returns the amount unchanged, and
        // vatExclusive returns it rescaled to 8 places.
        BigDecimal rate = getRate() == null ? BigDecimal.ZERO : getRate();
        // Dividing by 100 always ends, so the exact divide cannot throw; for example, 100.00 at
        // rate 23.000 gives 2300.00000, then 23.00000, and 123.00000 once added.
        return amount.add(amount.multiply(rate).divide(HUNDRED));
    }

    /**
     * The amount with its VAT taken off: amount x 100 / (100 + rate), to 8 places half up.
     */
    public final BigDecimal vatExclusive(BigDecimal amount)
    {
        if (amount == null)
            return null;
        BigDecimal rate = getRate() == null ? BigDecimal.ZERO : getRate();
        // For example, 123.00 at rate 23.000 gives 12300.00 / 123.000, which is 100.00000000; a
        // rate of -100 makes the divisor zero and throws ArithmeticException.
        return amount.multiply(HUNDRED).divide(HUNDRED.add(rate), 8, BigDecimal.ROUND_HALF_UP);
    }

    public String toString()
    {
        // The description is the text shown for a Vat, in combos for instance.
        return getDescription();
    }

}
