/*
 * Keeps a cost price, a VAT rate as a percentage and a selling price excluding VAT. From these it
 * derives markup, margin, VAT and the VAT-inclusive price. Setting the VAT-inclusive price or a
 * new rate recalculates the ex-VAT price, which is the only selling price stored.
 */
package ie.galrirel.accounts.stock;

import java.math.BigDecimal;

/**
 * Class to encapsulate all price calculations
 */
public class PriceCalculator
{

	BigDecimal bdCostPrice;
	BigDecimal bdVatRate;
	BigDecimal bdSPExVat;

	public PriceCalculator(double vatRate)
	{
		bdVatRate = new BigDecimal(vatRate);
		bdCostPrice = new BigDecimal(0);
		bdSPExVat = new BigDecimal(0);
	}

	public BigDecimal getCostPrice()
	{
		return bdCostPrice;
	}

	/**
	 * With cost 80 and ex-VAT price 100, 100/80 gives 1.2500, and times 100 minus 100 gives 25. A
	 * zero cost returns 100, either through the equals test or, for a zero of another scale,
	 * through the caught ArithmeticException.
	 */
	public BigDecimal getMarkupPercentage()
	{
		try 
		{
			if (getCostPrice().equals(new BigDecimal(0)))
				return new BigDecimal(100);

			BigDecimal bd = getSellPriceExVat().divide(getCostPrice(),4,BigDecimal.ROUND_HALF_UP);
			bd = bd.multiply(new BigDecimal(100));
			bd = bd.subtract(new BigDecimal(100));
			return bd;
		} catch (ArithmeticException are) {
			return new BigDecimal(100);
		}
	}

	public BigDecimal getMargin()
	{
		BigDecimal bd = getSellPriceExVat().subtract(getCostPrice());
		return bd;
	}

	public BigDecimal getSellPriceExVat()
	{
		return bdSPExVat;
	}

	public BigDecimal getVatRate()
	{
		return bdVatRate;
	}

	public BigDecimal getVat()
	{ 
		return getSellPriceIncVat().subtract(bdSPExVat);
	}

	/**
	 * A rate of 23 becomes 1.2300, so an ex-VAT price of 100 gives 123.
	 */
	public BigDecimal getSellPriceIncVat()
	{
		BigDecimal rate = getVatRate().divide(new BigDecimal(100),4,BigDecimal.ROUND_HALF_UP);
		rate = new BigDecimal(1).add(rate);
		return bdSPExVat.multiply(rate);
	}

	public void setCostPrice(BigDecimal value)
	{
		bdCostPrice = value;
	}

	/**
	 * The inclusive price is held fixed. For example, 123 at 23% stays 123 at 13.5%, making the
	 * ex-VAT price 123/1.135 = 108.37004405.
	 */
	public void setVatRate(BigDecimal value)
	{
		BigDecimal bd = getSellPriceIncVat();
		// This value must be changed in order for getSellPriceIncVat
		// to return the correct value
		bdVatRate = value;
		setSellPriceIncVat(bd);
	}

	public void setSellPriceIncVat(BigDecimal value)
	{
		BigDecimal rate = getVatRate().divide(new BigDecimal(100),4,BigDecimal.ROUND_HALF_UP);
		rate = new BigDecimal(1).add(rate);
		// Kept to 8 decimal places, so 123 at 23% gives back 100.00000000.
		bdSPExVat = value.divide(rate,8,BigDecimal.ROUND_HALF_UP);
	}
}
