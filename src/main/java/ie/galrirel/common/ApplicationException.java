package ie.galrirel.common;

/**
 * An error the user is told about, raised by the application's own rules.
 */
public class ApplicationException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it. PanelReportIcons shows its message to the user.
	 */
	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString.
	 */
	public ApplicationException(Throwable cause) {
		super(cause);
	}
}
