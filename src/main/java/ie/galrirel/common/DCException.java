package ie.galrirel.common;

import ie.galrirel.Messages;

/**
 * Checked error of the older table classes: a number, a text and where it happened.
 */
public class DCException extends Exception {

	/**
	 * Stays 0 when a constructor without a number is used, so handleException() then prints "Error
	 * 0".
	 */
	private int errorNumber;
	private String className;
	private String methodName;

	public DCException(int errorNumber, String message) {
		super(message);
		this.errorNumber = errorNumber;
	}

	public DCException(String message) {
		super(message);
	}

	public DCException(String message, Throwable cause) {
		super(message, cause);
	}

	public DCException(int errorNumber, String message, Throwable cause) {
		super(message, cause);
		this.errorNumber = errorNumber;
	}

		public void setClassName(String className) {
		this.className = className;
	}

		public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

		/**
	 * Logs the error and shows it to the user.
	 */
	public void handleException() {
		StringBuilder sb = new StringBuilder();
		sb.append("Error ").append(errorNumber).append(": ").append(getMessage());
		// The method name is only shown together with a class name; a method name set alone is
		// left out of the text.
		if (className != null) {
			sb.append(" (").append(className);
			if (methodName != null) {
				sb.append('.').append(methodName);
			}
			sb.append(')');
		}
		// The text goes to standard error as well as to the user, so it is kept even after the
		// message is dismissed.
		System.err.println(sb);
		Messages.error(sb.toString());
	}
}
