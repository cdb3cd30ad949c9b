/*
 * Builds the table model behind a printed hire docket: header data plus one row for each rental,
 * sale, disposal and note line of a single document. Each constructor fixes how the document
 * header is found, either by location, type and number or passed in directly, and then runs build.
 * build prepares eight statements and fills the header slots of one 88-slot row array from the
 * contract, site, depot, customer, operator and driver. It then walks the rental, sale and
 * disposal lines and the document's note lines, overwriting the line slots and adding the array to
 * the model for each row. Line prices come from the matching contract line, looked up first in the
 * live table and then in the ioh_ table, and are shaped by discount, VAT, stationery type and
 * prompt status; build closes the statements before it returns.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.meters.MeterReadingUtilities;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.PtBinLoc;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.comparators.DocumentDisposalLineContractLineComparator;
import ie.torletec.dao.CodBundleItem;
import ie.torletec.dao.PdescSafetyMessageDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.Cdisposal;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.document.DocumentDetailLine;
import ie.torletec.hire.document.DocumentDisposalLine;
import ie.torletec.hire.document.DocumentHeader;
import ie.torletec.hire.document.DocumentSalesLine;
import ie.torletec.hire.note.factory.FormattedNoteManager;
import ie.torletec.hire.workshop.job.report.HireDocketDetailsFromJob;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Report source for a hire docket; every query runs inside a constructor, so the model is complete
 * once the object exists.
 */
public class HireDocket extends DCSReportJasper
{
	private static final Logger log = Logger.getLogger(HireDocket.class);

	/**
	 * Keys of hmheadKey, used by Hmhead.findbyPK when no DocumentHeader was handed to the
	 * constructor.
	 */
	private static final String LOCATION = "location";
	private static final String DOC_TYPE = "doc_type";
	private static final String DOC_NUMBER = "doc_number";

	/**
	 * Contract hire line for a docket rental line, matched on plant description, line, contract
	 * and location; iohsql runs the same match against ioh_chdetail when this finds nothing.
	 */
	private static final String sql = 
			"select * from chdetail where pdesc=? and lin=? and contract=? and location=?  order by lin";
	private static final String iohsql = 
			"select * from ioh_chdetail where pdesc=? and lin=? and contract=? and location=?  order by lin";
	/**
	 * Document lines joined to their plant description and its message type; build reads only the
	 * notes column, to print note rows after all other lines.
	 */
	private static final String sql2 = "select * from hmdetail as c left outer join pdesc as b on (c.pdesc = b.cod) left outer join pmsg as d on (b.msg_typ = d.msg_typ) where c.doc_number=? and c.doc_type=? and c.location=?";  
	/**
	 * Sale-line counterpart of sql, matched on product instead of plant description, with
	 * sqlIohCodetail as the fallback table.
	 */
	private static final String sqlCodetail = 
			"select * from codetail where product=? and lin=? and contract=? and location=?  order by lin";
	private static final String sqlIohCodetail = 
			"select * from ioh_codetail where product=? and lin=? and contract=? and location=?  order by lin";
	/**
	 * Disposal-line counterpart, with sqlIohCdisposal as the fallback table.
	 */
	private static final String sqlCdisposal = 
			"select * from cdisposal where pdesc=? and lin=? and contract=? and location=?  order by lin";
	private static final String sqlIohCdisposal = 
			"select * from ioh_cdisposal where pdesc=? and lin=? and contract=? and location=?  order by lin";
	/**
	 * Document lines of doc types 1, 3, 11 and 12 for one contract line; build takes their date
	 * and time as the hire start shown on return lines.
	 */
	private static final String sqlHmdetailStart = 
			"select * from hmdetail where contract_location = ? "+
					"  and contract = ? "+ 
					" and contract_line = ? "+ 
					" and doc_type in (1,3,11,12) " ;


	private Collection data = new ArrayList();
	/**
	 * location, type and number identify the document for the first two constructors; the third
	 * sets only type, taken from the header it is given.
	 */
	private int location = 0;
	private int type = 0;
	private int number = 0;
	/**
	 * 1 forces rates onto hire lines and 2 hides them; for sale lines, 0 and 2 blank the price
	 * unless consumable rates are always shown.
	 */
	private int promptStatus = 0;
	/**
	 * Receives every row that build adds; getModel returns it.
	 */
	private DCSTableModel model = HireDocketFactory.createModel();

	private HashMap hmheadKey = new HashMap();
	
	private ArrayList<Object> bundleRows;
	private ArrayList<ArrayList<Object>> allBundles;

	/**
	 * Configuration entry whose getSet value decides, together with stationery type and account
	 * type, whether hire rates are printed.
	 */
	private SystemConfiguration rates = null;
	private SystemConfiguration vat = null;

	/**
	 * Prepared at the start of build, reused for every line of the same kind, and closed by
	 * closeStatements at its end.
	 */
	private static PreparedStatement statement;
	private static PreparedStatement iohstatement;
	private static PreparedStatement noteStatement;
	private static PreparedStatement codetailStatement;
	private static PreparedStatement iohcodetailStatement;
	private static PreparedStatement cdisposalStatement;
	private static PreparedStatement iohcdisposalStatement;
	private static PreparedStatement hmdetailStatement;

	/**
	 * Header handed to the third constructor; when null, build loads the header from hmheadKey.
	 */
	private DocumentHeader head = null;

	/**
	 * Loads the header by location, type and number; document location and type are narrowed to
	 * short for the key.
	 */
	public HireDocket(int location, int type, int number)
	{
		this.location = location;
		this.type = type;
		this.number = number;

		log.info("running HireDocket build");

		hmheadKey.put(LOCATION , new Short((short)location));
		hmheadKey.put(DOC_TYPE, new Short((short)type));
		hmheadKey.put(DOC_NUMBER, new Integer(number));

		rates = SystemConfiguration.findbyPK( 37 );
		vat = SystemConfiguration.findbyPK( 79 );
		
		bundleRows = new ArrayList<Object>();
		build();

	}

