/*
 * Collects the details of a new workshop job for a sale line and writes them onto the job held by
 * a ProcessWsJobSpecial. The constructors build the Swing layout, wire the search beans and
 * listeners, fill the job type and engineer combos, and then show any values the job already has.
 * The serial search and the customer asset number search fill each other through propertyChange.
 * Each pick resolves or creates a customer serial, which becomes the job's serviceable and sets
 * the product type search. Serial lookups also drive a label that flags stolen or plant items, and
 * handleOK checks that label and the required fields before it writes the job and sale line; the
 * NORMAL and NOCHARGE modes change focus, editability, serial creation and job status.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.salesUI.DlgSalesBundleManager;
import ie.galrirel.accounts.stock.ProductClassification;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.GenericBeanSearch;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearchFiltered;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.InputMapInitialise;
import ie.torletec.dao.StolenPropertyDetailsDAO;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.stolenproperty.StolenPropertyDetailsIFrame;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.hire.workshop.data.CustomerSerial;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.job.ui.PlantNoGenericSearchProcess;
import ie.torletec.hire.workshop.job.ui.SerialNoGenericSearchProcess;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Window to capture details for new workshop job
 */
@SuppressWarnings( { "unchecked", "deprecation" })
public class DlgNewJob extends DCSDialog implements ActionListener, PropertyChangeListener
{
	// Set true only at the end of handleOK, once every check has passed; Cancel sets it false, and
	// closing the window leaves it unchanged. Callers read it through okClicked.
	private boolean ok = false;
	private DCSComboBoxModel _cbmCustSerials = null;
	// The last serviceable passed to handleCustomerSerial(Serviceable), kept alongside the job's
	// own serviceable.
	private Serviceable _selectedSerial = null;
	private ProcessWsJobSpecial myJobProcess;
	private WsJob myJob;
	private BusinessProcess myBusinessProcess;
	private SaleLine mySaleLine;
	private ProductType servicePT;
	private SerialNoGenericSearchProcess serialNoSearchProcess = new SerialNoGenericSearchProcess();
	private PlantNoGenericSearchProcess plantNoSearchProcess = new PlantNoGenericSearchProcess();
	// The label text doubles as state: handleOK refuses to save while lblItemInformation reads
	// exactly this text.
	private String STOLEN_MESSAGE = "Stolen !!!";
	private String PLANT_ITEM_MESSAGE = "Plant Item";
	// In NOCHARGE mode the product type comes from the sale line and is locked, focus starts on
	// the serial field, every serial pick creates a new customer serial, and OK marks the job
	// complete.
	public static int NORMAL = 0;
	public static int NOCHARGE = 1;
	private int mode = NORMAL;
	// A single frame instance is reused each time the stolen check is opened; the dialog listens
	// for its WINDOW_CLOSED event to reappear.
	private StolenPropertyDetailsIFrame stolenPropertyFrame = new StolenPropertyDetailsIFrame(false);
	// Fired to this dialog's listeners when it hides itself to show the stolen property frame.
	public static String STOLENPROPERTYFRAMEOPENED = "DlgNewJob.StolenPropertyFrameOpened";

	// The order matters: initComponents must create the widgets before init touches them, and
	// setupCombos must fill the combos before displayDetails selects the job's engineer and job
	// type in them.
	public DlgNewJob(final SaleLine aSaleLine, final ProcessWsJobSpecial aJobProcess)
	{
		initComponents();
		mySaleLine = aSaleLine;
		myJobProcess = aJobProcess;
		myJob = aJobProcess.getJob();
		mode = NORMAL;
		init();
		setupCombos();
		displayDetails();
	}

	// The mode is assigned before init because init branches on it for focus, product type locking
	// and the description source.
	public DlgNewJob(final SaleLine aSaleLine, final ProcessWsJobSpecial aJobProcess, final int mode)
	{
		initComponents();
		mySaleLine = aSaleLine;
		myJobProcess = aJobProcess;
		myJob = aJobProcess.getJob();
		this.mode = mode;
		init();
		setupCombos();
		displayDetails();
	}

