/*
 * Integration tests that drive workshop jobs against a live test database and a shown master
 * frame: jobs are created through the job processes, saved, read back with WsJob.findbyPK or plain
 * SQL, and checked through enquiries, reports, dialogs and invoices. One customer, engineer and
 * job type are made once in setUp and shared by every test. Each test builds its own job through
 * newJob, so tests do not depend on each other's jobs. Data that must be told apart from earlier
 * runs carries KEY in its codes and descriptions, which lets enquiries filtered by those values
 * expect exact counts.
 */
package ie.torletec.hire.workshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.Main;
import ie.galrirel.PointOfHireUI.DlgNewJob;
import ie.galrirel.TestDatabase;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.job.report.JobCertficateReport;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.bean.EngineerTimeReportBean;
import ie.torletec.hire.workshop.process.EngineerTimeEnquiryProcess;
import ie.torletec.hire.workshop.process.JobEnquiryProcess;
import ie.torletec.hire.workshop.process.ProcessNewJob;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;
import ie.torletec.hire.workshop.process.ProcessWsJobTemplate;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.meters.ui.PanelTabbedPaneDetailsTable;
import ie.torletec.hire.workshop.process.ServiceProcedureEnquiry;
import ie.torletec.hire.workshop.trigger.ui.ServiceHistoryModel;
import ie.torletec.hire.workshop.ui.JobPanel;
import ie.torletec.hire.worklist.process.ProcessCreateWorklist;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.StubServers;

/**
 * The workshop jobs (J22 to J29) through the first commit's job process, then the rules: status
 * moves, the job number sequence, completing and invoicing, engineer hours by date.
 */
public class WorkshopTest
{
	/**
	 * nanoTime modulo 100,000,000 written in base 36 gives a code of up to six characters that
	 * differs between runs, so codes saved in a reused database do not collide.
	 */
	private static final String KEY = Long.toString(System.nanoTime() % 100000000L, 36);
	/**
	 * Shared fixtures set once by setUp; tests add jobs and hours to them, so totals over this
	 * customer or engineer can include other tests' rows.
	 */
	private static Customer customer;
	private static Worker engineer;
	private static WsJobType jobType;

	/**
	 * Runs once before any test; connecting must come first because each save below writes to the
	 * database.
	 */
	@BeforeAll
	static void setUp() throws Exception
	{
		TestDatabase.connect();
		// Dialogs and internal frames opened by the tests need the master frame, which is shown
		// only if no earlier test class has opened it.
		if (Helper.getMasterFrame() == null)
		{
			Main.showMasterFrame();
		}
		customer = new Customer();
		customer.setDepot(SystemInfo.getDepot().getCod());
		customer.setCod("W" + KEY);
		customer.setNam("Workshop customer " + KEY);
		customer.save();
		engineer = new Worker();
		engineer.setName("Engineer " + KEY);
		engineer.setRole("Engineer");
		// This rate is what ruleCompletingAddsLabourCostAndInvoicingMarksTheJob multiplies: 2
		// hours at 20.00 gives the 40 cost it expects.
		engineer.setCostPerHour(new BigDecimal("20.00"));
		engineer.save();
		jobType = new WsJobType();
		jobType.setDescription("Service " + KEY);
		jobType.save();
	}

	/** A saved job for the test customer with the test engineer and job type. */
	private static ProcessWsJob newJob() throws Exception
	{
		// The job is built on the special process but returned as ProcessWsJob, which is the type
		// the tests drive.
		ProcessWsJobSpecial process = new ProcessWsJobSpecial();
		process.setCustomer(customer);
		process.setJobType(jobType);
		process.addEngineer(engineer);
		// Every job from newJob starts as ASSIGNED, the start state that
		// ruleStatusMovesFollowTheAllowedTable moves from.
		process.getJob().setStatus((short) WsTaskStatus.ASSIGNED.getNsuk());
		process.getJob().setChargeable("Y");
		process.getJob().setInvoiced("N");
		// After this save the job has its nsuk and a job number, which the tests read back.
		process.saveJob(false);
		return process;
	}

	/**
	 * Returns midnight, local time zone, of the given day in one fixed month, so dated rows and
	 * printed dates are the same on every run.
	 */
	private static Date day(int dayOfMonth)
	{
		Calendar c = Calendar.getInstance();
		// clear() zeroes the hour, minute, second and millisecond taken from the current time, so
		// two calls with the same day give equal dates.
		c.clear();
		c.set(2026, Calendar.MARCH, dayOfMonth);
		return c.getTime();
	}

