package ie.torletec.hire.imaging;

/**
 * A failure of the document imaging (barcodes and scanned dockets).
 */
public class ImagingException extends Exception
{
	/**
	 * Checked, so callers must catch or declare it and its subclasses.
	 */
	public ImagingException(String message)
	{
		super(message);
	}

	public ImagingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
