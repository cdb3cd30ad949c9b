/*
 * Finishes editing an existing customer order. When equipment booking on orders is configured,
 * each rental line's item is taken off or put on the order according to whether the line was
 * deleted, is new, or had its equipment changed; the document is then saved. All of this runs in
 * one named transaction that is committed only if every step succeeds and rolled back otherwise.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.util.Iterator;
import java.util.List;

public class ProcessModifyCustOrder extends ProcessNewCustOrder
{
	
	public ProcessModifyCustOrder()
	{
		// thisDocument is read here, so it must already be set once the superclass constructor has
		// run, which Java does before this body.
		thisFindProcess = thisDocument.getFindProcess();
		// Link the QueryHelper class to this BusinessProcess.
		thisQueryHelper = thisFindProcess.getQueryHelper();

		// Marks the process as working on a stored order rather than creating one.
		newDocument = false;
	}
	

	public boolean isReportable()
	{
		return true;
	}
	
	public void completeProcess()
	{
		final String transaction = "complete cust order";		
		boolean success = false;
		// Every plant movement and the final save share this transaction, so a failure in any of
		// them rolls back all of them.
		DBConnection.startTransaction(transaction);
		try
		{
			// This will only ever occur if booking equipment on cust order has been selected.
			if (SystemConfiguration.isBookingEquipmentOnCustOrder() == true)
			{
				List rentalLines = thisDocument.getRentalLines();

				if (rentalLines != null)
				{
					Iterator i = rentalLines.iterator();
					while (i.hasNext())
					{
						RentalLine rentalLine = (RentalLine) i.next();
						
						// If the line is deleted then remove the item being left from the depot.
						if (rentalLine.isDeleted() == true && rentalLine.getMySingleItem() != null)
						{
							if (ProcessPlantMovement.removeFromOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "order", thisDocument.getSite()) == false)
								throw new JDataRuntimeException("Error updating rental item.");
						}
						// Else if the line is new then add the item being left at the depot. 
						else if (rentalLine.isPersistent() == false && rentalLine.getMySingleItem() != null)
						{
							if (ProcessPlantMovement.putOnOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "order", thisDocument.getSite()) == false)
								throw new JDataRuntimeException("Error updating rental item.");
						}
						else if (rentalLine.isEquipmentChanged() == true)
						{
							if (ProcessPlantMovement.removeFromOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "", thisDocument.getSite()) == false)
								throw new JDataRuntimeException("Error updating rental item.");

							if (ProcessPlantMovement.putOnOrder(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "", thisDocument.getSite()) == false)
								throw new JDataRuntimeException("Error updating rental item.");
						}
					}
				}
			}
			// Save the document details to the database.
			thisDocument.saveAllDetails();
			
			success = true;
		}
		catch(JDataUserException a)
		{
			// User errors are rethrown wrapped; success stays false, so the finally block rolls
			// back.
			throw new WrappedException(a);
		}
		finally
		{
			// Commits when success is true and rolls back otherwise, including when a plant
			// movement returned false and raised JDataRuntimeException.
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	
	
	public String getDocumentName()
	{
		// Status 6 and 7 give their own names; any other status gives "Order".
		String docName = "Order";

		if (thisDocument.getStatus() == 6)
			docName = "Back-to-Back Order";
		else if (thisDocument.getStatus() == 7)
			docName = "Direct-Ship Order";
			
		return docName;
	}
	

}
