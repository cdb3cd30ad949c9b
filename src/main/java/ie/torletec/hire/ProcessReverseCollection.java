package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.Iterator;

/**
 * Class to produce a negative HMHEAD and HMDETAIL from an original
 * COLLECTION.
 */
public class ProcessReverseCollection extends ProcessOffHire
{
	/**
	 * Grab the specified HMHEAD / HMDETAIL and create reversal entries
	 */

	
	protected int thisDocketLocation = 0;
	protected int thisDocketNumber = 0;

	// Members
	protected Hmhead revHmhead = null;


	/**
	 * Sets docket location
	 *
	 * @param i the new docket location
	 */
	@Override
	public void setDocketLocation (int i)
	{
		thisDocketLocation = i;
	}

	/**
	 * Sets docket number
	 *
	 * @param i the new docket number
	 */
	@Override
	public void setDocketNumber (int i)
	{
		thisDocketNumber = i;
	}

	/**
	 * Checks businesss rules to see if an honest-to-goodness reversal can be done:
	 * no reversal newer than the original collection already exists.
	 */
	@Override
	public boolean okToReverse()
	{
		boolean ok = true;
	
		try
		{
			// Only a docket of type 27 at this number and location counts as the collection to
			// reverse; if none exists the lookup failure is rethrown unchecked rather than
			// reported as false.
			hmhead = Hmhead.findbyTypeNumberLocation ((short)27, thisDocketNumber, (short)thisDocketLocation);
		}
		catch (JDataNotFoundException ex)
		{
			throw new WrappedException(ex);
		}

		// See if a reversal has been forward referenced from the original
		
		try
		{
			revHmhead = Hmhead.findbyTypeNumberLocation ((short)37, thisDocketNumber, (short)thisDocketLocation);

			// A type 37 header with a higher id than the collection was created after it, so the
			// collection is already reversed; an older one belongs to an earlier cycle and still
			// allows a reversal.
			if (revHmhead.getHmheadId() > hmhead.getHmheadId())
			{
				ok = false;
			}
		}
		catch (JDataNotFoundException e)
		{
			// A reversal does NOT exist
			return ok;
		}

		return (ok);
	}

	/**
	 * Create new HMHEAD and HMDETAILs
	 */
	@Override
	public void completeProcess()
	{
		// okToReverse also loads hmhead, which every step below reads, so it must run before the
		// transaction starts.
		if (okToReverse() == false)
		{
			return;
		}

		String transName = "ReverseCOLLECTION";

		DBConnection.startTransaction(transName);

		boolean success = false;

		try
		{
			// Reversal objects are created from the original lines

			try
			{
				// The reversal header copies customer, depot, location and docket number from the
				// original but is stamped with today's operating date and the logged-in operator.
				revHmhead = new Hmhead();
				revHmhead.setCust(hmhead.getCust());
				revHmhead.setDat(SystemInfo.getOperatingDate());
				revHmhead.setDepot(hmhead.getDepot());
				revHmhead.setDocType ((short)37);

				revHmhead.setLocation(hmhead.getLocation());
				revHmhead.setOperator ((short)SystemInfo.OPERATOR_LOGGED_IN);
				revHmhead.setTim (SystemInfo.getOperatingDate());
				revHmhead.setDocNumber(hmhead.getDocNumber());

				// Detail, if any
				Chdetail aRentalLine = null;

				Iterator iter = hmhead.getRentalLines().iterator();
				while (iter.hasNext())
				{
					Hmdetail aHmdetail = (Hmdetail)iter.next();

					// Find the relevant original line

					try
					{
						// Each movement line is matched back to its contract line by contract
						// location, contract and line number; a line that cannot be found is
						// skipped and produces no reversal line.
						aRentalLine = Chdetail.findbyLocationContractLin(aHmdetail.getContractLocation(), aHmdetail.getContract(), aHmdetail.getContractLine());
						// set the line status to 0
						aRentalLine.setStatus(0);
						// The contract line is saved straight away inside the transaction, so a
						// later failure rolls this status change back too.
						aRentalLine.save();
						
						Hmdetail hireMovement = revHmhead.newRentalLine();

						hireMovement.setDocType ((short)37);
						hireMovement.setContractLine (aRentalLine.getLineNumber());
						hireMovement.setContractLocation (new Integer(aRentalLine.getLocation()).shortValue());
						hireMovement.setDat (SystemInfo.getOperatingDate());
						hireMovement.setDocNumber (revHmhead.getDocNumber());
						hireMovement.setLocation (new Integer(aRentalLine.getLocation()).shortValue());
						hireMovement.setChargePeriod (aRentalLine.getChargePeriod());
						hireMovement.setContract (aRentalLine.getDocumentNo());
						hireMovement.setPdesc (aRentalLine.getPdesc());
						hireMovement.setQty (aRentalLine.getQty());
						hireMovement.setNotes (aRentalLine.getNote());
						hireMovement.setReg(aRentalLine.getReg());
						hireMovement.setTim (SystemInfo.getOperatingDate());

						// Reverse the off-hire of the line's plant movements

						if (ProcessPlantMovement.processReverseOffHire (aRentalLine.getDetailLocation(), aRentalLine) == false)
						{

						}
					}
					catch (JDataNotFoundException e)
					{

					}
				} // hmheader iterator

				// A header with no lines is never saved, so a collection whose contract lines were
				// all missing leaves no trace.
				if (revHmhead.getRentalLines().size() > 0)
				{
					revHmhead.saveAllDetails();
				}
			}
			catch (JDataUserException jd)
			{
				throw new WrappedException (jd);
			}
			// Reached only if nothing above threw; any exception leaves success false and the
			// finally block rolls the whole reversal back.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback (transName, success);
		}
	}
}
