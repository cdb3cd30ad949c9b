package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.QRentalLocation;
import ie.torletec.dao.QRentalToDimensionsMapDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Class to represent a line on a quotation and the underlying table q_rental. 
 */
public class QuotationRental extends AbstractRentalLine{
	private static EntityTable thisTable;

	private JDataRow myRow = null;

	private QRentalToDimensionsMapDAO qRentalToDimensionsMapDAO; 


	/* constructor - new line.
	 * 
	 */
	public QuotationRental() {

		// initialise() runs after the row exists, because its setters write into myRow.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/* constructor - existing line.
	 * 
	 */
	public QuotationRental(JDataRow dr) {

		myRow = dr;
	}


	/*  constructor takes in uncommitted quotation header to access key fields.
	 *  
	 */
	public QuotationRental(Quotation header){

		// The dates and times are copied from the header when the line is built. Later changes to
		// the header do not reach this line.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setDateFrom(header.getDateFrom());
		setDateStarted(header.getDateFrom());
		setDateDueBack(header.getDateTo());
		setTimeOut(header.getTimeFrom());
		setTimeIn(header.getTimeTo());
		setChargePeriod("D");

		setVcode((short)1);		
		// The header is kept so that getCust() and setAcLocation() can reach it before anything is
		// saved.
		myHead = header;
	}

	private void initialise(){

		setQty(0);
		setAssetReg("H");
		setChargePeriod("D");
		setVcode((short)1);
		myChargeLines  = new ChargeLines();
	}

	/**
	 * Dynamic constructor returning row specified by primary key.
	 *@param key instance of Integer with primary key value.
	 *@return Instance of QuotationRental
	 */
	public final static QuotationRental findbyPK(Integer key){

		return (QuotationRental) QuotationRental.thisTable.loadbyPK(key);
	}

	/**
	 * Dynamic constructor to return a  row with attributes specified in  HashMap. 
	 *@param key instance of HashMap with name value pairs.
	 *@return Instance of QuotationRental containing row.
	 */
	public static QuotationRental findbyHashMap(HashMap key, String mappedstatement){

		return (QuotationRental) QuotationRental.thisTable.loadbyHashMap(key, mappedstatement);

	}


	/*Marks row as deleted.
	 * 
	 */
	public final void setDeleted(){

		myRow.setDeleted();
	}

	/*Marks row as not deleted.
	 * 
	 */
	public final void unDelete(){

		myRow.unDelete();
	}

	public final boolean isDeleted(){

		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {

		myRow = row;
	}

	public JDataRow getRow() {

		return myRow;
	}

	public static EntityTable getET() {

		return QuotationRental.thisTable;
	}


	/* equals - based on row objects.
	 * 
	 */
	public boolean equals(Object o){

		// The row is compared with o itself, not with o's row.
		return myRow.equals(o);
	}

	/* Revert to last snapshot.
	 * 
	 */
	public void revert(){

		myRow.revert();
	}

	/* Cancel row = delete if new or revert.
	 * 
	 */
	public final void cancel(){

		// A line that has never been saved is dropped. A saved line goes back to its last
		// snapshot.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * virtualSave - setInCreation(false) + snapshot.
	 * 
	 */
	public final void virtualSave() throws JDataUserException{

		// After this the row no longer counts as new. cancel() then reverts to this snapshot
		// instead of deleting the row.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/*Accessor methods. These are methods to return the current row value for specific fields.
	 * 
	 */


	/*
	 * Column=QUOTATION column
	 */
	public final int getQuotation(){

		return myRow.getInt("quotation");
	}

	/*Set method for column Quotation.
	 * 
	 */
	public final void setQuotation(int value){

		myRow.setInt("quotation", value);

	}



	/*
	 * Column=DATE_FROM column
	 */
	public final java.util.Date getDateFrom(){

		return myRow.getDate("date_from");
	}

	/*Set method for column DateFrom.
	 * 
	 */
	public final void setDateFrom(java.util.Date value){

		myRow.setDate("date_from", value);

	}



	/*
	 * Column=CHARGE_PERIOD column
	 */
	public final String getChargePeriod(){

		return myRow.getString("charge_period");
	}

	/**
	 * Set method for column ChargePeriod.
	<b>Allowable values</b><br> 
	 * <li>H - Hour 
	 * <li>D - Day
	 * <li>W - Week
	 * <li>F - 1/2 Day 
	 * <li>M - Month 
	 * <li>S - Same Day 
	 * <li>E - Weekend 
	 *  
	 */
	public final void setChargePeriod(String value){

		myRow.setString("charge_period", value);

	}



	/*
	 * Column=TIME_DUE_BACK column
	 */
	public final java.util.Date getTimeDueBack(){

		return myRow.getDate("time_due_back");
	}

	/*Set method for column TimeDueBack.
	 * 
	 */
	public final void setTimeDueBack(java.util.Date value){

		myRow.setDate("time_due_back", value);

	}

	public final boolean isnullTimeDueBack(){

		if (myRow.getColumnValue("time_due_back") == null)
			return true;

		return false;
	}


	/*
	 * Column=QTY column
	 */
	public final int getQty(){

		return myRow.getInt("qty");
	}

	/*Set method for column Qty.
	 * 
	 */
	public final void setQty(int value){

		myRow.setInt("qty", value);

	}



	/*
	 * Column=TIME_CHARGED column
	 */
	public final BigDecimal getTimeCharged(){

		return myRow.getBigDecimal("time_charged");
	}

	/*Set method for column TimeCharged.
	 * 
	 */
	public final void setTimeCharged(BigDecimal value){

		myRow.setBigDecimal("time_charged", value);

	}

	public final boolean isnullTimeCharged(){

		if (myRow.getColumnValue("time_charged") == null)
			return true;

		return false;
	}


	/*
	 * Column=GOODS column
	 */
	public final BigDecimal getGoods(){

		return myRow.getBigDecimal("goods");
	}

	/*Set method for column Goods.
	 * 
	 */
	public final void setGoods(BigDecimal value){

		myRow.setBigDecimal("goods", value);

	}



	/*
	 * Column=DATE_DUE_BACK column
	 */
	public final java.util.Date getDateDueBack(){

		return myRow.getDate("date_due_back");
	}

	/*Set method for column DateDueBack.
	 * 
	 */
	public final void setDateDueBack(java.util.Date value){

		myRow.setDate("date_due_back", value);

	}

	public final boolean isnullDateDueBack(){

		if (myRow.getColumnValue("date_due_back") == null)
			return true;

		return false;
	}


	/*
	 * Column=DATE_IN column
	 */
	public final java.util.Date getDateIn(){

		return myRow.getDate("date_in");
	}

	/*Set method for column DateIn.
	 * 
	 */
	public final void setDateIn(java.util.Date value){

		myRow.setDate("date_in", value);

	}

	public final boolean isnullDateIn(){

		if (myRow.getColumnValue("date_in") == null)
			return true;

		return false;
	}


	/*
	 * Column=VCODE column
	 */
	public final short getVcode(){

		return myRow.getshort("vcode");
	}

	/*Set method for column Vcode.
	 * 
	 */
	public final void setVcode(short value){

		myRow.setshort("vcode", value);

	}



	/*
	 * Column=VRATE column
	 */
	public final BigDecimal getVrate(){

		return myRow.getBigDecimal("vrate");
	}

	/*Set method for column Vrate.
	 * 
	 */
	public final void setVrate(BigDecimal value){

		myRow.setBigDecimal("vrate", value);

	}				   

	public final boolean isnullVrate(){

		if (myRow.getColumnValue("vrate") == null)
			return true;

		return false;
	}


	/*
	 * Column=NSUK column
	 */
	public final int getNsuk(){

		return myRow.getInt("nsuk");
	}


	/*
	 * Column=RATE column
	 */
	public final BigDecimal getRate(){

		return myRow.getBigDecimal("rate");
	}

	/*Set method for column Rate.
	 * 
	 */
	public final void setRate(BigDecimal value){

		myRow.setBigDecimal("rate", value);

	}



	/*
	 * Column=DISCOUNT column
	 */
	public final BigDecimal getDiscount(){

		return myRow.getBigDecimal("discount");
	}

	/*Set method for column Discount.
	 * 
	 */
	public final void setDiscount(BigDecimal value){

		myRow.setBigDecimal("discount", value);

	}



	/*
	 * Column=TIME_OUT column
	 */
	public final java.util.Date getTimeOut(){

		return myRow.getDate("time_out");
	}

	/*Set method for column TimeOut.
	 * 
	 */
	public final void setTimeOut(java.util.Date value){

		myRow.setDate("time_out", value);

	}



	/*
	 * Column=PDESC column
	 */
	public final String getPdesc(){

		return myRow.getString("pdesc");
	}

	/*Set method for column Pdesc.
	 * 
	 */
	public final void setPdesc(String value){

		myRow.setString("pdesc", value);

	}



	/*
	 * Column=ASSET_REG column
	 */
	public final String getAssetReg(){

		return myRow.getString("asset_reg");
	}

	/*Set method for column AssetReg.
	 * 
	 */
	public final void setAssetReg(String value){

		myRow.setString("asset_reg", value);

	}



	/*
	 * Column=OPERATOR column
	 */
	public final short getOperator(){

		return myRow.getshort("operator");
	}

	/*Set method for column Operator.
	 * 
	 */
	public final void setOperator(short value){

		myRow.setshort("operator", value);

	}



	/*
	 * Column=STATUS column
	 */
	public final int getStatus(){

		return myRow.getInt("status");
	}

	/*Set method for column Status.
	 * 
	 */
	public final void setStatus(int value){

		myRow.setInt("status", value);

	}



	/*
	 * Column=NOTE column
	 */
	public final int getNote(){

		return myRow.getInt("note");
	}

	/*Set method for column Note.
	 * 
	 */
	public final void setNote(int value){

		myRow.setInt("note", value);

	}

	public final void setNote(Integer value){

		myRow.setInteger("note", value);

	}

	public final boolean isnullNote(){

		if (myRow.getColumnValue("note") == null)
			return true;

		return false;
	}


	/*
	 * Column=LINE_NUMBER column
	 */
	public final short getLineNumber(){

		return myRow.getshort("line_number");
	}

	/*Set method for column LineNumber.
	 * 
	 */
	public final void setLineNumber(short value){

		myRow.setshort("line_number", value);

	}



	/*
	 * Column=TIME_IN column
	 */
	public final java.util.Date getTimeIn(){

		return myRow.getDate("time_in");
	}

	/*Set method for column TimeIn.
	 * 
	 */
	public final void setTimeIn(java.util.Date value){

		myRow.setDate("time_in", value);

	}

	public final boolean isnullTimeIn(){

		if (myRow.getColumnValue("time_in") == null)
			return true;

		return false;
	}


	/*
	 * Column=REG column
	 */
	public final String getReg(){

		return myRow.getString("reg");
	}

	/*Set method for column Reg.
	 * 
	 */
	public final void setReg(String value){

		myRow.setString("reg", value);

	}

	public final boolean isnullReg(){

		if (myRow.getColumnValue("reg") == null)
			return true;

		return false;
	}


	/*
	 * Column=DAYES column
	 */
	public final int getDayes(){

		return myRow.getInt("dayes");
	}

	/*Set method for column Dayes.
	 * 
	 */
	public final void setDayes(int value){

		myRow.setInt("dayes", value);

	}

	public final void setDayes(Integer value){

		myRow.setInteger("dayes", value);

	}

	public final boolean isnullDayes(){

		if (myRow.getColumnValue("dayes") == null)
			return true;

		return false;
	}


	/*
	 * Column=VAT column
	 */
	public final BigDecimal getVat(){

		return myRow.getBigDecimal("vat");
	}

	/*Set method for column Vat.
	 * 
	 */
	public final void setVat(BigDecimal value){

		myRow.setBigDecimal("vat", value);

	}



	/*
	 * Column=CHARGE_LINE column
	 */
	public final int getChargeLine(){

		return myRow.getInt("charge_line");
	}

	/*Set method for column ChargeLine.
	 * 
	 */
	public final void setChargeLine(int value){

		myRow.setInt("charge_line", value);

	}



	/**
	 * Method to return attribute increation of row.
	 * 	 @return true if attribute set.
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * Method to return attribute persistent of row.
	 * 	 @return true if attribute set.
	 */
	public boolean isPersistent() {
		return myRow.isPersistent();
	}


	/*
	 * Checks before row is saved; none at present.
	 * 
	 */
	private final void readyToSave() throws JDataUserException{



	}

	/**
	 * Saves the charge lines, the note, the location and dimension links and the row.
	 */
	public final void save() throws JDataUserException{

		//validate
		readyToSave();


		//save the charges, which are linked to this line by the charge_line column


		myChargeLines.save();

		// The charge lines are saved first, so their nsuk is known before it is copied into
		// charge_line on this row.
		setChargeLine(myChargeLines.getNsuk());

		handleNote();


		// On delete the location link is removed before the row itself is saved. getLocationDAO()
		// may create an unsaved link, which is then marked deleted and saved with it.
		if(isDeleted() && getLocationDAO() != null){
			link.setDeleted();
			link.save();
		}

		// save the dimension links here
		getQRentalToDimensionsMap();
		// An existing map is deleted only when the row is deleted. A map that has never been saved
		// is left alone.
		if(qRentalToDimensionsMapDAO.isPersistent() &&  myRow.isDeleted()){
			qRentalToDimensionsMapDAO.setDeleted();
			qRentalToDimensionsMapDAO.save();
		}
		
		//save
		myRow.save();

		
		// The row's nsuk is read only after myRow.save(). The link and dimension map then take the
		// key of the saved row, not a value read while the row was still new.
		if(isDeleted() == false){
			if(getLocationDAO() != null){
			link.setQRentalId(getNsuk());
			link.save();
			}
			
			qRentalToDimensionsMapDAO.setQRentalId(getNsuk());
			qRentalToDimensionsMapDAO.save();
		}
	}

	static {

		String[] pks ={"nsuk"};
		// nsuk is the only primary key. findbyPK and the link lookups use it.
		thisTable = new EntityTable("q_rental", QuotationRental.class, pks);

	}

	//toString method - returns string representation of row.
	public String toString(){

		return myRow.toString();

	}


	public int getHeadNsuk(){

		return myHead.getNsuk();
	}

	public final void setQty(Integer value){
		// A null value throws NullPointerException from intValue().
		myRow.setInt("qty", value.intValue());
	}

	public BusinessDocument getHead(){

		// The header is loaded on first use. A stored line loads its quotation by key, and an
		// unsaved one gets a new empty Quotation.
		if(myHead == null){
			if(isPersistent() == true)
				myHead = Quotation.findbyPK(getQuotation());
			else
				myHead = new Quotation();
		}
		return myHead;
	}

	public int getDocumentNumber(){

		return getHead().getNumber();
	}

	public int getDocumentPriceList(){

		return getHead().getPriceList();
	}


	public java.util.Date getFrom(){

		return getDateFrom();
	}


	public int getDocumentNo(){

		return getHead().getNumber();
	}

	public int getOriginalLineNsuk(){

		// A quotation line has no original line, so this is always 0.
		return 0;
	}

	/**
	 * Ignored on purpose. The start date of a quotation line is always date_from, as
	 * getDateStarted() shows.
	 */
	public final void setDateStarted(java.util.Date vl){
	}	

	public final java.util.Date getDateStarted(){

		return getDateFrom();
	}	



	public String getCust(){

		// This uses myHead directly, not getHead(), so the header must already be set.
		return myHead.getCustomer();
	}


	public void setAcLocation(short val){

		// The depot is written on the header, so it is shared by every line of that quotation.
		myHead.setDepot(val);
	}

	public void setCust(String s){

		myHead.setCustomer(s);
	}


	public short getLocation(){
		return (short)myHead.getLocation();
	}

	/**
	 * Not relevant or used for quotation lines.
	 */
	public void setLocation(int i){
	}

	public short getAcLocation(){
		// This goes through getHead(), so it works before a header has been set.
		return (short)getHead().getDepot();
	}

	public void setLocation(short i){
	}


	/*Set method overloaded.
	 * 
	 */
	public void setLineNumber(int value){

		// The value is cast to short, so numbers outside the short range wrap around.
		setLineNumber((short)value);
	}


	public void setHead(Quotation aQuote){

		myHead = aQuote;
	}

	/**
	 * Describes CHARGE_TIME with its CHARGE PERIOD, plural if > 0.
	 * @param aChargePeriod
	 * @param aChargeTime
	 * @return
	 */
	public static String getChargePeriodDesc(String aChargePeriod, BigDecimal aChargeTime) {

		String myCharge = getChargePeriodDesc(aChargePeriod);
		
		// With a null time only the bare period word is returned, with no number, e.g. "Day".
		if(aChargeTime == null) 
			return myCharge;
		
		if(aChargeTime.compareTo(new BigDecimal(0.0)) > 0)
			myCharge  = myCharge + "s";

		// Gives one decimal place, rounded half up, then a space and the period word. For example
		// "D" with 2.25 gives "2.3 Days", and "W" with 1 gives "1.0 Weeks". Any time above zero
		// takes the plural, so 0.5 gives "0.5 Days", while zero or less gives "0.0 Day".
		return aChargeTime.setScale(1,BigDecimal.ROUND_HALF_UP) + " " + myCharge;
	}


	/**
	 * Translates a charge period code to its description.
	 * @return
	 */
	public static String getChargePeriodDesc(String aValue) {

		// Only the first character is read, so "DX" counts as a Day. A null code throws
		// NullPointerException when the StringBuffer is built, and an empty code throws
		// StringIndexOutOfBoundsException from charAt(0).
		char periodCod = new StringBuffer(aValue).charAt(0);

		switch(periodCod){

		case 'D':
			return "Day";

		case 'E':
			return "Weekend";

		case 'F':
			return "Half-Day";

		case 'H':
			return "Hour";

		case 'M':
			return "Month";

		case 'S':
			return "Same Day";

		case 'W':
			return "Week";

		// Codes outside the list give a visible marker rather than an exception, so a bad code
		// shows up in the description text.
		default:
			return "*UNKNOWN*";
		}

	}


	/**
	 * No values to check
	 * 
	 */
	public boolean isDetailValid(){

		return true;
	}


	/**
	 * No values to check
	 * 
	 */
	public String getValidationErrors(){

		return "";
	}



	//QuotationRental only
	QRentalLocation link = null;
	CustomerLocationDAO custLocDAO = null; 
				
	public QRentalLocation getLocationDAO() {
		
		if(link == null){
			boolean create=false;
			// Only a stored row can have a stored location link. A new row, or a stored row with
			// no link, gets a fresh link keyed by the current nsuk. Save later sets this key
			// again.
			if(isPersistent() == true){
				try {
					link = QRentalLocation.findbyPK(getNsuk());	
				} catch (JDataNotFoundException jde) {
					create = true;
				}
			}else
				create=true;
				
			if(create == true){
				link = new QRentalLocation();
				link.setQRentalId(getNsuk());
			}
		}
		
		return link;
	}

	//QuotationRental only
	public CustomerLocationDAO getMyCustomerLocationDAO() {
		if(custLocDAO == null){
			// A customer location id of zero means none is set, and no lookup is made. If the id
			// is not found the result stays null, so the lookup is tried again on each call.
			if(getLocationDAO().getCustomerLocationId() != 0){
				try
				{
					custLocDAO = CustomerLocationDAO.findbyPK(getLocationDAO().getCustomerLocationId());
				} catch (JDataNotFoundException e){
					// no customer location; leave unset
				}
			}
		}
		return custLocDAO;
	}

	//QuotationRental only
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao) {
		custLocDAO = dao;
		// A null dao clears the cached object only. The link keeps its previous customer location
		// id.
		if(dao != null){
			getLocationDAO().setCustomerLocationId( (int) dao.getId());
		}
	}



	public QRentalToDimensionsMapDAO getQRentalToDimensionsMap(){
		if(qRentalToDimensionsMapDAO == null){
			try
			{
				// When no map exists for this nsuk, an empty one is created. It is saved with this
				// line unless the row is deleted.
				qRentalToDimensionsMapDAO = QRentalToDimensionsMapDAO.findbyQRentalId(getNsuk());
			} catch (JDataNotFoundException e)
			{
				qRentalToDimensionsMapDAO = new QRentalToDimensionsMapDAO();
			}
		}


		return qRentalToDimensionsMapDAO;
	}

	/*Length from the dimensions map, one if zero.
	 * 
	 */
	public BigDecimal getLength(){


		// A zero dimension counts as one, so an unset length does not zero out the price the
		// dimensions feed into. The same rule applies to width and height.
		if(getQRentalToDimensionsMap().getLength().compareTo(BigDecimal.ZERO) == 0)
		{
			return BigDecimal.ONE;
		}
		else
			return getQRentalToDimensionsMap().getLength();
	}


	public void setLength(java.math.BigDecimal value){
		getQRentalToDimensionsMap().setLength(value);
	}

	public BigDecimal getWidth(){
		if(getQRentalToDimensionsMap().getWidth().compareTo(BigDecimal.ZERO) == 0)
		{
			return BigDecimal.ONE;
		}
		else
			return getQRentalToDimensionsMap().getWidth();
	}

	public void setWidth(java.math.BigDecimal value){
		getQRentalToDimensionsMap().setWidth(value);
	}  


	public BigDecimal getHeight(){
		if(getQRentalToDimensionsMap().getHeight().compareTo(BigDecimal.ZERO) == 0)
		{
			return BigDecimal.ONE;
		}
		else
			return getQRentalToDimensionsMap().getHeight();
	}

	public void setHeight(java.math.BigDecimal value){
		getQRentalToDimensionsMap().setHeight(value);
	}

	public PriceItem getPriceItem(){
		
		// The price item is built once and cached. Later changes to rate, quantity or dimensions
		// are not reflected in it unless myPriceItem is reset.
		if(myPriceItem == null){
			myPriceItem = 
				new RentalPriceItem(getUnitCost(),
						getUnitSell(),
						getDiscount(),
						getVcode(),
						getBDQty(),
						getTimeCharged(), 
						getChargeLines());
			((RentalPriceItem)myPriceItem).setHeight(getHeight());
			((RentalPriceItem)myPriceItem).setWidth(getWidth());
			((RentalPriceItem)myPriceItem).setLength(getLength());
			((RentalPriceItem)myPriceItem).setAlreadyCharged(getAlreadyCharged());
			((RentalPriceItem)myPriceItem).setAlreadyInvoiced(getAlreadyInvoiced());
			((RentalPriceItem)myPriceItem).setMinimumApplied(isMinimumApplied());
			((RentalPriceItem)myPriceItem).setReturn(true);
			// Totals are worked out only after every attribute above has been set on the item.
			myPriceItem.setTotals();
		}
		return myPriceItem;
	}
	
	}
