/*
 * Builds a customer order at the depot logged in, running from the operating date to a week later
 * on the default rental price list. setDocument keeps a typed CustOrderDocument in step with the
 * base process, and saveNewRental also adds each saved line to the order's own line list.
 * completeProcess works in one transaction: it numbers a new order, books the items of its lines
 * when configured, then saves the order with all its lines.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.Iterator;

/**
 * A new customer order at the depot logged in. When equipment is booked on customer orders, the
 * items of its lines are put on order (ProcessPlantMovement.putOnOrder) as it is saved.
 */
public class ProcessNewCustOrder extends BusinessProcess
{
	/**
	 * Declaring this field hides the inherited field of the same name, so code in this class reads
	 * this typed copy, which setDocument assigns.
	 */
	protected CustOrderDocument thisDocument;
	protected CustOrderFindProcess thisFindProcess = null;
	protected QueryHelper thisQueryHelper = null;
	protected boolean newDocument = true;

	public ProcessNewCustOrder()
	{
		CustOrderDocument order = new CustOrderDocument();
		order.setLocation(SystemInfo.DEPOT_LOGGED_IN);
		order.setDateFrom(SystemInfo.getOperatingDate());
		order.setDateTo(ProcessNewContract.plusDays(SystemInfo.getOperatingDate(), 7));
		order.setTimeFrom(new java.util.Date());
		order.setTimeTo(new java.util.Date());
		order.setRentalPriceList(ProcessNewContract.defaultRentalPriceList());
		setDocument(order);
		documentName = "Order";
	}

	/** A customer order read from the database is taken over as a CustOrderDocument. */
	@Override
	public void setDocument(BusinessDocument document)
	{
		// A plain CustOrder is rewrapped around the same row so the cast below succeeds; any other
		// document type would fail that cast.
		if (document instanceof CustOrder && !(document instanceof CustOrderDocument))
		{
			document = new CustOrderDocument(document.getRow());
		}
		thisDocument = (CustOrderDocument) document;
		super.setDocument(document);
	}

	public CustOrderFindProcess getFindProcess()
	{
		return thisFindProcess;
	}

	public QueryHelper getQueryHelper()
	{
		return thisQueryHelper;
	}

	public boolean isNewDocument()
	{
		return newDocument;
	}

	@Override
	public void saveNewRental(RentalLine line)
	{
		super.saveNewRental(line);
		// The contains check keeps a line that is saved a second time from being listed twice.
		if (!thisDocument.getRentalLines().contains(line))
		{
			thisDocument.getRentalLines().add(line);
		}
	}

	/** Numbers the order, books its items when configured and saves it with its lines. */
	@Override
	public void completeProcess()
	{
		final String transaction = "new cust order";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			// Only an order not yet stored takes a number from the "custorder" sequence, so saving
			// again keeps its number.
			if (!thisDocument.isPersistent())
			{
				thisDocument.setNumber(ie.galrirel.accounts.common.Sequences.getNext("custorder"));
			}
			if (SystemConfiguration.isBookingEquipmentOnCustOrder())
			{
				for (Iterator i = thisDocument.getRentalLines().iterator(); i.hasNext();)
				{
					RentalLine rentalLine = (RentalLine) i.next();
					// Deleted lines and lines without a single item are skipped; a failed
					// putOnOrder throws, and that rolls back the whole order.
					if (!rentalLine.isDeleted() && rentalLine.getMySingleItem() != null
							&& !ProcessPlantMovement.putOnOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "order", thisDocument.getSite()))
					{
						throw new JDataRuntimeException("Error updating rental item.");
					}
				}
			}
			thisDocument.saveAllDetails();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			// The transaction commits only when success was reached; any exception thrown above
			// leaves it false and rolls everything back.
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
