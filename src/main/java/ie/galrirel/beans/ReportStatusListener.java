package ie.galrirel.beans;

/**
 * Told when a report starts or finishes an action.
 */
public interface ReportStatusListener {

	/**
	 * Called with the new status each time an action starts or finishes.
	 */
	void reportStatusChanged(ReportStatus status);
}
