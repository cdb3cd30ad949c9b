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
     * Stays RET_CANCEL unless changed, so closing the dialog any other way counts as a cancel.
     */
    private int returnStatus = RET_CANCEL;
    private javax.swing.Action[] actions;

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
    
}
