/*
 * Lets the user pick one credit letter text from the list returned by
 * CreditLetterTextDAO.getList(), and shows that letter's email/letter body and SMS body read-only
 * as the selection changes. The constructor builds the widgets in initComponents; init then fills
 * the combo, wires the OK and Cancel actions and fixes the dialog's size. OK closes the dialog
 * only when a letter is selected. Callers then read getReturnStatus, getSelectedCreditLetterName
 * and isOpenCreditLetter after the dialog is hidden.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * DlgChooseCreditLetter is used to choose a credit letter.
 */
public class DlgChooseCreditLetter extends DCSDialog {

	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Starts as RET_CANCEL and changes only in doClose, so closing through the window frame leaves
	 * whatever value doClose last stored.
	 */
	private int returnStatus = RET_CANCEL;
	private Action[] actions;
	/**
	 * Defaults to true and doClose clears it on cancel; OK never sets it back to true, so only the
	 * setter can restore it.
	 */
	private boolean openCreditLetter = true;
	private JComboBox cboCreditLetter;
	private JLabel jLabel1;
	private JPanel pnlCreditLetterBody;
	private JPanel pnlSmsbody;
	private JTextArea txtAreaEmailAndCreditLetterBody;
	private JTextArea txtAreaSmsBody;
	
	
	/** Creates new form DlgChooseCreditLetter */
	public DlgChooseCreditLetter() {
		// initComponents must run first, because init replaces the model of the combo it creates
		// and relies on the listener attached there.
		initComponents();
		init();
		setPreferredSize(550, 540);
	}

	public void init() {		
		// Each list element becomes a combo item directly, and the renderer below shows each one
		// by its letterName property instead of its toString.
		cboCreditLetter.setModel(new DefaultComboBoxModel(CreditLetterTextDAO.getList().toArray())); 	
		cboCreditLetter.setRenderer(new BeanComboRenderer(CreditLetterTextDAO.class,"letterName"));
		
		// With an empty list nothing is selected, so getSelectedItem stays null and OK reports an
		// error instead of closing.
		if (cboCreditLetter.getItemCount() > 0) {
			cboCreditLetter.setSelectedIndex(0);
		}

		actions = new Action[] { CANCEL_ACTION, OK_ACTION };
		super.setActions(actions);
		super.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isEventFiredByAction(e, CANCEL_ACTION)) {
					doClose(RET_CANCEL);
				} else if (isEventFiredByAction(e, OK_ACTION)) {
					// handleOK returns false when validation fails, which keeps the dialog open
					// for another choice.
					if (handleOK()) {
						doClose(RET_OK);
					}
				}
			}
		});

		super.makeCancellable(getButtonForAction(CANCEL_ACTION));
		getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));

		// Closing from the window frame bypasses doClose, so returnStatus and openCreditLetter
		// keep their current values.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				setVisible(false);
				dispose();
			}
		});
		// The packed size, taken after the combo is filled, becomes the minimum, and resizing is
		// then turned off.
		pack();
		this.setMinimumSize(this.getSize());
		setResizable(false);
		// Replaces the title set in initComponents, since init runs after it.
		setTitle("Choose Credit Letter");
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		cboCreditLetter = new JComboBox();
		jLabel1 = new JLabel();
		pnlCreditLetterBody = new JPanel();
		txtAreaEmailAndCreditLetterBody = new JTextArea();
		pnlSmsbody = new JPanel();
		txtAreaSmsBody = new JTextArea();

		setDefaultCloseOperation(2);
		setTitle("Choose Asset Register");
		getContentPane().setLayout(new GridBagLayout());

		// Every selection change fires this listener, which copies the chosen letter's two bodies
		// into the read-only text areas.
		cboCreditLetter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cboCreditLetterActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 7, 5);
		getContentPane().add(cboCreditLetter, gridBagConstraints);

		jLabel1.setText("Please choose a Credit Letter ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(jLabel1, gridBagConstraints);

		pnlCreditLetterBody.setBorder(BorderFactory
				.createTitledBorder("Email And Credit Letter Body"));
		pnlCreditLetterBody.setLayout(new GridBagLayout());

		txtAreaEmailAndCreditLetterBody.setEditable(false);
		txtAreaEmailAndCreditLetterBody.setColumns(20);
		txtAreaEmailAndCreditLetterBody.setRows(5);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlCreditLetterBody.add(txtAreaEmailAndCreditLetterBody,
				gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// A weight of 0.7 here against 0.3 for the SMS panel gives the letter body about 70% of
		// any extra height.
		gridBagConstraints.weighty = 0.7;
		getContentPane().add(pnlCreditLetterBody, gridBagConstraints);

		pnlSmsbody.setBorder(BorderFactory.createTitledBorder("Sms Body"));
		pnlSmsbody.setLayout(new GridBagLayout());

		txtAreaSmsBody.setEditable(false);
		txtAreaSmsBody.setColumns(20);
		txtAreaSmsBody.setRows(5);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlSmsbody.add(txtAreaSmsBody, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.3;
		getContentPane().add(pnlSmsbody, gridBagConstraints);

		pack();
	}// GEN-END:initComponents

	private void cboCreditLetterActionPerformed(ActionEvent evt) {
	
		CreditLetterTextDAO dao = getSelectedCreditLetterName();
		txtAreaEmailAndCreditLetterBody.setText(dao.getTextBody());
		txtAreaSmsBody.setText(dao.getSmsBody());

	}

	/**
	 * Each failed check appends a line that starts with a newline; an empty result means the input
	 * is valid.
	 */
	private String getErrorMessages() {

		StringBuffer result = new StringBuffer();

		if (cboCreditLetter.getSelectedItem() == null) {
			result.append("\nAsset Register not selected");
		}
		
		return result.toString();
	}

	private boolean handleOK() {
		String errorMessages = getErrorMessages();
		if (errorMessages.length() > 0) {
			Helper.msgBoxE(this, "The following errors were found\n"
					+ errorMessages, "Could not save");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only hides the dialog and does not dispose it, so the caller can still read the selection
	 * and status afterwards.
	 */
	private void doClose(int retStatus) {
		returnStatus = retStatus;
		setVisible(false);
		if (retStatus == RET_CANCEL) {
			openCreditLetter = false;
		}
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * Returns the whole selected entity, or null when nothing is selected.
	 */
	public CreditLetterTextDAO getSelectedCreditLetterName() {
		return ((CreditLetterTextDAO) cboCreditLetter.getSelectedItem());
	}


	public boolean isOpenCreditLetter() {
		return openCreditLetter;
	}

	public void setOpenCreditLetter(boolean openCreditLetter) {
		this.openCreditLetter = openCreditLetter;
	}

}
