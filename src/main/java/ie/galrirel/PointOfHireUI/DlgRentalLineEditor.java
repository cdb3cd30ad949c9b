/*
 * A modal-style Swing editor for one rental line. It shows plant, dates, quantity, period, prices,
 * dimensions, meter readings and history, and passes every user edit to a shared
 * RentalLineManager. The manager then reports back through the Observer update callback, and this
 * dialog redraws the affected widgets. A single in-control flag on the manager is raised around
 * every programmatic widget write, and every listener returns early while it is up, so values
 * loaded into the widgets are never echoed back as edits. OK validates the inputs, copies the
 * description and note into the manager and commits the line; Cancel simply disposes the dialog.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.meters.PanelMeterReadingRentalLine;
import ie.galrirel.PointOfHireUI.validators.StrictRentalOfPlantValidator;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.PanelPriceItem;
import ie.galrirel.accounts.common.PanelPriceTotal;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvoiceHireDetail;
import ie.galrirel.beans.Describable;
import ie.galrirel.beans.beanDateTimePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.InputMapInitialise;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.daytoweekratio.mvc.PanelDayToWeekRatioRentalLine;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.CustOrderRental;
import ie.torletec.hire.HireCalculation;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantDescExt;
import ie.torletec.hire.ProcessOffHire;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineEditorExtrasPanel;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.SingleItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Dialog that edits one RentalLine through the business process's RentalLineManager and observes
 * that manager for change notifications; it also serves as the ActionListener for the OK and
 * Cancel actions installed by its DCSDialog base.
 */
public class DlgRentalLineEditor extends DCSDialog implements Observer, ActionListener {
    private static final Logger logger = Logger.getLogger(DlgRentalLineEditor.class);
    /**
     * Source of the manager, the summary-mode setting and several configuration questions; it also
     * receives customer, calendar and price-list changes from the extras panel.
     */
    private BusinessProcess thisBusinessProcess = null;
    /**
     * Document the line belongs to; it supplies customer locations, policy, calendar and price
     * list, and the duplicate, location and availability checks when a specific item is picked.
     */
    private BusinessDocument thisDocument = null;
    private AssetRegister thisAssetRegister = null;
    private PlantDesc thisPlantDesc = null;
    private PlantDescExt thisPlantDescExt = null;
    private SingleItem thisSingleItem = null;
    private boolean pXXXamisInControl = false;
    /**
     * Copied from the business process once at construction; it decides whether the line-type
     * combo or the charge and unit/total panels are shown.
     */
    private boolean summaryMode = false;
    private boolean itemChanged = false;
    private boolean descChanged = false;
    private boolean registerChanged = false;
    /**
     * Set true only after the manager accepts the line in handleOK; callers read it through
     * okClicked once the dialog is hidden.
     */
    private boolean ok = false;
    private boolean editAllowed = true;
    private RentalLineManager thisManager = null;
    /**
     * Must be set before commonInit runs, because commonInit uses it to decide whether the extras
     * panel is visible.
     */
    public boolean extras = false;
    /**
     * The customer, policy, calendar and price list below hold the last values reported by the
     * extras panel, each written just before it is forwarded to the process or document.
     */
    private Customer customer;
    private String policy;
    private String calendar;
    private PriceList list;
    /**
     * Raised before the day-to-week path recalculates the line, so update ignores SELL_CHANGED
     * notifications while it is set; handleTimeCharged is the only place that lowers it.
     */
    private boolean dayToWeekPanelEvent = false;

    /**
     * Construction order matters: the line is handed to the manager first, because commonInit
     * reads it; the in-control flag is raised so the listeners wired in initComponents ignore the
     * values being loaded; and the dialog registers as an observer only at the end, so no update
     * call arrives while the widgets are half-built. This constructor leaves extras false, which
     * hides the extras panel.
     */
    public DlgRentalLineEditor(BusinessProcess aBusinessProcess, BusinessDocument aDocument, RentalLine aRentalLine) {
        thisBusinessProcess = aBusinessProcess;
        this.thisManager = thisBusinessProcess.getRentalLineManager();
        this.thisManager.setRentalLine(aRentalLine);
        this.thisDocument = aDocument;
        this.summaryMode = thisBusinessProcess.getSummaryMode();
        this.thisManager.setInControl(true);
        commonInit();
        // The second pack is needed because commonInit shows and hides many widgets after
        // initComponents has already packed once.
        pack();
        setResizable(false);
        this.thisManager.setInControl(false);
        this.thisManager.addObserver(this);
    }

    public DlgRentalLineEditor(BusinessProcess aBusinessProcess, BusinessDocument aDocument, RentalLine aRentalLine, boolean extras) {
        // Assigned before commonInit for the same reason the field is public: commonInit reads it
        // to show or hide the extras panel.
        this.extras = extras;
        thisBusinessProcess = aBusinessProcess;
        this.thisManager = thisBusinessProcess.getRentalLineManager();
        this.thisManager.setRentalLine(aRentalLine);
        this.thisDocument = aDocument;
        this.summaryMode = thisBusinessProcess.getSummaryMode();
        this.thisManager.setInControl(true);
        commonInit();
        pack();
        setResizable(false);
        this.thisManager.setInControl(false);
        this.thisManager.addObserver(this);
    }

    /**
     * Swaps the manager reference only; the observer registration made in the constructor stays on
     * the original manager, and the widgets are not reloaded from the new one.
     */
    public void setManager(RentalLineManager manager) {
        this.thisManager = manager;
    }

    public RentalLineManager getManager() {
        return thisManager;
    }

