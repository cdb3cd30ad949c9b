/*
 * Builds a Swing panel that collects filters for a plant status enquiry and passes them to an
 * enquiry process and a plant status report. The constructor lays out the controls in
 * initComponents, fills their models in init, and then shows or hides the customer fields.
 * getEnquiryProcess creates the process once and reuses it. prepareProcess copies each filter that
 * has a value into that process under a named key. getReport builds a report around the process's
 * table model. Both prepareProcess and getReport use thisProcess without a null check, so
 * getEnquiryProcess must be called before either of them.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.ComboDepot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerList;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.ProcessPlantStatusEnquiryI;
import ie.torletec.hire.ProcessPlantStatusEnquiryOld;
import ie.torletec.hire.ProcessPlantStatusForReportEnquiry;
import ie.torletec.hire.RptPlantStatusReport;
import ie.torletec.hire.workshop.data.WsEquipCategory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements IEnquiry by returning a fixed name, this panel as the GUI, a lazily created process
 * and a report built from that process's results.
 */
public class PnlPlantStatusEnquiry extends javax.swing.JPanel implements IEnquiry
{

    /**
     * Stays null until the first getEnquiryProcess call and is reused after that. The
     * customerGroup handlers skip their update while it is null.
     */
    private  ProcessPlantStatusEnquiryI thisProcess;
    /**
     * This report object is replaced in the constructor, on each customer change and at the start
     * of every getReport call. Any location that prepareProcess sets on an earlier instance is
     * therefore lost unless getReport sets it again, which it does.
     */
    private  RptPlantStatusReport rpt;

	/**
	 * Asset register model with a "Select All" entry at index 0, inserted with null as its second
	 * argument. prepareProcess adds the register filter only when the selected shadow is non-null.
	 */
	private DCSComboBoxModel thisAssetRegCBM;
	/**
	 * Site model for the chosen customer. It is swapped for a new model on each customer change
	 * and is empty when no customer is chosen.
	 */
	private DCSComboBoxModel thisCustSiteCBM;

    /** Creates new form PnlPlantStatusEnquiry
     * @param viewCustomerInfo whether the customer fields are shown */
    public PnlPlantStatusEnquiry(boolean viewCustomerInfo)
    {
        // Must run first: init and setCustomerVisible use the component fields that initComponents
        // creates, and those fields are null before it runs.
        initComponents();
        
        init();
        setCustomerVisible(viewCustomerInfo);

        rpt = new RptPlantStatusReport();
    }

