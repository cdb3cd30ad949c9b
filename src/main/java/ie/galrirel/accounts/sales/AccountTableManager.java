package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the allocation table of a payment: one row a ledger item (shadow: the Sledger), the
 * amount outstanding, the amount the payment allocates to it and what remains.
 */
public class AccountTableManager
{
    /**
     * These indexes must match the order of the columns array in newAllocationTM: Date 0, OS 4,
     * Allocated 5, Balance 6.
     */
    public static final int DATE_COLUMN = 0;
    public static final int OS_COLUMN = 4;
    public static final int ALLOCATED_COLUMN = 5;
    public static final int BALANCE_COLUMN = 6;

    private DCSTableModel masterTM;
    private List<Integer> touchList = new ArrayList<Integer>();
    private List<Integer> ledgerList = new ArrayList<Integer>();

    public AccountTableManager(DCSTableModel masterTM)
    {
        this.masterTM = masterTM;
    }

    /**
     * An empty allocation table
     */
    public static DCSTableModel newAllocationTM()
    {
        String[] columns = {"Date", "Ref", "Description", "Amount", "OS", "Allocated", "Balance"};
        Class[] types = {Date.class, String.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class};
        // Each row keeps its Sledger as shadow column 0, which getTotalAllocated reads back, so
        // every row needs one.
        DCSTableModel model = new DCSTableModel(columns, types, new String[] {"Sledger"}, new Class[] {Sledger.class});
        model.setColumnEditable(ALLOCATED_COLUMN);
        return model;
    }

    public DCSTableModel getMasterTM()
    {
        return masterTM;
    }

    public void setMasterTM(DCSTableModel masterTM)
    {
        this.masterTM = masterTM;
        // Both lists hold row numbers of the old model, so they are emptied along with it.
        touchList.clear();
        ledgerList.clear();
    }

    /**
     * Marks a row whose allocation was changed
     */
    public void addToTouchList(int row)
    {
        if (!touchList.contains(row))
        {
            touchList.add(row);
        }
    }

    /**
     * Marks a row to be posted to the ledger
     */
    public void addToLedgerTM(int row)
    {
        if (!ledgerList.contains(row))
        {
            ledgerList.add(row);
        }
    }

    public List<Integer> getTouchList()
    {
        return touchList;
    }

    /**
     * Works out the balance left on each row: outstanding less allocated, the allocation taken
     * against the sign of the outstanding amount (a credit's allocation brings its negative
     * outstanding amount back to zero).
     */
    public void updateMasterTM()
    {
        for (int row = 0; row < masterTM.getRowCount(); row++)
        {
            BigDecimal os = (BigDecimal) masterTM.getValueAt(row, OS_COLUMN);
            BigDecimal allocated = getAllocated(row);
            // OS must be non-null. OS 100 with 30 allocated gives 70, and OS -50 with 20 allocated
            // gives -30. OS 0 takes the positive branch, so 30 allocated gives -30.
            masterTM.setValueAt(os.subtract(os.signum() < 0 ? allocated.negate() : allocated), row, BALANCE_COLUMN);
        }
    }

    public BigDecimal getAllocated(int row)
    {
        Object value = masterTM.getValueAt(row, ALLOCATED_COLUMN);
        // Parsed from its text, so any value that prints as a number works. Null counts as zero,
        // and other text throws NumberFormatException.
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    /**
     * Allocations to debits less allocations to credits: what the payment itself covers
     */
    public BigDecimal getTotalAllocated()
    {
        BigDecimal total = BigDecimal.ZERO;
        for (int row = 0; row < masterTM.getRowCount(); row++)
        {
            Sledger ledger = (Sledger) masterTM.getShadowValueAt(row, 0);
            // 100 allocated to a debit and 30 to a credit total 70.
            total = ledger.isDebit() ? total.add(getAllocated(row)) : total.subtract(getAllocated(row));
        }
        return total;
    }
}
