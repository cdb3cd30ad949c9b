/*
 * Shows the deposits of the customer picked in a combo box and lets the user take a new deposit
 * for that customer. Whenever the selection changes, and after the take-deposit dialog closes,
 * showDeposits discards the deposits panel and builds a fresh one from a new ProcessDeposit for
 * the selected customer. The panel therefore shows the deposits of whichever customer is selected
 * at that moment.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.ModelDeposits;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.PanelDeposits;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Customer deposits: the deposits a customer holds, and taking a new one.
 */
public class IfrmCustomerDeposits extends DCSInternalFrame
{
    private PanelDeposits panelDeposits;

    public IfrmCustomerDeposits()
    {
        super("Customer Deposits");
        initComponents();
        // showDeposits is called right after the model is set, so the deposits of the first
        // selected customer appear when the frame opens.
        cboCustomer.setModel(new DefaultComboBoxModel(new Vector<Customer>(Customer.listAllCustomers())));
        showDeposits();
        setPreferredSize(520, 300);
        setSize(520, 300);
    }

    public String getStringKey()
    {
        return "CustomerDeposits";
    }

    private void initComponents()
    {
        cboCustomer = new JComboBox();
        JButton btnTake = new JButton("Take Deposit...");
        cboCustomer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                showDeposits();
            }
        });
        btnTake.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // With no customer selected, as when the customer list is empty, the button does
                // nothing.
                if (getCustomer() == null)
                    return;
                dlgCustomerDeposit dlg = new dlgCustomerDeposit(new ProcessDeposit(getCustomer()));
                dlg.showMe(false);
                dlg.dispose();
                // The panel is rebuilt once the dialog closes, whether or not a deposit was taken,
                // so a new deposit appears in the list.
                showDeposits();
            }
        });
        JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTop.add(new JLabel("Customer"));
        pnlTop.add(cboCustomer);
        pnlTop.add(btnTake);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlTop, BorderLayout.NORTH);
    }

    public Customer getCustomer()
    {
        return (Customer) cboCustomer.getSelectedItem();
    }

    public void setCustomer(Customer customer)
    {
        cboCustomer.setSelectedItem(customer);
    }

    /**
     * Lists the deposits the chosen customer holds
     */
    public void showDeposits()
    {
        // The old panel is removed first so only one panel occupies the CENTER slot; with no
        // customer selected the frame is left with just the top row.
        if (panelDeposits != null)
        {
            getContentPane().remove(panelDeposits);
            panelDeposits = null;
        }
        if (getCustomer() != null)
        {
            panelDeposits = new PanelDeposits(new ModelDeposits(new ProcessDeposit(getCustomer())));
            getContentPane().add(panelDeposits, BorderLayout.CENTER);
        }
        // revalidate and repaint are needed because components are added or removed after the
        // frame has been laid out.
        revalidate();
        repaint();
    }

    public PanelDeposits getPanelDeposits()
    {
        return panelDeposits;
    }

    private JComboBox cboCustomer;
}
