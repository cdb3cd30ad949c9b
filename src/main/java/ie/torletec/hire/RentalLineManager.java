/*
 * Keeps a working copy of one hire rental line while it is edited, then writes that copy back to
 * the line and the document header. The constructor that takes a line, or setRentalLine, runs
 * loadDetails to copy dates, charge lines, price item, dimensions and text into fields. Setters
 * change those copies and recompute rates and time charged through the document's hire calculation
 * and the period combo model. Each change is reported to observers as one of the string keys
 * below. A line must be loaded before the setters run, because most of them use thisRentalLine and
 * thisPriceItem directly. saveDetails is the only step that copies the edited state back.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.DiscountDetail;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.LineType;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.InvoiceHireDetail;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioTimeCharged;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.Day;
import ie.torletec.hire.calc.HireCalculationSimple;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Observes its own price item and re-announces that item's changes to its own observers. Whoever
 * observes this manager gets both its own change keys and SELL_CHANGED through one channel.
 */
public class RentalLineManager extends Observable implements Observer {
	private static final Logger logger = Logger.getLogger(RentalLineManager.class);
	/**
	 * Supplies the customer, the return flag, the document total and the charge-line lookups by
	 * plant code.
	 */
	private BusinessProcess thisBusinessProcess = null;

	private BusinessDocument thisDocument = null;

	private RentalLine thisRentalLine = null;

	private PlantDesc thisPlantDesc = null;

	private PlantDescExt thisPlantDescExt = null;

	private SingleItem thisSingleItem = null;

	/**
	 * Working charge lines built in loadDetails. The price item is handed this same object, so
	 * rate and period changes made here show up in the price item without copying.
	 */
	private ChargeLines thisChargeLines = null;
	
	/**
	 * Package rates alone, filled only by calcChargeLines. For an itemised package, saveDetails
	 * stores these instead of the summed working rates.
	 */
	private ChargeLines packChargeLines = null;

	private RentalRate thisRentalRate = null;

	/**
	 * Copy of the line's price item that all edits go to. It is observed by this manager.
	 */
	private RentalPriceItem thisPriceItem = null;

	private AssetRegister thisAssetRegister = null;
	
	private AssetRegister origAssetRegister = null;

	/**
	 * Cached invoice-history table model. setPlantDesc sets it back to null so that it is rebuilt
	 * for the new plant.
	 */
	private BeanTableModel<InvoiceHireDetail> model3 = null;

	/**
	 * Cached contract-detail table model. It is reset together with model3.
	 */
	private BeanTableModel<Chdetail> model4 = null;

	/**
	 * Taken from the document on first use by getHireCalculation and kept after that.
	 */
	private Calculation thisHireCalculation = null;

	private InvoiceTableManager thisInvoiceTM = null;
	
	/**
	 * Created in loadDetails only when the day-to-week ratio setting is on. Every later use is
	 * guarded by the same setting.
	 */
	private DayToWeekRatioTimeCharged dayToWeekRatioTimeCharged = null;

	// undo informatiom...
	private DetailLine origRentalLine;

	/**
	 * The loaded rental line itself, seen as a DetailLine. Order number and location are read from
	 * it and written back to it.
	 */
	private DetailLine origDetailLine;

	private ChargeLines origChargeLines;

	private RentalPriceItem origPriceItem;

	private SingleItem origSingleItem;

	private PlantDesc origPlantDesc;

	/**
	 * Location in use before the last change made through setMyCustomerLocationDAO.
	 */
	private CustomerLocationDAO origLocDAO;

	/**
	 * Location that saveDetails writes back.
	 */
	private CustomerLocationDAO currLocDAO;

	private int thisQuantity;

	private int origQuantity;

	private BigDecimal thisLength;

	private BigDecimal origLength;

	private BigDecimal thisWidth;

	private BigDecimal origWidth;

	private BigDecimal thisHeight;

	private BigDecimal origHeight;

	private BigDecimal thisTimeCharged;

	private BigDecimal origTimeCharged;

	/**
	 * Hours in a charge day, read from the calculation policy. It caps calculateHours and turns
	 * days into hours for the 'H' period.
	 */
	private BigDecimal hoursPerDay = null;

	/**
	 * Policy ratio used as the divisor that turns days into weeks, and as the multiplier that
	 * turns weeks back into days.
	 */
	private BigDecimal daysPerWeek = null;

	private BigDecimal daysPerMonth = null;

	private char thisChargePeriod; // CHECK - is this being used?

	private char origChargePeriod; // CHECK - is this being used?

	private Date thisStartDate;

	private Date thisDateFrom;

	private Date thisDateTo;

	private Date origStartDate;

	private Date origDateFrom;

	private Date origDateTo;

	private String thisPeriod;

	private String origPeriod;

	private int thisDays;

	private int origDays;

	private String origNoteText;

	private String thisNoteText;

	private String origDescription;

	private String thisDescription;

	private String origOrderNo;

	private String thisOrderNo;

	private boolean itemChanged = false;

	private boolean descChanged = false;

	private boolean registerChanged = false;

	/**
	 * Loaded from the line and saved back to it. When true and the selected period is 'W',
	 * automatic period switching is blocked. handleAutoPeriodChange clears it after each switch.
	 */
	private boolean periodChanged = false;

	/**
	 * True while announce notifies observers and while setPeriodCBM sets the combo selection, so
	 * that listeners can tell these changes came from the code.
	 */
	private boolean inControl = false;
	
	/**
	 * Set only when a new line gets a plant of type "P" and has no package name.
	 */
	private boolean isPackage = false;
	
	/**
	 * Null means the package-price lookup has not been made for the current plant.
	 */
	private Boolean packagePrice = null;
	
	/**
	 * False after an itemised package is chosen. It is set back to true when a plant that is not a
	 * package is chosen.
	 */
	private boolean editRate = true;
	
	/**
	 * Recomputed on each call to setTimeCharged and calcTimeCharged. When false, those methods do
	 * not switch between daily, same-day and weekly periods on their own.
	 */
	private boolean autoChangePeriodAllowed = true;
	
	private boolean vatChangeAllowed = true;
	
	/**
	 * Period used for the automatic-switch check when there is no source rental line. The plant's
	 * hire period replaces it when a new line gets a plant.
	 */
	private String defaultHirePeriod = "D";

	/**
	 * Each selected shadow is a HirePeriod. The first character of its code chooses the branch in
	 * every period switch in this class.
	 */
	private DCSComboBoxModel thisPeriodCBM = HirePeriod.getCBM();
	
	private DCSComboBoxModel thisLineTypeCBM = LineType.getComboModel();

	/**
	 * The keys below are passed to notifyObservers. VOLUME_CHANGED holds "VOL_CHANGED", so
	 * observers have to compare against the constant and not against its name.
	 */
	public static String DESC_CHANGED = "DESC_CHANGED";

	public static String ITEM_CHANGED = "ITEM_CHANGED";

	public static String SELL_CHANGED = "SELL_CHANGED";

	public static String RATE_CHANGED = "RATE_CHANGED";

	public static String QTY_CHANGED = "QTY_CHANGED";

	public static String PERIOD_CHANGED = "PERIOD_CHANGED";

	public static String TIME_CHANGED = "TIME_CHANGED";

	public static String LENGTH_CHANGED = "LENGTH_CHANGED";

	public static String WIDTH_CHANGED = "WIDTH_CHANGED";

	public static String HEIGHT_CHANGED = "HEIGHT_CHANGED";

	public static String VOLUME_CHANGED = "VOL_CHANGED";

	public static String DATE_CHANGED = "DATE_CHANGED";

	/**
	 * Copied from the line in loadDetails.
	 */
	protected BigDecimal alreadyInvoiced = Helper.ZERO;

	/**
	 * Copied from the line in loadDetails. The simple recount in handleHowManyDays writes it back
	 * to the line.
	 */
	protected short alreadyCharged = 0;
	
	
	/**
	 * Leaves every reference null. No policy values, invoice table manager or line are loaded.
	 */
	public RentalLineManager() {
	}

	/**
	 * Reads the policy values through getHireCalculation, which takes the calculation from
	 * aDocument, so the document has to be assigned first. No line is loaded here; setRentalLine
	 * can load one later.
	 */
	public RentalLineManager(BusinessProcess aBusinessProcess, BusinessDocument aDocument) {
		this.thisBusinessProcess = aBusinessProcess;
		this.thisDocument = aDocument;
		hoursPerDay = getHireCalculation().getPolicy().getHrsPerDay();
		daysPerWeek = getHireCalculation().getPolicy().getRatio();
		daysPerMonth = new BigDecimal(30); // @todo get this from somewhere

		// The invoice table manager is taken only in the two constructors that have a business
		// process.
		this.thisInvoiceTM = thisBusinessProcess.getDocumentTotal().getInvoiceTM();
	}

	/**
	 * loadDetails runs last because it uses daysPerWeek to build the day-to-week ratio helper.
	 */
	public RentalLineManager(BusinessProcess aBusinessProcess, BusinessDocument aDocument, RentalLine aRentalLine) {
		this.thisBusinessProcess = aBusinessProcess;
		this.thisDocument = aDocument;
		this.thisRentalLine = aRentalLine;
		hoursPerDay = getHireCalculation().getPolicy().getHrsPerDay();
		daysPerWeek = getHireCalculation().getPolicy().getRatio();
		daysPerMonth = new BigDecimal(30); // @todo get this from somewhere

		this.thisInvoiceTM = thisBusinessProcess.getDocumentTotal().getInvoiceTM();

		loadDetails();

	}

