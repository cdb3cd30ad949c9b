/*
 * Tests how docket imaging barcodes are numbered, printed and reprinted, using the test database
 * and the servers started once in start(). The local generator numbers barcodes in the database,
 * while ImagingProxy asks the imaging service, and a printed label ends up as a file in the
 * default printer's folder. Two tests change rows of system_configuration that decide where
 * barcodes are made and looked up, and reset them in finally blocks.
 */
package ie.torletec.hire.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.TestDatabase;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.imaging.ui.DIPrintBarcodeDlg;
import ie.torletec.hire.ws.proxy.ImagingProxy;
import ie.torletec.util.barcode.LocalImagingBarcodeGenerator;

import java.awt.Window;
import java.io.File;
import java.sql.ResultSet;

import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.FilePrintService;
import stubs.StubServers;

/**
 * J32: document barcode labels, printed and reprinted; and the rules of their barcodes.
 */
public class DocumentBarcodeLabelTest
{
	@BeforeAll
	static void start()
	{
		TestDatabase.connect();
		StubServers.start();
	}

	@Test
	void docketTypeCodeStartsTheReference()
	{
		assertEquals("20", ScannedDocketType.CONTRACT.getCode());
		assertEquals(ScannedDocketType.SERVICE_JOB, ScannedDocketType.fromCode(ScannedDocketType.SERVICE_JOB.getCode()));
		assertNull(ScannedDocketType.fromCode("99"));
		assertTrue(ScannedDocketType.RETURN.isPOHDocket());
		assertEquals("4006381333931", ie.galrirel.accounts.stock.Barcode.appendCheckDigit("400638133393"));
		// The expected value is type code 20, the number 123 padded to ten digits and a last 4:
		// with weights 1 and 3 alternating from the left, the first twelve digits sum to 16, and
		// 16 + 4 is a multiple of ten.
		assertEquals("2000000001234", ImagingBarcode.buildReference(ScannedDocketType.CONTRACT, 123));
	}

	@Test
	void localBarcodeIsNumberedAndFound() throws Exception
	{
		LocalImagingBarcodeGenerator generator = new LocalImagingBarcodeGenerator();
		// The three texts come back as description, description1 and description2.
		ImagingBarcode bc = generator.createImagingBarcode(ScannedDocketType.SERVICE_JOB.getCode(), "T32 Customer", "Depot 1", "4711");
		assertEquals(ImagingBarcode.buildReference(ScannedDocketType.SERVICE_JOB, bc.getNsuk()), bc.getReference());
		assertEquals("4711", generator.findImagingBarcodeById(bc.getNsuk()).getDescription2());
		// A negative number is never given out, so the lookup throws instead of returning null.
		assertThrows(BarcodeNotFoundException.class, () -> generator.findImagingBarcodeById(-32));
	}

