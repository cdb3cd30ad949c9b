/*
 * Lists the stolen property register entries that match typed text, in a read-only table of serial
 * number, description, date, contact, phone and email. searchForText puts the text in the search
 * field and reloads the table from StolenPropertyDetailsDAO.findByGeneralTextSearch, so a caller
 * can open the dialog with a search already run. The Search button runs it again with whatever is
 * typed. Closing the dialog, by Close or by the window frame, disposes it and fires a property
 * change named WINDOW_CLOSED to listeners.
 */
package ie.torletec.hire.stolenproperty;

import ie.galrirel.JData.Helper;
import ie.torletec.dao.StolenPropertyDetailsDAO;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Searches the stolen property register (serial number, description, contact...) by any words
 * typed, best match first. Closing it tells its listeners through WINDOW_CLOSED.
 */
public class StolenPropertyDetailsIFrame extends javax.swing.JDialog
{
	/**
	 * Fired with null old and new values, so listeners must match on this name alone.
	 */
	public static final String WINDOW_CLOSED = "StolenPropertyDetailsIFrame.windowClosed";

	/**
	 * Modality is fixed here; showMe only positions the dialog and shows it.
	 */
	public StolenPropertyDetailsIFrame(boolean modal)
	{
		super(Helper.getMasterFrame(), "Stolen Property Details", modal);
		initComponents();
	}

	public void showMe()
	{
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Shows the register entries matching the words of the text.
	 */
	public void searchForText(String text)
	{
		txtSearch.setText(text);
		// A null text becomes empty and surrounding spaces are dropped before the lookup, while
		// the field keeps the text as given.
		List<StolenPropertyDetailsDAO> found = StolenPropertyDetailsDAO.findByGeneralTextSearch(text == null ? "" : text.trim());
		javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) tblDetails.getModel();
		// Earlier results are cleared first, so a search with no match leaves an empty table.
		model.setRowCount(0);
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		for (StolenPropertyDetailsDAO dao : found)
		{
			// Dates are shown day/month/year, and an entry with no date gets an empty cell.
			model.addRow(new Object[] { dao.getSerialNo(), dao.getDescription(),
				dao.isnullDat() ? "" : format.format(dao.getDat()), dao.getContact(), dao.getPhone(), dao.getEmail() });
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		pnlSearch = new javax.swing.JPanel();
		lblSearch = new javax.swing.JLabel();
		txtSearch = new javax.swing.JTextField();
		btnSearch = new javax.swing.JButton();
		scrDetails = new javax.swing.JScrollPane();
		tblDetails = new javax.swing.JTable();
		pnlButtons = new javax.swing.JPanel();
		btnClose = new javax.swing.JButton();

		// DISPOSE_ON_CLOSE makes the frame's close box dispose the dialog as Close does, and
		// windowClosed is sent only after a dispose, so both ways reach formWindowClosed.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosed(java.awt.event.WindowEvent evt)
			{
				formWindowClosed(evt);
			}
		});

		lblSearch.setText("Search");
		pnlSearch.add(lblSearch);
		txtSearch.setColumns(30);
		pnlSearch.add(txtSearch);
		btnSearch.setText("Search");
		btnSearch.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				searchForText(txtSearch.getText());
			}
		});
		pnlSearch.add(btnSearch);
		getContentPane().add(pnlSearch, java.awt.BorderLayout.NORTH);

		tblDetails.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {},
			new String[] { "Serial No", "Description", "Date", "Contact", "Phone", "Email" })
		{
			// No cell can be edited, so the table only shows results.
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}
		});
		scrDetails.setViewportView(tblDetails);
		getContentPane().add(scrDetails, java.awt.BorderLayout.CENTER);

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

		// A fixed size is used instead of pack, so the empty table still opens at a usable width
		// and height.
		setSize(700, 320);
	}// </editor-fold>//GEN-END:initComponents

	private void formWindowClosed(java.awt.event.WindowEvent evt)
	{
		// Runs after dispose, so listeners hear this once the dialog is gone.
		firePropertyChange(WINDOW_CLOSED, null, null);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnClose;
	private javax.swing.JButton btnSearch;
	private javax.swing.JLabel lblSearch;
	private javax.swing.JPanel pnlButtons;
	private javax.swing.JPanel pnlSearch;
	private javax.swing.JScrollPane scrDetails;
	private javax.swing.JTable tblDetails;
	private javax.swing.JTextField txtSearch;
	// End of variables declaration//GEN-END:variables
}