	/**
	 * Same as the first constructor, with a prompt status that overrides the rate display rules.
	 */
	public HireDocket(int location, int type, int number, int a_promptStatus)
	{
		this.location = location;
		this.type = type;
		this.number = number;
		this.promptStatus = a_promptStatus;

		log.info("running HireDocket build");

		hmheadKey.put(LOCATION , new Short((short)location));
		hmheadKey.put(DOC_TYPE, new Short((short)type));
		hmheadKey.put(DOC_NUMBER, new Integer(number));

		rates = SystemConfiguration.findbyPK( 37 );
		vat = SystemConfiguration.findbyPK( 79 );
		
		bundleRows = new ArrayList<Object>();
		build();

	}

	/**
	 * Uses a header already in memory, so no header lookup runs; the document type comes from the
	 * header.
	 */
	public HireDocket(DocumentHeader head, int promptStatus)
	{
		this.head = head;
		this.promptStatus = promptStatus;

		type = head.getHeaderDocType();

		//--------------------------------------------------------
		// Loads the rates and vat settings
		//--------------------------------------------------------
		rates = SystemConfiguration.findbyPK( 37 );
		vat = SystemConfiguration.findbyPK( 79 );
		
		bundleRows = new ArrayList<Object>();
		build();

	}

	public DCSTableModel getModel()
	{
		return model;
	}

