package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase order with its lines, saved together. A new order takes the next PURCHASEORDER
 * number, the logged-in depot, the home currency and the operating date, and starts as a
 * requisition.
 */
public class PurchaseOrder
{
	private PoHead head;
	private List<PoDetail> details = new ArrayList<PoDetail>();

	public PurchaseOrder()
	{
		head = new PoHead();
		Depot depot = SystemInfo.getDepot();
		// Without a logged-in depot the location is left unset.
		if (depot != null)
			head.setLocation(depot.getCod());
		head.setCurrency(SystemConfiguration.getHomeCurrency());
		head.setDateOrdered(SystemInfo.getOperatingDate());
		head.setStatus(PoStatus.REQUISITION_STATUS_ID);
	}

	/**
	 * An existing order; with loadDetails its lines are read too.
	 */
	public PurchaseOrder(PoHead head, boolean loadDetails)
	{
		this.head = head;
		// With loadDetails false the list starts empty, so save() writes only the lines added
		// afterwards.
		if (loadDetails)
		{
			for (Object o : PoDetail.listForHead(head.getNsuk()))
				details.add((PoDetail) o);
		}
	}

	public PoHead getHead()
	{
		return head;
	}

	public List<PoDetail> getDetails()
	{
		return details;
	}

	/** A new line for this order (not yet added). */
	public PoDetail getNewPoDetail()
	{
		PoDetail pod = new PoDetail();
		pod.setMyHead(head);
		// A new line starts with nothing received or invoiced and is not complete.
		pod.setQtyReceived(java.math.BigDecimal.ZERO);
		pod.setQtyInvoiced(java.math.BigDecimal.ZERO);
		pod.setComplete(false);
		return pod;
	}

	public void addNewPoDetail(PoDetail pod)
	{
		// The head is set here too, so a line built elsewhere still belongs to this order.
		pod.setMyHead(head);
		details.add(pod);
	}

	/**
	 * Saves the head (numbering a new order) and every line, in one transaction.
	 */
	public void save() throws JDataUserException
	{
		String transaction = "purchaseorder";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			// An order number is taken only for an order not yet stored, so saving again keeps the
			// order's number.
			if (!head.isPersistent())
				head.setOrderNo(Sequences.getNext("PURCHASEORDER"));
			head.save();
			for (PoDetail pod : details)
			{
				// The head's nsuk is read after head.save(), so the lines of a new order get its
				// key.
				pod.setPoHead(head.getNsuk());
				pod.save();
			}
			success = true;
		}
		finally
		{
			// Commits only if every save finished; an exception from any save rolls back the head
			// and the lines together.
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
