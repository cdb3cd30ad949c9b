package ie.galrirel.hire;

/**
 * The kinds of plant history (phist) rows: how an item came into or changed in the fleet.
 */
public enum plantHistoryType
{
	/**
	 * Rows store these numbers, not the constant order: ordinal() is one less than each number, so
	 * keep the numbers when adding or reordering.
	 */
	PURCHASED(1, "Purchased"),
	ADDITION(2, "Addition"),
	ADJUSTMENT(3, "Adjustment"),
	DISPOSAL(4, "Disposal"),
	DISP_ADJUSTMENT(5, "Disposal Adjustment");

	private final int number;
	private final String description;

	private plantHistoryType(int number, String description)
	{
		this.number = number;
		this.description = description;
	}

	public int historyNumber()
	{
		return number;
	}

	public String historyDesc()
	{
		return description;
	}
}
