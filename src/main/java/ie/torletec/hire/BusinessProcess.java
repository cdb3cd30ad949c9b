package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A piece of work on a business document (a new contract, a quotation, an off-hire...): the
 * document, its customer, the lines added to it, and the saving of it all at the end.
 */
public abstract class BusinessProcess
{
	protected BusinessDocument thisDocument = null;
	protected Customer thisCustomer = null;
	protected String documentName = "";
	protected Date processDate = new Date();
	protected boolean driverRequired = false;
	protected boolean returning = false;
	protected boolean summaryMode = false;
	protected ProcessWsJob processWsJob = null;
	protected Hmhead deliveryDocket = null;

	private RentalLineManager rentalLineManager = null;
	private DocumentTotal documentTotal = null;
	private final List<RentalLine> newRentals = new ArrayList<RentalLine>();
	private final List<SaleLine> newSales = new ArrayList<SaleLine>();
	private final List<DisposalLine> newDisposals = new ArrayList<DisposalLine>();
	private final LinkedHashMap<DetailLine, DetailLine> copiedLines = new LinkedHashMap<DetailLine, DetailLine>();

	public BusinessDocument getDocument()
	{
		return thisDocument;
	}

	/**
	 * A new document drops the line manager and total, so the next get builds them for this
	 * document instead of the old one.
	 */
	public void setDocument(BusinessDocument document)
	{
		thisDocument = document;
		rentalLineManager = null;
		documentTotal = null;
	}

	public String getDocumentName()
	{
		return documentName;
	}

	public void setDocumentName(String name)
	{
		documentName = name;
	}

	public int getDocumentNo()
	{
		return thisDocument.getNumber();
	}

	public Customer getCustomer()
	{
		return thisCustomer;
	}

	/**
	 * The document goes to the customer, taking the customer's hire policy and calendar where
	 * the document has none.
	 */
	public void setCustomer(Customer customer)
	{
		thisCustomer = customer;
		// Without a document only the customer is recorded, and setDocument does not copy it over
		// later, so set the document first.
		if (customer != null && thisDocument != null)
		{
			thisDocument.setDepot(customer.getDepot());
			thisDocument.setCustomer(customer.getCod());
			// A policy or calendar already on the document is kept; null and empty both count as
			// none.
			if (thisDocument.getPolicy() == null || thisDocument.getPolicy().length() == 0)
				thisDocument.setPolicy(customer.getPolicy());
			if (thisDocument.getCalendar() == null || thisDocument.getCalendar().length() == 0)
				thisDocument.setCalendar(customer.getCalendar());
		}
	}

	public void setDate(Date date)
	{
		processDate = date;
	}

	public Date getDate()
	{
		return processDate;
	}

	public void setDriverRequired(boolean required)
	{
		driverRequired = required;
	}

	public boolean isReturn()
	{
		return returning;
	}

	public boolean getSummaryMode()
	{
		return summaryMode;
	}

	public boolean isSpecificItemRequired()
	{
		return thisDocument.isSpecificItemRequired();
	}

	public boolean useLocationInSaleLine()
	{
		return thisDocument.getMySite() != null;
	}

	public void setProcessWsJob(ProcessWsJob job)
	{
		processWsJob = job;
	}

	public Hmhead getDeliveryDocket()
	{
		return deliveryDocket;
	}

	public RentalLineManager getRentalLineManager()
	{
		// Built on first use for the current document; setDocument clears it.
		if (rentalLineManager == null)
			rentalLineManager = new RentalLineManager(this, thisDocument);
		return rentalLineManager;
	}

	public DocumentTotal getDocumentTotal()
	{
		if (documentTotal == null)
			documentTotal = new DocumentTotal(thisDocument);
		// Recalculated on every call, so lines added since the last call are counted.
		documentTotal.calculate();
		return documentTotal;
	}

	public Payment getNewPaymentProcess()
	{
		// The payment is for the total as it stands at this call.
		return new ProcessCashPayment(thisCustomer, thisDocument.getLocation(), thisDocument.getNumber(),
				getDocumentTotal().getTotal(), 1);
	}

	public void clearDiscount()
	{
		thisDocument.setDiscountStructure(null);
	}

	public void clearPriceList()
	{
		thisDocument.setPriceList(0);
		thisDocument.setRentalPriceList(null);
	}

	/**
	 * A new calendar or policy changes the day count of the document's lines.
	 */
	public void handleCalendarChange()
	{
		// Until getRentalLineManager has built a manager there is nothing to update.
		if (rentalLineManager != null)
			rentalLineManager.setHireCalculation(thisDocument.getHireCalculation());
	}

	/**
	 * A new price list changes the rates of the line being edited.
	 */
	public void handlePricelistChange()
	{
		if (rentalLineManager != null && rentalLineManager.getRentalLine() != null)
		{
			RentalLine line = rentalLineManager.getRentalLine();
			// Only a line with a plant description is re-rated.
			if (line.getPdesc() != null && line.getPdesc().length() > 0)
				setChargeLine(line.getPdesc(), rentalLineManager.getChargeLines(), line.getPackageName(), line);
		}
	}

