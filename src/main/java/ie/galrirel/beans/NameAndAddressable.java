package ie.galrirel.beans;

/**
 * Something with a name and a four-line address a name-and-address bean can show.
 */
public interface NameAndAddressable {

	/**
	 * The name, shown above the four address lines.
	 */
	String getDescription();

	String getAdd1();

	String getAdd2();

	String getAdd3();

	String getAdd4();
}
