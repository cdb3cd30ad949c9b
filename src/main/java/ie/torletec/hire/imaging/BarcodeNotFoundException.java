package ie.torletec.hire.imaging;

/**
 * No imaging barcode exists under the id asked for.
 */
public class BarcodeNotFoundException extends ImagingException
{
	/**
	 * A subclass, so a catch of ImagingException also takes this.
	 */
	public BarcodeNotFoundException(String message)
	{
		super(message);
	}

	public BarcodeNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
