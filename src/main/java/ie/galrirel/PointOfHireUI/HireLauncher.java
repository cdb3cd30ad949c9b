package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerList;
import ie.galrirel.accounts.salesUI.IfrmEnquiry;
import ie.galrirel.hire.HireEmailReportHandler;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.CustOrderDocument;
import ie.torletec.hire.ProcessCashPayment;
import ie.torletec.hire.ProcessCopyDocument;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.ProcessModifyCustOrder;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.ProcessNewQuotation;
import ie.torletec.hire.ProcessOffHire;
import ie.torletec.hire.ProcessReverseOffHire;
import ie.torletec.hire.Quotation;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RptSalesInvoiceProForma;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection;
import ie.torletec.hire.contract.report.ui.IfrmReturnFromOffHire;
import ie.torletec.hire.contract.report.ui.IfrmReverseCollection;
import ie.torletec.hire.contract.report.ui.IfrmReverseReturn;
import ie.torletec.hire.contract.report.ui.OutstandingContractsIFrame;
import ie.torletec.hire.disposal.ui.DisposalEnquiryIFrame;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Opens the point-of-hire screens of the hire menu of the main window. Contracts are asked for
 * by number at the depot logged in, customers by account code.
 */
public class HireLauncher
{
	/** Where the first-commit screens write the PDFs they email or archive. */
	public static final String EMAIL_SPOOL = "C:/dcs-java/EmailSpool";

	private HireLauncher()
	{
	}

	private static String ask(String title, String question)
	{
		String answer = JOptionPane.showInputDialog(Helper.getMasterFrame(), question, title, JOptionPane.QUESTION_MESSAGE);
		// Cancel (null) and a blank answer both give null; any other answer is trimmed, so " 42 "
		// reads as 42.
		return answer == null || answer.trim().isEmpty() ? null : answer.trim();
	}