	/**
	 * Takes the document from the line's head. If getHireCalculation has already cached a
	 * calculation, the policy values below come from that cached one.
	 */
	public void setRentalLine(RentalLine aRentalLine) {
		this.thisRentalLine = aRentalLine;
		this.thisDocument = aRentalLine.getHead();
		hoursPerDay = getHireCalculation().getPolicy().getHrsPerDay();
		daysPerWeek = getHireCalculation().getPolicy().getRatio();
		daysPerMonth = new BigDecimal(30); // @todo get this from somewhere

		loadDetails();
	}

	public RentalLine getRentalLine() {
		return this.thisRentalLine;
	}
	
	/**
	 * False only after setPlantDesc has chosen an itemised package.
	 */
	public boolean allowChargesEdit(){
		return this.editRate;
	}
	
	/**
	 * VAT can be edited unless there is a customer and that customer is VAT exempt. With no
	 * customer the answer is true.
	 */
	public boolean allowVatEdit(){
		boolean allow = true;
		if (thisBusinessProcess.getCustomer() != null){
			Customer myCustomer = thisBusinessProcess.getCustomer();
			if(myCustomer.isVatExempt()){
				allow = false;
			}
		}		
		return allow;
	}

	/**
	 * Rebuilds the whole working state from thisRentalLine and clears the package flags first. The
	 * order matters: charge lines come before the price item that uses them, and the plant and
	 * item come before the description, dimensions and period.
	 */
	private void loadDetails() {
		
		isPackage = false;
		packagePrice = null;

		periodChanged = thisRentalLine.isPeriodChanged();
		
		setDefaultHirePeriod(thisRentalLine.getChargePeriod());

		// origDetailLine is the same object as thisRentalLine. origRentalLine is its source
		// detail, which calcTimeCharged and setTimeCharged read for the original charge period.
		origDetailLine = (DetailLine) thisRentalLine;
		origRentalLine = origDetailLine.getSourceDetail(); /*
							 * may be null - used to keep track of original rental
							 * line
							 */
		origLocDAO = origDetailLine.getMyCustomerLocationDAO();
		currLocDAO = origDetailLine.getMyCustomerLocationDAO();

		// Each date is merged with its time field. If the due-back time is earlier than the from
		// time, it is raised to match, so the range is never negative. For example, from the 10th
		// at 09:00 and due back on the 9th gives a due date of the 10th at 09:00.
		thisDateFrom = Helper.getDate(thisRentalLine.getDateFrom(), thisRentalLine.getTimeOut());
		thisStartDate = Helper.getDate(thisRentalLine.getDateStarted(), thisRentalLine.getTimeOut());
		thisDateTo = Helper.getDate(thisRentalLine.getDateDueBack(), thisRentalLine.getTimeDueBack());
		if (thisDateTo.compareTo(thisDateFrom) < 0) {
			thisDateTo = thisDateFrom;
		}

		//*****************
		// The charge lines are copied into a new object so that the price item and
		// these charge lines share the same reference when rates and time charges change.
		thisChargeLines = new ChargeLines();
		origChargeLines = thisRentalLine.getChargeLines();
		copyChargeLinesInfo(origChargeLines, thisChargeLines);
		
		
		// The working charge lines are tied to the line's rental price list.
		thisChargeLines.setPricelist(thisRentalLine.getRentalPriceList().getNsuk());
		//*****************

		origPriceItem = (RentalPriceItem) thisRentalLine.getPriceItem();
		// All edits go to this copy until saveDetails sets it on the line.
		thisPriceItem = (RentalPriceItem) origPriceItem.getCopy();
		// The return flag is refreshed from the process for new lines and for lines that are not
		// invoice hire details. Persisted invoice hire details keep the flag they were stored
		// with.
		if (!thisRentalLine.isPersistent() || !(thisRentalLine instanceof InvoiceHireDetail)){
			origPriceItem.setReturn(thisBusinessProcess.isReturn());
			thisPriceItem.setReturn(thisBusinessProcess.isReturn());
		}
		thisPriceItem.setCostPrice(new BigDecimal(0));
		thisPriceItem.setChargeLines(thisChargeLines);
		thisPriceItem.setDiscountPercentage(thisRentalLine.getDiscount());
		thisPriceItem.setAlreadyCharged(thisRentalLine.getAlreadyCharged());
		thisPriceItem.setAlreadyInvoiced(thisRentalLine.getAlreadyInvoiced());
		// Totals are computed only after quantity-independent inputs such as discount, already
		// charged and already invoiced are in place.
		thisPriceItem.setTotals();
		// From here on, price-item changes reach update, which re-announces them as SELL_CHANGED.
		thisPriceItem.addObserver(this);

		alreadyCharged = thisRentalLine.getAlreadyCharged();
		alreadyInvoiced = thisRentalLine.getAlreadyInvoiced();

		// A line with no plant code has neither plant nor item. When the plant lookup fails, the
		// catch passes null to setPlantDesc, which ignores null, so only the single item is
		// cleared.
		if (thisRentalLine.getPdesc() == null || "".equals(thisRentalLine.getPdesc())) {
			thisPlantDesc = null;
			thisSingleItem = null;
		} else {
			try {
				// newline is false, so only the plant is recorded. Rates, VAT, discount and period
				// are left as loaded.
				setPlantDesc(thisRentalLine.getMyPlantDesc(), false);
				// setSingleItem also writes the plant code and registration to the line and
				// announces ITEM_CHANGED. Its own setPlantDesc call returns at once when the
				// item's plant code matches the plant set just above.
				if (thisRentalLine.getReg() == null || "".equals(thisRentalLine.getReg()))
					this.thisSingleItem = null;
				else
					this.setSingleItem(thisRentalLine.getMySingleItem());
			} catch (JDataNotFoundException e1) {
				setPlantDesc((PlantDesc) null, false);
				thisSingleItem = null;
			}
		}

		origDescription = thisRentalLine.getDescription();
		if (origDescription == null) {
			origDescription = "";
		}
		// Concatenating with an empty string makes a separate String value. A null note or order
		// number is kept as null, because only the description is defaulted to empty.
		thisDescription = "" + origDescription;

		origNoteText = thisRentalLine.getNoteText();
		thisNoteText = origNoteText == null ? null : "" + origNoteText;

		origOrderNo = origDetailLine.getOrderNo();
		thisOrderNo = origOrderNo == null ? null : "" + origOrderNo;

		thisDays = thisRentalLine.getDayes();

		origQuantity = thisRentalLine.getQty();
		thisQuantity = thisRentalLine.getQty();

		origLength = thisRentalLine.getLength();
		thisLength = origLength;
		origWidth = thisRentalLine.getWidth();
		thisWidth = origWidth;
		origHeight = thisRentalLine.getHeight();
		thisHeight = origHeight;
		// Announces VOLUME_CHANGED during loading when the loaded dimensions give a volume
		// different from the previous one.
		calcVolume();

		// The stored original charge period takes precedence over the current one. If both are
		// null or empty, the combo keeps whatever it already showed.
		if (thisRentalLine.getRow().getOrigString("charge_period") != null && !"".equals(thisRentalLine.getRow().getOrigString("charge_period")))
			setPeriodCBM(thisRentalLine.getRow().getOrigString("charge_period"));
		else if (thisRentalLine.getChargePeriod() != null && !"".equals(thisRentalLine.getChargePeriod()))
			setPeriodCBM(thisRentalLine.getChargePeriod());

		thisTimeCharged = thisRentalLine.getTimeCharged();
		// The helper is built from the working charge lines, loaded days, policy ratio and
		// already-charged count.
		if (SystemConfiguration.isDayToWeekRatioEnabled()) {
			dayToWeekRatioTimeCharged = new DayToWeekRatioTimeCharged(thisChargeLines, thisDays, daysPerWeek, alreadyCharged);
		}
	}
	
	public int getDays(){
		return thisDays;
	}
	public void setDays(int i){
		thisDays = i;
	}
	
	/**
	 * inControl frames the selection so that combo listeners can treat it as a change made by the
	 * code. The period's description is what selects the combo item.
	 */
	private void setPeriodCBM(String period) {
		setInControl(true);
		HirePeriod selectedPeriod = HirePeriod.findbyPK(period);

		thisPeriodCBM.setSelectedItem(selectedPeriod.getDescription());
		setInControl(false);
	}

	public void setPeriodChanged(boolean aFlag) {
		periodChanged = aFlag;
	}
	
	public boolean isPeriodChanged(){
		return periodChanged;
	}

	public Date getDateFrom() {
		// CHECK - add locale and other functionality.
		return thisDateFrom;
	}

	public Date getDateTo() {
		// CHECK - add locale and other functionality.
		return thisDateTo;
	}

	public Date getStartDate() {
		// CHECK - add locale and other functionality.
		return thisStartDate;
	}