	/**
	 * Fills the model in four passes (rental, sale, disposal, then note lines) after the header
	 * slots are set. Every row is the same ROW array, so a slot written for one line keeps its
	 * value in later rows unless it is overwritten; this is why each pass resets the price, status
	 * and period slots before it starts.
	 */
	private void build()
	{
		// Slots 0 to 87; the header part is filled once, and the line part is rewritten for each
		// row before model.addDataRow.
		Object ROW[] = new Object[88];

		try
		{
			// All eight statements come from this one connection and are reused inside the line
			// loops below.
			Connection c = DBConnection.getConnection();
			statement = c.prepareStatement(sql);
			iohstatement = c.prepareStatement(iohsql);
			noteStatement = c.prepareStatement(sql2);
			codetailStatement = c.prepareStatement(sqlCodetail);
			iohcodetailStatement = c.prepareStatement(sqlIohCodetail);
			cdisposalStatement = c.prepareStatement(sqlCdisposal);
			iohcdisposalStatement = c.prepareStatement(sqlIohCdisposal);
			hmdetailStatement = c.prepareStatement(sqlHmdetailStart);
		}
		catch(SQLException sql)
		{
			throw new WrappedException(sql);
		}

		DocumentHeader head = null;
		if(this.head == null) {
			head = Hmhead.findbyPK(hmheadKey);
		} 
		else {
			head = this.head;
		}

		String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
		int prefixLength = 0;
		if(internalNotePrefix == null || internalNotePrefix.isEmpty()) {
			// Prefix not set.
		} 
		else {
			prefixLength = internalNotePrefix.length();
		}
		// The three line lists drive the three main passes below; disposals are sorted by contract
		// line first so that they print in contract order.
		List<DocumentDetailLine> details = head.getRentalLines();
		List<DocumentSalesLine> sales = head.getSaleLines();
		List<DocumentDisposalLine> disposals = head.getDisposals();
		Collections.sort(disposals, new DocumentDisposalLineContractLineComparator());
		

		// The contract is taken from the first rental line, else the first sale line, else the
		// first disposal line; a contract number of 0 means none was found, and the later lookups
		// then simply find nothing.
		int contractLocation = 0;
		int contractNumber = 0;
		if(details!=null && details.size() > 0) {
			DocumentDetailLine line = (DocumentDetailLine)details.get(0);
			contractNumber = line.getContract();
			contractLocation = line.getDetailLocation();
		}
		if(contractNumber == 0 && sales.size() > 0) {
			DocumentSalesLine line = (DocumentSalesLine)sales.get(0);
			contractNumber = line.getContract();
			contractLocation = line.getContractLocation();
		}
		if(contractNumber == 0 && disposals.size() > 0) {
			DocumentDisposalLine line = (DocumentDisposalLine)disposals.get(0);
			contractNumber = line.getContract();
			contractLocation = line.getLineLocation();
		}
		Chead contract = null;
		try {
			// A missing contract leaves contract null, and every contract-based header slot is
			// skipped.
			contract = Chead.findbyLocationContract(contractLocation, contractNumber);	
		} 
		catch (JDataNotFoundException e) {
			// No contract.
		}

		int site = 0;
		if(contract != null) {
			int manualRef = 0;
			// Type 2 documents carry their own manual reference; every other type uses the
			// contract's. A value of 0 is stored as null so the report prints nothing.
			switch (type)
			{
			case 1:
				manualRef = ((Chead)contract).getManualRef();
				break;

			case 2:
				manualRef = head.getManualRef();
				break;

			default:
				manualRef = ((Chead)contract).getManualRef();
				break;
			}
			if(manualRef == 0) {
				ROW[9] =  null;
			} 
			else {
				ROW[9] =  manualRef;
			}

			BigDecimal deposit = contract.getDeposit();
			// A zero deposit is stored as null so the report leaves it blank.
			if (deposit.compareTo(BigDecimal.ZERO) == 0) {
				deposit = null;
			}
			ROW[27] = deposit; 

			site = contract.getSite();
			if(site > 0) {
				ROW[25] = site;
			} 
			else {
				ROW[25] = null;
			}

			String orderNo = contract.getOrderNo();
			if(orderNo == null || orderNo.isEmpty()) {
				ROW[40] = null;
			} 
			else {    	    		
				ROW[40] = orderNo;
			}

			ROW[48] = contract.getDate();
			ROW[49] = contract.getTim();


			ROW[72] = new java.util.Date();

			String siteName = null;
			CustomerSite cs = null;
			// Site slots are filled only for a positive site number found under the contract's
			// depot and customer; a missing site leaves slots 26 and 54 to 57 empty.
			if(site > 0) {
				try
				{
					cs = CustomerSite.findbyDepotCustSite((short)contract.getDepot(), contract.getCust(), (short)site);
					ROW[26] = cs.getName();
					ROW[54] = cs.getAdd1();
					ROW[55] = cs.getAdd2();
					ROW[56] = cs.getAdd3();
					ROW[57] = cs.getAdd4();
				}
				catch(JDataNotFoundException jdfne){}
			}

			String safetyMessage = "";
			// The depot-wide safety note is printed only when the document has rental lines.
			if (!details.isEmpty()){
				safetyMessage = setSafetyMessage(contract.getLocation());
			}
			ROW[52] = safetyMessage;

			String contractNote = NoteDB.GetNote(contract.getNote());
			ROW[53] = contractNote;


			int customerContact = contract.getCustomerContact();
			// Contact slots 59 to 61 are set only when the contract names a contact and the lookup
			// finds it.
			if(customerContact > 0) {
				CustomerContact myContact;
				try {
					myContact = CustomerContact.findbyPK(new Integer(customerContact));
					ROW[59] = myContact.getNam();
					ROW[60] = myContact.getPhone();
					ROW[61] = myContact.getFax();
				}
				catch (JDataNotFoundException e1) {
					// Contact not found.
				}
			}
			String internalNote = NoteDB.GetNote(contract.getInternalNote());
			ROW[62] = internalNote;


		}

		if(head == null)
		{
			String message = " Hmap listing : " + hmheadKey.toString();
			log.info(message);
			throw new ApplicationException("Hmhead row is null , please email this error");
		}
		String locationName = "";
		Depot depot = new Depot();

		// This local short hides the location field; the note query at the end also uses it, so
		// note rows always follow the header's own document location.
		short location = (short) head.getDocumentLocation();

		// Location 0 means no depot, so slots 65 to 71 come from a blank Depot; the same happens
		// when the depot lookup fails.
		if(location == 0)
		{
			locationName = "";
		}
		else
		{
			try
			{
				depot = Depot.findbyPK(head.getDocumentLocation());
				locationName = depot.getName();
			}
			catch(JDataNotFoundException jdfne){}
		}

		ROW[5] = new Short(location);
		ROW[6] = locationName;
		ROW[65] = depot.getName();
		ROW[66] = depot.getAdd1();
		ROW[67] = depot.getAdd2();
		ROW[68] = depot.getAdd3();
		ROW[69] = depot.getAdd4();
		ROW[71] = depot.getFax();
		ROW[70] = depot.getPhone();


		short operator = (short) head.getDocumentOperator() ;
		String operatorName = "";
		if(operator == 0)
		{
			operatorName = "";
		}
		else
		{
			try
			{
				operatorName = Operator.findbyPK(operator).getUsername();
			}
			catch(JDataNotFoundException jdfne){}
		}
		ROW[7] = new Integer(operator);
		ROW[8] = operatorName;

		Customer customer = null;
		try {
			customer = Customer.findbyLocationCust(  (short) head.getDocumentDepot(), head.getCust());	
		} 
		catch (JDataNotFoundException e) {
			//No customer linked.
		}
		// Without a customer, the customer slots hold empty strings rather than nulls.
		if (customer != null) {
			// Cash customers are marked with an asterisk in front of the customer code.
			String asterix = "";
			// Example: a cash customer with code ABC01 prints as *ABC01, and the docket title gets
			// the prefix CASH.
			if (customer.isCashCustomer()){
				asterix = "*";
			}
			ROW[11] = asterix + customer.getCod(); 
			ROW[12] = customer.getNam();
			ROW[13] = customer.getAdd1();
			ROW[14] = customer.getAdd2();
			ROW[15] = customer.getAdd3();
			ROW[16] = customer.getAdd4();
		} else {
			ROW[11] = ""; 
			ROW[12] = "";
			ROW[13] = "";
			ROW[14] = "";
			ROW[15] = "";
			ROW[16] = "";

		}

		String docketDescription = Hmhead.getTypeDescription(type);

		if (customer != null && customer.isCashCustomer()){
			docketDescription = "CASH " + docketDescription ;
		}

		ROW[10] = head.getDocumentDepot();
		ROW[0] = docketDescription;
		ROW[1] = head.getHeaderDocType();
		ROW[2] = head.getDocNumber();
		ROW[3] = head.getDat();
		ROW[4] = head.getTim();

		if(head != null)
		{
			String headerNote = head.getNoteText(); 
			if (headerNote == null)
			{
				headerNote = ""; 
			}
			ROW[17] = headerNote;
			ROW[18] = head.getRequested();
			ROW[19] = head.getPromised();
			ROW[20] = head.getCompleted();
			Integer invoiced = (Integer)head.getInvoiced();
			ROW[21] = invoiced;

			// A failed driver lookup leaves the name null while the driver number is still
			// printed.
			short driver = (short) head.getDriver();
			String driverName = null;
			try
			{
				driverName = Operator.findbyPK(driver).getUsername();
			}
			catch(JDataNotFoundException jdfne){}

			ROW[22] = new Short (driver);
			ROW[23] = driverName;

			int status = head.getStatus();
			// Status 0 or below prints as blank.
			if(status > 0) {
				ROW[24] = new Integer(status);
			} else {
				ROW[24] = null;    		
			}
		}

		int docType = new Short(head.getHeaderDocType()).intValue();

		// The deposit is scaled to two places for the signature line, so a deposit of 50 prints as
		// 50.00; printDeposit is true only for a non-zero amount.
		BigDecimal deposit = BigDecimal.ZERO; // Setting the deposit to zero prevents NullPointer if chead lookup fails
		if(contract != null) {
			deposit  = ((Chead)contract).getDeposit();    		
			if(deposit == null) {
				deposit = BigDecimal.ZERO;
			}
			deposit = deposit.setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		boolean printDeposit = deposit.compareTo(BigDecimal.ZERO) != 0;

		// Chooses the signature and deposit text in slot 47 from the stationery type; only type 1
		// documents carry the deposit amount.
		switch (SystemConfiguration.getStationaryType()){

		case 1:{
			if(docType == 1){
				ROW[47] = "Signed for and on behalf of  ............................ Deposit: "+ deposit +" Received By :";	
			} 
			else{
				ROW[47] =      "Signed for and on behalf of  ............................"; 
			}
			break;
		}

		case 2:{
			if(docType == 1){
				ROW[47] = "Signed for and on behalf of  ............................ Deposit: "+ deposit +" Received By :";	
			} 
			else{
				ROW[47] =      "Signed for and on behalf of  ............................"; 
			}
			break;
		}

		case 3:{
			if(docType == 1){
				ROW[47] = "Signed for and on behalf of  ............................ Deposit: "+ deposit +" Received By :";	
			} 
			else{
				ROW[47] =      "Signed for and on behalf of  ............................"; 
			}
			break;
		}

		case 4:{
			if(docType == 1){
				ROW[47] = "Signed for and on behalf of  ............................ Deposit: "+ deposit +" Received By :";	
			} 
			else{
				ROW[47] =      "Signed for and on behalf of  ............................"; 
			}
			break;
		}

		case 7:{
			if(docType == 1 && printDeposit){
				ROW[47] = "Deposit: " + deposit + "\nReceived By :       _________________________";
			} else {
				ROW[47] = "";
			}
			// falls through
		}

		case 6:{
			if(docType == 1 && printDeposit){
				ROW[47] = "Deposit: " + deposit + "\nReceived By :       _________________________";
			} else {
				ROW[47] = "";
			}
			// falls through
		}

		case 5:{
			if(docType == 1){
				ROW[47] = "Signed for and on behalf of  ............................ Deposit: "+ deposit +" Received By :";	
			} 
			else{
				ROW[47] =      "Signed for and on behalf of  ............................"; 
			}
			break;
		}

		case 0:{
			if(docType == 1){
				ROW[47] = "Deposit: " + deposit + " Received By :       _________________________\nPrint Name : _____________________________________";
			} 
			else{
				ROW[47] = ""; 
			}
			// falls through
		}

		default: {
			ROW[47] =      "Signed for and on behalf of  ............................"; 
			break;
		}

		}
		
		// Gets ROW and the contract location and number, and runs before any line is added, so
		// whatever it writes into ROW appears on every row that does not overwrite that slot.
		HireDocketDetailsFromJob cheadDetailsFromJob = new HireDocketDetailsFromJob(contractLocation,contractNumber, ROW);
		cheadDetailsFromJob.populateDetailsFromWSJob();
		
		// Slot 28 tells the report which pass a row belongs to: 1 rental, 2 sale, 3 disposal, 4
		// note.
		int lineType = 1;
		ROW[28] = lineType;

		Iterator tt = details.iterator();

		DocumentDetailLine detail = null;
		SingleItem single = null;
		//##########################################
		// Populate detail lines
		//##########################################
		while(tt.hasNext())
		{
			detail = (DocumentDetailLine)tt.next();
			ROW[29] = detail.getDetailLocation();
			ROW[30] = detail.getContract();
			ROW[31] = detail.getLin();
			ROW[32] = detail.getQty();
			ROW[33] = detail.getDayes();
			ROW[34] = detail.getTotalDays();
			// Example: plant description ABC with registration 12 prints as ABC/12.
			ROW[35] = detail.getPdesc() + "/" + detail.getReg();

			ROW[58] = "";
			ROW[86] = "";
			// Serial number and first reference are looked up only for a non-blank registration
			// other than 9; otherwise both slots print empty.
			if (detail.getReg() != null && (!detail.getReg().trim().isEmpty()) && (!detail.getReg().trim().equals("")) && (!detail.getReg().trim().equals("9"))){
				try
				{     			    		
					single = SingleItem.findbyPdescCod(detail.getPdesc(), detail.getReg());
					// The lookup may return no item.
					if (single != null){
						ROW[58] = single.getSerialNo();
						ROW[86] = single.getRef1();
					} else {
						ROW[58] = "";
						ROW[86] = "";
					}
				} 
				catch (JDataNotFoundException ex) {
					ROW[58] = "";
					ROW[86] = "";
				}
			} else {
				ROW[58] = "";
			}

			// Stays Not Found when the plant description has no description.
			String description = "Not Found";
			try
			{
				description = PlantDesc.getDescription(detail.getPdesc());
			}
			catch(JDataNotFoundException jdfne) {/*ignore - no description found*/}

			ROW[36] = description;

			String wString = null;
			String weekString = null;
			String dayString = null;

			boolean chdetailFound = false;
			Chdetail contractLine = null;
			// Only the first matching row is used; the ioh_ table is tried only when the live
			// table gives none, and contractLine stays null when both are empty.
			try {
				statement.setString(1, detail.getPdesc());
				statement.setInt(2, detail.getLin());
				statement.setInt(3, detail.getContract());
				statement.setInt(4, detail.getDetailLocation());
				ResultSet results = statement.executeQuery();

				if (results.next()) {
					contractLine = (Chdetail) Chdetail.getET().generateBOfromRS(results);
					chdetailFound = true;
				}
			} catch (SQLException ex) {
				throw new WrappedException(ex);
			}

			if(!chdetailFound){
				try {
					iohstatement.setString(1, detail.getPdesc());
					iohstatement.setInt(2, detail.getLin());
					iohstatement.setInt(3, detail.getContract());
					iohstatement.setInt(4, detail.getDetailLocation());
					ResultSet results = iohstatement.executeQuery();

					if (results.next()) {
						contractLine = (Chdetail) Chdetail.getET().generateBOfromRS(results);
					}
				} catch (SQLException ex) {
					throw new WrappedException(ex);
				}
			}
			//Discount will default to zero unless explicitly overridden;
			if(contractLine != null && contractLine.getDiscount().compareTo(BigDecimal.ZERO) == 1) {
				ROW[73] = contractLine.getDiscount();
			} else {
				ROW[73] = BigDecimal.ZERO;
			}

			int hireLineDocType = new Short(detail.getDocType()).intValue();
			String hirePeriodStr = "";
			try{

				// Need to find start date and time.....
				hmdetailStatement.setInt(1, new Short(detail.getDetailLocation()).intValue());
				hmdetailStatement.setInt(2, detail.getContract());
				hmdetailStatement.setInt(3, new Short(detail.getLin()).intValue());
				ResultSet startRS = hmdetailStatement.executeQuery();
				while(startRS.next()){
					ROW[41] = startRS.getDate("dat");

					long timeout_time = startRS.getTime("tim").getTime();
					ROW[50] = new java.util.Date(timeout_time);
				}
				Helper.killResultSet(startRS);
			} catch (SQLException serr){
				throw new WrappedException(serr);
			}

			// Return lines (doc type 2) print a hire period from that start to the line's own date
			// and time, in dd/MM/yyyy and HH:mm form. This formats slots 41 and 50, which must
			// hold dates from the start query.
			switch (hireLineDocType) {
			case 2: {
				ROW[42] = detail.getDat();
				ROW[51] = detail.getTim();

				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");		
				SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm");		
				hirePeriodStr = "Hire Period : " + dateFormat.format((java.util.Date)ROW[41]) + " @ " + timeFormat.format((java.util.Date)(ROW[50])) + " to " + dateFormat.format((java.util.Date)ROW[42]) + " @ " + timeFormat.format((java.util.Date)ROW[51]);
				break;
			}
			default: {
				break;
			}

			}

			// Show rates logic surrounding account type and promptStatus parameter = default;
			if( ( rates.getSet() != 0 || promptStatus == 1 || promptStatus == 2) && 
					customer != null &&
					(customer.getAccountType()!=null) &&
					rates != null
					)
			{
				boolean showRates = false;
				// Default choice per stationery type. Example: on type 0 an account type C
				// customer sees rates, as does any customer when the rates setting is 2.
				switch (SystemConfiguration.getStationaryType()){

				case 0:{
					if(customer.getAccountType().equals("C") || rates.getSet() == 2){
						showRates = true;
					}
					break;
				}

				case 1:{
					showRates = false;
					break;
				}

				case 2:{
					if(rates.getSet() == 1){
						showRates = true;
					}
					break;
				}

				case 3:{

					if(rates.getSet() == 1 && (new Short(detail.getDocType()).intValue() == 1 || new Short(detail.getDocType()).intValue() == 3) ){
						showRates = true;
					}
					break;
				}
				case 4:{
					showRates = false;
					break;
				} 	        	
				case 5:{
					showRates = false;
					break;
				}
				case 6:{
					if(customer.getAccountType().equals("C") || rates.getSet() == 2 ){
						showRates = true;
					}
					break;
				}
				case 7:{
					if(customer.getAccountType().equals("C") || rates.getSet() == 2 ){
						showRates = true;
					}
					break;
				}	    
				default : {
					if(customer.getAccountType().equals("C") || rates.getSet() == 2 ){
						showRates = true;
					}
					break;
				}

				}

				//Logic to override Calculation........................

				switch (promptStatus) {
				case 1:
					showRates = true;
					break;

				case 2:
					showRates = false;
					break;
				}

				if(showRates) {

					String chargePeriod = "";

					int chargeVatCode = 0;
					BigDecimal wRate = BigDecimal.ZERO; //hire rate
					String wPer = ""; // per day, week or hour
					BigDecimal gRate = BigDecimal.ZERO; //vat on the hire rate
					BigDecimal dRate = BigDecimal.ZERO;
					BigDecimal dayRate = BigDecimal.ZERO;

					BigDecimal weekRate = BigDecimal.ZERO;
					String weekPer = "";
					String dayPer = "";

					BigDecimal dayGRate = BigDecimal.valueOf(0);
					BigDecimal weekGRate = BigDecimal.valueOf(0);

					ROW[39] = BigDecimal.ZERO; 

					// Without a contract line, slot 39 is 0 and slots 43, 76 and 87 keep the
					// values from the previous rental row.
					if ( contractLine != null) {
						ROW[39] = contractLine.getDay1();			

						// The charge period picks the main rate for slot 43: D day, W week, H
						// hour. Slot 76 always shows the weekly rate and slot 87 the daily rate.
						chargePeriod = contractLine.getChargePeriod();
						if(chargePeriod.equals("D")) {
							wRate = contractLine.getDay1();
							wPer = "day ";
						}
						else if (chargePeriod.equals("W")) {
							wRate = contractLine.getWeek();
							wPer = "week";
						}
						else if (chargePeriod.equals("H")) {
							wRate = contractLine.getHr();
							wPer = "hour";
						}

						weekRate = contractLine.getWeek();
						weekPer = "week";

						dayRate = contractLine.getDay1();

						boolean discountedLine = false;
						if ( SystemConfiguration.showDiscountedRateForHireLines() ){
							BigDecimal discountOfRate = BigDecimal.ZERO;
							BigDecimal discountOfWeekRate = BigDecimal.ZERO;
							BigDecimal discountOfDayRate = BigDecimal.ZERO;
							if(contractLine != null && contractLine.getDiscount().compareTo(BigDecimal.ZERO) == 1){
								// Discount is a percentage taken off each rate and rounded half-up
								// to 2 places. Example: a weekly rate of 100 with a 10 discount
								// gives 100*10/100 = 10.00 off, leaving 90.00.
								discountOfRate = wRate.multiply(contractLine.getDiscount()).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
								discountOfWeekRate = weekRate.multiply(contractLine.getDiscount()).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
								discountOfDayRate = dayRate.multiply(contractLine.getDiscount()).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
								wRate = wRate.subtract(discountOfRate);
								weekRate = weekRate.subtract(discountOfWeekRate);
								dayRate = dayRate.subtract(discountOfDayRate);
								discountedLine = true;
							}
						}

						//------------------------------------------
						// VAT on the hire rates
						//------------------------------------------
						Vat vat = Vat.findbyPK(contractLine.getVcode());
						BigDecimal vRate = ((BigDecimal)vat.getRate());

						// VAT per rate is rate times VAT percent over 100, rounded half-up to 2
						// places; it is added to the printed rate only when VAT-inclusive prices
						// are shown. Example: 90.00 at 23 gives 20.70, so 110.70 is printed.
						gRate = wRate.multiply(vRate).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP); 
						weekGRate = weekRate.multiply(vRate).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
						dRate = dayRate.multiply(vRate).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);



						if( SystemConfiguration.isVatIncPricesOnContractsShown()){
							wRate = wRate.add(gRate);
							weekRate = weekRate.add(weekGRate);
							dayRate = dayRate.add(dRate);
						}



						wString = " EU"+wRate + " per " + wPer;
						weekString = " EU"+weekRate + " per " + weekPer;
						dayString = " EU"+dayRate + " per " + "day";

						// Type 3 stationery prints the VAT percentage next to the rate, but only
						// on doc type 1 lines; its other lines print no rate in slots 43 and 76.
						switch (SystemConfiguration.getStationaryType()){
						case 0:{ 
							
							ROW[43] = " EU"+wRate + " per " + wPer;
							ROW[76] = " EU"+weekRate + " per " + weekPer;
							ROW[87] = dayString; 
							break;
						}    

						case 3:{

							if(hireLineDocType == 1){
								if (SystemConfiguration.isVatIncPricesOnContractsShown()){
									ROW[43] = " @ "+wRate + " per " + wPer+"( includes VAT @ "+ vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"% )";
									ROW[76] = " @ "+weekRate + " per " + weekPer+ "( includes VAT @ "+ vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"% )";    	
								} else {
									ROW[43] = " @ "+wRate + " per " + wPer+ " plus VAT @ "+ vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"%";
									ROW[76] = " @ "+weekRate + " per " + weekPer+ " plus VAT @ "+ vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"%";    		
								}
							} 
							else{
								ROW[43] = "";
								ROW[76] = "";	  
							}
							
							ROW[87] = dayString;  
							
							break;
						}      

						default: {
							ROW[43] = wString;
							ROW[76] = weekString; 
							ROW[87] = dayString; 
						}        	
						}

						// The net-of-discounts note is added when a discount was taken off, or
						// when the contract line's tender is anything but STANDARD.
						if ( SystemConfiguration.showDiscountedRateForHireLines()){
							if( discountedLine || (contractLine != null && !contractLine.getTender().equals("STANDARD"))){
								ROW[43] = ROW[43].toString() + "( Rate is net of all discounts )";
								ROW[76] = ROW[76].toString() + "( Rate is net of all discounts )";
								ROW[87] = ROW[87].toString() + "( Rate is net of all discounts )";
							}
						}
					}

				}
			}
			// On stationery types 0 and 3, doc type 4 lines are marked Returned for a negative
			// quantity and Issued otherwise. Only type 0 prints the hire period.
			switch (SystemConfiguration.getStationaryType()){

			case 0:{
				if(hireLineDocType == 4){
					if(detail.getQty()<0){
						ROW[44] = "Returned";
					}else   {
						ROW[44] = "Issued";
					}

				}
				else{
					ROW[44] = "";
				}

				ROW[45] = hirePeriodStr;

				break;
			}
			case 3:{
				if(hireLineDocType == 4){
					if(detail.getQty()<0){
						ROW[44] = "Returned";
					}else   {
						ROW[44] = "Issued";
					}

				}
				else{
					ROW[44] = "";
				}
				break;
			}
			default : {
				ROW[44] = "";
				break;

			}
			}
			// The note manager turns the line's note into a standard note, an optional description
			// override and a fuel level.
			int note = detail.getLineNotes();
			FormattedNoteManager noteManager = new FormattedNoteManager( note );
			noteManager.setPlantDescription(description);
			String detailNote = noteManager.getStandardNote();

			log.info("Line note: " + detailNote);
			if (detailNote == null){
				ROW[38] = "";
			} else {
				ROW[38] = detailNote.trim();
			}
			// The printed description is the override when there is one, else the plant
			// description; standard note, fuel level and meter reading are each added on a new
			// line when present.
			StringBuffer descStrBuf = new StringBuffer(description);
			String overrideDescription = noteManager.getOverrideDescription();
			if (!overrideDescription.isEmpty()){
				descStrBuf = new StringBuffer(overrideDescription);
			}
			String standardNoteText = noteManager.getStandardNote();
			if (!standardNoteText.isEmpty()){
				descStrBuf.append("\n" + standardNoteText);
			}
			String fuelText = noteManager.getFuelText();
			if (!fuelText.isEmpty()){
				descStrBuf.append("\nFuel Level: " + fuelText);
			}

			ROW[64] = "";

			// A per-plant safety message is printed only on documents of type 1 or 3.
			if (type == 1 || type == 3){
				ROW[64] = appendSafetyMessage(detail.getPdesc());
			}

			// Meter readings are added only for Hmdetail lines, and only when meter readings on
			// hire lines are switched on.
			if (SystemConfiguration.isMeterReadingsOnHireLines() && detail instanceof Hmdetail) {
				Hmdetail hmdetail = (Hmdetail) detail;
				WsMeterReadingsDAO dao = hmdetail.getMeterReading();
				MeterReadingUtilities meterReadingsUtilities = new MeterReadingUtilities();
				String meterReadingText = meterReadingsUtilities.getMeterReadingReportText(dao);
				if (!meterReadingText.isEmpty()) {
					descStrBuf.append("\n" + meterReadingText);
				}
			}

			ROW[36] =descStrBuf.toString();

			model.addDataRow(ROW);
		}

