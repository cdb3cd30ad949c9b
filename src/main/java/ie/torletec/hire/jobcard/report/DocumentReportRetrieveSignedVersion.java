/*
 * Serves the customer's signed docket in place of the program's own docket whenever the signature
 * capture queue marks this document as signed. savePDF, previewPDF and printPDF each ask
 * hasSignedVersion first and fall back to the inherited docket when the answer is no. The queue
 * manager is built once, from the header's location, document type and number. fetchSigned copies
 * the signed PDF from the queue's URL into a file, which each output then saves, opens or prints.
 */
package ie.torletec.hire.jobcard.report;

import ie.galrirel.Util;
import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.HireDocketQueueManager;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.imaging.PDFDocumentWrapper;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The hire docket as signed by the customer on the tablet when the signature capture service has
 * a signed copy of it; otherwise the docket as the program prints it.
 */
public class DocumentReportRetrieveSignedVersion extends DocumentReport
{
	private final HireDocketQueueManager queueManager;

	public DocumentReportRetrieveSignedVersion(Hmhead hmhead, int promptStatus)
	{
		super(hmhead, promptStatus);
		queueManager = new HireDocketQueueManager(hmhead.getLocation(), hmhead.getDocType(), hmhead.getDocNumber());
	}

	public boolean hasSignedVersion()
	{
		return queueManager.isSigned(queueManager.getDocumentType());
	}

	private File fetchSigned(File file) throws IOException
	{
		// The signed PDF is fetched again on every call, so each output asks the service anew. The
		// stream is closed in finally even when the copy fails.
		InputStream in = new FetchDocumentUsingService(queueManager.getQueueUrl(queueManager.getDocumentType()))
			.fetchSignedDocument();
		try
		{
			// REPLACE_EXISTING is needed because createTempFile has already made the file that
			// previewPDF and printPDF pass in, and a plain copy onto an existing file throws.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		finally
		{
			in.close();
		}
		return file;
	}

	public void savePDF(String fileName)
	{
		if (!hasSignedVersion())
		{
			super.savePDF(fileName);
			return;
		}
		try
		{
			fetchSigned(new File(fileName));
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to save the signed docket", ex);
		}
	}

	public void previewPDF()
	{
		if (!hasSignedVersion())
		{
			super.previewPDF();
			return;
		}
		try
		{
			Util.open(fetchSigned(File.createTempFile("signed-docket-", ".pdf")));
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to show the signed docket", ex);
		}
	}

	public boolean printPDF(boolean showPrintDialog, int logoPrintingMode)
	{
		if (!hasSignedVersion())
		{
			return super.printPDF(showPrintDialog, logoPrintingMode);
		}
		try
		{
			PrinterJob pj = PrinterJob.getPrinterJob();
			// A cancelled dialog returns false before anything is fetched. Without the dialog, the
			// job's default printer is used.
			if (showPrintDialog && !pj.printDialog())
			{
				return false;
			}
			PDFDocumentWrapper.print(fetchSigned(File.createTempFile("signed-docket-", ".pdf")), pj);
			return true;
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Failed to print the signed docket", ex);
		}
	}
}
