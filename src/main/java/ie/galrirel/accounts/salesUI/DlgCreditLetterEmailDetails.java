/*
 * Dialog that collects the sender, subject, text, attachment path and read-receipt choice for
 * outgoing emails. The sender is pre-filled from DCSJavaMail's from address, and the subject and
 * text from the constructor arguments. Cancel and OK both store a status and hide the dialog.
 * Afterwards the caller reads getReturnStatus or getEmailDetails, which gives null unless OK was
 * pressed.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSJavaMail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Asks for the sender, subject, text and an attachment of the emails to be sent.
 */
public class DlgCreditLetterEmailDetails extends DCSDialog
{
    /**
     * returnStatus starts at RET_CANCEL, so getEmailDetails returns null unless OK is pressed.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    private int returnStatus = RET_CANCEL;
    private Action[] actions;

    public DlgCreditLetterEmailDetails()
    {
        // Starts with an empty subject and text.
        this("", "");
    }

    public DlgCreditLetterEmailDetails(String subject, String text)
    {
        super();
        // The fields must exist before their text is set, and init packs only after that, so the
        // dialog is sized with its contents in place.
        initComponents();
        txtFrom.setText(DCSJavaMail.getFromEmail());
        txtSubject.setText(subject);
        txtText.setText(text);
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
                // isEventFiredByAction tells the two buttons apart; any other event is ignored.
                if (isEventFiredByAction(e, CANCEL_ACTION))
                {
                    doClose(RET_CANCEL);
                }
                else if (isEventFiredByAction(e, OK_ACTION))
                {
                    doClose(RET_OK);
                }
            }
        });
        super.makeCancellable(getButtonForAction(CANCEL_ACTION));
        // As the root pane's default button, OK fires when Enter is pressed.
        getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
        setTitle("Email Details");
        pack();
    }

    private void initComponents()
    {
        txtFrom = new javax.swing.JTextField(30);
        txtSubject = new javax.swing.JTextField(30);
        // The text area is 8 rows by 30 columns and is wrapped in a scroll pane below.
        txtText = new javax.swing.JTextArea(8, 30);
        txtAttachment = new javax.swing.JTextField(30);
        chkReadReceipt = new javax.swing.JCheckBox("Ask for a read receipt");

        getContentPane().setLayout(new GridBagLayout());
        addRow(0, "From", txtFrom);
        addRow(1, "Subject", txtSubject);
        addRow(2, "Text", new javax.swing.JScrollPane(txtText));
        addRow(3, "Attachment", txtAttachment);
        // The empty label keeps the checkbox in the field column, lined up under the other fields.
        addRow(4, "", chkReadReceipt);
    }

    /**
     * Adds one row with the label in column 0, anchored top-left, and the field in column 1. The
     * field fills its cell and takes all extra width (weightx 1), with 5-pixel gaps above and at
     * the sides.
     */
    private void addRow(int row, String label, javax.swing.JComponent field)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(new javax.swing.JLabel(label), gridBagConstraints);
        // A fresh constraints object is used for the field so the label's anchor is not carried
        // over.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(field, gridBagConstraints);
    }

    private void doClose(int retStatus)
    {
        // The status is stored before the dialog is hidden, so it is already in place when the
        // dialog closes.
        returnStatus = retStatus;
        setVisible(false);
    }

    public void showMe()
    {
        showMe(true);
    }

    public int getReturnStatus()
    {
        return returnStatus;
    }

    /**
     * What was entered, or null when the dialog was cancelled
     */
    public EmailDetailsDialog.EmailDetails getEmailDetails()
    {
        if (returnStatus != RET_OK)
        {
            return null;
        }
        // From and the attachment are trimmed, and a blank attachment becomes null. Subject and
        // text are passed on exactly as typed.
        String attachment = txtAttachment.getText().trim();
        return new EmailDetailsDialog.EmailDetails(txtFrom.getText().trim(), txtSubject.getText(), txtText.getText(),
                attachment.isEmpty() ? null : attachment, chkReadReceipt.isSelected());
    }

    /**
     * These components are created in initComponents and read by getEmailDetails.
     */
    private javax.swing.JTextField txtFrom;
    private javax.swing.JTextField txtSubject;
    private javax.swing.JTextArea txtText;
    private javax.swing.JTextField txtAttachment;
    private javax.swing.JCheckBox chkReadReceipt;
}
