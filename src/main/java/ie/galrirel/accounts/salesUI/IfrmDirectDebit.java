/*
 * Runs a direct debit collection in three steps that must happen in order. Load builds the items
 * and payments tables through a ProcessDirectDebit, Create Bank File processes them into a bank
 * file, and Print / Email Advices sends the advices. The process field and the processed and adHoc
 * flags carry state between the steps, and each load replaces the process, so the bank file and
 * the advices come from the latest load. The buttons are enabled step by step to match, and each
 * listener reports failures in a message box rather than letting them escape.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.directdebit.ProcessDirectDebit;
import ie.galrirel.accounts.sales.directdebit.ProcessDirectDebitInterface;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The direct debit run: load the ledger items due up to a cut-off date (or the ad hoc direct
 * debit invoices), leave some out, collect the rest into the SEPA bank file and send the
 * advices.
 */
public class IfrmDirectDebit extends DCSInternalFrame
{
    /**
     * Replaced by a new instance on every load, so nothing from an earlier load or run carries
     * over.
     */
    private ProcessDirectDebitInterface process = new ProcessDirectDebit();
    /**
     * SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over into a
     * later date instead of failing to parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * True only between a successful createBankFile and the next load; until then sendAdvices
     * sends nothing.
     */
    private boolean processed = false;
    /**
     * Records the ad hoc choice at load time, so ticking the checkbox after Load does not change
     * how createBankFile and sendAdvices treat the loaded items.
     */
    private boolean adHoc = false;

    public IfrmDirectDebit()
    {
        super("Direct Debit Run");
        initComponents();
        // Both dates start at the system's operating date, written as dd/MM/yyyy.
        txtCutoff.setText(dateFormat.format(SystemInfo.getOperatingDate()));
        txtCollectionDate.setText(dateFormat.format(SystemInfo.getOperatingDate()));
        setPreferredSize(900, 600);
        setSize(900, 600);
    }

    public String getStringKey()
    {
        return "DirectDebitRun";
    }

