/*
 * Exercises the hire processes and point-of-hire screens against a live database. setUp saves one
 * customer, a plant description whose items are tracked singly, a second one held as a stock
 * quantity, and shared lookup rows, all suffixed with a per-run KEY so repeated runs do not clash.
 * Each test builds its own items with newItem and contracts with newContract, drives a process
 * class or screen, then checks the outcome by querying tables directly through sql and value. The
 * tests share the customer and the pavail counts of the test plant, so availability checks compare
 * counts taken before and after rather than fixed numbers. Several UI checks read private fields
 * by reflection and wait on the Swing event thread with bounded polling loops.
 */
package ie.torletec.hire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.PointOfHireUI.DlgCashPaymentRevised;
import ie.galrirel.PointOfHireUI.HireLauncher;
import ie.galrirel.PointOfHireUI.PnlPlantStatusEnquiry;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.TestDatabase;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.hire.rptPlantList;
import ie.galrirel.hire.rptSiteAnalysis;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.contract.report.ui.OutstandingContractsEnquiry;
import ie.torletec.hire.disposal.process.DisposalEnquiry;

import java.io.File;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hire processes and point-of-hire screens (J11, J12, J14 to J21, J30, J33) through the first
 * commit's code, then the rules: what an off-hire and a return do to the plant's status and the
 * movement rows, what a reversal undoes, change due and deposits in a cash payment.
 */
public class HireProcessesTest
{
	/**
	 * nanoTime modulo 10,000,000 is written in base 36 and upper-cased, giving at most five
	 * characters because 36^5 exceeds ten million; for example a remainder of 46,656 (36^3)
	 * becomes "1000". Two runs only clash if they hit the same remainder.
	 */
	private static final String KEY = Long.toString(System.nanoTime() % 10000000L, 36).toUpperCase();
	/**
	 * The P and M prefixes keep the two plant codes of one run distinct even though they share
	 * KEY.
	 */
	private static final String PDESC = "P" + KEY;
	private static final String PDESC_MULTIPLE = "M" + KEY;
	/**
	 * One asset register code is shared by every run; setUp inserts it only when it is absent.
	 */
	private static final String ASSET_REG = "H";
	/**
	 * Read from SystemInfo in setUp and used by every insert and every pavail lookup, so all stock
	 * counts in these tests are for that one depot.
	 */
	private static int depot;
	/**
	 * Saved once and shared by every test, so deposits, payments and contracts for this customer
	 * build up across tests in the same run.
	 */
	private static Customer customer;
	/**
	 * Bumped before use by newItem, so registrations run KEY1, KEY2 and so on; it is never reset,
	 * which keeps every item code of the run unique.
	 */
	private static int nextItem = 0;

	@BeforeAll
	static void setUp() throws Exception
	{
		// Has to run before anything that goes through DBConnection or SystemInfo, including the
		// depot lookup on the next line.
		TestDatabase.connect();
		depot = SystemInfo.getDepot().getCod();
		customer = new Customer();
		customer.setDepot((short) depot);
		customer.setCod("C" + KEY);
		customer.setNam("Hire customer " + KEY);
		// The policy row is inserted only when no row of that name exists, and before setPolicy
		// and save, so the customer always refers to a policy that is present.
		sql("insert into hpolicy (nam, description, hrs_per_day, ratio, charge_return_day) select 'POL6', 'Five day week', 8, 5, false"
				+ " where not exists (select 1 from hpolicy where nam = 'POL6')");
		customer.setPolicy("POL6");
		customer.setAccountsEmail("accounts@customer.example");
		customer.save();
		try
		{
			// Any RuntimeException from the start is swallowed, not only a port clash, so a real
			// failure here shows up later as a missing mail or FTP file in the j16 and j21 checks.
			stubs.StubServers.start();
		}
		catch (RuntimeException portsTaken)
		{
			// the stand-ins of another run on this machine answer on the same ports
		}
		// The code appears twice in the statement, once for the insert and once for the not-exists
		// test, so it is bound twice.
		sql("insert into asset_reg (cod, description) select ?, 'Hire fleet' where not exists (select 1 from asset_reg where cod = ?)", ASSET_REG, ASSET_REG);
		sql("insert into hire_dept (descr) values (?)", "Dept " + KEY);
		// The group is linked to the hire_dept row with the highest nsuk, which the tests expect
		// to be the one inserted just before.
		sql("insert into hire_dept_group (hire_dept, descr) select max(nsuk), ? from hire_dept", "Group " + KEY);
		// The single-item plant, with a weekly hire period and vcode 1; a line copied from this
		// data is later expected to keep vcode 1.
		sql("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode) values (?, ?, ?, 'S', 'W', 1)", PDESC, "Mini digger " + KEY, ASSET_REG);
		// Like the department link, the extension takes the group with the highest nsuk, the one
		// made just above.
		sql("insert into pdesc_ext (pdesc, dept_group) select ?, max(nsuk) from hire_dept_group", PDESC);
		// Standard-tender rates of 40 a day and 120 a week for the single-item plant.
		sql("insert into hrates (pdesc, tender, day1, week) values (?, 'STANDARD', 40, 120)", PDESC);
		sql("insert into pdesc_safety_message (pdesc, message) values (?, 'Wear ear protection')", PDESC);
		// Stock-quantity plant; it has no rates here, and j12 adds price-list rates for it.
		sql("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode) values (?, ?, ?, 'M', 'W', 1)", PDESC_MULTIPLE, "Trestle " + KEY, ASSET_REG);
		sql("insert into pdesc_ext (pdesc, dept_group) select ?, max(nsuk) from hire_dept_group", PDESC_MULTIPLE);
		sql("insert into pdesc_safety_message (pdesc, message) values (?, 'Lift with care')", PDESC_MULTIPLE);
		// Ten of these at status 1 at the depot; j30 expects 8 after a contract for the quoted
		// quantity of 2.
		sql("insert into pavail (pdesc, location, stat, qty) values (?, ?, 1, 10)", PDESC_MULTIPLE, depot);
	}