    /**
     * Runs once, while the manager is in control; it replaces the placeholder combo models, picks
     * the plant selector, fills the location combo and loads the line's values into the widgets,
     * after which visibility is driven by configuration, authority and summary mode.
     */
    private void commonInit() {
        initComponents();
        // The plant description bean is built read-only in initComponents and becomes editable
        // only for lines that use a formatted note.
        if (thisManager.getRentalLine().usingFormattedNote()) {
            beanPlantDescription.setEditable(true);
            beanPlantDescription.setEnabled(true);
        }
        // These replace the placeholder item lists given to both combos in initComponents with the
        // manager's own models.
        cboLineType.setModel(thisManager.getLineTypeCBM());
        cboPeriod.setModel(thisManager.getPeriodCBM());
        // Only one plant selector is visible at a time; they share grid cells in the header. The
        // description bean is attached to whichever one is active, so the shown description
        // follows that selector.
        if (thisManager.isSpecificItemRequired()) {
            beanPlantDescription.attachTo(beanPlantCode);
            beanPlantDescSearch.setVisible(false);
            beanPlantCode.setVisible(true);
            lblRegister.setVisible(true);
        } else {
            beanPlantDescSearch.setVisible(true);
            beanPlantCode.setVisible(false);
            lblRegister.setVisible(false);
            beanPlantDescription.attachTo(beanPlantDescSearch);
        }
        if (thisBusinessProcess.useLocationInSaleLine()) {
            lblCustomerLocation.setVisible(true);
            customerLocationCombo.setNullText(" ");
            // Each of the three configuration flags below replaces the combo's list, so if more
            // than one is on, the last wins: per-customer beats per-site, which beats
            // document-only locations.
            customerLocationCombo.init(CustomerLocationDAO.class, new String[]{"description"},
                    new DescriptionComparator(), true);
            if (SystemConfiguration.useDocumentOnlyLocationInSaleLine()) {
                customerLocationCombo.setList(new ArrayList<>(thisDocument.getCustomerLocationDAOCollection()));
            }
            if (SystemConfiguration.useCustSiteLocationInSaleLine()) {
                customerLocationCombo.setList(
                        new ArrayList<>(CustomerLocationDAO.listLocationsForCustomerSite(thisDocument.getMySite())));
            }
            if (SystemConfiguration.useCustomerLocationInSaleLine()) {
                customerLocationCombo.setList(
                        new ArrayList<>(CustomerLocationDAO.listLocationsForCustomer(thisDocument.getMyCustomer())));
            }
            // Editable, so the user can type a new section name;
            // customerLocationComboItemStateChanged turns typed text into a new location record.
            customerLocationCombo.setEditable(true);
            // Index 0 is selected first, so the combo never shows a blank when the manager has no
            // location; an existing manager location then overrides it.
            customerLocationCombo.setSelectedIndex(0);
            if (thisManager.getMyCustomerLocationDAO() != null) {
                customerLocationCombo.setSelectedItem(thisManager.getMyCustomerLocationDAO());
            }
        } else {
            lblCustomerLocation.setVisible(false);
            customerLocationCombo.setVisible(false);
        }
        // Dates are loaded before the pickers are named; both steps happen while listeners are
        // suppressed, so neither reaches the manager as an edit.
        showDates();
        beanDateTimeFrom.setName("RentalFromDateTime");
        beanDateTimeStart.setName("RentalStartDateTime");
        beanDateTimeTo.setName("RentalToDateTime");
        ftxTimeCharged.setValue(thisManager.getTimeCharged());
        panelUnitPrice.setMarginVisible(false);
        panelTotalPrice.setMarginVisible(false);
        handleSettingUpChargePanel();
        beanDateTimeStart.setVisible(thisManager.isStartDateVisible());
        lblStartDate.setVisible(thisManager.isStartDateVisible());
        beanDateTimeStart.setEditable(thisManager.isStartDateEditable());
        // The original quantity is shown read-only, and only for a customer-order rental line that
        // has already been saved; any other line hides the field.
        if ((thisManager.getRentalLine().isPersistent())
                && (thisManager.getRentalLine() instanceof CustOrderRental)) {
            lblOriginalQty.setVisible(true);
            lblOriginalQty.setText("Original");
            ftxOriginalQuantity.setVisible(true);
            ftxOriginalQuantity.setEditable(false);
        } else {
            lblOriginalQty.setVisible(false);
            ftxOriginalQuantity.setVisible(false);
        }
        // Loads the selection, description, note and quantities before the price panels are bound,
        // so the panels and the enabled state of the quantity field reflect the loaded line.
        displayRentalDetails();
        panelUnitPrice.setPriceItem(thisManager.getPriceItem(), true);
        panelTotalPrice.setPriceItem(thisManager.getPriceItem(), true);
        panelUnitPrice.setVatCodeEnabled(thisManager.allowVatEdit());
        if (thisManager.isOrderNoEditable()) {
            lblOrderNo.setVisible(true);
            ftxOrderNumber.setVisible(true);
            ftxOrderNumber.setText(thisManager.getOrderNo());
        } else {
            lblOrderNo.setVisible(false);
            ftxOrderNumber.setVisible(false);
        }
        // Summary mode shows the line-type combo instead of the charge-rate tabs and unit/total
        // prices; outside summary mode it is the other way round.
        if (summaryMode) {
            lblLineType.setVisible(true);
            cboLineType.setVisible(true);
            pnlChargeRates.setVisible(false);
            panelUnitTotal.setVisible(false);
        } else {
            lblLineType.setVisible(false);
            cboLineType.setVisible(false);
            pnlChargeRates.setVisible(true);
            panelUnitTotal.setVisible(true);
        }
        // Discount fields start hidden for operators without the rental-discount authority; the
        // check further down can only re-show them for operators who hold it.
        if (!AuthorizationManagerType.OPERATOR_EDIT_RENTAL_DISCOUNT.hasAuthority(SystemInfo.getOperator().getCod())) {
            panelUnitPrice.setDiscountVisible(false);
            panelTotalPrice.setDiscountVisible(false);
        }
        dimensionsPanel.setVisible(thisManager.isDimensionsRequired());
        // Volume is filled in but disabled: it comes back from the manager through the
        // VOLUME_CHANGED notification after length, width or height changes.
        if (thisManager.isDimensionsRequired()) {
            ftxLength.setValueNF(thisManager.getLength());
            ftxHeight.setValueNF(thisManager.getHeight());
            ftxWidth.setValueNF(thisManager.getWidth());
            ftxVolume.setValueNF(thisManager.getVolume());
            Helper.setComponentEnabled(ftxVolume, false);
        }
        // The two arrays are matched by position: F6 triggers OK and Escape triggers Cancel. Both
        // reach actionPerformed through the listener added to the base dialog.
        Action[] actions = {OK_ACTION, CANCEL_ACTION};
        super.addActionListener(this);
        setActions(actions);
        KeyStroke[] keystrokes = {F6, ESCAPE};
        InputMapInitialise.initialise(this, actions, keystrokes);
        rentalLineEditorExtrasPanel1.setVisible(extras);
        // The per-description discountable flag is applied after the authority check, and only
        // for an operator who holds the discount authority.
        if (thisManager.getPlantDesc() != null
                && AuthorizationManagerType.OPERATOR_EDIT_RENTAL_DISCOUNT.hasAuthority(SystemInfo.getOperator().getCod())) {
            panelUnitPrice.setDiscountVisible(thisManager.getPlantDesc().isDiscountable());
            panelTotalPrice.setDiscountVisible(thisManager.getPlantDesc().isDiscountable());
        }
        // With meter readings turned off, the panel is hidden and never initialised here; the
        // plant-code handler still initialises it after each new selection.
        if (SystemConfiguration.isMeterReadingsOnHireLines()) {
            panelMeterReadingRentalLine1.setVisible(true);
            panelMeterReadingRentalLine1.initialize(thisManager.getRentalLine(), thisBusinessProcess);
        } else {
            panelMeterReadingRentalLine1.setVisible(false);
        }
    }

    /**
     * Exactly one rate panel is wired per dialog: the day-to-week ratio panel when that feature is
     * configured, otherwise the ordinary charge-rate panel. The other is hidden, and the choice is
     * fixed for the dialog's lifetime.
     */
    private void handleSettingUpChargePanel() {
        if (SystemConfiguration.isDayToWeekRatioEnabled()) {
            setupDayToWeekRatioPanel();
        } else {
            setupChargeRatesPanel();
        }
    }

