// Stand-in for a printer: a print service that writes each job to a file.
package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in for a printer: a javax.print print service that writes each job it is given to a file
 * of its folder, job-N.ps for pages drawn by Java (reports, labels: turned into PostScript by the
 * JDK's PostScript stream service), job-N.pdf, job-N.ps or job-N.prn for documents sent as bytes.
 */
public class FilePrintService implements PrintService
{
	public static final String NAME = "PlantHireFilePrinter";
	private static final AtomicInteger JOBS = new AtomicInteger();
	private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE,
		DocFlavor.SERVICE_FORMATTED.PRINTABLE, DocFlavor.INPUT_STREAM.AUTOSENSE, DocFlavor.INPUT_STREAM.PDF,
		DocFlavor.INPUT_STREAM.POSTSCRIPT, DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.BYTE_ARRAY.PDF,
		DocFlavor.BYTE_ARRAY.POSTSCRIPT, DocFlavor.READER.TEXT_PLAIN, DocFlavor.STRING.TEXT_PLAIN };

	private final String name;
	private final File folder;

	public FilePrintService(String name, File folder)
	{
		this.name = name;
		this.folder = folder;
	}

	public File getFolder()
	{
		return folder;
	}

	public String getName()
	{
		return name;
	}

	public DocPrintJob createPrintJob()
	{
		return new FileJob();
	}

	/**
	 * One print job: its document goes to the next numbered file of the folder.
	 */
	private class FileJob implements DocPrintJob
	{
		public PrintService getPrintService()
		{
			return FilePrintService.this;
		}

		public PrintJobAttributeSet getAttributes()
		{
			return null;
		}

		/**
		 * Job listeners are ignored, so no print job event is ever delivered, unlike a printer's
		 * print service, which reports events such as job completion.
		 */
		public void addPrintJobListener(PrintJobListener listener)
		{
		}

		public void removePrintJobListener(PrintJobListener listener)
		{
		}

		public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes)
		{
		}

		public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
		{
		}

		public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
		{
			folder.mkdirs();
			int job = JOBS.incrementAndGet();
			DocFlavor flavor = doc.getDocFlavor();
			String prefix = "job-" + System.currentTimeMillis() + "-" + job;
			try
			{
				// Only the two service-formatted flavors pass their Copies on; any other flavor is
				// written as raw bytes with all request attributes ignored, and the flavor is
				// never checked against the supported list.
				if (flavor.equals(DocFlavor.SERVICE_FORMATTED.PAGEABLE) || flavor.equals(DocFlavor.SERVICE_FORMATTED.PRINTABLE))
				{
					printPostScript(doc, attributes, new File(folder, prefix + ".ps"));
				}
				else
				{
					byte[] data = bytes(doc);
					String mime = flavor.getMimeType();
					String ext = mime.contains("pdf") || startsWith(data, "%PDF") ? ".pdf"
						: mime.contains("postscript") || startsWith(data, "%!") ? ".ps" : ".prn";
					try (OutputStream out = new FileOutputStream(new File(folder, prefix + ext)))
					{
						out.write(data);
					}
				}
			}
			catch (IOException ex)
			{
				throw new PrintException(ex);
			}
		}
	}

	private static void printPostScript(Doc doc, PrintRequestAttributeSet attributes, File file)
		throws IOException, PrintException
	{
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			doc.getDocFlavor(), "application/postscript");
		HashPrintRequestAttributeSet copies = new HashPrintRequestAttributeSet();
		if (attributes != null && attributes.get(Copies.class) != null)
		{
			copies.add(attributes.get(Copies.class));
		}
		try (OutputStream out = new FileOutputStream(file))
		{
			StreamPrintService ps = factories[0].getPrintService(out);
			ps.createPrintJob().print(doc, copies);
			ps.dispose();
		}
	}

	private static byte[] bytes(Doc doc) throws IOException
	{
		Object data = doc.getPrintData();
		if (data instanceof byte[])
		{
			return (byte[]) data;
		}
		if (data instanceof String)
		{
			return ((String) data).getBytes(StandardCharsets.UTF_8);
		}
		if (data instanceof InputStream)
		{
			return ((InputStream) data).readAllBytes();
		}
		if (data instanceof Reader)
		{
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = ((Reader) data).read(buffer)) > 0)
			{
				text.append(buffer, 0, n);
			}
			return text.toString().getBytes(StandardCharsets.UTF_8);
		}
		throw new IOException("Cannot print data of " + data.getClass());
	}

	private static boolean startsWith(byte[] data, String magic)
	{
		return new String(data, 0, Math.min(data.length, magic.length()), StandardCharsets.ISO_8859_1).equals(magic);
	}

	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}

	public PrintServiceAttributeSet getAttributes()
	{
		HashPrintServiceAttributeSet set = new HashPrintServiceAttributeSet();
		set.add(new PrinterName(name, null));
		set.add(javax.print.attribute.standard.PrinterIsAcceptingJobs.ACCEPTING_JOBS); // the report viewer's print looks for it
		return set;
	}

	@SuppressWarnings("unchecked")
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
	{
		if (category == PrinterName.class)
		{
			return (T) new PrinterName(name, null);
		}
		return null;
	}

	public DocFlavor[] getSupportedDocFlavors()
	{
		return FLAVORS.clone();
	}

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		for (DocFlavor f : FLAVORS)
		{
			if (f.equals(flavor))
			{
				return true;
			}
		}
		return false;
	}

	public Class<?>[] getSupportedAttributeCategories()
	{
		return new Class<?>[] { Copies.class };
	}

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
	{
		return category == Copies.class;
	}

	public Object getDefaultAttributeValue(Class<? extends Attribute> category)
	{
		return category == Copies.class ? new Copies(1) : null;
	}

	/**
	 * Returns null for every category, Copies included, although for a print service null means
	 * the category is not supported.
	 */
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes)
	{
		return null;
	}

	/**
	 * Accepts every attribute value, whatever its category or flavor.
	 */
	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
	{
		return true;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		return null;
	}

	public ServiceUIFactory getServiceUIFactory()
	{
		return null;
	}

	public boolean equals(Object o)
	{
		return o instanceof FilePrintService && ((FilePrintService) o).name.equals(name);
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	public String toString()
	{
		return name;
	}
}
