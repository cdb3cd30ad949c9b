package ie.torletec.androidsignaturecapture.document;

import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

import java.io.IOException;
import java.io.InputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Proof of delivery: sends a document to the signature capture queue to be signed, and gives
 * back the signed copy once there is one, else the copy sent.
 */
public class PODManager
{
	private final QueueManager queueManager;
	private final int documentType;

	public PODManager(QueueManager queueManager, int documentType)
	{
		this.queueManager = queueManager;
		this.documentType = documentType;
	}

	/**
	 * Queues the report as a PDF and returns that PDF.
	 */
	public byte[] queueReport(JasperPrint print)
	{
		try
		{
			// Exported once, so the bytes queued are exactly the bytes returned.
			byte[] pdf = JasperExportManager.exportReportToPdf(print);
			// If queueing fails, a RuntimeException is thrown and the PDF is not returned.
			queueManager.queueDocument(documentType, pdf);
			return pdf;
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to make the PDF of the document", ex);
		}
	}

	public boolean isSigned()
	{
		return queueManager.isSigned(documentType);
	}

	/**
	 * The signed PDF when the document was signed, else the unsigned one from the queue.
	 */
	public byte[] fetchLatest()
	{
		// Makes two requests to the service: one for the status, one for the document.
		FetchDocumentUsingService fetch = new FetchDocumentUsingService(queueManager.getQueueUrl(documentType));
		try
		{
			// A fetch that is not answered 200 throws a RuntimeException.
			InputStream in = isSigned() ? fetch.fetchSignedDocument() : fetch.fetchUnsignedDocument();
			try
			{
				// The stream is closed in finally, even if reading fails.
				return in.readAllBytes();
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to read the document", ex);
		}
	}
}
