/*
 * Opens an internal frame that shows one contract without allowing edits. The constructor builds
 * the components, fills them from the Chead and then shows the frame. The header gives the
 * customer as depot/code, the site, the contract date and the order number. One table lists the
 * rental lines first and then the sale lines, through a model that refuses every cell edit.
 */
package ie.torletec.hire.contract;

import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.hire.Chead;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Read-only view of a contract opened from an enquiry: its header (customer, site, dates, order
 * number) and its rental and sale lines with their dates out and in.
 */
public class ContractViewer extends DCSInternalFrame
{
	private final Chead contract;
	/**
	 * Created in initComponents, so loadContract can only run after it; the constructor keeps that
	 * order.
	 */
	private DefaultTableModel linesModel;

	public ContractViewer(Chead aContract)
	{
		contract = aContract;
		initComponents();
		loadContract();
		showMe(true);
	}

	/**
	 * Counts the rental and sale rows together, as loaded.
	 */
	public int getLineCount()
	{
		return linesModel.getRowCount();
	}

	private void loadContract()
	{
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		setTitle("Contract " + contract.getContract());
		lblCustomer.setText(contract.getDepot() + "/" + contract.getCust());
		lblSite.setText(String.valueOf(contract.getSite()));
		// A contract with no date, or no order number below, shows a blank label instead of
		// failing.
		lblDate.setText(contract.getDate() == null ? "" : df.format(contract.getDate()));
		lblOrderNo.setText(contract.getOrderNo() == null ? "" : contract.getOrderNo());
		// Clears old rows so that loading again does not duplicate lines.
		linesModel.setRowCount(0);
		for (Object o : contract.getRentalLines())
		{
			// Each element of getRentalLines is cast to RentalLine; any other type would throw
			// ClassCastException.
			RentalLine line = (RentalLine) o;
			linesModel.addRow(new Object[] { line.getPdesc(), line.getReg(), line.getDescription(), line.getQty(), line.getDateFrom(), line.getDateDueBack(), line.getDateIn() });
		}
		for (Object o : contract.getSaleLines())
		{
			SaleLine line = (SaleLine) o;
			// Sale lines use the product type's PLU as the code, or a blank if there is no product
			// type. They have no number and no dates, so those cells are left empty.
			linesModel.addRow(new Object[] { line.getMyProductType() == null ? "" : line.getMyProductType().getPlu(), "", line.getDescription(), line.getQty(), null, null, null });
		}
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		pnlHeader = new JPanel();
		lblCustomer = new JLabel();
		lblSite = new JLabel();
		lblDate = new JLabel();
		lblOrderNo = new JLabel();
		jScrollPane1 = new JScrollPane();
		tblLines = new JTable();

		setClosable(true);
		setResizable(true);
		setMaximizable(true);

		pnlHeader.setBorder(javax.swing.BorderFactory.createTitledBorder("Contract"));
		// Two rows of four cells hold the label and value pairs in reading order.
		pnlHeader.setLayout(new GridLayout(2, 4, 4, 2));
		pnlHeader.add(new JLabel("Customer"));
		pnlHeader.add(lblCustomer);
		pnlHeader.add(new JLabel("Site"));
		pnlHeader.add(lblSite);
		pnlHeader.add(new JLabel("Date"));
		pnlHeader.add(lblDate);
		pnlHeader.add(new JLabel("Order No"));
		pnlHeader.add(lblOrderNo);
		getContentPane().add(pnlHeader, BorderLayout.NORTH);

		// Overriding isCellEditable to return false makes every cell read-only.
		linesModel = new DefaultTableModel(new Object[] { "Code", "Number", "Description", "Qty", "From", "Due Back", "Date In" }, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		tblLines.setModel(linesModel);
		jScrollPane1.setPreferredSize(new java.awt.Dimension(640, 220));
		jScrollPane1.setViewportView(tblLines);
		getContentPane().add(jScrollPane1, BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JScrollPane jScrollPane1;
	private JLabel lblCustomer;
	private JLabel lblDate;
	private JLabel lblOrderNo;
	private JLabel lblSite;
	private JPanel pnlHeader;
	private JTable tblLines;
	// End of variables declaration//GEN-END:variables
}