		// ##############
		// HIRE SALES 
		// ##############
		lineType = 2;
		// Clears the rental-only slots so that no rental values show on sale rows.
		ROW[43] = "";
		ROW[44] = "";
		ROW[45] = "";
		ROW[46] = "";
		ROW[41] = null;
		ROW[64] = "";
		ROW[76] = "";
		ROW[58] = "";
		ROW[28] = lineType;
		Iterator tt2 = sales.iterator();

		DocumentSalesLine detail2 = null;
		while(tt2.hasNext())
		{
			detail2 = (DocumentSalesLine)tt2.next();

			BigDecimal grate = BigDecimal.ZERO;

			boolean codetailFound = false;
			Codetail contractLine = null;
			// Same live-then-ioh_ lookup as for rental lines, keyed on product code and contract
			// line.
			try {
				codetailStatement.setString(1, detail2.getProduct());
				codetailStatement.setInt(2, detail2.getContractLine());
				codetailStatement.setInt(3, detail2.getContract());
				codetailStatement.setInt(4, detail2.getContractLocation());
				ResultSet results = codetailStatement.executeQuery();

				if (results.next()) {
					contractLine = (Codetail) Codetail.getET().generateBOfromRS(results);
					codetailFound = true;
				}

				//search in ioh.
				if(!codetailFound){
					iohcodetailStatement.setString(1, detail2.getProduct());
					iohcodetailStatement.setInt(2, detail2.getContractLine());
					iohcodetailStatement.setInt(3, detail2.getContract());
					iohcodetailStatement.setInt(4, detail2.getContractLocation());
					results = iohcodetailStatement.executeQuery();

					if (results.next()) {
						contractLine = (Codetail) Codetail.getET().generateBOfromRS(results);
						codetailFound = true;
					}
				}
				//Discount will default to zero unless explicitly overridden;
				if(contractLine != null && contractLine.getDiscount().compareTo(BigDecimal.ZERO) == 1) {
					ROW[73] = contractLine.getDiscount();
				} else {
					ROW[73] = BigDecimal.ZERO;
				}
				
				// Height, width and length are printed only when the contract line has dimensions;
				// otherwise the slots are null.
				if (contractLine != null && contractLine.getMyCodetailDimensionDAO() != null) {
					ROW[83] = contractLine.getMyCodetailDimensionDAO().getHeight();
					ROW[84] = contractLine.getMyCodetailDimensionDAO().getWidth();
					ROW[85] = contractLine.getMyCodetailDimensionDAO().getLength();
				} else {
					ROW[83] = null;
					ROW[84] = null;
					ROW[85] = null;
				}
				
			} catch (SQLException ex) {
				throw new WrappedException(ex);
			}
			ROW[29] = detail2.getContractLocation();
			ROW[30] = detail2.getContract();
			ROW[31] = detail2.getContractLine();
			ROW[32] = detail2.getQty();
			ROW[33] = null;
			ROW[34] = null;

			StringBuffer description = new StringBuffer();

			Product product = null;
			try {
				product = Product.findbyCod(detail2.getProduct());
			} catch(JDataNotFoundException jdfne) {/*ignore - no desc found*/}
			String binLocationStr = "";
			String supplierRef = "";
			String feature1 = "";
			String feature2 = "";
			ProductType pt = null;
			// With a contract line, the description and code come from its product type, along
			// with the supplier reference, features and bin location at the line's location.
			// Without one, they come from the product and the raw product code.
			if(contractLine != null) {
				pt = contractLine.getMyProductType();
				description.append(pt.getDescription());
				if(pt != null){
					supplierRef = pt.getSupplierRef();
					feature1 = pt.getFirstFeatureText();
					feature2 = pt.getSecondFeatureText();
					PtBinLoc binLocation = PtBinLoc.findbyPT(pt.getNsuk(), contractLine.getLocation());
					if(binLocation != null){
						binLocationStr = binLocation.getBinLocationTag();
					}
				}
				ROW[35] = pt.getPlu();
			} 

			else {
				if (product != null) {
					description.append(product.getDescription());
				}
				ROW[35] = detail2.getProduct();
			}


			ROW[63] = supplierRef;

			ROW[37] = null;

			// Override Description
			String note = detail2.getNoteText();
			// A non-empty line note replaces the whole description.
			if (note != null && (!note.isEmpty())){
				description = new StringBuffer(note);
			}


			// get serials
			List<PtSerial> serials = null;
			try {
				serials = PtSerial.listPTSerialsForContract(detail2.getContractLocation(), detail2.getContract(), detail2.getContractLine());
			} catch (JDataNotFoundException ex) {
				// No serials
			}
			// Example: serials A1 and B2 add a new line reading Serial : A1 B2 to the description.
			if (serials != null && serials.size() > 0 ){				
				description.append("\nSerial : ");
				for(PtSerial serial : serials){
					description.append(serial.getSerialNo() + " ");
				}
			}
			ROW[38] = "";
			ROW[39] = BigDecimal.ZERO;
			ROW[36] =description.toString();


			// Look up the product type; bundles look up their items and reset the bundle rows.

			try {
				ProductType prodType = ProductType.findbyPlu(detail2.getProduct());
				if(prodType.isBundle()){
					CodBundleItem.findByLocationContractLin(detail2.getContractLocation(), 
							contractNumber, detail2.getContractLine());
					
					bundleRows = new ArrayList<Object>();
				}
			} catch (JDataNotFoundException ex) {
			}


			if(contractLine != null) 
			{
				// Unit price is rounded half-up to 2 places before VAT is worked out. Example:
				// 12.5 at 23 gives 12.50 and VAT 2.88, so 15.38 is printed when prices include
				// VAT.
				BigDecimal unitSellPrice = (contractLine.getUnitSell()).setScale(2,BigDecimal.ROUND_HALF_UP);

				//------------------------------------------
				// VAT on the unit price
				//------------------------------------------
				Vat type2vat = Vat.findbyPK(new Integer(contractLine.getVcode()).shortValue());
				BigDecimal type2vRate = type2vat.getRate();

				grate = unitSellPrice.multiply(type2vRate).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);

				if(SystemConfiguration.isVatIncPricesOnContractsShown()){
					unitSellPrice = unitSellPrice.add(grate);
				}

				// Type 1 stationery also prints bin location, supplier reference and the two
				// feature texts; type 3 prints the VAT percentage with the price.
				switch (SystemConfiguration.getStationaryType()){

				case 0:{
					ROW[43] = "@   " + unitSellPrice + "EU each";
					break;
				}
				case 1:{
					ROW[43] = "@   " + unitSellPrice + "EU each";
					ROW[44] = "Location : "+ binLocationStr;
					ROW[45] = "Supplier Reference : "+ supplierRef;
					ROW[74] = feature1;
					ROW[75] = feature2;
					break;
				}
				case 3:{
					ROW[43] = "@   " + unitSellPrice + "EU each";
					if( SystemConfiguration.isVatIncPricesOnContractsShown()){
						ROW[43] =   " @ "+unitSellPrice + " ( includes VAT @ "+ type2vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"% )" ;
					} else {
						ROW[43] =" @ "+ unitSellPrice + " plus VAT @ "+ type2vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"%";    		
					}
					break;
				}
				default : {
					ROW[43] = "@   " + unitSellPrice + "EU each";
				}
				}
			} else {
				ROW[43] = "";
			}
			// When consumable rates are not always shown, prompt status 0 or 2 blanks the price
			// and 1 keeps it.
			if(!SystemConfiguration.isShowConsumableRatesAlways()){
				switch (promptStatus) {
				case 0:
					ROW[43] = "";
					break;

				case 2:
					ROW[43] = "";
					break;
				}
			}


