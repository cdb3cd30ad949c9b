/*
 * Builds a quotation at the depot logged in, running from the operating date to a week later on
 * the default rental price list. completeProcess saves the header first, tags each new rental and
 * sale line with the header's nsuk, then runs the base completion, all in one transaction.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A new quotation at the depot logged in; completing it saves the quotation and its lines.
 */
public class ProcessNewQuotation extends BusinessProcess
{
	public ProcessNewQuotation()
	{
		Quotation quotation = new Quotation();
		quotation.setLocation(SystemInfo.DEPOT_LOGGED_IN);
		quotation.setDateFrom(SystemInfo.getOperatingDate());
		quotation.setDateTo(ProcessNewContract.plusDays(SystemInfo.getOperatingDate(), 7));
		quotation.setTimeFrom(new Date());
		quotation.setTimeTo(new Date());
		quotation.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
		quotation.setRentalPriceList(ProcessNewContract.defaultRentalPriceList());
		setDocument(quotation);
		documentName = "Quotation";
	}

	public void setNoteText(String text)
	{
		thisDocument.setNoteText(text);
	}

	/** A sale line carrying a note already stored (its note number). */
	public void addSaleLine(ProductType productType, BigDecimal quantity, int note)
	{
		// The sell price is the product type's current price at the time the line is added, with
		// no discount.
		SaleLine line = thisDocument.newSaleLine();
		line.setProductType(productType);
		line.setQty(quantity);
		line.setUnitSell(productType.getCurrSellPrice());
		line.setDiscount(BigDecimal.ZERO);
		line.setNote(note);
		saveNewSale(line);
	}

	/** Saves the quotation, then its new lines under its number. */
	@Override
	public void completeProcess()
	{
		String trans = "ProcessNewQuotation";
		boolean success = false;
		DBConnection.startTransaction(trans);
		try
		{
			// The header is saved first so that its nsuk exists before the lines are tagged with
			// it.
			thisDocument.save();
			int nsuk = ((Quotation) thisDocument).getNsuk();
			for (RentalLine line : getNewRentals())
			{
				((QuotationRental) line).setQuotation(nsuk);
			}
			for (SaleLine line : getNewSales())
			{
				((QuotationSale) line).setQuotation(nsuk);
			}
			// The lines are tagged before the base completion runs, so they already carry their
			// quotation number when it handles them.
			super.completeProcess();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
	}
}
