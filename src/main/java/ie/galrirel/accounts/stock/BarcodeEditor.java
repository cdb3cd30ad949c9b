/*
 * Dialog that edits one barcode's EAN for a product type, prints it, and stores it through
 * Barcode.save. Both constructors run initComponents to build the form and then init, which wires
 * the OK and Cancel actions, resolves the product type and loads any existing EAN into the field.
 * Three paths lead to handleSave: a "value" change on the field, the OK action, and a Yes to the
 * cancel prompt. handleSave rejects empty or duplicate codes before it saves. Edits to the field's
 * document mark the dialog dirty, and handleCancel reads that flag to decide whether to ask before
 * closing.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.barcode.Barcode;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.listener.ItemDirtyListener;
import ie.galrirel.listener.ItemDirtySupport;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Dialog for editing and printing barcodes.
 * 
 * Dirtyness:
 * 	Content-level listening for dirtyness
 *  
 */
public class BarcodeEditor extends DCSDialog implements ItemDirtySupport
{
	// LOG4J logger
	private static final Logger logger = Logger.getLogger(BarcodeEditor.class);
	
	/**
	 * Values for getReturnStatus. The status starts as RET_CANCEL and becomes RET_OK only after a
	 * successful save through the OK action or a Yes answer in handleCancel.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	
	private int _returnStatus = RET_CANCEL;
	
	/**
	 * Set directly for a new barcode. When editing, it stays null until getProductType loads it in
	 * init, and handleSave relies on it being set by then.
	 */
	private ProductType _productType;
	private Barcode _barcode;
	private DCSComboBoxModel _cbmSuppliers;
	private boolean _isNew;

	/**
	 * The new barcode gets the product type's nsuk before init runs, so it is tied to pt even
	 * before it is saved.
	 */
	public BarcodeEditor(ProductType pt)
	{
		super();
		this.setTitle("New Barcode");
		_isNew = true;
		initComponents();
		_barcode = new Barcode();
		_barcode.setProductType(pt.getNsuk());
		_productType = pt;
		init();
	}
	
	/**
	 * Only the barcode is given here, so init looks up the product type from it. That lookup
	 * throws ApplicationException if the stored product type cannot be found.
	 */
	public BarcodeEditor(Barcode bc)
	{
		super();
		this.setTitle("Edit Barcode");
		_isNew = false;
		initComponents();
		_barcode = bc;
		init();
	}
	