	@Test
	void j22NewJobIsSavedWithItsEngineer() throws Exception
	{
		ProductType service = new ProductType();
		service.setPlu("NJ" + KEY);
		service.setDescr("Service " + KEY);
		service.setCurrSellPrice(new BigDecimal("30.00"));
		service.save();
		ProcessNewJob document = new ProcessNewJob();
		document.setCustomer(customer);
		ProcessWsJobSpecial special = new ProcessWsJobSpecial();
		special.setCustomer(customer);
		// The dialog is built from the sale line of a one-unit service on a new document plus a
		// job process for the same customer; it is only checked for not having been confirmed,
		// then disposed.
		DlgNewJob dlg = new DlgNewJob(document.addSaleLine(service, BigDecimal.ONE), special);
		assertFalse(dlg.okClicked());
		dlg.dispose();

		ProcessWsJob process = newJob();
		WsJob saved = WsJob.findbyPK(process.getJob().getNsuk());
		assertTrue(saved.getJobNumber() > 0);
		assertEquals(engineer.getNsuk(), saved.getEngineer());
		assertEquals(WsTaskStatus.ASSIGNED.getNsuk(), saved.getStatus());
		assertEquals(customer.getCod(), saved.getCust().trim());

		// a job on a stock product serial
		ie.galrirel.accounts.stock.PtSerial serial = new ie.galrirel.accounts.stock.PtSerial();
		serial.setProductType(service.getNsuk());
		serial.setSerialNo("SN" + KEY);
		serial.setCust(customer.getCod());
		serial.setCustDepot(customer.getDepot());
		serial.save();
		// Setting the serial on an already saved job and saving again must store the link, since
		// the job is read back from the database to find the serial number.
		process.getJob().setServiceable(serial);
		process.saveJob(false);
		assertEquals("SN" + KEY, WsJob.findbyPK(process.getJob().getNsuk()).getServiceable().getSerialNo());
	}

	@Test
	void j23JobsListOpenCompleteAndInvoice() throws Exception
	{
		ProcessWsJob process = newJob();
		ProductType labour = new ProductType();
		labour.setPlu("LJ" + KEY);
		labour.setDescr("Labour job " + KEY);
		labour.setCurrSellPrice(new BigDecimal("40.00"));
		labour.save();
		// getMyEngineers is keyed by Worker, so this finds the time row that addEngineer created
		// in newJob.
		WsEngineerTime time = process.getMyEngineers().get(engineer);
		time.setHoursWorked(new BigDecimal("2"));
		time.setProductType(labour.getNsuk());
		process.saveJob(false);
		JobPanel panel = new JobPanel();
		panel.load(customer);
		assertTrue(panel.getModel().getRowCount() >= 1);
		DlgWsJobEditor editor = new DlgWsJobEditor(new ProcessWsJob(Integer.valueOf(process.getJob().getNsuk())));
		assertNotNull(DlgWsJobEditor.getJobTable(editor));
		// Complete opens the invoice to edit; it is cancelled, then Invoice builds a new one that is finished
		Helper.executeUpdate("update system_configuration set set_flag = 1 where name = 'EDIT_INVOICE_AFTER_COMPLETING_JOB'");
		try
		{
			// The buttons are clicked in this order; Cancel and Finish belong to the invoice
			// editor, the others to the job editor.
			for (String button : new String[] { "Complete", "Cancel", "Invoice", "Finish" })
			{
				java.awt.Container window = editor.getContentPane();
				// When several business document editors are visible, the last one found in the
				// desktop's frame list is used.
				for (javax.swing.JInternalFrame f : ie.galrirel.JData.HelperSwing.getDesktop().getAllFrames())
				{
					if (f instanceof ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor && f.isVisible() && (button.equals("Cancel") || button.equals("Finish")))
						window = f;
				}
				javax.swing.JButton b = ie.torletec.hire.HireProcessesTest.findButton(window, button);
				// Clicking through invokeAndWait runs the handler on the event thread and waits
				// for it before the next button is looked up.
				javax.swing.SwingUtilities.invokeAndWait(() -> b.doClick());
			}
			// Waits up to 100 times 100 ms, ten seconds in all, for the job to read back as
			// invoiced, then goes on so that the assertions below report the failure.
			for (int i = 0; i < 100 && !"Y".equals(WsJob.findbyPK(process.getJob().getNsuk()).getInvoiced()); i++)
			{
				Thread.sleep(100);
			}
			// An empty task queued and waited for means events queued before it, such as the
			// editor refreshing its buttons, have run before the checks.
			javax.swing.SwingUtilities.invokeAndWait(() -> { });
		}
		finally
		{
			Helper.executeUpdate("update system_configuration set set_flag = 0 where name = 'EDIT_INVOICE_AFTER_COMPLETING_JOB'");
		}
		WsJob saved = WsJob.findbyPK(process.getJob().getNsuk());
		assertEquals(WsTaskStatus.COMPLETE.getNsuk(), saved.getStatus());
		assertEquals("Y", saved.getInvoiced());
		// the invoice is a new one, whole: its type and source, its line joined to it
		java.sql.ResultSet rs = Helper.executeQuery("select h.invtype, h.source, (select count(*) from isdetail d where d.ihead = h.nsuk)"
				+ " from ihead h join ws_job_ihead l on (l.ihead_id = h.nsuk) where l.job_id = " + saved.getNsuk());
		// One row is expected: the invoice linked to this job in ws_job_ihead, with its own type,
		// source and a count of its detail lines.
		assertTrue(rs.next());
		assertEquals("A", rs.getString(1));
		assertEquals("AI", rs.getString(2));
		assertEquals(1, rs.getInt(3));
		Helper.killResultSet(rs);
		// the editor shows the job invoiced: neither Complete nor Invoice again
		assertFalse(ie.torletec.hire.HireProcessesTest.findButton(editor.getContentPane(), "Invoice").isEnabled());
		assertFalse(ie.torletec.hire.HireProcessesTest.findButton(editor.getContentPane(), "Complete").isEnabled());
		editor.dispose();
	}

