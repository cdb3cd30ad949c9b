/*
 * Builds a Swing form of sales-ledger enquiry filters and turns the user's choices into named
 * criteria on a ProcessSalesTransactionEnquiry. The constructor lays out the widgets. Then init
 * fills the period, cash-account, location and transaction-type lists, each with an "Any" entry at
 * index 0, which prepareProcess later treats as "no filter". Listeners keep the form consistent
 * while it is edited. Choosing a transaction type enables or clears the fields that only apply to
 * invoices and credit notes. Choosing a customer reloads the site list, and the site combo
 * resolves the chosen site into selectedSite. prepareProcess and handleMultiDocuments work on the
 * process held in thisProcess, so getEnquiryProcess or setEnquiryProcess must supply one first.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.BOComparator;
import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.ComboDepot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.commonUI.site.SiteCombo;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.Source;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.ProcessSalesTransactionEnquiry;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.TransactionType;
import ie.galrirel.accounts.sales.rptSalesTransactionEnquiry;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.BeanOperatorAndValue;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.DCSComboBox;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.MathOperator;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.lookup.CustomerSiteLookup;
import ie.torletec.lookup.LookupResultsHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The GUI panel that collects the criteria for a sales transaction enquiry
 * 
 */

public class pnlSalesEnquiry extends JPanel implements IEnquiry
{
	/**
	 * Process that prepareProcess fills and handleMultiDocuments delegates to. It stays null until
	 * getEnquiryProcess creates one or setEnquiryProcess supplies one. Both of those methods use
	 * it without a null check, so one of the two must run before either is called.
	 */
	private ProcessSalesTransactionEnquiry thisProcess;
	/**
	 * Cash account model. Its "--Any" entry sits at index 0 with a null shadow, and prepareProcess
	 * reads the selected account's shadow back through the combo's model.
	 */
	private DCSComboBoxModel thisCashAccountCBM = null;
	/**
	 * Transaction type model, read by both the type listener and prepareProcess. The "--Any" entry
	 * at index 0 carries the shadow -1, so as long as no sales type number is -1, choosing Any
	 * takes the listener's non-invoice branch.
	 */
	private DCSComboBoxModel thisTransTypeCBM = null;
	/**
	 * Report returned by getReport. It is built once in the constructor and the same instance
	 * serves every enquiry run from this panel.
	 */
	rptSalesTransactionEnquiry rpt;
	/**
	 * Site lookup shared by two paths: the customer listener, which loads every site of a newly
	 * chosen customer, and handleSite, which searches by typed text. Both set the customer code on
	 * it before executing.
	 */
	private CustomerSiteLookup siteLookup = new CustomerSiteLookup();
	/**
	 * Site last resolved from siteCombo, or null. It is set by handleSite, cleared on deselection
	 * and when a new customer's sites load, and passed to the process as "Site" whether or not it
	 * is null.
	 */
	private CustomerSite selectedSite = null; 


    /**
     * Operator-and-value pickers for Amount, outstanding balance (OS) and VAT. For each one that
     * holds a value, prepareProcess sends the value together with the symbol of the chosen
     * operator. A null value sends neither.
     */
    private BeanOperatorAndValue beanAmount;
    private beanCustomerSearch beanCustomer;
    private beanDatePicker beanDateFrom;
    private beanDatePicker beanDateTo;
    private BeanOperatorAndValue beanOS;
    private beanProductTypeSearch beanProductTypeSearch1;
    private BeanOperatorAndValue beanVAT;
    private JComboBox cboCashAccount;
    /**
     * The credit controller, operator (cboOperator2) and sales rep combos hold Operator objects. A
     * null selection, labelled "All" by init, adds no filter.
     */
    private OmniCombo 	cboCreditController;
    private JComboBox cboInvoiceType;
    private OmniCombo 	cboOperator2;
    private JComboBox cboPeriodFrom;
    private JComboBox cboPeriodTo;
    private DCSComboBox cboSource;
    private DCSComboBox cboTransType;
    private JComboBox cbxAccountType;
    private JCheckBox chkExBadDebt;
    private JCheckBox chkNoteGroup;
    private ComboDepot comboLocation;
    private JPanel detailPanel;
    private FocusFormattedTextField ftxtBatch;
    private FocusFormattedTextField ftxtContract;
    private FocusFormattedTextField ftxtLodgement;
    private FocusFormattedTextField ftxtReference;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel lblAccountType;
    private JLabel lblCustomer;
    private JLabel lblNoteGroup;
    private JLabel orderNoLabel;
    private FocusFormattedTextField orderNumber;
    private FocusFormattedTextField receiptReference;
    private OmniCombo salesRepCombo;
    private SiteCombo siteCombo;


