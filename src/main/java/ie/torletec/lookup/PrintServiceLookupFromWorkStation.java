package ie.torletec.lookup;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Finds, among the printers known on this workstation, the one with the name the workstation's
 * settings give.
 */
public class PrintServiceLookupFromWorkStation
{
	/**
	 * The printer of that name (in any case), or null when there is none.
	 */
	public static PrintService getPrintService(String printerName)
	{
		// Null flavour and attributes list every printer; the first whose name matches, ignoring
		// case, is taken.
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null))
		{
			if (service.getName().equalsIgnoreCase(printerName))
			{
				return service;
			}
		}
		return null;
	}
}
