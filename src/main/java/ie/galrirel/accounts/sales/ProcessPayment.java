/*
 * Posts one customer receipt to the sales ledger and records how it is allocated against that
 * customer's items. The caller fills in customer, amount, date, reference and method through the
 * setters and supplies an allocation table, either blank or built from ledger items with
 * buildAllocationTM; setTransactionTM keeps the AccountTableManager bound to that same table. post
 * then saves the payment row and, when any row has an allocation, writes an allocation header, its
 * paying and paid lines, and each allocated item's new outstanding amount. No transaction is
 * opened here, so the caller owns commit and rollback.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * A customer payment: the receipt posted to the sales ledger and its allocation to the ledger
 * items it pays.
 */
public class ProcessPayment
{
    /**
     * Statement keys registered once, when the class loads, in the static block below; post looks
     * each one up by name.
     */
    private static final String MS_INSERT_PERIOD = "ProcessPayment.INSERT_PERIOD";
    private static final String MS_INSERT_ER = "ProcessPayment.INSERT_ER";
    private static final String MS_INSERT_EE = "ProcessPayment.INSERT_EE";

    static
    {
        // Each insert returns its generated key, which insertReturning reads from the first column
        // of the single result row; the allocation number from this header links every er and ee
        // line.
        MappedStatement.registerMS(MS_INSERT_PERIOD, "insert into sallocper (period, operator, dat, cust, acdepot) "
                + "values (:period, :operator, :dat, :cust, :acdepot) returning allocation");
        MappedStatement.registerMS(MS_INSERT_ER, "insert into sallocer (allocation, er, amount) values (:allocation, :er, :amount) returning id");
        // Paid-side (ee) lines are always written with a discount of zero.
        MappedStatement.registerMS(MS_INSERT_EE, "insert into sallocee (allocation, ee, amount, discount) values (:allocation, :ee, :amount, 0) returning id");
    }

    private Customer currentCustomer;
    private Depot currentDepot;
    private String cashAccount;
    private boolean useBankAccount = false;
    private BigDecimal currentPayment = BigDecimal.ZERO;
    private Date currentPaymentDate = new Date();
    private String currentReference;
    private String paymentMethod;
    private DCSTableModel transactionTM;
    private AccountTableManager accountTableManager;
    private Sledger sledger;

    /**
     * Starts with an empty allocation table
     */
    public void initBlankTM()
    {
        setTransactionTM(AccountTableManager.newAllocationTM());
    }

    /**
     * Allocation table of the given ledger items, nothing allocated yet
     */
    public DCSTableModel buildAllocationTM(List ledgers)
    {
        // Each row holds date, ref, description, amount, outstanding, allocated (zero) and balance
        // (starting at outstanding), with the Sledger in shadow column 0, where post reads it
        // back; every list element must be a Sledger or the cast fails.
        DCSTableModel model = AccountTableManager.newAllocationTM();
        for (Object o : ledgers)
        {
            Sledger ledger = (Sledger) o;
            model.addDataRow(new Object[] {ledger.getDat(), ledger.getRef(), ledger.getDescription(), ledger.getAmount(),
                    ledger.getOs(), BigDecimal.ZERO, ledger.getOs()}, new Object[] {ledger});
        }
        return model;
    }

    public void setTransactionTM(DCSTableModel model)
    {
        transactionTM = model;
        // The manager is created for the first table and only retargeted afterwards, so the totals
        // post reads come from whichever table was set last.
        if (accountTableManager == null)
        {
            accountTableManager = new AccountTableManager(model);
        }
        else
        {
            accountTableManager.setMasterTM(model);
        }
    }

    public DCSTableModel getTransactionTM()
    {
        return transactionTM;
    }

    public AccountTableManager getAccountTableManager()
    {
        return accountTableManager;
    }