			contractLine = null;
			product = null;
			pt = null;

			model.addDataRow(ROW);
			
			// Any rows collected in bundleRows are added right after their sale row.
			if (!bundleRows.isEmpty()){
				Iterator iterator = bundleRows.iterator();
				while (iterator.hasNext()){
					Object[] item = (Object[])(Object[]) iterator.next();
					model.addDataRow(item);
				}
			}
		}
		//##############
		// Disposal Lines
		//##############
		lineType = 3;
		// Clears the slots left over from sale rows before the disposal pass; dimensions and the
		// supplier reference are not cleared here.
		ROW[43] = "";
		ROW[44] = "";
		ROW[45] = "";
		ROW[46] = "";
		ROW[41] = null;
		ROW[64] = "";
		ROW[28] = lineType;
		Iterator rt = disposals.iterator();

		DocumentDisposalLine detail3 = null;

		while (rt.hasNext()) {

			detail3 = (DocumentDisposalLine) rt.next();

			BigDecimal type3grate = BigDecimal.ZERO;

			boolean cdisposalFound = false;
			Cdisposal contractLine = null;
			// Same live-then-ioh_ lookup as for rental lines, on the disposal tables.
			try {
				cdisposalStatement.setString(1, detail3.getPdesc());
				cdisposalStatement.setInt(2, detail3.getLineNumber());
				cdisposalStatement.setInt(3, detail3.getContract());
				cdisposalStatement.setInt(4, detail3.getLineLocation());
				ResultSet results = cdisposalStatement.executeQuery();

				if (results.next()) {
					contractLine = (Cdisposal) Cdisposal.getET().generateBOfromRS(results);
					cdisposalFound = true;
				}
			} catch (SQLException ex) {
				throw new WrappedException(ex);
			}

			if(!cdisposalFound){
				try {
					iohcdisposalStatement.setString(1, detail3.getPdesc());
					iohcdisposalStatement.setInt(2, detail3.getLineNumber());
					iohcdisposalStatement.setInt(3, detail3.getContract());
					iohcdisposalStatement.setInt(4, detail3.getLineLocation());
					ResultSet results = iohcdisposalStatement.executeQuery();

					if (results.next()) {
						contractLine = (Cdisposal) Cdisposal.getET().generateBOfromRS(results);
					}
				} catch (SQLException ex) {
					throw new WrappedException(ex);
				}	
			}

			ROW[29] = detail3.getLineLocation();
			ROW[30] = detail3.getContract();
			ROW[31] = detail3.getLineNumber();
			ROW[32] = detail3.getQty();
			ROW[33] = null;
			ROW[34] = null;
			ROW[35] = detail3.getPdesc() + "/" + detail3.getReg();
			ROW[36] = detail3.getDescription();
			ROW[38] = "";
			ROW[58] = "";
			// The serial number is looked up for any non-blank registration, with no exclusion for
			// 9 as on rental lines.
			if (detail3.getReg() != null && (!detail3.getReg().trim().isEmpty()) && (!detail3.getReg().trim().equals("")) ){
				SingleItem single3;
				single3 = SingleItem.findbyPdescCod(detail3.getPdesc(), detail3.getReg());
				if (single3 != null){
					ROW[58] = single3.getSerialNo();  
					ROW[86] = single3.getRef1();
				}
			} 

			if (contractLine != null) {
				// Disposal prices use the same rounding and VAT rule as sale lines, and print in
				// the same form on every stationery type.
				BigDecimal unitSellPrice = (contractLine.getUnitSell()).setScale(2,BigDecimal.ROUND_HALF_UP);

				//------------------------------------------
				// VAT on the unit price
				//------------------------------------------
				Vat type3vat = Vat.findbyPK(new Integer(contractLine.getVcode()).shortValue());
				BigDecimal type3vRate = type3vat.getRate();

				type3grate = unitSellPrice.multiply(type3vRate).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
				if(SystemConfiguration.isVatIncPricesOnContractsShown()){
					unitSellPrice = unitSellPrice.add(type3grate);
				}

				switch (SystemConfiguration.getStationaryType()){

				case 0:{
					ROW[43] = "@   " + unitSellPrice + "EU each";
					break;
				}
				case 3:{
					ROW[43] = "@   " + unitSellPrice + "EU each";
					break;
				}
				default : {
					ROW[43] = "@   " + unitSellPrice + "EU each";
				}
				}
			} else {
				ROW[43] = "";
				ROW[76] = "";
			}

			model.addDataRow(ROW);

		}


		// HMDETAIL
		// ---------
		lineType = 4;
		// Note rows clear the code, contract and quantity slots; every other slot keeps its value
		// from the last row added.
		ROW[43] = "";
		ROW[44] = "";
		ROW[45] = "";
		ROW[46] = "";
		ROW[41] = null;
		ROW[64] = "";
		ROW[76] = "";
		ROW[28] = lineType;
		ResultSet results = null;
		try
		{

			//here we print out note lines


			noteStatement.setInt(1, head.getDocNumber());
			noteStatement.setInt(2, type);
			noteStatement.setInt(3, location);

			results = noteStatement.executeQuery();
			while ((results != null) && (results.next())) {

				ROW[35] = null;
				ROW[30] = null;
				ROW[32] = null;

				String noteStr = NoteDB.GetNote( results.getInt("notes"));
				ROW[36] = noteStr;
				// Only notes with text become rows.
				if (!noteStr.isEmpty()){
					model.addDataRow(ROW);
				}
			}
		}
		catch(SQLException e){}
		closeStatements();

	}

	/**
	 * Closes each prepared statement on its own, so one close failure does not stop the others;
	 * null entries are skipped.
	 */
	private void closeStatements() {
		PreparedStatement[] all = {statement, iohstatement, noteStatement, codetailStatement,
				iohcodetailStatement, cdisposalStatement, iohcdisposalStatement, hmdetailStatement};
		for (PreparedStatement s : all) {
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				// Ignore close failure.
			}
		}
	}

	/**
	 * Returns the safety message stored for one plant description code, for slot 64 of a rental
	 * row.
	 */
	private String appendSafetyMessage(String pdescCod) {
		PdescSafetyMessageDAO dao = PdescSafetyMessageDAO.findByPdesc(pdescCod);

		return dao.getMessage();
	}

	/**
	 * Uses the notes number of the first safety row for the location; 0, including when there is
	 * no row, gives an empty message. Otherwise the note text gets the prefix PLEASE NOTE: and
	 * each asterisk becomes a line break, so A*B prints as PLEASE NOTE:A followed by B on the next
	 * line.
	 */
	private String setSafetyMessage(int location) {
		int noteSeq = 0;
		String sql = "select * from safety where location = ? ";
		try{
			PreparedStatement pSafety = DBConnection.getConnection().prepareStatement(sql);
			pSafety.setInt(1, location);
			ResultSet rs = pSafety.executeQuery();
			if(rs.next()){
				noteSeq = rs.getInt("notes");
			}
		} catch (SQLException serr){
			throw new WrappedException(serr);
		}
		String safetyMessage ="";
		if(noteSeq !=0){
			safetyMessage = "PLEASE NOTE:" + NoteDB.GetNote(noteSeq);
			safetyMessage = safetyMessage.replace("*", "\n");	
		}
		return safetyMessage;
	}

	public void printBundleItems() {
	}
	
}
