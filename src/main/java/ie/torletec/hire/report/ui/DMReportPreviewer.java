/*
 * Displays report text, read only, in a monospaced area of 96 columns by 40 rows, so that
 * character positions line up as on a fixed-pitch printer. setText fills the area, and showMe
 * places the dialog over its owner, modal or not.
 */
package ie.torletec.hire.report.ui;

import ie.galrirel.JData.Helper;

/**
 * Shows the text of a dot matrix report as the printer would print it.
 */
public class DMReportPreviewer extends javax.swing.JDialog
{
	public DMReportPreviewer()
	{
		super(Helper.getMasterFrame(), "Report Preview", false);
		initComponents();
	}

	public void setText(String text)
	{
		txaReport.setText(text);
		// Putting the caret back at the start makes the scroll pane show the first line of a long
		// report.
		txaReport.setCaretPosition(0);
	}

	public void showMe(boolean modal)
	{
		// Set before setVisible, which blocks until closing when the dialog is modal.
		setModal(modal);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		scrReport = new javax.swing.JScrollPane();
		txaReport = new javax.swing.JTextArea();
		pnlButtons = new javax.swing.JPanel();
		btnClose = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		txaReport.setEditable(false);
		// Fixed-width characters keep the padded columns of the text aligned.
		txaReport.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
		txaReport.setColumns(96);
		txaReport.setRows(40);
		scrReport.setViewportView(txaReport);
		getContentPane().add(scrReport, java.awt.BorderLayout.CENTER);

		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				dispose();
			}
		});
		pnlButtons.add(btnClose);
		getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnClose;
	private javax.swing.JPanel pnlButtons;
	private javax.swing.JScrollPane scrReport;
	private javax.swing.JTextArea txaReport;
	// End of variables declaration//GEN-END:variables
}
