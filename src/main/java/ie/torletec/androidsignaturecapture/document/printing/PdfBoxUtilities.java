package ie.torletec.androidsignaturecapture.document.printing;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * PDF files through PDFBox.
 */
public class PdfBoxUtilities
{
	/**
	 * Reads a PDF from the stream and writes it to the file.
	 */
	public static void saveFromInputStream(InputStream inputStream, String fileName)
	{
		try
		{
			// The PDF is parsed and saved again, not copied byte for byte.
			PDDocument document = PDDocument.load(inputStream);
			try
			{
				document.save(fileName);
			}
			finally
			{
				// The caller's stream is closed here once the document is loaded, whether or not
				// the save succeeds.
				document.close();
				inputStream.close();
			}
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to save PDF " + fileName, ex);
		}
	}
}
