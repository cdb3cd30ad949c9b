package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PointOfHireUI.DlgNewJob;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.job.report.JobCertficateReport;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.job.ui.EngineerTimeEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.EngineerTimeEnquiryPanel;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.JobEnquiryPanel;
import ie.torletec.hire.workshop.process.ProcessNewJob;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;
import ie.torletec.hire.workshop.trigger.ui.ServiceHistoryIFrame;
import ie.torletec.project.ui.Projectable;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The workshop menu's actions: each asks for what its screen needs (a customer, a job number, a
 * plant item, a job template) and opens the screen.
 */
public class WorkshopLauncher
{
	private static final String MS_SINGLE = "singles.WORKSHOP_BY_PDESC_COD";

	static
	{
		// Registered once, when the class loads; serviceHistory() looks plant items up by this
		// name, binding pdesc and cod.
		MappedStatement.registerMS(MS_SINGLE, "select * from singles where pdesc = :pdesc and cod = :cod");
	}

	/**
	 * The trimmed answer, or null when the dialog is cancelled or the answer is blank; callers
	 * treat both as stop.
	 */
	private static String ask(Component parent, String title, String question)
	{
		String answer = JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE);
		return answer == null || answer.trim().isEmpty() ? null : answer.trim();
	}

	private static Customer askCustomer(Component parent, String title)
	{
		String cod = ask(parent, title, "Customer account code:");
		if (cod == null)
		{
			return null;
		}
		try
		{
			// The account code is looked up within the current depot only.
			return Customer.findbyLocationCust(SystemInfo.getDepot().getCod(), cod);
		}
		catch (JDataNotFoundException e)
		{
			JOptionPane.showMessageDialog(parent, "No customer " + cod, title, JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	private static WsJob askJob(Component parent, String title)
	{
		String number = ask(parent, title, "Job number:");
		if (number == null)
		{
			return null;
		}
		try
		{
			// Any RuntimeException, including NumberFormatException from a non-numeric entry, is
			// reported as no such job.
			return WsJob.findByJobNumber(Integer.parseInt(number));
		}
		catch (RuntimeException e)
		{
			JOptionPane.showMessageDialog(parent, "No job " + number, title, JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * A new job for a customer's item (plant number or serial), on the default job product;
	 * after the new job details are taken the job is saved and opened in the job editor.
	 */
	public static void newJob(Component parent)
	{
		Customer cust = askCustomer(parent, "New Workshop Job");
		if (cust == null)
		{
			return;
		}
		// Checked before the document is built, so nothing is started without the default job
		// product.
		if (ProcessWsJobSpecial.getDefaultJobPT() == null)
		{
			JOptionPane.showMessageDialog(parent, "No default job product is set up (DEFAULT_JOB_PLU)", "New Workshop Job",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		ProcessNewJob document = new ProcessNewJob();
		document.setCustomer(cust);
		SaleLine line = document.addSaleLine(ProcessWsJobSpecial.getDefaultJobPT(), BigDecimal.ONE);
		// Adding the line may already attach a job process; a new one is made only when none is
		// there, so an attached one is kept.
		if (line.getProcessWsJobSpecial() == null)
		{
			line.setProcessWsJobSpecial(new ProcessWsJobSpecial());
		}
		ProcessWsJobSpecial jobProcess = line.getProcessWsJobSpecial();
		jobProcess.setCustomer(cust);
		DlgNewJob dlg = new DlgNewJob(line, jobProcess);
		dlg.showMe(false);
		if (dlg.okClicked())
		{
			// Saved first so that the job has the key openJob() passes to ProcessWsJob.
			jobProcess.saveJob(false);
			openJob(jobProcess.getJob());
		}
	}

	/**
	 * Opens a saved job in the job editor as the jobs list does, so that completing it invoices
	 * the job's customer.
	 */
	private static void openJob(WsJob job)
	{
		ProcessWsJob process = new ProcessWsJob(Integer.valueOf(job.getNsuk()));
		process.setCustomer(process.getCustomer());
		new DlgWsJobEditor(process).showMe(false);
	}

	/**
	 * Every open job (double click opens one in the job editor; OK opens the selected jobs of
	 * one customer).
	 */
	public static void jobs(Component parent)
	{
		JobsIFrame frame = new JobsIFrame(null, new ArrayList<WsJob>());
		frame.setCustomerSearchBean(new ie.galrirel.beans.beanCustomerSearch());
		frame.setCustomerContactCombo(new ie.galrirel.PointOfHireUI.CustomerContactCombo());
		frame.setProjectable(new Projectable()
		{
			public void init(boolean refresh)
			{
			}

			// Every job passed back opens in its own job editor, one after another.
			public void setJobs(List<WsJob> jobs)
			{
				for (WsJob job : jobs)
				{
					openJob(job);
				}
			}
		});
		frame.showMe(false);
	}

	/** The job enquiry. */
	public static void jobEnquiry(Component parent)
	{
		new JobEnquiryIFrame(new JobEnquiryPanel()).showMe(false);
	}

	/** The engineer time enquiry. */
	public static void engineerTimeEnquiry(Component parent)
	{
		new EngineerTimeEnquiryIFrame(new EngineerTimeEnquiryPanel()).showMe(false);
	}

	/**
	 * The job card or the job certificate of a job.
	 */
	public static void jobReports(Component parent)
	{
		WsJob job = askJob(parent, "Job Card / Certificate");
		if (job == null)
		{
			return;
		}
		ProcessWsJob process = new ProcessWsJob(job);
		Object[] kinds = { "Job Card", "Job Certificate" };
		// The index of the chosen report, or -1 when the dialog is closed, which opens no report.
		int kind = JOptionPane.showOptionDialog(parent, "Report:", "Job Card / Certificate", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
		if (kind == 0)
		{
			new JobReport(process).previewPDFDialog(800, 600);
		}
		else if (kind == 1)
		{
			DlgChooseJobCertificate dlg = new DlgChooseJobCertificate(process);
			dlg.showMe(false);
			if (dlg.isOpenJobCertificate())
			{
				JobCertificateTextDAO text = dlg.getSelectedJobCertificate();
				new JobCertficateReport(process, text, dlg.getCalibrationDate(), true).previewPDFDialog(800, 600);
			}
		}
	}

	/**
	 * The service procedures (job templates); opening one edits its named meters.
	 */
	public static void serviceProcedures(Component parent)
	{
		new ServiceProcedureEnquiryIFrame().showMe(false);
	}

	/**
	 * The meters and triggers of a plant item.
	 */
	public static void serviceHistory(Component parent)
	{
		String pdesc = ask(parent, "Service History", "Plant description code:");
		// The plant number is asked only after a description code; cancelling or leaving either
		// blank leaves cod null and ends here.
		String cod = pdesc == null ? null : ask(parent, "Service History", "Plant number:");
		if (cod == null)
		{
			return;
		}
		HashMap key = new HashMap();
		key.put("pdesc", pdesc);
		key.put("cod", cod);
		List items = SingleItem.getET().buildList(key, MS_SINGLE);
		if (items.isEmpty())
		{
			JOptionPane.showMessageDialog(parent, "No plant item " + pdesc + "/" + cod, "Service History", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// When several items share this pdesc and cod, only the first is shown.
		new ServiceHistoryIFrame((SingleItem) items.get(0)).showMe(false);
	}

	/**
	 * A sale document whose lines each become a suspended contract with a workshop job.
	 */
	public static void jobsFromSaleDocument(Component parent)
	{
		Customer cust = askCustomer(parent, "Jobs from a Sale Document");
		if (cust == null)
		{
			return;
		}
		ProcessNewJob document = new ProcessNewJob();
		document.setCustomer(cust);
		String plu;
		// Lines are added until a blank or cancelled answer; an unknown product code is reported
		// and asked again.
		while ((plu = ask(parent, "Jobs from a Sale Document", "Product code of a sale line (blank when done):")) != null)
		{
			ProductType pt;
			try
			{
				pt = ProductType.findbyPlu(plu);
			}
			catch (JDataNotFoundException e)
			{
				JOptionPane.showMessageDialog(parent, "No product " + plu, "Jobs from a Sale Document", JOptionPane.ERROR_MESSAGE);
				continue;
			}
			SaleLine line = document.addSaleLine(pt, BigDecimal.ONE);
			ProcessWsJobSpecial jobProcess = new ProcessWsJobSpecial();
			jobProcess.setCustomer(cust);
			// Each line gets a new job process of its own, unlike newJob(), which keeps one the
			// line already has.
			line.setProcessWsJobSpecial(jobProcess);
			DlgNewJob dlg = new DlgNewJob(line, jobProcess);
			dlg.showMe(false);
			// Cancelling any line's job dialog drops the whole document, lines added so far
			// included.
			if (!dlg.okClicked())
			{
				return;
			}
		}
		// The editor opens only when the document has at least one new sale.
		if (!document.getNewSales().isEmpty())
		{
			ifrmBusinessDocumentEditor.newIFrame(document).showMe(false);
		}
	}
}