	@Test
	void labelIsPrintedAndReprinted() throws Exception
	{
		ImagingBarcode bc = ImagingProxy.getInstance().createBarcode(ScannedDocketType.CONTRACT.getCode(), "T32 Customer", "Depot 1", "1001");
		assertEquals(13, bc.getReference().length());
		assertEquals(bc.getReference(), ImagingProxy.getInstance().getBarcodeById(bc.getNsuk()).getReference());
		assertThrows(BarcodeNotFoundException.class, () -> ImagingProxy.getInstance().getBarcodeById(999999));

		// The cast holds only while the default print service is a FilePrintService, which writes
		// one file per job to this folder.
		File spool = ((FilePrintService) PrintServiceLookup.lookupDefaultPrintService()).getFolder();
		// The folder may not exist before the first job, so it counts as empty then; print creates
		// it.
		int before = spool.exists() ? spool.list().length : 0;
		DocumentBarcodeLabel.print(bc, 1);
		assertEquals(before + 1, spool.list().length);

		// under its bars the label prints the 13 digits that the reprint by barcode number takes
		java.lang.reflect.Method beans = DocumentBarcodeLabel.class.getDeclaredMethod("createDocumentLabelBeans", ImagingBarcode.class);
		beans.setAccessible(true);
		DocumentBarcodeLabelReport report = new DocumentBarcodeLabelReport();
		report.setBeanList((java.util.List) beans.invoke(null, bc));
		boolean printed = false;
		for (net.sf.jasperreports.engine.JRPrintElement e : report.fill().getPages().get(0).getElements())
		{
			printed |= e instanceof net.sf.jasperreports.engine.JRPrintText && bc.getReference().equals(((net.sf.jasperreports.engine.JRPrintText) e).getFullText());
		}
		assertTrue(printed);

		// The barcode was numbered by the imaging service, so the reprint must look there.
		ResultSet rs = Helper.executeQuery("select set_flag from system_configuration where name = 'USING_LOCAL_BARCODE_GENERATION'");
		rs.next();
		int local = rs.getInt(1);
		rs.close();
		Helper.executeUpdate("update system_configuration set set_flag = 0 where name = 'USING_LOCAL_BARCODE_GENERATION'");
		try
		{
			new ReprintBarcodeLabel(bc.getNsuk()).showReprintDialog();
		}
		finally
		{
			Helper.executeUpdate("update system_configuration set set_flag = " + local + " where name = 'USING_LOCAL_BARCODE_GENERATION'");
		}
		DIPrintBarcodeDlg dlg = null;
		// getWindows also lists windows that are no longer shown, so only a visible dialog counts.
		for (Window w : Window.getWindows())
		{
			if (w instanceof DIPrintBarcodeDlg && w.isVisible())
			{
				dlg = (DIPrintBarcodeDlg) w;
			}
		}
		assertTrue(dlg != null);
		dlg.dispose();
	}

	@Test
	void docketGetsItsBarcodeWhenItHasNone() throws Exception
	{
		// on conflict do nothing lets reruns keep the depot and customer rows; the header is
		// deleted and inserted again so no barcode reference from an earlier run remains on it.
		Helper.executeUpdate("insert into depot (cod, name) values (32, 'T32 Depot') on conflict do nothing");
		Helper.executeUpdate("insert into cust (depot, cod, nam) values (32, 'T32CUST', 'T32 Customer') on conflict do nothing");
		Helper.executeUpdate("delete from hmhead where doc_type = 1 and doc_number = 932001 and location = 32");
		Helper.executeUpdate("insert into hmhead (doc_type, doc_number, location, depot, cust) values (1, 932001, 32, 32, 'T32CUST')");
		// The finally block sets this flag back to 0, not to the value it had before.
		Helper.executeUpdate("update system_configuration set set_flag = 1 where name = 'POHIMAGING_ACTIVE'");
		try
		{
			// The descriptor matches the header row above: document 932001, type 1, location 32; a
			// docket without a barcode is expected to get one here, stored on its header.
			ReprintBarcodeLabel label = new ReprintBarcodeLabel(new IfrmDocketReview.DocketDescriptor(932001, 1, 32));
			// numbered locally (USING_LOCAL_BARCODE_GENERATION=1), where the reprint looks
			ImagingBarcode bc = new LocalImagingBarcodeGenerator().findImagingBarcodeById(label.getImageRefId());
			assertEquals(ScannedDocketType.CONTRACT, bc.getDocketType());
			assertEquals("T32 Customer", bc.getDescription());
			assertEquals("T32 Depot", bc.getDescription1());
			assertEquals("932001", bc.getDescription2());
			ResultSet rs = Helper.executeQuery("select image_ref_id from hmhead where doc_type = 1 and doc_number = 932001 and location = 32");
			rs.next();
			assertEquals(bc.getNsuk().intValue(), rs.getInt(1));
			rs.close();
		}
		finally
		{
			Helper.executeUpdate("update system_configuration set set_flag = 0 where name = 'POHIMAGING_ACTIVE'");
		}
	}
}
