/*
 * Shows one customer in an internal frame: a read-only summary of name, address, contact details,
 * terms and deposits held, a table of the customer's contacts, and a PanelAgedDebt for the
 * operating date. Everything is read once while the frame is built, so the figures are those from
 * when it was opened. Frames are obtained through newIFrame, which can return a view already open
 * for the same customer instead of building another.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.salesUI.mvc.panelAgedDebt.PanelAgedDebt;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * A customer at a glance: account, address, terms, contacts, aged debt and deposits held.
 */
public class ifrmCustomerView extends DCSInternalFrame
{
    private Customer customer;

    private ifrmCustomerView(Customer customer)
    {
        super("Customer " + customer.getDepot() + "/" + customer.getCod());
        this.customer = customer;
        initComponents();
        setPreferredSize(620, 420);
        setSize(620, 420);
    }

    /**
     * The view of the customer; with reuse, the one already open for that customer when there is
     * one
     */
    public static ifrmCustomerView newIFrame(boolean reuse, Customer customer)
    {
        if (reuse)
        {
            // The key is built the same way as in getStringKey, so the two must change together or
            // an open view will not be found.
            DCSInternalFrame open = reuseFrame("CustomerView " + customer.getDepot() + "/" + customer.getCod());
            // A frame found under the key that is not a customer view is ignored, and a new view
            // is built.
            if (open instanceof ifrmCustomerView)
            {
                return (ifrmCustomerView) open;
            }
        }
        return new ifrmCustomerView(customer);
    }

    public String getStringKey()
    {
        return "CustomerView " + customer.getDepot() + "/" + customer.getCod();
    }

    private void initComponents()
    {
        txtDetails = new JTextArea(8, 50);
        txtDetails.setEditable(false);
        StringBuilder text = new StringBuilder();
        text.append(customer.getNam()).append('\n').append(customer.getAddress()).append('\n');
        // A missing phone or email shows as empty text rather than the word null.
        text.append("Phone: ").append(nz(customer.getPhone())).append("   Email: ").append(nz(customer.getAccountsEmail())).append('\n');
        text.append("Account type: ").append(customer.isCashCustomer() ? "Cash" : "Account");
        text.append("   Credit days: ").append(customer.getCreditDays());
        text.append("   Credit limit: ").append(customer.getCreditLimit()).append('\n');
        // The deposits total comes from ProcessDeposit for this customer and is read only at build
        // time.
        text.append("Deposits held: ").append(ProcessDeposit.getTotalDepositsHeld(customer));
        txtDetails.setText(text.toString());

        DefaultTableModel contacts = new DefaultTableModel(new Object[] {"Contact", "Type", "Phone", "Email"}, 0);
        List<CustomerContact> list = customer.getContacts();
        for (CustomerContact contact : list)
        {
            contacts.addRow(new Object[] {contact.getNam(), contact.getTyp(), contact.getPhone(), contact.getEmail()});
        }
        tblContacts = new JTable(contacts);
        // Disabled, so the contacts can be read but not edited or selected.
        tblContacts.setEnabled(false);

        panelAgedDebt = new PanelAgedDebt();
        // The aging query runs here, once; a reused frame keeps these values.
        panelAgedDebt.setModel(customer);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(txtDetails, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblContacts), BorderLayout.CENTER);
        getContentPane().add(panelAgedDebt, BorderLayout.SOUTH);
        pack();
    }

    private static String nz(String s)
    {
        return s == null ? "" : s;
    }

    public PanelAgedDebt getPanelAgedDebt()
    {
        return panelAgedDebt;
    }

    private JTextArea txtDetails;
    private JTable tblContacts;
    private PanelAgedDebt panelAgedDebt;
}
