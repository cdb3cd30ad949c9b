package ie.torletec.hire.imaging;

/**
 * No scanned image exists for the barcode asked for.
 */
public class ImageNotFoundException extends ImagingException
{
	/**
	 * ImageListDlg catches this to tell the user no image exists.
	 */
	public ImageNotFoundException(String message)
	{
		super(message);
	}

	public ImageNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
