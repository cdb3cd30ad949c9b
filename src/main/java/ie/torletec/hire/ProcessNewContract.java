package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.PrintException;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.util.barcode.LocalImagingBarcodeGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A new contract: the header (chead) at the depot logged in, its lines, and on completion the
 * contract number, the plant put on hire (status, availability and movements through
 * ProcessPlantMovement.putOnHire), the contract docket (hmhead type 1 with one hmdetail a rental
 * line), the workshop jobs and the payment taken.
 */
public class ProcessNewContract extends BusinessProcess
{
	/** Docket type of a contract (delivery) docket. */
	public static final short CONTRACT_DOCKET = 1;

	protected Payment paymentProcess = null;
	private final List<WsJob> jobs = new ArrayList<WsJob>();
	private ImagingBarcode barcode = null;

	/**
	 * A new contract runs from the operating date to seven days later, at the current time, at the
	 * depot and operator logged in.
	 */
	public ProcessNewContract()
	{
		Chead chead = new ContractDocument();
		chead.setLocation(SystemInfo.DEPOT_LOGGED_IN);
		chead.setDate(SystemInfo.getOperatingDate());
		chead.setTim(new Date());
		chead.setDateFrom(SystemInfo.getOperatingDate());
		chead.setDateTo(plusDays(SystemInfo.getOperatingDate(), 7));
		chead.setTimeFrom(new Date());
		chead.setTimeTo(new Date());
		chead.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
		chead.setRentalPriceList(defaultRentalPriceList());
		chead.setSpecificItemRequired(true); // plant goes on hire by its plant number
		setDocument(chead);
		documentName = "Contract";
	}

	public Chead getContract()
	{
		return (Chead) thisDocument;
	}

	public boolean isJob()
	{
		return false;
	}

	/** The workshop jobs the contract is raised for. */
	public List<WsJob> getJobs()
	{
		return jobs;
	}

	/** Saves the workshop jobs of the contract. */
	public void saveJob()
	{
		for (WsJob job : jobs)
		{
			job.save();
		}
	}

	/** Text of the button that completes the process. */
	public String getNextLabel()
	{
		return isDepositRequired() ? "Deposit" : "Complete";
	}

	public boolean isDriverRequired()
	{
		return driverRequired;
	}

	/** A deposit is taken from cash customers when cash deposits are in use. */
	public boolean isDepositRequired()
	{
		return SystemConfiguration.usingCashDeposits() && getCustomer() != null && getCustomer().isCashCustomer();
	}

	public Payment getPaymentProcess()
	{
		return paymentProcess;
	}

	public void setPaymentProcess(Payment payment)
	{
		paymentProcess = payment;
	}