    /**
     * The listener is attached before the rates are loaded, and this runs while the manager is in
     * control, so the change events raised by the initial setRentalRate are ignored rather than
     * treated as a user rate edit.
     */
    private void setupChargeRatesPanel() {
        panelDayToWeekRatioRentalLine1.setVisible(false);
        panelChargeRate2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (thisManager.isInControl()) {
                    return;
                }
                thisManager.handleRateChange(true);
            }
        });
        panelChargeRate2.setRentalRate(thisManager.getChargeLines());
    }

    /**
     * A user change in the ratio panel recalculates the duration, writes it into the time-charged
     * field, then recalculates rates. The flag is raised again before handleRateChange because any
     * update that reaches handleTimeCharged during the duration step lowers it; while it is up, a
     * SELL_CHANGED notification is not answered with handleSellChanged. In this mode
     * handleSellChanged would itself call handleRateChange again.
     */
    private void setupDayToWeekRatioPanel() {
        panelChargeRate2.setVisible(false);
        panelDayToWeekRatioRentalLine1.setupComboBox();
        panelDayToWeekRatioRentalLine1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (thisManager.isInControl()) {
                    return;
                }
                DlgRentalLineEditor.this.dayToWeekPanelEvent = true;
                DlgRentalLineEditor.this.thisManager.handleHowManyDays(false);
                ftxTimeCharged.setValueNF(thisManager.getTimeCharged());
                DlgRentalLineEditor.this.dayToWeekPanelEvent = true;
                DlgRentalLineEditor.this.thisManager.handleRateChange(true);
            }
        });
        panelDayToWeekRatioRentalLine1.setRentalRate(thisManager.getChargeLines());
        // Applies the panel's current ratio to the rates just loaded, so the displayed rates match
        // the ratio before any user input.
        panelDayToWeekRatioRentalLine1.handleRatioChange();
    }

    /**
     * Commands are matched against each action's Name value; any other command is ignored.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand() == OK_ACTION.getValue("Name")) {
            handleOK();
        } else if (event.getActionCommand() == CANCEL_ACTION.getValue("Name")) {
            handleClose();
        }
    }

    /**
     * Disposes without touching ok, so okClicked stays false after a cancel or a window close.
     */
    public void handleClose() {
        dispose();
    }

    /**
     * Plain setter calls on the three pickers; callers raise the manager's in-control flag first
     * so the pickers' Date property events are ignored.
     */
    public void showDates() {
        beanDateTimeFrom.setDate(thisManager.getDateFrom());
        beanDateTimeStart.setDate(thisManager.getStartDate());
        beanDateTimeTo.setDate(thisManager.getDateTo());
    }

    /**
     * Builds the widget tree and wires each widget's listener to a handler method; values and
     * visibility are set later in commonInit. The header uses one GridBag: row 0 section, row 1
     * action, rows 2–4 register and plant search, rows 4–6 description, rows 7–9 note, row 10
     * original quantity and start, row 11 quantity, from and order number, row 12 period, to and
     * duration.
     */
    private void initComponents() {
        rentalLineEditorExtrasPanel1 = new RentalLineEditorExtrasPanel();
        jPanel2 = new JPanel();
        panelDetails = new JPanel();
        panelHeader = new JPanel();
        lblRegister = new JLabel();
        lblAssetRegister = new JLabel();
        beanPlantCode = new beanPlantSearch();
        beanPlantDescription = new beanDescription();
        beanDateTimeFrom = new beanDateTimePicker();
        beanDateTimeTo = new beanDateTimePicker();
        lblDateIn = new JLabel();
        jLabel41 = new JLabel();
        lblQuantity = new JLabel();
        jLabel711 = new JLabel();
        cboPeriod = new JComboBox<>();
        beanDateTimeStart = new beanDateTimePicker();
        lblStartDate = new JLabel();
        beanPlantDescSearch = new beanPlantDescSearch();
        // The quantity field uses the number format, and the handlers cast its value to Integer;
        // time charged uses a six-decimal BigDecimal format, while the dimension fields use two
        // decimals.
        ftxQuantity = new FocusFormattedTextField(Helper.getFormatNumber());
        beanNote = new beanDescription();
        lblNote = new JLabel();
        lblQuantity1 = new JLabel();
        ftxTimeCharged = new FocusFormattedTextField(Helper.getFormatBigDecimal6());
        lblLineType = new JLabel();
        cboLineType = new JComboBox<>();
        lblOrderNo = new JLabel();
        ftxOrderNumber = new JFormattedTextField();
        lblCustomerLocation = new JLabel();
        customerLocationCombo = new OmniCombo<>();
        lblOriginalQty = new JLabel();
        ftxOriginalQuantity = new FocusFormattedTextField(Helper.getFormatNumber());
        dimensionsPanel = new JPanel();
        lblLength = new JLabel();
        ftxLength = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblWidth = new JLabel();
        ftxWidth = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblHeight = new JLabel();
        ftxHeight = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblVol = new JLabel();
        ftxVolume = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        panelUnitTotal = new JPanel();
        pnlUnit = new JPanel();
        panelUnitPrice = new PanelPriceItem();
        pnlTotal = new JPanel();
        panelTotalPrice = new PanelPriceTotal();
        panelMeterReadingRentalLine1 = new PanelMeterReadingRentalLine();
        panelTabs = new JTabbedPane();
        pnlChargeRates = new JPanel();
        panelChargeRate2 = new PanelChargeRate();
        panelDayToWeekRatioRentalLine1 = new PanelDayToWeekRatioRentalLine();
        pnlInvoiceHistory = new JPanel();
        jScrollPane2 = new JScrollPane();
        tblInvoiceHistory = new JTable();
        pnlContract = new JPanel();
        jScrollPane3 = new JScrollPane();
        tblContract = new JTable();

        rentalLineEditorExtrasPanel1.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                rentalLineEditorExtrasPanel1PropertyChange(evt);
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rental Detail");
        jPanel2.setLayout(new GridBagLayout());

        // jPanel2 stays empty here; its place at the south of the content pane is what the base
        // dialog's action buttons can occupy.
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // The details panel stacks the header in row 1, dimensions in row 2, the tabs in row 3,
        // unit/total prices in row 4 and meter readings in row 5.
        panelDetails.setMinimumSize(new Dimension(516, 70));
        panelDetails.setPreferredSize(new Dimension(516, 617));
        panelDetails.setLayout(new GridBagLayout());

        panelHeader.setLayout(new GridBagLayout());

        lblRegister.setFont(new Font("Dialog", 0, 11));
        lblRegister.setText("Register");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelHeader.add(lblRegister, gridBagConstraints);

        lblAssetRegister.setFont(new Font("Dialog", 0, 11));
        lblAssetRegister.setText("Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelHeader.add(lblAssetRegister, gridBagConstraints);

        beanPlantCode.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanPlantCodePropertyChange(evt);
            }
        });

        // The plant code search spans rows 2–3 and the description search rows 3–4 in the same
        // columns; they overlap because commonInit shows only one of them.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelHeader.add(beanPlantCode, gridBagConstraints);

        // Read-only by default; commonInit re-enables it only when the line uses a formatted note.
        beanPlantDescription.setEditable(false);
        beanPlantDescription.setEnabled(false);
        beanPlantDescription.setFocusable(false);
        beanPlantDescription.setMinimumSize(new Dimension(104, 70));
        beanPlantDescription.setPreferredSize(new Dimension(104, 70));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(beanPlantDescription, gridBagConstraints);

        beanDateTimeFrom.setMaximumSize(new Dimension(1500, 20));
        beanDateTimeFrom.setMinimumSize(new Dimension(180, 20));
        beanDateTimeFrom.setPreferredSize(new Dimension(180, 20));
        beanDateTimeFrom.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanDateTimeFromPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(beanDateTimeFrom, gridBagConstraints);

        beanDateTimeTo.setMaximumSize(new Dimension(1500, 20));
        beanDateTimeTo.setMinimumSize(new Dimension(180, 20));
        beanDateTimeTo.setPreferredSize(new Dimension(180, 20));
        beanDateTimeTo.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanDateTimeToPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(beanDateTimeTo, gridBagConstraints);

        lblDateIn.setFont(new Font("Dialog", 0, 11));
        lblDateIn.setText("To");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(lblDateIn, gridBagConstraints);

        jLabel41.setFont(new Font("Dialog", 0, 11));
        jLabel41.setText("From");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(jLabel41, gridBagConstraints);

        lblQuantity.setFont(new Font("Dialog", 0, 11));
        lblQuantity.setText("Quantity");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelHeader.add(lblQuantity, gridBagConstraints);

        jLabel711.setFont(new Font("Dialog", 0, 11));
        jLabel711.setText("Period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelHeader.add(jLabel711, gridBagConstraints);

        cboPeriod.setFont(new Font("Dialog", 0, 11));
        // Placeholder items only; commonInit swaps in the manager's period model before the dialog
        // is shown.
        cboPeriod.setModel(new DefaultComboBoxModel<>(new String[]{"Hour", "Half-Day", "Day", "Week", "Month"}));
        cboPeriod.setMinimumSize(new Dimension(76, 20));
        cboPeriod.setPreferredSize(new Dimension(76, 20));
        cboPeriod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboPeriodActionPerformed(evt);
            }
        });
        cboPeriod.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                cboPeriodPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(cboPeriod, gridBagConstraints);

        beanDateTimeStart.setMaximumSize(new Dimension(1500, 20));
        beanDateTimeStart.setMinimumSize(new Dimension(180, 20));
        beanDateTimeStart.setPreferredSize(new Dimension(180, 20));
        beanDateTimeStart.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanDateTimeStartPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(beanDateTimeStart, gridBagConstraints);

        lblStartDate.setFont(new Font("Dialog", 0, 11));
        lblStartDate.setText("Start");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(lblStartDate, gridBagConstraints);

        beanPlantDescSearch.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanPlantDescSearchPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelHeader.add(beanPlantDescSearch, gridBagConstraints);

        ftxQuantity.setMinimumSize(new Dimension(76, 20));
        ftxQuantity.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxQuantityPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(ftxQuantity, gridBagConstraints);

        beanNote.setMinimumSize(new Dimension(104, 70));
        beanNote.setPreferredSize(new Dimension(104, 70));
        beanNote.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanNotePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(beanNote, gridBagConstraints);

        lblNote.setFont(new Font("Dialog", 0, 11));
        lblNote.setText("Note");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelHeader.add(lblNote, gridBagConstraints);

        lblQuantity1.setFont(new Font("Dialog", 0, 11));
        lblQuantity1.setText("Duration");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(lblQuantity1, gridBagConstraints);

        ftxTimeCharged.setMinimumSize(new Dimension(76, 20));
        ftxTimeCharged.setPreferredSize(new Dimension(76, 20));
        ftxTimeCharged.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxTimeChargedPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(ftxTimeCharged, gridBagConstraints);

        lblLineType.setText("Action");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelHeader.add(lblLineType, gridBagConstraints);

        // Placeholder items, replaced by the manager's line-type model in commonInit.
        cboLineType.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cboLineType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboLineTypeActionPerformed(evt);
            }
        });
        cboLineType.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                cboLineTypePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelHeader.add(cboLineType, gridBagConstraints);

        lblOrderNo.setFont(new Font("Dialog", 0, 11));
        lblOrderNo.setText("Order No");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 5, 1, 1);
        panelHeader.add(lblOrderNo, gridBagConstraints);

        ftxOrderNumber.setFont(new Font("Dialog", 0, 11));
        ftxOrderNumber.setPreferredSize(new Dimension(100, 20));
        ftxOrderNumber.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                ftxOrderNumberFocusLost(evt);
            }
        });
        ftxOrderNumber.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxOrderNumberPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 5, 1, 1);
        panelHeader.add(ftxOrderNumber, gridBagConstraints);

        lblCustomerLocation.setText("Section");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelHeader.add(lblCustomerLocation, gridBagConstraints);

        customerLocationCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                customerLocationComboItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelHeader.add(customerLocationCombo, gridBagConstraints);

        lblOriginalQty.setFont(new Font("Dialog", 0, 11));
        lblOriginalQty.setText("Quantity");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelHeader.add(lblOriginalQty, gridBagConstraints);

        ftxOriginalQuantity.setMinimumSize(new Dimension(76, 20));
        ftxOriginalQuantity.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxOriginalQuantityPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelHeader.add(ftxOriginalQuantity, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelDetails.add(panelHeader, gridBagConstraints);

        dimensionsPanel.setBorder(BorderFactory.createTitledBorder("Dimensions"));
        lblLength.setText("Length");
        dimensionsPanel.add(lblLength);

        ftxLength.setMinimumSize(new Dimension(76, 20));
        ftxLength.setPreferredSize(new Dimension(76, 20));
        ftxLength.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxLengthPropertyChange(evt);
            }
        });

        dimensionsPanel.add(ftxLength);

        lblWidth.setText("Width");
        dimensionsPanel.add(lblWidth);

        ftxWidth.setMinimumSize(new Dimension(76, 20));
        ftxWidth.setPreferredSize(new Dimension(76, 20));
        ftxWidth.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxWidthPropertyChange(evt);
            }
        });

        dimensionsPanel.add(ftxWidth);

        lblHeight.setText("Height");
        dimensionsPanel.add(lblHeight);

        ftxHeight.setMinimumSize(new Dimension(76, 20));
        ftxHeight.setPreferredSize(new Dimension(76, 20));
        ftxHeight.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxHeightPropertyChange(evt);
            }
        });

        dimensionsPanel.add(ftxHeight);

        lblVol.setText("Volume");
        dimensionsPanel.add(lblVol);

        ftxVolume.setMinimumSize(new Dimension(76, 20));
        ftxVolume.setPreferredSize(new Dimension(76, 20));
        ftxVolume.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxVolumePropertyChange(evt);
            }
        });

        dimensionsPanel.add(ftxVolume);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        panelDetails.add(dimensionsPanel, gridBagConstraints);

        panelUnitTotal.setLayout(new GridBagLayout());

        pnlUnit.setBorder(BorderFactory.createTitledBorder("Unit"));
        pnlUnit.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlUnit.add(panelUnitPrice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelUnitTotal.add(pnlUnit, gridBagConstraints);

        pnlTotal.setBorder(BorderFactory.createTitledBorder("Total"));
        pnlTotal.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlTotal.add(panelTotalPrice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        panelUnitTotal.add(pnlTotal, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        panelDetails.add(panelUnitTotal, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelDetails.add(panelMeterReadingRentalLine1, gridBagConstraints);

        panelTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                panelTabsStateChanged(evt);
            }
        });

        // The ordinary rate panel sits in row 0 and the day-to-week panel in row 1 of the Charges
        // tab; setupChargeRatesPanel or setupDayToWeekRatioPanel hides one of them.
        pnlChargeRates.setMaximumSize(new Dimension(512, 107));
        pnlChargeRates.setMinimumSize(new Dimension(512, 107));
        pnlChargeRates.setPreferredSize(new Dimension(512, 109));
        pnlChargeRates.setLayout(new GridBagLayout());

        panelChargeRate2.setPreferredSize(new Dimension(75, 75));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        pnlChargeRates.add(panelChargeRate2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlChargeRates.add(panelDayToWeekRatioRentalLine1, gridBagConstraints);

        panelTabs.addTab("Charges", pnlChargeRates);

        pnlInvoiceHistory.setLayout(new GridBagLayout());

        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setMaximumSize(new Dimension(32767, 64));
        jScrollPane2.setPreferredSize(new Dimension(452, 64));

        // Both history tables start with empty models; panelTabsStateChanged loads real data only
        // when their tab is selected.
        tblInvoiceHistory.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        tblInvoiceHistory.setFillsViewportHeight(true);
        tblInvoiceHistory.setMinimumSize(new Dimension(60, 30));
        jScrollPane2.setViewportView(tblInvoiceHistory);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlInvoiceHistory.add(jScrollPane2, gridBagConstraints);

        panelTabs.addTab("Invoice History", pnlInvoiceHistory);

        pnlContract.setLayout(new GridBagLayout());

        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setMaximumSize(new Dimension(32767, 64));
        jScrollPane3.setPreferredSize(new Dimension(452, 64));

        tblContract.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        tblContract.setFillsViewportHeight(true);
        tblContract.setMinimumSize(new Dimension(60, 30));
        jScrollPane3.setViewportView(tblContract);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlContract.add(jScrollPane3, gridBagConstraints);

        panelTabs.addTab("Contracts", pnlContract);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        panelDetails.add(panelTabs, gridBagConstraints);

        getContentPane().add(panelDetails, BorderLayout.CENTER);

        pack();
    }

    /**
     * Handles values reported by the extras panel. Each property is pushed to the process or
     * document first and then followed by a recalculation: customer and policy call
     * handleHowManyDays directly, while calendar, tender, calc and return go through calc. Any
     * property name not listed here is ignored.
     */
    private void rentalLineEditorExtrasPanel1PropertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name == "customer") {
            customer = (Customer) evt.getNewValue();
            thisBusinessProcess.setCustomer(customer);
            thisBusinessProcess.getRentalLineManager().handleHowManyDays(true);
        } else if (name == "policy") {
            policy = (String) evt.getNewValue();
            thisDocument.setPolicy(policy);
            // Policy changes redraw the charge panel before the day count is recomputed, so the
            // recount sees the refreshed panel state.
            handleSellChanged();
            thisBusinessProcess.getRentalLineManager().handleHowManyDays(true);
        } else if (name == "calendar") {
            calendar = (String) evt.getNewValue();
            thisDocument.setCalendar(calendar);
            // The process is told about the new calendar before the charge panel is redrawn and
            // the days are recounted.
            thisBusinessProcess.handleCalendarChange();
            handleSellChanged();
            calc();
        } else if (name == "tender") {
            // A null price list leaves the document's existing list in place, but the charge lines
            // are still reloaded and the price-list change is still signalled.
            list = (PriceList) evt.getNewValue();
            if (list != null) {
                thisDocument.setRentalPriceList(list);
            }
            // The charge lines are reloaded for the manager's plant description, when one is chosen.
            if (thisManager.getPlantDesc() != null) {
                thisBusinessProcess.setChargeLine(thisManager.getPlantDesc().getCod(),
                        thisBusinessProcess.getRentalLineManager().getChargeLines(), null,
                        thisBusinessProcess.getRentalLineManager().getRentalLine());
            }
            thisBusinessProcess.handlePricelistChange();
            handleSellChanged();
            calc();
        } else if (name == "calc") {
            // The simple/full switch only reaches the hire calculation when the new calculation is
            // configured, but calc still runs either way.
            boolean simple = (Boolean) evt.getNewValue();
            if (SystemConfiguration.isUsingNewCalculation()) {
                ((HireCalculation) thisManager.getHireCalculation()).setSimple(simple);
            }
            calc();
        } else if (name == "return") {
            boolean ret = (Boolean) evt.getNewValue();
            thisManager.getHireCalculation().setReturn(ret);
            calc();
        }
    }

    /**
     * Recalculation goes through a fresh worker each time; the work happens in its postGui step.
     */
    private void calc() {
        (new Load()).go();
    }

    /**
     * Worker with no background part: nonGui returns null without doing anything, and postGui
     * recounts the hire days through the process's manager.
     */
    public class Load extends DCSSwingWorker {
        public Void nonGui() {
            return null;
        }

        public void postGui() {
            thisBusinessProcess.getRentalLineManager().handleHowManyDays(true);
        }
    }

    /**
     * Each dimension handler pushes only the new value into the manager; the derived volume comes
     * back later through the VOLUME_CHANGED notification handled in update.
     */
    private void ftxHeightPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setHeight((BigDecimal) ftxHeight.getValue());
        }
    }

    private void ftxWidthPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setWidth((BigDecimal) ftxWidth.getValue());
        }
    }

    private void ftxLengthPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setLength((BigDecimal) ftxLength.getValue());
        }
    }

    /**
     * Reads the bean's whole description rather than the event's new value, so the manager always
     * gets the full current note text.
     */
    private void beanNotePropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setNoteText(beanNote.getDescription());
        }
    }

    private void cboLineTypePropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
    }

    private void cboLineTypeActionPerformed(ActionEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
    }

    private void beanDateTimeStartPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        // Property names are compared ignoring case, so "Date" and "date" events are both
        // accepted.
        if ("Date".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setStartDate(beanDateTimeStart.getDateTime());
        }
    }

    /**
     * A null From date is ignored, so clearing the picker leaves the manager's date as it was;
     * getErrorMessages then reports it as mandatory on OK.
     */
    private void beanDateTimeFromPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("Date".equalsIgnoreCase(evt.getPropertyName())) {
            Date from = (Date) evt.getNewValue();
            if (from != null) {
                thisManager.setDateFrom(from);
                // When the start picker is hidden, the start date follows From: picking a From of
                // 09:00 on a Monday also sets the start to 09:00 that Monday.
                if (!thisManager.isStartDateVisible()) {
                    thisManager.setStartDate(from);
                }
            }
        }
    }

    private void beanDateTimeToPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        // Reads the picker rather than the event value, and skips null, so the manager never
        // receives a cleared To date.
        if ("Date".equalsIgnoreCase(evt.getPropertyName()) && beanDateTimeTo.getDateTime() != null) {
            thisManager.setDateTo(beanDateTimeTo.getDateTime());
        }
    }

    private void ftxTimeChargedPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            // The edited duration goes to the manager; when the manager reports TIME_CHANGED or
            // PERIOD_CHANGED, handleTimeCharged writes its value back into this field while
            // listeners are suppressed.
            thisManager.setTimeCharged((BigDecimal) ftxTimeCharged.getValue());
        }
    }

    /**
     * Both this handler and cboPeriodActionPerformed mark the period as changed and ask the
     * manager to recalculate.
     */
    private void cboPeriodPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            thisManager.setPeriodChanged(true);
            thisManager.handlePeriodChange(true);
        }
    }

    private void ftxQuantityPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            // An empty field is treated as 1: clearing the quantity sends 1 to the manager and
            // writes 1 back into the field. A zero entry is passed through here and rejected only
            // when OK is pressed.
            Integer value = null;
            if (evt.getNewValue() != null) {
                value = (Integer) evt.getNewValue();
            }
            if (value == null) {
                value = 1;
            }
            thisManager.setQty(value);
            ftxQuantity.setValueNF(value);
        }
    }


    /**
     * Handles a pick in the description-only selector. A null pick only blanks the description and
     * rates; the manager keeps its previous description. A non-null pick clears any single item,
     * sets the new description, reloads and enables the rates, and sets the quantity rules.
     */
    private void beanPlantDescSearchPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }

        if (evt.getPropertyName().equals("PlantDesc")) {
            PlantDesc selectedObject = beanPlantDescSearch.getPlantDesc();
            if (selectedObject == null) {
                showNothingChosen();
            }
            if (selectedObject != null) {
                thisPlantDesc = selectedObject;
                boolean isSingle = true;
                // Only the exact type code "S" counts as single here; any other code, or a
                // different letter case, counts as not single.
                if (!thisPlantDesc.getTyp().equals("S")) {
                    isSingle = false;
                }
                thisManager.setAssetRegister(thisAssetRegister);
                thisManager.setSingleItem((SingleItem) null);
                thisManager.setPlantDesc(thisPlantDesc);
                panelChargeRate2.setRentalRate(thisManager.getChargeLines());

                panelChargeRate2.setEnabled(thisManager.allowChargesEdit());
                panelUnitPrice.setEnabled(thisManager.allowChargesEdit());
                panelTotalPrice.setEnabled(thisManager.allowChargesEdit());

                descChanged = true;
                // The quantity field is changed with listeners suppressed, so the single-item
                // quantity of 1 is set on the manager directly instead of through
                // ftxQuantityPropertyChange.
                thisManager.setInControl(true);
                // A single item locks the quantity only when a specific item is required, and
                // off-hire always locks it: an off-hire of a non-single description still gets a
                // disabled quantity field.
                if (thisManager.isSpecificItemRequired()) {
                    ftxQuantity.setEnabled(!isSingle);
                } else {
                    ftxQuantity.setEnabled(true);
                }
                if (thisBusinessProcess instanceof ProcessOffHire) {
                    ftxQuantity.setEnabled(false);
                }
                if (isSingle) {
                    ftxQuantity.setValue(new Integer("1"));
                    thisManager.setQty(1);
                }
                thisManager.setInControl(false);
            }
        }
    }

    /** An unknown code leaves nothing chosen: no description and no rates shown, as on a new line. */
    private void showNothingChosen() {
        beanPlantDescription.setDescription("");
        panelChargeRate2.setRentalRate(null);
    }

    /**
     * Fires on every selection in the combo; the guard drops selections made while the manager is
     * in control.
     */
    private void cboPeriodActionPerformed(ActionEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        thisManager.setPeriodChanged(true);
        thisManager.handlePeriodChange(true);
    }

    /**
     * Handles a pick in the plant-code selector, which may return a single item or a description.
     * For a single item on a non-invoice document that requires specific items, the checks run in
     * this order: broken down, already on the document, wrong location, not available. Any
     * rejection clears the selector and stops. After the checks the description, rates, discount
     * visibility and quantity are all reset for the new choice.
     */
    private void beanPlantCodePropertyChange(PropertyChangeEvent evt) {
        boolean isSingle = false;
        if (thisManager.isInControl()) {
            return;
        }

        if (evt.getPropertyName().equals("Plant")) {
            Object selectedObject = beanPlantCode.getSelectedObject();
            if (selectedObject == null) {
                showNothingChosen();
                return;
            }
            if (selectedObject instanceof SingleItem) {
                isSingle = true;
                SingleItem mySingleItem = (SingleItem) selectedObject;
                // status 5: item is broken down
                if (mySingleItem.getStat() == 5) {
                    // The broken-down check comes before the document-type test, so it applies to
                    // every document, invoices included.
                    Helper.msgBoxI(this, "This item is Broken Down", "Unable to hire this Item");
                    // The selector is cleared while the manager is in control so that clearing it
                    // does not run this handler again; the same pattern is used for every
                    // rejection below.
                    thisManager.setInControl(true);
                    beanPlantCode.setSelectedObject((Object) null);
                    beanPlantDescription.setDescription("");
                    thisManager.setInControl(false);
                    return;
                }
                if (mySingleItem != null) {
                    if (!(thisDocument instanceof Ihead)) {
                        if (thisDocument.isSpecificItemRequired()) {
                            if (thisDocument.contains(mySingleItem)) {
                                // When overbooking is off, the OK/Cancel prompt is never shown and
                                // the duplicate is rejected; when it is on, Cancel rejects it and
                                // OK lets the pick continue.
                                if (!SystemConfiguration.isOverbookingEnabled()
                                        || !Helper.msgBoxOKCancel(this, "This item is on this document already do you wish to Overbook it.", "Overbook Item ?")) {
                                    Helper.msgBoxI(this, "This plant item is already selected.", "Info");
                                    thisManager.setInControl(true);
                                    beanPlantCode.setSelectedObject((Object) null);
                                    beanPlantDescription.setDescription("");
                                    thisManager.setInControl(false);
                                    return;
                                }
                            }

                            // A Yes answer only lets the selection continue; this method does not
                            // change the item's location itself.
                            if (mySingleItem.getLocation() != thisDocument.getLocation()) {
                                if (Helper.msgBoxYesNo(this, "You may only rent items that are available at this location\nDo you want to move it here and continue?", "Move?") != JOptionPane.YES_OPTION) {
                                    thisManager.setInControl(true);
                                    beanPlantCode.setSelectedObject((Object) null);
                                    beanPlantDescription.setDescription("");
                                    thisManager.setInControl(false);
                                    return;
                                }
                            }
                            // status 1: item is available
                            if (mySingleItem.getStat() != 1) {
                                // Same overbooking rule as for duplicates: a non-available item is
                                // allowed only when overbooking is on and the user confirms.
                                if (!SystemConfiguration.isOverbookingEnabled()
                                        || !Helper.msgBoxOKCancel(this, "This item is on hire do you wish to Overbook it.", "Overbook Item ?")) {
                                    Helper.msgBoxI(this, "This plant item is not available.", "Info");
                                    thisManager.setInControl(true);
                                    beanPlantCode.setSelectedObject((Object) null);
                                    beanPlantDescription.setDescription("");
                                    thisManager.setInControl(false);
                                    return;
                                }
                            }
                        }
                    }
                    // A single item's description is looked up from the item's description code,
                    // so rates and discount settings come from the item's description.
                    thisPlantDesc = PlantDesc.findbyPK(mySingleItem.getPdesc());
                    thisManager.setSingleItem(mySingleItem);
                }
            } else if (selectedObject instanceof PlantDesc) {
                thisPlantDesc = (PlantDesc) selectedObject;
                thisManager.setSingleItem((SingleItem) null);
                // Matched ignoring case here, unlike the description-search handler, which matches
                // "S" exactly.
                isSingle = thisPlantDesc.getTyp().equalsIgnoreCase("S");
            }
            thisManager.setPlantDesc(thisPlantDesc);
            panelChargeRate2.setRentalRate(thisManager.getChargeLines());
            panelChargeRate2.setEnabled(thisManager.allowChargesEdit());
            panelUnitPrice.setEnabled(thisManager.allowChargesEdit());
            panelTotalPrice.setEnabled(thisManager.allowChargesEdit());
            panelUnitPrice.setVatCodeEnabled(thisManager.allowVatEdit());
            // Discount fields are re-shown per description only for operators holding the discount
            // authority, matching the rule applied in commonInit.
            if (AuthorizationManagerType.OPERATOR_EDIT_RENTAL_DISCOUNT.hasAuthority(SystemInfo.getOperator().getCod())) {
                panelUnitPrice.setDiscountVisible(thisPlantDesc.isDiscountable());
                panelTotalPrice.setDiscountVisible(thisPlantDesc.isDiscountable());
            }
            // Every new pick resets the quantity to 1 with listeners suppressed. If the field
            // remains editable, it takes focus with its text selected, so the user can type the
            // real quantity at once.
            thisManager.setInControl(true);
            thisManager.setQty(1);
            ftxQuantity.setValue(thisManager.getQty());
            if (thisManager.isSpecificItemRequired()) {
                ftxQuantity.setEnabled(!isSingle);
            } else {
                ftxQuantity.setEnabled(true);
            }
            if (ftxQuantity.isEnabled()) {
                ftxQuantity.requestFocus();
                ftxQuantity.selectAll();
            }
            thisManager.setInControl(false);
            // The ratio panel is redrawn after the flag is lowered, so any change events it raises
            // reach setupDayToWeekRatioPanel's listener as normal recalculations.
            if (SystemConfiguration.isDayToWeekRatioEnabled()) {
                panelDayToWeekRatioRentalLine1.display();
                panelDayToWeekRatioRentalLine1.displayDayToWeekRatios();
            }

            panelMeterReadingRentalLine1.initialize(thisManager.getRentalLine(), thisBusinessProcess);
        }
        // The repack runs for any property event not stopped by the guard or a rejection, because
        // the line-type-dependent panels can change size.
        pack();
    }

    private void ftxOrderNumberFocusLost(FocusEvent evt) {
    }

    private void ftxOrderNumberPropertyChange(PropertyChangeEvent evt) {
        if (thisManager.isInControl()) {
            return;
        }
        if ("value".equalsIgnoreCase(evt.getPropertyName())) {
            // Sends the field's raw text rather than its formatted value.
            String orderNumber = ftxOrderNumber.getText();
            thisManager.setOrderNo(orderNumber);
        }
    }

    /**
     * Only selections are handled; the matching deselection events are ignored. A location record
     * is assigned directly, and any other item is treated as typed text.
     */
    private void customerLocationComboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (evt.getItem() instanceof CustomerLocationDAO) {
                CustomerLocationDAO dao = (CustomerLocationDAO) evt.getItem();
                handleCustomerLocation(dao);
            } else {
                handleCustomerLocation((String) evt.getItem());
            }
        }
    }

    private void ftxVolumePropertyChange(PropertyChangeEvent evt) {
    }

    private void ftxOriginalQuantityPropertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Both history tabs load lazily and reload each time they are selected, so reopening a tab
     * always shows data freshly built by the manager.
     */
    private void panelTabsStateChanged(ChangeEvent evt) {
        if (panelTabs.getSelectedComponent() == pnlContract) {
            loadContract();
        }
        if (panelTabs.getSelectedComponent() == pnlInvoiceHistory) {
            loadInvoiceHistory();
        }
    }

    private void loadInvoiceHistory() {
        // A null model from the manager leaves the table's previous model showing.
        BeanTableModel<InvoiceHireDetail> invoiceHistoryModel = thisManager.createInvoiceHistoryTM();
        if (invoiceHistoryModel != null) {
            tblInvoiceHistory.setAutoCreateRowSorter(true);
            tblInvoiceHistory.setModel(invoiceHistoryModel);
        }
    }

    private void loadContract() {
        BeanTableModel<Chdetail> contractModel = thisManager.createChdetailTM();
        if (contractModel != null) {
            tblContract.setAutoCreateRowSorter(true);
            tblContract.setModel(contractModel);
        }
    }

    /**
     * Typed text becomes a new location only if it is non-empty and not already a key among the
     * known locations. For example, "Gate 3" with no existing entry creates a record and assigns
     * it. Empty text, or text matching an existing key, leaves the manager's location unchanged.
     */
    private void handleCustomerLocation(String aStr) {
        if ((!aStr.isEmpty()) && (!CustomerLocationDAO.getCustomerLocations().keySet().contains(aStr))) {
            CustomerLocationDAO dao = CustomerLocationDAO.createDAO(aStr);
            handleCustomerLocation(dao);
        }
    }

    private void handleCustomerLocation(CustomerLocationDAO dao) {
        thisManager.setMyCustomerLocationDAO(dao);
    }

    /**
     * Pushes the manager's current line into the selector, description, note and quantity widgets
     * with listeners suppressed, so none of these writes comes back to the manager as an edit.
     */
    private void displayRentalDetails() {
        thisManager.setInControl(true);
        if (thisManager.isSpecificItemRequired()) {
            beanPlantCode.setSelectedObject((Object) thisManager.getSelectedObject());
        } else {
            beanPlantDescSearch.setPlantDesc((PlantDesc) thisManager.getSelectedObject());
        }
        beanPlantDescription.setObject((Describable) thisManager.getRentalLine());
        // A null or blank note leaves whatever the note bean already shows.
        if ((thisManager.getNoteText() != null) && (!"".equals(thisManager.getNoteText().trim()))) {
            beanNote.setDescription(thisManager.getNoteText());
        }
        ftxQuantity.setValue(new Integer(thisManager.getQty()));
        // Matches the pick handlers: with specific items required, a type "S" description locks
        // the quantity; without a description, or when specific items are not required, the field
        // stays editable.
        if (thisManager.isSpecificItemRequired() && (thisManager.getPlantDesc() != null)) {
            ftxQuantity.setEnabled(!thisManager.getPlantDesc().getTyp().equalsIgnoreCase("S"));
        } else {
            ftxQuantity.setEnabled(true);
        }
        if ((thisManager.getRentalLine().isPersistent())
                && (thisManager.getRentalLine() instanceof CustOrderRental)) {
            CustOrderRental aCORental = (CustOrderRental) thisManager.getRentalLine();
            ftxOriginalQuantity.setValue(aCORental.getOriginalQuantity());
        }
        thisManager.setInControl(false);
    }

    private void handleQtyChanged() {
        thisManager.setInControl(true);
        thisManager.setInControl(false);
    }


    /**
     * False until handleOK succeeds; it stays false after a cancel or a window close.
     */
    public boolean okClicked() {
        return ok;
    }

    /**
     * Returns all errors found, each on its own line. If there were no
     * errors, the result is empty.
     */
    private String getErrorMessages() {
        // Each message is prefixed with a newline, so two errors give "\nDate from is
        // mandatory\nEquipment not selected", which handleOK appends to its own heading line.
        StringBuffer result = new StringBuffer();

        // Dates are compared in milliseconds. From later than To always fails; equal times fail
        // only when the configuration forces a due-back date to be selected. For example, From and
        // To both at 10:00 pass unless that option is on.
        if (beanDateTimeFrom.getDateTime() != null && beanDateTimeTo.getDateTime() != null) {
            if (beanDateTimeFrom.getDateTime().getTime() > beanDateTimeTo.getDateTime().getTime()) {
                result.append("\nDate to must be after Date from");
            } else if (beanDateTimeFrom.getDateTime().getTime() == beanDateTimeTo.getDateTime().getTime()
                    && SystemConfiguration.forceDateDueBackSelection()) {
                result.append("\nDate to must be after Date from");
            }
        } else {
            if (beanDateTimeFrom.getDateTime() == null) {
                result.append("\nDate from is mandatory");
            }
            if (beanDateTimeTo.getDateTime() == null) {
                result.append("\nDate to is mandatory");
            }
        }

        // Checks whichever selector is active in this mode; only a null selection fails.
        if (thisManager.isSpecificItemRequired()) {
            if (beanPlantCode.getSelectedObject() == null) {
                result.append("\nEquipment not selected");
            }
        } else {
            if (beanPlantDescSearch.getPlantDesc() == null) {
                result.append("\nEquipment not selected");
            }
        }

        // Only a null or exactly zero quantity is reported here.
        if (ftxQuantity.getValue() == null || (((Integer) ftxQuantity.getValue()).intValue() == 0)) {
            result.append("\nQuantity value is invalid");
        }

        // The plant availability check runs only when strict rental is configured and the
        // plant-code selector holds a description rather than a single item; any non-empty message
        // from the validator is added as one more error line.
        if (SystemConfiguration.isStrictRentalOfPlantInUse() && beanPlantCode.getSelectedObject() instanceof PlantDesc) {
            StrictRentalOfPlantValidator validator = new StrictRentalOfPlantValidator();
            String validatorMessage = validator.validatePlantAvailability(
                    ((PlantDesc) beanPlantCode.getSelectedObject()).getCod(),
                    (Integer) ftxQuantity.getValue());
            if (!validatorMessage.isEmpty()) {
                result.append("\n" + validatorMessage);
            }
        }

        return result.toString();
    }

    /**
     * Validation runs before anything is written, so a failing check leaves the manager untouched.
     * The visible description and note are then copied into the manager, which commits the line.
     * Success records ok and hides the dialog rather than disposing it, so the caller can still
     * read okClicked. Each failure shows a message and leaves the dialog open.
     */
    private boolean handleOK() {
        String errorMessages = getErrorMessages();

        String itemDescription = null;

        if (errorMessages.length() > 0) {
            Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
            return false;
        }
        thisManager.setDescription(beanPlantDescription.getDescription());
        thisManager.setNoteText(beanNote.getDescription());
        try {
            thisManager.handleOK();
            ok = true;
            setVisible(false);
            return true;
        } catch (JDataNotFoundException notFound) {
            notFound.printStackTrace();
            Helper.msgBoxE(Helper.getMasterFrame(),
                    "No hire rates have been set up for this item.\nPlease ensure that the item has been set up correctly before continuing.",
                    "Error!");

            return false;
        } catch (JDataUserException jdue) {
            // The user-data exception names the empty column, and that name leads the message.
            JOptionPane.showMessageDialog(this, jdue.getColumnName() + " must be filled before you can continue", "Not Enough Data Given", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (Exception e) {
            Helper.errorMessageLogged(this, e, "System Error Occured");
            return false;
        }
    }

    private void handleHowManyDays() {
        thisManager.setInControl(true);
        thisManager.setInControl(false);
    }

    /**
     * Redraws the duration from the manager with listeners suppressed, then lowers the day-to-week
     * flag; this is what lets SELL_CHANGED notifications be handled again after a ratio-panel
     * recalculation.
     */
    private void handleTimeCharged() {
        thisManager.setInControl(true);
        ftxTimeCharged.setValueNF(thisManager.getTimeCharged());
        thisManager.setInControl(false);
        dayToWeekPanelEvent = false;
    }

    private void handlePeriodChanged() {
        thisManager.setInControl(true);
        thisManager.setInControl(false);
    }

    /**
     * Redraws the pickers and recounts the days with listeners suppressed, so the picker updates
     * do not come back through the date handlers.
     */
    private void handleDatesChanged() {

        thisManager.setInControl(true);
        showDates();
        thisManager.handleHowManyDays();
        thisManager.setInControl(false);
    }

    private void handleItemChanged() {
        thisManager.setInControl(true);
        thisManager.setInControl(false);
    }

    private void handleRateChanged() {
        thisManager.setInControl(true);
        thisManager.setInControl(false);
    }

    /**
     * Listeners are suppressed while the charge panel is redrawn, so rate panel events raised by
     * the redraw are not taken as user edits.
     */
    private void handleSellChanged() {
        thisManager.setInControl(true);
        handleDisplayChargePanel();
        thisManager.setInControl(false);
    }

    /**
     * Redraws the rates and then reloads every line detail, all inside one suppressed section;
     * update follows this with handleTimeCharged.
     */
    private void handlePlantDescChange() {
        thisManager.setInControl(true);
        handleDisplayChargePanel();

        displayRentalDetails();
        thisManager.setInControl(false);
    }

    /**
     * In day-to-week mode this repeats the ratio-panel sequence: raise the flag, recount without
     * the flag set, show the duration, raise the flag again and recalculate rates. Otherwise the
     * ordinary charge panel is only redisplayed.
     */
    private void handleDisplayChargePanel() {
        if (SystemConfiguration.isDayToWeekRatioEnabled()) {
            dayToWeekPanelEvent = true;
            thisManager.handleHowManyDays(false);
            ftxTimeCharged.setValueNF(thisManager.getTimeCharged());
            dayToWeekPanelEvent = true;
            thisManager.handleRateChange(true);
        } else {
            panelChargeRate2.display();
        }
    }

    /**
     * this method will be called when the Manager does a notifyObservers()
     */
    public void update(Observable o, Object arg) {
        // Only notifications from a RentalLineManager with a String argument are handled. The
        // argument is compared by identity with the manager's constants, and each test is
        // separate, so a matching argument runs exactly the branch for that constant.
        if (o instanceof RentalLineManager) {
            if (!(arg instanceof String)) {
                return;
            }

            // A new description redraws the rates and details, then the duration.
            if (arg == RentalLineManager.DESC_CHANGED) {
                handlePlantDescChange();
                handleTimeCharged();
            }

            if (arg == RentalLineManager.ITEM_CHANGED) {
                handleItemChanged();
            }
            if (arg == RentalLineManager.QTY_CHANGED) {
                handleQtyChanged();
            }
            if (arg == RentalLineManager.RATE_CHANGED) {
                handleRateChanged();
            }
            if (arg == RentalLineManager.TIME_CHANGED) {
                handleTimeCharged();
            }
            if (arg == RentalLineManager.PERIOD_CHANGED) {
                handleTimeCharged();
            }
            // Skipped while a day-to-week recalculation is in progress, because handleSellChanged
            // would start another rate recalculation from inside the current one.
            if (arg == RentalLineManager.SELL_CHANGED) {
                if (!dayToWeekPanelEvent) {
                    handleSellChanged();
                }
            }
            if (arg == RentalLineManager.DATE_CHANGED) {
                handleDatesChanged();
            }
            // The volume field is disabled and written only here, from the manager's derived
            // value.
            if (arg == RentalLineManager.VOLUME_CHANGED) {
                ftxVolume.setValueNF(thisManager.getVolume());
            }
        }

    }


    /**
     * Widgets created in initComponents; commonInit sets their visibility and values, and the
     * handlers read and write them only while the manager's in-control flag matches the direction
     * of the change.
     */
    private beanDateTimePicker beanDateTimeFrom;
    private beanDateTimePicker beanDateTimeStart;
    private beanDateTimePicker beanDateTimeTo;
    private beanDescription beanNote;
    private beanPlantSearch beanPlantCode;
    private beanPlantDescSearch beanPlantDescSearch;
    private beanDescription beanPlantDescription;
    private JComboBox cboLineType;
    private JComboBox cboPeriod;
    private OmniCombo customerLocationCombo;
    private JPanel dimensionsPanel;
    private FocusFormattedTextField ftxHeight;
    private FocusFormattedTextField ftxLength;
    private JFormattedTextField ftxOrderNumber;
    private FocusFormattedTextField ftxOriginalQuantity;
    private FocusFormattedTextField ftxQuantity;
    private FocusFormattedTextField ftxTimeCharged;
    private FocusFormattedTextField ftxVolume;
    private FocusFormattedTextField ftxWidth;
    private JLabel jLabel41;
    private JLabel jLabel711;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JLabel lblAssetRegister;
    private JLabel lblCustomerLocation;
    private JLabel lblDateIn;
    private JLabel lblHeight;
    private JLabel lblLength;
    private JLabel lblLineType;
    private JLabel lblNote;
    private JLabel lblOrderNo;
    private JLabel lblOriginalQty;
    private JLabel lblQuantity;
    private JLabel lblQuantity1;
    private JLabel lblRegister;
    private JLabel lblStartDate;
    private JLabel lblVol;
    private JLabel lblWidth;
    private PanelChargeRate panelChargeRate2;
    private PanelDayToWeekRatioRentalLine panelDayToWeekRatioRentalLine1;
    private JPanel panelDetails;
    private JPanel panelHeader;
    private PanelMeterReadingRentalLine panelMeterReadingRentalLine1;
    private JTabbedPane panelTabs;
    private PanelPriceTotal panelTotalPrice;
    private PanelPriceItem panelUnitPrice;
    private JPanel panelUnitTotal;
    private JPanel pnlChargeRates;
    private JPanel pnlContract;
    private JPanel pnlInvoiceHistory;
    private JPanel pnlTotal;
    private JPanel pnlUnit;
    private RentalLineEditorExtrasPanel rentalLineEditorExtrasPanel1;
    private JTable tblContract;
    private JTable tblInvoiceHistory;


}
