package ie.galrirel.common.base;

/**
 * A screen that can open the item selected in it.
 */
public interface Viewable {

	/**
	 * Called by the View action when the user opens the selection.
	 */
	void view();
}