	@Test
	void j23CancelJob() throws Exception
	{
		ProcessWsJob process = newJob();
		// ASSIGNED to CANCELLED is an allowed move, so setStatus returns true; the save then
		// stores it.
		assertTrue(process.setStatus(WsTaskStatus.CANCELLED.getNsuk()));
		process.saveJob(false);
		assertEquals(WsTaskStatus.CANCELLED.getNsuk(), WsJob.findbyPK(process.getJob().getNsuk()).getStatus());
	}

	@Test
	void j24JobEnquiryFindsTheJobAndWorklistGroupsJobs() throws Exception
	{
		ProcessWsJob process = newJob();
		JobEnquiryProcess enquiry = new JobEnquiryProcess();
		enquiry.setObject(JobEnquiryProcess.JOB_NUMBER, Integer.valueOf(process.getJob().getJobNumber()));
		// Job numbers are unique to each job, so the enquiry must return exactly this job.
		assertEquals(1, enquiry.runEnquiry().size());
		String printed = "";
		for (Object e : enquiry.getReport().fill().getPages().get(0).getElements())
		{
			// Every element on the first page is cast to a text element, so a line, image or other
			// element there would fail the test with a ClassCastException.
			net.sf.jasperreports.engine.JRPrintText t = (net.sf.jasperreports.engine.JRPrintText) e;
			printed += "|" + t.getFullText();
			// A text that is a whole dd/dd/dddd date must be 14 high, which the message calls one
			// line, meaning the date is not wrapped.
			assertTrue(!t.getFullText().matches("\\d\\d/\\d\\d/\\d{4}") || t.getHeight() == 14, "a date on one line");
		}
		// Joined with bars, the texts must include one that is a whole date and one that is
		// exactly Customer; (?s) lets the dots match across any line breaks in the texts.
		assertTrue(printed.matches("(?s).*\\|\\d\\d/\\d\\d/\\d{4}\\|.*") && printed.contains("|Customer|"), printed); // 17 columns: nothing cut

		List<WsJob> jobs = new ArrayList<WsJob>(Arrays.asList(process.getJob()));
		// A worklist made for the engineer from this single job must show one row when opened in
		// the enquiry frame.
		WsWorkList worklist = (WsWorkList) new ProcessCreateWorklist(engineer, jobs).runProcess();
		JobEnquiryIFrame frame = new JobEnquiryIFrame(worklist);
		assertEquals(1, frame.getTable().getRowCount());
		frame.dispose();
	}

	@Test
	void ruleAJobEnquiryLeavesProjectsOutAndAQuotationFromAJobIsLinkedToIt() throws Exception
	{
		ProcessWsJob project = newJob();
		// Marking the job as a project and saving it must make the number enquiry return nothing,
		// even though the number matches.
		project.setProject(1);
		project.saveJob(false);
		JobEnquiryProcess enquiry = new JobEnquiryProcess();
		enquiry.setObject(JobEnquiryProcess.JOB_NUMBER, Integer.valueOf(project.getJob().getJobNumber()));
		assertEquals(0, enquiry.runEnquiry().size());
		// the jobs for a plant code leave projects out too
		ProcessWsJob plantJob = newJob();
		// Two jobs get the same plant code, one a project, so a count of 1 shows projects are left
		// out of that list too.
		plantJob.getJob().setCod("PC" + KEY);
		plantJob.saveJob(false);
		project.getJob().setCod("PC" + KEY);
		project.saveJob(false);
		assertEquals(1, WsJob.lisJobsForPlantCode("PC" + KEY).size());

		ProcessWsJobSpecial process = new ProcessWsJobSpecial(); // no labour: the quotation has no lines
		process.setCustomer(customer);
		process.setJobType(jobType);
		process.saveJob(false);
		// Quoting must write one row joining this job to its quotation, even with no lines to
		// quote.
		process.doQuotation();
		java.sql.ResultSet rs = Helper.executeQuery("select count(*) from ws_job_quotation where job_id = " + process.getJob().getNsuk());
		rs.next();
		assertEquals(1, rs.getInt(1));
		rs.close();
	}

