package ie.torletec.hire;

/**
 * Something with a name and a four-line address (add1 to add4). The county is the last address
 * line; country and post code are kept only where a class stores them.
 */
public abstract class AbstractNameAndAddressable
{
	public abstract String getAdd1();

	public abstract String getAdd2();

	public abstract String getAdd3();

	public abstract String getAdd4();

	/**
	 * The fourth address line is taken as the county; override where it holds something else.
	 */
	public String getCounty()
	{
		return getAdd4();
	}

	/**
	 * Null unless a class stores a country; the post code likewise.
	 */
	public String getCountry()
	{
		return null;
	}

	public String getPostCode()
	{
		return null;
	}
}