    private void initComponents()
    {
        txtCutoff = new JTextField(10);
        txtCollectionDate = new JTextField(10);
        txtBankAccount = new JTextField(10);
        chkExcludeUnallocated = new JCheckBox("Exclude customers with unallocated credits", true);
        chkAdHoc = new JCheckBox("Ad hoc (direct debit invoices)");
        btnLoad = new JButton("Load");
        btnProcess = new JButton("Create Bank File");
        btnAdvices = new JButton("Print / Email Advices");
        tblItems = new JTable();
        tblPayments = new JTable();
        lblStatus = new JLabel(" ");

        JPanel pnlCriteria = new JPanel(new GridBagLayout());
        addField(pnlCriteria, 0, "Cut-off date", txtCutoff);
        addField(pnlCriteria, 1, "Collection date", txtCollectionDate);
        addField(pnlCriteria, 2, "Bank account", txtBankAccount);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pnlCriteria.add(chkExcludeUnallocated, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pnlCriteria.add(chkAdHoc, gridBagConstraints);

        btnLoad.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                try
                {
                    loadItems();
                }
                catch (RuntimeException e)
                {
                    Helper.errorMessageLogged(IfrmDirectDebit.this, e, "Direct Debit");
                }
            }
        });
        btnProcess.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                try
                {
                    createBankFile();
                    // The message is shown only when createBankFile returns without throwing.
                    Helper.msgBoxI(IfrmDirectDebit.this, "The bank file was written:\n" + process.getBankFileName(), "Direct Debit");
                }
                catch (RuntimeException e)
                {
                    Helper.errorMessageLogged(IfrmDirectDebit.this, e, "Direct Debit");
                }
            }
        });
        btnAdvices.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                try
                {
                    // false means an email recipient is invalid; true also covers the case where
                    // no bank file has been made yet.
                    if (!sendAdvices())
                    {
                        Helper.msgBoxE(IfrmDirectDebit.this, "An email recipient is not valid; correct it in the payments list.", "Direct Debit");
                    }
                }
                catch (RuntimeException e)
                {
                    Helper.errorMessageLogged(IfrmDirectDebit.this, e, "Direct Debit");
                }
            }
        });
        // Only Load is available at first; loadItems enables Create Bank File and createBankFile
        // enables the advices.
        btnProcess.setEnabled(false);
        btnAdvices.setEnabled(false);

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(lblStatus);
        pnlButtons.add(btnLoad);
        pnlButtons.add(btnProcess);
        pnlButtons.add(btnAdvices);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tblItems), new JScrollPane(tblPayments));
        // The items table takes 65% of any extra height and the payments table takes the rest.
        split.setResizeWeight(0.65);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlCriteria, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pack();
    }

    private void addField(JPanel panel, int row, String label, JTextField field)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        panel.add(new JLabel(label), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 10);
        panel.add(field, gridBagConstraints);
    }

    public ProcessDirectDebitInterface getProcess()
    {
        return process;
    }

    public JTextField getCutoffField()
    {
        return txtCutoff;
    }

    public JTextField getBankAccountField()
    {
        return txtBankAccount;
    }

    public JTable getItemsTable()
    {
        return tblItems;
    }

    /**
     * Loads the items due: with the cut-off date and the customers' credit days, or the ad hoc
     * direct debit invoices not yet collected
     */
    public void loadItems()
    {
        // In ad hoc mode the cut-off field is not parsed, so a bad date there causes no error;
        // otherwise a bad date throws here, before the old process is replaced.
        Date cutoff = chkAdHoc.isSelected() ? null : parse(txtCutoff);
        process = new ProcessDirectDebit();
        adHoc = chkAdHoc.isSelected();
        // The bank account is passed to the new process only when something is typed in the field.
        if (!txtBankAccount.getText().trim().isEmpty())
        {
            process.setBankAccount(txtBankAccount.getText().trim());
        }
        process.setExcludeUnallocated(chkExcludeUnallocated.isSelected());
        if (adHoc)
        {
            tblItems.setModel(process.buildSortedAdHocInvoiceTM());
        }
        else
        {
            tblItems.setModel(process.buildSortedInvoiceTM(cutoff, null));
        }
        // Only changes reported against the last column of the items model make the process
        // rebuild its payments model; row inserts and whole-table changes carry column ALL_COLUMNS
        // (-1) and do not.
        process.getInvoiceTM().addTableModelListener(new javax.swing.event.TableModelListener()
        {
            public void tableChanged(javax.swing.event.TableModelEvent e)
            {
                if (e.getColumn() == process.getInvoiceTM().getColumnCount() - 1)
                {
                    process.refreshPaymentTM();
                }
            }
        });
        // The payments table shows the payments model of this load's process.
        tblPayments.setModel(process.getPaymentsTM());
        processed = false;
        // Create Bank File is enabled only when hasEFT returns true, and the advices stay off
        // until a bank file is made.
        btnProcess.setEnabled(process.hasEFT());
        btnAdvices.setEnabled(false);
        // For example, 12 item rows over 5 payment rows show "12 items, 5 customers".
        lblStatus.setText(process.getInvoiceTM().getRowCount() + " items, " + process.getPaymentsTM().getRowCount() + " customers");
    }

    /**
     * Collects the items not left out into the bank file
     */
    public void createBankFile()
    {
        // The collection date is parsed first, so a bad date throws before any processing and
        // processed stays false.
        process.setBankFilePaymentDate(parse(txtCollectionDate));
        // Follows the mode recorded at load time, not the current state of the checkbox.
        if (adHoc)
        {
            process.processAdHocDirectDebit();
        }
        else
        {
            process.processDirectDebit();
        }
        // These lines run only when processing did not throw; disabling Create Bank File means one
        // load produces one bank file.
        processed = true;
        btnProcess.setEnabled(false);
        btnAdvices.setEnabled(true);
        lblStatus.setText("Bank file " + process.getBankFileName());
    }

    /**
     * Prints the advices of customers without an email address and emails the others; false when
     * an email recipient is not valid
     */
    public boolean sendAdvices()
    {
        // Before a bank file has been made the method returns true without sending, so the button
        // listener shows no error.
        if (!processed)
        {
            return true;
        }
        // The check runs before any advice is printed or emailed, so a single invalid address
        // stops the whole batch.
        if (!process.validateEmail())
        {
            return false;
        }
        process.printAndEmail(adHoc);
        lblStatus.setText("Advices sent");
        return true;
    }

    /**
     * Trims the text and turns a ParseException into an ApplicationException that names the
     * expected format and quotes the text as entered.
     */
    private Date parse(JTextField field)
    {
        try
        {
            return dateFormat.parse(field.getText().trim());
        }
        catch (ParseException e)
        {
            throw new ie.galrirel.common.ApplicationException("Please enter the date as dd/mm/yyyy: " + field.getText());
        }
    }

    private JTextField txtCutoff;
    private JTextField txtCollectionDate;
    private JTextField txtBankAccount;
    private JCheckBox chkExcludeUnallocated;
    private JCheckBox chkAdHoc;
    private JButton btnLoad;
    private JButton btnProcess;
    private JButton btnAdvices;
    private JTable tblItems;
    private JTable tblPayments;
    private JLabel lblStatus;
}
