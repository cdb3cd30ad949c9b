/*
 * Integer codes for the stock movement type, 1 to 6; Stock passes ON_JOB and USED_IN_WORKSHOP
 * through intValue.
 */
package ie.galrirel.accounts.stock;

/**
 * The kinds of stock movement, by their movement_typ number.
 */
public class StockMovementType
{
	public static final Integer GOODS_INWARD = new Integer(1);
	public static final Integer GOODS_RETURNED = new Integer(2);
	public static final Integer SALE = new Integer(3);
	public static final Integer ON_JOB = new Integer(4);
	public static final Integer USED_IN_WORKSHOP = new Integer(5);
	public static final Integer ADJUSTMENT = new Integer(6);

	/**
	 * Private, so the class serves only as a holder of constants.
	 */
	private StockMovementType()
	{
	}
}
