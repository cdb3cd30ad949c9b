package ie.galrirel.accounts.common;

import java.math.BigDecimal;

/**
 * Converts a home currency amount to a foreign currency: amount x rate, the rate being the agreed
 * rate when there is one, else the currency's rate.
 */
public class ConvertToForeign
{
	private BigDecimal converted;

	public ConvertToForeign(BigDecimal amount, String currency, BigDecimal agreedRate)
	{
		BigDecimal rate = agreedRate != null ? agreedRate : ForeignExchange.findbyPK(currency).getRate();
		// A null amount or rate gives back the amount unchanged. For example, 100 at rate 1.25
		// gives 125.00000000 (8 places, half up).
		converted = (amount == null || rate == null) ? amount : amount.multiply(rate).setScale(8, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getConverted()
	{
		return converted;
	}
}
