/*
 * Posts a set of customer payments as one batch. completeBatch first inserts a batch record with
 * today's date, the operator, the sum of the payments and their count, then posts each payment
 * tagged with the returned batch number. Payments are added beforehand with addProcessPayment.
 * Nothing here opens or commits a transaction, so a failure part way through is left to the
 * caller.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A batch of payments posted together under one batch number.
 */
public class ProcessPaymentBatch
{
    private static final String MS_INSERT_BATCH = "ProcessPaymentBatch.INSERT_BATCH";

    static
    {
        MappedStatement.registerMS(MS_INSERT_BATCH, "insert into sbatch (dat, operator, total, items, completed) "
                + "values (:dat, :operator, :total, :items, 1) returning batch");
    }

    private List<ProcessPayment> payments = new ArrayList<ProcessPayment>();
    private int batchNumber = 0;

    public void addProcessPayment(ProcessPayment payment)
    {
        payments.add(payment);
    }

    public List<ProcessPayment> getPayments()
    {
        return payments;
    }

    public int getBatchNumber()
    {
        return batchNumber;
    }

    /**
     * Records the batch and posts each of its payments, within the caller's transaction
     */
    public void completeBatch()
    {
        // The header total sums each payment's current amount: payments of 100 and 50.25 give
        // 150.25, and an empty batch records a zero total and zero items.
        BigDecimal total = BigDecimal.ZERO;
        for (ProcessPayment payment : payments)
        {
            total = total.add(payment.getCurrentPayment());
        }
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_INSERT_BATCH);
        ms.setDate("dat", new Date());
        ms.setInt("operator", SystemInfo.getOperator() == null ? null : new Integer(SystemInfo.getOperator().getCod()));
        ms.setBigDecimal("total", total);
        ms.setInt("items", payments.size());
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            rs.next();
            // Kept in the field before posting, so getBatchNumber reports it afterwards and each
            // payment's ledger row carries it.
            batchNumber = rs.getInt(1);
        }
        catch (SQLException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Helper.killResultSet(rs);
        }
        try
        {
            for (ProcessPayment payment : payments)
            {
                payment.post(new Integer(batchNumber));
            }
        }
        catch (JDataUserException e)
        {
            // A user-level error from any payment is rethrown unchecked; payments already posted
            // stay within the caller's transaction.
            throw new WrappedException(e);
        }
    }
}
