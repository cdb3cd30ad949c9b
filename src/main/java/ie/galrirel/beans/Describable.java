package ie.galrirel.beans;

/**
 * Something with a description a description bean can show.
 */
public interface Describable {

	/**
	 * The text the bean shows for the object.
	 */
	String getDescription();
}