	/**
	 * An equal date does nothing and announces nothing. A later from date is always accepted, but
	 * an earlier one only when isFromDateChangeable allows it. The start date follows whenever it
	 * is changeable, and the due date is pushed forward if the new from date passes it. For
	 * example, from the 10th and due on the 12th, setting the 15th gives from the 15th and due the
	 * 15th.
	 */
	public void setDateFrom(Date aDate) {
		if (aDate.compareTo(thisDateFrom) == 0) {
			return;
		}

		// if coming in on an existing line startDate refers to the orginal
		// charge date
		// if you change it this normally happens for a bullet booking - therfore
		// change all three line dates
		if (aDate.compareTo(thisStartDate) != 0 && isStartDateChangeable()) {
			thisStartDate = aDate;
		}

		if (aDate.compareTo(thisDateFrom) > 0) {
			thisDateFrom = aDate;
		} else if (isFromDateChangeable()) {
			thisDateFrom = aDate;
		}
		// Set the due date to the same as the from date if we have moved it .
		if (aDate.compareTo(thisDateTo) > 0) {
			thisDateTo = aDate;
		}

		announce(DATE_CHANGED);
	}

	/**
	 * A due date before the start date or the from date pulls those dates back when they are
	 * changeable. Otherwise the new due date is dropped. DATE_CHANGED is announced in both cases.
	 * For example, start and from the 10th on a line whose from date cannot change: setting the
	 * 8th leaves the due date as it was.
	 */
	public void setDateTo(Date aDate) {
		if (aDate.compareTo(thisDateTo) == 0) {
			return;
		}

		boolean changeDate = true;
		if (aDate.compareTo(thisStartDate) < 0) {
			if (isStartDateChangeable()) {
				thisStartDate = aDate;
			} else {
				changeDate = false;
			}
		}

		if (aDate.compareTo(thisDateFrom) < 0) {
			if (isFromDateChangeable()) {
				thisDateFrom = aDate;
			} else {
				changeDate = false;
			}
		}

		if (changeDate) {
			thisDateTo = aDate;
		}

		announce(DATE_CHANGED);
	}

	/**
	 * Only a line that is not yet persistent takes a new start date. The event is announced either
	 * way.
	 */
	public void setStartDate(Date aDate) {
		if (!getRentalLine().isPersistent()) {
			thisStartDate = aDate;
		}
		announce(DATE_CHANGED);
	}

	/**
	 * The same location is ignored. Otherwise the location it replaces is kept in origLocDAO.
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO aDAO) {
		if (aDAO.equals(currLocDAO)) {
			return;
		}
		origLocDAO = currLocDAO;
		currLocDAO = aDAO;
	}

	public CustomerLocationDAO getMyCustomerLocationDAO() {
		return this.currLocDAO;
	}

	public void setNoteText(String txt) {
		thisNoteText = txt;
	}

	public void setDescription(String txt) {
		thisDescription = txt;
	}

	public BigDecimal getTimeCharged() {
		return thisTimeCharged;
	}
	
	/**
	 * Takes days off timeCharged for the days charged so far in the current week. Spans over 7
	 * days are reduced modulo 7, but exactly 7 stays 7 and leaves no days in the week. The number
	 * taken off is maxChargeDays minus alreadyCharged, capped at the days left in the week. For
	 * example, 10 days apart gives 3, leaving 4 days in the week; max 5 with 2 charged gives 3, so
	 * 8 becomes 5. If alreadyCharged exceeds maxChargeDays, the count is negative and time is
	 * added.
	 */
	public BigDecimal calculateCorrectedTimeCharged(BigDecimal timeCharged, short alreadyCharged, 
			int maxChargeDays, 
			Date dateStarted, Date dateFrom){
		
		Day startDay = new Day(dateStarted);
		Day fromDay = new Day(dateFrom);
		
		int daysBetween = startDay.daysBetween(fromDay);
		
		//if the daysBetween is more than 7 days, we're going to modulus 7 it out.
		int daysOfCurrentWeek = 0;
		
		if (daysBetween > 7){
			daysOfCurrentWeek = daysBetween % 7;
		} else {
			daysOfCurrentWeek = daysBetween;
		}
		
		int numberOfDaysGobbled = maxChargeDays - alreadyCharged;
		int weekDaysRemaining = 7 - daysOfCurrentWeek;
		
		if (weekDaysRemaining < numberOfDaysGobbled){
			numberOfDaysGobbled = weekDaysRemaining;
		}
		
		timeCharged = timeCharged.subtract(BigDecimal.valueOf(numberOfDaysGobbled));

		return timeCharged;
	}

