/*
 * Tests stock barcodes, full text search, the price calculator and reference data against the test
 * database. connect runs once: it clears rows from earlier runs whose PLUs start with TST-J31,
 * then saves one product and product type that every test reads through the static pt. Private
 * Swing fields are read by reflection through field, so the screens can be checked without being
 * shown.
 */
package ie.galrirel.accounts.stock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.TestDatabase;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.IfrmFullTextSearch;
import ie.galrirel.barcode.Barcode;
import ie.galrirel.common.DCSTableModel;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J31 stock barcodes, J35 full text search, J36 prices and money, J38 reference data.
 */
public class StockTest
{
	private static ProductType pt;

	@BeforeAll
	static void connect() throws Exception
	{
		TestDatabase.connect();
		// Barcodes go first, then product types, then the product, so rows that refer to a product
		// type are removed before it.
		Helper.executeUpdate("delete from barcode where product_type in (select nsuk from product_type where plu like 'TST-J31%')");
		Helper.executeUpdate("delete from product_type where plu like 'TST-J31%'");
		Helper.executeUpdate("delete from product where cod = 'TST-J31'");
		Product p = new Product();
		p.setCod("TST-J31");
		p.setDescription("Test breaker product");
		p.setVcode((short) 1);
		p.save();
		pt = new ProductType();
		pt.setProduct(p.getNsuk());
		pt.setPlu("TST-J31");
		pt.setDescr("Zebrawood hydraulic breaker 110V");
		pt.setSupplierRef("SUP-77");
		pt.setCurrCostPrice(new BigDecimal("40.00"));
		pt.setCurrSellPrice(new BigDecimal("100.00"));
		pt.save();
	}

	/**
	 * Reads a private field declared on the object's own class; fields inherited from a superclass
	 * are not found.
	 */
	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void barcodeEditorSavesAGeneratedBarcode() throws Exception
	{
		// A generated EAN has 13 digits, and recomputing the check digit from its first 12 must
		// give it back.
		String ean = Barcode.autoGenerateBarcode();
		assertEquals(13, ean.length());
		// the database's check digit (first commit stock Barcode) agrees with the generated one
		assertEquals(ean, ie.galrirel.accounts.stock.Barcode.appendCheckDigit(ean.substring(0, 12)));

		BarcodeEditor editor = new BarcodeEditor(pt);
		FocusFormattedTextField field = (FocusFormattedTextField) field(editor, "ftxBarcode");
		field.setValue(ean);
		// Setting the field's value saves the barcode, so pt has exactly one barcode row
		// afterwards.
		List list = Barcode.listForProductType(pt.getNsuk());
		assertEquals(1, list.size());
		assertEquals(ean, ((Barcode) list.get(0)).getEan());
		assertTrue(Barcode.checkExists(ean, null));
		// checkExists ignores the row whose key is passed, so the barcode's own row is not counted
		// as a clash.
		assertFalse(Barcode.checkExists(ean, Integer.valueOf(((Barcode) list.get(0)).getNsuk())));
		editor.dispose();

		PrintBarcodeDlg dlg = new PrintBarcodeDlg(pt, ean);
		// A sell price of 100.00 shows as 123.00 on the label, and the description is split at a
		// word into two lines.
		assertEquals("123.00", ((JTextField) field(dlg, "txtPrice")).getText());
		assertEquals("Zebrawood hydraulic", ((JTextField) field(dlg, "txtDesc1")).getText());
		assertEquals("breaker 110V", ((JTextField) field(dlg, "txtDesc2")).getText());
		dlg.dispose();
		pt.setCurrSellPrice(null); // no current sell price: the label's price is nought
		dlg = new PrintBarcodeDlg(pt, ean);
		assertEquals("0.00", ((JTextField) field(dlg, "txtPrice")).getText());
		dlg.dispose();
		// The price is restored so later tests see the original one.
		pt.setCurrSellPrice(new BigDecimal("100.00"));

		BufferedImage label = BarcodeLabel.buildLabel(pt, true, ean, new BigDecimal("123"), "Zebrawood", "breaker", "Code:", "TST-J31").toImage(100);
		boolean dark = false;
		// Scans row 70 for a pure black pixel; masking off the alpha byte compares only the
		// colour.
		for (int x = 0; x < label.getWidth() && !dark; x++)
			dark = (label.getRGB(x, 70) & 0xFFFFFF) == 0;
		assertTrue(dark);

		// printed through the print service (the file printer stand-in writes each job to a file)
		java.io.File folder = new java.io.File(stubs.StubServers.settings().getProperty("StubPrinterFolder").trim());
		int before = folder.exists() ? folder.list().length : 0;
		BarcodeLabel.printLabel(pt, 2, true, ean, new BigDecimal("123"), "Zebrawood", "breaker", "Code:", "TST-J31");
		// The call adds one new file to the printer folder.
		assertEquals(before + 1, folder.list().length);

		// a PLU typed over the one found is found before a barcode is made or printed for it
		ProductType other = new ProductType();
		other.setPlu("TST-J31B");
		other.setDescr("Test washers");
		other.save();
		IfrmStockBarcodes frame = new IfrmStockBarcodes();
		frame.setProductType(pt);
		((JTextField) field(frame, "txtPlu")).setText("TST-J31B");
		((javax.swing.JButton) field(frame, "btnPrint")).doClick();
		// The typed PLU is looked up when Print is pressed, so the description shows the other
		// product.
		assertEquals("Test washers", ((javax.swing.JLabel) field(frame, "lblDescription")).getText());
		frame.dispose();
	}