	/**
	 * Numbers the contract and its new lines, saves them, puts the plant on hire, writes the
	 * contract docket and saves the jobs and the payment, all in one transaction.
	 */
	@Override
	public void completeProcess()
	{
		String trans = "ProcessNewContract";
		boolean success = false;
		DBConnection.startTransaction(trans);
		try
		{
			Chead chead = getContract();
			// Only a new contract takes a number; a persistent one keeps its own.
			if (!chead.isPersistent())
			{
				chead.setContract(Sequences.getNext("contract" + chead.getLocation()));
			}
			// This copy of the new lines is numbered here and also used for the docket below,
			// after the lines are saved.
			List<RentalLine> rentals = new ArrayList<RentalLine>(getNewRentals());
			// Example: a persistent contract of 5 lines, 2 of them new, starts at 3, so the new
			// lines become 4 and 5. A new contract numbers from 1.
			int lin = chead.isPersistent() ? chead.getRentalLines().size() - rentals.size() : 0; // the new lines are in the list already
			for (RentalLine line : rentals)
			{
				Chdetail detail = (Chdetail) line;
				detail.setHead(chead);
				detail.setLin((short) ++lin);
				detail.setDetailLocation(chead.getLocation());
				detail.setDateIn(null); // on hire: it has not come back (the line editor gives it the due date)
			}
			// Must follow the numbering: the lines are saved with their head, line number and
			// location already set.
			super.completeProcess();

			// Without new lines, no docket is written.
			if (!rentals.isEmpty())
			{
				short docketType = getDocketType();
				// Read once, because for an additional delivery each call draws another number.
				// The header and every movement line share this one.
				int docketNumber = getDocketNumber();
				deliveryDocket = new Hmhead();
				deliveryDocket.setDocType(docketType);
				deliveryDocket.setDocNumber(docketNumber);
				deliveryDocket.setLocation((short) chead.getLocation());
				deliveryDocket.setDepot(chead.getDepot());
				deliveryDocket.setCust(chead.getCust());
				deliveryDocket.setDat(SystemInfo.getOperatingDate());
				deliveryDocket.setTim(new Date());
				deliveryDocket.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
				for (RentalLine line : rentals)
				{
					// The plant goes on hire with the contract number as the movement reference.
					ProcessPlantMovement.putOnHire(chead.getLocation(), line, chead.getDepot(), chead.getCust(), String.valueOf(chead.getContract()), chead.getSite());
					Hmdetail movement = deliveryDocket.newRentalLine();
					ProcessPlantMovement.setupHmdetail(line, movement);
					movement.setDocType(docketType);
					movement.setDocNumber(docketNumber);
					movement.setLocation((short) chead.getLocation());
				}
				deliveryDocket.saveAllDetails();
			}
			saveJob();
			// Only a ProcessCashPayment is saved here; any other payment process is left alone.
			if (paymentProcess instanceof ProcessCashPayment)
			{
				((ProcessCashPayment) paymentProcess).save();
			}
			success = true;
		}
		catch (JDataUserException e)
		{
			// A user exception is rethrown unchecked. Success stays false, so the finally block
			// rolls everything back.
			throw new WrappedException(e);
		}
		finally
		{
			// Commits only when every step above succeeded. Otherwise the contract number, lines,
			// movements and docket are all rolled back.
			DBConnection.commitOrRollback(trans, success);
		}
	}

	/** Type of the docket written for the lines put on hire. */
	protected short getDocketType()
	{
		return CONTRACT_DOCKET;
	}

	/** A new contract's docket carries the contract number. */
	protected int getDocketNumber()
	{
		return getContract().getContract();
	}

	public void previewDocket()
	{
		// Works on the docket written by completeProcess.
		deliveryDocket.previewDocket();
	}

	public void previewDocket(int promptStatus)
	{
		deliveryDocket.previewDocket(promptStatus);
	}

	public void printDocket(boolean printIt) throws PrintException
	{
		deliveryDocket.printDocket(printIt);
	}

	public void printDocket(int promptStatus) throws PrintException
	{
		deliveryDocket.printDocket(promptStatus);
	}

	public void saveDocket()
	{
		deliveryDocket.saveDocket();
	}

	public void saveDocket(String attachment)
	{
		deliveryDocket.saveDocket(attachment);
	}

	/**
	 * The barcode printed on the contract docket for its scanned image, made once when imaging is
	 * in use (null otherwise).
	 */
	public ImagingBarcode getBarcode()
	{
		// Made on the first call once imaging is active; later calls return the same barcode.
		// While imaging is off the result is null and it is retried on each call. With no depot
		// the name is empty.
		if (barcode == null && SystemConfiguration.isPOHImagingActive())
		{
			Depot depot = SystemInfo.getDepot();
			barcode = new LocalImagingBarcodeGenerator().createImagingBarcode(ScannedDocketType.CONTRACT.getCode(), getContract().getCust(),
					depot == null ? "" : depot.getName(), Integer.toString(getContract().getContract()));
		}
		return barcode;
	}

	/** The price list hire is charged on unless another is chosen: STANDARD, else the first. */
	static PriceList defaultRentalPriceList()
	{
		java.sql.PreparedStatement s = null;
		java.sql.ResultSet r = null;
		try
		{
			// A description of STANDARD, in any case, sorts first; ties and the rest go by nsuk.
			// With no price lists the result is null.
			s = DBConnection.getConnection().prepareStatement("select nsuk from price_list order by case when upper(description) = 'STANDARD' then 0 else 1 end, nsuk limit 1");
			r = s.executeQuery();
			return r.next() ? PriceList.findbyPK(r.getInt(1)) : null;
		}
		catch (java.sql.SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			ie.galrirel.JData.Helper.close(r);
			ie.galrirel.JData.Helper.close(s);
		}
	}

	/** A hire runs a week unless the operator says otherwise. */
	static Date plusDays(Date date, int days)
	{
		// Uses the default calendar and time zone; the days roll over month and year ends.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}
}
