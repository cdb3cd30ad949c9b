package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.Util;
import ie.torletec.androidsignaturecapture.document.PODManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * One report printed, previewed or saved as a proof of delivery document: each time, the report
 * is sent to the signature capture queue. Printing goes to the exporter's printer; preview and
 * save give the signed copy once it was signed.
 */
public class PrintDocument
{
	private final JRPrintServiceExporter service;
	private final PODManager podManager;

	public PrintDocument(JRPrintServiceExporter service, PODManager podManager)
	{
		this.service = service;
		this.podManager = podManager;
	}

	private JasperPrint getJasperPrint()
	{
		// The exporter must already hold the filled report under JASPER_PRINT.
		return (JasperPrint) service.getParameter(JRExporterParameter.JASPER_PRINT);
	}

	public void printDocument()
	{
		// Queued before printing, so the queue holds the copy printed. If queueing fails, nothing
		// prints.
		podManager.queueReport(getJasperPrint());
		try
		{
			service.exportReport();
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to print the document", ex);
		}
	}

	public void saveDocument(String fileName)
	{
		// Once signed, the report is not queued again, because queueing replaces the earlier copy.
		if (!podManager.isSigned())
		{
			podManager.queueReport(getJasperPrint());
		}
		try
		{
			// Creates the file or overwrites it.
			Files.write(new File(fileName).toPath(), podManager.fetchLatest());
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to save the document " + fileName, ex);
		}
	}

	public void previewDocument()
	{
		try
		{
			// Preview goes through saveDocument, so it also queues the report while it is
			// unsigned.
			File file = File.createTempFile("document-", ".pdf");
			saveDocument(file.getPath());
			Util.open(file);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to preview the document", ex);
		}
	}
}
