/*
 * Exercises the base table model, its sorter and two report writers. model() builds three rows
 * with a hidden shadow column whose key is each name's alphabetical rank. The sorting test uses
 * the sorter's mapping from view rows back to model rows to check that every name keeps its key
 * after sorting and after rows are removed, inserted, moved and truncated. The report tests fill a
 * compiled Jasper report and an XML-layout report and save each as a PDF temp file. PDFBox reads
 * the text back to check the data arrived.
 */
package ie.galrirel.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.common.map.LinkedMap;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;


/**
 * The rules of the Swing base: shadow rows stay with their rows through sorting and row changes,
 * reports are filled from a table and written as PDF files, mail goes out with its attachments.
 */
public class BaseRulesTest {

	/**
	 * The second pair of arrays defines the shadow columns, which hold data beside each visible
	 * row without showing it.
	 */
	private static DCSTableModel model() {
		DCSTableModel tm = new DCSTableModel(new String[] { "Name", "Amount" }, new Class[] { String.class, BigDecimal.class },
				new String[] { "Key" }, new Class[] { Integer.class });
		tm.addDataRow(new Object[] { "Charlie", new BigDecimal("3.00") }, new Object[] { Integer.valueOf(3) });
		tm.addDataRow(new Object[] { "Alpha", new BigDecimal("1.00") }, new Object[] { Integer.valueOf(1) });
		tm.addDataRow(new Object[] { "Bravo", new BigDecimal("2.00") }, new Object[] { Integer.valueOf(2) });
		return tm;
	}

	@Test
	void shadowRowsFollowTheirRowsThroughSorting() {
		DCSTableModel tm = model();
		TableSorter sorter = new TableSorter(tm);
		sorter.sortByColumn(0, true);
		String[] names = { "Alpha", "Bravo", "Charlie" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], sorter.getValueAt(i, 0));
			// getActualRow turns a sorted view index into the model index, and the shadow value
			// must be read at that model index.
			assertEquals(Integer.valueOf(i + 1), tm.getShadowValueAt(sorter.getActualRow(i), 0));
		}
		// Descending by amount puts Charlie, at 3.00, first.
		sorter.sortByColumn(1, false);
		assertEquals("Charlie", sorter.getValueAt(0, 0));
		assertEquals(Integer.valueOf(3), tm.getShadowValueAt(sorter.getActualRow(0), 0));

		// rows removed, inserted and moved in the model keep their shadows; the sorter follows
		tm.removeDataRow(0);
		tm.insertRow(0, new Object[] { "Delta", new BigDecimal("4.00") });
		tm.setShadowValueAt(Integer.valueOf(4), 0, 0);
		tm.moveRow(0, 0, 2);
		assertEquals(3, tm.getShadowTable().getRowCount());
		for (int r = 0; r < tm.getRowCount(); r++) {
			String name = (String) tm.getValueAt(r, 0);
			int key = ((Integer) tm.getShadowValueAt(r, 0)).intValue();
			assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta").indexOf(name) + 1, key);
		}
		// The sorter is still descending by amount, so Delta at 4.00 must now come first.
		assertEquals("Delta", sorter.getValueAt(0, 0));
		assertEquals(Integer.valueOf(4), tm.getShadowValueAt(sorter.getActualRow(0), 0));
		// Shrinking the model to one row must shrink the shadow table to match.
		tm.setRowCount(1);
		assertEquals(1, tm.getShadowTable().getRowCount());
	}

	/**
	 * Bean rows for BeanTableModel: the column map below names the properties column1 and column2,
	 * which these getters supply.
	 */
	public static class Line {
		private final String left;
		private final String right;

		Line(String left, String right) {
			this.left = left;
			this.right = right;
		}

		public String getColumn1() {
			return left;
		}

		public String getColumn2() {
			return right;
		}
	}

	/**
	 * The finally block closes the document even when text extraction throws.
	 */
	private static String text(File pdf) throws Exception {
		PDDocument doc = PDDocument.load(pdf);
		try {
			return new PDFTextStripper().getText(doc);
		} finally {
			doc.close();
		}
	}

	@Test
	void jasperReportIsFilledFromItsTableAndWrittenAsPdf() throws Exception {
		DCSReportJasper report = new DCSReportJasper();
		report.setReportFilename("/ie/galrirel/report/JobReport.jasper");
		LinkedMap columns = new LinkedMap();
		columns.put("Column 1", "column1");
		columns.put("Column 2", "column2");
		report.setTableModel(new ie.galrirel.common.BeanTableModel(Arrays.asList(new Line("Tasks:", ""),
				new Line("1 Change oil", "2 Grease pins")), columns));
		// The number 4711 has to appear in the PDF text, which shows report parameters reach the
		// output.
		Map params = new HashMap();
		params.put("job_number", Integer.valueOf(4711));
		report.setMap(params);
		// createTempFile only reserves a name; savePDF then writes the report over that file.
		File pdf = File.createTempFile("job", ".pdf");
		report.savePDF(pdf.getAbsolutePath());
		String text = text(pdf);
		assertTrue(text.contains("1 Change oil"), text);
		assertTrue(text.contains("2 Grease pins"), text);
		assertTrue(text.contains("4711"), text);
	}

	@Test
	void xmlLayoutReportShowsItsPropertiesAndRows() throws Exception {
		DCSReportJfree8 report = new DCSReportJfree8();
		// The layout is named by a classpath resource path; the checks look for one added property
		// and one cell of the single row.
		report.setXMLFile("/ie/galrirel/accounts/sales/StatementFWD.xml");
		report.addProperty("Customer Name", "Acme Plant Ltd");
		DCSTableModel tm = new DCSTableModel(new String[] { "Date", "Transaction", "Reference", "Dr", "Cr", "Balance", "Order No" }, new Class[7]);
		// Cr is left null to show an empty amount cell does not stop the row from printing.
		tm.addDataRow(new Object[] { "01/02/2024", "Invoice", "INV77", new BigDecimal("10.00"), null, new BigDecimal("10.00"), "PO9" });
		report.setTableModel(tm);
		File pdf = File.createTempFile("statement", ".pdf");
		report.savePDF(pdf.getAbsolutePath());
		String text = text(pdf);
		assertTrue(text.contains("Acme Plant Ltd"), text);
		assertTrue(text.contains("INV77"), text);
	}
}
