package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * With this class we know we are dealing with plant bean and we don't really
 * need to be concerned with whether it is a NC or REC or whatever.
 */
public class beanPlantSearch extends javax.swing.JPanel {

	/**
	 * Creates new form BeanSearch
	 */
	public beanPlantSearch() {
		initComponents();
		// The asset register list loads only with a live connection. Without one the model stays
		// null, and the getters and setters that use it will fail.
		if(DBConnection.isConnected()){
			thisAssetRegisterCBM = AssetRegister.getCBM();
			cboAssetRegister.setModel(thisAssetRegisterCBM);
			selectAssetRegister();
		}

		// Selected-row events from the inner search are re-fired from this panel, so callers can
		// listen here.
		beanPlantInternal.addPropertyChangeListener("selected_row", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				beanPlantSearch.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
			}
		});

		// Assign shortcut to jump to beanPlantSearch
		new RequestFocus(this, Shortcut.CTRL_SHIFT_S);

		// Request focus
		setFocus();
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		cboAssetRegister = new javax.swing.JComboBox();
		beanPlantInternal = new ie.galrirel.beans.BeanPlantInternalSearch();

		setLayout(new java.awt.GridBagLayout());

		cboAssetRegister.setFont(new java.awt.Font("Dialog", 0, 11));
		cboAssetRegister.setMinimumSize(new java.awt.Dimension(60, 20));
		cboAssetRegister.setPreferredSize(new java.awt.Dimension(120, 20));
		// Every change of register re-applies the ASSET_REG clause to the inner search.
		cboAssetRegister.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboAssetRegisterActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(cboAssetRegister, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(beanPlantInternal, gridBagConstraints);

	}

	private void cboAssetRegisterActionPerformed(java.awt.event.ActionEvent evt) {

		selectAssetRegister();
	}

	public synchronized void addActionListener(ActionListener actionListener2) throws java.util.TooManyListenersException {
		beanPlantInternal.addActionListener(actionListener2);		
	}

	public synchronized void removeActionListener(java.awt.event.ActionListener actionListener2) {
		beanPlantInternal.removeActionListener(actionListener2);
	}

	/**
	 * Retrieves the query type
	 */
	public int getQueryType() {
		return beanPlantInternal.getQueryType();
	}

	/**
	 * Sets the query type for this bean
	 */
	public void setQueryType(int t) {
		beanPlantInternal.setQueryType(t);
	}

	public AssetRegister getAssetRegister() {

		// Throws if called before the register model has been loaded.
		return (AssetRegister)thisAssetRegisterCBM.getSelectedShadow();
	}

	/** Callers that pass the object typed as Object (DlgRentalLineEditor) land here. */
	public void setSelectedObject(Object newSelectedObject) {
		setSelectedObject((BusinessObject) newSelectedObject);
	}

	/**
	 * Sets the selected object, which must be a SingleItem or a PlantDesc.
	 */
	public void setSelectedObject(BusinessObject newSelectedObject) {
		if(newSelectedObject == null){
			beanPlantInternal.setObject(null);
			// Clearing the object falls back to the first register, if there is one. That in turn
			// fires the combo action, which refilters the search.
			if(thisAssetRegisterCBM.getSize()>0){
				thisAssetRegisterCBM.setSelectedViaShadow(thisAssetRegisterCBM.getShadowElementAt(0));
			}
			return;
		}
		if(newSelectedObject instanceof SingleItem || newSelectedObject instanceof PlantDesc){
			beanPlantInternal.setObject(newSelectedObject);
			// The register combo follows the asset_reg column of the chosen plant row, so the
			// filter matches the object.
			thisAssetRegisterCBM.setSelectedViaShadow(AssetRegister.findbyPK(newSelectedObject.getRow().getString("asset_reg")));
		}else{
			throw new IllegalArgumentException("Bean Plant Search can only select Single Items or PDescs");
		}
	}

	/**
	 * Return the selected object, which is a SingleItem or a PlantDesc.
	 * Calling code need not care which type, only that it is a plant asset.
	 */
	public BusinessObject getSelectedObject() {
		// Reading the selection also moves the combo to that object's register, which has a side
		// effect on the filter.
		BusinessObject obj = beanPlantInternal.getObject();
		if(obj != null){
			thisAssetRegisterCBM.setSelectedViaShadow(AssetRegister.findbyPK(obj.getRow().getString("asset_reg")));
		}
		return obj;
	}


	/**
	 * Restricts the internal search to the selected asset register.
	 */
	public void selectAssetRegister() {

		Map clause = new HashMap();

		String areg = null;

		// With no register chosen, a null ASSET_REG clause is still passed on.
		if (cboAssetRegister.getSelectedIndex() != -1) {
			areg = ((AssetRegister)thisAssetRegisterCBM.getSelectedShadow()).getCod();
		}
		clause.put("ASSET_REG", areg);
		beanPlantInternal.setClauses(clause);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		beanPlantInternal.setEnabled(enabled);
		cboAssetRegister.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		beanPlantInternal.setEditable(editable);
		cboAssetRegister.setEnabled(editable);
	}

	public boolean isEditable() {
		return beanPlantInternal.isEditable();
	}

	public boolean isEnabled() {
		return beanPlantInternal.isEnabled();
	}

	/**
	 * Listeners are added both here and on the inner search. A listener on all properties can
	 * therefore receive a selected_row event twice: once directly and once re-fired.
	 */
	public void addPropertyChangeListener(PropertyChangeListener plt) {
		super.addPropertyChangeListener(plt);

		beanPlantInternal.addPropertyChangeListener(plt);
	}

	public void removePropertyChangeListener(PropertyChangeListener plt) {
		super.removePropertyChangeListener(plt);

		beanPlantInternal.removePropertyChangeListener(plt);
	}

	public void setFocus() {

		// Deferred until after construction, because focus cannot be given to a component that is
		// not yet displayed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				beanPlantInternal.requestFocus();
			}
		});
	}

	ie.galrirel.beans.BeanPlantInternalSearch beanPlantInternal;
	javax.swing.JComboBox cboAssetRegister;
	private DCSComboBoxModel thisAssetRegisterCBM=null;
}
