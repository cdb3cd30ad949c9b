package ie.galrirel.accounts.common;

import java.math.BigDecimal;
import java.util.Observable;

/**
 * The price of a line: cost, list price, discount, selling price (ex VAT, as Money carrying the
 * VAT rate), quantity and dimensions, and the totals worked from them. Observers hear of every
 * change of price.
 *
 * Rules: discount = list price x discount % / 100; selling = list - discount; margin = selling -
 * cost; totals = unit figure x quantity x width x length x height; the VAT-inclusive figures come
 * from the VAT rate; the display figures are rounded to 2 places half up.
 */
public class PriceItem extends Observable implements Cloneable
{
	/**
	 * Shared with subclasses so every unset figure starts at the same zero.
	 */
	protected static final BigDecimal ZERO = BigDecimal.ZERO;
	/**
	 * Divisor for turning a percentage into a fraction of the list price.
	 */
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	protected BigDecimal costPrice = ZERO;
	protected BigDecimal listPrice = ZERO;
	protected BigDecimal discPercent = ZERO;
	protected BigDecimal discount = ZERO;
	protected BigDecimal margin = ZERO;
	/**
	 * Quantity and dimensions start at 1, so the totals equal the unit figures until they are set.
	 */
	protected BigDecimal quantity = BigDecimal.ONE;
	protected BigDecimal prevQuantity = BigDecimal.ONE;
	protected BigDecimal width = BigDecimal.ONE;
	protected BigDecimal length = BigDecimal.ONE;
	protected BigDecimal height = BigDecimal.ONE;
	protected BigDecimal totalCostPrice = ZERO;
	protected BigDecimal totalListPrice = ZERO;
	protected BigDecimal totalMargin = ZERO;
	/**
	 * Made on first use by getSelling with the VAT set at that time; totalSelling is made the same
	 * way by getTotalSelling.
	 */
	protected Money selling = null;
	protected Money totalSelling = null;
	protected Vat sellingVat = null;
	protected Vat totalSellingVat = null;

	public PriceItem()
	{
		// The base currency must be set before any Money is built.
		ensureBaseCurrency();
	}

	/**
	 * Money needs the home currency; it is taken from the settings (SystemConfiguration) the first
	 * time a price is made.
	 */
	public static void ensureBaseCurrency()
	{
		// A NullPointerException from getBaseCurrency is taken to mean no base currency is set
		// yet.
		try
		{
			Money.getBaseCurrency();
		}
		catch (NullPointerException e)
		{
			String home = SystemConfiguration.getHomeCurrency();
			// With no home currency in the settings, the euro is used.
			Money.setBaseCurrency(home == null ? "EUR" : home);
		}
	}

	/** Tells the observers the price changed. */
	protected void announce()
	{
		// Without setChanged, notifyObservers tells no one.
		setChanged();
		notifyObservers();
	}

	// ---------------------------------------------------------------- unit figures
	public BigDecimal getCostPrice()
	{
		return costPrice;
	}

	public void setCostPrice(BigDecimal value)
	{
		// A null cost counts as zero. The margin is worked against the selling price already held,
		// so the cost may be set before or after it.
		costPrice = value == null ? ZERO : value;
		margin = getSellPriceExVat().subtract(costPrice);
		setTotals();
	}

	public BigDecimal getListPrice()
	{
		return listPrice;
	}

	public BigDecimal getDiscountPercentage()
	{
		return discPercent;
	}

	public BigDecimal getDiscount()
	{
		return discount;
	}

	/**
	 * Sets the discount % off the list price; the selling price becomes list less discount.
	 */
	public void setDiscountPercentage(BigDecimal percent)
	{
		// A null percentage counts as zero.
		discPercent = percent == null ? ZERO : percent;
		// The discount must be worked before the selling price, which is list less discount. For
		// example, list 80 at 25% gives a discount of 20.00000000 and a selling price of 60.
		calcDiscount();
		// false keeps the discount and percentage just set. Without it they would be cleared and
		// the list price overwritten.
		setSellPriceExVat(listPrice.subtract(discount), false);
		setTotals();
	}