	/** A contract of the depot logged in, asked for by number; null when there is none. */
	static Chead askContract(String title)
	{
		String number = ask(title, "Contract number:");
		if (number == null)
		{
			return null;
		}
		try
		{
			// Only the depot logged in is searched; a number that does not parse gets the same
			// message as one not found.
			return Chead.findbyLocationContract(SystemInfo.DEPOT_LOGGED_IN, Integer.parseInt(number));
		}
		catch (NumberFormatException | JDataNotFoundException e)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "There is no contract " + number + " at this depot", title);
			return null;
		}
	}

	/** A customer of the depot logged in, asked for by account code; null when there is none. */
	static Customer askCustomer(String title)
	{
		String cod = ask(title, "Customer account code:");
		if (cod == null)
		{
			return null;
		}
		try
		{
			// The lookup takes the depot as a short.
			return Customer.findbyLocationCust((short) SystemInfo.DEPOT_LOGGED_IN, cod);
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "There is no customer " + cod, title);
			return null;
		}
	}

	private static Customer customerOf(Chead contract)
	{
		// The customer comes from the contract's own depot, not from the depot logged in.
		return Customer.findbyLocationCust(contract.getDepot(), contract.getCust());
	}

	/** A cash payment at the counter against a contract (its deposit used when it has one). */
	public static void cashPayment()
	{
		Chead contract = askContract("Cash payment");
		if (contract == null)
		{
			return;
		}
		ProcessModifyContract process = new ProcessModifyContract();
		process.setDocument(contract);
		process.setCustomer(customerOf(contract));
		// The total of the whole document is what the payment has to cover.
		BigDecimal invoice = process.getDocumentTotal().getTotal();
		ProcessCashPayment payment = new ProcessCashPayment(process.getCustomer(), contract.getLocation(), contract.getContract(), invoice, 1);
		// Built with 1 first only to read the deposits; when they total anything but zero, the
		// payment is built again with 2.
		if (payment.getTotalDeposits().signum() != 0)
		{
			payment = new ProcessCashPayment(process.getCustomer(), contract.getLocation(), contract.getContract(), invoice, 2);
		}
		DlgCashPaymentRevised dlg = new DlgCashPaymentRevised(payment);
		dlg.showMe(true);
		// Nothing is saved unless the dialog ends with OK.
		if (dlg.getReturnStatus() == DlgCashPaymentRevised.RET_OK)
		{
			payment.save();
		}
	}

	/**
	 * A new rental line on a contract (kind 0), a new quotation (1) or a customer order (2),
	 * edited in the rental line editor, then shown in the document editor to be finished.
	 */
	public static void rentalLine()
	{
		Object[] kinds = { "Contract", "Quotation", "Customer order" };
		// Closing the dialog gives -1, which ends in the final else and opens nothing.
		int kind = JOptionPane.showOptionDialog(Helper.getMasterFrame(), "Add a rental line to:", "Rental line", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
		BusinessProcess process;
		if (kind == 0)
		{
			Chead contract = askContract("Rental line");
			if (contract == null)
			{
				return;
			}
			process = new ProcessModifyContract();
			process.setDocument(contract);
			process.setCustomer(customerOf(contract));
		}
		else if (kind == 1 || kind == 2)
		{
			Customer customer = askCustomer("Rental line");
			if (customer == null)
			{
				return;
			}
			process = kind == 1 ? new ProcessNewQuotation() : new ie.torletec.hire.ProcessNewCustOrder();
			process.setCustomer(customer);
		}
		else
		{
			return;
		}
		RentalLine line = newRentalLine(process);
		DlgRentalLineEditor dlg = new DlgRentalLineEditor(process, process.getDocument(), line);
		process.getRentalLineManager().handleHowManyDays(true); // the line's days over its dates
		dlg.showMe(false);
		if (dlg.okClicked())
		{
			// The line is saved only on OK, and the document is then opened in the editor to be
			// finished.
			process.saveNewRental(line);
			ifrmBusinessDocumentEditor.newIFrame(process).showMe(true);
		}
	}

	/**
	 * A new rental line of the process's document: one unit over the document's dates, nothing
	 * charged or discounted yet.
	 */
	public static RentalLine newRentalLine(BusinessProcess process)
	{
		RentalLine line = process.getDocument().newRentalLine();
		// Quantity 1 and every amount and dimension zero, so nothing is charged until the line is
		// edited.
		line.setQty(1);
		line.setDiscount(BigDecimal.ZERO);
		line.setRate(BigDecimal.ZERO);
		line.setGoods(BigDecimal.ZERO);
		line.setLength(BigDecimal.ZERO);
		line.setWidth(BigDecimal.ZERO);
		line.setHeight(BigDecimal.ZERO);
		line.setTimeCharged(BigDecimal.ZERO);
		// The line runs over the document's own dates.
		line.setDateFrom(process.getDocument().getDateFrom());
		line.setDateDueBack(process.getDocument().getDateTo());
		// Both times are the moment the line is made.
		line.setTimeOut(new java.util.Date());
		line.setTimeDueBack(new java.util.Date());
		return line;
	}

	/** The docket review (view, reprint, email with the terms). */
	public static void docketReview()
	{
		// Makes the spool folder and its parents when missing; when it already exists nothing
		// happens.
		new File(EMAIL_SPOOL).mkdirs();
		new IfrmDocketReview().showMe(true);
	}

	/** Off-hire (or collection) of the lines of a contract still on hire. */
	public static void offHire()
	{
		Chead contract = askContract("Off-hire / collection");
		if (contract == null)
		{
			return;
		}
		List<RentalLine> lines = new ArrayList<RentalLine>();
		for (Object o : contract.getRentalLines())
		{
			Chdetail line = (Chdetail) o;
			// Only lines with no date in and still on hire can go off hire.
			if (line.getDateIn() == null && line.getStatus() == ProcessOffHire.LINE_ON_HIRE)
			{
				lines.add(line);
			}
		}
		if (lines.isEmpty())
		{
			// With nothing on hire no docket is started.
			Helper.msgBoxI(Helper.getMasterFrame(), "Nothing on this contract is on hire", "Off-hire / collection");
			return;
		}
		Object[] kinds = { "Off-hire", "Collection" };
		int kind = JOptionPane.showOptionDialog(Helper.getMasterFrame(), "Docket:", "Off-hire / collection", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
		// Closing the dialog (-1) starts no docket.
		if (kind < 0)
		{
			return;
		}
		// The second choice (1) makes it a collection.
		ProcessOffHire process = new ProcessOffHire(contract, lines, kind == 1);
		process.setCustomer(customerOf(contract));
		ifrmBusinessDocumentEditor.newIFrame(process).showMe(true);
	}

	/** Return of plant collected. */
	public static void returnFromCollection()
	{
		new IfrmReturnFromCollection().showMe(true);
	}

	/** Return of plant off-hired. */
	public static void returnFromOffHire()
	{
		new IfrmReturnFromOffHire().showMe(true);
	}

	/** Reversal of a collection. */
	public static void reverseCollection()
	{
		new IfrmReverseCollection().showMe(true);
	}

	/** Reversal of a return. */
	public static void reverseReturn()
	{
		new IfrmReverseReturn().showMe(true);
	}

	/** Reversal of an off-hire docket, asked for by number. */
	public static void reverseOffHire()
	{
		String number = ask("Reverse off-hire", "Off-hire docket number:");
		if (number == null)
		{
			return;
		}
		ProcessReverseOffHire process = new ProcessReverseOffHire();
		// The docket is looked up at the depot logged in.
		process.setDocketLocation(SystemInfo.DEPOT_LOGGED_IN);
		try
		{
			process.setDocketNumber(Integer.parseInt(number));
			if (!process.okToReverse())
			{
				Helper.msgBoxI(Helper.getMasterFrame(), "Docket has been reversed previously", "Reverse off-hire");
				return;
			}
		}
		catch (RuntimeException e)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "There is no off-hire docket " + number + " at this depot", "Reverse off-hire");
			return;
		}
		// Reached only when okToReverse allowed it.
		process.completeProcess();
		Helper.msgBoxI(Helper.getMasterFrame(), "Off-hire " + number + " has been reversed", "Reverse off-hire");
	}

	/** The outstanding contracts, from which a contract opens. */
	public static void outstandingContracts()
	{
		new OutstandingContractsIFrame().showMe(true);
	}

	/** Plant status enquiry and its report. */
	public static void plantStatus()
	{
		PnlPlantStatusEnquiry panel = new PnlPlantStatusEnquiry(true);
		panel.getEnquiryProcess(); // its check box reads the process as soon as the frame is shown
		new IfrmEnquiry(panel).showMe(true);
	}

	/**
	 * The plant list (1), site analysis (2) or plant list with site analysis (3) of one
	 * customer (previewed, then emailed if wished), of the customers of a customer list (each
	 * emailed at once), or one collated plant list of the cash, account or all customers; the
	 * handler archives what it writes.
	 */
	public static void plantListReports()
	{
		String title = "Plant list reports";
		List<String> reports = java.util.Arrays.asList("Plant list", "Site analysis", "Plant list with site analysis");
		Object report = JOptionPane.showInputDialog(Helper.getMasterFrame(), "Report:", title, JOptionPane.QUESTION_MESSAGE, null, reports.toArray(), reports.get(0));
		if (report == null)
		{
			return;
		}
		List<String> runs = new ArrayList<String>(java.util.Arrays.asList("One customer", "A customer list"));
		// Site analysis (1) has no collated run, so the three collated choices are offered only
		// with a plant list report.
		if (reports.indexOf(report) != 1)
		{
			runs.addAll(java.util.Arrays.asList("Collated: cash customers", "Collated: account customers", "Collated: all customers"));
		}
		Object run = JOptionPane.showInputDialog(Helper.getMasterFrame(), "For:", title, JOptionPane.QUESTION_MESSAGE, null, runs.toArray(), runs.get(0));
		if (run == null)
		{
			return;
		}
		new File(EMAIL_SPOOL).mkdirs();
		ie.galrirel.hire.StructEmailReport struct = new ie.galrirel.hire.StructEmailReport();
		// The report code is the list position plus one: 1 plant list, 2 site analysis, 3 both.
		struct.setReport(reports.indexOf(report) + 1);
		HireEmailReportHandler handler = new HireEmailReportHandler();
		handler.setMyStruct(struct);
		if (runs.indexOf(run) >= 2)
		{
			// Collated runs are positions 2 to 4 of the list, passed as 0 cash, 1 account, 2 all
			// customers.
			handler.GenerateCollatedPlantListReport(runs.indexOf(run) - 2);
			return;
		}
		// the subject and body of the mails: the GLOBAL distribution, as in the automatic run
		java.util.Map<String, Object> global = new java.util.HashMap<String, Object>();
		global.put("report", Integer.valueOf(1));
		global.put("depot", Integer.valueOf(1));
		global.put("cod", "GLOBAL");
		try
		{
			ie.galrirel.hire.HireReportDistribution distribution = new ie.galrirel.hire.HireReportDistribution(global);
			struct.setEmailSubject(distribution.getString("subject").trim());
			struct.setEmailBody(distribution.getString("body").trim());
		}
		catch (ie.galrirel.common.DCException e)
		{
			// no GLOBAL distribution: the customers' own subject and body are used
		}
		if (runs.indexOf(run) == 0)
		{
			Customer customer = askCustomer(title);
			if (customer == null)
			{
				return;
			}
			struct.setSingleCustomer(true);
			struct.setPrintPreview(true);
			struct.setDepot(customer.getDepot());
			struct.setAccountCode(customer.getCod());
			handler.GeneratePlantListReport();
			// A null account code after the run is taken as no plant on hire for this customer.
			if (struct.getAccountCode() == null)
			{
				Helper.msgBoxI(Helper.getMasterFrame(), "Customer " + customer.getCod() + " has no plant on hire", title);
			}
			else if (struct.getReport() != 2 && Helper.msgBoxYesNo(Helper.getMasterFrame(), "Email the " + report + " to the customer's recipients?", title) == JOptionPane.YES_OPTION)
			{
				handler.EmailToUsers();
				Helper.msgBoxI(Helper.getMasterFrame(), report + " of " + customer.getCod() + " sent", title);
			}
			return;
		}
		List<String> names = CustomerList.getCustomerListNames();
		if (names.isEmpty())
		{
			Helper.msgBoxI(Helper.getMasterFrame(), "There are no customer lists", title);
			return;
		}
		Object list = JOptionPane.showInputDialog(Helper.getMasterFrame(), "Customer list:", title, JOptionPane.QUESTION_MESSAGE, null,
				names.toArray(), names.get(0));
		if (list == null)
		{
			return;
		}
		if (struct.getReport() == 1)
		{
			// A plain plant list goes through the automatic customer-list run; the other reports
			// run on this struct with the list's model.
			HireEmailReportHandler.autoRunCustlist(list.toString());
		}
		else
		{
			struct.setAutomaticRun(true);
			struct.setCustomerList(ie.galrirel.hire.HireCustList.getListModel(list.toString()));
			handler.GeneratePlantListReport();
		}
		Helper.msgBoxI(Helper.getMasterFrame(), report + " of customer list " + list + " done", title);
	}

	/**
	 * A quotation copied into a new contract or customer order, which is then finished in the
	 * document editor.
	 */
	public static void copyDocument()
	{
		String number = ask("Copy a document", "Quotation number:");
		if (number == null)
		{
			return;
		}
		Quotation quotation;
		try
		{
			// A number that does not parse gets the same message as a quotation not found.
			quotation = Quotation.findbyPK(Integer.valueOf(number));
		}
		catch (NumberFormatException | JDataNotFoundException e)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "There is no quotation " + number, "Copy a document");
			return;
		}
		Object[] kinds = { "Contract", "Customer order" };
		int kind = JOptionPane.showOptionDialog(Helper.getMasterFrame(), "Copy quotation " + number + " into:", "Copy a document", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
		if (kind < 0)
		{
			return;
		}
		BusinessProcess process = kind == 0 ? new ProcessNewContract() : new ie.torletec.hire.ProcessNewCustOrder();
		process.setCustomer(Customer.findbyLocationCust(quotation.getDepot(), quotation.getCust()));
		ProcessCopyDocument copy = new ProcessCopyDocument();
		copy.setChangeDates(true);
		copy.loadDocument(process, quotation);
		for (RentalLine line : process.getNewRentals())
		{
			// A single item goes on hire by its plant number, which a quotation line does not name.
			if (kind == 0 && "S".equals(line.getMyPlantDesc().getTyp()) && (line.getReg() == null || line.getReg().trim().isEmpty()))
			{
				DlgRentalLineEditor dlg = new DlgRentalLineEditor(process, process.getDocument(), line);
				dlg.showMe(false);
				// Cancelling the editor for any such line abandons the whole copy, and no editor
				// opens.
				if (!dlg.okClicked())
				{
					return;
				}
			}
		}
		ifrmBusinessDocumentEditor.newIFrame(process).showMe(true);
	}

	/** A customer order, asked for by number, opened to be changed and saved again. */
	public static void modifyCustOrder()
	{
		String number = ask("Modify a customer order", "Customer order number:");
		if (number == null)
		{
			return;
		}
		ProcessModifyCustOrder process = new ProcessModifyCustOrder();
		List<CustOrderDocument> orders;
		try
		{
			process.getQueryHelper().setNumber(Integer.valueOf(number));
			orders = process.getFindProcess().find();
		}
		catch (NumberFormatException e)
		{
			// A number that does not parse gives an empty list, reported below as not found.
			orders = new ArrayList<CustOrderDocument>();
		}
		if (orders.isEmpty())
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "There is no customer order " + number, "Modify a customer order");
			return;
		}
		// Only the first order found is opened.
		CustOrderDocument order = orders.get(0);
		process.setDocument(order);
		process.setCustomer(Customer.findbyLocationCust(order.getDepot(), order.getCust()));
		ifrmBusinessDocumentEditor.newIFrame(process).showMe(true);
	}

	/** The pro forma invoice of a contract. */
	public static void proFormaInvoice()
	{
		Chead contract = askContract("Pro forma invoice");
		if (contract == null)
		{
			return;
		}
		ProcessModifyContract process = new ProcessModifyContract();
		process.setDocument(contract);
		process.setCustomer(customerOf(contract));
		new RptSalesInvoiceProForma(process).previewPDF();
	}

	/** The disposal enquiry. */
	public static void disposalEnquiry()
	{
		new DisposalEnquiryIFrame().showMe(true);
	}
}
