package ie.torletec.interfaces;

import java.math.BigDecimal;

/**
 * An item that goes out with a sale line (an accessory of a bundle).
 */
public interface BundleItem
{
	/**
	 * Product code of the item that goes out with the line.
	 */
	public String getPlu();

	public String getDescription();

	public BigDecimal getQty();
}
