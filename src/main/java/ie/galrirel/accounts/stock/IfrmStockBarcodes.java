/*
 * An internal frame for the barcodes of one product type. The user types a PLU, and Find or Enter
 * loads the product type and lists its barcodes. New, Edit and Print act on that product type. Two
 * fields hold the shared state: productType, and barcodes, the list behind the table, whose index
 * equals the table row. Before each button action, findTypedPlu finds the typed PLU again if it
 * differs from the one found, so the action always applies to what is typed. The editor dialogs
 * are modal, so refresh runs only after they close.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.barcode.Barcode;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The barcodes of a product type, found by its PLU: add one (typed or generated), edit one, print
 * labels of one.
 */
public class IfrmStockBarcodes extends DCSInternalFrame
{
	/**
	 * Null when no PLU has been found or the last find failed.
	 */
	private ProductType productType = null;
	/**
	 * Same order as the table rows; selected() indexes it by the selected row.
	 */
	private List barcodes = null;

	public IfrmStockBarcodes()
	{
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		pnlTop = new JPanel();
		lblPlu = new JLabel();
		txtPlu = new JTextField();
		btnFind = new JButton();
		lblDescription = new JLabel();
		tblBarcodes = new JTable();
		pnlButtons = new JPanel();
		btnNew = new JButton();
		btnEdit = new JButton();
		btnPrint = new JButton();

		setTitle("Stock Barcodes");
		getContentPane().setLayout(new BorderLayout());
		pnlTop.setLayout(new FlowLayout(FlowLayout.LEFT));
		lblPlu.setText("PLU");
		pnlTop.add(lblPlu);
		txtPlu.setColumns(12);
		// One listener serves both Enter in the PLU field and the Find button; the event itself is
		// never read.
		ActionListener find = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnFindActionPerformed(evt);
			}
		};
		txtPlu.addActionListener(find);
		pnlTop.add(txtPlu);
		btnFind.setText("Find");
		btnFind.addActionListener(find);
		pnlTop.add(btnFind);
		pnlTop.add(lblDescription);
		getContentPane().add(pnlTop, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tblBarcodes), BorderLayout.CENTER);

		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnNew.setText("New Barcode");
		btnNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnNewActionPerformed(evt);
			}
		});
		pnlButtons.add(btnNew);
		btnEdit.setText("Edit");
		btnEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnEditActionPerformed(evt);
			}
		});
		pnlButtons.add(btnEdit);
		btnPrint.setText("Print Labels");
		btnPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnPrintActionPerformed(evt);
			}
		});
		pnlButtons.add(btnPrint);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		setPreferredSize(450, 300);
		pack();
	}// </editor-fold>

	private void btnFindActionPerformed(ActionEvent evt)
	{
		try
		{
			// When the PLU is not found, the product type and description are cleared. refresh
			// runs either way, so barcodes from the earlier find never stay listed.
			productType = ProductType.findbyPlu(txtPlu.getText().trim());
			lblDescription.setText(productType.getDescription());
		}
		catch (JDataNotFoundException e)
		{
			productType = null;
			lblDescription.setText("");
			Helper.msgBoxI(this, "No product type with PLU '" + txtPlu.getText().trim() + "'", "Stock Barcodes");
		}
		refresh();
	}

	/** Shows the barcodes of the product type found. */
	public void refresh()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Barcode", "Supplier" }, 0);
		// With no product type the list is null and the table is left empty.
		barcodes = productType == null ? null : Barcode.listForProductType(productType.getNsuk());
		for (int i = 0; barcodes != null && i < barcodes.size(); i++)
		{
			Barcode bc = (Barcode) barcodes.get(i);
			model.addRow(new Object[] { bc.getEan(), bc.getSupplier() });
		}
		tblBarcodes.setModel(model);
	}

	/**
	 * Shows a given product type without a find; pt must not be null, since its PLU and
	 * description are read at once.
	 */
	public void setProductType(ProductType pt)
	{
		productType = pt;
		txtPlu.setText(pt.getPlu());
		lblDescription.setText(pt.getDescription());
		refresh();
	}

	private Barcode selected()
	{
		int row = tblBarcodes.getSelectedRow();
		// No row sorter is set, so the view row indexes barcodes directly; with no selection or no
		// list the result is null.
		return (row < 0 || barcodes == null) ? null : (Barcode) barcodes.get(row);
	}

	/** Finds the typed PLU when it is not the one found; false when no product type is found. */
	private boolean findTypedPlu()
	{
		// Both sides are trimmed: typed "123 " against found "123" matches, so no new find runs.
		// With nothing found the text is compared with "", so an empty field runs no find and
		// returns false.
		if (!txtPlu.getText().trim().equals(productType == null ? "" : productType.getPlu().trim()))
			btnFindActionPerformed(null);
		return productType != null;
	}

	private void btnNewActionPerformed(ActionEvent evt)
	{
		if (!findTypedPlu())
			return;
		BarcodeEditor dlg = new BarcodeEditor(productType);
		// Modal, so setVisible blocks until the dialog closes, and refresh then shows any barcode
		// it added.
		dlg.setModal(true);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		refresh();
	}

	private void btnEditActionPerformed(ActionEvent evt)
	{
		// If the find changed the product type, refresh has replaced the table model, which leaves
		// no row selected. selected() is then null and Edit does nothing.
		Barcode bc = findTypedPlu() ? selected() : null;
		if (bc == null)
			return;
		BarcodeEditor dlg = new BarcodeEditor(bc);
		dlg.setModal(true);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		refresh();
	}

	private void btnPrintActionPerformed(ActionEvent evt)
	{
		Barcode bc = findTypedPlu() ? selected() : null;
		if (bc == null)
			return;
		// Printing does not change the list, so no refresh follows.
		new PrintBarcodeDlg(productType, bc.getEan()).setVisible(true);
	}

	// Variables declaration
	private JButton btnEdit;
	private JButton btnFind;
	private JButton btnNew;
	private JButton btnPrint;
	private JLabel lblDescription;
	private JLabel lblPlu;
	private JPanel pnlButtons;
	private JPanel pnlTop;
	private JTable tblBarcodes;
	private JTextField txtPlu;
}
