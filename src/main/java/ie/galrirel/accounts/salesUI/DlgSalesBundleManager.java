/*
 * Lets the user view and edit the bundle items of one sale line in a three-column table of code,
 * description and quantity. The constructor builds the table first, because initComponents creates
 * the model, and then adds one row for each bundle item already on the sale line before wiring the
 * OK and Cancel actions. On OK, handleOK turns the rows into Item objects and hands the list to
 * the sale line unless the dialog is read-only. Callers read okClicked afterwards to learn how the
 * dialog was closed.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.SaleLine;
import ie.torletec.interfaces.BundleItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The items that go out with a sale line (its bundle): code, description and quantity of each;
 * OK puts the list on the sale line.
 */
public class DlgSalesBundleManager extends DCSDialog
{
    private SaleLine saleLine;
    private boolean readOnly;
    /**
     * Set only by handleOK, so it stays false when the dialog is closed with Cancel.
     */
    private boolean okClicked = false;
    private Action[] actions;
    private DefaultTableModel model;

    public DlgSalesBundleManager(SaleLine saleLine, boolean readOnly)
    {
        super();
        this.saleLine = saleLine;
        this.readOnly = readOnly;
        initComponents();
        for (BundleItem item : saleLine.getMyBundleItems())
        {
            model.addRow(new Object[] {item.getPlu(), item.getDescription(), item.getQty()});
        }
        init();
    }

    private void init()
    {
        actions = new Action[] {CANCEL_ACTION, OK_ACTION};
        super.setActions(actions);
        super.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Any action other than OK, Cancel included, just hides the dialog and leaves the
                // sale line untouched.
                if (isEventFiredByAction(e, OK_ACTION))
                {
                    handleOK();
                }
                else
                {
                    setVisible(false);
                }
            }
        });
        super.makeCancellable(getButtonForAction(CANCEL_ACTION));
        setTitle("Bundle Items");
        pack();
    }

    private void initComponents()
    {
        model = new DefaultTableModel(new Object[] {"Code", "Description", "Qty"}, 0)
        {
            // Every cell is editable unless the dialog is read-only; the same flag disables Add
            // and Remove below.
            public boolean isCellEditable(int row, int column)
            {
                return !readOnly;
            }
        };
        tblItems = new JTable(model);
        JButton btnAdd = new JButton("Add");
        JButton btnRemove = new JButton("Remove");
        btnAdd.setEnabled(!readOnly);
        btnRemove.setEnabled(!readOnly);
        btnAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // New rows start with an empty code and a quantity of one; handleOK drops a row
                // whose code is still empty.
                model.addRow(new Object[] {"", "", BigDecimal.ONE});
            }
        });
        btnRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // getSelectedRow returns -1 when nothing is selected, so nothing is removed then;
                // with several rows selected only the first is removed.
                int row = tblItems.getSelectedRow();
                if (row >= 0)
                    model.removeRow(row);
            }
        });
        JPanel pnlEdit = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlEdit.add(btnAdd);
        pnlEdit.add(btnRemove);
        JScrollPane scroll = new JScrollPane(tblItems);
        scroll.setPreferredSize(new java.awt.Dimension(420, 180));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(pnlEdit, BorderLayout.SOUTH);
    }

    /**
     * Puts the items listed on the sale line (rows without a code are left out)
     */
    public void handleOK()
    {
        // A cell still being edited holds its typed value in the editor, not in the model;
        // stopping the edit commits it so the loop below reads it.
        if (tblItems.isEditing())
            tblItems.getCellEditor().stopCellEditing();
        List<BundleItem> items = new ArrayList<BundleItem>();
        for (int row = 0; row < model.getRowCount(); row++)
        {
            // A null code counts as empty and codes are trimmed, so a row whose code is blank or
            // only spaces is skipped.
            String plu = model.getValueAt(row, 0) == null ? "" : model.getValueAt(row, 0).toString().trim();
            if (plu.isEmpty())
                continue;
            // A null or blank quantity becomes one, otherwise the trimmed text is parsed, so " 2.5
            // " gives 2.5; text that is not a number makes new BigDecimal throw
            // NumberFormatException before the sale line or okClicked is changed.
            Object qty = model.getValueAt(row, 2);
            items.add(new Item(plu, model.getValueAt(row, 1) == null ? "" : model.getValueAt(row, 1).toString(),
                    qty == null || qty.toString().trim().isEmpty() ? BigDecimal.ONE : new BigDecimal(qty.toString().trim())));
        }
        // In read-only mode the list is built but not stored, yet okClicked is still set.
        if (!readOnly)
            saleLine.setMyBundle(items);
        okClicked = true;
        setVisible(false);
    }

    public void showMe()
    {
        showMe(true);
    }

    public boolean okClicked()
    {
        return okClicked;
    }

    public DefaultTableModel getModel()
    {
        return model;
    }

    /**
     * One item of a bundle
     */
    public static class Item implements BundleItem
    {
        private String plu;
        private String description;
        private BigDecimal qty;

        public Item(String plu, String description, BigDecimal qty)
        {
            this.plu = plu;
            this.description = description;
            this.qty = qty;
        }

        public String getPlu()
        {
            return plu;
        }

        public String getDescription()
        {
            return description;
        }

        public BigDecimal getQty()
        {
            return qty;
        }
    }

    /**
     * Created in initComponents and read by the Remove listener and handleOK.
     */
    private JTable tblItems;
}
