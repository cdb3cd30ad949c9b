package ie.torletec.hire.ws;

/**
 * The document web service could not store what it was sent.
 */
public class JPointPersistenceException extends Exception
{
	public JPointPersistenceException(String message)
	{
		super(message);
	}

	/**
	 * ImagingProxy passes the IOException of an unreachable service as cause.
	 */
	public JPointPersistenceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