    /**
     * Posts the payment: a payment row in the ledger (type 12, a credit for the amount paid,
     * outstanding for what is left unallocated), the allocation with the payment and any credits
     * used as the paying side and the debits as the paid side, and the outstanding amounts of
     * the allocated items brought down. Runs within the caller's transaction.
     */
    public Sledger post(Integer batch) throws JDataUserException
    {
        // A cleared payment date falls back to now, and the ledger period is the one containing
        // that date.
        Date date = currentPaymentDate == null ? new Date() : currentPaymentDate;
        Date period = Sledger.getPeriodForDate(date).getDate();
        BigDecimal allocatedTotal = accountTableManager.getTotalAllocated();

        sledger = new Sledger();
        sledger.setDepot(currentCustomer.getDepot());
        sledger.setCod(currentCustomer.getCod());
        // Location is the chosen depot, or the customer's own depot when none is set.
        sledger.setLocation(currentDepot == null ? currentCustomer.getDepot() : currentDepot.getCod());
        sledger.setTyp((short) 12);
        sledger.setDat(date);
        sledger.setPeriod(period);
        sledger.setRef(currentReference);
        sledger.setDescription(paymentMethod == null ? "Payment" : "Payment " + paymentMethod);
        // The payment is stored as a credit: a payment of 100 with 60 allocated gives amount -100,
        // goods -100 and outstanding -40.
        sledger.setAmount(currentPayment.negate());
        sledger.setOs(currentPayment.subtract(allocatedTotal).negate());
        sledger.setVat(BigDecimal.ZERO);
        sledger.setGoods(currentPayment.negate());
        // The cash nominal is set only when the bank account option is on; otherwise it is left
        // unset here.
        if (useBankAccount)
        {
            sledger.setCashNominal(cashAccount);
        }
        sledger.setPaymentMethod(paymentMethod);
        sledger.setBatch(batch);
        if (SystemInfo.getOperator() != null)
        {
            sledger.setOperator(new Integer(SystemInfo.getOperator().getCod()));
        }
        // The row is saved first, and its serial is then used as the paying side of the
        // allocation.
        sledger.save();

        // A payment with nothing allocated on any row stops here, leaving its whole amount
        // outstanding and writing no allocation records.
        boolean anyAllocated = false;
        for (int row = 0; row < transactionTM.getRowCount(); row++)
        {
            anyAllocated |= accountTableManager.getAllocated(row).signum() != 0;
        }
        if (!anyAllocated)
        {
            return sledger;
        }

        MappedStatement ms = MappedStatement.getRegisteredMS(MS_INSERT_PERIOD);
        ms.setDate("period", period);
        ms.setInt("operator", sledger.getOperator());
        ms.setDate("dat", date);
        ms.setString("cust", currentCustomer.getCod());
        ms.setShort("acdepot", currentCustomer.getDepot());
        int allocation = insertReturning(ms);

        ms = MappedStatement.getRegisteredMS(MS_INSERT_ER);
        ms.setInt("allocation", allocation);
        ms.setInt("er", sledger.getSer());
        // The payment itself is the first paying line, for the total allocated across the whole
        // table.
        ms.setBigDecimal("amount", allocatedTotal);
        insertReturning(ms);

        accountTableManager.updateMasterTM();
        for (int row = 0; row < transactionTM.getRowCount(); row++)
        {
            BigDecimal allocated = accountTableManager.getAllocated(row);
            if (allocated.signum() == 0)
            {
                continue;
            }
            Sledger ledger = (Sledger) transactionTM.getShadowValueAt(row, 0);
            // Debit items are the paid side and go to sallocee; credit items used in the payment
            // join it as extra paying lines in sallocer.
            ms = MappedStatement.getRegisteredMS(ledger.isDebit() ? MS_INSERT_EE : MS_INSERT_ER);
            ms.setInt("allocation", allocation);
            ms.setInt(ledger.isDebit() ? "ee" : "er", ledger.getSer());
            ms.setBigDecimal("amount", allocated);
            insertReturning(ms);
            // The row's balance column becomes the item's new outstanding amount, saved straight
            // away.
            ledger.setOs((BigDecimal) transactionTM.getValueAt(row, AccountTableManager.BALANCE_COLUMN));
            ledger.save();
        }
        return sledger;
    }

    private static int insertReturning(MappedStatement ms)
    {
        // One row is expected; if none comes back, getInt fails and that SQLException is rethrown
        // as a WrappedException, and the result set is released in every case.
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            rs.next();
            return rs.getInt(1);
        }
        catch (SQLException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Helper.killResultSet(rs);
        }
    }

    /**
     * The payment's ledger row, once posted
     */
    public Sledger getSledger()
    {
        return sledger;
    }

    public Customer getCurrentCustomer()
    {
        return currentCustomer;
    }

    public void setCurrentCustomer(Customer currentCustomer)
    {
        this.currentCustomer = currentCustomer;
    }

    public void setCurrentDepot(Depot currentDepot)
    {
        this.currentDepot = currentDepot;
    }

    public void setCashAccount(String cashAccount)
    {
        this.cashAccount = cashAccount;
    }

    public void setUseBankAccount(boolean useBankAccount)
    {
        this.useBankAccount = useBankAccount;
    }

    public BigDecimal getCurrentPayment()
    {
        return currentPayment;
    }

    public void setCurrentPayment(BigDecimal currentPayment)
    {
        this.currentPayment = currentPayment;
    }

    public void setCurrentPaymentDate(Date currentPaymentDate)
    {
        this.currentPaymentDate = currentPaymentDate;
    }

    public void setCurrentReference(String currentReference)
    {
        this.currentReference = currentReference;
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }
}