	/** The first commit's spool paths are Windows paths: on this system they are files and folders
	 * of the working folder, removed again after the tests. */
	@AfterAll
	static void removeSpool() throws Exception
	{
		// Removes the terms file that j14 expects to be written at this fixed path.
		new File("C:\\dcs-java\\EmailSpool\\TermsAndConditions.pdf").delete();
		// Outside Windows "C:" is a relative name, a folder in the working directory that the
		// spool paths create.
		File spool = new File("C:");
		if (spool.isDirectory())
		{
			try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(spool.toPath()))
			{
				// Deleting in reverse path order removes children before their parents, since
				// File.delete fails on a folder that still has entries.
				paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	/**
	 * Runs one statement with positional parameters; the number of values given must match the
	 * placeholders.
	 */
	static void sql(String statement, Object... values) throws Exception
	{
		PreparedStatement s = DBConnection.getConnection().prepareStatement(statement);
		for (int i = 0; i < values.length; i++)
		{
			// JDBC parameter indexes start at 1, hence i + 1.
			s.setObject(i + 1, values[i]);
		}
		s.execute();
		s.close();
	}

	/**
	 * Returns the first column of the first row, or null when the query yields no rows; any
	 * further rows are ignored.
	 */
	static Object value(String query, Object... values) throws Exception
	{
		PreparedStatement s = DBConnection.getConnection().prepareStatement(query);
		for (int i = 0; i < values.length; i++)
		{
			s.setObject(i + 1, values[i]);
		}
		ResultSet r = s.executeQuery();
		Object result = r.next() ? r.getObject(1) : null;
		r.close();
		s.close();
		return result;
	}

	/** A new single item of the test plant, available at the depot (with its availability). */
	static SingleItem newItem() throws Exception
	{
		// Pre-increment, so the first registration of the run is KEY followed by 1.
		String reg = KEY + (++nextItem);
		sql("insert into singles (pdesc, cod, asset_reg, location, stat, serial_no) values (?, ?, ?, ?, 1, ?)", PDESC, reg, ASSET_REG, depot, "SN" + reg);
		// The update comes first: when no status-1 row exists it changes nothing and the insert
		// below creates one with qty 1; when one exists, the update raises it and the insert's
		// not-exists test skips. In the reverse order the very first item would be counted twice,
		// inserted as 1 then updated to 2.
		sql("update pavail set qty = qty + 1 where pdesc = ? and location = ? and stat = 1", PDESC, depot);
		sql("insert into pavail (pdesc, location, stat, qty) select ?, ?, 1, 1 where not exists (select 1 from pavail where pdesc = ? and location = ? and stat = 1)",
				PDESC, depot, PDESC, depot);
		// Reloads the new row through the entity finder so callers get a fully read SingleItem.
		return SingleItem.findbyRegPdescCod(ASSET_REG, PDESC, reg);
	}

	static int stat(SingleItem item) throws Exception
	{
		// Reads the status straight from the singles table, so it shows what the processes stored
		// rather than the in-memory object.
		return ((Number) value("select stat from singles where pdesc = ? and cod = ?", item.getPdesc(), item.getCod())).intValue();
	}

	static int pavail(int stat) throws Exception
	{
		// A status with no pavail row counts as zero, so the before and after comparisons still
		// work the first time a status is used.
		Object qty = value("select qty from pavail where pdesc = ? and location = ? and stat = ?", PDESC, depot, stat);
		return qty == null ? 0 : ((Number) qty).intValue();
	}

	/** A contract of the test customer with the items on hire (through ProcessNewContract). */
	static Chead newContract(SingleItem... items)
	{
		// Builds the contract through the same process the counter uses, one rental line per item,
		// and completes it so stock and movements are written.
		ProcessNewContract process = new ProcessNewContract();
		process.setCustomer(customer);
		Chead chead = process.getContract();
		for (SingleItem item : items)
		{
			Chdetail line = (Chdetail) chead.newRentalLine();
			line.setMySingleItem(item);
			line.setQty(1);
			line.setDateFrom(SystemInfo.getOperatingDate());
			line.setTimeOut(new Date());
			// Due back on the operating date itself, the same day the hire starts.
			line.setDateDueBack(SystemInfo.getOperatingDate());
			line.setChargePeriod("W");
			// Each line is worth 80, the invoice figure that j11 and the cash payment test pass
			// in.
			line.setGoods(new BigDecimal("80.00"));
			line.setDiscount(BigDecimal.ZERO);
			line.setStatus(ProcessOffHire.LINE_ON_HIRE);
			process.saveNewRental(line);
		}
		// Saves the contract; without it nothing reaches the database and the lookup below fails.
		process.completeProcess();
		// Re-read from the database so callers work with the stored contract and its stored lines.
		return Chead.findbyLocationContract(chead.getLocation(), chead.getContract());
	}

	static List<RentalLine> lines(Chead contract)
	{
		// Copies the untyped list the contract returns into a typed one for the process
		// constructors.
		List<RentalLine> lines = new ArrayList<RentalLine>();
		for (Object o : contract.getRentalLines())
		{
			lines.add((RentalLine) o);
		}
		return lines;
	}

	static Hmhead offHire(Chead contract, boolean collection)
	{
		// Off-hires every line of the contract; collection picks between a collection and a plain
		// off-hire.
		ProcessOffHire process = new ProcessOffHire(contract, lines(contract), collection);
		process.setCustomer(customer);
		// Checked before completing so a refused off-hire fails the test here instead of
		// completing anyway.
		assertTrue(process.okToReverse());
		process.completeProcess();
		return process.getDocket();
	}

	static ProcessReturn returnOf(Hmhead docket)
	{
		// Prepares a return on the given docket without running it; callers then call
		// createReturnFromOffHire and completeProcess, or only okToReverse.
		ProcessReturn process = new ProcessReturn();
		process.setDocketLocation(docket.getLocation());
		process.setDocketNumber(docket.getDocNumber());
		process.setShowSelectDetailsPanel(false);
		process.setCustomer(customer);
		return process;
	}

	/**
	 * JDataNotFoundException is the finder's not-found signal and maps to false; any other
	 * exception still fails the test.
	 */
	static boolean docketExists(int type, int number, int location)
	{
		try
		{
			Hmhead.findbyTypeNumberLocation(type, number, location);
			return true;
		}
		catch (JDataNotFoundException e)
		{
			return false;
		}
	}

	// ------------------------------------------------------------------ one test a job

	@Test
	void j11CashPaymentDialogShowsTheContractAndSavesThePayment() throws Exception
	{
		Chead contract = newContract(newItem());
		// A payment of 80 against the new contract; the last argument is a mode whose other
		// values, 2 and 3, the cash payment test uses.
		ProcessCashPayment payment = new ProcessCashPayment(customer, contract.getLocation(), contract.getContract(), new BigDecimal("80.00"), 1);
		DlgCashPaymentRevised dlg = new DlgCashPaymentRevised(payment);
		// Building the dialog on the payment is enough to check its title and that it reads the
		// total without changing it.
		assertEquals("Cash", dlg.getTitle());
		// compareTo is used because BigDecimal.equals also compares scale, so 80 and 80.00 would
		// not be equal.
		assertEquals(0, new BigDecimal("80.00").compareTo(payment.getTotalDue()));
		dlg.dispose();
		payment.setAmount(new BigDecimal("100.00"));
		payment.setChange(new BigDecimal("20.00"));
		payment.save();
		// 100 tendered less 20 change must be stored as an amount of 80.
		assertEquals(0, new BigDecimal("80.00").compareTo((BigDecimal) value("select amount from cash_payment where location = ? and contract = ?",
				contract.getLocation(), contract.getContract())));
	}

	@Test
	void j12RentalLineEditorOpensOnANewQuotationLine() throws Exception
	{
		ProcessNewQuotation process = new ProcessNewQuotation();
		process.setCustomer(customer);
		// A new line made through the launcher, as the Hire menu makes it, for the editor to open
		// on.
		RentalLine line = HireLauncher.newRentalLine(process);
		ie.galrirel.PointOfHireUI.DlgRentalLineEditor dlg = new ie.galrirel.PointOfHireUI.DlgRentalLineEditor(process, process.getDocument(), line);
		// Nothing has been confirmed yet, so the dialog must report no OK click.
		assertFalse(dlg.okClicked());
		// the charge rate fields get their width in the editor's 75 pixel high rates panel
		dlg.pack();
		// Private fields are reached by their declared names; renaming one in the dialog makes
		// this test fail with NoSuchFieldException.
		java.lang.reflect.Field rates = dlg.getClass().getDeclaredField("panelChargeRate2");
		rates.setAccessible(true);
		javax.swing.JPanel panel = (javax.swing.JPanel) rates.get(dlg);
		// The panel is forced to 512 by 75 and laid out again, so each child must come out wider
		// than 20 pixels and end no lower than 75.
		panel.setSize(512, 75);
		panel.doLayout();
		for (java.awt.Component c : panel.getComponents())
		{
			assertTrue(c.getWidth() > 20 && c.getY() + c.getHeight() <= 75);
		}
		// a quantity typed is taken (the field hands back Integer values) and the To time is kept
		java.lang.reflect.Field quantity = dlg.getClass().getDeclaredField("ftxQuantity");
		quantity.setAccessible(true);
		javax.swing.JFormattedTextField qty = (javax.swing.JFormattedTextField) quantity.get(dlg);
		qty.setText("3");
		// commitEdit parses the typed text into the field's value, which is what the line manager
		// reads.
		qty.commitEdit();
		assertEquals(3, process.getRentalLineManager().getQty());
		process.getRentalLineManager().saveDetails();
		// After saveDetails the due-back time equals the due-back date.
		assertEquals(line.getDateDueBack(), line.getTimeDueBack());
		// each recount runs from the line's from date, so the same dates give the same days
		RentalLineManager manager = process.getRentalLineManager();
		process.getDocument().setPolicy("NORMAL"); // five days a week, as the sample customer's
		// Ten days after the line's from date, at 86,400,000 milliseconds a day.
		manager.setDateTo(new java.util.Date(line.getDateFrom().getTime() + 10 * 86400000L));
		manager.handleHowManyDays(true);
		int days = manager.getDays();
		// Counting a second time on unchanged dates must give the same number, so a recount may
		// not add to the previous result.
		manager.handleHowManyDays(true);
		assertEquals(days, manager.getDays());
		// the rates are those of the document's rental price list; a rate it leaves empty is none
		sql("insert into hrates (pdesc, pricelist, day1, week) values (?, ?, 50, 150)", PDESC_MULTIPLE, process.getDocument().getRentalPriceList().getNsuk());
		ChargeLines charges = new ChargeLines();
		process.setChargeLine(PDESC_MULTIPLE, charges, null, line);
		assertEquals(0, new BigDecimal("150").compareTo(charges.getWeek()));
		// The day2 rate left out of the price-list row comes back as zero.
		assertEquals(0, BigDecimal.ZERO.compareTo(charges.getDay2()));
		// an unknown code, said, leaves nothing chosen: no description and no rates shown
		java.lang.reflect.Field search = dlg.getClass().getDeclaredField("beanPlantDescSearch");
		search.setAccessible(true);
		ie.galrirel.beans.beanPlantDescSearch plant = (ie.galrirel.beans.beanPlantDescSearch) search.get(dlg);
		sql("update pdesc set dept_group = (select max(nsuk) from hire_dept_group) where cod = ?", PDESC_MULTIPLE);
		plant.setObject(PlantDesc.findbyPK(PDESC_MULTIPLE));
		// enterUnknown types the code into the search field and returns the message shown, which
		// must be "Not found".
		assertEquals("Not found", ie.galrirel.accounts.sales.SalesFixture.enterUnknown(plant, "NONE" + KEY));
		java.lang.reflect.Field description = dlg.getClass().getDeclaredField("beanPlantDescription");
		description.setAccessible(true);
		// After the failed lookup the description field is emptied even though a plant was chosen
		// just before.
		assertEquals("", ((ie.galrirel.beans.beanDescription) description.get(dlg)).getDescription());
		for (java.awt.Component c : panel.getComponents())
		{
			// Every formatted field of the rates panel must hold no value once the code is
			// unknown.
			assertTrue(!(c instanceof javax.swing.JFormattedTextField) || ((javax.swing.JFormattedTextField) c).getValue() == null);
		}
		// a discount typed and left with Tab is taken, as on Enter
		java.lang.reflect.Field unitPrice = dlg.getClass().getDeclaredField("panelUnitPrice");
		unitPrice.setAccessible(true);
		// txtDiscount is declared on PanelPriceItem, so the field is looked up on that class and
		// read from the panel instance.
		java.lang.reflect.Field discountField = ie.galrirel.accounts.common.PanelPriceItem.class.getDeclaredField("txtDiscount");
		discountField.setAccessible(true);
		javax.swing.JTextField discount = (javax.swing.JTextField) discountField.get(unitPrice.get(dlg));
		discount.setText("10");
		// Each focus listener is called directly with a FOCUS_LOST event, acting like Tab without
		// needing real keyboard focus.
		for (java.awt.event.FocusListener l : discount.getFocusListeners())
			l.focusLost(new java.awt.event.FocusEvent(discount, java.awt.event.FocusEvent.FOCUS_LOST));
		// The typed 10 must reach the line manager's price item as a 10 percent discount.
		assertEquals(0, BigDecimal.TEN.compareTo(manager.getPriceItem().getDiscountPercentage()));
		// a plant number typed and left is looked up: an unknown one is said
		java.lang.reflect.Field plantCode = dlg.getClass().getDeclaredField("beanPlantCode");
		plantCode.setAccessible(true);
		// The text component sits inside the plant search bean, so it is reached through that
		// bean's own private field.
		java.lang.reflect.Field inner = ie.galrirel.beans.beanPlantSearch.class.getDeclaredField("beanPlantInternal");
		inner.setAccessible(true);
		assertEquals("Not found", ie.galrirel.accounts.sales.SalesFixture.enterUnknown((javax.swing.JComponent) inner.get(plantCode.get(dlg)), "NONE" + KEY, true));
		dlg.dispose();
	}

	@Test
	void aLineAddedToAContractIsNumberedAfterItsLinesAndLeavesThemAlone() throws Exception
	{
		Chead contract = newContract(newItem());
		sql("update chdetail set charge_line = null where location = ? and contract = ?", contract.getLocation(), contract.getContract());
		ProcessModifyContract process = new ProcessModifyContract();
		// Reloaded so the modify process works on the stored contract rather than the object
		// newContract returned.
		process.setDocument(Chead.findbyLocationContract(contract.getLocation(), contract.getContract()));
		process.setCustomer(customer);
		assertTrue(process.isSpecificItemRequired());
		RentalLine line = HireLauncher.newRentalLine(process);
		line.setMySingleItem(newItem());
		line.setStatus(ProcessOffHire.LINE_ON_HIRE);
		line.setDateIn(line.getDateDueBack()); // as the rental line editor leaves it
		process.saveNewRental(line);
		// The sale product is inserted with RETURNING so the same query yields its new nsuk, which
		// is then loaded as a ProductType and added with quantity 1.
		process.addSaleLine(ie.galrirel.accounts.stock.ProductType.findbyPK(((Number) value(
				"insert into product_type (plu, descr, curr_sell_price) values (?, 'Ear plugs', 1) returning nsuk", "E" + KEY)).intValue()), BigDecimal.ONE);
		ifrmBusinessDocumentEditor editor = ifrmBusinessDocumentEditor.newIFrame(process);
		// Three rows: the existing rental, the new rental and the sale line.
		assertEquals(3, findTable(editor.getContentPane()).getRowCount());
		editor.dispose();
		process.completeProcess();
		// The new rental is numbered 2, after the contract's single line.
		assertEquals(2, ((Chdetail) line).getLin());
		assertNull(value("select charge_line from chdetail where location = ? and contract = ? and lin = 1", contract.getLocation(), contract.getContract()));
		// The date_in set on the new line above must not be stored for it.
		assertNull(value("select date_in from chdetail where location = ? and contract = ? and lin = 2", contract.getLocation(), contract.getContract()));
	}

	@Test
	void j14DocketReviewListsAndSavesTheContractDocketWithTheTerms() throws Exception
	{
		Chead contract = newContract(newItem());
		// The spool folder must exist before a docket can be saved into it.
		new File(HireLauncher.EMAIL_SPOOL).mkdirs();
		IfrmDocketReview review = new IfrmDocketReview();
		assertTrue(docketsShown(review.getContentPane()).contains(contract.getContract()));
		// a dot-matrix counter printer: the docket is saved as the text the printer is sent
		ie.galrirel.properties.ApplicationProperties.PRINTER.setValue(new ie.galrirel.accounts.common.Prynter("counter", "DM"));
		try
		{
			// The docket type, number and location are passed as Integer objects, as the review
			// screen passes them.
			review.saveDocket(Integer.valueOf(ProcessNewContract.CONTRACT_DOCKET), Integer.valueOf(contract.getContract()), Integer.valueOf(contract.getLocation()));
		}
		finally
		{
			// Reset in finally so a failed save does not leave the counter printer set for later
			// tests.
			ie.galrirel.properties.ApplicationProperties.PRINTER.setValue(null);
		}
		// Saved under the customer code, "Contract" and the contract number with a .pdf name,
		// though with this printer its content is printer text.
		File docket = new File(HireLauncher.EMAIL_SPOOL + "/" + customer.getCod() + "-Contract-" + contract.getContract() + ".pdf");
		// Read with the platform charset; only the contract number has to appear in the text.
		String text = new String(java.nio.file.Files.readAllBytes(docket.toPath()));
		assertTrue(text.contains(String.valueOf(contract.getContract())), text);
		assertTrue(new File("C:\\dcs-java\\EmailSpool\\TermsAndConditions.pdf").length() > 0);
		review.dispose();
		// the laser docket of the contract (its plant has no safety message)
		File laser = File.createTempFile("docket", ".pdf");
		// The same docket printed through the laser path into a temporary PDF.
		Hmhead.findbyTypeNumberLocation(ProcessNewContract.CONTRACT_DOCKET, contract.getContract(), contract.getLocation()).saveDocket(laser.getPath());
		// PDFBox loads the file and its text stripper must find the heading; try-with-resources
		// closes the document.
		try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.pdmodel.PDDocument.load(laser))
		{
			assertTrue(new org.apache.pdfbox.text.PDFTextStripper().getText(pdf).contains("CONTRACT DOCKET"));
		}
	}

	@Test
	void j15ReturnFromCollection() throws Exception
	{
		SingleItem item = newItem();
		Chead contract = newContract(item);
		// true makes this off-hire a collection, which the return below starts from.
		Hmhead collection = offHire(contract, true);
		ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection screen = new ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection();
		// The collection docket must be listed by the screen once its query has run.
		assertTrue(docketsShown(screen.getContentPane()).contains(collection.getDocNumber()));
		screen.dispose();
		ProcessReturn process = returnOf(collection);
		assertTrue(process.okToReverse());
		process.createReturnFromOffHire();
		// One item on the contract gives one movement line on the return.
		assertEquals(1, process.getMovementLines().size());
		process.completeProcess();
		assertEquals(ProcessPlantMovement.AVAILABLE, stat(item));
		// The return docket takes the collection docket's number and location.
		assertTrue(docketExists(ProcessReturn.RETURN_DOCKET, collection.getDocNumber(), collection.getLocation()));
		// the return movement names the item
		assertEquals(1, ((Number) value("select count(*) from pmoves where typ = 4 and contract = ? and pdesc = ? and reg = ?",
				contract.getContract(), item.getPdesc(), item.getCod())).intValue());
	}

	@Test
	void j16ReturnFromOffHireThroughTheDocumentEditor() throws Exception
	{
		SingleItem item = newItem();
		Chead contract = newContract(item);
		// false gives a plain off-hire docket for the return to be made from.
		Hmhead offHire = offHire(contract, false);
		ie.torletec.hire.contract.report.ui.IfrmReturnFromOffHire screen = new ie.torletec.hire.contract.report.ui.IfrmReturnFromOffHire();
		assertTrue(docketsShown(screen.getContentPane()).contains(offHire.getDocNumber()));
		screen.dispose();
		ProcessReturn process = returnOf(offHire);
		assertTrue(process.okToReverse());
		process.createReturnFromOffHire();
		// Synchronised because the listeners may fire on the event thread while the test thread
		// reads the list.
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		process.getPropertyChangeSupport().addPropertyChangeListener(evt -> events.add(evt.getPropertyName()));
		ifrmBusinessDocumentEditor editor = ifrmBusinessDocumentEditor.newIFrame(process);
		editor.addPropertyChangeListener(evt -> events.add(evt.getPropertyName()));
		javax.swing.JButton finish = findButton(editor.getContentPane(), "Finish");
		// The click runs on the event thread, as a user's would.
		javax.swing.SwingUtilities.invokeAndWait(() -> finish.doClick());
		// Polls up to 100 times, 100 ms apart, about 10 seconds in all; each empty invokeAndWait
		// lets events already queued on the event thread run.
		for (int i = 0; i < 100 && !events.contains(ifrmBusinessDocumentEditor.FINISHED); i++)
		{
			Thread.sleep(100);
			javax.swing.SwingUtilities.invokeAndWait(() -> { });
		}
		assertTrue(events.contains("Finished"));
		// Both the process's "Finished" event and the editor's FINISHED event must have been seen.
		assertTrue(events.contains(ifrmBusinessDocumentEditor.FINISHED));
		assertEquals(ProcessPlantMovement.AVAILABLE, stat(item));
		// the return docket is emailed to the customer through the mail form
		clickInWindow("Yes");
		clickInWindow("Send");
		File mail = null;
		// The sleep is in the update clause, so the folder is read again every 100 ms for up to 50
		// passes.
		for (int i = 0; i < 50 && mail == null; i++, Thread.sleep(100))
		{
			for (File eml : new File(stubs.StubServers.settings().getProperty("StubMailFolder")).listFiles())
			{
				String text = new String(java.nio.file.Files.readAllBytes(eml.toPath()));
				// A file matches when it names the customer's return document for this contract
				// and a .pdf; a later match replaces an earlier one.
				mail = text.contains("Document : " + customer.getCod() + "-Return-" + contract.getContract()) && text.contains(".pdf") ? eml : mail;
			}
		}
		assertTrue(mail != null);
	}

	/** Clicks the button of that text in the window that shows it, once one does. */
	static void clickInWindow(String text) throws Exception
	{
		// Up to 100 passes, 100 ms apart, about 10 seconds, before giving up with an
		// AssertionError.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				// Only windows on screen are searched, so a disposed or hidden dialog's button
				// cannot be clicked.
				javax.swing.JButton b = w.isShowing() ? findButton(w, text) : null;
				if (b != null)
				{
					// Clicked on the event thread; the method returns after the first button
					// found.
					javax.swing.SwingUtilities.invokeAndWait(() -> b.doClick());
					return;
				}
			}
		}
		throw new AssertionError("No window shows " + text);
	}

	/** The docket numbers a docket list screen shows once its query has run. */
	static List<Integer> docketsShown(java.awt.Container frame) throws Exception
	{
		javax.swing.JTable table = findTable(frame);
		List<Integer> numbers = new ArrayList<Integer>();
		// Polls until at least one row is read or 100 passes, about 5 seconds, have gone, so a
		// list that stays empty returns empty only after the full wait.
		for (int i = 0; i < 100 && numbers.isEmpty(); i++)
		{
			javax.swing.SwingUtilities.invokeAndWait(() -> { });
			Thread.sleep(50);
			for (int row = 0; row < table.getModel().getRowCount(); row++)
			{
				// The docket number is read from column index 5, the sixth column, and has to be
				// an Integer.
				numbers.add((Integer) table.getModel().getValueAt(row, 5));
			}
		}
		return numbers;
	}

	static javax.swing.JTable findTable(java.awt.Container container)
	{
		// Depth-first in component order; the first JTable found is returned, so a screen with
		// several tables yields the outermost first one.
		for (java.awt.Component c : container.getComponents())
		{
			if (c instanceof javax.swing.JTable)
			{
				return (javax.swing.JTable) c;
			}
			if (c instanceof java.awt.Container)
			{
				javax.swing.JTable t = findTable((java.awt.Container) c);
				if (t != null)
				{
					return t;
				}
			}
		}
		return null;
	}

	public static javax.swing.JButton findButton(java.awt.Container container, String text)
	{
		// Depth-first search for the first JButton whose text is exactly the given text; it
		// returns null when none is found.
		for (java.awt.Component c : container.getComponents())
		{
			if (c instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) c).getText()))
			{
				return (javax.swing.JButton) c;
			}
			if (c instanceof java.awt.Container)
			{
				javax.swing.JButton b = findButton((java.awt.Container) c, text);
				if (b != null)
				{
					return b;
				}
			}
		}
		return null;
	}

	@Test
	void j17ReverseACollection() throws Exception
	{
		SingleItem item = newItem();
		Chead contract = newContract(item);
		Hmhead collection = offHire(contract, true);
		ie.torletec.hire.contract.report.ui.IfrmReverseCollection screen = new ie.torletec.hire.contract.report.ui.IfrmReverseCollection();
		assertTrue(docketsShown(screen.getContentPane()).contains(collection.getDocNumber()));
		screen.dispose();
		// Reverses the collection docket straight through the process, after the screen check.
		ProcessReverseCollection process = new ProcessReverseCollection();
		process.setDocketLocation(collection.getLocation());
		process.setDocketNumber(collection.getDocNumber());
		assertTrue(process.okToReverse());
		process.completeProcess();
		// A docket of type 37 with the collection's number and location must now exist.
		assertTrue(docketExists(37, collection.getDocNumber(), collection.getLocation()));
		assertEquals(ProcessPlantMovement.ON_HIRE, stat(item));
	}

	@Test
	void j18ReverseAReturnAndAnOffHire() throws Exception
	{
		SingleItem item = newItem();
		Chead contract = newContract(item);
		Hmhead offHire = offHire(contract, false);
		ProcessReturn process = returnOf(offHire);
		assertTrue(process.okToReverse());
		process.createReturnFromOffHire();
		process.completeProcess();
		ie.torletec.hire.contract.report.ui.IfrmReverseReturn screen = new ie.torletec.hire.contract.report.ui.IfrmReverseReturn();
		assertTrue(docketsShown(screen.getContentPane()).contains(offHire.getDocNumber()));
		screen.dispose();
		// The reversereturn database function, called directly, must return 0 for the returned
		// off-hire docket.
		assertEquals(0, ((Number) value("select * from reversereturn(?, ?)", offHire.getLocation(), offHire.getDocNumber())).intValue());
		assertEquals(ProcessPlantMovement.ON_HIRE, stat(item));

		// A second item and contract, off-hired without a return, for the off-hire reversal.
		SingleItem other = newItem();
		Hmhead second = offHire(newContract(other), false);
		ProcessReverseOffHire reverse = new ProcessReverseOffHire();
		reverse.setDocketLocation(second.getLocation());
		reverse.setDocketNumber(second.getDocNumber());
		assertTrue(reverse.okToReverse());
		reverse.completeProcess();
		assertEquals(ProcessPlantMovement.ON_HIRE, stat(other));
	}

	@Test
	void j19OutstandingContractsListsContractsWithPlantOut() throws Exception
	{
		Chead contract = newContract(newItem());
		OutstandingContractsEnquiry enquiry = new OutstandingContractsEnquiry();
		enquiry.setObject(OutstandingContractsEnquiry.CUSTOMER, customer);
		boolean found = false;
		for (Object o : enquiry.runEnquiry())
		{
			// |= keeps found true once any contract of the result matches.
			found |= ((Chead) o).getContract() == contract.getContract();
		}
		assertTrue(found);
		// The outstanding contracts screen only has to build and close.
		ie.torletec.hire.contract.report.ui.OutstandingContractsIFrame screen = new ie.torletec.hire.contract.report.ui.OutstandingContractsIFrame();
		screen.dispose();
		ie.torletec.hire.contract.ContractViewer viewer = new ie.torletec.hire.contract.ContractViewer(contract);
		// The viewer shows the contract's one line.
		assertEquals(1, viewer.getLineCount());
		viewer.dispose();
	}

	@Test
	void j20PlantStatusEnquiryAndReport() throws Exception
	{
		SingleItem item = newItem();
		newContract(item);
		PnlPlantStatusEnquiry panel = new PnlPlantStatusEnquiry(true);
		ProcessPlantStatusEnquiry process = (ProcessPlantStatusEnquiry) panel.getEnquiryProcess();
		// The plant filter is given as the text of a parenthesised list of quoted codes.
		process.setString("pdesc", "('" + PDESC + "')");
		process.runEnquiry_();
		TableModel tm = process.getTM();
		assertTrue(tm.getRowCount() > 0);
		// for a customer, a status that only items in the yard have lists none of his
		process.setString("cust_cod", customer.getCod());
		process.setShort("cust_depot", (short) depot);
		process.setObject("status_list", new java.util.Vector<Short>(java.util.Arrays.asList((short) 1)));
		process.runEnquiry_();
		assertEquals(0, process.getTM().getRowCount());
		// reset clears the customer and status filters, and the plant-only query is run again
		// before the report is taken.
		process.reset();
		process.setString("pdesc", "('" + PDESC + "')");
		process.runEnquiry_();
		// the plant's description goes when its code is emptied
		java.lang.reflect.Field code = PnlPlantStatusEnquiry.class.getDeclaredField("beanPlantDesc");
		code.setAccessible(true);
		java.lang.reflect.Field description = PnlPlantStatusEnquiry.class.getDeclaredField("beanDescription");
		description.setAccessible(true);
		ie.galrirel.beans.beanPlantDescSearch plant = (ie.galrirel.beans.beanPlantDescSearch) code.get(panel);
		plant.setObject(PlantDesc.findbyPK(PDESC));
		assertFalse(((ie.galrirel.beans.beanDescription) description.get(panel)).getDescription().isEmpty());
		// Typing an empty code must empty the plant description as well.
		ie.galrirel.accounts.sales.SalesFixture.enterUnknown(plant, "", true);
		assertEquals("", ((ie.galrirel.beans.beanDescription) description.get(panel)).getDescription());
		// The report comes from the panel after the last query, and its PDF must not be empty.
		RptPlantStatusReport report = (RptPlantStatusReport) panel.getReport();
		File pdf = File.createTempFile("plantstatus", ".pdf");
		report.savePDF(pdf.getPath());
		assertTrue(pdf.length() > 0);
	}

	@Test
	void j21PlantListsOfACustomerListSpooledAndArchived() throws Exception
	{
		newContract(newItem());
		String list = "L" + KEY;
		// twice: the archive of a later customer must not take the site analysis name of the one before
		sql("insert into customer_list (list_name, depot, cod) values (?, ?, ?), (?, ?, ?)", list, depot, customer.getCod(), list, depot, customer.getCod());
		new File(HireLauncher.EMAIL_SPOOL).mkdirs();
		ie.galrirel.hire.HireEmailReportHandler.autoRunCustlist(list);
		// The archive folder is the DCSArchive setting, then the depot, then the customer code,
		// looked up under the FTP server's folder.
		String archive = ie.galrirel.JData.Configuration.retrieve().getValue("DCSArchive") + "/" + depot + "/" + customer.getCod();
		assertTrue(new File(stubs.StubServers.settings().getProperty("StubFtpFolder"), archive).list().length >= 1);

		rptPlantList plantList = new rptPlantList(depot, customer.getCod());
		File xls = File.createTempFile("plantlist", ".xls");
		plantList.GenerateXSLReport(xls.getPath());
		// The plant list needs rows for the customer's hired plant and a non-empty spreadsheet
		// file.
		assertTrue(plantList.getRowCount() > 0 && xls.length() > 0);
		assertTrue(new rptSiteAnalysis(depot, customer.getCod()).getRowCount() > 0);
	}

	@Test
	void j30CopyAQuotationIntoAContractModifyAnOrderAndPrintAProForma() throws Exception
	{
		ProcessNewQuotation quote = new ProcessNewQuotation();
		quote.setCustomer(customer);
		quote.setNoteText("Quotation " + KEY);
		RentalLine quoted = HireLauncher.newRentalLine(quote);
		quoted.setMyPlantDesc(PlantDesc.findbyPK(PDESC_MULTIPLE));
		quoted.setQty(2);
		quoted.setDateIn(quoted.getDateDueBack()); // as the rental line editor leaves it
		// A quoted line of 2 of the stock plant.
		quote.saveNewRental(quoted);
		quote.completeProcess();
		// Reloaded by its nsuk so the copies below start from the stored quotation.
		Quotation quotation = Quotation.findbyPK(Integer.valueOf(quote.getDocument().getNsuk()));
		assertEquals(1, quotation.getRentalLines().size());

		ProcessNewContract contract = new ProcessNewContract();
		contract.setCustomer(customer);
		ProcessCopyDocument copy = new ProcessCopyDocument();
		copy.loadDocument(contract, quotation);
		// the Hire menu's copy opens the rental line editor on a copied line: OK keeps its VAT code
		new ie.galrirel.PointOfHireUI.DlgRentalLineEditor(contract, contract.getDocument(), contract.getNewRentals().get(0)).dispose();
		contract.getRentalLineManager().saveDetails();
		contract.completeProcess();
		Chead saved = Chead.findbyLocationContract(contract.getContract().getLocation(), contract.getContract().getContract());
		assertEquals(1, saved.getRentalLines().size());
		assertEquals(2, ((RentalLine) saved.getRentalLines().get(0)).getQty());
		assertEquals(1, ((RentalLine) saved.getRentalLines().get(0)).getVcode());
		// 10 in stock at status 1, less the 2 on the new contract, leaves 8.
		assertEquals(8, ((Number) value("select qty from pavail where pdesc = ? and location = ? and stat = 1", PDESC_MULTIPLE, depot)).intValue());

		ProcessNewCustOrder order = new ProcessNewCustOrder();
		order.setCustomer(customer);
		ProcessCopyDocument toOrder = new ProcessCopyDocument();
		toOrder.setChangeDates(true); // as the Hire menu copies
		toOrder.loadDocument(order, quotation);
		order.completeProcess();
		assertEquals(7, ((Number) value("select date_due_back - date_from from o_rental where \"order\" = ?", order.getDocument().getNsuk())).intValue());
		assertEquals(((QuotationRental) quoted).getNsuk(), ((Number) value("select quotation_line from o_rental where \"order\" = ?", order.getDocument().getNsuk())).intValue());
		assertNotEquals(value("select charge_line from q_rental where nsuk = ?", ((QuotationRental) quoted).getNsuk()),
				value("select charge_line from o_rental where \"order\" = ?", order.getDocument().getNsuk())); // charge lines of its own
		ProcessModifyCustOrder modify = new ProcessModifyCustOrder();
		modify.getQueryHelper().setNumber(Integer.valueOf(order.getDocument().getNumber()));
		modify.getQueryHelper().setCustomer(customer.getDepot(), customer.getCod());
		// The order is looked up by its number and customer; exactly one has to be found.
		List<CustOrderDocument> found = modify.getFindProcess().find();
		assertEquals(1, found.size());
		modify.setDocument(found.get(0));
		modify.getDocument().setOrderNo("PO" + KEY);
		ifrmBusinessDocumentEditor editor = ifrmBusinessDocumentEditor.newIFrame(modify);
		findTable(editor.getContentPane()).setRowSelectionInterval(0, 0);
		// Removing the only selected row has to empty the table; the click runs on the test
		// thread.
		findButton(editor.getContentPane(), "Remove").doClick();
		assertEquals(0, findTable(editor.getContentPane()).getRowCount());
		editor.dispose();
		modify.completeProcess();
		assertEquals("PO" + KEY, value("select order_no from cust_order where nsuk = ?", order.getDocument().getNsuk()));
		// count(*) comes back as a Long, so it is compared with 0L, not 0.
		assertEquals(0L, value("select count(*) from o_rental where \"order\" = ?", order.getDocument().getNsuk()));

		ProcessNewContract fromOrder = new ProcessNewContract();
		fromOrder.setCustomer(customer);
		// A contract copied from the found order has to record that order as its cust_order.
		new ProcessCopyDocument().loadDocument(fromOrder, found.get(0));
		fromOrder.completeProcess();
		assertEquals(order.getDocument().getNsuk(), ((Number) value("select cust_order from chead where location = ? and contract = ?",
				fromOrder.getContract().getLocation(), fromOrder.getContract().getContract())).intValue());

		ProcessModifyContract proForma = new ProcessModifyContract();
		proForma.setDocument(saved);
		proForma.setCustomer(customer);
		File pdf = File.createTempFile("proforma", ".pdf");
		// The pro forma is printed from the saved contract through a modify process.
		RptSalesInvoiceProForma report = new RptSalesInvoiceProForma(proForma);
		report.savePDF(pdf.getPath());
		assertTrue(pdf.length() > 0);
		// money to two places, as the other documents print it
		assertEquals("0.00", String.valueOf(report.getPropertyMap().get("documentTotal")));
		assertEquals("0.00", String.valueOf(report.getTableModel().getValueAt(0, 4)));
		// a customer order "number" that is not a number is refused, as one not found
		List<Object> shown = new ArrayList<Object>();
		// Fires every 100 ms on the event thread while the launcher's dialogs are open: an input
		// dialog gets "abc" and OK, and any message dialog has its text recorded and is closed.
		javax.swing.Timer answer = new javax.swing.Timer(100, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				if (w.isShowing() && w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane)
				{
					javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
					if (pane.getWantsInput())
					{
						pane.setInputValue("abc");
						pane.setValue(javax.swing.JOptionPane.OK_OPTION);
					}
					else
					{
						shown.add(pane.getMessage());
						w.dispose();
					}
				}
			}
		});
		answer.start();
		HireLauncher.modifyCustOrder();
		answer.stop();
		// Exactly one message must be shown, naming the order number typed.
		assertEquals(java.util.Arrays.asList((Object) "There is no customer order abc"), shown);
	}

	@Test
	void j33DisposalEnquiryListsADisposal() throws Exception
	{
		// A disposal row inserted directly: one unit costing 1000, depreciated 400 and sold for
		// 700, dated today.
		sql("insert into disposals (asset_reg, pdesc, reg, dat, qty, unit_cost, unit_depn, unit_sell, depot, cust, location, disposal_type, sales_period)"
				+ " values (?, ?, 'D1', current_date, 1, 1000, 400, 700, ?, ?, ?, 1, current_date)", ASSET_REG, PDESC, depot, customer.getCod(), depot);
		new ie.torletec.hire.disposal.ui.DisposalEnquiryIFrame().dispose();
		DisposalEnquiry enquiry = new DisposalEnquiry();
		enquiry.setShowAllDisposals(true);
		// From the operating date, so the row dated today falls inside the range.
		enquiry.setObject(DisposalEnquiry.FROM_DATE, SystemInfo.getOperatingDate());
		assertFalse(enquiry.runEnquiry().isEmpty());
	}

	// ------------------------------------------------------------------ the rules

	@Test
	void offHireMovesThePlantToCollectionAndWritesTheMovements() throws Exception
	{
		SingleItem item = newItem();
		// Taken before the contract so the drop of one is measured on this item alone.
		int availableBefore = pavail(ProcessPlantMovement.AVAILABLE);
		Chead contract = newContract(item);
		assertEquals(ProcessPlantMovement.ON_HIRE, stat(item));
		// Putting the item on hire takes one off the available count.
		assertEquals(availableBefore - 1, pavail(ProcessPlantMovement.AVAILABLE));
		int collectionBefore = pavail(ProcessPlantMovement.COLLECTION);
		Hmhead offHire = offHire(contract, false);
		assertEquals(ProcessPlantMovement.COLLECTION, stat(item));
		// The off-hire adds one to the collection count.
		assertEquals(collectionBefore + 1, pavail(ProcessPlantMovement.COLLECTION));
		assertEquals(1, offHire.getRentalLines().size());
		// Exactly one movement row of type 18 from status 2 to status 4 must be written for this
		// contract.
		assertEquals(1, ((Number) value("select count(*) from pmoves where pdesc = ? and contract = ? and typ = 18 and from_stat = 2 and to_stat = 4", PDESC, contract.getContract())).intValue());
		Chdetail line = (Chdetail) lines(contract).get(0);
		// Re-read from the database, since the line object from lines() is not refreshed.
		assertEquals(ProcessOffHire.LINE_OFF_HIRED, Chdetail.findbyLocationContractLin(line.getLocation(), line.getContract(), line.getLin()).getStatus());
	}

	@Test
	void returnMakesThePlantAvailableClosesTheLineAndIsMadeOnce() throws Exception
	{
		SingleItem item = newItem();
		Chead contract = newContract(item);
		Hmhead offHire = offHire(contract, false);
		ProcessReturn process = returnOf(offHire);
		process.createReturnFromOffHire();
		process.completeProcess();
		assertEquals(ProcessPlantMovement.AVAILABLE, stat(item));
		// The contract is reloaded so the line's date_in is the stored one.
		Chdetail line = (Chdetail) lines(Chead.findbyLocationContract(contract.getLocation(), contract.getContract())).get(0);
		assertNotNull(line.getDateIn());
		// One movement of type 4 to status 1 records the return.
		assertEquals(1, ((Number) value("select count(*) from pmoves where pdesc = ? and contract = ? and typ = 4 and to_stat = 1", PDESC, contract.getContract())).intValue());
		// A second return of the same docket must be refused.
		assertFalse(returnOf(offHire).okToReverse());
	}

	@Test
	void reversingACollectionPutsThePlantBackOnHireOnce() throws Exception
	{
		SingleItem item = newItem();
		Chead contract = newContract(item);
		Hmhead collection = offHire(contract, true);
		// Counted after the collection so only the reversal's effect is measured.
		int onHire = pavail(ProcessPlantMovement.ON_HIRE);
		ProcessReverseCollection process = new ProcessReverseCollection();
		process.setDocketLocation(collection.getLocation());
		process.setDocketNumber(collection.getDocNumber());
		process.completeProcess();
		assertEquals(ProcessPlantMovement.ON_HIRE, stat(item));
		// The item goes back on hire, raising that count by one.
		assertEquals(onHire + 1, pavail(ProcessPlantMovement.ON_HIRE));
		Chdetail line = (Chdetail) lines(contract).get(0);
		assertEquals(ProcessOffHire.LINE_ON_HIRE, Chdetail.findbyLocationContractLin(line.getLocation(), line.getContract(), line.getLin()).getStatus());
		ProcessReverseCollection again = new ProcessReverseCollection();
		again.setDocketLocation(collection.getLocation());
		again.setDocketNumber(collection.getDocNumber());
		// A second reversal of the same collection must be refused.
		assertFalse(again.okToReverse());
	}

	@Test
	void reversingAReturnReopensTheLineAndCannotBeDoneTwice() throws Exception
	{
		SingleItem item = newItem();
		Chead contract = newContract(item);
		Hmhead offHire = offHire(contract, false);
		ProcessReturn process = returnOf(offHire);
		process.createReturnFromOffHire();
		process.completeProcess();
		// Counted after the return, which made the item available.
		int available = pavail(ProcessPlantMovement.AVAILABLE);
		assertEquals(0, ((Number) value("select * from reversereturn(?, ?)", offHire.getLocation(), offHire.getDocNumber())).intValue());
		assertEquals(ProcessPlantMovement.ON_HIRE, stat(item));
		// The reversal puts the item back on hire, so the available count drops by one.
		assertEquals(available - 1, pavail(ProcessPlantMovement.AVAILABLE));
		// A docket of type 12 with the off-hire's number and location must exist after the
		// reversal.
		assertTrue(docketExists(12, offHire.getDocNumber(), offHire.getLocation()));
		Chdetail line = (Chdetail) lines(contract).get(0);
		// Reopening the line clears its date_in.
		assertNull(Chdetail.findbyLocationContractLin(line.getLocation(), line.getContract(), line.getLin()).getDateIn());
		Exception twice = assertThrows(Exception.class, () -> value("select * from reversereturn(?, ?)", offHire.getLocation(), offHire.getDocNumber()));
		// The second call fails with a database error whose message contains "duplicate".
		assertTrue(twice.getMessage().contains("duplicate"));
	}

	@Test
	void cashPaymentChangeDueAndDepositsHeld() throws Exception
	{
		Chead contract = newContract(newItem());
		ProcessDeposit deposit = new ProcessDeposit(customer);
		deposit.setCurrentDeposit(new BigDecimal("50.00"));
		// Takes a deposit of 50 for the customer before any payment.
		deposit.takeDeposit();
		ProcessCashPayment payment = new ProcessCashPayment(customer, contract.getLocation(), contract.getContract(), new BigDecimal("80.00"), 2);
		assertEquals(0, new BigDecimal("50.00").compareTo(payment.getTotalDeposits()));
		assertEquals(0, new BigDecimal("50.00").compareTo(payment.getCurrentDeposit()));
		// The deposit of 50 is set against the invoice of 80, leaving 30 due.
		assertEquals(0, new BigDecimal("30.00").compareTo(payment.getTotalDue()));
		assertEquals(1, payment.getPaymentOrRefund());
		// With the invoice lowered to 30, the 50 deposit covers it all and nothing is due.
		payment.adjustInvoice(new BigDecimal("30.00")); // the invoice lowered: the deposit pays it all, nothing is refunded
		assertEquals(0, BigDecimal.ZERO.compareTo(payment.getTotalDue()));
		payment.adjustInvoice(new BigDecimal("80.00"));
		// Raising the invoice back to 80 restores 30 due.
		assertEquals(0, new BigDecimal("30.00").compareTo(payment.getTotalDue()));
		assertNotNull(SystemInfo.getDepot().getDefaultCash()); // OK in deposit mode compares it with the customer
		new DlgCashPaymentRevised(payment).dispose();
		payment.setAmount(new BigDecimal("40.00"));
		payment.setChange(new BigDecimal("10.00"));
		// 40 tendered less 10 change pays the 30 due.
		payment.save();
		// After that payment no deposit is held for the customer.
		assertEquals(0, BigDecimal.ZERO.compareTo(ProcessDeposit.getTotalDepositsHeld(customer)));
		// A new payment on the same contract finds nothing left from earlier invoices.
		assertEquals(0, BigDecimal.ZERO.compareTo(new ProcessCashPayment(customer, contract.getLocation(), contract.getContract(), BigDecimal.ZERO, 1).getPrevInvoice()));

		ProcessCashPayment part = new ProcessCashPayment(customer, contract.getLocation(), contract.getContract(), new BigDecimal("25.00"), 1);
		part.setAmount(new BigDecimal("20.00"));
		part.save();
		// 20 paid on an invoice of 25 leaves 5 that the next payment sees as previous invoice.
		assertEquals(0, new BigDecimal("5.00").compareTo(new ProcessCashPayment(customer, contract.getLocation(), contract.getContract(), BigDecimal.ZERO, 1).getPrevInvoice()));

		ProcessCashPayment credit = new ProcessCashPayment(customer, contract.getLocation(), contract.getContract(), new BigDecimal("15.00"), 3);
		assertEquals(2, credit.getPaymentOrRefund());
		// In mode 3 the 15 comes back as -15 due, and getPaymentOrRefund reports 2 instead of 1.
		assertEquals(0, new BigDecimal("-15.00").compareTo(credit.getTotalDue()));
	}

	@Test
	void disposalMovesTheBookValueToDisposalsAndItsReversalTakesItBack() throws Exception
	{
		String register = "R" + KEY;
		// A register with its own nominal codes, so the postings below can be picked out by code.
		sql("insert into asset_reg (cod, description, nominal_cost, nominal_accum_depn, nominal_disposals, non_capitalised)"
				+ " values (?, 'Disposed fleet', 'COST', 'DEPN', 'DISP', false)", register);
		String plant = "X" + KEY;
		sql("insert into pdesc (cod, desc1, asset_reg, typ) values (?, 'Old compressor', ?, 'M')", plant, register);
		Disposals disposal = new Disposals();
		disposal.setPdesc(plant);
		disposal.setAssetReg(register);
		// 2 units at a cost of 1000 and depreciation of 400 each: cost 2000, depreciation 800,
		// book value 1200.
		disposal.setQty(2);
		disposal.setUnitCost(new BigDecimal("1000"));
		disposal.setUnitDepn(new BigDecimal("400"));
		disposal.setDat(SystemInfo.getOperatingDate());

		ProcessDisposal process = new ProcessDisposal();
		process.setDisposal(disposal);
		ie.galrirel.accounts.nominal.NominalBatch batch = ProcessPlantMovement.getBatch();
		process.updateNominal(batch);
		// Four transactions that balance to zero: the 1200 book value is posted to DISP and the
		// 2000 cost taken off COST.
		assertEquals(4, batch.getTransactions().size());
		assertEquals(0, BigDecimal.ZERO.compareTo(batch.getTotal()));
		assertEquals(0, new BigDecimal("1200").compareTo(posted(batch, "DISP")));
		assertEquals(0, new BigDecimal("-2000").compareTo(posted(batch, "COST")));

		ProcessReverseDisposal reverse = new ProcessReverseDisposal();
		reverse.setDisposal(disposal);
		ie.galrirel.accounts.nominal.NominalBatch undo = ProcessPlantMovement.getBatch();
		// The reversal posts the same amounts with opposite signs.
		reverse.updateNominal(undo, true);
		assertEquals(0, new BigDecimal("-1200").compareTo(posted(undo, "DISP")));
		assertEquals(0, new BigDecimal("2000").compareTo(posted(undo, "COST")));
		// createDisposal builds a disposal for the same plant code.
		assertEquals(plant, process.createDisposal().getPdesc());
	}

	static BigDecimal posted(ie.galrirel.accounts.nominal.NominalBatch batch, String nominal)
	{
		// Sums every transaction posted to the given nominal code; a code with none gives zero.
		BigDecimal total = BigDecimal.ZERO;
		for (ie.galrirel.accounts.nominal.NominalTransaction tx : batch.getTransactions())
		{
			if (nominal.equals(tx.getCod()))
			{
				total = total.add(tx.getAmount());
			}
		}
		return total;
	}
}