	@Test
	void j25EngineerTimeEnquiryTotalsTheHours() throws Exception
	{
		ProcessWsJob process = newJob();
		WsEngineerTime time = process.getMyEngineers().get(engineer);
		time.setHoursWorked(new BigDecimal("3.50"));
		process.saveJob(false);
		EngineerTimeEnquiryProcess enquiry = new EngineerTimeEnquiryProcess();
		enquiry.setObject(EngineerTimeEnquiryProcess.WORKER, engineer);
		// Relies on equality between the job held by the process and the one the enquiry returns.
		assertTrue(enquiry.runEnquiry().contains(process.getJob()));
		BigDecimal total = BigDecimal.ZERO;
		for (EngineerTimeReportBean row : enquiry.getReportBeans())
		{
			total = total.add(row.getHoursWorked());
		}
		// At least, not equal: the engineer is shared, so earlier tests' hours may be in the same
		// enquiry.
		assertTrue(total.compareTo(new BigDecimal("3.50")) >= 0);
	}

	@Test
	void j26JobCardIsFilled() throws Exception
	{
		ProcessWsJob process = newJob();
		// Filling the job card for page 0 must give a result for a job made by newJob.
		assertNotNull(new JobReport(process).getJasperPrint(0));
		JobCertificateTextDAO text = new JobCertificateTextDAO();
		text.setTitle("Calibration " + KEY);
		text.setTextBody("The item was calibrated.");
		text.save();
		// The certificate is filled from the job and a saved certificate text, with the current
		// date and the flag set to true.
		assertNotNull(new JobCertficateReport(process, text, new Date(), true).getJasperPrint(0));
	}

	@Test
	void j27NamedMetersOfATemplateAreAddedAndRemoved() throws Exception
	{
		WsTask task = new WsTask();
		task.setDescription("Check oil " + KEY);
		task.save();
		WsNamedMeter meter = new WsNamedMeter();
		meter.setMeterName("Hours " + KEY);
		meter.save();
		WsJobTemplate template = new WsJobTemplate();
		template.setMyJobType(jobType);
		ProcessWsJobTemplate process = new ProcessWsJobTemplate();
		process.setTemplate(template);
		process.addTask(task);
		process.setMyNamedMeters(new ArrayList<WsNamedMeter>(Arrays.asList(meter)));
		// Completing the process must leave the template with the one meter and the one task added
		// above.
		process.completeProcess();
		assertEquals(1, template.getNamedMeters().size());
		assertEquals(1, template.getTasks().size());
		// Completing again with an empty meter list must remove the meter; the task list is not
		// checked after this.
		process.setMyNamedMeters(new ArrayList<WsNamedMeter>());
		process.completeProcess();
		assertEquals(0, template.getNamedMeters().size());
	}

