package ie.torletec.hire.report;

/**
 * A dot matrix report template that cannot be found or read.
 */
public class DMTemplateException extends Exception
{
	public DMTemplateException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the read failure as the cause.
	 */
	public DMTemplateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
