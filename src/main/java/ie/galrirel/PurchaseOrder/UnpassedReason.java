/*
 * Gives a fixed set of three reasons, each with a numeric code and a text. The private constructor
 * means these constants are the only instances, and toString returns the text so that lists show
 * it.
 */
package ie.galrirel.PurchaseOrder;

/**
 * Why a purchase invoice line cannot be passed for payment.
 */
public class UnpassedReason
{
	public static final UnpassedReason CLAIM = new UnpassedReason(1, "Claim outstanding");
	public static final UnpassedReason GOODS_NOT_RCVD = new UnpassedReason(2, "Goods not received");
	public static final UnpassedReason PRICE_QUERY = new UnpassedReason(3, "Price query");

	private final int nsuk;
	private final String description;

	private UnpassedReason(int nsuk, String description)
	{
		this.nsuk = nsuk;
		this.description = description;
	}

	public int getNsuk()
	{
		return nsuk;
	}

	public String getDescription()
	{
		return description;
	}

	public String toString()
	{
		return description;
	}
}