	// Wires actions, search beans and listeners, then prefills fields from the job. It relies on
	// myJobProcess having a customer, because both searches are scoped to its code.
	private void init()
	{
		// The button only becomes visible when setItemInformationLabel finds a stolen record for
		// the serial.
		btnCheckStolenPropertyDetails.setVisible(false);
		beanCustPlantDesc.attachTo(beanCustProductSearch);
		if (mode == NOCHARGE)
		{
			// In NOCHARGE mode the product type is fixed, so the serial is the first field to
			// fill.
			serialNoGenericBeanSearch.requestFocus();
		}
		// OK is bound to F6 and Cancel to Escape, and both actions reach actionPerformed through
		// the listener registered on the dialog.
		Action[] actions =
		{ OK_ACTION, CANCEL_ACTION };
		super.addActionListener(this);
		setActions(actions);
		KeyStroke[] keystrokes =
		{ F6, ESCAPE };
		InputMapInitialise.initialise(this, actions, keystrokes);
		pack();
		setResizable(false);
		// ensure gui will be complete before focus set
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The product classification filter is also applied in this deferred step, so it
				// takes effect after the first layout and not while the beans are being built.
				if (mode == NORMAL)
				{
					beanCustProductSearch.requestFocus();
				}
				if (SystemConfiguration.usingSpecialJobCreation())
				{
					// Set the product classification filter to just non-resale
					List<ProductClassification> productClassifications = new ArrayList<ProductClassification>();
					productClassifications.add(ProductClassification.NONRESALE);
					beanCustProductSearch.setProductClassificationFilters(productClassifications);
				}
			}
		});
		if (mode == NOCHARGE)
		{
			// The product type comes from the sale line and cannot be edited. The description uses
			// the job's item description when the job has a non-empty override description, and
			// the sale line's description otherwise.
			beanCustProductSearch.setProductType(mySaleLine.getMyProductType());
			beanCustProductSearch.setEditable(false);
			if (myJobProcess.getJob().getOverrideDescription() != null && !myJobProcess.getJob().getOverrideDescription().isEmpty())
			{
				beanCustPlantDesc.setDescription(myJobProcess.getJob().getItemDescription());
			}
			else
			{
				beanCustPlantDesc.setDescription(mySaleLine.getDescription());
			}
		}
		// The property names set here are the names propertyChange matches to tell a serial pick
		// from an asset number pick.
		serialNoGenericBeanSearch.setGenericSearchProcessInterface(serialNoSearchProcess);
		serialNoGenericBeanSearch.setPropertyName("Serial No Generic");
		serialNoGenericBeanSearch.addPropertyChangeListener(this);
		serialNoGenericBeanSearch.setSearchObj(serialNoSearchProcess.new SearchBean(myJobProcess.getCustomer().getCod()));
		plantNoGenericBeanSearch.setGenericSearchProcessInterface(plantNoSearchProcess);
		plantNoGenericBeanSearch.setPropertyName("Plant No Generic");
		plantNoGenericBeanSearch.addPropertyChangeListener(this);
		plantNoGenericBeanSearch.setSearchObj(plantNoSearchProcess.new SearchBean(myJobProcess.getCustomer().getCod()));
		// The dialog listens to the stolen frame so that it can show itself again when that frame
		// closes.
		stolenPropertyFrame.addPropertyChangeListener(this);
		// An existing serviceable prefills the serial text. Without one, the sale line's bundle is
		// reset to an empty list, so the accessories start empty.
		if (myJobProcess.getJob().getServiceable() != null)
		{
			serialNoGenericBeanSearch.setText(myJobProcess.getJob().getServiceable().getSerialNo());
		}
		else
		{
			mySaleLine.setMyBundle(new ArrayList<>());
		}
		// The asset number and contract fields are prefilled only when the job holds non-empty
		// values; the contract number is stored as the job's fuel text.
		if (myJobProcess.getJob().getCod() != null && !(myJobProcess.getJob().getCod().isEmpty()))
		{
			plantNoGenericBeanSearch.setText(myJobProcess.getJob().getCod());
		}
		if (myJobProcess.getJob().getFuelText() != null && !(myJobProcess.getJob().getFuelText().isEmpty()))
		{
			txtContract.setText(myJobProcess.getJob().getFuelText());
		}
	}

	private void setupCombos()
	{
		setupProductTypeCombo();
		setupEngineerCombo();
	}

	private void setupProductTypeCombo()
	{
		jobTypeCombo.init(WsJobType.class, new String[]
		{ "description" }, new DescriptionComparator(), false);
	}

	// Only workers with the "Engineer" role are offered. "None" labels the empty choice, and
	// handleOK leaves the job's engineer unchanged when the selected item is null.
	private void setupEngineerCombo()
	{
		List<Worker> list = Worker.getWorkersByRole("Engineer");
		engineer.init(Worker.class, new String[]
		{ "name" }, new DescriptionComparator(), true, list);
		engineer.setNullText("None");
	}

	// The commands come from the OK and Cancel actions set in init. Cancel hides the dialog
	// without writing anything to the job.
	public void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand() == "OK")
		{
			handleOK();
		}
		else if (event.getActionCommand() == "Cancel")
		{
			ok = false;
			setVisible(false);
		}
	}

	// Lets the user edit the sale line's bundle. A false return makes handleOK stop with the
	// dialog still open, but the notes, contract, chargeable flags, asset number and engineer
	// written before this step stay on the job.
	private boolean handleAccessories()
	{
		DlgSalesBundleManager dlg = new DlgSalesBundleManager(this.mySaleLine, false);
		dlg.showMe();
		return dlg.okClicked();
	}

	// Shows the job's existing product type, description, engineer and job type. The description
	// is shown only when it differs from the product type's description: for example, a product
	// type "Mower" with job description "Mower - red" shows "Mower - red". The job's description
	// must be non-null whenever it has a product type.
	private void displayDetails()
	{
		if (myJob.getProductType() != null)
		{
			beanCustProductSearch.setProductType(myJob.getProductType());
			if (!myJob.getDescription().equals(myJob.getProductType().getDescription()))
			{
				beanCustPlantDesc.setDescription(myJob.getDescription());
			}
		}
		if (myJob.getMyEngineer() != null)
		{
			engineer.setSelectedItem(myJob.getMyEngineer());
		}
		if (myJob.getJobTypeObject() != null)
		{
			jobTypeCombo.setSelectedItem(myJob.getJobTypeObject());
		}
		if (myJob.getServiceable() != null)
		{
		}
	}

	// The checks run in order (stolen label, serial text, job type), and each one returns with the
	// dialog still open. After that, values are written to the job in sequence, so an early return
	// from the accessories step leaves a partly updated job.
	private void handleOK()
	{
		if (lblItemInformation.getText().equals(STOLEN_MESSAGE))
		{
			Helper.msgBoxE(this, "Serial Number is associated with stolen item", "Stolen Item ?");
			return;
		}
		if (serialNoGenericBeanSearch.getText() == null || serialNoGenericBeanSearch.getText().isEmpty())
		{
			Helper.msgBoxI(this, "Serial Number must be selected", "Serial Number Required");
			return;
		}
		if (jobTypeCombo.getSelectedItem() == null)
		{
			Helper.msgBoxI(this, "Job Type must be selected", "Job Type Required");
			return;
		}
		myJob.setNoteText(edpNotes.getText());
		// The contract number is stored in the job's fuel text field.
		if (txtContract.getText() != null)
		{
			myJob.setFuelText(this.txtContract.getText());
		}
		// Every job saved here is marked chargeable "Y" and invoiced "N", NOCHARGE mode included.
		myJob.setChargeable("Y");
		myJob.setInvoiced("N");
		// An empty asset number field leaves the job's earlier code in place rather than clearing
		// it.
		if (!plantNoGenericBeanSearch.getText().isEmpty())
		{
			myJob.setCod(plantNoGenericBeanSearch.getText());
		}
		// Set the engineer if one has been selected
		if (engineer.getSelectedIndex() > -1)
		{
			Worker worker = (Worker) engineer.getSelectedItem();
			if (worker != null)
			{
				myJob.setMyEngineer(worker);
				myJob.setStatus((short)WsTaskStatus.ASSIGNED.getNsuk());
			}
		}
		// If special job then handle accessories
		if (SystemConfiguration.usingSpecialJobCreation())
		{
			if (handleAccessories() == false)
			{
				return;
			}
		}
		// The cast cannot meet null here because the job type was checked above.
		WsJobType wsJobType = (WsJobType) jobTypeCombo.getSelectedItem();
		myJobProcess.getJob().setJobType(wsJobType.getNsuk());
		// Push the job type's product type down to the sale line
		ProductType productType = null;
		try
		{
			// If no product type exists for the job type, productType stays null, and the sale
			// line's product type and price are left unchanged.
			productType = ProductType.findbyPK(wsJobType.getProductTypeNsuk());
		}
		catch (JDataNotFoundException e)
		{
			// ignore as we will just leave it with whatever was there before
		}
		if (productType != null)
		{
			// In NORMAL mode the sale line takes the job type's product type and its current sell
			// price ex VAT. For example, a product type selling at 40.00 sets the sale line price
			// item to 40.00 before VAT.
			if (mode == DlgNewJob.NORMAL)
			{
				mySaleLine.setProductType(productType);
				PriceItem myPrice = mySaleLine.getPriceItem();
				myPrice.setSellPriceExVat(productType.getCurrSellPrice());
				mySaleLine.setPriceItem(myPrice);
			}
			else
			{
				myJobProcess.getJob().setStatus((short)WsTaskStatus.COMPLETE.getNsuk());
				myJobProcess.getJob().setCompletedDate(new java.util.Date());
				myJobProcess.getJob().setCompletedTime(new java.util.Date());
			}
		}
		// NOCHARGE jobs are completed whether or not a product type was found, with the completion
		// date and time both taken from the current clock.
		if (mode == DlgNewJob.NOCHARGE)
		{
			myJobProcess.getJob().setStatus((short)WsTaskStatus.COMPLETE.getNsuk());
			myJobProcess.getJob().setCompletedDate(new java.util.Date());
			myJobProcess.getJob().setCompletedTime(new java.util.Date());
		}
		// handle the serial against the product type
		// Has the serial and product type been selected
		if (myJobProcess.getJob().getServiceable() == null
				|| myJobProcess.getJob().getServiceable().getProductTypeObj() == null
				|| !myJobProcess.getJob().getServiceable().getSerialNo().equals(serialNoGenericBeanSearch.getText()))
		{
			// The serial is resolved again when the job has no serviceable, the serviceable has no
			// product type, or its serial differs from the typed text (for example, text typed
			// without picking a row). With no row selected the key passed is 0, so a new customer
			// serial is created from the typed text.
			PlantNoGenericSearchProcess.RowBean bean = (PlantNoGenericSearchProcess.RowBean) serialNoGenericBeanSearch.getSelectedRowBean();
			ProductType pt = (ProductType) serialNoGenericBeanSearch.getSelectedItem();
			if (bean != null)
				handleGenericCustomerSerial(pt, bean.getCustomerSerialNsuk(), this.serialNoGenericBeanSearch.getText());
			else
			{
				handleGenericCustomerSerial(pt, 0, this.serialNoGenericBeanSearch.getText());
			}
		}
		// The property change fires after dispose, so listeners react once the window is gone.
		ok = true;
		dispose();
		this.firePropertyChange("dlg_new_job_finished", false, true);
	}

	public boolean okClicked()
	{
		return ok;
	}

	// Builds the GridBag layout by row: 0 product search, 1-3 description, 4 item status label and
	// check button, 5 serial, 6 asset number, 7 contract, 8 job type, 9 engineer, 11 notes.
	private void initComponents()
	{
		GridBagConstraints gridBagConstraints;

		lblRegister1 = new JLabel();
		beanCustPlantDesc = new beanDescription();
		jScrollPane1 = new JScrollPane();
		edpNotes = new JEditorPane();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		beanCustProductSearch = new beanProductTypeSearchFiltered();
		jobTypeCombo = new OmniCombo<WsJobType>();
		engineer = new OmniCombo<Worker>();
		jLabel4 = new JLabel();
		lblPlantNo = new JLabel();
		serialNoGenericBeanSearch = new GenericBeanSearch();
		plantNoGenericBeanSearch = new GenericBeanSearch();
		lblItemInformation = new JLabel();
		btnCheckStolenPropertyDetails = new JButton();
		jLabel1 = new JLabel();
		txtContract = new JTextField();

		// Closing the window from its frame disposes it without going through Cancel, so ok keeps
		// its value.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("New Job Details");
		getContentPane().setLayout(new GridBagLayout());

		lblRegister1.setFont(new Font("Dialog", 0, 11));
		lblRegister1.setText("Item");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		getContentPane().add(lblRegister1, gridBagConstraints);

		beanCustPlantDesc.setEditable(false);
		beanCustPlantDesc.setEnabled(false);
		beanCustPlantDesc.setMinimumSize(new java.awt.Dimension(80, 20));
		beanCustPlantDesc.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 0.3;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(beanCustPlantDesc, gridBagConstraints);

		jScrollPane1.setViewportView(edpNotes);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(jScrollPane1, gridBagConstraints);

		jLabel2.setText("Job Type");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		getContentPane().add(jLabel2, gridBagConstraints);

		jLabel3.setText("Engineer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		getContentPane().add(jLabel3, gridBagConstraints);

		// The bean's addActionListener declares TooManyListenersException. If it is thrown, the
		// stack trace is printed and the dialog is still built without that listener.
		try
		{
			beanCustProductSearch.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					beanCustProductSearchActionPerformed(evt);
				}
			});
		}
		catch (TooManyListenersException e1)
		{
			e1.printStackTrace();
		}
		beanCustProductSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				beanCustProductSearchPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 103;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.9;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		getContentPane().add(beanCustProductSearch, gridBagConstraints);

		jobTypeCombo.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				jobTypeComboItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(jobTypeCombo, gridBagConstraints);

		engineer.setMinimumSize(new java.awt.Dimension(80, 20));
		engineer.setPreferredSize(new java.awt.Dimension(80, 20));
		engineer.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				engineerPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(engineer, gridBagConstraints);

		jLabel4.setText("Serial");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		getContentPane().add(jLabel4, gridBagConstraints);

		lblPlantNo.setText("Cust Asset No");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		getContentPane().add(lblPlantNo, gridBagConstraints);
		// Losing focus refreshes the stolen/plant label, so a serial typed without choosing a
		// search row is still checked before OK.
		serialNoGenericBeanSearch.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent evt)
			{
				serialNoGenericBeanSearchFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(serialNoGenericBeanSearch, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(plantNoGenericBeanSearch, gridBagConstraints);
		// 0 is SwingConstants.CENTER, which centres the status text over its two columns.
		lblItemInformation.setHorizontalAlignment(0);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		getContentPane().add(lblItemInformation, gridBagConstraints);
		btnCheckStolenPropertyDetails.setText("Check Details");
		btnCheckStolenPropertyDetails.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCheckStolenPropertyDetailsActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		getContentPane().add(btnCheckStolenPropertyDetails, gridBagConstraints);
		jLabel1.setText("Contract No");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		getContentPane().add(jLabel1, gridBagConstraints);

		txtContract.setPreferredSize(new java.awt.Dimension(59, 24));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(txtContract, gridBagConstraints);

		pack();
	}

	private void beanCustProductSearchActionPerformed(java.awt.event.ActionEvent evt)
	{
		// ignore

	}

	// Reacts only to the product search's own property name, and moves focus to the serial field
	// as the next entry.
	private void beanCustProductSearchPropertyChange(java.beans.PropertyChangeEvent evt)
	{
		if (beanCustProductSearch.getPropertyName().equals(evt.getPropertyName()))
		{
			if (_selectedSerial != null)
			{
			}
			serialNoGenericBeanSearch.requestFocus();
		}
	}

	private void jobTypeComboItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// ignore

	}

	// Prints each property name to standard output. For the property named "propertyChange", it
	// removes the old worker from the job process and adds the new one.
	private void engineerPropertyChange(java.beans.PropertyChangeEvent evt)
	{
		System.out.println("property change event = " + evt.getPropertyName());
		if (evt.getPropertyName().equals("propertyChange"))
		{
			myJobProcess.removeEngineer((Worker) evt.getOldValue());
			myJobProcess.addEngineer((Worker) evt.getNewValue());
		}
	}

	// Acts only on SELECTED events. A Serviceable item is used directly, and any other item is
	// cast to String and trimmed, so a non-String item would fail the cast.
	private void customerReferenceComboItemStateChanged(java.awt.event.ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			if (evt.getItem() instanceof Serviceable)
			{
				Serviceable dao = (Serviceable) evt.getItem();
				handleCustomerSerial(dao);
			}
			else
			{
				handleCustomerItemReference(((String) evt.getItem()).trim());
			}
		}
	}

	private void serialNoGenericBeanSearchFocusLost(java.awt.event.FocusEvent evt)
	{
		setItemInformationLabel(serialNoGenericBeanSearch.getText());
	}

	// Hides this dialog and tells listeners before showing the stolen details for the typed
	// serial. propertyChange shows the dialog again when the frame reports WINDOW_CLOSED.
	private void btnCheckStolenPropertyDetailsActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.setVisible(false);
		this.firePropertyChange(STOLENPROPERTYFRAMEOPENED, null, null);
		stolenPropertyFrame.showMe();
		stolenPropertyFrame.searchForText(serialNoGenericBeanSearch.getText());
	}

	// A null product type leaves the stored one unchanged.
	private void handleProductType(ProductType aPT)
	{
		if (aPT != null)
		{
			servicePT = aPT;
		}
	}

	// Matches the text against the customer's serials for the current product type, ignoring case,
	// so "ab12" matches "AB12" and the first match wins. With no match the user is asked. Only an
	// explicit No cancels: closing the question box returns CLOSED_OPTION, and the serial is still
	// created.
	private void handleCustomerSerial(String aStr)
	{
		Iterator iter;
		List serials = myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
		boolean isSaved = false;
		iter = serials.iterator();
		while (iter.hasNext())
		{
			Serviceable thisSerial = (Serviceable) iter.next();
			if (thisSerial.getSerialNo().equalsIgnoreCase(aStr))
			{
				isSaved = true;
				handleCustomerSerial(thisSerial);
				break;
			}
		}
		if (!isSaved)
		{
			int resp = JOptionPane.showConfirmDialog(this, "Save this new Serial Number: " + aStr + " ?", "Add New Serial#?", JOptionPane.YES_NO_OPTION);
			if (resp == JOptionPane.NO_OPTION)
			{
				return;
			}
			Serviceable dao = myJobProcess.createCustomerSerial(aStr, beanCustProductSearch.getProductType());
			myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
			handleCustomerSerial(dao);
		}
	}

	// Resolves a typed reference against the serial numbers of the current product type, in the
	// same way as the text lookup: a case-insensitive match uses the existing serial, and an
	// unanswered or Yes prompt creates a new one.
	private void handleCustomerItemReference(String aStr)
	{
		Iterator iter;
		List serials = myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
		boolean isSaved = false;
		iter = serials.iterator();
		while (iter.hasNext())
		{
			Serviceable thisSerial = (Serviceable) iter.next();
			if (thisSerial.getSerialNo().equalsIgnoreCase(aStr))
			{
				isSaved = true;
				handleCustomerSerial(thisSerial);
				break;
			}
		}
		if (!isSaved)
		{
			int resp = JOptionPane.showConfirmDialog(this, "Save this new Serial Number: " + aStr + " ?", "Add New Serial#?", JOptionPane.YES_NO_OPTION);
			if (resp == JOptionPane.NO_OPTION)
			{
				return;
			}
			Serviceable dao = myJobProcess.createCustomerSerial(aStr, beanCustProductSearch.getProductType());
			myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
			handleCustomerSerial(dao);
		}
	}

	// Every serial resolution ends here. It records the selection, sets it as the job's
	// serviceable, and sets the product search to the serial's product type, so the product type
	// follows the chosen item.
	private void handleCustomerSerial(Serviceable dao)
	{
		_selectedSerial = dao;
		myJobProcess.getJob().setServiceable(dao);
		beanCustProductSearch.setProductType(dao.getProductTypeObj());
	}

	// Dispatches on the property name. The checks are separate ifs, so each event can only run the
	// branch whose name matches.
	public void propertyChange(PropertyChangeEvent evt)
	{
		// A search with no matching row still refreshes the label from the typed text, so an
		// unknown serial is checked against stolen records.
		if (evt.getPropertyName().equals(serialNoGenericBeanSearch.getNoResultPropertyName()))
		{
			setItemInformationLabel(serialNoGenericBeanSearch.getText());
		}
		if (evt.getPropertyName().equals(serialNoGenericBeanSearch.getPropertyName()))
		{
			// A serial row fills the asset number field with its trimmed plant number, or clears
			// the field when the row has none.
			PlantNoGenericSearchProcess.RowBean bean = (PlantNoGenericSearchProcess.RowBean) serialNoGenericBeanSearch.getSelectedRowBean();
			if (bean.getPlantNo() != null)
			{
				plantNoGenericBeanSearch.setText(bean.getPlantNo().trim());
			}
			else
			{
				plantNoGenericBeanSearch.setText(null);
			}
			// The selected row must not be null here, and its key must not be null, because it is
			// unboxed to an int in handleGenericCustomerSerial.
			ProductType pt = (ProductType) serialNoGenericBeanSearch.getSelectedItem();
			// The third argument is the serial text. It only matters
			// when a new serial gets created, which happens for rows with key 0 or in NOCHARGE
			// mode.
			handleGenericCustomerSerial(pt, bean.getCustomerSerialNsuk(), serialNoGenericBeanSearch.getText().trim());
			// The label is checked against the row's serial, not the typed text.
			setItemInformationLabel(bean.getSerial());
		}
		if (evt.getPropertyName().equals(plantNoGenericBeanSearch.getPropertyName()))
		{
			// The reverse of the serial pick: an asset number row fills the serial field, then
			// resolves the customer serial and refreshes the label in the same way.
			PlantNoGenericSearchProcess.RowBean bean = (PlantNoGenericSearchProcess.RowBean) plantNoGenericBeanSearch.getSelectedRowBean();
			if (bean.getSerial() != null)
			{
				serialNoGenericBeanSearch.setText(bean.getSerial().trim());
			}
			else
			{
				serialNoGenericBeanSearch.setText(null);
			}
			ProductType pt = (ProductType) serialNoGenericBeanSearch.getSelectedItem();
			handleGenericCustomerSerial(pt, bean.getCustomerSerialNsuk(), serialNoGenericBeanSearch.getText().trim());
			setItemInformationLabel(bean.getSerial());
		}
		// Shows the dialog again after the stolen frame closes, and passes the close event on to
		// this dialog's own listeners.
		if (evt.getPropertyName().equals(StolenPropertyDetailsIFrame.WINDOW_CLOSED))
		{ // stolen property details frame is closed
			this.setVisible(true);
			this.firePropertyChange(StolenPropertyDetailsIFrame.WINDOW_CLOSED, null, null);
		}
	}

	// In NORMAL mode a non-zero key loads the existing customer serial. A key of 0, or any key in
	// NOCHARGE mode, creates a new serial from the text under the product type currently in the
	// product search. For example, NOCHARGE with key 57 still creates a new serial.
	private void handleGenericCustomerSerial(ProductType productType, Integer customerSerialNsuk, String serial)
	{
		if (customerSerialNsuk != 0 && mode == NORMAL)
		{
			CustomerSerial customerSerial = CustomerSerial.findbyPK(customerSerialNsuk);
			handleCustomerSerial(customerSerial);
		}
		else
		{
			Serviceable customerSerial = myJobProcess.createCustomerSerial(serial, beanCustProductSearch.getProductType());
			myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
			handleCustomerSerial(customerSerial);
		}
	}

	// Stolen records take priority over plant items: a serial found in both shows STOLEN_MESSAGE,
	// which blocks OK until the serial changes. A null or empty serial clears the label and hides
	// the check button without any lookup.
	private void setItemInformationLabel(String serial)
	{
		if (serial == null || serial.isEmpty())
		{
			this.lblItemInformation.setText("");
			this.btnCheckStolenPropertyDetails.setVisible(false);
		}
		else
		{
			List<StolenPropertyDetailsDAO> daos = StolenPropertyDetailsDAO.findBySerialNo(serial);
			if (!daos.isEmpty())
			{
				this.lblItemInformation.setText(STOLEN_MESSAGE);
				this.lblItemInformation.setForeground(Color.red);
				this.lblItemInformation.setFont(new Font("Monospaced", Font.BOLD, 14));
				this.btnCheckStolenPropertyDetails.setVisible(true);
			}
			else
			{
				List<SingleItem> singlesSerials = SingleItem.findbySerial(serial);
				if (!singlesSerials.isEmpty())
				{
					this.lblItemInformation.setText(PLANT_ITEM_MESSAGE);
					this.lblItemInformation.setForeground(Color.blue);
					this.lblItemInformation.setFont(new Font("Monospaced", Font.BOLD, 14));
					this.btnCheckStolenPropertyDetails.setVisible(false);
				}
				else
				{
					// Non entry
					this.lblItemInformation.setText("");
					this.btnCheckStolenPropertyDetails.setVisible(false);
				}
			}
		}
	}

	private beanDescription beanCustPlantDesc;

	private beanProductTypeSearchFiltered beanCustProductSearch;

	private JButton btnCheckStolenPropertyDetails;

	private JEditorPane edpNotes;

	// The combo's type is raw, so the selected item is cast to Worker where it is read.
	private OmniCombo engineer;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JScrollPane jScrollPane1;

	// The combo's type is raw, so handleOK casts the selected item to WsJobType after checking it
	// is not null.
	private OmniCombo jobTypeCombo;

	private JLabel lblItemInformation;

	private JLabel lblPlantNo;

	private JLabel lblRegister1;

	// Scoped to the job's customer in init, and filled from the serial search's selected row.
	private GenericBeanSearch plantNoGenericBeanSearch;

	// Scoped to the job's customer in init. handleOK requires its text to be non-empty, and it is
	// filled from the asset number search's selected row.
	private GenericBeanSearch serialNoGenericBeanSearch;

	private JTextField txtContract;
}
