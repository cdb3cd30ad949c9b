package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.sales.Sledger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A payment taken at the counter against one contract (location/contract).
 *
 * The figures shown by DlgCashPaymentRevised:
 * - this invoice: what the document being completed charges;
 * - prev invoice(s): what earlier payments on the contract left unpaid (cash_payment rows);
 * - total deposits: the customer's deposits held in the sales ledger (type 14, not used yet);
 * - deposit: in deposit-select mode (2) the deposits held, which this payment may use;
 * - balance: the customer's outstanding sales ledger; adjusted, without the deposits;
 * - total due = this invoice + prev invoice(s) - deposit used now
 *   (or adjusted balance + this invoice - deposit used now when the balance is added);
 * - a negative total due is a refund (getPaymentOrRefund() == 2).
 * save() writes the payment as a cash_payment row and uses up the deposits it took, oldest first.
 */
public class ProcessCashPayment extends AbstractPayment
{
	private int location;
	private int contractNumber;
	private BigDecimal thisInvoice = BigDecimal.ZERO;
	private BigDecimal prevInvoice = BigDecimal.ZERO;
	private BigDecimal deposit = BigDecimal.ZERO;
	private BigDecimal totalDeposits = BigDecimal.ZERO;
	private BigDecimal customerBalance = BigDecimal.ZERO;
	private BigDecimal totalDue = BigDecimal.ZERO;
	/** The deposits ticked in the deposits panel, before any cap; null while none were ticked. */
	private BigDecimal depositChosen = null;

	/**
	 * @param mode 1 = payment only, 2 = deposit select (the deposits held are used), 3 = credit
	 *             note (thisInvoice is the credit, refunded)
	 */
	public ProcessCashPayment(Customer aCustomer, int aLocation, int aContract, BigDecimal aThisInvoice, int aMode)
	{
		customer = aCustomer;
		location = aLocation;
		contractNumber = aContract;
		mode = aMode;
		// A null invoice becomes zero so the sums below never meet null.
		thisInvoice = aThisInvoice == null ? BigDecimal.ZERO : aThisInvoice;
		date = SystemInfo.getOperatingDate();
		// load() must run first: the cap below uses the deposit and prevInvoice it reads.
		load();
		if (mode == 2)
		{
			// the deposits held are used up to what the contract owes
			currentDeposit = deposit.min(thisInvoice.add(prevInvoice)).max(BigDecimal.ZERO);
		}
		setTotalDue();
	}

	/** Reads deposits, earlier invoices and the customer's balance from the database. */
	private void load()
	{
		// Each earlier payment leaves invoice less money kept less deposit used. For example, 120
		// - 80 - 25 leaves 15.
		prevInvoice = queryAmount("select coalesce(sum(invoice_amount - amount - deposit_used), 0) from cash_payment where location = ? and contract = ?", location, contractNumber);
		// An overpaid contract counts as nothing owing, so an overpayment never lowers the total
		// due.
		if (prevInvoice.signum() < 0)
		{
			prevInvoice = BigDecimal.ZERO;
		}
		if (customer != null)
		{
			totalDeposits = ProcessDeposit.getTotalDepositsHeld(customer);
			// The depot is cast to int so setObject binds a plain integer.
			customerBalance = queryAmount("select coalesce(sum(os), 0) from sledger where depot = ? and cod = ?", (int) customer.getDepot(), customer.getCod());
		}
		// Only deposit-select mode offers the deposits held; other modes show none.
		deposit = mode == 2 ? totalDeposits : BigDecimal.ZERO;
	}

	/** Runs a query giving one number; the values fill its parameters in order. */
	private static BigDecimal queryAmount(String sql, Object... values)
	{
		Connection c = DBConnection.getConnection();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = c.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
			{
				// Parameters are bound by position, so values must follow the order of the ?
				// marks.
				s.setObject(i + 1, values[i]);
			}
			r = s.executeQuery();
			// No row or a NULL result gives zero.
			BigDecimal result = r.next() ? r.getBigDecimal(1) : null;
			return result == null ? BigDecimal.ZERO : result;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}

	/** The deposits the customer holds, read again from the database. */
	public BigDecimal getCurrentTotalDeposits()
	{
		return customer == null ? BigDecimal.ZERO : ProcessDeposit.getTotalDepositsHeld(customer);
	}

	public void setTotalDue()
	{
		// The figures are read again on every recalculation. Without a customer, those from the
		// constructor's load stay, and currentDeposit is never recapped here.
		if (customer != null)
		{
			load();
		}
		BigDecimal due;
		if (SystemConfiguration.addBalanceToTotalDue())
		{
			// With this setting prevInvoice is ignored. For example, adjusted balance 20 plus
			// invoice 100 gives 120 before any deposit.
			due = getAdjustedBalance().add(thisInvoice);
		}
		else
		{
			due = thisInvoice.add(prevInvoice);
		}
		if (mode == 3)
		{
			// A credit note overrides both: a credit of 40 gives -40 before the deposit is taken
			// off.
			due = thisInvoice.negate();
		}
		totalDue = due.subtract(getCurrentDeposit());
	}

	/** The invoice is changed by the operator, never above what was first shown; the total due follows. */
	public void adjustInvoice(BigDecimal newInvoice)
	{
		thisInvoice = newInvoice == null ? BigDecimal.ZERO : newInvoice;
		if (mode == 2)
		{
			// the deposit used never exceeds what the contract now owes
			BigDecimal wanted = depositChosen != null ? depositChosen : deposit;
			currentDeposit = wanted.min(thisInvoice.add(prevInvoice)).max(BigDecimal.ZERO);
		}
		setTotalDue();
	}

