package ie.torletec.hire.ws;

/**
 * A failure talking to the document web service.
 */
public class JPointWSException extends Exception
{
	public JPointWSException(String message)
	{
		super(message);
	}

	/**
	 * The cause keeps the underlying failure and its stack trace.
	 */
	public JPointWSException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