	@Test
	void fullTextSearchFindsByTheStartOfWords() throws Exception
	{
		FullTextSearch search = new IfrmFullTextSearch().getSearch();
		// Each word matches the start of a word in the description, so zebra and hydr find the one
		// product.
		DCSTableModel model = search.search("zebra hydr");
		assertEquals(1, model.getRowCount());
		assertEquals("TST-J31", model.getValueAt(0, 0));
		// Every word must match, so a second word that is not in the description finds nothing.
		assertEquals(0, search.search("zebra pneumatic").getRowCount());
		// with no key map given, the index table's key column is named after the base table
		search = new FullTextSearch(ProductType.getET(), "product_type_word", new String[] { "plu" }, new String[] { "PLU" });
		assertEquals("TST-J31", search.search("zebra hydr").getValueAt(0, 0));
	}

	@Test
	void priceCalculatorWorksMarkupMarginAndVat() throws Exception
	{
		PriceCalculator calc = new PriceCalculator(23);
		calc.setCostPrice(new BigDecimal("80"));
		calc.setSellPriceIncVat(new BigDecimal("123"));
		// At a VAT rate of 23, 123 including VAT is 100 excluding it; the markup is (100 - 80) /
		// 80 = 25% and the margin is 100 - 80 = 20, which is also 20% of 100.
		assertEquals(0, new BigDecimal("100").compareTo(calc.getSellPriceExVat()));
		assertEquals(0, new BigDecimal("25").compareTo(calc.getMarkupPercentage()));
		assertEquals(0, new BigDecimal("20").compareTo(calc.getMargin()));
		// The VAT is rounded to two places before comparing, since a derived figure may carry a
		// longer scale.
		assertEquals(0, new BigDecimal("23").compareTo(calc.getVat().setScale(2, BigDecimal.ROUND_HALF_UP)));
		assertEquals("Bundle", ProductClassification.getProductClassificationDescription("B"));

		IfrmPriceCalculator frame = new IfrmPriceCalculator();
		frame.calculate(false);
		// With nothing entered, the calculation gives a zero sell price but is still added to the
		// history.
		assertEquals(0, frame.getLastPrice().getSellPrice().signum());
		// each calculation is listed with its classification
		javax.swing.JTable history = (javax.swing.JTable) field(frame, "tblHistory");
		assertEquals(1, history.getRowCount());
		assertEquals(frame.getLastPrice().getChangeType(), history.getValueAt(0, 1));
		frame.dispose();
	}

	@Test
	void referenceDataIsShown() throws Exception
	{
		// This supplier's links from earlier runs are removed so that the count below is exactly
		// one.
		Helper.executeUpdate("delete from pt_supplier where supplier = 'TSTJ38'");
		PTSupplierDB pts = new PTSupplierDB();
		pts.setProductType(pt.getNsuk());
		pts.setSupplier("TSTJ38");
		pts.setSupplierRef("REF-1");
		pts.setUnitCost(new BigDecimal("12.50"));
		pts.insert();

		IfrmReferenceData frame = new IfrmReferenceData();
		assertTrue(frame.getDepartmentsTable().getRowCount() > 0);
		// There are exactly seven PO statuses; the other tables only need to have some rows.
		assertEquals(7, frame.getPoStatusesTable().getRowCount());
		assertTrue(frame.getMovementTypesTable().getRowCount() >= 6);
		assertTrue(frame.getDefaultProfileTable().getRowCount() >= 4);
		frame.showPtSuppliers("TSTJ38");
		assertEquals(1, frame.getPtSuppliersTable().getRowCount());
		assertEquals("TST-J31", frame.getPtSuppliersTable().getValueAt(0, 0));
		assertEquals("Requisition", ie.galrirel.PurchaseOrder.PoStatus.REQUISITION_STATUS.getDescription());
		frame.dispose();
	}
}