    /** Creates new form pnlSalesEnquiry */
    public pnlSalesEnquiry()
    {
        // initComponents must run first because init loads models into the combos it creates; with
        // the order reversed, init would reach null fields.
        initComponents();
        init();
        rpt = new rptSalesTransactionEnquiry();
    }

    private void init()
    {
    	// Periods come back newest first. The same list feeds two separate models because a
    	// DefaultComboBoxModel holds its own selection. A shared model would make From and To
    	// always show the same period, and each insertItemAt below would put a second "-- Any"
    	// into it.
    	List periods = Period.getUniquePeriods("sledger", null, Period.DESCENDING);
    	ComboBoxModel builtCombo1 = new DefaultComboBoxModel(new Vector(periods));
    	ComboBoxModel builtCombo2 = new DefaultComboBoxModel(new Vector(periods));

    	cboPeriodFrom.setModel(builtCombo1);
    	// insertItemAt goes through the model, so "-- Any" becomes index 0 and every period moves
    	// up one place. prepareProcess filters only when the index is above 0. Example: with
    	// periods [P3, P2, P1], choosing P2 gives index 2.
    	cboPeriodFrom.insertItemAt("-- Any", 0);
    	cboPeriodFrom.setSelectedIndex(0);
    	cboPeriodTo.setModel(builtCombo2);
    	cboPeriodTo.insertItemAt("-- Any", 0);
    	cboPeriodTo.setSelectedIndex(0);

    	// Initialise comboBoxes
    	thisCashAccountCBM = Nominal.getCashAccounts();
    	// The "--Any" entry gets a null shadow. prepareProcess tests the selected index rather
    	// than the shadow before reading a cash account.
    	thisCashAccountCBM.insertElementAt("--Any", null, 0);
    	cboCashAccount.setModel(thisCashAccountCBM);
    	cboCashAccount.setSelectedIndex(0);
    	// The depot list is loaded before "--Any" is inserted, so that entry lands ahead of every
    	// depot at index 0, which prepareProcess skips.
    	comboLocation.loadModel();
    	((DCSComboBoxModel)comboLocation.getModel()).insertElementAt("--Any", null, 0);
    	comboLocation.setSelectedIndex(0);
    	thisTransTypeCBM = TransactionType.getAllCBM();
    	// The -1 shadow gives "--Any" a Number value, so the type listener's cast and intValue
    	// call still work when Any is chosen. setModel discards the model built by the DCSComboBox
    	// constructor in initComponents.
    	thisTransTypeCBM.insertElementAt("--Any", new Short("-1"), 0);
    	cboTransType.setModel(thisTransTypeCBM);
    	cboTransType.setSelectedIndex(0);

        // All three operator combos are set up the same way: Operator objects ordered by a
        // username comparator. setNullText labels the empty choice "All".
        cboOperator2.init(Operator.class, new String[]{"username"}, new BOComparator(Operator.class, "username"), true);
        cboOperator2.setNullText("All");
        cboCreditController.init(Operator.class,new String[] {"username"} , new BOComparator(Operator.class, "username"),true);
    	cboCreditController.setNullText("All");
    	salesRepCombo.init(Operator.class,new String[] {"username"} , new BOComparator(Operator.class, "username"),true);
    	salesRepCombo.setNullText("All");
    }

