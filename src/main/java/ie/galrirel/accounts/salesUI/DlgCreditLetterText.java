/*
 * Edits one CreditLetterText entity. The constructor lays out the form, loads the entity's active
 * flag, letter body, SMS body and name into it, and makes Close both the default and the cancel
 * button. OK validates the fields, copies them back into the same entity that was passed in, saves
 * it and hides the dialog; Close disposes the dialog without saving. A document listener keeps a
 * live character count under the SMS body, measured against the 95-character limit that OK
 * enforces. Callers check okClicked after the dialog is hidden to learn whether the entity was
 * saved.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class DlgCreditLetterText extends DCSDialog {

	/**
	 * The entity passed to the constructor. OK writes the form values into this same object, so
	 * the caller's reference reflects the edits.
	 */
	private CreditLetterTextDAO dao = null;
	/**
	 * Becomes true only after dao.save() returns without error; Close and failed validation leave
	 * it false.
	 */
	private boolean okClicked = false;

	/**
	 * DlgCreditLetterText Constructor Form to display details of CreditLetterText
	 * @param dao - CreditLetterText entity to be displayed in form
	 */
	public DlgCreditLetterText(CreditLetterTextDAO dao) {
		initComponents();
		this.setPreferredSize(550, 540);
		// dao must be assigned before displayDetails, which reads every field from it.
		this.dao = dao;
		displayDetails();
		btnClose.requestFocus();
		super.makeCancellable(btnClose);
		this.getRootPane().setDefaultButton(btnClose);
	}

	/**
	 * Set CreditLetterText notes in form
	 */
	public void showNotes() {
		// Unlike displayDetails, this copies the body without trimming it.
		txpNotes.setText(dao.getTextBody());
	}

	public boolean okClicked() {
		return okClicked;
	}

	/**
	 * OK Button Clicked - check for errors and update database
	 */
	private void handleOK() {
		// Runs before the form values are copied into the entity below.
		if (txpNotes.getText().equals(""))
		{
			Helper.msgBoxI(this, "Letter required", "Missing Info");
			txpNotes.requestFocus();
			return;
		}
		if (txtLetterName.getText().equals(""))
		{
			Helper.msgBoxI(this, "Name required", "Missing Info");
			txtLetterName.requestFocus();
			return;
		}	
		dao.setTextBody(txpNotes.getText().trim());
		dao.setLetterName(txtLetterName.getText().trim());
		// The limit is checked on the trimmed text. For example, 100 characters whose last 5 are
		// spaces trim to 95 and pass, while 96 non-space characters are rejected.
		if(txpSmsBody.getText().trim().length() > 95){
			Helper.msgBoxI(this, "Sms Body to long", "Sms body is greater than 95 Characters");
			txpSmsBody.requestFocus();			
			return;
		}else{
			dao.setSmsBody(txpSmsBody.getText().trim());
		}
		
		// The checkbox maps to "Y" when ticked and to "N" otherwise, the same values that
		// displayDetails reads back.
		String active = chkActive.isSelected() ? "Y" : "N";
		dao.setActive(active);

		try
		{
			// A JDataUserException is rethrown unchecked, so okClicked stays false and the dialog
			// is not hidden.
			dao.save();
			okClicked = true;
			setVisible(false);
		}
		catch (JDataUserException e)
		{
			throw new RuntimeException("Error saving Credit Letter Reason\n", e);			
		}
	}
	
	/**
	 * Display credit letter details in form
	 */
	private void displayDetails(){
		
		// Only the exact value "Y" ticks the box; any other value leaves it clear.
		boolean active = dao.getActive().equals("Y") ? true : false;
		chkActive.setSelected(active);
		txpNotes.setText(dao.getTextBody().trim());
		// The listener is attached before the SMS text is set, so loading a non-empty stored body
		// already updates the counter.
		Document document = txpSmsBody.getDocument();
		document.addDocumentListener(new CharacterCounterDocumentListener(lblSmsBodyCharacterCount));
		txpSmsBody.setText(dao.getSmsBody());
		txtLetterName.setText(dao.getLetterName());
	}
	
	/**
	 * Shows the SMS document's current length over 95 in a label after every change. The count
	 * covers the raw document, spaces included, so the label can read 97/95 for text that OK
	 * accepts once trimmed.
	 */
	public class CharacterCounterDocumentListener implements DocumentListener {
		private final JLabel counterLabel;

		public CharacterCounterDocumentListener(JLabel counterLabel) {
			this.counterLabel = counterLabel;
		}
		
		/**
		 * Attribute changes do not alter the length, but the count is recomputed here too so that
		 * all three callbacks keep the label consistent.
		 */
		public void changedUpdate(DocumentEvent e) {
		    Document d = (Document)e.getDocument();
		    int length = d.getLength();		    
		    counterLabel.setText(Integer.toString(length)+"/95");		    
			}
	
		public void insertUpdate(DocumentEvent e) {		
		    Document d = (Document)e.getDocument();
		    int length = d.getLength();	    
		    counterLabel.setText(Integer.toString(length)+"/95");		    
			}
	
		public void removeUpdate(DocumentEvent e) {		
		    Document d = (Document)e.getDocument();
		    int length = d.getLength();	    
		    counterLabel.setText(Integer.toString(length)+"/95");		    
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		txpNotes = new JTextPane();
		txpSmsBody = new JTextPane();
		jPanel1 = new JPanel();
		btnClose = new JButton();
		btnOK = new JButton();
		chkActive = new JCheckBox();
		jPanel2 = new JPanel();
		txtLetterName = new JTextField();
		jLabel11 = new JLabel();
		lblSmsBodyCharacterCount = new JLabel();

		setDefaultCloseOperation(2);
		setTitle("Credit Letter Details");
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());

		txpNotes.setBorder(BorderFactory.createTitledBorder("Email and Credit Letter body"));
		txpNotes.setPreferredSize(new Dimension(6, 15));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// A weight of 0.7 against 0.3 for the SMS pane gives the letter body about 70% of any
		// extra height.
		gridBagConstraints.weighty = 0.7;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(txpNotes, gridBagConstraints);
		
		txpSmsBody.setBorder(BorderFactory.createTitledBorder("Sms Body"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.3;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(txpSmsBody, gridBagConstraints);

		jPanel1.setLayout(new GridBagLayout());

		// Icons are loaded from the classpath, so these image files must be packaged under exactly
		// these resource paths.
		btnClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCloseActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		// The buttons share one row: the Active checkbox in column 0, OK in column 1 and Close in
		// column 2.
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		jPanel1.add(btnClose, gridBagConstraints1);

		btnOK.setFont(new Font("Dialog", 0, 11));
		btnOK.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
		btnOK.setText("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		jPanel1.add(btnOK, gridBagConstraints1);

		chkActive.setText("Active");
		chkActive.setHorizontalTextPosition(JCheckBox.LEADING);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		jPanel1.add(chkActive, gridBagConstraints1);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(jPanel1, gridBagConstraints);

		jPanel2.setLayout(new GridBagLayout());

		txtLetterName.setFont(new Font("Dialog", 0, 11));
		txtLetterName.setMinimumSize(new Dimension(250, 20));
		txtLetterName.setPreferredSize(new Dimension(250, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		jPanel2.add(txtLetterName, gridBagConstraints1);

		jLabel11.setFont(new Font("Dialog", 0, 11));
		jLabel11.setText("Letter Name");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 9, 2, 2);
		jPanel2.add(jLabel11, gridBagConstraints1);

		getContentPane().add(jPanel2, new GridBagConstraints());

		// This placeholder stays only until the first SMS document change, when the listener
		// overwrites it in the n/95 format.
		lblSmsBodyCharacterCount.setText("0 / 100");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(lblSmsBodyCharacterCount, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	/**
	 * OK Button Clicked - perform actions
	 * @param evt
	 */
	private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
		handleOK();
	}//GEN-LAST:event_btnOKActionPerformed

	/**
	 * Close Button clicked
	 * @param evt
	 */
	private void btnCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
		// Disposes the dialog without saving, so any typed values never reach the entity and
		// okClicked stays false.
		this.dispose();
	}//GEN-LAST:event_btnCloseActionPerformed

	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton btnOK;

	private JPanel jPanel1;

	private JButton btnClose;

	private JTextPane txpNotes;

	private JCheckBox chkActive;

	private JPanel jPanel2;

	private JLabel jLabel11;

	private JTextField txtLetterName;

	private JTextPane txpSmsBody;
	private JLabel lblSmsBodyCharacterCount;
	// End of variables declaration//GEN-END:variables

}