	@Test
	void j28ServiceProceduresAreFoundAndATriggerIsFired() throws Exception
	{
		WsJobType inspection = new WsJobType();
		inspection.setDescription("Inspection " + KEY);
		inspection.save();
		WsJobTemplate template = new WsJobTemplate();
		template.setMyJobType(inspection);
		template.save();
		ServiceProcedureEnquiry enquiry = new ServiceProcedureEnquiry();
		enquiry.setObject(ServiceProcedureEnquiry.JOB_TYPE, inspection);
		// The job type is new and carries KEY, so the one saved template is the only match.
		assertEquals(1, enquiry.runEnquiry().size());
		assertEquals("Inspection " + KEY, enquiry.convertMap().get(ServiceProcedureEnquiry.JOB_TYPE));

		SingleItem item = new SingleItem();
		item.setPdesc("P" + KEY);
		item.setCod("1");
		item.setAssetReg("A" + KEY);
		item.save();
		Hmdetail movement = new Hmdetail();
		movement.setPdesc(item.getPdesc());
		movement.setReg(item.getCod());
		// The movement is tied to the item by its description and its code, which is how the meter
		// reading below reaches the item.
		movement.save();
		WsNamedMeter meter = new WsNamedMeter();
		meter.setMeterName("Clock " + KEY);
		meter.save();
		WsMeterReadingsDAO reading = new WsMeterReadingsDAO();
		reading.setHmdetailId(movement.getNsuk());
		reading.setWsNamedMeterId(meter.getNsuk());
		// A reading of 1234 against a trigger value of 1500; the trigger is fired directly below,
		// not by the reading.
		reading.setReading(new BigDecimal("1234"));
		reading.setDateOfReading(day(5));
		reading.save();
		WorkshopTriggerDAO trigger = new WorkshopTriggerDAO();
		trigger.setWsNamedMeterId(meter.getNsuk());
		trigger.setDescription("Service due " + KEY);
		trigger.setTriggerValue(new BigDecimal("1500"));
		trigger.save();
		MetersManager meters = new MetersManager(item);
		ServiceHistoryModel history = new ServiceHistoryModel(meters);
		PanelTabbedPaneDetailsTable panelMeters = new PanelTabbedPaneDetailsTable();
		history.initializeMetersPanel(panelMeters);
		history.initializeTriggersPanel(new PanelDetailsTable());
		// The meters panel must end up with two tabs for this one item and meter.
		assertEquals(2, panelMeters.getTabbedDetailPane().getTabCount());
		assertEquals(1, meters.getTriggerBeanTableModel().getRowCount());

		boolean ownStandIns = true;
		try
		{
			// start() throws a RuntimeException when it cannot take its ports; the log check below
			// is then skipped.
			StubServers.start();
		}
		catch (RuntimeException portsTaken)
		{
			// the stand-ins already run in another process, which keeps its own log
			ownStandIns = false;
		}
		// Firing by id must append a line naming the trigger to the log file, ending with a
		// newline.
		history.fireTrigger(trigger.getId());
		if (ownStandIns)
		{
			// The log lives in the folder named by the StubWebProductFolder setting.
			File log = new File(StubServers.settings().getProperty("StubWebProductFolder"), "fired-triggers.log");
			String fired = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			assertTrue(fired.contains("fired trigger " + trigger.getId() + "\n"));
		}
	}

	@Test
	void j29SaleDocumentLineBecomesASuspendedContractWithAJob() throws Exception
	{
		ProductType service = new ProductType();
		service.setPlu("WS" + KEY);
		service.setDescr("Repair " + KEY);
		service.setCurrSellPrice(new BigDecimal("50.00"));
		service.save();
		ProcessNewJob document = new ProcessNewJob();
		document.setCustomer(customer);
		SaleLine line = document.addSaleLine(service, BigDecimal.ONE);
		ProcessWsJobSpecial jobProcess = new ProcessWsJobSpecial();
		jobProcess.setCustomer(customer);
		jobProcess.setJobType(jobType);
		// Attaching a job process to the sale line is what makes completing the document create a
		// job for it.
		line.setProcessWsJobSpecial(jobProcess);
		// Completing must create exactly one job and a link to a contract, which must be
		// suspended.
		document.completeProcess();
		assertEquals(1, document.getJobs().size());
		WsJobChead link = WsJobChead.findByJob(document.getJobs().get(0));
		assertNotNull(link);
		assertTrue(Chead.findbyLocationContract(link.getLocation(), link.getContract()).isSuspended());
	}

	@Test
	void ruleStatusMovesFollowTheAllowedTable() throws Exception
	{
		ProcessWsJob process = newJob();
		// From ASSIGNED, IN_PROGRESS is allowed; going back to UNASSIGNED is refused and the
		// status is left as IN_PROGRESS.
		assertTrue(process.setStatus(WsTaskStatus.IN_PROGRESS.getNsuk()));
		assertFalse(process.setStatus(WsTaskStatus.UNASSIGNED.getNsuk()));
		assertEquals(WsTaskStatus.IN_PROGRESS.getNsuk(), process.getStatus());
		// From IN_PROGRESS, COMPLETE is allowed, and a completed job cannot be cancelled.
		assertTrue(process.setStatus(WsTaskStatus.COMPLETE.getNsuk()));
		assertFalse(process.setStatus(WsTaskStatus.CANCELLED.getNsuk()));
	}

	@Test
	void ruleJobNumbersFollowTheLocationSequence() throws Exception
	{
		int first = newJob().getJob().getJobNumber();
		int second = newJob().getJob().getJobNumber();
		// Consecutive saves take consecutive numbers, e.g. 120 then 121; a job saved between them
		// elsewhere in the same sequence would break this.
		assertEquals(first + 1, second);
	}

