/*
 * Builds the filter row of the service procedure enquiry and turns the user's choices into
 * criteria on one enquiry object. The constructor fills both combos with a blank first entry
 * followed by every job type and every equipment category. setFilters clears that enquiry and then
 * sets only the criteria the user actually picked, so a blank combo entry or an empty plant code
 * leaves that filter unset. getEnquiry hands out the same object each time, so whoever holds it
 * sees the criteria of the latest setFilters call.
 */
package ie.torletec.hire.workshop.ui;

import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.enquiry.AbstractEnquiryPanel;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ServiceProcedureEnquiry;

/**
 * The filters of the service procedure enquiry: job type, equipment category and plant
 * description code.
 */
public class ServiceProcedureEnquiryPanel extends AbstractEnquiryPanel
{
	/**
	 * Created once per panel and changed in place by setFilters; getEnquiry returns this same
	 * instance every time.
	 */
	private final ServiceProcedureEnquiry enquiry = new ServiceProcedureEnquiry();

	public ServiceProcedureEnquiryPanel()
	{
		initComponents();
		// The blank string added first stands for no job type filter, and as the first item added
		// to the empty combo it is the one selected at start.
		cboJobType.addItem("");
		for (Object o : WsJobType.getET().listAll())
		{
			cboJobType.addItem(o);
		}
		cboCategory.addItem("");
		for (Object o : WsEquipCategory.getET().listAll())
		{
			cboCategory.addItem(o);
		}
	}

	public AbstractEnquiry getEnquiry()
	{
		return enquiry;
	}

	public void setFilters()
	{
		// Clearing first drops the criteria of a previous search, so a combo set back to blank no
		// longer filters.
		enquiry.clear();
		// An instanceof test rather than a null test, because the blank string entry is a real
		// item; it fails the test, so no job type criterion is set.
		if (cboJobType.getSelectedItem() instanceof WsJobType)
		{
			enquiry.setObject(ServiceProcedureEnquiry.JOB_TYPE, cboJobType.getSelectedItem());
		}
		if (cboCategory.getSelectedItem() instanceof WsEquipCategory)
		{
			enquiry.setObject(ServiceProcedureEnquiry.CATEGORY, cboCategory.getSelectedItem());
		}
		// Trimmed so that a code of only spaces counts as empty; for example "  " becomes "" and
		// no ITEM criterion is set.
		String code = txtPlantDesc.getText().trim();
		if (!code.isEmpty())
		{
			// The code is used as the key of a plant description, and the object found, not the
			// typed text, becomes the ITEM criterion.
			enquiry.setObject(ServiceProcedureEnquiry.ITEM, PlantDesc.findbyPK(code));
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gbc;

		lblJobType = new javax.swing.JLabel("Job Type");
		cboJobType = new javax.swing.JComboBox();
		lblCategory = new javax.swing.JLabel("Category");
		cboCategory = new javax.swing.JComboBox();
		lblPlantDesc = new javax.swing.JLabel("Plant Code");
		txtPlantDesc = new javax.swing.JTextField(8);

		// One renderer is shared by both combos; it shows the description of a job type or
		// category and passes any other value, such as the blank string, through unchanged.
		javax.swing.ListCellRenderer renderer = new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				Object text = value;
				if (value instanceof WsJobType)
				{
					text = ((WsJobType) value).getDescription();
				}
				else if (value instanceof WsEquipCategory)
				{
					text = ((WsEquipCategory) value).getDescription();
				}
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		};
		cboJobType.setRenderer(renderer);
		cboCategory.setRenderer(renderer);

		setLayout(new java.awt.GridBagLayout());
		// The six components go in one row, each in its own column in this order: a label followed
		// by its field, for each of the three filters.
		java.awt.Component[] cells = { lblJobType, cboJobType, lblCategory, cboCategory, lblPlantDesc, txtPlantDesc };
		for (int c = 0; c < cells.length; c++)
		{
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = c;
			gbc.gridy = 0;
			gbc.anchor = java.awt.GridBagConstraints.WEST;
			// Each component fills its cell's width, but with every weight left at zero the row
			// stays at its preferred width and extra panel space is not handed to the cells.
			gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gbc.insets = new java.awt.Insets(2, 4, 2, 4);
			add(cells[c], gbc);
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JComboBox cboCategory;
	private javax.swing.JComboBox cboJobType;
	private javax.swing.JLabel lblCategory;
	private javax.swing.JLabel lblJobType;
	private javax.swing.JLabel lblPlantDesc;
	private javax.swing.JTextField txtPlantDesc;
	// End of variables declaration
}
