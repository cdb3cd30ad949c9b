/*
 * Edits a ProcessDeposit that is passed in and then posts it. The constructor builds the Swing
 * layout, and init then fills the payment combo and the amount from the deposit and wires the
 * Cancel and OK actions. On OK, handleOK copies every field back into the same deposit and calls
 * takeDeposit. The dialog hides with RET_OK only when that call returns normally; otherwise it
 * stays open. Callers then read getReturnStatus and getDeposit.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.common.DCSDialog;

/**
 * Dialog holding the fields of a customer deposit.
 *
 * @see DCSDialog
 */
public class dlgCustomerDeposit extends DCSDialog {

    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    /**
     * Stays RET_CANCEL unless a post succeeds and doClose(RET_OK) runs, so any other way of hiding
     * the dialog reports cancel.
     */
    private int returnStatus = RET_CANCEL;
    private javax.swing.Action[] actions;

    /**
     * handleOK writes the form values into this object before calling takeDeposit, so a failed
     * post still leaves them set here.
     */
    private ProcessDeposit thisDeposit = null;
    
    private ie.galrirel.beans.beanDatePicker beanDepositDate;
    private javax.swing.JComboBox cboPaymentMethod;
    private javax.swing.JFormattedTextField ftxDepositAmount;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblDate;
    private javax.swing.JLabel lblDeposit;
    private javax.swing.JLabel lblPaymentMethod;
    private javax.swing.JLabel lblReference;
    private javax.swing.JEditorPane paneNote;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JTextField txtReference;
    

    /** Creates new form dlgCustomerDeposit for the deposit of a customer */
    public dlgCustomerDeposit(ProcessDeposit aDeposit) {
        super();
        // The deposit must be stored before init, which reads its current amount and customer; a
        // null deposit fails there with a NullPointerException.
        thisDeposit = aDeposit;
        // Must run before init, because init uses the components created here.
        initComponents();
        init();
    }

    private void init() {
        // handleOK passes the selected index, not the item, to setPaymentMethod, so each entry's
        // position in this model is what the deposit receives.
        cboPaymentMethod.setModel(ProcessDeposit.getPaymentTypeCombo());
        ftxDepositAmount.setValue(thisDeposit.getCurrentDeposit());
        actions = new javax.swing.Action[] { CANCEL_ACTION, OK_ACTION };
        super.setActions(actions);
        super.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (isEventFiredByAction(e, CANCEL_ACTION)) {
                    doClose(RET_CANCEL);
                } else if (isEventFiredByAction(e, OK_ACTION)) {
                    // A false result leaves the dialog visible, so the user can correct the fields
                    // and press OK again.
                    if (handleOK()) {
                        doClose(RET_OK);
                    }
                }
            }
        });
        super.makeCancellable(getButtonForAction(CANCEL_ACTION));
        // Pressing Enter in the dialog fires OK, which goes through handleOK like a click.
        getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
        // The title shows the customer code and name, separated by a space.
        setTitle("Customer Deposit - " + thisDeposit.getCustomer().getCod() + " " + thisDeposit.getCustomer().getNam());
        // Packing comes last, so the size accounts for the combo entries and the amount already
        // set.
        pack();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        panelHeader = new javax.swing.JPanel();
        lblDate = new javax.swing.JLabel();
        beanDepositDate = new ie.galrirel.beans.beanDatePicker();
        lblDeposit = new javax.swing.JLabel();
        // The field shows and parses two decimals; for example, a value of 12.5 is displayed as
        // 12.50.
        ftxDepositAmount = new javax.swing.JFormattedTextField(new java.text.DecimalFormat("0.00"));
        lblPaymentMethod = new javax.swing.JLabel();
        cboPaymentMethod = new javax.swing.JComboBox();
        lblReference = new javax.swing.JLabel();
        txtReference = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        paneNote = new javax.swing.JEditorPane();

        getContentPane().setLayout(new java.awt.BorderLayout());
        panelHeader.setLayout(new java.awt.GridBagLayout());

        lblDate.setText("Date");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(lblDate, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(beanDepositDate, gridBagConstraints);

        lblDeposit.setText("Deposit");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(lblDeposit, gridBagConstraints);
        ftxDepositAmount.setColumns(10);
        ftxDepositAmount.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(ftxDepositAmount, gridBagConstraints);

        lblPaymentMethod.setText("Payment Method");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(lblPaymentMethod, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(cboPaymentMethod, gridBagConstraints);

        lblReference.setText("Reference");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(lblReference, gridBagConstraints);
        txtReference.setColumns(15);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        panelHeader.add(txtReference, gridBagConstraints);
        getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder("Note"));
        // Sets the note area's preferred size, which pack uses when sizing the dialog.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(300, 90));
        jScrollPane1.setViewportView(paneNote);
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }

    /**
     * Copies the form to the deposit and posts it; false (and a message) when it cannot be taken.
     */
    private boolean handleOK() {
        // The value is converted through its text form rather than through the double itself. For
        // example, a parsed 0.1 becomes BigDecimal 0.1, not its long binary expansion. A null
        // value is passed on as null.
        java.math.BigDecimal amount = ftxDepositAmount.getValue() == null ? null : new java.math.BigDecimal(ftxDepositAmount.getValue().toString());
        thisDeposit.setCurrentDeposit(amount);
        // With no date picked, the deposit keeps whatever date it already held.
        if (beanDepositDate.getDate() != null) {
            thisDeposit.setDate(beanDepositDate.getDate());
        }
        // Sends -1 when nothing is selected in the combo.
        thisDeposit.setPaymentMethod(cboPaymentMethod.getSelectedIndex());
        // Leading and trailing spaces are removed from the reference.
        thisDeposit.setReference(txtReference.getText().trim());
        thisDeposit.setNote(paneNote.getText());
        try {
            thisDeposit.takeDeposit();
            return true;
        } catch (ie.galrirel.JData.JDataUserException e) {
            ie.galrirel.JData.Helper.msgBoxE(this, e.getMessage(), "Deposit not taken");
            return false;
        } catch (RuntimeException e) {
            ie.galrirel.JData.Helper.errorMessageLogged(this, e, "Deposit not taken");
            return false;
        }
    }

    private void doClose(int retStatus) {
        // The status is recorded before hiding, so a caller that reads getReturnStatus once the
        // dialog disappears sees the final value.
        returnStatus = retStatus;
        setVisible(false);
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Returns the same object that was passed in, now holding the form values even if posting
     * failed.
     */
    public ProcessDeposit getDeposit() {
        return thisDeposit;
    }
}