	/**
	 * Fills the charge lines with the plant's rates on the document's rental price list (the line
	 * editor's tender, which its charge lines record), as part of a package when packageName is given.
	 */
	public void setChargeLine(String pdesc, ChargeLines chargeLines, String packageName, RentalLine line)
	{
		RentalRate rates;
		// The rental price list's key wins over the plain price list number; clearPriceList clears
		// both.
		int priceList = thisDocument.getRentalPriceList() == null ? thisDocument.getPriceList() : thisDocument.getRentalPriceList().getNsuk();
		// Null and empty package names both mean rates outside a package.
		if (packageName == null || packageName.length() == 0)
			rates = Hrates.getHratesByPdescPriceList(pdesc, priceList, line);
		else
			rates = Hrates.getHratesByPdescPriceListPackage(pdesc, priceList, packageName, line);
		chargeLines.setPdesc(pdesc);
		chargeLines.setPackage(packageName);
		chargeLines.setPricelist(priceList);
		// The charge period comes from the plant description, not from the rates.
		chargeLines.setPeriod(PlantDesc.findbyPK(pdesc).getHireperiod());
		// Each setter tells the charge lines' observers, and a null rate is stored as zero.
		chargeLines.setDay1(rates.getDay1());
		chargeLines.setDay2(rates.getDay2());
		chargeLines.setDay3(rates.getDay3());
		chargeLines.setDay4(rates.getDay4());
		chargeLines.setDay5(rates.getDay5());
		chargeLines.setDay6(rates.getDay6());
		chargeLines.setWeek(rates.getWeek());
		chargeLines.setWeekend(rates.getWeekend());
		chargeLines.setHalfDay(rates.getHalfDay());
		chargeLines.setHr(rates.getHr());
		chargeLines.setMonth(rates.getMonth());
		chargeLines.setSame(rates.getSame());
		chargeLines.setMinCharge(rates.getMinCharge());
	}

	public SaleLine addSaleLine(ProductType productType, BigDecimal quantity)
	{
		return addSaleLine(productType, quantity, null);
	}

	/**
	 * A sale line of the product at its current selling price.
	 */
	public SaleLine addSaleLine(ProductType productType, BigDecimal quantity, String note)
	{
		SaleLine line = thisDocument.newSaleLine();
		line.setProductType(productType);
		line.setQty(quantity);
		line.setUnitSell(productType.getCurrSellPrice());
		line.setDiscount(BigDecimal.ZERO);
		// the VAT as a rental line takes it: the customer's code, exempt, else the product's
		int vcode = productType.getProduct() == 0 ? -1 : productType.getMyProduct().getVcode();
		if (thisCustomer != null && !thisCustomer.isnullVatCode())
			vcode = thisCustomer.getVatCode();
		else if (thisCustomer != null && thisCustomer.isVatExempt())
			vcode = Vat.VAT_EXEMPT_CODE;
		if (vcode >= 0)
		{
			line.setVcode(vcode);
			line.setVrate(Vat.findbyPK(vcode).getRate());
		}
		if (note != null)
			line.setNoteText(note);
		// The line goes into both the new-sales list and the document's sale lines.
		saveNewSale(line);
		return line;
	}

	public void addCopyDetailLine(DetailLine copy, DetailLine source)
	{
		// The map is keyed by the copy, so adding the same copy again replaces its source.
		copiedLines.put(copy, source);
		if (copy instanceof CustOrderRental && source instanceof QuotationRental)
			((CustOrderRental) copy).setQuotationLine(((QuotationRental) source).getNsuk()); // the order line made from a quotation line
	}

	public void saveNewRental(RentalLine line)
	{
		// The line is listed as new on every call; the document list takes it only once, as
		// decided by equals.
		newRentals.add(line);
		if (!thisDocument.getRentalLines().contains(line))
			thisDocument.getRentalLines().add(line);
	}

	public void saveNewSale(SaleLine line)
	{
		newSales.add(line);
		if (!thisDocument.getSaleLines().contains(line))
			thisDocument.getSaleLines().add(line);
	}

	public void saveNewDisposal(DisposalLine line)
	{
		newDisposals.add(line);
		if (!thisDocument.getDisposalLines().contains(line))
			thisDocument.getDisposalLines().add(line);
	}

	public List<RentalLine> getNewRentals()
	{
		return newRentals;
	}

	public List<SaleLine> getNewSales()
	{
		return newSales;
	}

	/**
	 * Saves the lines of the document, numbering the new ones after the stored ones.
	 */
	private void saveLines(List lines) throws JDataUserException
	{
		// Stored lines, even those marked deleted, are counted first, so new lines are numbered
		// after them. For example, 3 stored and 2 new lines give the new ones 4 and 5.
		int n = 0;
		for (Object line : lines)
		{
			if (((BusinessObject) line).isPersistent())
				n++;
		}
		for (Object line : lines)
		{
			BusinessObject bo = (BusinessObject) line;
			if (!bo.isPersistent())
			{
				// A new line already deleted is neither numbered nor saved.
				if (bo.isDeleted())
					continue;
				thisDocument.attachLine(line, ++n);
			}
			// Stored lines are saved too, so their edits are written.
			bo.save();
		}
	}

	/**
	 * Saves the document and its lines (those added to it and those changed) in one transaction.
	 */
	public void completeProcess()
	{
		String trans = "BusinessProcess.completeProcess";
		boolean success = false;
		// success turns true only after every save, so any exception, runtime ones included, rolls
		// the whole work back.
		DBConnection.startTransaction(trans);
		try
		{
			// Order: the document, then rental, sale and disposal lines, then the job's link
			// tables.
			thisDocument.save();
			saveLines(thisDocument.getRentalLines());
			saveLines(thisDocument.getSaleLines());
			saveLines(thisDocument.getDisposalLines());
			if (processWsJob != null)
				processWsJob.saveLinkTables(); // the job is linked to the document it went onto
			// The new-line lists are cleared only when everything has saved; after a failure they
			// still hold the lines.
			newRentals.clear();
			newSales.clear();
			newDisposals.clear();
			success = true;
		}
		catch (JDataUserException e)
		{
			// The rollback in finally still runs before this exception leaves the method.
			throw new JDataRuntimeException("Cannot save the " + documentName + ": " + e.getMessage(), e);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
	}
}