    private void init()
    {
		thisAssetRegCBM = (AssetRegister.getCBM());
        thisAssetRegCBM.insertElementAt("Select All", null, 0);        
        cboAssetRegister.setModel(thisAssetRegCBM);
        // Index 0 is the "Select All" entry inserted just above, so no register filter is applied
        // by default.
        cboAssetRegister.setSelectedIndex(0);
        panelHireDeptGroup.loadData();
        panelPlantStatus1.loadData();
        beanDescription.attachTo(beanPlantDesc);        
        cboLocation.loadModel();
        ((DCSComboBoxModel)cboLocation.getModel()).insertElementAt("Select All", null, 0);
        cboLocation.setSelectedIndex(0);
        if (ConfigurationManager.defaultPlantStatusRepToDepot())
        {
            int depot = SystemInfo.getDepot().getCod();
            // The depot code itself is used as the combo index, counting the "Select All" entry at
            // 0. For example, depot code 3 selects the fourth entry in the list.
            cboLocation.setSelectedIndex(depot);
        }

        thisCustSiteCBM = new DCSComboBoxModel();
        cboSite.setModel(thisCustSiteCBM);
        // The site combo stays disabled until beanCustomerCodePropertyChange receives a customer.
        cboSite.setEnabled(false);
        // Pairs the name and address bean with the customer search bean, in the same way that
        // beanDescription is attached to beanPlantDesc above.
        beanCustomerNameAddress.attachTo(beanCustomerCode);

        // Attach category combo to category table
        cboCategory.init(WsEquipCategory.class, new String[]
                {
                    "description"
                }, new DescriptionComparator(), true);
        // A null selection is shown as "All", and prepareProcess adds no category filter while the
        // selection is null.
        cboCategory.setNullText("All");

        // The customer list combo is set up only when list names exist. Otherwise it is never
        // given its options.
        if ((CustomerList.getCustomerListNames() != null) && (CustomerList.getCustomerListNames().size() > 0))
        {
            cboCustomerList.init(String.class, new String[]
                    {
                        "description"
                    }, new DescriptionComparator(), true, CustomerList.getCustomerListNames());
            cboCustomerList.setNullText("None");
        }

        // Sales rep choices come from Operator.getOperatorList with these two arguments and are
        // displayed by username. A null selection reads as "All" and adds no filter.
        cboSalesRep.init(Operator.class, new String[]
                {
                    "username"
                }, new DescriptionComparator(), true, Operator.getOperatorList("cust_ext", "sales_rep"));

        cboSalesRep.setNullText("All");

    }




	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		 lblCode = new JLabel();
		 beanPlantDesc = new beanPlantDescSearch();
		 lblReg = new JLabel();
		 cboAssetRegister = new JComboBox<>();
		 cboLocation = new ComboDepot();
		 lblLocation = new JLabel();
		 beanDescription = new beanDescription();
		 beanCustomerCode = new beanCustomerSearch();
		 beanCustomerNameAddress = new beanNameAddress();
		 cboSite = new JComboBox<>();
		 lblSite = new JLabel();
		 lblCustomerAddress1 = new JLabel();
		 lblCustomerName1 = new JLabel();
		 lblCustomer = new JLabel();
		 lblDepot1 = new JLabel();
		 lblAccountType = new JLabel();
		 cbxAccountType = new JComboBox<>();
		 customerGroup = new JCheckBox();
		// Labels that nothing refers to after layout are kept as locals rather than fields.
		JLabel lblSerialNo = new JLabel();
		 ftxtSerial = new FocusFormattedTextField();
		JLabel lblSubGroup1 = new JLabel();
		 cboCategory = new OmniCombo<>();
		 panelHireDeptGroup = new PanelHireDeptGroup();
		JLabel lblSubGroup2 = new JLabel();
		 cboCustomerList = new OmniCombo<>();
		 panelPlantStatus1 = new PanelPlantStatus();
		 lblSalesRep = new JLabel();
		 cboSalesRep = new OmniCombo<>();
		 cbxShowLastMovement = new JCheckBox();
		 customerGroup1 = new JCheckBox();

		// gridy sets the vertical order: location row 1, department groups rows 2 to 6, status row
		// 7, category 8, serial 9, code 10, description 11, account type 12, customer list 13,
		// sales rep 14, customer fields 15 to 21 and checkboxes 22 and 23.
		setLayout(new GridBagLayout());

		lblCode.setText("Code");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblCode, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(beanPlantDesc, gridBagConstraints);

		lblReg.setText("Register");
		// No gridx or gridy is set for the register label or combo, so both keep the RELATIVE
		// default. Their cells therefore depend on which components were added just before them,
		// and reordering these add calls moves them.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblReg, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(cboAssetRegister, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboLocation, gridBagConstraints);

		lblLocation.setText("Location");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblLocation, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(beanDescription, gridBagConstraints);

		// Forwards every property change from the customer search bean. The handler reacts only to
		// the property named "Customer".
		beanCustomerCode.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanCustomerCodePropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		// The customer code spans rows 15 and 16, the name and address block spans rows 17 to 20,
		// and the site combo sits below them on row 21.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.9;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(beanCustomerCode, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(beanCustomerNameAddress, gridBagConstraints);

