package ie.galrirel.accounts.common;

/**
 * A document could not be printed.
 */
public class PrintException extends Exception
{
	public PrintException(String message)
	{
		// Message only, with no underlying cause.
		super(message);
	}

	public PrintException(String message, Throwable cause)
	{
		// Keeps the underlying failure as the cause.
		super(message, cause);
	}
}
