package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.jobcard.report.DocumentReport;

import java.util.Date;
import java.util.Iterator;

/**
 * Return of the plant of an off-hire (type 7) or collection (type 27) docket: a return docket
 * (type 2) of the same number and location. For each line the plant comes back
 * (ProcessPlantMovement.processReturn: the item is available again at the depot logged in,
 * availability, stock and plant movement), the contract line gets its date and time in and
 * status returned, and a movement line is written on the return docket.
 */
public class ProcessReturn extends ProcessOffHire
{
	public static final short RETURN_DOCKET = 2;

	private Hmhead sourceDocket = null;
	private boolean showSelectDetailsPanel = true;

	public ProcessReturn()
	{
		documentName = "Return";
		// Inherited flag, set so the process is treated as a return.
		returning = true;
	}

	public void setShowSelectDetailsPanel(boolean show)
	{
		showSelectDetailsPanel = show;
	}

	/** Whether the operator picks the lines to return (else all lines of the docket return). */
	public boolean isShowSelectDetailsPanel()
	{
		return showSelectDetailsPanel;
	}

	/** The collection of that number, else the off-hire; null when there is neither. */
	private Hmhead findSourceDocket()
	{
		// A collection of the number is looked for first, then an off-hire.
		short location = (short) getDocketLocation();
		try
		{
			return Hmhead.findbyTypeNumberLocation(COLLECTION_DOCKET, getDocketNumber(), location);
		}
		catch (JDataNotFoundException e)
		{
			try
			{
				return Hmhead.findbyTypeNumberLocation(OFF_HIRE_DOCKET, getDocketNumber(), location);
			}
			catch (JDataNotFoundException e2)
			{
				return null;
			}
		}
	}

	/** A return can be made once a docket: not when a return of that number exists already. */
	@Override
	public boolean okToReverse()
	{
		// Also stores the source docket that createReturnFromOffHire and completeProcess use.
		// completeProcess needs it to be found.
		sourceDocket = findSourceDocket();
		if (sourceDocket == null)
		{
			return false;
		}
		try
		{
			// If a return of that number and location is found, no second return is allowed.
			Hmhead.findbyTypeNumberLocation(RETURN_DOCKET, getDocketNumber(), (short) getDocketLocation());
			return false;
		}
		catch (JDataNotFoundException e)
		{
			return true;
		}
	}

	/** Takes the contract and the lines of the off-hire or collection docket. */
	public void createReturnFromOffHire()
	{
		if (sourceDocket == null)
		{
			sourceDocket = findSourceDocket();
		}
		// Cleared first, so a repeated call does not list lines twice.
		movementLines.clear();
		Chead contract = null;
		for (Iterator i = sourceDocket.getRentalLines().iterator(); i.hasNext();)
		{
			Hmdetail movement = (Hmdetail) i.next();
			try
			{
				Chdetail line = Chdetail.findbyLocationContractLin(movement.getContractLocation(), movement.getContract(), movement.getContractLine());
				// Lines already returned are skipped.
				if (line.getDateIn() == null)
				{
					movementLines.add(line);
				}
				if (contract == null)
				{
					// The contract is taken from the first movement whose line is found.
					contract = Chead.findbyLocationContract(movement.getContractLocation(), movement.getContract());
				}
			}
			catch (JDataNotFoundException e)
			{
				// a line no longer on the contract has nothing to return
			}
		}
		// When no line is found, the document is left as it was.
		if (contract != null)
		{
			setDocument(contract);
		}
	}

	@Override
	public void completeProcess()
	{
		String trans = "ProcessReturn";
		boolean success = false;
		DBConnection.startTransaction(trans);
		try
		{
			Chead contract = (Chead) thisDocument;
			// The return docket takes the source's number and location, with its depot and
			// customer.
			hmhead = newDocket(RETURN_DOCKET, getDocketNumber(), (short) getDocketLocation(), sourceDocket.getDepot(), sourceDocket.getCust());
			// One time for every line of the return.
			Date now = new Date();
			for (RentalLine line : movementLines)
			{
				Chdetail detail = (Chdetail) line;
				detail.setDateIn(SystemInfo.getOperatingDate());
				detail.setTimeIn(now);
				detail.setStatus(LINE_RETURNED);
				// The plant comes back at the line's own location, with the docket number as
				// reference.
				ProcessPlantMovement.processReturn(detail.getLocation(), line, contract.getDepot(), contract.getCust(),
						String.valueOf(hmhead.getDocNumber()), contract.getSite());
				// Saved after the plant movement, with its date, time in and status set above.
				detail.save();
				addMovementLine(hmhead, line);
			}
			hmhead.saveAllDetails();
			deliveryDocket = hmhead;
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
		// Fired only after a commit, as in ProcessOffHire.
		getPropertyChangeSupport().firePropertyChange("Finished", false, true);
	}

	/** Writes the return docket as a PDF file (for an email attachment), as the docket review does. */
	public void saveDocket(String attachment)
	{
		new DocumentReport(deliveryDocket, 0).savePDF(attachment);
	}
}