	private void init()
	{
		super.setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		
		// Delegate default application of actions
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel goes through handleCancel so unsaved edits can be offered for saving. OK
				// closes only when handleSave succeeds, so a rejected or failed save leaves the
				// dialog open.
				if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					handleCancel();
				}
				else if (isEventFiredByAction(e, OK_ACTION))
				{
					if (handleSave())
					{
						_returnStatus = RET_OK;
						setVisible(false);
						dispose();
					}
				}
				
			}
		});

		super.makeCancellable(getButtonForAction(CANCEL_ACTION));
		// Close dialog when the window is closed
		addWindowListener(new WindowAdapter()
		{
			// Closing the window hides and disposes the dialog without the unsaved-changes prompt
			// and leaves the return status as it was.
			public void windowClosing(WindowEvent evt)
			{
				setVisible(false);
				dispose();
			}
		});
		
		// Runs before anything else reads _productType, so in edit mode the lazy lookup fills the
		// field that handleSave and printing use.
		ProductType pt = this.getProductType();
		beanProductType.setProductType(pt);
		// Only a non-empty EAN is copied in. Otherwise the field keeps the single space set in
		// initComponents, which handleSave trims to empty.
		if (_barcode.getEan() != null && !_barcode.getEan().isEmpty())
		{
			ftxBarcode.setValue(_barcode.getEan());
		}
		
		ftxBarcode.getDocument().addDocumentListener(new ItemDirtyListener(this));
		// Cleared after the listener is added, so the dialog opens clean and only later edits
		// count as unsaved.
		_dirty = false;
		
		pack();
		// The packed size becomes the minimum, so the form cannot be shrunk below its laid-out
		// size.
		this.setMinimumSize(getSize());
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{//GEN-BEGIN:initComponents
		jPanel1 = new JPanel();
		beanProductType = new beanProductTypeSearch();
		lblBC = new JLabel();
		btnAutoGen = new JButton();
		btnPrintBarcode = new JButton();
		jLabel1 = new JLabel();
		ftxBarcode = new FocusFormattedTextField();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new GridBagLayout());

		beanProductType.setEditable(false);
		beanProductType.setEnabled(false);
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		jPanel1.add(beanProductType, gridBagConstraints);

		lblBC.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblBC.setText("Barcode");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 4, 0, 0);
		jPanel1.add(lblBC, gridBagConstraints);

		btnAutoGen.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png"))); // NOI18N
		btnAutoGen.setText("Generate Barcode");
		btnAutoGen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnAutoGenActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(btnAutoGen, gridBagConstraints);

		btnPrintBarcode.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif"))); // NOI18N
		btnPrintBarcode.setText("Print Barcode");
		btnPrintBarcode.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnPrintBarcodeActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(btnPrintBarcode, gridBagConstraints);

		jLabel1.setText("Product Type");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 0, 0);
		jPanel1.add(jLabel1, gridBagConstraints);

		ftxBarcode.setColumns(15);
		ftxBarcode.setText(" ");
		ftxBarcode.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				ftxBarcodePropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(ftxBarcode, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(jPanel1, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	private void btnAutoGenActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnAutoGenActionPerformed
	{//GEN-HEADEREND:event_btnAutoGenActionPerformed
		// The generated code is set as the field's value rather than its text, which is the
		// property the value-change handler listens on.
		ftxBarcode.setValue(Barcode.autoGenerateBarcode());
	}//GEN-LAST:event_btnAutoGenActionPerformed

	private void btnPrintBarcodeActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnPrintBarcodeActionPerformed
	{//GEN-HEADEREND:event_btnPrintBarcodeActionPerformed
		// Prints whatever value the field currently holds, cast to String, for the dialog's
		// product type. It does not wait for a save first.
		PrintBarcodeDlg pbd = new PrintBarcodeDlg(_productType, (String) ftxBarcode.getValue());
		pbd.setVisible(true);
	}//GEN-LAST:event_btnPrintBarcodeActionPerformed

	// </editor-fold>
	
	private Object oldEan = null;
	
	private void ftxBarcodePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxEanPropertyChange
	{//GEN-HEADEREND:event_ftxEanPropertyChange
		// Property changes other than "value" are ignored.
		if ("value".equals(evt.getPropertyName()))
		{
			String oldVal = (String) evt.getOldValue();
			String newVal = (String) evt.getNewValue();
			// The barcode's own nsuk is passed only once it is persistent. A new barcode passes
			// null.
			if (Barcode.checkExists(newVal, (_barcode.isPersistent()? _barcode.getNsuk() : null)))
			{
				Helper.msgBoxI(this, "Barcode '" + newVal + "' already defined", "Duplicate barcode");
				// On a duplicate the previous value is put back through setValueNF. handleSave
				// below still runs and repeats the check against the field's text.
				ftxBarcode.setValueNF(oldVal);
			}
			// Remembered so that handleSave can put this value back into the field if the save
			// throws.
			oldEan = evt.getOldValue();
			handleSave();
		}
	}//GEN-LAST:event_ftxEanPropertyChange

	/**
	 * Returns false for an empty or duplicate barcode, or when the save fails; save errors are
	 * logged and reported.
	 */
	private boolean handleSave()
	{
		// The text is trimmed, so the initial single space or a blank entry counts as empty and is
		// refused.
		String ean = ftxBarcode.getText().trim();
		if (ean.length() == 0)
		{
			Helper.msgBoxI(this, "Barcode required", "Error");
			return false;
		}
		if (Barcode.checkExists(ean, (_barcode.isPersistent()? _barcode.getNsuk() : null)))
		{
			Helper.msgBoxI(this, "Barcode '" + ean + "' already defined", "Duplicate barcode");
			return false;
		}

		_barcode.setEan(ftxBarcode.getText().trim());
		try
		{
			// The change event fires before the save is attempted, so listeners hear it even when
			// the save then throws.
			firePropertyChange("barcode_changed", false, true);
			// The product type is written on every save, which ties an edited barcode to the type
			// resolved in init.
			_barcode.setProductType(_productType.getNsuk());
			_barcode.save();
		}
		catch (JDataUserException jd)
		{
			logger.error(jd, jd);
			// On either failure the field reverts to oldEan through setValueNF. The method returns
			// false, so callers keep the dialog open.
			ftxBarcode.setValueNF(oldEan);
			Messages.error("Couldn't save the barcode! Please contact support...");
			return false;
		}
		catch (JDataRuntimeException jd)
		{
			logger.error(jd, jd);
			ftxBarcode.setValueNF(oldEan);
			Messages.error("Couldn't save the barcode! Please contact support...");
			return false;
		}
		return true;
	}
	
	/**
	 * Cancels the dialog, offering to save unsaved changes first.
	 */
	private void handleCancel()
	{
		// Reset first, so any path that closes without a successful save reports RET_CANCEL.
		_returnStatus = RET_CANCEL;
		if (_dirty)
		{
			int reply = Helper.msgBoxYesNoCancel(this, "Barcode details not saved, save before closing (Cancel=continue)?", "Save?");
			// Yes saves, and closes only if the save succeeded. Cancel returns and keeps the
			// dialog open. No, or any other reply, falls through and closes without saving.
			switch (reply)
			{
				case JOptionPane.YES_OPTION:
				{
					if (!handleSave())	// Save newly edited data
						return;
					_returnStatus = RET_OK;
					break;
				}
				case JOptionPane.CANCEL_OPTION:
					return;
			}
		}
		setVisible(false);
		dispose();
	}
	
	// Generated variables
	private beanProductTypeSearch beanProductType;
	private JButton btnAutoGen;
	private JButton btnPrintBarcode;
	private FocusFormattedTextField ftxBarcode;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JLabel lblBC;

	/**
	 * On the first call it loads the product type from the barcode's stored key and keeps it. A
	 * missing row becomes an ApplicationException asking the user to save the product type first.
	 */
	private ProductType getProductType()
	{
		if (_productType == null)
		{
			try
			{
				_productType = ProductType.findbyPK(_barcode.getProductType());
			}
			catch (JDataNotFoundException e)
			{
				throw new ApplicationException("Please save the product type first!");
			}
		}
		return _productType;
	}
	
	//<editor-fold defaultstate="collapsed" desc=" ItemDirtySupport implementation ">
	private boolean _dirty = false;
	/**
	 * Called through the ItemDirtyListener that init registers on the field's document with this
	 * dialog.
	 */
	public void setDirty()
	{
		_dirty = true;
	}
	//</editor-fold>
	
	public Barcode getBarcode()
	{
		return _barcode;
	}
	
	public int getReturnStatus()
	{
		return _returnStatus;
	}
}