		// Font style 0 is Font.PLAIN, and the customer area fields use 11-point Dialog.
		cboSite.setFont(new Font("Dialog", 0, 11));
		cboSite.setMinimumSize(new Dimension(170, 20));
		cboSite.setPreferredSize(new Dimension(170, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboSite, gridBagConstraints);

		lblSite.setFont(new Font("Dialog", 0, 11));
		lblSite.setText("Site");
		lblSite.setMinimumSize(new Dimension(60, 20));
		lblSite.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(lblSite, gridBagConstraints);

		lblCustomerAddress1.setFont(new Font("Dialog", 0, 11));
		lblCustomerAddress1.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblCustomerAddress1, gridBagConstraints);

		lblCustomerName1.setFont(new Font("Dialog", 0, 11));
		lblCustomerName1.setText("Name");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblCustomerName1, gridBagConstraints);

		lblCustomer.setFont(new Font("Dialog", 0, 11));
		lblCustomer.setText("Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblCustomer, gridBagConstraints);

		lblDepot1.setFont(new Font("Dialog", 0, 11));
		lblDepot1.setText("Depot");
		lblDepot1.setMinimumSize(new Dimension(60, 20));
		lblDepot1.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblDepot1, gridBagConstraints);

		lblAccountType.setFont(new Font("Dialog", 0, 11));
		lblAccountType.setText("Account Type");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblAccountType, gridBagConstraints);

		cbxAccountType.setFont(new Font("Dialog", 0, 11));
		// The order of these entries matters: prepareProcess maps index 0 to no filter, index 1 to
		// "A" and every other index to "C".
		cbxAccountType.setModel(new DefaultComboBoxModel<>(new String[]
                    { "All", "Account", "Cash" }));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cbxAccountType, gridBagConstraints);

		customerGroup.setText("Group by customer");
		customerGroup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				customerGroupActionPerformed(evt);
			}
		});
		customerGroup.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				customerGroupPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 2, 4, 2);
		add(customerGroup, gridBagConstraints);

		lblSerialNo.setText("Serial No");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblSerialNo, gridBagConstraints);

		ftxtSerial.setColumns(16);
		ftxtSerial.setMinimumSize(new Dimension(187, 21));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(ftxtSerial, gridBagConstraints);

		lblSubGroup1.setText("Category");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblSubGroup1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboCategory, gridBagConstraints);

		// The department group panel spans both columns and five rows, from 2 to 6.
		panelHireDeptGroup.setLayout(new FlowLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(panelHireDeptGroup, gridBagConstraints);

		lblSubGroup2.setText("Customer List");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblSubGroup2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboCustomerList, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(panelPlantStatus1, gridBagConstraints);

		lblSalesRep.setFont(new Font("Dialog", 0, 11));
		lblSalesRep.setText("Sales Rep");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblSalesRep, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(cboSalesRep, gridBagConstraints);

		cbxShowLastMovement.setText("Show Last Movement Date");
		cbxShowLastMovement.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				cbxShowLastMovementActionPerformed(evt);
			}
		});
		cbxShowLastMovement.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				cbxShowLastMovementPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 2, 4, 2);
		add(cbxShowLastMovement, gridBagConstraints);

		customerGroup1.setText("Group by customer");
		customerGroup1.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				customerGroup1ActionPerformed(evt);
			}
		});
		customerGroup1.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				customerGroup1PropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 2, 4, 2);
		add(customerGroup1, gridBagConstraints);
	}
	/**
	 * Reacts only to a "Customer" change, compared case-insensitively. It makes a new report, sets
	 * the report's email defaults from the customer when there is one, and swaps the site model:
	 * an empty, disabled model when there is no customer, or that customer's own site model
	 * otherwise.
	 */
	private void beanCustomerCodePropertyChange(PropertyChangeEvent evt) {
        if ("Customer".equalsIgnoreCase(evt.getPropertyName()))
        {
            Customer thisCustomer = this.beanCustomerCode.getCustomer();

            // A new report replaces the old one, so email defaults set for an earlier customer do
            // not stay on the report held here.
            rpt = new RptPlantStatusReport();
            if (thisCustomer != null)
            {
                rpt.setEmailDefaults(thisCustomer.getPlantEmail(), "Plant Status Report");
            }
            if (beanCustomerCode.getCustomer() == null)
            {
                thisCustSiteCBM = new DCSComboBoxModel();
                cboSite.setEnabled(false);
            }
            else
            {
                thisCustSiteCBM = thisCustomer.getSitesCBMx();
                cboSite.setEnabled(true);
            }
            // prepareProcess reads the site selection from thisCustSiteCBM, so the combo and that
            // field must always hold the same model.
            cboSite.setModel(thisCustSiteCBM);
            // The first site is selected only when the model has entries. An empty model keeps no
            // selection, so prepareProcess adds no cust_site filter.
            if (thisCustSiteCBM.getSize() > 0)
            {
                cboSite.setSelectedIndex(0);
            }


        }

}

    /**
     * Copies the checkbox state into the process. Before thisProcess exists, the state is picked
     * up when getEnquiryProcess creates it.
     */
    private void customerGroupPropertyChange(PropertyChangeEvent evt)
    {
        if (thisProcess != null)
        {
            thisProcess.setGroupByCustomer(customerGroup.isSelected());
        }
    }

    /**
     * Makes the same update as customerGroupPropertyChange, run on each click of the checkbox.
     */
    private void customerGroupActionPerformed(ActionEvent evt)
    {
        if (thisProcess != null)
        {
            thisProcess.setGroupByCustomer(customerGroup.isSelected());
        }
    }

    private void cbxShowLastMovementActionPerformed(ActionEvent evt)
    {
    }

    private void cbxShowLastMovementPropertyChange(PropertyChangeEvent evt) {
    }

    private void customerGroup1ActionPerformed(ActionEvent evt) {
    }

    private void customerGroup1PropertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Method inherited from IEnquiry
     */
    @Override
    public String getEnquiryName()
    {
        // The fixed name under which this enquiry is identified.
        return "Plant Status";
    }

    /**
     * Method inherited from IEnquiry
     */
    @Override
    public AbstractEnquiryProcess getEnquiryProcess()
    {
        // The process is created only on the first call. Later calls return the same instance, so
        // a change to SystemConfiguration after that has no effect on this panel.
        if (this.thisProcess == null)
        {
            if (SystemConfiguration.isUsingOldPlantStatusEnquiry())
            {
                    this.thisProcess = new ProcessPlantStatusEnquiryOld();
            }
            else
            {
                    this.thisProcess = new ProcessPlantStatusForReportEnquiry();
            }
            // Seeds the grouping flag from the checkbox when the process is created. Later changes
            // arrive through the customerGroup handlers.
            this.thisProcess.setGroupByCustomer(customerGroup.isSelected());
        }
        // The cast requires both process types to be AbstractEnquiryProcess instances;
        // prepareProcess and getReport make the same cast.
        return (AbstractEnquiryProcess) this.thisProcess;
    }

    /** Method inherited from IEnquiry
     */
    @Override
    public JComponent getGUI()
    {
        // The panel is its own GUI component.
        return this;
    }

    /** Method inherited from IEnquiry
     */
    @Override
    public void handleMultiDocuments(int typ, int[] rows)
    {
    }

    /** Method inherited from IEnquiry
     */
    @Override
    public DCSReportJfree8 getReport()
    {
        // Starts from a new report on every call, then sets the location again: the depot code
        // when a depot is chosen, or 0 when it is not.
        rpt = new RptPlantStatusReport();
        if (cboLocation.getDepot() != null)
        {
            rpt.setLocation(cboLocation.getDepot().getCod());
        } else rpt.setLocation((short)0);
        // Uses thisProcess without a null check, so getEnquiryProcess must have run first. A
        // selected customer takes priority over the customer grouping option.
        if (this.thisProcess.isCustomerSelected())
        {
            rpt.setEmailDefaults(thisProcess.getCustomer().getPlantEmail(), "Plant Status Report");

            rpt.useCustomerXML(true);
            rpt.setCustomer(thisProcess.getCustomer());
        }
        else
        {
            // Are we group by customer and are we doing rpt option
            if (customerGroup.isSelected())
            {
                List statusList = new Vector();
                statusList = (List) ((AbstractEnquiryProcess) this.thisProcess).getObject("status_list");
                // Requires status_list to have been set on the process, which prepareProcess does
                // only when the status panel returns a non-null list. The (short) 2 is boxed to a
                // Short, so an Integer 2 in the list would not match. When the box is ticked but
                // status 2 is absent, the report gets neither grouping nor setXMLFile.
                if (!(statusList.isEmpty())
                        && (statusList.contains((short) 2)))
                {
                    rpt.groupByCustomer(true);
                }
            }
            else
            {
                // normal report
                rpt.setXMLFile();
            }
        }
        // The process's table model is attached after every other report setting has been applied.
        rpt.setTableModel(this.thisProcess.getTM());
        return rpt;
    }

    /**
     *
     * @param visibility whether the customer fields are shown
     */
    public void setCustomerVisible(boolean visibility)
    {
        // Hides or shows the customer labels and inputs. lblDepot1 labels the customer code row.
        // Hidden controls are still read by prepareProcess, but with nothing chosen their values
        // are null and are skipped.
        lblDepot1.setVisible(visibility);
        lblCustomer.setVisible(visibility);
        lblCustomerAddress1.setVisible(visibility);
        lblCustomerName1.setVisible(visibility);
        lblSite.setVisible(visibility);

        cboSite.setVisible(visibility);
        beanCustomerCode.setVisible(visibility);
        beanCustomerNameAddress.setVisible(visibility);
    }

    /**
     * Method inherited from IEnquiry
     */
    @Override
    public void prepareProcess()
    {

        // The plant code is wrapped in brackets and single quotes before it is stored. For
        // example, code AB1 becomes ('AB1').
        if (beanPlantDesc.getPlantDesc() != null)
        {
            ((AbstractEnquiryProcess) thisProcess).setString("pdesc", "('" + beanPlantDesc.getPlantDesc().getCod() + "')");
            ((AbstractEnquiryProcess) thisProcess).setString("equip_type", beanPlantDesc.getPlantDesc().getTyp());
        }
        // This method only writes keys. It never clears a key whose control has since been
        // emptied, except show_last_movement, which is set on every call.
        if (panelHireDeptGroup.getSelectedDeptGroups() != null)
        {
            ((AbstractEnquiryProcess) thisProcess).setString("dept_group", panelHireDeptGroup.getSelectedDeptGroups());
        }
        if (panelHireDeptGroup.getSelectedDepts() != null)
        {
            ((AbstractEnquiryProcess) thisProcess).setString("dept", panelHireDeptGroup.getSelectedDepts());
        }
        // The category filter is passed as the category's nsuk integer.
        if (cboCategory.getSelectedItem() != null)
        {
            WsEquipCategory category = (WsEquipCategory) cboCategory.getSelectedItem();
            ((AbstractEnquiryProcess) thisProcess).setInt("category", category.getNsuk());
        }
        // The register filter is passed as the register's code string.
        if (thisAssetRegCBM.getSelectedShadow() != null)
        {
            ((AbstractEnquiryProcess) thisProcess).setString("register", ((AssetRegister)thisAssetRegCBM.getSelectedShadow()).getCod());
            
        }
        // Stored as an object under status_list, where getReport reads it back to decide on
        // customer grouping.
        if (panelPlantStatus1.getSelectedStatusList() != null)
        {
            ((AbstractEnquiryProcess) thisProcess).setObject("status_list", panelPlantStatus1.getSelectedStatusList());
        }
        if (cboLocation.getDepot() != null)
        {
            ((AbstractEnquiryProcess) thisProcess).setInt("location", cboLocation.getDepot().getCod());
            // The location is passed both to the process and to the current report. getReport
            // later sets it again on its own new report.
            rpt.setLocation(cboLocation.getDepot().getCod());
        } else rpt.setLocation((short)0);

        // Account types
        String accountType = null;
        // Maps the account type index to a code, for example index 2 ("Cash") gives "C". Any other
        // index, including -1 when nothing is selected, also falls to the default and gives "C".
        switch (cbxAccountType.getSelectedIndex())
        {
            case 0:
                accountType = null;
                break;
            case 1:
                accountType = "A";
                break;
            default:
                accountType = "C";
                break;
        }

        // With "All" chosen, no "Account Type" key is written.
        if (accountType != null)
        {
            ((AbstractEnquiryProcess) thisProcess).setString("Account Type", accountType);
        }

        if (cboCustomerList.getSelectedItem() != null)
        {
            // The chosen list name is turned into the string that
            // CustomerList.getCustomerIDsListForSQL returns for it, and that string is stored as
            // customer_list.
            String myList = (String) cboCustomerList.getSelectedItem();
            if (myList != null)
            {
                ((AbstractEnquiryProcess) thisProcess).setString("customer_list", CustomerList.getCustomerIDsListForSQL(myList));
            }
        }

        if (cboSalesRep.getSelectedItem() != null)
        {
            // The whole Operator object is stored, not just its username.
            Operator salesRep = (Operator) cboSalesRep.getSelectedItem();
            ((AbstractEnquiryProcess) thisProcess).setObject("sales_rep", salesRep);
        }


        // A chosen customer is identified by both its code and its depot, stored as a short.
        if (beanCustomerCode.getCustomer() != null)
        {
            ((AbstractEnquiryProcess) this.thisProcess).setString("cust_cod", beanCustomerCode.getCustomer().getCod());
            ((AbstractEnquiryProcess) this.thisProcess).setShort("cust_depot", beanCustomerCode.getCustomer().getDepot());
        }

        // The site number comes from the CustomerSite held as the selected shadow of the current
        // site model.
        if (this.thisCustSiteCBM.getSelectedShadow() != null)
        {
            ((AbstractEnquiryProcess) this.thisProcess).setInt("cust_site", ((CustomerSite) this.thisCustSiteCBM.getSelectedShadow()).getSite());
        }

        String serialNo = ftxtSerial.getText();
        // An empty serial field adds no serial_no filter.
        if (!serialNo.isEmpty())
        {
            ((AbstractEnquiryProcess) thisProcess).setString("serial_no", serialNo);
        }

        // Always writes show_last_movement: a text value when the box is ticked, or null when it
        // is not.
        if (cbxShowLastMovement.isSelected())
        {
            ((AbstractEnquiryProcess) thisProcess).setString("show_last_movement", "Show last movement");
        } else ((AbstractEnquiryProcess) thisProcess).setString("show_last_movement", null);
        
    }

	private JComboBox cboAssetRegister;
	private OmniCombo cboCategory;
	private OmniCombo cboCustomerList;
	/**
	 * getDepot returning null is treated as no location filter, and 0 is then sent to the report.
	 */
	private ComboDepot cboLocation;
	private OmniCombo cboSalesRep;
	private JComboBox cboSite;
	private JComboBox cbxAccountType;
	private JCheckBox cbxShowLastMovement;
	/**
	 * This checkbox's state feeds the process's grouping flag and decides in getReport whether
	 * customer grouping is tried.
	 */
	private JCheckBox customerGroup;
	private JCheckBox customerGroup1;
	private FocusFormattedTextField ftxtSerial;
	private JLabel lblAccountType;
	private JLabel lblCode;
	private JLabel lblCustomer;
	private JLabel lblCustomerAddress1;
	private JLabel lblCustomerName1;
	private JLabel lblDepot1;
	private JLabel lblLocation;
	private JLabel lblReg;
	private JLabel lblSalesRep;
	private JLabel lblSite;
	/**
	 * Supplies the department group and department filter strings read in prepareProcess.
	 */
	private PanelHireDeptGroup panelHireDeptGroup;
	/**
	 * Supplies the status list that prepareProcess stores and getReport checks for status 2.
	 */
	private PanelPlantStatus panelPlantStatus1;
	private beanCustomerSearch beanCustomerCode;
	private beanNameAddress beanCustomerNameAddress;
	private beanDescription beanDescription;
	private beanPlantDescSearch beanPlantDesc;
}