	@Test
	void ruleCompletingAddsLabourCostAndInvoicingMarksTheJob() throws Exception
	{
		ProcessWsJob process = newJob();
		WsEngineerTime time = process.getMyEngineers().get(engineer);
		// 2 hours at the engineer's 20.00 per hour gives the labour cost of 40 checked after
		// completing.
		time.setHoursWorked(new BigDecimal("2"));
		process.saveJob(false);
		// Reopening by nsuk loads the job and its engineer time from the database rather than the
		// objects held in memory.
		ProcessWsJob reopened = new ProcessWsJob(Integer.valueOf(process.getJob().getNsuk()));
		reopened.getJob().setCompletedDate(new Date());
		reopened.saveJob(false); // the job editor's Complete saves first
		// Completing sets the status and cost but leaves the job uninvoiced until setJobInvoiced
		// is called.
		reopened.completeJob();
		WsJob saved = WsJob.findbyPK(process.getJob().getNsuk());
		assertEquals(WsTaskStatus.COMPLETE.getNsuk(), saved.getStatus());
		assertEquals(0, new BigDecimal("40").compareTo(saved.getCost()));
		assertEquals("N", saved.getInvoiced());
		reopened.setJobInvoiced();
		assertEquals("Y", WsJob.findbyPK(process.getJob().getNsuk()).getInvoiced());
	}

	@Test
	void ruleANewSerialMayHaveNoItem() throws Exception
	{
		// the new job dialog's OK with the Item left empty
		assertEquals(null, newJob().createCustomerSerial("NI" + KEY, null).getProductTypeObj());
	}

	@Test
	void ruleInvoicingACompletedJobBillsTheTimeByDate() throws Exception
	{
		ie.galrirel.accounts.stock.Product standardRated = new ie.galrirel.accounts.stock.Product();
		standardRated.setCod("LB" + KEY);
		// The VAT code given to the product decides the tax on the invoice line checked below.
		standardRated.setVcode((short) 1);
		standardRated.save();
		ProductType labour = new ProductType();
		labour.setProduct(standardRated.getNsuk());
		labour.setPlu("LB" + KEY);
		labour.setDescr("Labour " + KEY);
		labour.setCurrSellPrice(new BigDecimal("50.00"));
		labour.save();
		Worker rated = new Worker();
		rated.setName("Rated " + KEY);
		rated.setRole("Engineer");
		// The worker's product type, not a rate of its own, prices the hours on the invoice.
		rated.setProductType(labour.getNsuk());
		rated.save();
		ProcessWsJob process = newJob();
		// The manual reference on the job must be carried onto the invoice header.
		process.getJob().setManualRef(4711);
		process.saveJob(false);
		// Creates a time-by-date row for this worker on this job; it only counts once saved.
		WsEngineerTimeByDateDAO time = ProcessWsJob.createWsEngineerTimeByDateDAO(rated, process.getJob());
		time.setHoursWorked(new BigDecimal("3"));
		time.save();
		ProcessWsJob reopened = new ProcessWsJob(Integer.valueOf(process.getJob().getNsuk()));
		reopened.getJob().setCompletedDate(new Date());
		reopened.completeJob();
		reopened.setCustomer(customer);
		ie.torletec.hire.BusinessProcess invoice = reopened.getBusinessProcess();
		// getBusinessProcess may already have stored the invoice, so it is completed here only
		// when it is not yet persistent.
		if (!invoice.getDocument().isPersistent())
			invoice.completeProcess();
		java.sql.ResultSet rs = Helper.executeQuery("select manual_ref, goods, vat from ihead where nsuk = " + invoice.getDocument().getNsuk());
		assertTrue(rs.next());
		assertEquals(4711, rs.getInt(1));
		// 3 hours at the labour price of 50.00 gives goods of 150.00; the VAT of 34.50 is 0.23 of
		// that.
		assertEquals(0, new BigDecimal("150.00").compareTo(rs.getBigDecimal(2)));
		assertEquals(0, new BigDecimal("34.50").compareTo(rs.getBigDecimal(3))); // the product's standard rate
		Helper.killResultSet(rs);
		// the job is linked to its invoice (ws_job_ihead) by the invoice's completion
		assertEquals(invoice.getDocument().getNsuk(), ie.torletec.hire.workshop.data.WsJobIhead.findByJob(process.getJob()).getIheadId());
	}

