package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.Iterator;

/**
 * Class to produce a negative HMHEAD and HMDETAIL from an original
 * OffHire.
 */
public class ProcessReverseOffHire extends ProcessOffHire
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
	 * no reversal newer than the original off-hire already exists.
	 */
	@Override
	public boolean okToReverse()
	{
		boolean ok = true;

		try
		{
			// Only a type 7 docket at this number and location counts as the off-hire to reverse;
			// a missing one is rethrown unchecked instead of returning false.
			hmhead = Hmhead.findbyTypeNumberLocation ((short)7, thisDocketNumber, (short)thisDocketLocation);
		}
		catch (JDataNotFoundException ex)
		{
			throw new WrappedException(ex);
		}

		// See if a reversal has been forward referenced from the original

		try
		{
			revHmhead = Hmhead.findbyTypeNumberLocation ((short)17, thisDocketNumber, (short)thisDocketLocation);

			// A type 17 header with a higher id than the off-hire was written after it, so this
			// off-hire is already reversed; an older one does not block a new reversal.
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
		// okToReverse loads hmhead as a side effect, and the copy below depends on it, so this
		// call must stay ahead of the transaction.
		if (okToReverse() == false)
		{
			return;
		}

		String transName = "ReverseOffHire";

		DBConnection.startTransaction(transName);

		boolean success = false;

		try
		{
			// Reversal objects are created from the original lines

			try
			{
				revHmhead = new Hmhead();
				revHmhead.setCust(hmhead.getCust());
				revHmhead.setDat(SystemInfo.getOperatingDate());
				revHmhead.setDepot(hmhead.getDepot());
				revHmhead.setDocType ((short)17);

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
						// Contract lines that cannot be found are skipped silently, so the
						// reversal may hold fewer lines than the original off-hire.
						aRentalLine = Chdetail.findbyLocationContractLin(aHmdetail.getContractLocation(), aHmdetail.getContract(), aHmdetail.getContractLine());

						aRentalLine.setStatus(0);
						// Saved inside the transaction, so the status reset is undone if anything
						// later in the method fails.
						aRentalLine.save();
						
						Hmdetail hireMovement = revHmhead.newRentalLine();

						hireMovement.setDocType ((short)17);
						hireMovement.setContractLine (aRentalLine.getLineNumber());
						hireMovement.setContractLocation (new Integer(aRentalLine.getLocation()).shortValue());
						hireMovement.setDat (SystemInfo.getOperatingDate());
						hireMovement.setDocNumber (revHmhead.getDocNumber());
						hireMovement.setLocation (new Integer(aRentalLine.getLocation()).shortValue());
						hireMovement.setChargePeriod (aRentalLine.getChargePeriod());
						hireMovement.setContract (aRentalLine.getDocumentNo());
						hireMovement.setPdesc(aRentalLine.getPdesc());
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

				// Without any matched lines the header is not saved at all.
				if (revHmhead.getRentalLines().size() > 0)
				{
					revHmhead.saveAllDetails();
				}
			}
			catch (JDataUserException jd)
			{
				throw new WrappedException (jd);
			}
			// Set only after every save succeeded; an exception leaves it false so
			// commitOrRollback discards all changes.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback (transName, success);
		}
	}
}