	/** discount = list price x discount % / 100 */
	protected void calcDiscount()
	{
		// Kept to 8 places half up. For example, 9.99 x 15 / 100 = 1.4985, stored as 1.49850000.
		discount = listPrice.multiply(discPercent).divide(HUNDRED, 8, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getMargin()
	{
		return margin;
	}

	public Money getSelling()
	{
		if (selling == null)
		{
			// Starts at zero ex VAT with the VAT held so far, which may still be null.
			selling = new Money(ZERO);
			selling.setVat(sellingVat);
		}
		return selling;
	}

	public void setSelling(Money value)
	{
		selling = value;
	}

	public BigDecimal getSellPriceExVat()
	{
		return getSelling().getBaseValue();
	}

	/** A new selling price with the discount cleared (the list price becomes the price). */
	public void setSellPriceExVat(BigDecimal value)
	{
		// true clears the discount and makes the value the list price. The totals are then worked
		// again.
		setSellPriceExVat(value, true);
		setTotals();
	}

	/**
	 * Does not work the totals again; callers follow it with setTotals, so observers are told
	 * twice.
	 */
	public void setSellPriceExVat(BigDecimal value, boolean zeroDiscounts)
	{
		// A null price counts as zero.
		value = value == null ? ZERO : value;
		getSelling().setBaseValue(value);
		margin = value.subtract(getCostPrice());
		if (zeroDiscounts)
		{
			discount = ZERO;
			discPercent = ZERO;
			listPrice = value;
		}
		announce();
	}

	public BigDecimal getSellPriceIncVat()
	{
		return getSelling().getBaseValueIncVat();
	}

	public BigDecimal getSellPriceExVatDisplay()
	{
		return getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getSellPriceIncVatDisplay()
	{
		return getSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/** The VAT on one unit, to 2 places. */
	public BigDecimal getVatDisplay()
	{
		// Taken from the two rounded figures, so the three shown amounts always add up. For
		// example, ex 10.004 shows as 10.00 and inc 12.305 as 12.31, so the VAT shows as 2.31.
		return getSellPriceIncVatDisplay().subtract(getSellPriceExVatDisplay());
	}

	/**
	 * Sets the VAT code of the price; the VAT-inclusive figures follow its rate.
	 */
	public void setVatRate(int vatCode)
	{
		// The code is cast to short for the lookup, so it must fit that range.
		setVat(Vat.findbyPK((short) vatCode));
	}

	public void setVat(Vat vat)
	{
		sellingVat = vat;
		// The unit and total prices always carry the same VAT.
		totalSellingVat = vat;
		getSelling().setVat(vat);
		// When no total exists yet, getTotalSelling gives it totalSellingVat when it makes it.
		if (totalSelling != null)
			totalSelling.setVat(vat);
		announce();
	}

	public Vat getVatRate()
	{
		return sellingVat;
	}

	// ---------------------------------------------------------------- quantity and dimensions
	public BigDecimal getQuantity()
	{
		return quantity;
	}

	public void setQuantity(BigDecimal value)
	{
		// The old quantity is kept in prevQuantity before it is replaced.
		prevQuantity = quantity;
		quantity = value;
		setTotals();
	}

	public void setWidth(BigDecimal value)
	{
		// A null dimension counts as 1. This also applies to length and height.
		width = value == null ? BigDecimal.ONE : value;
		setTotals();
	}

	public void setLength(BigDecimal value)
	{
		length = value == null ? BigDecimal.ONE : value;
		setTotals();
	}

	public void setHeight(BigDecimal value)
	{
		height = value == null ? BigDecimal.ONE : value;
		setTotals();
	}

	/** quantity x width x length x height (a dimension not given counts as 1) */
	public BigDecimal getDimensionsByQuantity()
	{
		// For example, quantity 3, width 2, length 0 and height null give 3 x 2 x 1 x 1 = 6.
		return quantity.multiply(nz(width)).multiply(nz(length)).multiply(nz(height));
	}

	private static BigDecimal nz(BigDecimal d)
	{
		// A zero dimension also counts as 1, so a line without measurements never totals 0.
		return (d == null || d.signum() == 0) ? BigDecimal.ONE : d;
	}

	// ---------------------------------------------------------------- totals
	public void setTotals()
	{
		// For example, cost 4, selling 6 and quantity 3 give a total cost of 12, a total selling
		// price of 18 and a total margin of 6.
		BigDecimal units = getDimensionsByQuantity();
		totalCostPrice = costPrice.multiply(units);
		totalListPrice = listPrice.multiply(units);
		// The total selling price must be set before the margin below, which reads it back.
		getTotalSelling().setBaseValue(getSellPriceExVat().multiply(units));
		totalMargin = getTotalSelling().getBaseValue().subtract(totalCostPrice);
		announce();
	}

	public Money getTotalSelling()
	{
		if (totalSelling == null)
		{
			// Made from the current unit price and units, with the total VAT held so far.
			totalSelling = new Money(getSellPriceExVat().multiply(getDimensionsByQuantity()));
			totalSelling.setVat(totalSellingVat);
		}
		return totalSelling;
	}

	public void setTotalSelling(Money value)
	{
		totalSelling = value;
	}

	public BigDecimal getTotalCostPrice()
	{
		return totalCostPrice;
	}

	public BigDecimal getTotalListPrice()
	{
		return totalListPrice;
	}

	public void setTotalListPrice(BigDecimal value)
	{
		// Not worked from the unit figures; the next setTotals call overwrites it.
		totalListPrice = value;
	}

	public BigDecimal getTotalMargin()
	{
		return totalMargin;
	}

	public BigDecimal getTotalSellPriceExVat()
	{
		return getTotalSelling().getBaseValue();
	}

	public BigDecimal getTotalSellPriceIncVat()
	{
		return getTotalSelling().getBaseValueIncVat();
	}

	/** The total with VAT, to 2 places half up. */
	public BigDecimal getTotalSellPriceIncVatDisplay()
	{
		return getTotalSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/** A copy with its own selling figures. */
	public PriceItem getCopy()
	{
		try
		{
			// The clone would share the Money objects with this item; the new ones below let the
			// copy's prices change without moving this item's prices.
			PriceItem copy = (PriceItem) clone();
			Money s = new Money(getSelling().getBaseValue());
			s.setVat(sellingVat);
			copy.setSelling(s);
			Money t = new Money(getTotalSelling().getBaseValue());
			t.setVat(totalSellingVat);
			copy.setTotalSelling(t);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException("Error cloning PriceItem", e);
		}
	}
}
