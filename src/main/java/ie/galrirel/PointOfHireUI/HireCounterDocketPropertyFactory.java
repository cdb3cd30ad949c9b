package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.common.SystemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The variables a counter docket template prints beside its lines: what the docket is and its
 * number, the barcode of its scanned image, when and by whom it was printed.
 */
public class HireCounterDocketPropertyFactory
{
	private final Map<String, Object> propertyMap = new HashMap<String, Object>();

	public HireCounterDocketPropertyFactory()
	{
		// Date and time are taken when the factory is built, not when the docket prints.
		propertyMap.put("printDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		propertyMap.put("printTime", new SimpleDateFormat("HH:mm").format(new Date()));
		// With no operator logged in the name is empty rather than null.
		propertyMap.put("operator", SystemInfo.getOperator() == null ? "" : SystemInfo.getOperator().getUsername());
	}

	public void addReportDesc(String reportDesc, int docketNumber)
	{
		propertyMap.put("reportDesc", reportDesc);
		propertyMap.put("docketNumber", Integer.valueOf(docketNumber));
		// For example "Delivery" and docket 42 give the title "Delivery 42".
		propertyMap.put("title", reportDesc + " " + docketNumber);
	}

	public void addBarcode(String reference)
	{
		propertyMap.put("barcode", reference);
	}

	public Map<String, Object> getPropertyMap()
	{
		return propertyMap;
	}
}
