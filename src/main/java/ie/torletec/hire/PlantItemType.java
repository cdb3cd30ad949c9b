/*
 * Lists the three plant kinds, each pairing the one-letter code kept in pdesc.typ with a display
 * name that toString returns.
 */
package ie.torletec.hire;

/**
 * The kinds of plant (pdesc.typ).
 */
public enum PlantItemType
{
	SINGLE_ITEM("S", "Single Item"),
	BULK("B", "Bulk"),
	PACKAGE("P", "Package");

	private final String letter;
	private final String description;

	private PlantItemType(String letter, String description)
	{
		this.letter = letter;
		this.description = description;
	}

	public String getSingleLetterRepresentation()
	{
		return letter;
	}

	public String toString()
	{
		return description;
	}
}
