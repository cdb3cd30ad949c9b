/*
 * Lets the user pick one stored certificate text and enter a calibration date, prefilled from the
 * job, before a job certificate is opened. The caller shows the dialog, then reads
 * isOpenJobCertificate, getSelectedJobCertificate and getCalibrationDate. The flag and the
 * selected certificate are only set when OK finds a selected certificate and a date that parses
 * exactly. Cancel or closing the window leaves the flag false.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.common.DCSDialog;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Modal dialog choosing the certificate text to print for a job, with the calibration date (the
 * job's completed date, else the operating date). After OK, isOpenJobCertificate is true and the
 * choice can be read.
 */
public class DlgChooseJobCertificate extends DCSDialog
{
	/**
	 * Shared by the prefill in the constructor and the parse in btnOKActionPerformed, so the
	 * prefilled text is in the form OK accepts.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Stays false unless OK succeeds; Cancel and the window's close button both dispose the dialog
	 * without setting it.
	 */
	private boolean openJobCertificate = false;
	/**
	 * Both null until a successful OK.
	 */
	private JobCertificateTextDAO selected = null;
	private Date calibrationDate = null;

	public DlgChooseJobCertificate(ProcessWsJob process)
	{
		super(true);
		// Not lenient, so an impossible day or month, such as day 32, fails to parse instead of
		// rolling into the next month.
		dateFormat.setLenient(false);
		setTitle("Job Certificate");
		initComponents();
		// Every stored certificate text is offered; the combo's model selects the first item
		// added, so getSelectedItem is null only when none are stored.
		for (Object o : JobCertificateTextDAO.getET().listAll())
		{
			cboCertificate.addItem(o);
		}
		Date date = process.getJob().getCompletedDate();
		txtDate.setText(dateFormat.format(date != null ? date : SystemInfo.getOperatingDate()));
		// Pressing Enter in the dialog presses OK.
		getRootPane().setDefaultButton(btnOK);
	}

	/**
	 * Disabling the field keeps the prefilled date, which OK still parses and returns.
	 */
	public void setDateSelectEnabled(boolean enabled)
	{
		txtDate.setEnabled(enabled);
	}

	public boolean isOpenJobCertificate()
	{
		return openJobCertificate;
	}

	public JobCertificateTextDAO getSelectedJobCertificate()
	{
		return selected;
	}

	public Date getCalibrationDate()
	{
		return calibrationDate;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		lblCertificate = new javax.swing.JLabel();
		cboCertificate = new javax.swing.JComboBox();
		lblDate = new javax.swing.JLabel();
		txtDate = new javax.swing.JTextField();
		panelControls = new javax.swing.JPanel();
		btnOK = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		lblCertificate.setText("Certificate");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 8, 4, 4);
		getContentPane().add(lblCertificate, gridBagConstraints);

		cboCertificate.setPreferredSize(new java.awt.Dimension(260, 24));
		cboCertificate.setRenderer(new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				// Shows each certificate's title; any other value, such as null for an empty
				// selection, is passed on unchanged.
				Object text = value instanceof JobCertificateTextDAO ? ((JobCertificateTextDAO) value).getTitle() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(8, 4, 4, 8);
		getContentPane().add(cboCertificate, gridBagConstraints);

		lblDate.setText("Calibration Date");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 4);
		getContentPane().add(lblDate, gridBagConstraints);

		txtDate.setColumns(10);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 8);
		getContentPane().add(txtDate, gridBagConstraints);

		btnOK.setText("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnOKActionPerformed(evt);
			}
		});
		panelControls.add(btnOK);

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});
		panelControls.add(btnCancel);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		getContentPane().add(panelControls, gridBagConstraints);

		pack();
	}

	/**
	 * OK needs a certificate and a date in dd/MM/yyyy form; otherwise the dialog stays open.
	 */
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (cboCertificate.getSelectedItem() == null)
		{
			return;
		}
		try
		{
			String text = txtDate.getText().trim();
			ParsePosition pos = new ParsePosition(0);
			// This overload returns null instead of throwing and stops at the first character it
			// cannot use, so the index check rejects trailing text such as a stray letter after
			// the year.
			Date date = dateFormat.parse(text, pos);
			if (date == null || pos.getIndex() != text.length())
			{
				// Thrown only to reach the same catch as any other bad input.
				throw new ParseException(text, pos.getErrorIndex());
			}
			calibrationDate = date;
		}
		catch (ParseException e)
		{
			// The dialog stays open with focus back on the date so it can be corrected.
			txtDate.requestFocus();
			return;
		}
		// Set only after the date is valid, so a failed OK never leaves a certificate chosen.
		selected = (JobCertificateTextDAO) cboCertificate.getSelectedItem();
		openJobCertificate = true;
		dispose();
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		openJobCertificate = false;
		dispose();
	}

	// Variables declaration - do not modify
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnOK;
	private javax.swing.JComboBox cboCertificate;
	private javax.swing.JLabel lblCertificate;
	private javax.swing.JLabel lblDate;
	private javax.swing.JTextField txtDate;
	private javax.swing.JPanel panelControls;
	// End of variables declaration
}
