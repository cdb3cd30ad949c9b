/*
 * A modal dialog that lists the suppliers it is given. The caller constructs it and calls showMe,
 * which blocks until OK, Cancel or a window close. It then reads getReturnStatus or
 * getSelectedSupplier, which both depend on returnStatus.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which of the item's suppliers to order it from.
 */
public class DlgSelectSupplier extends JDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Starts as cancel, so closing the window through its frame reports cancel.
	 */
	private int returnStatus = RET_CANCEL;
	private final List suppliers;

	public DlgSelectSupplier(List suppliers, ProductType pt)
	{
		// The dialog is modal and owned by the master frame, so the setVisible call in showMe does
		// not return until doClose or a window close.
		super(Helper.getMasterFrame(), true);
		this.suppliers = suppliers;
		initComponents();
		// A null item gives the label "Supplier for " with nothing after it.
		lblItem.setText("Supplier for " + (pt == null ? "" : pt.toString()));
		DefaultListModel model = new DefaultListModel();
		for (Object s : suppliers)
			model.addElement(s);
		lstSuppliers.setModel(model);
		// The first supplier is preselected so OK works without a click; with an empty list
		// nothing is selected, and OK then reports cancel.
		if (model.getSize() > 0)
			lstSuppliers.setSelectedIndex(0);
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		lblItem = new JLabel();
		lstSuppliers = new JList();
		pnlButtons = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Select Supplier");
		lblItem.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(lblItem, BorderLayout.NORTH);
		lstSuppliers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(new JScrollPane(lstSuppliers), BorderLayout.CENTER);
		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnOK.setText("OK");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Pressing OK with nothing selected counts as a cancel.
				doClose(lstSuppliers.getSelectedValue() == null ? RET_CANCEL : RET_OK);
			}
		});
		pnlButtons.add(btnOK);
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				doClose(RET_CANCEL);
			}
		});
		pnlButtons.add(btnCancel);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		setSize(350, 250);
	}// </editor-fold>

	private void doClose(int status)
	{
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	public void showMe()
	{
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The supplier chosen, or null when cancelled. */
	public Supplier getSelectedSupplier()
	{
		// The selected element is cast to Supplier, so the list passed in must hold Supplier
		// objects.
		return returnStatus == RET_OK ? (Supplier) lstSuppliers.getSelectedValue() : null;
	}

	// Variables declaration
	private JButton btnCancel;
	private JButton btnOK;
	private JLabel lblItem;
	private JList lstSuppliers;
	private JPanel pnlButtons;
}
