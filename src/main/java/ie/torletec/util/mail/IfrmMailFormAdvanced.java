/*
 * A modal Swing dialog that composes a mail and sends it through DCSJavaMail. Callers fill it
 * through the setters (recipients, subject, body, attachments) before showing it. The Send button
 * first checks every recipient with ValidateEmail and only then calls send(); it closes the dialog
 * on success and shows the error text otherwise. send() splits the To field on commas and
 * semicolons, skips blank pieces, and uses the configured from address as both sender and sender
 * ID. setCustomer fills the recipient only when setInternal(false) was called before it.
 */
package ie.torletec.util.mail;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSJavaMail;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail form: addresses, subject, text and attached files, sent through the program's mail
 * server (DCSJavaMail) from the operator's address.
 */
public class IfrmMailFormAdvanced extends javax.swing.JDialog
{
	/**
	 * Starts true, so setCustomer leaves the To field alone unless setInternal(false) came first.
	 */
	private boolean internal = true;
	private Customer customer;
	/**
	 * File names in the order they were added; send attaches them in this order, and the list on
	 * screen is rebuilt from it on each add.
	 */
	private List<String> attachments = new ArrayList<String>();

	public IfrmMailFormAdvanced(java.awt.Frame parent, boolean modal)
	{
		super(parent, "Send Email", modal);
		initComponents();
	}

	public IfrmMailFormAdvanced(String emailTo)
	{
		this(Helper.getMasterFrame(), true);
		txtTo.setText(emailTo);
	}

	/**
	 * An internal mail goes to the program's own users; an external one to the customer.
	 */
	public void setInternal(boolean internal)
	{
		this.internal = internal;
	}

	/**
	 * The customer's accounts address becomes the recipient of an external mail that has none yet.
	 */
	public void setCustomer(Customer customer)
	{
		this.customer = customer;
		// Fills only an empty To field (blank after trimming), so an address the caller already
		// set is kept; a customer without an accounts address changes nothing.
		if (!internal && customer != null && txtTo.getText().trim().isEmpty() && customer.getAccountsEmail() != null)
		{
			txtTo.setText(customer.getAccountsEmail().trim());
		}
	}

	public void addAttachment(String fileName)
	{
		attachments.add(fileName);
		// The JList gets a fresh array of the whole list each time, since an array passed to
		// setListData does not follow later changes to attachments.
		lstAttachments.setListData(attachments.toArray(new String[0]));
	}

	public void setSubject(String subject)
	{
		txtSubject.setText(subject);
	}

	public void setTo(String to)
	{
		txtTo.setText(to);
	}

	public void setText(String text)
	{
		txaBody.setText(text);
	}

	/**
	 * Sends the mail to every address of the To field (separated by commas or semicolons).
	 */
	public void send() throws DCException
	{
		String from = DCSJavaMail.getFromEmail();
		DCSJavaMail mail = new DCSJavaMail(DCSJavaMail.getHostIPAddress());
		mail.setFrom(from);
		mail.setSenderID(from);
		for (String to : txtTo.getText().split("[,;]"))
		{
			if (!to.trim().isEmpty())
			{
				mail.addTo(to.trim());
			}
		}
		mail.setSubject(txtSubject.getText());
		mail.setText(txaBody.getText());
		for (String attachment : attachments)
		{
			mail.addAttachment(attachment);
		}
		// Any failure comes out as DCException; when send is called from the Send button, the
		// message is shown and the dialog stays open.
		mail.sendMail();
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		lblTo = new javax.swing.JLabel();
		txtTo = new javax.swing.JTextField();
		lblSubject = new javax.swing.JLabel();
		txtSubject = new javax.swing.JTextField();
		scrBody = new javax.swing.JScrollPane();
		txaBody = new javax.swing.JTextArea();
		lblAttachments = new javax.swing.JLabel();
		scrAttachments = new javax.swing.JScrollPane();
		lstAttachments = new javax.swing.JList();
		pnlButtons = new javax.swing.JPanel();
		btnSend = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		// Closing the window with the title bar disposes the dialog.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		lblTo.setText("To");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
		getContentPane().add(lblTo, gridBagConstraints);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 8);
		getContentPane().add(txtTo, gridBagConstraints);

		lblSubject.setText("Subject");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
		getContentPane().add(lblSubject, gridBagConstraints);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 8);
		getContentPane().add(txtSubject, gridBagConstraints);

		txaBody.setColumns(50);
		txaBody.setRows(12);
		txaBody.setLineWrap(true);
		scrBody.setViewportView(txaBody);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
		getContentPane().add(scrBody, gridBagConstraints);

		lblAttachments.setText("Attachments");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
		getContentPane().add(lblAttachments, gridBagConstraints);
		lstAttachments.setVisibleRowCount(3);
		scrAttachments.setViewportView(lstAttachments);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 8);
		getContentPane().add(scrAttachments, gridBagConstraints);

		btnSend.setText("Send");
		btnSend.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnSendActionPerformed(evt);
			}
		});
		pnlButtons.add(btnSend);

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// Cancel only hides the dialog; the caller still holds it with its fields filled.
				setVisible(false);
			}
		});
		pnlButtons.add(btnCancel);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		getContentPane().add(pnlButtons, gridBagConstraints);

		pack();
		setLocationRelativeTo(getOwner());
	}// </editor-fold>//GEN-END:initComponents

	private void btnSendActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Validation runs over the same split as send(), so one bad address stops the whole mail
		// before anything is sent; blank pieces are skipped just as send() skips them.
		for (String to : txtTo.getText().split("[,;]"))
		{
			// ValidateEmail trims its input itself, so the untrimmed piece can be passed; the
			// message shows it trimmed.
			if (!to.trim().isEmpty() && !ValidateEmail.isValidEmailAddress(to))
			{
				Helper.msgBoxE(this, "'" + to.trim() + "' is not an email address.", "Send Email");
				return;
			}
		}
		try
		{
			send();
			// The dialog is hidden only after sendMail returned without an exception.
			setVisible(false);
		}
		catch (DCException ex)
		{
			Helper.msgBoxE(this, "Failed to send the email: " + ex.getMessage(), "Send Email");
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnSend;
	private javax.swing.JLabel lblAttachments;
	private javax.swing.JLabel lblSubject;
	private javax.swing.JLabel lblTo;
	private javax.swing.JList lstAttachments;
	private javax.swing.JPanel pnlButtons;
	private javax.swing.JScrollPane scrAttachments;
	private javax.swing.JScrollPane scrBody;
	private javax.swing.JTextArea txaBody;
	private javax.swing.JTextField txtSubject;
	private javax.swing.JTextField txtTo;
	// End of variables declaration//GEN-END:variables
}