	@Override
	public void setCurrentDeposit(BigDecimal currentDeposit)
	{
		super.setCurrentDeposit(currentDeposit);
		// Remember the choice so a later adjustInvoice caps it again instead of falling back to
		// all deposits held.
		depositChosen = getCurrentDeposit();
	}

	/** 1 = the customer pays, 2 = the customer is paid back. */
	public int getPaymentOrRefund()
	{
		// Mode 3 is always a refund, even when the total due is zero or above.
		return (mode == 3 || totalDue.signum() < 0) ? 2 : 1;
	}

	@Override
	public BigDecimal getDue()
	{
		return totalDue;
	}

	public BigDecimal getTotalDue()
	{
		return totalDue;
	}

	public BigDecimal getThisInvoice()
	{
		return thisInvoice;
	}

	public void setThisInvoice(BigDecimal anInvoice)
	{
		// The total due is not recalculated here; call setTotalDue, or use adjustInvoice instead.
		thisInvoice = anInvoice == null ? BigDecimal.ZERO : anInvoice;
	}

	public BigDecimal getPrevInvoice()
	{
		return prevInvoice;
	}

	public BigDecimal getDeposit()
	{
		return deposit;
	}

	public BigDecimal getTotalDeposits()
	{
		return totalDeposits;
	}

	public BigDecimal getCustomerBalance()
	{
		return customerBalance;
	}

	/** The balance without the deposits held (which count as credits in the ledger). */
	public BigDecimal getAdjustedBalance()
	{
		// Deposits sit in the ledger as negative os, so adding them removes them. For example,
		// balance 70 that includes a deposit of -50 adjusts to 120.
		return customerBalance.add(totalDeposits);
	}

	public int getContractNumber()
	{
		return contractNumber;
	}

	public int getLocation()
	{
		return location;
	}

	/** Rental lines on the contract. */
	public int getTotalRentalLines()
	{
		return queryAmount("select count(*) from chdetail where location = ? and contract = ?", location, contractNumber).intValue();
	}

	/** Rental lines of the contract that a return docket (type 2) has brought back. */
	public int getReturnedLines()
	{
		// Distinct lines, so a line brought back on several dockets counts once.
		return queryAmount("select count(distinct contract_line) from hmdetail where contract_location = ? and contract = ? and doc_type = 2", location, contractNumber).intValue();
	}

	/**
	 * Writes the payment: what the invoice charged, the money kept (amount tendered less the change
	 * given back) and the deposit used.
	 */
	public void save()
	{
		String sql = "insert into cash_payment (location, contract, depot, cust, dat, invoice_amount, amount, change_given, deposit_used, payment_method, reference, smart_card, expiry, note, operator)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		PreparedStatement s = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement(sql);
			s.setInt(1, location);
			s.setInt(2, contractNumber);
			// Without a customer, depot 0 and an empty cust are written.
			s.setInt(3, customer == null ? 0 : customer.getDepot());
			s.setString(4, customer == null ? "" : customer.getCod());
			s.setDate(5, new Date((date == null ? SystemInfo.getOperatingDate() : date).getTime()));
			// Credits are stored negative, so load()'s sum for the contract counts them the right
			// way.
			BigDecimal signedInvoice = mode == 3 ? thisInvoice.negate() : thisInvoice;
			// For example, 50 tendered with 7.50 change keeps 42.50. For a refund it is stored as
			// -42.50.
			BigDecimal kept = getAmount().subtract(getChange());
			s.setBigDecimal(6, signedInvoice);
			s.setBigDecimal(7, getPaymentOrRefund() == 2 ? kept.negate() : kept);
			s.setBigDecimal(8, getChange());
			s.setBigDecimal(9, getCurrentDeposit());
			s.setInt(10, getPaymentMethod());
			s.setString(11, getReference());
			s.setBoolean(12, isSmartCard());
			s.setString(13, getExpiryDate() == null ? null : getExpiryDate().toString());
			s.setString(14, getNote());
			s.setInt(15, SystemInfo.OPERATOR_LOGGED_IN);
			s.executeUpdate();
			// The insert runs first, so deposits are used up only once the payment row is written.
			useDeposits(getCurrentDeposit());
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(s);
		}
	}

	/** Takes the amount off the deposits held (credits, os below zero), oldest first. */
	private void useDeposits(BigDecimal amount)
	{
		// Nothing is used without a customer, or for a zero or negative amount.
		if (customer == null || amount.signum() <= 0)
		{
			return;
		}
		BigDecimal left = amount;
		for (Sledger held : ProcessDeposit.listDepositsHeld(customer))
		{
			if (left.signum() <= 0)
			{
				break;
			}
			// For example, os -30 with 50 left uses 30 and sets os to 0. A next os of -40 then
			// uses 20 and becomes -20.
			BigDecimal available = held.getOs().negate();
			BigDecimal used = available.min(left);
			held.setOs(held.getOs().add(used));
			try
			{
				held.save();
			}
			catch (JDataUserException e)
			{
				throw new WrappedException(e);
			}
			// If the deposits held total less than the amount, the loop ends with some left and
			// nothing reports it.
			left = left.subtract(used);
		}
	}
}
