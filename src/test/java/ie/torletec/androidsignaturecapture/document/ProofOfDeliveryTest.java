/*
 * Follows a printed report into the signature capture queue, against stub servers started once for
 * the class. A one-label barcode report is filled and wrapped in a Jasper print-service exporter.
 * The print document factory takes that exporter and a queue manager for a fresh job number.
 * Printing must leave an archived report for that job, which is then fetched back as an unsigned
 * document, saved to a temp file and checked to have one page.
 */
package ie.torletec.androidsignaturecapture.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.torletec.androidsignaturecapture.document.printing.PdfBoxUtilities;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.androidsignaturecapture.document.storage.FetchDocumentUsingService;
import ie.torletec.androidsignaturecapture.document.utility.AndroidClientWsJobQueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;
import ie.torletec.hire.imaging.DocumentBarcodeLabelReport;
import ie.torletec.hire.imaging.bean.DocumentLabelBean;

import java.io.File;
import java.util.Collections;

import javax.print.PrintServiceLookup;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.StubServers;

/**
 * Proof of delivery: a printed report goes to the signature capture queue, and the queued copy is
 * fetched back as the workshop job's archived report.
 */
public class ProofOfDeliveryTest
{
	@BeforeAll
	static void start()
	{
		StubServers.start();
	}

	@Test
	void printedReportIsQueuedAndFetchedBack() throws Exception
	{
		// Masking nanoTime to its low 30 bits gives a non-negative int that differs between runs,
		// so the job starts with no archived report.
		int job = (int) (System.nanoTime() & 0x3fffffff);
		AndroidClientWsJobQueueManager manager = new AndroidClientWsJobQueueManager(job);
		assertFalse(manager.archivedReportExists());

		DocumentLabelBean bean = new DocumentLabelBean(true);
		bean.setBarcode("300000000042");
		bean.setDocumentType("Service Job");
		DocumentBarcodeLabelReport report = new DocumentBarcodeLabelReport();
		report.setBeanList(Collections.singletonList(bean));
		JRPrintServiceExporter service = new JRPrintServiceExporter();
		service.setParameter(JRExporterParameter.JASPER_PRINT, report.fill());
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, PrintServiceLookup.lookupDefaultPrintService());

		// A second queue manager for the same job number is used for printing; manager is kept for
		// checking and fetching.
		PrintDocument document = new PrintDocumentFactory(service, QueueManagerFactory.createWsJobQueueManager(job), null)
			.createPrintDocument(AndroidClientWsJobQueueManager.JOB_CARD);
		document.printDocument();
		// The archive was absent before and present after printDocument, so printing is what
		// stored it.
		assertTrue(manager.archivedReportExists());

		File saved = File.createTempFile("jobcard-", ".pdf");
		// The fetched stream is written to the temp file's path; try-with-resources then closes
		// the loaded PDF.
		PdfBoxUtilities.saveFromInputStream(new FetchDocumentUsingService(manager.getSigCaptureQueue()).fetchUnsignedDocument(),
			saved.getPath());
		try (PDDocument pdf = PDDocument.load(saved))
		{
			assertEquals(1, pdf.getNumberOfPages());
		}
	}
}
