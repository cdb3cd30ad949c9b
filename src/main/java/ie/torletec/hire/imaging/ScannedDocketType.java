package ie.torletec.hire.imaging;

/**
 * The kinds of document that are printed with an imaging barcode and scanned back in. The code is
 * the two digits that start the barcode's reference.
 */
public enum ScannedDocketType
{
	/**
	 * Codes must stay two digits and distinct: a reference is the code plus ten digits, and
	 * fromCode returns the first match. References already built keep the old code if one changes.
	 */
	CONTRACT("20", "Contract", true),
	RETURN("21", "Return", true),
	CONT_DELIVERY("22", "Delivery", true),
	CHANGEOVER("23", "Changeover", true),
	ADJUSTMENT("24", "Adjustment", true),
	OFFHIRE("25", "Off Hire", true),
	REV_OFFHIRE("26", "Rev Off Hire", true),
	INVOICE("27", "Invoice", true),
	CREDIT_NOTE("28", "Credit Note", true),
	SERVICE_JOB("30", "Service Job", true),
	PURCHASE_INVOICE("40", "Purchase Invoice", false);

	private final String code;
	private final String shortDescription;
	private final boolean pohDocket;

	private ScannedDocketType(String code, String shortDescription, boolean pohDocket)
	{
		this.code = code;
		this.shortDescription = shortDescription;
		this.pohDocket = pohDocket;
	}

	public String getCode()
	{
		return code;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	/**
	 * Point of hire dockets go to customers; the others (purchase documents) come from suppliers.
	 */
	public boolean isPOHDocket()
	{
		return pohDocket;
	}

	/**
	 * The type with the code, or null when no type has it.
	 */
	public static ScannedDocketType fromCode(String code)
	{
		// A null or unknown code matches nothing and yields null; the dialogs here show a blank
		// type then.
		for (ScannedDocketType type : values())
		{
			if (type.code.equals(code))
			{
				return type;
			}
		}
		return null;
	}
}