	/**
	 * A null value, or one equal to the current value, is ignored. The previous value is kept in
	 * origTimeCharged before the new one is applied.
	 */
	public void setTimeCharged(BigDecimal aBD) {
		if (aBD == null){
			return;
		}
		if (thisTimeCharged != null && thisTimeCharged.compareTo(aBD) == 0) {
			return;
		}

		origTimeCharged = thisTimeCharged;
		thisTimeCharged = aBD;
		
		// a manual change of the time charged may switch the charge period:
		// more than the maximum charge switches to weeks, a single day to a same day charge.
		HirePeriod selectedPeriod = (HirePeriod) thisPeriodCBM.getSelectedShadow();
		char periodCod = selectedPeriod.getCod().charAt(0);
		String chargePeriodCheck;
		// The original line's charge period, or the default period, decides whether automatic
		// switching is allowed. A weekly original, or a user-chosen weekly period, blocks it.
		if (origRentalLine != null){
			if (origRentalLine instanceof RentalLine){
				RentalLine temp = (RentalLine)origRentalLine;
				chargePeriodCheck = temp.getChargePeriod();
			} else {
				chargePeriodCheck = getDefaultHirePeriod();
			}		
		} else {
			chargePeriodCheck = getDefaultHirePeriod();
		}
		if(chargePeriodCheck.equals("W") || (periodChanged && (selectedPeriod.getCod().equals("W")))){
			autoChangePeriodAllowed = false;
		} else {
			autoChangePeriodAllowed = true;
		}

		switch (periodCod) {
			// For a daily period the day count is the entered value truncated. Above the policy
			// maximum it becomes weeks, even when auto switching is blocked. For example, 7 days
			// with ratio 5 gives 1.40 and the period becomes 'W'. The switch then recomputes the
			// time charged from the day count under the new period.
			case 'D':
				setDays(thisTimeCharged.intValue());
				if (thisTimeCharged.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) > 0) {
					thisTimeCharged = thisTimeCharged.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
					handleAutoPeriodChange("W");
				} else if (thisTimeCharged.compareTo(Helper.ONE) == 0) {
					// a single day charged changes the rate to a SAME-CHARGE
					if ((autoChangePeriodAllowed && !SystemConfiguration.doNotUseSameDayRate())) {
						handleAutoPeriodChange("S");
					}
				}
				break;
			// A same-day period stays only while exactly one is charged. Any other value switches
			// to daily when auto switching is allowed.
			case 'S':
				setDays(thisTimeCharged.intValue());
				if (thisTimeCharged.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) > 0) {
					thisTimeCharged = thisTimeCharged.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
					handleAutoPeriodChange("W");
				} else if (thisTimeCharged.compareTo(Helper.ONE) != 0) {
					if (autoChangePeriodAllowed){
						handleAutoPeriodChange("D");
					}
				}
				break;
			// Weeks become days by multiplying by the ratio and truncating. For example, 1.5 weeks
			// with ratio 5 is 7.5, which gives 7 days.
			case 'W':
				setDays(thisTimeCharged.multiply(daysPerWeek).intValue());
				break;
		}

		// The final value goes to the price item, including any value replaced during a period
		// switch, and the totals are recomputed.
		thisPriceItem.setTimeCharged(thisTimeCharged);
		thisPriceItem.setTotals();
	}

	public String getNoteText() {
		return thisNoteText;
	}

	public DCSComboBoxModel getPeriodCBM() {
		return thisPeriodCBM;
	}
	
	public DCSComboBoxModel getLineTypeCBM() {
		return thisLineTypeCBM;
	}

	public boolean isSpecificItemRequired() {
		return thisBusinessProcess.isSpecificItemRequired();
	}

	/**
	 * Only a document that is a persisted Chead shows the start date.
	 */
	public boolean isStartDateVisible() {
		// If this is changed the Lines dates are changed and also the Header
		// hdat_from, hdat_start and hdat_due_back
		// are all changed
		if (thisDocument != null && thisDocument instanceof Chead && thisDocument.isPersistent()) {
			return true;
		}

		return false;
	}

	/**
	 * The start date is locked for returns, when no document or line is loaded, and on a contract
	 * line that is already persisted.
	 */
	public boolean isStartDateChangeable() {
		if (thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn) {
			return false;
		}

		if (thisDocument == null) {
			return false;
		}

		if (thisRentalLine == null) {
			return false;
		}

		if (thisRentalLine instanceof Chdetail && thisRentalLine.isPersistent()) {
			return false;
		}

		return true;
	}

	/**
	 * Unlike the start date, a persisted contract line keeps an editable from date until something
	 * has been charged on it.
	 */
	public boolean isFromDateChangeable() {
		if (thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn) {
			return false;
		}

		if (thisDocument == null) {
			return false;
		}

		if (thisRentalLine == null) {
			return false;
		}

		if (thisRentalLine instanceof Chdetail && thisRentalLine.isPersistent()) {
			if (thisRentalLine.getAlreadyCharged() > 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Same rule as isStartDateVisible, except that returns are always locked.
	 */
	public boolean isStartDateEditable() {
		if (thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn) {
			return false;
		}

		// If this is changed the Lines dates are changed and also the Header
		// hdat_from, hdat_start and hdat_due_back
		// are all changed
		if (thisDocument != null && thisDocument instanceof Chead && thisDocument.isPersistent()) {
			return true;
		}

		return false;
	}

	public boolean isFromDateEditable() {
		if (thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn) {
			return false;
		}

		// If this is changed the Lines dates are changed and also the Header
		// hdat_from, hdat_start and hdat_due_back
		// are all changed
		if (thisDocument != null && thisDocument instanceof Chead && thisDocument.isPersistent()) {
			return true;
		}

		return false;
	}

	public int getQty() {
		return thisQuantity;
	}

	/**
	 * The previous quantity goes to origQuantity. The price item is updated before QTY_CHANGED is
	 * announced, so observers see the new price.
	 */
	public void setQty(int i) {
		origQuantity = thisQuantity;
		thisQuantity = i;
		thisPriceItem.setQuantity(new BigDecimal(i));
		announce(QTY_CHANGED);
	}

	public ChargeLines getChargeLines() {
		return thisChargeLines;
	}

	public RentalPriceItem getPriceItem() {
		return thisPriceItem;
	}

	/**
	 * Any failure in the lookup becomes null, which the two-argument overload ignores.
	 */
	public void setPlantDesc(String aPD, boolean newline) {
		try {
			PlantDesc aPlantDesc = PlantDesc.findbyPK(aPD);
			setPlantDesc(aPlantDesc, newline);
		} catch (Throwable t) {
			setPlantDesc((PlantDesc) null, newline);
		}
	}

	/**
	 * A persisted line is treated as an existing line, so its rates, VAT, discount and period are
	 * left as they are.
	 */
	public void setPlantDesc(PlantDesc aPlantDesc) {
		setPlantDesc(aPlantDesc, !thisRentalLine.isPersistent()); // if
																	// persistent
																	// then not
																	// a new
																	// line so
																	// don't
																	// change
																	// any
																	// other
																	// settings.
	}

	/**
	 * Null, or the same plant code, is ignored. A real change always clears the cached table
	 * models and the package-price flag. Rates, VAT, discount and period are recomputed, and
	 * DESC_CHANGED is announced, only for a new line.
	 */
	public void setPlantDesc(PlantDesc aPlantDesc, boolean newline) {
		if (aPlantDesc == null) {
			return;
		}

		if (thisPlantDesc != null && thisPlantDesc.getCod().equals(aPlantDesc.getCod())) {
			return;
		}

		model3 = null;
		model4 = null;
		origPlantDesc = thisPlantDesc;
		thisPlantDesc = aPlantDesc;
		packagePrice = null;

		// register a change has happened only if the line is new.
		if (newline) {
			//If a line with a package (i.e. cagetory type of P (Package) )
			//If the rates are determined by package price we retrieve the package rate.
			// If the rates shown are the sum of the constituent parts of the package
			// we retrieve the charge lines calculated using calcChargeLines()
			//Set the charge lines and turn off rate edit.
			
			// do a lookup to determine the package itemised or package price
			// if packageName set on the rental line package itemised has already been established
			if (!thisRentalLine.isnullPackageName()
					&& !thisRentalLine.getPackageName().equals("")){
				thisBusinessProcess.setChargeLine(thisPlantDesc.getCod(),
						thisChargeLines, thisRentalLine.getPackageName(),
						thisRentalLine);
			} else {
				// A plant of type "P" is a package. A package price takes the rates stored under
				// the package's own code. Otherwise calcChargeLines sums the parts and rate
				// editing is turned off.
				if (thisPlantDesc.getTyp().equals("P")){
					isPackage = true;
					if(isPackagePrice()){
						thisBusinessProcess.setChargeLine(thisPlantDesc.getCod(),
								thisChargeLines,
								thisPlantDesc.getCod(),	thisRentalLine);
					} else {					
						calcChargeLines();
						editRate = false;
					}
				} else {
					thisBusinessProcess.setChargeLine(thisPlantDesc.getCod(),
							thisChargeLines, null, thisRentalLine);
					isPackage = false;
					editRate = true;
				}
			}
			
			// Override default Vat if the customer has one associated
			if (thisBusinessProcess.getCustomer() != null){
				if(!thisBusinessProcess.getCustomer().isnullVatCode()){
					thisPriceItem.setVatRate(thisBusinessProcess.getCustomer().getVatCode());
				} else if (thisBusinessProcess.getCustomer().isVatExempt()){
					thisPriceItem.setVatRate(Vat.VAT_EXEMPT_CODE);
				} else {
					thisPriceItem.setVatRate(thisPlantDesc.getVcode());
				}
			}

			// default the discount from the document's discount structure
			HireDeptGroup thisDeptGroup = HireDeptGroup.findbyPK(new Integer(thisPlantDesc.getDeptGroup()));
			DiscountDetail aDD = null;
			try {
				aDD = DiscountDetail.findbyNameDeptGroupType(thisBusinessProcess.getDocument().getDiscountStructure(), thisDeptGroup.getNsuk(), 0);
			} catch (JDataNotFoundException e1) {
				try {
					aDD = DiscountDetail.findbyNameDeptType(thisBusinessProcess.getDocument().getDiscountStructure(), thisDeptGroup.getHireDept(), 0);
				} catch (JDataNotFoundException e) {
					// deliberate blank
				}
			}
			if (aDD != null) {
				thisPriceItem.setDiscountPercentage(aDD.getDiscount());
			}

			PriceList rentalPriceList = thisRentalLine.getRentalPriceList();
			// The && binds first: the discount is zeroed when the price list exists and is not
			// discountable, or when the plant is not discountable.
			if (rentalPriceList != null && !rentalPriceList.isDiscountable() || !thisPlantDesc.isDiscountable()) {
				thisPriceItem.setDiscountPercentage(BigDecimal.ZERO);
			}

			// store which period maps to these hire rates.
			String hp = thisPlantDesc.getHireperiod();
			if (hp != null) {
				setDefaultHirePeriod(hp);
			}

			// handle period and finally time charged
			if (hp != null) {
				setPeriodCBM(thisPlantDesc.getHireperiod());
			}

			// Sets the list price and time charged for the chosen period and announces
			// PERIOD_CHANGED before DESC_CHANGED.
			handlePeriodChange(newline);

			announce(DESC_CHANGED);
		}
	}
	
	/**
	 * Both charge-line objects first get the package's own rates. Each package part's rates,
	 * multiplied by its quantity, are then added to the working lines only. For example, a package
	 * week rate of 100 with a part at 15 and quantity 2 gives a working week of 130, while
	 * packChargeLines keeps 100.
	 */
	private void calcChargeLines(){
	    RentalRate packRates = Hrates.getHratesByPdescPriceList(
	    		thisPlantDesc.getCod(), 
	    		thisDocument.getPriceList(), 
	    		thisRentalLine);

	    packChargeLines = new ChargeLines();
	    //Set chargelines for the package
		packChargeLines.setPdesc(thisPlantDesc.getCod());
		packChargeLines.setPackage(thisPlantDesc.getCod());
		packChargeLines.setPeriod(thisPlantDesc.getHireperiod());
		packChargeLines.setDay1(packRates.getDay1());
		packChargeLines.setDay2(packRates.getDay2());
		packChargeLines.setDay3(packRates.getDay3());
		packChargeLines.setDay4(packRates.getDay4());
		packChargeLines.setDay5(packRates.getDay5());
		packChargeLines.setDay6(packRates.getDay6());
		packChargeLines.setHalfDay(packRates.getHalfDay());
		packChargeLines.setHr(packRates.getHr());
		packChargeLines.setMinCharge(packRates.getMinCharge());
		packChargeLines.setMonth(packRates.getMonth());
		packChargeLines.setSame(packRates.getSame());
		packChargeLines.setWeek(packRates.getWeek());
		packChargeLines.setWeekend(packRates.getWeekend());

		thisChargeLines.setPdesc(thisPlantDesc.getCod());
		thisChargeLines.setPackage(thisPlantDesc.getCod());
		thisChargeLines.setPeriod(thisPlantDesc.getHireperiod());
		thisChargeLines.setDay1(packRates.getDay1());
		thisChargeLines.setDay2(packRates.getDay2());
		thisChargeLines.setDay3(packRates.getDay3());
		thisChargeLines.setDay4(packRates.getDay4());
		thisChargeLines.setDay5(packRates.getDay5());
		thisChargeLines.setDay6(packRates.getDay6());
		thisChargeLines.setHalfDay(packRates.getHalfDay());
		thisChargeLines.setHr(packRates.getHr());
		thisChargeLines.setMinCharge(packRates.getMinCharge());
		thisChargeLines.setMonth(packRates.getMonth());
		thisChargeLines.setSame(packRates.getSame());
		thisChargeLines.setWeek(packRates.getWeek());
		thisChargeLines.setWeekend(packRates.getWeekend());
		
	    Iterator iter = thisPlantDesc.getPackageRentalList().iterator();
	    while (iter.hasNext()) {        
	        HAccess currentHAccess = (HAccess)iter.next();       
	        PlantDesc thisPD = currentHAccess.getMyPlantDesc();
	        BigDecimal bdQty = new BigDecimal(currentHAccess.getQty());
	        
	        //get charge rates for the item and multiply by the quantity of items
	    	RentalRate myRates = Hrates.getHratesByPdescPriceListPackage(
	    			thisPD.getCod(), 
	    			thisDocument.getPriceList(),
	    			thisPlantDesc.getCod(),
	    			thisRentalLine);
	    	
	    	thisChargeLines.setDay1(thisChargeLines.getDay1().add((myRates.getDay1()).multiply(bdQty)));
	    	thisChargeLines.setDay2(thisChargeLines.getDay2().add((myRates.getDay2()).multiply(bdQty)));
	    	thisChargeLines.setDay3(thisChargeLines.getDay3().add((myRates.getDay3()).multiply(bdQty)));
	    	thisChargeLines.setDay4(thisChargeLines.getDay4().add((myRates.getDay4()).multiply(bdQty)));
	    	thisChargeLines.setDay5(thisChargeLines.getDay5().add((myRates.getDay5()).multiply(bdQty)));
	    	thisChargeLines.setDay6(thisChargeLines.getDay6().add((myRates.getDay6()).multiply(bdQty)));
	    	thisChargeLines.setHalfDay(thisChargeLines.getHalfDay().add((myRates.getHalfDay()).multiply(bdQty)));
	    	thisChargeLines.setHr(thisChargeLines.getHr().add((myRates.getHr()).multiply(bdQty)));
	    	thisChargeLines.setMinCharge(thisChargeLines.getMinCharge().add((myRates.getMinCharge()).multiply(bdQty)));
	    	thisChargeLines.setMonth(thisChargeLines.getMonth().add((myRates.getMonth()).multiply(bdQty)));
	    	thisChargeLines.setSame(thisChargeLines.getSame().add((myRates.getSame()).multiply(bdQty)));
	    	thisChargeLines.setWeek(thisChargeLines.getWeek().add((myRates.getWeek()).multiply(bdQty)));
	    	thisChargeLines.setWeekend(thisChargeLines.getWeekend().add((myRates.getWeekend()).multiply(bdQty)));
	    
	    }
	    
	}

	public boolean isPackage(){
		return this.isPackage;
	}
	
	/**
	 * The package-price lookup is cached per plant. loadDetails and a later plant change both
	 * clear it.
	 */
	public boolean isPackagePrice(){
		
		if (this.packagePrice == null){
			this.packagePrice = Hrates.isPackagePrice(thisPlantDesc.getCod());
		}
			
		return this.packagePrice;
	}

	public PlantDesc getPlantDesc() {
		return thisPlantDesc;
	}

	/**
	 * Only a non-null item equal to the current one is ignored. Null clears the item and leaves
	 * the line alone. A new item writes its plant code and registration to the line at once, not
	 * at save. The rate is re-derived unless the line is persisted and the configuration keeps
	 * existing rates on a change of hire.
	 */
	public void setSingleItem(SingleItem aSingleItem) {
		if (thisSingleItem != null && aSingleItem != null && thisSingleItem.equals(aSingleItem)) {
			return;
		}

		origSingleItem = thisSingleItem;
		thisSingleItem = aSingleItem;
		if(aSingleItem==null)
			return;
		getRentalLine().setPdesc(thisSingleItem.getPdesc());
		getRentalLine().setReg(thisSingleItem.getCod());
		thisAssetRegister = AssetRegister.findbyPK(thisSingleItem.getAssetReg());
		
		boolean overrideRate = true;
		if (thisRentalLine.isPersistent() && SystemConfiguration.doNotOverrideRateOnChangeOfHire()) { // if before the line was persistent then the rate should be the existing rate
			overrideRate = false;
		}
		
		// Observers hear about the item before any DESC_CHANGED from the plant change that
		// follows.
		announce(ITEM_CHANGED);		
		setPlantDesc(thisSingleItem.getPdesc(), overrideRate);
	}
	
	public SingleItem getSingleItem() {
		return thisSingleItem;
	}

	public void setAssetRegister(AssetRegister anAssetRegister) {
		this.thisAssetRegister = anAssetRegister;
	}

	public AssetRegister getAssetRegister() {
		return thisAssetRegister;
	}

	/**
	 * The single item takes precedence, so the plant is returned only when no item is set.
	 */
	public BusinessObject getSelectedObject() {
		if (thisSingleItem != null) {
			return thisSingleItem;
		}

		return thisPlantDesc;
	}

	/**
	 * Copies the information from one chargeLines to another.
	 */
	public void copyChargeLinesInfo(ChargeLines source, ChargeLines target) {
		target.setContractLine(source.getContractLine());
		target.setDateFrom((source.getDateFrom()) != null ? new Date(source.getDateFrom().getTime()) : null);
		target.setDateTo((source.getDateTo()) != null ? new Date(source.getDateTo().getTime()) : null);
		target.setDay1((source.getDay1()) != null ? (source.getDay1()).add(Helper.ZERO) : null);
		target.setDay2((source.getDay2()) != null ? (source.getDay2()).add(Helper.ZERO) : null);
		target.setDay3((source.getDay3()) != null ? (source.getDay3()).add(Helper.ZERO) : null);
		target.setDay4((source.getDay4()) != null ? (source.getDay4()).add(Helper.ZERO) : null);
		target.setDay5((source.getDay5()) != null ? (source.getDay5()).add(Helper.ZERO) : null);
		target.setDay6((source.getDay6()) != null ? (source.getDay6()).add(Helper.ZERO) : null);
		target.setHalfDay((source.getHalfDay()) != null ? (source.getHalfDay()).add(Helper.ZERO) : null);
		target.setHr((source.getHr()) != null ? (source.getHr()).add(Helper.ZERO) : null);
		target.setMinCharge((source.getMinCharge()) != null ? (source.getMinCharge()).add(Helper.ZERO) : null);
		target.setMonth((source.getMonth()) != null ? (source.getMonth()).add(Helper.ZERO) : null);
		target.setPackage(source.getPackage());
		target.setPdesc(source.getPdesc());
		target.setPeriod(source.getPeriod());
		target.setPricelist(source.getPricelist());
		target.setSame((source.getSame()) != null ? (source.getSame()).add(Helper.ZERO) : null);
		target.setWeek((source.getWeek()) != null ? (source.getWeek()).add(Helper.ZERO) : null);
		target.setWeekend((source.getWeekend()) != null ? (source.getWeekend()).add(Helper.ZERO) : null);
		target.setNsuk(source.getNsuk());
		target.setDayToWeekRatioHdrDAO(source.getDayToWeekRatioHdrDAO());	
	}

	/**
	 * Writes the working state into the line. The time-out takes the from date, and the due-back
	 * date and time both take the due date.
	 */
	public void saveDetails() {
		thisRentalLine.setQty(thisQuantity);

		thisRentalLine.setDiscount(thisPriceItem.getDiscountPercentage());

		thisRentalLine.setDateStarted(thisStartDate);
		thisRentalLine.setDateFrom(thisDateFrom);
		thisRentalLine.setTimeOut(thisDateFrom);

		thisRentalLine.setDateIn(thisDateTo);
		// The time-in is set only for returns and simple invoices.
		if (thisBusinessProcess!=null && (thisBusinessProcess instanceof ProcessReturn || thisBusinessProcess instanceof ProcessInvoiceSimple))
			thisRentalLine.setTimeIn(thisDateTo);
		thisRentalLine.setDateDueBack(thisDateTo);
		thisRentalLine.setTimeDueBack(thisDateTo);
		thisRentalLine.setVcode(thisPriceItem.getVatRate().getCod());

		ChargeLines actualChargeLines = thisRentalLine.getChargeLines();
		
		// An itemised package stores the package's own rates, not the summed rates shown while
		// editing.
		if (isPackage() && !isPackagePrice()) {
			copyChargeLinesInfo(packChargeLines,actualChargeLines);	
		} 
		else {
			copyChargeLinesInfo(thisChargeLines, actualChargeLines);
		}

		// The stored period is the combo selection, which may differ from the period the line was
		// loaded with after automatic switching.
		HirePeriod selectedPeriod = (HirePeriod) this.thisPeriodCBM.getSelectedShadow();
		thisRentalLine.setChargePeriod(selectedPeriod.getCod());
		actualChargeLines.setPeriod(selectedPeriod.getCod());

		// From here the price item works on the line's own charge lines instead of the working
		// copy.
		thisRentalLine.setChargeLines(actualChargeLines);
		thisPriceItem.setChargeLines(actualChargeLines);

		thisRentalLine.setPriceItem(thisPriceItem);

		thisRentalLine.setNoteText(thisNoteText);

		thisRentalLine.setDayes(thisDays);
		thisRentalLine.setTimeCharged(thisPriceItem.getTimeCharged());

		thisRentalLine.setLength(thisLength);
		thisRentalLine.setWidth(thisWidth);
		thisRentalLine.setHeight(thisHeight);

		// The registration is cleared first, so a line with no single item is saved without one.
		thisRentalLine.setReg(null);
		if (thisSingleItem != null) {
			thisRentalLine.setMySingleItem(thisSingleItem);
			thisRentalLine.setAssetReg(thisSingleItem.getAssetReg());
			thisRentalLine.setPdesc(thisSingleItem.getPdesc());
			thisRentalLine.setReg(thisSingleItem.getCod());
		}
		if (thisPlantDesc != null) {
			thisRentalLine.setMyPlantDesc(thisPlantDesc);
			thisRentalLine.setPdesc(thisPlantDesc.getCod());
			// The description is stored as an override only when it differs from the plant's own
			// description.
			if ((thisDescription != null) && (!thisDescription.equals(thisPlantDesc.getDescription()))) {
				thisRentalLine.setOverrideDescription(thisDescription);
			}
		}
		thisRentalLine.setPeriodChanged(periodChanged);

		thisRentalLine.setOrderNo(this.thisOrderNo);

		origDetailLine.setMyCustomerLocationDAO(currLocDAO);
		thisRentalLine.setMyCustomerLocationDAO(currLocDAO);

		// Runs last so that the header dates come from the final line dates.
		thisDocument.setHeaderDates(thisRentalLine);
	}

	/**
	 * Always reports success after saving.
	 */
	public boolean handleOK() throws JDataUserException {
		saveDetails();
		return true;
	}

	public void handleHowManyDays() {
		handleHowManyDays(true);
	}

	/**
	 * Recounts the charged days from the working dates and then recomputes the time charged. It
	 * announces TIME_CHANGED only when asked to.
	 */
	public void handleHowManyDays(boolean announce) {
		origDays = thisDays;

		Calculation calc = getHireCalculation();
		if (calc instanceof HireCalendarCalculation) {
			((HireCalendarCalculation) calc).setTime(thisDateFrom);

			// The calendar calculation works on the line itself, so the from date and time-out are
			// written to the line before calculate runs.
			thisRentalLine.setDateFrom(thisDateFrom);
			thisRentalLine.setTimeOut(thisDateFrom);
			Date saveDate = new Date(thisDateTo.getTime());
			if (thisBusinessProcess.isReturn()){
				((HireCalendarCalculation) calc).calculate(thisRentalLine, thisDateTo, true);
			} else {
				((HireCalendarCalculation) calc).calculate(thisRentalLine, thisDateTo, false);
			}
			thisDays = getHireCalculation().getDaysCharged(thisRentalLine);

			// thisDateTo is set back to a new Date holding the value it had before calculate, so
			// nothing calculate does with the passed date reaches the manager's due date.
			thisDateTo = new Date(saveDate.getTime());
		} else { // any other calculation
			
			getHireCalculation().setReturn(thisBusinessProcess.isReturn());
			// Adjusted counting applies only when the hire started before the current from date
			// and something has already been invoiced. The return flag is forced on for both
			// counts and restored afterwards.
			if (SystemConfiguration.isAdjustedDayCountInUse() && thisStartDate.before(thisDateFrom) && thisRentalLine.getAlreadyInvoiced().compareTo(BigDecimal.ZERO) > 0 ) {
				((DetailLine) thisRentalLine).getSourceDetail();
				
				Boolean returnCalc = ((HireCalculationSimple)getHireCalculation()).isReturn();
				getHireCalculation().setReturn(true);
				
				Date dateFrom = thisDateFrom;
				if (getHireCalculation() instanceof HireCalculationSimple){
					HireCalculationSimple simpleCalc = (HireCalculationSimple)getHireCalculation();
					dateFrom = simpleCalc.getLastToDate(thisDateFrom);
				}

				getHireCalculation().setReturn(true);
				
				// The last to-date is combined with the line's time-out before counting.
				dateFrom = Helper.getDate(dateFrom, thisRentalLine.getTimeOut());

				// We need to work out the number of days between the start date and what is the from date currently.
				thisDays = getHireCalculation().getDaysCharged(thisRentalLine, thisStartDate, thisStartDate,  dateFrom ,	0);
				// Days from the start up to the current from date, which is the time already
				// charged.
				int daysFromStartToFromDate = thisDays;

				if (SystemConfiguration.isDayToWeekRatioEnabled()) {
					dayToWeekRatioTimeCharged.getTimeAlreadyCharged(thisChargeLines, daysFromStartToFromDate, daysPerWeek, 0);
					thisPriceItem.setTimeAlreadyCharged(dayToWeekRatioTimeCharged.getTimeCharged());
				} else {
					thisPriceItem.setTimeAlreadyCharged(calcTimeCharged(daysFromStartToFromDate));
					thisPriceItem.setOrigPeriodCod(getHirePeriodFromCBX());
				}

				// This is the amount of time that has passed between the start date up to and including the current line to date.
				thisDays = getHireCalculation().getDaysCharged(thisRentalLine, thisStartDate, thisStartDate, thisDateTo, 0);
				// Days from the start up to the due date, which is the whole hire so far.
				int daysFromStartToNow = thisDays;

				if (SystemConfiguration.isDayToWeekRatioEnabled()) {
					dayToWeekRatioTimeCharged.getOverallTimeChargeable(thisChargeLines, daysFromStartToNow, daysPerWeek, 0);
					thisPriceItem.setOverallTimeUpToNow(dayToWeekRatioTimeCharged.getTimeCharged());
				} else {
					thisPriceItem.setOverallTimeUpToNow(calcTimeCharged(daysFromStartToNow));
					thisPriceItem.setCurrPeriodCod(getHirePeriodFromCBX());
				}
				
				// this is the number of days the current line has been alive for.
				getHireCalculation().setReturn(returnCalc);
				// The current line's days are the difference. For example, 17 overall minus 10
				// already charged gives 7.
				thisDays = daysFromStartToNow - daysFromStartToFromDate;

			} else {
				// The simple case counts days from the start, from and due dates in one call.
				thisDays = getHireCalculation().getDaysCharged(thisRentalLine,	thisStartDate, thisDateFrom, thisDateTo);
				thisRentalLine.setAlreadyCharged(alreadyCharged); // each recount starts at the from date: the week's days charged before it stay as loaded
				if (SystemConfiguration.isDayToWeekRatioEnabled()) {
					dayToWeekRatioTimeCharged.getOverallTimeChargeable(thisChargeLines, thisDays, daysPerWeek, 0);
				}
				
				//Retrieve the current hire period from the charge lines
				thisPriceItem.setCurrPeriodCod(thisChargeLines.getPeriod().charAt(0));
			}
		}

		handleTimeCharged(announce);
	}

	public void setHireCalculation(Calculation aCalc) {
		this.thisHireCalculation = aCalc;
	}

	/**
	 * Created lazily from the document, so the document has to be set before the first call.
	 */
	public Calculation getHireCalculation() {
		if (thisHireCalculation == null) {
			thisHireCalculation = thisDocument.getHireCalculation();
		}

		return thisHireCalculation;
	}
	
	/**
	 * Counts the minutes between from and due date and divides by 60, rounding up to a whole hour.
	 * A result of zero becomes one hour, and the total is capped at hoursPerDay. For example, 95
	 * minutes gives 1.58, which rounds up to 2.
	 */
	private BigDecimal calculateHours(){
		Long fromHr = thisDateFrom.getTime();
		Long toHr = thisDateTo.getTime();
			
		//Get time difference in minutes then divide by 60 to get hours
		BigDecimal totalMinutes = new BigDecimal (TimeUnit.MILLISECONDS.toMinutes(toHr - fromHr));
		BigDecimal hourLength = BigDecimal.valueOf(60);
		BigDecimal totalHours = totalMinutes.divide(hourLength,RoundingMode.UP);
		if (totalHours.compareTo(BigDecimal.ZERO) == 0){
			totalHours = BigDecimal.ONE;
		}
		if (totalHours.compareTo(hoursPerDay) > 0){
			return hoursPerDay;
		}
		return totalHours;
	}
	
	//Returns the first character of period pulled from the combo box
	private char getHirePeriodFromCBX() {
		HirePeriod selectedPeriod = (HirePeriod) thisPeriodCBM.getSelectedShadow();
		return selectedPeriod.getCod().charAt(0);
	}

	/**
	 * Turns a day count into time charged for the selected period and may switch the period. Each
	 * switch goes through handlePeriodChange, which calls back into this method under the new
	 * period, so thisTimeCharged can be replaced before the outer call continues. The same-day
	 * checks compare the start date with the due date as formatted strings.
	 */
	private BigDecimal calcTimeCharged(int days) {
		BigDecimal dayes = new BigDecimal(days);
		short alreadyCharged = 0;
		
		HirePeriod selectedPeriod = (HirePeriod) thisPeriodCBM.getSelectedShadow();
		char periodCod = selectedPeriod.getCod().charAt(0);
		
		String chargePeriodCheck;
		if (origRentalLine != null){
			if (origRentalLine instanceof RentalLine){
				RentalLine temp = (RentalLine)origRentalLine;
				chargePeriodCheck = temp.getChargePeriod();
				alreadyCharged = temp.getAlreadyCharged();
			} else {
				chargePeriodCheck = getDefaultHirePeriod();
			}		
		} else {
			chargePeriodCheck = getDefaultHirePeriod();
		}
		// Automatic switching is also blocked once the source line has already been charged.
		if (chargePeriodCheck.equals("W") || (periodChanged && (selectedPeriod.getCod().equals("W")) || alreadyCharged > 0)){
			autoChangePeriodAllowed = false;
		} else {
			autoChangePeriodAllowed = true;
		}

		// depending on the hire period adjust the time charged
		
		switch (periodCod) {
			// At the policy maximum, same-day becomes weekly, or only above the maximum when
			// change-days-to-week is configured. Below it, a span over more than one date, or a
			// count other than one, switches to daily.
			case 'S':
				if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) >= 0) {
					if (!SystemConfiguration.isChangeDaysToWeekWhenMoreThanMaxDays()) {
						thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
						handleAutoPeriodChange("W");
					} else {
						if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) > 0) {
							thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
							handleAutoPeriodChange("W");
						}
					}
				} else {
					thisTimeCharged = dayes;
					String from = Helper.UK_FORMAT.format(thisStartDate);
					String to = Helper.UK_FORMAT.format(thisDateTo);
					// if from and to are equal then keep it and lock up as it is a same day charge. else change it to a daily charge.
					if (!from.equals(to)) {
						handleAutoPeriodChange("D");
					}
					if (dayes.compareTo(Helper.ONE) != 0) { 	
						handleAutoPeriodChange("D");
					}
				}
				break;
			// With the ratio on, the helper's result is used. Otherwise a count below the maximum
			// drops to same-day or daily when allowed, and anything else is divided into weeks.
			// For example, 12 days with ratio 5 gives 2.40.
			case 'W':
				if (SystemConfiguration.isDayToWeekRatioEnabled()) {
					thisTimeCharged = dayToWeekRatioTimeCharged.getTimeCharged();
				} else {
					// check whether days charged is less than maximun allowed by hire policy
					if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) < 0 && autoChangePeriodAllowed) {
						thisTimeCharged = dayes;
						// check if from and to are equal - this means same day charge not 1 weeks charge
						String from = Helper.UK_FORMAT.format(thisStartDate);
						String to = Helper.UK_FORMAT.format(thisDateTo);
						if (from.equals(to) && dayes.compareTo(Helper.ONE) == 0 && !SystemConfiguration.doNotUseSameDayRate()) {
							handleAutoPeriodChange("S");
						} else {
							handleAutoPeriodChange("D");
						}
					} else { // if not gte than maximum calculate number of weeks
								 // charged using ratio
						thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
					}
				}
				break;
			// At or above the maximum, daily becomes weeks, or only above it when
			// change-days-to-week is configured. One day within a single date switches to same-day
			// unless same-day rates are turned off.
			case 'D':
				if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) >= 0) {
					if (SystemConfiguration.isChangeDaysToWeekWhenMoreThanMaxDays()) { // if days charged is gte to max charged
																			// allowed
						if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) > 0) { // and days charged is gt max
																						// charge allowed change to
																						// weeks
							thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
							handleAutoPeriodChange("W");
						}
					} else {
						thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
						handleAutoPeriodChange("W");
					}
				} else {
					thisTimeCharged = dayes;
					// check if from and to date are the same and change the rate accordingly
					// to a SAME-CHARGE
					String from = Helper.UK_FORMAT.format(thisStartDate);
					String to = Helper.UK_FORMAT.format(thisDateTo);
					if (from.equals(to) && dayes.compareTo(Helper.ONE) == 0) {
						if (!SystemConfiguration.doNotUseSameDayRate()) {
							handleAutoPeriodChange("S");
						}
					}
				}
				break;
			// Monthly and weekend periods always charge one unit.
			case 'M':
				thisTimeCharged = BigDecimal.ONE;
				break;
			case 'E':
				thisTimeCharged = BigDecimal.ONE;
				break;
			case 'F':
				thisTimeCharged = dayes;
				break;
			// When rates are not auto-determined, hours are days times hoursPerDay. Otherwise a
			// span over more than one date switches to daily. On a single date, the hourly rate
			// times the current time charged is compared with the same-day rate, or day 1 when
			// that rate is zero. Above it the period switches to daily; otherwise the actual hours
			// are charged.
			case 'H':
				//if do not auto determine rate set to true then the time charged will refer to days only
				final boolean doNotAutoDetermineRate = ConfigurationManager.doNotAutoDetermineRate() ;
				if (doNotAutoDetermineRate){
					thisTimeCharged = dayes.multiply(hoursPerDay);
				} else {
					// If they are different dates then change the period to the day rate
					String fromDate = Helper.UK_FORMAT.format(thisStartDate);
					String toDate = Helper.UK_FORMAT.format(thisDateTo);
					if (!fromDate.equals(toDate)) {
						handleAutoPeriodChange("D");
					} else { // from and to are the same
						BigDecimal fullDayRate = thisChargeLines.getSame();
						if (fullDayRate.compareTo(BigDecimal.ZERO) == 0) { //try to get the day1 rate
							fullDayRate = thisChargeLines.getDay1();
						}
						thisChargeLines.getHr().multiply(thisTimeCharged);
						if (thisChargeLines.getHr().multiply(thisTimeCharged).compareTo(fullDayRate) > 0) {
							handleAutoPeriodChange("D");
							
						} else {
							//If from and to dates are the same calculate the time charged for the hire
							thisTimeCharged = calculateHours();
						}
					}
				}
				break;
			default:
				break;
		}

		return thisTimeCharged;
	}
	
	
		/**
		 * Variant that chooses the branch from the source line's period, or the default period,
		 * instead of the combo. It records the outcome in thisChargePeriod rather than switching
		 * the combo. Its daily and hourly same-date checks use the from date, not the start date,
		 * and it never touches the price item.
		 */
		private BigDecimal calcTimeCharged_(int days) {

			BigDecimal dayes = new BigDecimal(days);
			short alreadyCharged = 0;

			HirePeriod selectedPeriod = (HirePeriod) thisPeriodCBM.getSelectedShadow();
			char periodCod = selectedPeriod.getCod().charAt(0);
			
			String chargePeriodCheck;
			if (origRentalLine != null){
				if (origRentalLine instanceof RentalLine){
					RentalLine temp = (RentalLine)origRentalLine;
					chargePeriodCheck = temp.getChargePeriod();
					alreadyCharged = temp.getAlreadyCharged();
				} else {
					chargePeriodCheck = getDefaultHirePeriod();
				}		
			} else {
				chargePeriodCheck = getDefaultHirePeriod();
			}
			autoChangePeriodAllowed = true;

			// depending on the hire period adjust the time charged
			switch (chargePeriodCheck.charAt(0)) {
				case 'S':
					thisChargePeriod = 'S';
					if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) >= 0) {
						if (!SystemConfiguration.isChangeDaysToWeekWhenMoreThanMaxDays()) {
							thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
							thisChargePeriod = 'W';
						} else {
							if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) > 0) {
								thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
								thisChargePeriod = 'W';
							}
						}
					} else {
						thisTimeCharged = dayes;
						String from = Helper.UK_FORMAT.format(thisStartDate);
						String to = Helper.UK_FORMAT.format(thisDateTo);
						// if from and to are equal then keep it and lock up as it is a same day charge. else change it to a daily charge.
						if (!from.equals(to)) {
							thisChargePeriod = 'D';
						}
						if (dayes.compareTo(Helper.ONE) != 0) { 	
							thisChargePeriod = 'D';
						}
					}
					break;
				case 'W':
					thisChargePeriod = 'W';
					if (SystemConfiguration.isDayToWeekRatioEnabled()) {
						thisTimeCharged = dayToWeekRatioTimeCharged.getTimeCharged();
					} else {
						// check whether days charged is less than maximun allowed by hire policy
						if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) < 0 && autoChangePeriodAllowed) {
							thisTimeCharged = dayes;
							// check if from and to are equal - this means same day charge not 1 weeks charge
							String from = Helper.UK_FORMAT.format(thisStartDate);
							String to = Helper.UK_FORMAT.format(thisDateTo);
							if (from.equals(to) && dayes.compareTo(Helper.ONE) == 0 && !SystemConfiguration.doNotUseSameDayRate()) {
								thisChargePeriod = 'S';
							} else {
								thisChargePeriod = 'D';
							}
						} else { // if not gte than maximum calculate number of weeks
									 // charged using ratio
							thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
						}
					}
					break;
				case 'D':
					thisChargePeriod = 'D';
					if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) >= 0) {
						if (SystemConfiguration.isChangeDaysToWeekWhenMoreThanMaxDays()) { // if days charged is gte to max charged
																				// allowed
							if (dayes.compareTo(new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) > 0) { // and days charged is gt max
																							// charge allowed change to
																							// weeks
								thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
								thisChargePeriod = 'W';
							}
						} else {
							thisTimeCharged = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
							thisChargePeriod = 'W';
						}
					} else {
						thisTimeCharged = dayes;
						// check if from and to date are the same and change the rate accordingly
						// to a SAME-CHARGE
						String from = Helper.UK_FORMAT.format(thisDateFrom);
						String to = Helper.UK_FORMAT.format(thisDateTo);
						if (from.equals(to)) {
							thisChargePeriod = 'S';
						}
					}
					break;
				case 'M':
					thisTimeCharged = BigDecimal.ONE;
					thisChargePeriod = 'M';
					break;
				case 'E':
					thisTimeCharged = BigDecimal.ONE;
					thisChargePeriod = 'E';
					break;
				case 'F':
					thisTimeCharged = dayes;
					thisChargePeriod = 'F';
					break;
				case 'H':
					//if do not auto determine rate set to true then the time charged will refer to days only
					final boolean doNotAutoDetermineRate = ConfigurationManager.doNotAutoDetermineRate() ;
					thisChargePeriod = 'H';
					if (doNotAutoDetermineRate){
						thisTimeCharged = dayes.multiply(hoursPerDay);
					} else {
						// If they are different dates then change the period to the day rate
						String fromDate = Helper.UK_FORMAT.format(thisDateFrom);
						String toDate = Helper.UK_FORMAT.format(thisDateTo);
						if (!fromDate.equals(toDate)) {
							thisChargePeriod = 'D';
						} else { // from and to are the same
							BigDecimal fullDayRate = thisChargeLines.getSame();
							if (fullDayRate.compareTo(BigDecimal.ZERO) == 0) { //try to get the day1 rate
								fullDayRate = thisChargeLines.getDay1();
							}
							thisChargeLines.getHr().multiply(thisTimeCharged);
							if (thisChargeLines.getHr().multiply(thisTimeCharged).compareTo(fullDayRate) > 0) {
								thisChargePeriod = 'D';
								
							} else {
								//If from and to dates are the same calculate the time charged for the hire
								thisTimeCharged = calculateHours();
							}
						}
					}
					break;												
				default:
					break;
			}
			return thisTimeCharged;

		}

	/**
	 * Recomputes the time from thisDays and hands it to the price item.
	 */
	public void handleTimeCharged(boolean announce) {
		calcTimeCharged(thisDays);

		thisPriceItem.setTimeCharged(thisTimeCharged);

		if (announce) {
			announce(TIME_CHANGED);
		}
	}

	/**
	 * Order matters: the combo is set first, then the charge lines' period, then the price item is
	 * re-bound and the price recomputed. periodChanged is cleared last, so an automatic switch is
	 * not taken as a user choice.
	 */
	private void handleAutoPeriodChange(String newPeriod) {
		setPeriodCBM(newPeriod);
		thisChargeLines.setPeriod(newPeriod);
		getPriceItem().setChargeLines(thisChargeLines);
		handlePeriodChange(true);
		
		setPeriodChanged(false);
	}
	
	/**
	 * periodChanged is true only while the recalculation runs, because handleAutoPeriodChange
	 * clears it at the end. During that run a forced weekly period blocks any further automatic
	 * switch.
	 */
	public void forcePeriodChange(String newPeriod){
		periodChanged = true;
		handleAutoPeriodChange(newPeriod);
	}

	/**
	 * Maps the period code to its rate: same, week, day 1, month, weekend, half day or hour. No
	 * selection, or an unmapped code, gives a list price of zero. The time charged is then
	 * recomputed, and that step can itself switch the period.
	 */
	public void handlePeriodChange(boolean announce) {
		BigDecimal newListPrice = null;

		if (thisPeriodCBM.getSelectedShadow() != null) {
			HirePeriod selectedPeriod = (HirePeriod) thisPeriodCBM.getSelectedShadow();
			thisChargeLines.setPeriod(selectedPeriod.getCod());

			char periodCod = selectedPeriod.getCod().charAt(0);
			switch (periodCod) {
				case 'S':
					newListPrice = thisChargeLines.getSame();
					break;
				case 'W':
					newListPrice = thisChargeLines.getWeek();
					break;
				case 'D':
					newListPrice = thisChargeLines.getDay1();
					break;
				case 'M':
					newListPrice = thisChargeLines.getMonth();
					break;
				case 'E':
					newListPrice = thisChargeLines.getWeekend();
					break;
				case 'F':
					newListPrice = thisChargeLines.getHalfDay();
					break;
				case 'H':
					newListPrice = thisChargeLines.getHr();
					break;
			}
		}
		if (newListPrice == null){
			newListPrice = new BigDecimal("0");
		}
		thisPriceItem.setListPrice_(newListPrice);
		handleTimeCharged(false);
		if (announce) {
			announce(PERIOD_CHANGED);
		}
	}

	/**
	 * The price item re-derives its list price from its own charge lines.
	 */
	public void handleRateChange(boolean announce) {
		thisPriceItem.setListPrice();
		thisPriceItem.setTotals();

		if (announce) {
			announce(RATE_CHANGED);
		}
	}

	// in order to develop hybrid code it may be necessary to stop observed
	// behaviour
	public void setInControl(boolean aBoolean) {
		inControl = aBoolean;
	}

	public boolean isInControl() {
		return inControl;
	}

	/**
	 * setChanged is needed because Observable notifies only after it. inControl is always set back
	 * to false afterwards.
	 */
	public void announce(Object anObject) {
		setChanged();
		setInControl(true);
		this.notifyObservers(anObject);
		setInControl(false);
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof PriceItem) {
			announce(SELL_CHANGED);
		}
	}

	// HIRE methods

	public boolean isDimensionsRequired() {
		return this.thisRentalLine.isDimensionsRequired();
	}

	public BigDecimal getLength() {
		return this.thisLength;
	}

	/**
	 * The length goes to the working field, the price item and the line at once. The volume is
	 * recomputed after LENGTH_CHANGED.
	 */
	public void setLength(BigDecimal l) {
		this.thisLength = l;
		this.thisPriceItem.setLength(l);
		this.thisRentalLine.setLength(l);
		announce(LENGTH_CHANGED);
		calcVolume();
	}

	public BigDecimal getWidth() {
		return this.thisWidth;
	}

	public void setWidth(BigDecimal w) {
		this.thisWidth = w;
		this.thisRentalLine.setWidth(w);
		this.thisPriceItem.setWidth(w);
		announce(WIDTH_CHANGED);
		calcVolume();
	}

	public BigDecimal getHeight() {
		return this.thisHeight;
	}

	public void setHeight(BigDecimal h) {
		this.thisHeight = h;
		this.thisPriceItem.setHeight(h);
		this.thisRentalLine.setHeight(h);
		announce(HEIGHT_CHANGED);
		calcVolume();
	}

	/**
	 * Volume last announced. calcVolume announces only when a new volume differs from it.
	 */
	private BigDecimal thisVolume = Helper.ZERO;

	/**
	 * Any missing dimension gives a volume of zero. For example, width 2, height 3 and length 4
	 * give 24.
	 */
	private void calcVolume() {
		BigDecimal vol = null;
		if (null != thisWidth && null != thisLength && null != thisHeight) {
			vol = this.thisWidth.multiply(thisHeight).multiply(thisLength);
		} else {
			vol = Helper.ZERO;
		}
		if (vol.compareTo(thisVolume) != 0) {
			thisVolume = vol;
			announce(VOLUME_CHANGED);
		}
	}

	public BigDecimal getVolume() {
		return thisVolume;
	}

	public String getOrderNo() {
		return this.thisOrderNo;
	}

	public void setOrderNo(String s) {
		this.thisOrderNo = s;
	}

	/**
	 * Decided by the loaded line itself.
	 */
	public boolean isOrderNoEditable() {
		return origDetailLine.isOrderNoEditable();
	}

	public String getDefaultHirePeriod() {
		return defaultHirePeriod;
	}

	public void setDefaultHirePeriod(String defaultHirePeriod) {
		this.defaultHirePeriod = defaultHirePeriod;
	}	

	/**
	 * Built once for each plant and null when there is no plant. The configuration can widen the
	 * history from the document's customer to all customers.
	 */
	public BeanTableModel<InvoiceHireDetail> createInvoiceHistoryTM() {
		if (model3 == null && thisPlantDesc != null) {
			Customer queryCustomer = thisDocument.getMyCustomer();
			if (SystemConfiguration.showAllSaleLineInvoiceHistory()){
				queryCustomer = null;
			}
			model3 = new BeanTableModel(InvoiceHireDetail.getDetails(thisPlantDesc.getCod(), queryCustomer),
					getInvoiceHistoryColumns(), new InvoiceHireDetail());
		}

		return model3;
	}

	/**
	 * Pairs each column heading with the bean property it shows, in the order of the puts.
	 */
	public LinkedMap getInvoiceHistoryColumns() {
		LinkedMap map = new LinkedMap();
		map.put("Invoice Ref", "ref");
		map.put("Item No", "plantRef");
		map.put("Date Out", "dateOut");
		map.put("Date In", "dateIn");
		map.put("Qty", "qty");
		map.put("Rate", "rate");
		map.put("Time Charged", "timeCharged");
		map.put("Period", "chargePeriod");
		map.put("Goods", "goods");
		map.put("Invoice Date", "invoiceHeaderDate");
		return map;
	}

	/**
	 * Same caching and customer rule as the invoice history, over contract lines.
	 */
	public BeanTableModel<Chdetail> createChdetailTM() {
		if (model4 == null && thisPlantDesc != null) {
			Customer queryCustomer = thisDocument.getMyCustomer();
			if (SystemConfiguration.showAllSaleLineInvoiceHistory()){
				queryCustomer = null; 
			}
			model4 = new BeanTableModel(Chdetail.getDetails(thisPlantDesc.getCod(), queryCustomer), getChdetailColumns(), new Chdetail());
		}

		return model4;
	}

	public LinkedMap getChdetailColumns() {
		LinkedMap map = new LinkedMap();
		map.put("Contract", "contract");
		map.put("Item No", "reg");
		map.put("Date Out", "dateStarted");
		map.put("Qty", "qty");
		map.put("Day", "day1");
		map.put("Week", "week");
		map.put("Period", "chargePeriod");

		return map;
	}
}
