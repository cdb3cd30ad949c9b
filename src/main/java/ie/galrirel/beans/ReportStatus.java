package ie.galrirel.beans;

/**
 * Where a report action stands: which event and whether it is running, done or failed.
 */
public class ReportStatus {

	/**
	 * The state values. The event held with them is one of Reportable's event codes.
	 */
	public static final int IDLE = 0;
	public static final int RUNNING = 1;
	public static final int DONE = 2;
	public static final int FAILED = 3;

	private final int event;
	private final int state;
	private final String message;

	/**
	 * Every field is final, so a status never changes once made.
	 */
	public ReportStatus(int event, int state, String message) {
		this.event = event;
		this.state = state;
		this.message = message;
	}

	public int getEvent() {
		return event;
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}
}
