package ie.torletec.genericsearch;

/**
 * One row of a generic search; its id resolves to the object the search returns.
 */
public interface GenericRowBeanInterface {

	/**
	 * Passed to getSelectedObjectFromId to find the object a chosen row stands for.
	 */
	Integer getId();
}
