package ie.galrirel.accounts.common;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Converts an amount in a foreign currency to the home currency: amount / rate, the rate being
 * the agreed rate when there is one, else the currency's rate (units of it to one home unit).
 */
public class ConvertToHome
{
	private BigDecimal rate;
	private BigDecimal converted;

	public ConvertToHome(BigDecimal amount, String currency, Date onDate)
	{
		this(amount, currency, (BigDecimal) null);
	}

	public ConvertToHome(BigDecimal amount, String currency, BigDecimal agreedRate)
	{
		// A zero rate is not treated as missing; it leaves the amount unconverted below.
		rate = agreedRate != null ? agreedRate : ForeignExchange.findbyPK(currency).getRate();
		// A null amount, null rate or zero rate leaves the amount as it is, so a division by zero
		// never happens. For example, 125 at rate 1.25 gives 100.00000000.
		if (amount == null || rate == null || rate.signum() == 0)
			converted = amount;
		else
			converted = amount.divide(rate, 8, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getConverted()
	{
		return converted;
	}

	public BigDecimal getRate()
	{
		return rate;
	}
}
