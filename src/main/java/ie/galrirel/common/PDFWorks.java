package ie.galrirel.common;

import java.io.IOException;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

/**
 * PDF file work.
 */
public class PDFWorks {

	private PDFWorks() {
	}

	/**
	 * Writes the pages of the input files, in order, into one output file.
	 */
	public static void concat(String output, String[] inputs) {
		PDFMergerUtility merger = new PDFMergerUtility();
		try {
			for (String in : inputs) {
				merger.addSource(in);
			}
			merger.setDestinationFileName(output);
			// The whole merge is held in heap memory, so large inputs need room there. Any
			// unreadable input fails the whole merge.
			merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
		} catch (IOException e) {
			throw new RuntimeException("Error joining PDF files into " + output, e);
		}
	}
}
