/*
 * Takes a customer deposit and lists the deposits still held. takeDeposit writes one Sledger row
 * of type 14 in its own transaction, storing the amount as a negative value in amount, os and
 * goods. listDepositsHeld finds that customer's type 14 rows whose os is not zero, and
 * getTotalDepositsHeld negates their sum back to a positive figure.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A deposit taken from a customer: posted to the sales ledger as a credit of type 14 that stays
 * outstanding until it is used against a payment or refunded.
 */
public class ProcessDeposit extends AbstractPayment
{
    public static final short DEPOSIT_TYPE = 14;
    private static final String MS_HELD = "ProcessDeposit.HELD";
    /** sledger.payment_method codes (4 characters at most, as "EFT") of PAYMENT_METHODS, in order */
    private static final String[] METHOD_CODES = { "CASH", "CHQ", "CARD" };

    static
    {
        // The typ = 14 in the SQL matches DEPOSIT_TYPE; a deposit counts as held while its os is
        // non-zero, oldest first.
        MappedStatement.registerMS(MS_HELD, "select * from sledger where depot = :depot and cod = :cod and typ = 14 and os <> 0 order by dat, ser");
    }

    private Sledger sledger;

    public ProcessDeposit(Customer customer)
    {
        setCustomer(customer);
        // The deposit date starts as the operating date; takeDeposit falls back to the current
        // time only if the date is null.
        setDate(SystemInfo.getOperatingDate());
    }

    /**
     * The deposit asked for
     */
    @Override
    public BigDecimal getDue()
    {
        return getCurrentDeposit();
    }

    /**
     * Deposits the customer has with us that are not used yet
     */
    public static List<Sledger> listDepositsHeld(Customer customer)
    {
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_HELD);
        ms.setShort("depot", customer.getDepot());
        ms.setString("cod", customer.getCod());
        List<Sledger> list = new ArrayList<Sledger>();
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            while (rs.next())
            {
                list.add((Sledger) Sledger.getET().generateBOfromRS(rs));
            }
        }
        catch (SQLException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Helper.killResultSet(rs);
        }
        return list;
    }

    /**
     * Total of the deposits held (a positive amount)
     */
    public static BigDecimal getTotalDepositsHeld(Customer customer)
    {
        BigDecimal total = BigDecimal.ZERO;
        for (Sledger deposit : listDepositsHeld(customer))
        {
            // Held deposits are stored as negative amounts, so subtracting makes them positive: os
            // values of -50 and -20 give 0 + 50 + 20 = 70.
            total = total.subtract(deposit.getOs());
        }
        return total;
    }

    /**
     * Posts the deposit to the sales ledger
     */
    public Sledger takeDeposit() throws JDataUserException
    {
        // Checked before the transaction starts, so a null, zero or negative deposit writes
        // nothing.
        if (getCurrentDeposit() == null || getCurrentDeposit().signum() <= 0)
        {
            throw new JDataUserException("The deposit must be more than zero");
        }
        Date date = getDate() == null ? new Date() : getDate();
        String tran = "ProcessDeposit";
        boolean success = false;
        DBConnection.startTransaction(tran);
        try
        {
            sledger = new Sledger();
            sledger.setDepot(customer.getDepot());
            sledger.setCod(customer.getCod());
            // The location is the current depot's code when one is set, otherwise the customer's
            // own depot.
            sledger.setLocation(SystemInfo.getDepot() == null ? customer.getDepot() : SystemInfo.getDepot().getCod());
            sledger.setTyp(DEPOSIT_TYPE);
            sledger.setDat(date);
            sledger.setPeriod(Sledger.getPeriodForDate(date).getDate());
            sledger.setRef(getReference());
            // A blank or missing note becomes "Deposit".
            sledger.setDescription(getNote() == null || getNote().trim().isEmpty() ? "Deposit" : getNote().trim());
            // A deposit of 100 is stored as -100, a credit to the customer, and os starts equal to
            // the whole amount.
            sledger.setAmount(getCurrentDeposit().negate());
            sledger.setOs(getCurrentDeposit().negate());
            sledger.setGoods(getCurrentDeposit().negate());
            sledger.setVat(BigDecimal.ZERO);
            // getPaymentMethod() indexes METHOD_CODES, so it must be 0, 1 or 2; any other value
            // throws before save and the transaction rolls back.
            sledger.setPaymentMethod(METHOD_CODES[getPaymentMethod()]);
            if (SystemInfo.getOperator() != null)
            {
                sledger.setOperator(new Integer(SystemInfo.getOperator().getCod()));
            }
            sledger.save();
            success = true;
        }
        finally
        {
            // A JDataUserException from save leaves success false, so the work rolls back and the
            // exception reaches the caller.
            DBConnection.commitOrRollback(tran, success);
        }
        return sledger;
    }

    public Sledger getSledger()
    {
        return sledger;
    }
}
