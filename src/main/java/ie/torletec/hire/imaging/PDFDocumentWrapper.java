package ie.torletec.hire.imaging;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

/**
 * Prints a PDF file (a scanned docket) through a printer job, page by page, with PDFBox.
 */
public class PDFDocumentWrapper
{
	public static void print(File pdf, PrinterJob pj) throws IOException, PrinterException
	{
		// The document stays open until print returns, since the pageable renders its pages from
		// it.
		PDDocument document = PDDocument.load(pdf);
		try
		{
			pj.setPageable(new PDFPageable(document));
			pj.setJobName(pdf.getName());
			pj.print();
		}
		finally
		{
			// Closed in finally so a failed print still releases the document.
			document.close();
		}
	}
}
