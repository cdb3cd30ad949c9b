package ie.galrirel.listener;

/**
 * A form that notes it has unsaved changes.
 */
public interface ItemDirtySupport {

	/**
	 * Called on every edit, so it may run many times in a row and should stay cheap.
	 */
	void setDirty();
}
