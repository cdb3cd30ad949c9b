// Stand-in for the printers: makes the file printer known to javax.print.
package stubs;

import java.io.File;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for the printers: makes the file printer (FilePrintService, named "PlantHireFilePrinter")
 * known to javax.print on this machine, registered in
 * META-INF/services/javax.print.PrintServiceLookup, and offers it as the default printer. Each
 * job it prints is written to the folder of the setting StubPrinterFolder.
 */
public class FilePrinterLookup extends PrintServiceLookup
{
	private static FilePrintService service;

	private static synchronized FilePrintService service()
	{
		if (service == null)
		{
			String folder = "target/stubs/printer";
			String path = System.getProperty("planthire.ini");
			if (new File(path == null || path.trim().isEmpty() ? "planthire.ini" : path.trim()).isFile())
			{
				Properties s = StubServers.settings();
				folder = s.getProperty("StubPrinterFolder", folder).trim();
			}
			service = new FilePrintService(FilePrintService.NAME, new File(folder));
		}
		return service;
	}

	/**
	 * Attributes, a printer name too, are ignored; the JDK's lookup filters services by them.
	 */
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
	{
		if (flavor != null && !service().isDocFlavorSupported(flavor))
		{
			return new PrintService[0];
		}
		return new PrintService[] { service() };
	}

	public PrintService[] getPrintServices()
	{
		return new PrintService[] { service() };
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
	{
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService()
	{
		return service();
	}
}
