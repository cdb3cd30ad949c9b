/*
 * Lets the user pick a customer and a from and to period, then preview, print or save as PDF a
 * balance-forward statement built by rptStatementBalForward. Each button calls getReport, which
 * checks the period order and builds a new report from the current selections. A RuntimeException
 * from getReport or from the output step is reported in a message instead of escaping the
 * listener. Both period lists hold the periods that Period.getUniquePeriods returns for "sledger",
 * in descending order.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.rptStatementBalForward;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.Period;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Customer statement with the balance brought forward, for a period or a range of periods:
 * preview, print or save as PDF.
 */
public class IfrmCustomerStatement extends DCSInternalFrame
{
    public IfrmCustomerStatement()
    {
        super("Customer Statement");
        initComponents();
        cboCustomer.setModel(new DefaultComboBoxModel(new Vector<Customer>(Customer.listAllCustomers())));
        Vector periods = new Vector(Period.getUniquePeriods("sledger", null, Period.DESCENDING));
        cboFromPeriod.setModel(new DefaultComboBoxModel(periods));
        // The to-period model gets its own copy of the vector, so the two combo boxes do not share
        // one list.
        cboToPeriod.setModel(new DefaultComboBoxModel(new Vector(periods)));
    }

    public String getStringKey()
    {
        return "CustomerStatement";
    }

    private void initComponents()
    {
        cboCustomer = new JComboBox();
        cboFromPeriod = new JComboBox();
        cboToPeriod = new JComboBox();
        chkExcludeZero = new JCheckBox("Leave out zero amounts");
        JButton btnPreview = new JButton("Preview");
        JButton btnPrint = new JButton("Print");
        JButton btnPdf = new JButton("Save PDF...");

        btnPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // A from period after the to period makes getReport throw an ApplicationException,
                // which is reported here like any other failure.
                try
                {
                    getReport().previewPDF();
                }
                catch (RuntimeException e)
                {
                    Helper.errorMessageLogged(IfrmCustomerStatement.this, e, "Statement");
                }
            }
        });
        btnPrint.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                try
                {
                    // Printing uses the PrinterJob that PrinterJob.getPrinterJob returns at the
                    // moment the button is pressed.
                    getReport().print(java.awt.print.PrinterJob.getPrinterJob());
                }
                catch (RuntimeException e)
                {
                    Helper.errorMessageLogged(IfrmCustomerStatement.this, e, "Statement");
                }
            }
        });
        btnPdf.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
                // The suggested file name uses the trimmed customer code, so code "C100 " gives
                // Statement-C100.pdf in the chooser's current directory.
                chooser.setSelectedFile(new java.io.File("Statement-" + getCustomer().getCod().trim() + ".pdf"));
                // Nothing is built or saved if the user cancels the chooser.
                if (chooser.showSaveDialog(IfrmCustomerStatement.this) == javax.swing.JFileChooser.APPROVE_OPTION)
                {
                    try
                    {
                        getReport().savePDF(chooser.getSelectedFile().getPath());
                    }
                    catch (RuntimeException e)
                    {
                        Helper.errorMessageLogged(IfrmCustomerStatement.this, e, "Statement");
                    }
                }
            }
        });

        JPanel pnlCriteria = new JPanel(new GridBagLayout());
        addRow(pnlCriteria, 0, "Customer", cboCustomer);
        addRow(pnlCriteria, 1, "From period", cboFromPeriod);
        addRow(pnlCriteria, 2, "To period", cboToPeriod);
        // The checkbox row has an empty label so the checkbox lines up under the other fields.
        addRow(pnlCriteria, 3, "", chkExcludeZero);
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnPreview);
        pnlButtons.add(btnPrint);
        pnlButtons.add(btnPdf);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(pnlCriteria, java.awt.BorderLayout.CENTER);
        getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);
        pack();
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given grid row, both aligned
     * left with a 5-pixel inset above and on each side and none below.
     */
    private void addRow(JPanel panel, int row, String label, javax.swing.JComponent field)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        panel.add(new JLabel(label), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        panel.add(field, gridBagConstraints);
    }

    public Customer getCustomer()
    {
        return (Customer) cboCustomer.getSelectedItem();
    }

    /**
     * The statement of the chosen customer and periods
     */
    public rptStatementBalForward getReport()
    {
        Period from = (Period) cboFromPeriod.getSelectedItem();
        Period to = (Period) cboToPeriod.getSelectedItem();
        // A result above zero means the From period comes after the To period; equal periods are
        // allowed and give a one-period statement.
        if (from.compareTo(to) > 0)
        {
            throw new ie.galrirel.common.ApplicationException("Please ensure the from period is before the to period!");
        }
        // The fourth argument is always false here, and the last one carries the zero-amounts
        // checkbox.
        return new rptStatementBalForward(from, to, getCustomer(), false, chkExcludeZero.isSelected());
    }

    private JComboBox cboCustomer;
    private JComboBox cboFromPeriod;
    private JComboBox cboToPeriod;
    private JCheckBox chkExcludeZero;
}
