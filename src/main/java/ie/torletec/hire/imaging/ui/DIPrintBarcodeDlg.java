/*
 * Shows one ImagingBarcode in read-only fields and lets the user choose how many labels to print,
 * from 1 to 99. The constructor builds the controls first and only then fills them, because the
 * text fields exist only after initComponents has run. Print passes the barcode and the spinner's
 * count to DocumentBarcodeLabel.print and then closes the dialog; Close simply disposes of it.
 */
package ie.torletec.hire.imaging.ui;

import ie.galrirel.JData.Helper;
import ie.torletec.hire.imaging.DocumentBarcodeLabel;
import ie.torletec.hire.imaging.ImagingBarcode;

/**
 * Shows a document's imaging barcode and prints the number of labels asked for.
 */
public class DIPrintBarcodeDlg extends javax.swing.JDialog
{
	private ImagingBarcode barcode;

	public DIPrintBarcodeDlg(ImagingBarcode barcode)
	{
		// The dialog is owned by the master frame and created modeless; showMe can still make it
		// modal before it is shown.
		super(Helper.getMasterFrame(), "Print Document Barcode", false);
		this.barcode = barcode;
		initComponents();
		// A barcode with no docket type shows an empty Document field instead of failing on null.
		txtType.setText(barcode.getDocketType() == null ? "" : barcode.getDocketType().getShortDescription());
		txtReference.setText(barcode.getReference());
		txtDescription.setText(barcode.getDescription());
		txtDescription1.setText(barcode.getDescription1());
		txtDescription2.setText(barcode.getDescription2());
	}

	public void showMe(boolean modal)
	{
		// Modality is set before setVisible, since a modal dialog's setVisible(true) blocks until
		// the dialog closes; with modal false the call returns at once.
		setModal(modal);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public int getQuantity()
	{
		// The spinner gives its value as an Object, so it is read through Number to get the int
		// count.
		return ((Number) spnQuantity.getValue()).intValue();
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		lblType = new javax.swing.JLabel();
		txtType = new javax.swing.JTextField();
		lblReference = new javax.swing.JLabel();
		txtReference = new javax.swing.JTextField();
		lblDescription = new javax.swing.JLabel();
		txtDescription = new javax.swing.JTextField();
		txtDescription1 = new javax.swing.JTextField();
		txtDescription2 = new javax.swing.JTextField();
		lblQuantity = new javax.swing.JLabel();
		// Starts at 1 and steps by 1 between 1 and 99, so the count passed to printing is never
		// below one.
		spnQuantity = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(1, 1, 99, 1));
		pnlButtons = new javax.swing.JPanel();
		btnPrint = new javax.swing.JButton();
		btnClose = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		lblType.setText("Document");
		addRow(lblType, txtType, 0);
		lblReference.setText("Barcode");
		addRow(lblReference, txtReference, 1);
		lblDescription.setText("Description");
		addRow(lblDescription, txtDescription, 2);
		// Empty labels keep the second and third description lines in column 1, under the first
		// description.
		addRow(new javax.swing.JLabel(), txtDescription1, 3);
		addRow(new javax.swing.JLabel(), txtDescription2, 4);
		lblQuantity.setText("Labels");
		addRow(lblQuantity, spnQuantity, 5);
		txtType.setEditable(false);
		txtReference.setEditable(false);
		txtDescription.setEditable(false);
		txtDescription1.setEditable(false);
		txtDescription2.setEditable(false);

		btnPrint.setText("Print");
		btnPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnPrintActionPerformed(evt);
			}
		});
		pnlButtons.add(btnPrint);

		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCloseActionPerformed(evt);
			}
		});
		pnlButtons.add(btnClose);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 6 follows the field rows and the quantity row (0 to 5); spanning two columns centres
		// the buttons under both.
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		getContentPane().add(pnlButtons, gridBagConstraints);

		// pack sizes the dialog to the preferred sizes of the laid-out rows, so it must come after
		// all the adds.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void addRow(javax.swing.JComponent label, javax.swing.JComponent field, int row)
	{
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
		getContentPane().add(label, gridBagConstraints);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// ipadx widens each field by 220 pixels beyond its preferred width, and the HORIZONTAL
		// fill lets it stretch with the column.
		gridBagConstraints.ipadx = 220;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 8);
		getContentPane().add(field, gridBagConstraints);
	}

	private void btnPrintActionPerformed(java.awt.event.ActionEvent evt)
	{
		// dispose runs only after print returns; if print throws, the dialog stays open.
		DocumentBarcodeLabel.print(barcode, getQuantity());
		dispose();
	}

	private void btnCloseActionPerformed(java.awt.event.ActionEvent evt)
	{
		dispose();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnClose;
	private javax.swing.JButton btnPrint;
	private javax.swing.JLabel lblDescription;
	private javax.swing.JLabel lblQuantity;
	private javax.swing.JLabel lblReference;
	private javax.swing.JLabel lblType;
	private javax.swing.JPanel pnlButtons;
	private javax.swing.JSpinner spnQuantity;
	private javax.swing.JTextField txtDescription;
	private javax.swing.JTextField txtDescription1;
	private javax.swing.JTextField txtDescription2;
	private javax.swing.JTextField txtReference;
	private javax.swing.JTextField txtType;
	// End of variables declaration//GEN-END:variables
}