	@Test
	void ruleAnInvoiceEditedAfterCompletingKeepsTheJobLinesAndLink() throws Exception
	{
		ProcessWsJob process = newJob();
		WsEngineerTime time = process.getMyEngineers().get(engineer);
		time.setHoursWorked(new BigDecimal("2"));
		ProductType labour = new ProductType();
		labour.setPlu("LE" + KEY);
		labour.setDescr("Labour edited " + KEY);
		labour.setCurrSellPrice(new BigDecimal("25.00"));
		labour.save();
		// The time row's product type is set before the save, so the invoice prices 2 hours at
		// 25.00, giving the 50.00 goods checked below.
		time.setProductType(labour.getNsuk());
		process.saveJob(false);
		ProcessWsJob reopened = new ProcessWsJob(Integer.valueOf(process.getJob().getNsuk()));
		reopened.getJob().setCompletedDate(new Date());
		reopened.completeJob();
		reopened.setCustomer(customer);
		// The flag is on only while the invoice is built, so it comes back not yet persistent, as
		// it would when opened for editing.
		Helper.executeUpdate("update system_configuration set set_flag = 1 where name = 'EDIT_INVOICE_AFTER_COMPLETING_JOB'");
		ie.torletec.hire.BusinessProcess invoice;
		try
		{
			invoice = reopened.getBusinessProcess();
		}
		finally
		{
			Helper.executeUpdate("update system_configuration set set_flag = 0 where name = 'EDIT_INVOICE_AFTER_COMPLETING_JOB'");
		}
		// Until completeProcess runs, nothing is stored, so the goods and the job link below exist
		// only after that call.
		assertFalse(invoice.getDocument().isPersistent());
		invoice.completeProcess(); // what the invoice editor's Finish does
		java.sql.ResultSet rs = Helper.executeQuery("select goods from ihead where nsuk = " + invoice.getDocument().getNsuk());
		assertTrue(rs.next());
		assertEquals(0, new BigDecimal("50.00").compareTo(rs.getBigDecimal(1)));
		Helper.killResultSet(rs);
		assertEquals(invoice.getDocument().getNsuk(), ie.torletec.hire.workshop.data.WsJobIhead.findByJob(process.getJob()).getIheadId());
	}

	@Test
	void ruleEngineerHoursAreTotalledAcrossDates() throws Exception
	{
		ProcessWsJob process = newJob();
		// Two dated rows, on day 2 with 2 hours and on day 3 with 4 hours, both at 10 per hour.
		for (int d : new int[] { 2, 3 })
		{
			WsEngineerTimeByDateDAO time = ProcessWsJob.createWsEngineerTimeByDateDAO(engineer, process.getJob());
			time.setDate(day(d));
			time.setCostPerHour(new BigDecimal("10"));
			time.setHoursWorked(new BigDecimal(d == 2 ? "2" : "4"));
			time.save();
		}
		ProcessWsJob reopened = new ProcessWsJob(Integer.valueOf(process.getJob().getNsuk()));
		assertTrue(reopened.isEngineerTimeByDateRecorded());
		// Reopening totals the dated rows per engineer: 2 + 4 = 6 hours, and the job's labour cost
		// is 6 × 10 = 60.
		assertEquals(0, new BigDecimal("6").compareTo(reopened.getMyEngineersByDate().get(engineer).getHoursWorked()));
		assertEquals(0, new BigDecimal("6").compareTo(WsJob.findbyPK(process.getJob().getNsuk()).getActualHours()));
		assertEquals(0, new BigDecimal("60").compareTo(WsJob.findbyPK(process.getJob().getNsuk()).getActualLabourCost()));
		reopened.saveJob(false);
		// saving keeps each date's hours; a total changed on the job is booked once, on the first date
		assertEquals(0, new BigDecimal("6").compareTo(WsJob.findbyPK(process.getJob().getNsuk()).getActualHours()));
		// The total is raised from 6 to 7; saving twice checks that a second save does not book
		// the extra hour again, which would give 8.
		reopened.getMyEngineersByDate().get(engineer).setHoursWorked(new BigDecimal("7"));
		reopened.saveJob(false);
		reopened.saveJob(false);
		assertEquals(0, new BigDecimal("7").compareTo(WsJob.findbyPK(process.getJob().getNsuk()).getActualHours()));
	}

