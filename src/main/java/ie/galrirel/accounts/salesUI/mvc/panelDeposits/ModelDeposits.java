/*
 * Holds the deposits a customer has, with a tick for each, and exposes them to a JTable through an
 * inner table model. Ticking a row, through the table or through setUsed, updates the tick,
 * refreshes that row, sets the payment's current deposit to the ticked total and notifies
 * observers with SELECTION_CHANGED. Amounts are shown and totalled as the negated outstanding
 * balance of each deposit.
 */
package ie.galrirel.accounts.salesUI.mvc.panelDeposits;

import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.sales.Sledger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The deposits a customer holds, and which of them are used for the payment. A change of the
 * selection sets the payment's current deposit and tells the observers (event 1).
 */
public class ModelDeposits extends Observable
{
    public static final Integer SELECTION_CHANGED = new Integer(1);

    private AbstractPayment payment;
    private List<Sledger> deposits;
    /**
     * Parallel to deposits: one flag per deposit, all false at the start.
     */
    private List<Boolean> used = new ArrayList<Boolean>();

    private AbstractTableModel tableModel = new AbstractTableModel()
    {
        private final String[] columns = {"Use", "Date", "Ref", "Description", "Amount"};

        public int getRowCount()
        {
            return deposits.size();
        }

        public int getColumnCount()
        {
            return columns.length;
        }

        public String getColumnName(int column)
        {
            return columns[column];
        }

        public Class<?> getColumnClass(int column)
        {
            // Boolean in column 0 lets the table draw and edit a check box; BigDecimal in column 4
            // makes it render the amounts as numbers.
            return column == 0 ? Boolean.class : column == 4 ? BigDecimal.class : Object.class;
        }

        public boolean isCellEditable(int row, int column)
        {
            return column == 0;
        }

        public Object getValueAt(int row, int column)
        {
            Sledger deposit = deposits.get(row);
            switch (column)
            {
                case 0: return used.get(row);
                case 1: return deposit.getDat();
                case 2: return deposit.getRef();
                case 3: return deposit.getDescription();
                // An outstanding balance of -50.00 shows as 50.00.
                default: return deposit.getOs().negate();
            }
        }

        public void setValueAt(Object value, int row, int column)
        {
            // Only column 0 is editable, so every call here is a tick change; a null value counts
            // as unticked.
            setUsed(row, Boolean.TRUE.equals(value));
        }
    };

    public ModelDeposits(AbstractPayment payment)
    {
        this.payment = payment;
        deposits = ProcessDeposit.listDepositsHeld(payment.getCustomer());
        for (int i = 0; i < deposits.size(); i++)
        {
            used.add(Boolean.FALSE);
        }
    }

    public TableModel getTableModel()
    {
        return tableModel;
    }

    public List<Sledger> getDeposits()
    {
        return deposits;
    }

    public void setUsed(int row, boolean flag)
    {
        used.set(row, Boolean.valueOf(flag));
        tableModel.fireTableRowsUpdated(row, row);
        // The payment gets the new total before observers are told, so an observer that reads the
        // payment sees it already updated.
        payment.setCurrentDeposit(getSelectedTotal());
        // Without setChanged, notifyObservers would send nothing.
        setChanged();
        notifyObservers(SELECTION_CHANGED);
    }

    public BigDecimal getSelectedTotal()
    {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < deposits.size(); i++)
        {
            if (used.get(i).booleanValue())
            {
                // Subtracting the outstanding balance matches the negated column: with balances of
                // -50 and -20 and only the first ticked, the total is 50.
                total = total.subtract(deposits.get(i).getOs());
            }
        }
        return total;
    }

    public BigDecimal getTotal()
    {
        BigDecimal total = BigDecimal.ZERO;
        for (Sledger deposit : deposits)
        {
            total = total.subtract(deposit.getOs());
        }
        return total;
    }
}