    private void initComponents()
    {
        // Every widget is created first; each is then placed in detailPanel's grid. Labels go in
        // column 0 and inputs in column 1, one row per criterion from 0 to 28, with rows 22 and 23
        // left empty. Moving a criterion means changing the gridy of both its label and its input,
        // or the pair drifts apart.
        detailPanel = new JPanel();
        // Lodgement and batch use a number format; prepareProcess later casts the batch value to
        // Integer.
        ftxtLodgement = new FocusFormattedTextField(Helper.getFormatNumber());
        beanDateFrom = new beanDatePicker();
        cboPeriodFrom = new JComboBox();
        JLabel lblSource = new JLabel();
        // The order of these entries is fixed. prepareProcess maps index 1, 2 and 3 to the codes
        // "M", "A" and "D", so reordering or inserting an entry changes which code is sent.
        cboInvoiceType = new JComboBox<>(new String[] {"--Any", "Manual", "Automatic", "Direct Debit"});
        JLabel lblDateTo = new JLabel();
        // init later swaps this model for thisTransTypeCBM. cboSource below keeps the model its
        // constructor builds, and prepareProcess reads a Source from it only when the selected
        // index is not 0.
        cboTransType = new DCSComboBox(TransactionType.getET(), "description" ,"-- Any");
        // Six comparison operators with a currency format that allows negatives. beanVAT and
        // beanAmount are built identically, so all three offer the same operator symbols to the
        // process.
        beanOS = BeanOperatorAndValue.newInstance(new MathOperator[] {MathOperator.EQUALS, MathOperator.GREATER_THAN, MathOperator.LESS_THAN, MathOperator.LESS_THAN_OR_EQUAL, MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.NOT_EQUALS}, Helper.getFormatCurrencyNeg(), 0, 10);
        cboPeriodTo = new JComboBox();
        ftxtReference = new FocusFormattedTextField(Helper.getFormatString());
        JLabel lblPeriodFrom = new JLabel();
        comboLocation = new ComboDepot();
        ftxtContract = new FocusFormattedTextField(Helper.getFormatString());
        JLabel lblCreditController = new JLabel();
        JLabel lblPeriodTo = new JLabel();
        JLabel lblLodgement = new JLabel();
        JLabel lblCash = new JLabel();
        JLabel lblLocation = new JLabel();
        chkNoteGroup = new JCheckBox();
        JLabel lblContract = new JLabel();
        ftxtBatch = new FocusFormattedTextField(Helper.getFormatNumber());
        cboCashAccount = new JComboBox();
        lblCustomer = new JLabel();
        JLabel lblDateFrom = new JLabel();
        JLabel lblInvoiceType = new JLabel();
        JLabel lblTransType = new JLabel();
        JLabel lblReference = new JLabel();
        cboSource = new DCSComboBox(Source.getET(), "description", "-- Any");
        beanCustomer = new beanCustomerSearch();
        jLabel1 = new JLabel();
        beanVAT = BeanOperatorAndValue.newInstance(new MathOperator[] {MathOperator.EQUALS, MathOperator.GREATER_THAN, MathOperator.LESS_THAN, MathOperator.LESS_THAN_OR_EQUAL, MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.NOT_EQUALS}, Helper.getFormatCurrencyNeg(), 0, 10);
        JLabel lblBatch = new JLabel();
        lblNoteGroup = new JLabel();
        JLabel lblVAT = new JLabel();
        JLabel lblOS = new JLabel();
        beanAmount = BeanOperatorAndValue.newInstance(new MathOperator[] {MathOperator.EQUALS, MathOperator.GREATER_THAN, MathOperator.LESS_THAN, MathOperator.LESS_THAN_OR_EQUAL, MathOperator.GREATER_THAN_OR_EQUAL, MathOperator.NOT_EQUALS}, Helper.getFormatCurrencyNeg(), 0, 10);
        beanDateTo = new beanDatePicker();
        JLabel lblAmount = new JLabel();
        lblAccountType = new JLabel();
        cbxAccountType = new JComboBox<>();
        cboCreditController = new OmniCombo();
        jLabel2 = new JLabel();
        receiptReference = new FocusFormattedTextField(Helper.getFormatString());
        beanProductTypeSearch1 = new beanProductTypeSearch();
        jLabel3 = new JLabel();
        salesRepCombo = new OmniCombo();
        orderNoLabel = new JLabel();
        orderNumber = new FocusFormattedTextField(Helper.getFormatString());
        jLabel4 = new JLabel();
        siteCombo = new SiteCombo();
        chkExBadDebt = new JCheckBox();
        jLabel5 = new JLabel();
        JLabel lblOperator2 = new JLabel();
        cboOperator2 = new OmniCombo();

        setLayout(new BorderLayout());

        detailPanel.setLayout(new GridBagLayout());

        ftxtLodgement.setColumns(15);
        ftxtLodgement.setHorizontalAlignment(SwingConstants.RIGHT);
        // A fresh GridBagConstraints is made for every cell, so the anchor, insets or fill of one
        // cell never carry over to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 2);
        detailPanel.add(ftxtLodgement, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(beanDateFrom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(cboPeriodFrom, gridBagConstraints);

        lblSource.setText("Source");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblSource, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(cboInvoiceType, gridBagConstraints);

        lblDateTo.setText("To");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(lblDateTo, gridBagConstraints);

        // Every change of transaction type reruns cboTransTypeActionPerformed, which switches the
        // invoice and credit-note fields on or off.
        cboTransType.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cboTransTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(cboTransType, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(beanOS, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(cboPeriodTo, gridBagConstraints);

        ftxtReference.setColumns(15);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(ftxtReference, gridBagConstraints);

        lblPeriodFrom.setText("Period From");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(lblPeriodFrom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(comboLocation, gridBagConstraints);

        ftxtContract.setColumns(15);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(ftxtContract, gridBagConstraints);

        lblCreditController.setText("Credit Controller");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblCreditController, gridBagConstraints);

        lblPeriodTo.setText("To");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(lblPeriodTo, gridBagConstraints);

        lblLodgement.setText("Lodgement");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblLodgement, gridBagConstraints);

        lblCash.setText("Cash");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblCash, gridBagConstraints);

        lblLocation.setText("Location");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblLocation, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 4, 0, 0);
        detailPanel.add(chkNoteGroup, gridBagConstraints);

        lblContract.setText("Contract");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblContract, gridBagConstraints);

        ftxtBatch.setColumns(15);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(ftxtBatch, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(cboCashAccount, gridBagConstraints);

        lblCustomer.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(lblCustomer, gridBagConstraints);

        lblDateFrom.setText("Date From");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(lblDateFrom, gridBagConstraints);

        lblInvoiceType.setText("Invoice Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblInvoiceType, gridBagConstraints);

        lblTransType.setText("Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(lblTransType, gridBagConstraints);

        lblReference.setText("Reference");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblReference, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(cboSource, gridBagConstraints);

        // The customer search bean reports its selection as property changes; the handler acts
        // only on the "Customer" property.
        beanCustomer.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanCustomerPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        detailPanel.add(beanCustomer, gridBagConstraints);

        jLabel1.setText("Product");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 2, 2);
        detailPanel.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(beanVAT, gridBagConstraints);

        lblBatch.setText("Batch");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblBatch, gridBagConstraints);

        lblNoteGroup.setText("Note Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblNoteGroup, gridBagConstraints);

        lblVAT.setText("VAT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblVAT, gridBagConstraints);

        lblOS.setText("OS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblOS, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(beanAmount, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        detailPanel.add(beanDateTo, gridBagConstraints);

        lblAmount.setText("Amount");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblAmount, gridBagConstraints);

        // Font style 0 is Font.PLAIN; the account type label and combo use 11-point text.
        lblAccountType.setFont(new Font("Dialog", 0, 11));
        lblAccountType.setText("Account Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 24;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(lblAccountType, gridBagConstraints);

        cbxAccountType.setFont(new Font("Dialog", 0, 11));
        // prepareProcess maps the index order All, Account, Cash to no filter, "A" and "C"
        // respectively.
        cbxAccountType.setModel(new DefaultComboBoxModel<>(new String[] { "All", "Account", "Cash" }));
        cbxAccountType.setMinimumSize(new Dimension(150, 25));
        cbxAccountType.setPreferredSize(new Dimension(150, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 24;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(cbxAccountType, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 2, 2);
        detailPanel.add(cboCreditController, gridBagConstraints);

        jLabel2.setText("Receipt Ref");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(jLabel2, gridBagConstraints);

        receiptReference.setColumns(15);
        // The receipt reference, product, sales rep, order number and site inputs start disabled.
        // They stay that way until the type listener sees an invoice or credit note type.
        receiptReference.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(receiptReference, gridBagConstraints);

        beanProductTypeSearch1.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 2);
        detailPanel.add(beanProductTypeSearch1, gridBagConstraints);

        jLabel3.setText("Sales Rep");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 2, 2);
        detailPanel.add(jLabel3, gridBagConstraints);

        salesRepCombo.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 2);
        detailPanel.add(salesRepCombo, gridBagConstraints);

        orderNoLabel.setText("Order No");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(orderNoLabel, gridBagConstraints);

        orderNumber.setColumns(15);
        orderNumber.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(orderNumber, gridBagConstraints);

        jLabel4.setText("Site");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 27;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        detailPanel.add(jLabel4, gridBagConstraints);

        // The combo is editable so the user can type a search term. Typed text reaches the item
        // listener as a String, and handleSite turns it into a site lookup.
        siteCombo.setEditable(true);
        siteCombo.setEnabled(false);
        siteCombo.setPreferredSize(new Dimension(100, 20));
        siteCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evt) {
                        siteComboItemStateChanged(evt);
                }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 27;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 1);
        detailPanel.add(siteCombo, gridBagConstraints);

        // Ticked by default, so prepareProcess sends ExcludeBadDebt unless the user clears the
        // box.
        chkExBadDebt.setSelected(true);
        chkExBadDebt.setHorizontalTextPosition(SwingConstants.LEADING);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 28;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(3, 5, 0, 0);
      detailPanel.add(chkExBadDebt, gridBagConstraints);
      
      chkExBadDebt.getAccessibleContext().setAccessibleName("chkExBadDebt");

      jLabel5.setText("Exclude Bad Debt");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 28;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(3, 5, 0, 0);
      detailPanel.add(jLabel5, gridBagConstraints);

      lblOperator2.setText("Operator");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 15;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(3, 5, 0, 0);
      detailPanel.add(lblOperator2, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 15;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(3, 5, 2, 2);
      detailPanel.add(cboOperator2, gridBagConstraints);
      
      // NORTH keeps the grid at its preferred height at the top of the panel instead of stretching
      // it to fill the space.
      add(detailPanel, BorderLayout.NORTH);
    }

    /**
     * Invoices and credit notes enable note group, product, receipt reference, sales rep, order
     * number and site. Any other type, Any included, clears and disables the note group, product
     * and receipt reference, so none of their values reach prepareProcess. It also disables the
     * order number and site. The sales rep combo stays enabled only when the system configuration
     * takes the sales rep from the customer.
     */
    private void cboTransTypeActionPerformed(ActionEvent evt)
    {
    	// The shadow is a Number for every entry, including the -1 that init gives "--Any".
    	Number tt = (Number)thisTransTypeCBM.getSelectedShadow();
    	if (tt.intValue() == SalesType.INVOICE.transTypeNumber()
    			|| tt.intValue() == SalesType.CREDIT_NOTE.transTypeNumber())
    	{
    		chkNoteGroup.setEnabled(true);
    		beanProductTypeSearch1.setEnabled(true);
    		receiptReference.setEnabled(true);
        	salesRepCombo.setEnabled(true);
            orderNoLabel.setEnabled(true);
            orderNumber.setEnabled(true);
            siteCombo.setEnabled(true);
    	}
    	else
    	{
    		// The box is unticked before it is disabled, so a hidden earlier choice cannot leave
    		// NoteGroup set.
    		chkNoteGroup.setSelected(false);
    		chkNoteGroup.setEnabled(false);
    		beanProductTypeSearch1.setEnabled(false);
    		beanProductTypeSearch1.setObject((BusinessObject)null);
    		receiptReference.setEnabled(false);
    		receiptReference.setText("");
    	    salesRepCombo.setEnabled(SystemConfiguration.useSalesRepFromCustomer());
    	    orderNoLabel.setEnabled(false);
    	    orderNumber.setEnabled(false);
    	    siteCombo.setEnabled(false);
    	}
    }

    /**
     * When the selection moves, Swing sends DESELECTED for the old item and SELECTED for the new
     * one. Deselection clears selectedSite, and selection resolves it through handleSite.
     */
    private void siteComboItemStateChanged(ItemEvent evt) {
	if (evt.getStateChange() == ItemEvent.SELECTED) {
	    handleSite();
	} else {
	    selectedSite = null;
	}
    }

    /**
     * Nothing happens when the customer is cleared to null or has no code; the site list then
     * keeps its previous contents.
     */
    private void beanCustomerPropertyChange(PropertyChangeEvent evt) {
	if (evt.getPropertyName().equals("Customer")) {
	    Customer cust = (Customer) evt.getNewValue();
	    String cod = null;
	    if (cust == null) {
		return;
	    }
	    cod = cust.getCod();
	    if (cod != null && !cod.isEmpty()) {
		siteLookup.setCustomer(cod);
		Collection results = siteLookup.execute();
		List list = new ArrayList(results);
		// A null first entry gives the new list an empty choice at index 0. selectedSite is reset
		// so that a site belonging to the previous customer is not sent with the new one.
		list.add(0, null);
		selectedSite = null;
		siteCombo.setModel(new DefaultComboBoxModel(list.toArray()));
	    }
	}
    }

    /**
     * Resolves the combo's current item into selectedSite. A null item clears it, and a
     * CustomerSite is taken as it stands. A String typed by the user becomes a search among the
     * chosen customer's sites.
     */
    private void handleSite() {
	Object object = siteCombo.getSelectedItem();
	if (object == null) {
	    selectedSite = null;
	}
	if (object instanceof String) {
	    String term = object.toString();
	    Customer customer = beanCustomer.getCustomer();
	    // Without a customer the search has no customer code to scope it. The method then shows an
	    // error and returns, leaving selectedSite as it was.
	    if (customer == null) {
		Messages.error("You must select a customer first!");
		return;
	    } else {
		siteLookup.setCustomer(customer.getCod());
	    }
	    siteLookup.setSearch(term);
	    Collection results = siteLookup.execute();
	    // The handler receives the combo, the search results, a title, the column map and five
	    // widths of 140, one for each map entry. Whatever it reports as selected becomes
	    // selectedSite.
	    LookupResultsHandler<CustomerSite> handler = new LookupResultsHandler<CustomerSite>(siteCombo, results, "Select a Customer Site", getSiteLinkedMap(), new int[] { 140, 140, 140, 140, 140 });
	    selectedSite = handler.getSelected();
	} else if (object instanceof CustomerSite) {
	    selectedSite = (CustomerSite) object;
	}
    }

    /**
     * Maps each column heading to the CustomerSite property shown under it. The five entries pair
     * with the five widths passed in handleSite.
     */
    private LinkedMap getSiteLinkedMap() {
	LinkedMap map = new LinkedMap();
	map.put("Description", "description");
	map.put("Address 1", "add1");
	map.put("Address 2", "add2");
	map.put("Address 3", "add3");
	map.put("Address 4", "add4");
	return map;
    }

    /**
     * Return the name of this enquiry.
     */
    @Override
    public String getEnquiryName()
    {
        // Name under which this enquiry is identified through IEnquiry.
        return "Sales";
    }

    /**
     * Return the process to run or us.
     */
    @Override
    public AbstractEnquiryProcess getEnquiryProcess()
    {
    	// Created lazily and then reused, so each call returns the same process that
    	// prepareProcess fills.
    	if (thisProcess == null)
    	{
    		thisProcess = new ProcessSalesTransactionEnquiry();
    	}
    	return thisProcess;
    }

	/**
	 * Replaces the process; later calls to prepareProcess and handleMultiDocuments use the one
	 * given here.
	 */
	public void setEnquiryProcess(ProcessSalesTransactionEnquiry anEnquiry)
	{
		thisProcess = anEnquiry;
	}

    /**
     * Hides or shows the customer label and search bean together. prepareProcess still sends any
     * customer the bean holds, whether or not it is visible.
     */
    public void setCustomerVisible(boolean aFlag)
    {
    	beanCustomer.setVisible(aFlag);
    	lblCustomer.setVisible(aFlag);
    }

    /**
     * Return this object as the GUI component
     */
    @Override
    public JComponent getGUI()
    {
    	// The panel itself is the component that hosts show.
    	return this;
    }

    /**
     * Simply set all the items on the screen
     * to the process to help fulfil the entry field.
     */
    @Override
    public void prepareProcess()
    {
	// Each criterion is sent under a fixed key, and only when the user gave one: "Any" entries,
	// empty text fields, null pickers and unticked boxes add nothing. InvoiceType, Order Number
	// and Site are exceptions and are always set, with null when nothing was chosen.
	ProductType productType = null;
	if (beanCustomer.getCustomer() != null)
	{
	    thisProcess.setObject("Customer", beanCustomer.getCustomer());
	}
	if (beanDateFrom.getDate() != null)
	{
	    thisProcess.setDate("DateFrom", beanDateFrom.getDate());
	}
	if (beanDateTo.getDate() != null)
	{
	    thisProcess.setDate("DateTo", beanDateTo.getDate());
	}
	// Index 0 is "-- Any", so only a real period is cast and sent.
	if (cboPeriodFrom.getSelectedIndex() > 0)
	{
	    thisProcess.setObject("PeriodFrom", (Period)cboPeriodFrom.getSelectedItem());
	}
	if (cboPeriodTo.getSelectedIndex() > 0)
	{
	    thisProcess.setObject("PeriodTo", (Period)cboPeriodTo.getSelectedItem());
	}
	if (cboTransType.getSelectedIndex() > 0)
	{
	    // The type goes to the process as the model's shadow value, not as the displayed
	    // description.
	    thisProcess.setObject("TransactionType", thisTransTypeCBM.getSelectedShadow());
	}
	if (beanVAT.getValue() != null)
	{
	    // Example: operator ">" with value 100 sends VAT = 100 and "VAT Operator" = the symbol of
	    // GREATER_THAN.
	    thisProcess.setBigDecimal("VAT", (BigDecimal)beanVAT.getValue());
	    thisProcess.setString("VAT Operator", beanVAT.getOperator().getSymbol());
	}
	if (beanAmount.getValue() != null)
	{
	    thisProcess.setBigDecimal("Amount", (BigDecimal)beanAmount.getValue());
	    thisProcess.setString("Amount Operator", beanAmount.getOperator().getSymbol());
	}
	if (comboLocation.getSelectedIndex() != 0)
	{
	    // The depot's code is sent as a short; index 0, the "--Any" entry inserted by init, sends
	    // nothing.
	    thisProcess.setShort("Location", comboLocation.getDepot().getCod());
	}
	// The text fields are tested by length only, so text made of spaces still counts as a value
	// and is sent.
	if (ftxtContract.getText().length() != 0)
	{
	    thisProcess.setString("Contract", ftxtContract.getText());
	}
	if (ftxtReference.getText().length() != 0)
	{
	    thisProcess.setString("Reference", ftxtReference.getText());
	}
	if (beanOS.getValue() != null)
	{
	    thisProcess.setBigDecimal("OS", (BigDecimal)beanOS.getValue());
	    thisProcess.setString("OS Operator", beanOS.getOperator().getSymbol());
	}
	if (cboSource.getSelectedIndex() != 0)
	{
	    // The source is sent by its code rather than as the Source object.
	    thisProcess.setString("Source", ((Source)cboSource.getSelectedObject()).getCod());
	}
	if (ftxtLodgement.getText().length() != 0)
	{
	    // Lodgement is sent as the field's parsed value object, whatever numeric type the format
	    // produced.
	    thisProcess.setObject("Lodgement", ftxtLodgement.getValue());
	}
	if (ftxtBatch.getText().length() != 0)
	{
	    // The batch value is cast to Integer, so the number format must parse this field to an
	    // Integer.
	    thisProcess.setInt("Batch", (((Integer) ftxtBatch.getValue())).intValue());
	}

	if (cboCreditController.getSelectedItem() != null)
	{
	    thisProcess.setObject("Credit Controller", ((Operator)cboCreditController.getSelectedItem()).getCod());
	}

	// The operator filter is sent as the chosen Operator's code.
	if (cboOperator2.getSelectedItem() != null)
	{
	    thisProcess.setObject("Operator", ((Operator)cboOperator2.getSelectedItem()).getCod());
	}

	String invType = null;
	// Indexes follow the items in initComponents. Example: "Automatic" is index 2, giving "A".
	// Index 0 (Any) leaves invType null, and null is still set.
	switch(cboInvoiceType.getSelectedIndex())
	{
		case 1 : invType = "M"; break;
		case 2 : invType = "A"; break;
		case 3 : invType = "D"; break;
	}
	thisProcess.setString("InvoiceType", invType);
	if (cboCashAccount.getSelectedIndex() != 0)
	{
		// The chosen account's shadow is converted to a String before it is sent.
		DCSComboBoxModel aCBM = (DCSComboBoxModel)cboCashAccount.getModel();
		thisProcess.setString("CashAccount", aCBM.getSelectedShadow().toString());
	}

	String accountType = null;
	// Example: "Cash" is index 2 and falls to the default branch, giving "C". Index 0 yields null,
	// and the key is then not set.
	switch(cbxAccountType.getSelectedIndex())
	{
		case 0  : accountType = null;  break;
		case 1  : accountType = "A"; break;
		default : accountType = "C";
	}
	if (accountType != null)
		thisProcess.setString("Account Type", accountType);

	// Both flags are sent as 1 when ticked and omitted otherwise.
	if (chkNoteGroup.isSelected())
		thisProcess.setInt("NoteGroup", 1);
	
	if (chkExBadDebt.isSelected()) {
            thisProcess.setInt("ExcludeBadDebt", 1);
        }

	// ProductType
	BusinessObject object = beanProductTypeSearch1.getObject();
	if (object != null)
	{
	    productType = (ProductType) object;
		if (productType != null)
			thisProcess.setObject("Product", productType.getNsuk());
	}

	// ReceiptReference
	String receiptRef = receiptReference.getText().trim();
	if (receiptRef != null && !receiptRef.isEmpty())
		thisProcess.setObject("Receipt Reference", receiptRef);

	// Unlike the operator filter, the sales rep is sent as the Operator object itself.
	Operator salesRep = (Operator)salesRepCombo.getSelectedItem();
	if (salesRep != null)
		thisProcess.setObject("Sales Rep", salesRep);

	Operator cController = (Operator)cboCreditController.getSelectedItem();
	if (cController != null)
		thisProcess.setObject("Credit Controller", cController);

	// The order number's value is cast to String and set even when null, and the same holds for
	// Site on the next line.
	String order = (String) orderNumber.getValue();
	thisProcess.setString("Order Number", order);
	thisProcess.setObject("Site", selectedSite);
    }

    @Override
    public DCSReportJfree8 getReport()
    {
    	// Same report instance built in the constructor.
    	return rpt;
    }

	/* (non-Javadoc)
	 * @see ie.galrirel.accounts.common.IEnquiry#handleMultiDocuments(int, int[])
	 */
	@Override
	public void handleMultiDocuments(int typ, int[] rows)
	{
		// Hands the document type and selected rows to the process; thisProcess must already be
		// set.
		thisProcess.handleMultiDocuments(typ, rows);
	}
}