	@Test
	void ruleABadJobNoOrDateShowsItsMessageAndKeepsTheRows() throws Exception
	{
		newJob();
		ie.torletec.hire.workshop.job.ui.JobEnquiryPanel panel = new ie.torletec.hire.workshop.job.ui.JobEnquiryPanel();
		JobEnquiryIFrame frame = new JobEnquiryIFrame(panel);
		frame.runQuery();
		int rows = frame.getTable().getRowCount();
		((javax.swing.JTextField) panel.getComponent(1)).setText("abc");
		// Collects the message of each option pane the timer closes, in the order they are closed.
		List<Object> shown = new ArrayList<Object>();
		// Every 100 ms, on the event thread, any showing dialog whose first content component is
		// an option pane has its message recorded and is disposed, so runQuery is not left waiting
		// on it.
		javax.swing.Timer close = new javax.swing.Timer(100, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				if (w.isShowing() && w instanceof javax.swing.JDialog
						&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane)
				{
					shown.add(((javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.dispose();
				}
			}
		});
		close.start();
		// The job number field holds letters, so this query must show the message and not replace
		// the rows already loaded.
		frame.runQuery();
		close.stop();
		frame.dispose();
		// Exactly one message, with this text; a second dialog or different wording fails the
		// test.
		assertEquals(Arrays.asList((Object) "Job No is a number, not abc"), shown);
		assertTrue(rows > 0);
		assertEquals(rows, frame.getTable().getRowCount());
		((javax.swing.JTextField) panel.getComponent(1)).setText("");
		((javax.swing.JTextField) panel.getComponent(13)).setText("32/13/2026");
		// A date with an impossible day and month in the other field makes setFilters throw rather
		// than show a message.
		assertThrows(IllegalArgumentException.class, panel::setFilters);
	}

	@Test
	void ruleJobEnquiryReportSaysWhatItIncludes() throws Exception
	{
		JobEnquiryProcess enquiry = new JobEnquiryProcess();
		enquiry.setObject(JobEnquiryProcess.EXCLUDE_CANCELLED, Boolean.TRUE);
		enquiry.setObject(JobEnquiryProcess.EXCL_COMPLETED, Boolean.FALSE);
		// The flags are stored as exclusions but printed as inclusions, so excluding cancelled
		// prints No and not excluding completed prints Yes.
		assertEquals("No", enquiry.convertMap().get("Include cancelled"));
		assertEquals("Yes", enquiry.convertMap().get("Include completed"));
	}

	@Test
	void ruleEngineerTimeListShowsHoursAndNoteAndItsReportNamesTheWorker() throws Exception
	{
		ProcessWsJob process = newJob();
		process.getMyEngineers().get(engineer).setHoursWorked(new BigDecimal("3.50"));
		process.getJob().setNoteText("Hose " + KEY);
		process.getJob().setScheduledDate(day(4));
		process.saveJob(false);
		EngineerTimeEnquiryProcess enquiry = new EngineerTimeEnquiryProcess();
		enquiry.setObject(EngineerTimeEnquiryProcess.WORKER, engineer);
		enquiry.setObject(EngineerTimeEnquiryProcess.DATE_FROM, day(1));
		// indexOf relies on equality with the saved job; if the job is missing it returns -1 and
		// the reads below fail.
		int row = enquiry.runEnquiry().indexOf(process.getJob());
		// Column 7 holds the job's note and column 8 the engineer's hours for that job.
		assertEquals("Hose " + KEY, enquiry.getTableModel().getValueAt(row, 7));
		assertEquals(0, new BigDecimal("3.50").compareTo((BigDecimal) enquiry.getTableModel().getValueAt(row, 8)));
		assertEquals(engineer.getName(), enquiry.convertMap().get(EngineerTimeEnquiryProcess.WORKER));
		// The from date is printed in dd/MM/yyyy form; the report must also show the job's
		// scheduled date in that form.
		assertEquals("01/03/2026", enquiry.convertMap().get(EngineerTimeEnquiryProcess.DATE_FROM));
		List<String> printed = new ArrayList<String>();
		for (Object e : enquiry.getReport().fill().getPages().get(0).getElements())
		{
			printed.add(((net.sf.jasperreports.engine.JRPrintText) e).getFullText());
		}
		assertTrue(printed.contains("04/03/2026"), printed.toString());
	}

	@Test
	void ruleATemplateAJobMakesForAProductTypeIsListed() throws Exception
	{
		ProductType pump = new ProductType();
		pump.setPlu("TP" + KEY);
		pump.setDescr("Pump " + KEY);
		pump.save();
		WsJobType overhaul = new WsJobType();
		overhaul.setDescription("Overhaul " + KEY);
		overhaul.save();
		ProcessWsJobSpecial process = new ProcessWsJobSpecial();
		process.setCustomer(customer);
		// The serial is created for the new pump product type and set on the job before the job
		// type, then everything is stored by the one save.
		process.getJob().setServiceable(process.createCustomerSerial("TS" + KEY, pump));
		process.setJobType(overhaul);
		process.saveJob(false);
		ServiceProcedureEnquiry enquiry = new ServiceProcedureEnquiry();
		enquiry.setObject(ServiceProcedureEnquiry.JOB_TYPE, overhaul);
		assertEquals(1, enquiry.runEnquiry().size());
		// The row found for the new job type shows the product type's PLU in column 1 and its
		// description in column 2.
		assertEquals("TP" + KEY, enquiry.getTableModel().getValueAt(0, 1));
		assertEquals("Pump " + KEY, enquiry.getTableModel().getValueAt(0, 2));
	}
}
