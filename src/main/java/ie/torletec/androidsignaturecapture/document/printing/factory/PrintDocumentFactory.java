package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.torletec.androidsignaturecapture.document.PODManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

import java.awt.Component;

import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

/**
 * Makes the print documents of a report whose copies go through the signature capture queue.
 */
public class PrintDocumentFactory
{
	private final JRPrintServiceExporter service;
	private final QueueManager queueManager;

	/**
	 * The exporter holds the filled report and the printer; owner, the window the documents
	 * belong to, is not needed: previews open in the PDF viewer of the desktop.
	 */
	public PrintDocumentFactory(JRPrintServiceExporter service, QueueManager queueManager, Component owner)
	{
		this.service = service;
		this.queueManager = queueManager;
	}

	public PrintDocument createPrintDocument(int documentType)
	{
		// Each document has its own type but shares the exporter and queue, so all of them print
		// and queue the same report.
		return new PrintDocument(service, new PODManager(queueManager, documentType));
	}
}
