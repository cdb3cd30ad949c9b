package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemInfo;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Off-hire (docket type 7) or collection (docket type 27) of rental lines of a contract. For
 * each line the plant goes from on hire to collection (ProcessPlantMovement.processOffHire: item
 * status, availability, hire and plant movements), the contract line is marked off-hired
 * (status 1) and a movement line is written on the docket. Listeners of the property change
 * support hear "Finished" once the process is complete.
 */
public class ProcessOffHire extends BusinessProcess
{
	public static final short OFF_HIRE_DOCKET = 7;
	public static final short COLLECTION_DOCKET = 27;
	/** Status of a contract line on hire, off-hired (awaiting collection or return), returned. */
	public static final int LINE_ON_HIRE = 0;
	public static final int LINE_OFF_HIRED = 1;
	public static final int LINE_RETURNED = 2;

	/** The docket this process works from or writes. */
	protected Hmhead hmhead = null;
	protected final List<RentalLine> movementLines = new ArrayList<RentalLine>();
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private int docketLocation = 0;
	private int docketNumber = 0;
	/**
	 * A process built without a contract writes an off-hire docket.
	 */
	private short docketType = OFF_HIRE_DOCKET;

	public ProcessOffHire()
	{
		documentName = "Off Hire";
	}

	/** Off-hire of the given lines of a contract. */
	public ProcessOffHire(Chead contract, List<RentalLine> lines, boolean collection)
	{
		this();
		setDocument(contract);
		movementLines.addAll(lines);
		docketType = collection ? COLLECTION_DOCKET : OFF_HIRE_DOCKET;
		// Overrides the name that this() set.
		documentName = collection ? "Collection" : "Off Hire";
	}

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		return propertyChangeSupport;
	}

	public void setDocketLocation(int i)
	{
		docketLocation = i;
	}

	public int getDocketLocation()
	{
		return docketLocation;
	}

	public void setDocketNumber(int i)
	{
		docketNumber = i;
	}

	public int getDocketNumber()
	{
		return docketNumber;
	}

	/** The lines moved by this process. */
	public List<RentalLine> getMovementLines()
	{
		return movementLines;
	}

	/** An off-hire may be made of lines still on hire only. */
	public boolean okToReverse()
	{
		for (RentalLine line : movementLines)
		{
			if (line.getStatus() != LINE_ON_HIRE || line.getDateIn() != null)
			{
				return false;
			}
		}
		return !movementLines.isEmpty();
	}

	public Hmhead getDocket()
	{
		return hmhead;
	}

	/** Writes the off-hire (or collection) docket and moves the plant, in one transaction. */
	@Override
	public void completeProcess()
	{
		String trans = "ProcessOffHire";
		boolean success = false;
		DBConnection.startTransaction(trans);
		try
		{
			Chead contract = (Chead) thisDocument;
			// The docket number comes from the docket sequence of the contract's location.
			hmhead = newDocket(docketType, Sequences.getNext("docket" + contract.getLocation()), (short) contract.getLocation(), contract.getDepot(), contract.getCust());
			for (RentalLine line : movementLines)
			{
				Chdetail detail = (Chdetail) line;
				detail.setStatus(LINE_OFF_HIRED);
				detail.save();
				// the line is off-hired with the item it went out with
				detail.setOrigSingleItem(detail.getMySingleItem());
				ProcessPlantMovement.processOffHire(contract.getLocation(), line, contract.getDepot(), contract.getCust(),
						String.valueOf(hmhead.getDocNumber()), contract.getSite(), hmhead);
				// The movement line is added after the plant movement, so it copies the line as
				// moved.
				addMovementLine(hmhead, line);
			}
			hmhead.saveAllDetails();
			// Previews and prints work from this docket.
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
		// Fired only after a commit. An exception propagates before this point, so listeners never
		// hear of a failed off-hire.
		propertyChangeSupport.firePropertyChange("Finished", false, true);
	}

	/** A docket header stamped with the operating date, the time and the operator logged in. */
	protected static Hmhead newDocket(short type, int number, short location, short depot, String cust)
	{
		Hmhead docket = new Hmhead();
		docket.setDocType(type);
		docket.setDocNumber(number);
		docket.setLocation(location);
		docket.setDepot(depot);
		docket.setCust(cust);
		docket.setDat(SystemInfo.getOperatingDate());
		docket.setTim(new Date());
		docket.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
		return docket;
	}

	/** A movement line of the docket for a rental line. */
	protected static Hmdetail addMovementLine(Hmhead docket, RentalLine line)
	{
		// Copies type, number and location from the header, so the header's fields must be set
		// before lines are added.
		Hmdetail movement = docket.newRentalLine();
		ProcessPlantMovement.setupHmdetail(line, movement);
		movement.setDocType(docket.getDocType());
		movement.setDocNumber(docket.getDocNumber());
		movement.setLocation(docket.getLocation());
		movement.setDat(SystemInfo.getOperatingDate());
		movement.setTim(new Date());
		return movement;
	}
}
