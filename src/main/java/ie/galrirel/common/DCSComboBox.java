package ie.galrirel.common;

import ie.galrirel.JData.EntityTable;

import javax.swing.JComboBox;

/**
 * A combo box over a DCSComboBoxModel that hands back the shadow object of its selection.
 */
public class DCSComboBox extends JComboBox {

	public DCSComboBox() {
		super(new DCSComboBoxModel());
	}

	/**
	 * Every row of the table, showing the display column, after a first entry (with no object)
	 * showing the "any" text.
	 */
	public DCSComboBox(EntityTable table, String displayColumn, String anyText) {
		this();
		// The "any" entry goes first with a null shadow, so getSelectedObject() gives null while
		// it is chosen.
		DCSComboBoxModel model = table.getComboModel(displayColumn, false);
		model.insertElementAt(anyText, null, 0);
		setModel(model);
		setSelectedIndex(0);
	}

	public void setModel(DCSComboBoxModel model) {
		super.setModel(model);
	}

	@Override
	public void setSelectedIndex(int index) {
		// Indexes from -1 (no selection) to size-1 go to the model, so the index read back is the
		// model's own. Others fall to JComboBox, which rejects them.
		if (getModel() instanceof DCSComboBoxModel && index >= -1 && index < getModel().getSize()) {
			((DCSComboBoxModel) getModel()).setSelectedIndex(index);
			return;
		}
		super.setSelectedIndex(index);
	}

	@Override
	public int getSelectedIndex() {
		if (getModel() instanceof DCSComboBoxModel) {
			return ((DCSComboBoxModel) getModel()).getSelectedIndex();
		}
		return super.getSelectedIndex();
	}

	/** The shadow object of the selected entry. */
	public Object getSelectedObject() {
		// Assumes the model is a DCSComboBoxModel.
		return ((DCSComboBoxModel) getModel()).getSelectedShadow();
	}
}
