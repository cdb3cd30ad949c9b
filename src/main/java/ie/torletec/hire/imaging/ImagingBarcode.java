package ie.torletec.hire.imaging;

import java.util.Date;

/**
 * The imaging barcode of one document: an EAN-13 reference made of the docket type's code, the
 * barcode's number (nsuk) and a check digit, with three lines of description for the label.
 */
public class ImagingBarcode
{
	private Integer nsuk;
	private ScannedDocketType docketType;
	private String reference;
	private String description;
	private String description1;
	private String description2;
	private Date date;

	public ImagingBarcode(Integer nsuk, ScannedDocketType docketType, String reference, String description,
		String description1, String description2, Date date)
	{
		this.nsuk = nsuk;
		this.docketType = docketType;
		this.reference = reference;
		this.description = description;
		this.description1 = description1;
		this.description2 = description2;
		this.date = date;
	}

	/**
	 * The 13 digit reference of barcode number nsuk of the type: code, nsuk in ten digits, check
	 * digit.
	 */
	public static String buildReference(ScannedDocketType type, int nsuk)
	{
		return ie.galrirel.accounts.stock.Barcode.appendCheckDigit(type.getCode() + String.format("%010d", nsuk));
	}

	public Integer getNsuk()
	{
		return nsuk;
	}

	public ScannedDocketType getDocketType()
	{
		return docketType;
	}

	public String getReference()
	{
		return reference;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDescription1()
	{
		return description1;
	}

	public String getDescription2()
	{
		return description2;
	}

	public Date getDate()
	{
		return date;
	}

	public String toString()
	{
		return reference;
	}
}
