package ie.galrirel.accounts.stock;

/**
 * The errors of the stock tables, each with its number and text.
 */
public enum DCSStockError
{
	/**
	 * Each constant carries a fixed number and text; the numbers of the stock errors run on from
	 * 3001.
	 */
	MOVEMENT_TYPE_LOAD_ERROR(3001, "Error loading the stock movement types"),
	PT_SUPPLIER_ERROR(3002, "Error reading the suppliers of the product type");

	private final int number;
	private final String text;

	private DCSStockError(int number, String text)
	{
		this.number = number;
		this.text = text;
	}

	public int errorNumber()
	{
		return number;
	}

	public String errorText()
	{
		return text;
	}
}
