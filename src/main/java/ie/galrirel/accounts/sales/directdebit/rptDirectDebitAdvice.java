/*
 * Builds a direct debit advice report as an 18-column table that is handed to the Jasper base
 * class through setTableModel. Each allocation header row from sallocper, joined to its customer
 * and operator, is followed by two kinds of sledger lines: those linked through sallocer and those
 * linked through sallocee. getAllocations starts from one ledger serial, and generateAdHocReport
 * starts from a filtered table of ledger rows for one customer. Both append to the same
 * transTable, which is built once in the constructor and never cleared, so repeated calls on one
 * instance keep adding rows. Every SQL text is registered in the MappedStatement registry under a
 * fixed key the first time it is needed and reused after that.
 */
package ie.galrirel.accounts.sales.directdebit;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class rptDirectDebitAdvice extends DCSReportJasper
{
	/**
	 * Keys for the MappedStatement registry. Each key names one SQL text that is registered
	 * lazily, the first time isRegisteredMS reports it missing.
	 */
	private static final String MS_ALLOC_BY_PERIOD 				= "rptDirectDebitAdvice.MS_ALLOC_BY_PERIOD";
	private static final String MS_ALLOC_BY_SERIAL_EE 			= "rptDirectDebitAdvice.MS_ALLOC_BY_SERIAL_EE";
	private static final String MS_ALLOC_BY_SERIAL_ER 			= "rptDirectDebitAdvice.MS_ALLOC_BY_SERIAL_ER";
	private static final String MS_ALLOC_BY_SERIAL_ER_AD_HOC 	= "rptDirectDebitAdvice.MS_ALLOC_BY_SERIAL_ER_AD_HOC";
	private static final String MS_ALLOCER 						= "rptDirectDebitAdvice.MS_ALLOCER";
	private static final String MS_ALLOCEE 						= "rptDirectDebitAdvice.MS_ALLOCEE";
	private static final String MS_ALLOCEE_AD_HOC 				= "rptDirectDebitAdvice.MS_ALLOCEE_AD_HOC";
	private static final String MS_ALLOCER_AD_HOC 				= "rptDirectDebitAdvice.MS_ALLOCER_AD_HOC";
	
	/**
	 * Label for the sledger line being added. It is overwritten for every line, so it carries no
	 * meaning between rows.
	 */
	private String transaction;	
	/**
	 * Accumulates every row added by generateReport and generateAdHocReport on this instance, and
	 * is passed whole to setTableModel at the end of each.
	 */
	private DCSTableModel transTable;
	 
	 public rptDirectDebitAdvice()
	 {
		super();
		setXMLFile("DirectDebitAdvice.xml");
		this.abbreviation = "DIRECTDADVICE";
		
		// The table is created before any report method runs, so both entry points can append to
		// it.
		this.transTable = buildTableModel();
		
		//Company and customer headings
		Company myCompany = Company.findbyPK(null);
		// Company heading properties are added only when findbyPK returns a company; otherwise the
		// headings are left unset.
		if (myCompany != null){
			addProperty("Company Name", myCompany.getNam());
			addProperty("Company1", myCompany.getAdd1());
			addProperty("Company2", myCompany.getAdd2());
			addProperty("Company3", myCompany.getAdd3());
			addProperty("Company4", myCompany.getAdd4());
			addProperty("Company Phone", myCompany.getPhone());
			addProperty("Company Fax", myCompany.getFax());
		}
		myCompany = null;
		setInternal(false);
	 }
	 
	 public String getReportName()
	 {
	 	return "Direct Debit Advice Report";
	 }
	 
	 /**
	  * Column order here fixes the index each transItem slot fills: 0 Period, 1 Allocation, 3
	  * Operator, 9 Total, 10 Allocated, 11 Discount, 16 OperatorNo and 17 Customer Addr4.
	  * Reordering or inserting columns means renumbering every transItem assignment in both report
	  * methods.
	  */
	 private DCSTableModel buildTableModel(){
		ListMap cols = new ListMap();
		cols.put("Period", String.class);
		cols.put("Allocation", String.class);
		cols.put("Alloc Date", String.class);
		cols.put("Operator", String.class);
		cols.put("Customer", String.class);
		cols.put("Transaction", String.class);
		cols.put("Trans Date", String.class);
		cols.put("Our ref", String.class);
		cols.put("Your ref", String.class);
		cols.put("Total", BigDecimal.class);
		cols.put("Allocated", String.class);
		cols.put("Discount", String.class);
		cols.put("Customer Name", String.class);
		cols.put("Customer Addr1", String.class);
		cols.put("Customer Addr2", String.class);
		cols.put("Customer Addr3", String.class);
		cols.put("OperatorNo", String.class);
		cols.put("Customer Addr4", String.class);
		
		return new DCSTableModel(cols);
	}
	
	/**
	 * Selects the allocation headers linked to ledger serial `serial`, then builds the report rows
	 * from them. The result set is released in the finally block even if row building throws.
	 */
	public void getAllocations(int serial, int typ) {
		ResultSet rs = null;
		MappedStatement ms = null;
		
		// typ below 10 matches serial against sallocee.ee, and anything else against sallocer.er.
		// For example, typ 3 searches sallocee and typ 12 searches sallocer. Both queries keep
		// only allocations whose customer exists in cust with the same code and depot. The outer
		// join leaves operator and OperatorNo null when no operator row matches.
		if (typ < 10){
			// The SQL is built and registered only when the key is missing, so edits to this text
			// take effect only where the key has not already been registered.
			if ( !MappedStatement.isRegisteredMS(MS_ALLOC_BY_SERIAL_EE) ){
				String sql = "SELECT " +
						"S.allocation AS allocation, " + 
						"S.period AS period, " + 
						"O.username AS operator, " + 
						"S.dat AS dat, " +
						"S.cust, " +
						"C.nam , " + 
						"C.add1 AS addr1, " +
						"C.add2 AS addr2, " + 
						"C.add3 AS addr3, " + 
						"C.add4 as addr4, " +
						"O.cod AS OperatorNo " + 
						" FROM sallocper S " +
						"LEFT OUTER JOIN operator O ON (O.cod = S.operator) , " + 
						"cust C " +
						"WHERE S.allocation in (select allocation from sallocee where ee = :serial ) " + 
						" AND S.cust = C.cod " +
						" AND S.acdepot = C.depot " + 
						" ORDER BY S.acdepot,S.cust, allocation";
						MappedStatement.registerMS(MS_ALLOC_BY_SERIAL_EE,sql);
			}
			ms = MappedStatement.getRegisteredMS(MS_ALLOC_BY_SERIAL_EE);
		} else {
			// from a payment record
			if ( !MappedStatement.isRegisteredMS(MS_ALLOC_BY_SERIAL_ER) ){
				String sql = "SELECT " +
						"S.allocation AS allocation, " + 
						"S.period AS period, " + 
						" O.username AS operator, " + 
						"S.dat AS dat, " +
						"S.cust, " + 
						"C.nam, " + 
						"C.add1 AS addr1, " +
						"C.add2 AS addr2, " + 
						"C.add3 AS addr3, " + 
						"C.add4 AS addr4, " +
						"O.cod as OperatorNo " + 
						" FROM sallocper S " + 
						" LEFT OUTER JOIN operator O ON (O.cod = S.operator) , " + 
						"cust C " +
						"WHERE S.allocation in (select allocation from sallocer where er = :serial ) " +
						"AND S.cust = C.cod " + 
						" AND S.acdepot = C.depot " + 
						" ORDER BY S.acdepot,S.cust, allocation";
	
				MappedStatement.registerMS(MS_ALLOC_BY_SERIAL_ER,sql);
			}
			ms = MappedStatement.getRegisteredMS(MS_ALLOC_BY_SERIAL_ER);
		}
		try{
			ms.setInt("serial", serial);
			rs = Helper.executeQuery(ms);
			generateReport(rs);
		}
		finally
		{
			Helper.killResultSet(rs);
		}
	}
	
	/**
	 * Walks each allocation header in rpallocper. For each one it adds the sallocer-linked lines,
	 * then the sallocee-linked lines, then one empty row. Any SQLException is wrapped in
	 * JDataRuntimeException.
	 */
	private void generateReport(ResultSet rpallocper){
		try {
			while (rpallocper.next()){
				// cnt counts lines across both item queries for the current allocation, so only
				// the very first line of the allocation receives the header fields.
				int cnt = 0;			
				// Allocations for the period
				
				if ( !MappedStatement.isRegisteredMS(MS_ALLOCER) ) {
					// Returns the sledger entries tied to this allocation through sallocer. The
					// our_ref and your_ref columns both come from SL.ref.
					String sql = "SELECT " + 
									"SL.description as transaction, " +
									"SL.dat AS dat, " + 
									"SL.ref AS our_ref, " + 
									" SL.ref as your_ref, " +
									"SL.amount as amount, " +
									"SR.amount AS allocated, " +
									"SL.typ as type, " + 
									" 'EFT' as payment_method " +
									" FROM sledger SL, sallocer SR WHERE allocation = :allocation " + 
					 				" AND SR.er = SL.ser " +
									" ORDER BY SL.dat";
					MappedStatement.registerMS(MS_ALLOCER, sql);
				}
				
				MappedStatement ms = MappedStatement.getRegisteredMS(MS_ALLOCER);
				// The allocation number from the current header row drives both item queries.
				ms.setInt("allocation", rpallocper.getInt("allocation"));
		
				ResultSet rsItems = Helper.executeQuery(ms);
			    while (rsItems.next()){
					cnt ++;	
					Object[] transItem = new Object[18];
					int type = rsItems.getInt("type");
					// Ledger type 12 lines show the query's literal payment method instead of
					// their description; other types show the trimmed description.
					if ( type == 12){
						transaction = rsItems.getString("payment_method");
					}else	{
		    			transaction = rsItems.getString("transaction").trim();	
					}		
					// The first line of an allocation carries the padded allocation number and the
					// operator. Later lines leave Allocation as an empty string and leave Operator
					// null.
					if (cnt == 1){
						transItem[0] = DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
						transItem[1] = padOut(rpallocper.getInt("allocation"),6);
						transItem[2] = rpallocper.getString("dat");
						transItem[3] = rpallocper.getString("operator");
					 	transItem[4] = rpallocper.getString("cust");
						transItem[5] = transaction; 
						transItem[6] = rsItems.getString("dat");
						transItem[7] = rsItems.getString("our_ref");
						transItem[8] = rsItems.getString("your_ref");
						// Total is filled only for type 13 entries, as the absolute amount, so an
						// amount of -150.00 is shown as 150.00. Other types leave Total null.
						if ( type == 13 ){
							transItem[9] = rsItems.getBigDecimal("amount").abs();
						}	else {
							transItem[9] = null;
						}
						// The allocated amount is boxed as a Double, while Total stays a
						// BigDecimal.
						transItem[10] = new Double(rsItems.getDouble("allocated"));
						transItem[12] = rpallocper.getString("nam");	//Custoemr name
						transItem[13] = rpallocper.getString("addr1");	//Custoemr Addr1	
						transItem[14] = rpallocper.getString("addr2");
						transItem[15] = rpallocper.getString("addr3");
						transItem[16] = rpallocper.getString("OperatorNo");
						transItem[17] = rpallocper.getString("addr4");
					}
					else{
						transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
						transItem[1] = "";
						transItem[2] = rpallocper.getString("dat");
						transItem[4] = rpallocper.getString("cust");
						transItem[5] = transaction; 						
						transItem[6] = rsItems.getString("dat");
						transItem[7] = rsItems.getString("our_ref");
						transItem[8] = rsItems.getString("your_ref");
						if ( type == 13 ){
							transItem[9] = rsItems.getBigDecimal("amount").abs();
						}	else {
							transItem[9] = null;
						}
						transItem[10] = new Double(rsItems.getDouble("allocated"));
						
						transItem[12] = rpallocper.getString("nam");	//Custoemr name
						transItem[13] = rpallocper.getString("addr1");	//Custoemr Addr1						
						transItem[14] = rpallocper.getString("addr2");
						transItem[15] = rpallocper.getString("addr3");
						transItem[16] = rpallocper.getString("OperatorNo");
						transItem[17] = rpallocper.getString("addr4");
					}	
					transTable.addRow(transItem); 	
				}
				
				// The sallocer result set is released before the same variable is reused for the
				// sallocee query.
				Helper.killResultSet(rsItems);
	
				// Debits for allocation
				if ( !MappedStatement.isRegisteredMS(MS_ALLOCEE) ) {
					String sql = "SELECT " + 
									"SL.description AS transaction, " +
									"SL.dat AS dat, " + 
									"SL.ref as our_ref, " + 
									" SL.ref AS your_ref, " +
									"SL.amount as amount, " +
									"SE.amount AS allocated, " +
									" SE.discount AS discount ," +
									"SL.typ as type , " + 
									"'EFT' as payment_method " +
									" FROM sledger SL, sallocee SE " + 
									" WHERE allocation = :allocation " + 
									" AND SE.ee = SL.ser " +
									" ORDER BY SL.dat";
					MappedStatement.registerMS(MS_ALLOCEE, sql);
				}
				
				// The sallocee query also returns the discount column, which fills slot 11 for
				// these lines only.
				ms = MappedStatement.getRegisteredMS(MS_ALLOCEE);
				ms.setInt("allocation", rpallocper.getInt("allocation"));
		
				rsItems = Helper.executeQuery(ms);
			    while (rsItems.next()){
					// cnt is not reset here, so the sallocee lines receive the header fields only
					// when the allocation had no sallocer lines.
					cnt ++;	
					Object[] transItem = new Object[18];
					int type = rsItems.getInt("type");
					// Sallocee lines always use the trimmed description, with no type 12
					// substitution.
					transaction = rsItems.getString("transaction").trim();	
					if (cnt == 1){
						transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
						transItem[1] = padOut(rpallocper.getInt("allocation"),6);
						transItem[2] = rpallocper.getString("dat");
						transItem[3] = rpallocper.getString("operator");
					 	transItem[4] = rpallocper.getString("cust");
						transItem[5] = transaction; 
						transItem[6] = rsItems.getString("dat");
						transItem[7] = rsItems.getString("our_ref");
						transItem[8] = rsItems.getString("your_ref");
						if ( type == 13 ){
							transItem[9] = rsItems.getBigDecimal("amount").abs();
						}	else {
							transItem[9] = null;
						}
						transItem[10] = new Double(rsItems.getDouble("allocated"));
						transItem[11] = new Double(rsItems.getDouble("discount"));
						transItem[12] = rpallocper.getString("nam");	//Custoemr name
						transItem[13] = rpallocper.getString("addr1");	//Custoemr Addr1
						transItem[14] = rpallocper.getString("addr2");
						transItem[15] = rpallocper.getString("addr3");
						transItem[16] = rpallocper.getString("OperatorNo");
						transItem[17] = rpallocper.getString("addr4");
					}
					else{
						transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
						transItem[1] = "";
						transItem[2] = rpallocper.getString("dat");
						transItem[4] = rpallocper.getString("cust");
						transItem[5] = transaction; 						
						transItem[6] = rsItems.getString("dat");
						transItem[7] = rsItems.getString("our_ref");
						transItem[8] = rsItems.getString("your_ref");
						if ( type == 13 ){
							transItem[9] = rsItems.getBigDecimal("amount").abs();
						}	else {
							transItem[9] = null;
						}
						transItem[10] = new Double(rsItems.getDouble("allocated"));
						transItem[11] = new Double(rsItems.getDouble("discount"));
						
						transItem[12] = rpallocper.getString("nam");	//Custoemr name
						transItem[13] = rpallocper.getString("addr1");	//Custoemr Addr1	
						transItem[14] = rpallocper.getString("addr2");
						transItem[15] = rpallocper.getString("addr3");						
						transItem[16] = rpallocper.getString("OperatorNo");
						transItem[17] = rpallocper.getString("addr4");
					}	
					transTable.addRow(transItem);	
				}
				
				Helper.killResultSet(rsItems);
								
				// One line gap between statement lines
				
				Object[] transItem = new Object[14];
				transTable.addRow(transItem);	
			}
		} catch ( SQLException rsErr ) {
			  throw new JDataRuntimeException("Error generating report : " + rsErr.getMessage(), rsErr); 	
		}
		
		// The whole accumulated table is passed on, including any rows added by earlier calls on
		// this instance.
		setTableModel(transTable);		
	}

	/**
	 * Each row of thisFilteredTM must hold a Sledger as the shadow value of column 1. Only ledger
	 * rows whose customer code equals cust are reported, so cust must not be null. For each match,
	 * only the first allocation found for that ledger serial is expanded, and a single blank row
	 * is added after all matches.
	 */
	public void generateAdHocReport(DCSTableModel thisFilteredTM, String cust){
		boolean isNextRow = false;
		
		for ( int j = 0; j < thisFilteredTM.getRowCount(); j++)
		{
			Sledger sl = (Sledger)thisFilteredTM.getShadowValueAt(j, 1);
			
			// The customer is looked up from the ledger row's depot and code, and only its code is
			// compared with cust.
			Customer advCustomer = Customer.findbyLocationCust(sl.getDepot(), sl.getCod());
			if (cust.equals(advCustomer.getCod()))
			{					
				//come back with the Period etc from this payment record
		        if ( !MappedStatement.isRegisteredMS(MS_ALLOC_BY_SERIAL_ER_AD_HOC) ) {
		        	// This header query orders by customer and then allocation, without the depot.
		        	// Because only the first row is read, a payment with allocations 105 and 98
		        	// for the same customer reports allocation 98.
		        	String sql = "SELECT " +
							 "S.allocation AS allocation, " + 
							 "S.period AS period, " + 
							 "O.username AS operator, " +
							 " S.dat AS dat, " +
							 "S.cust, " +
			    	     	 "C.nam , " + 
				    	     "C.add1 AS addr1, " +
				    		 "C.add2 AS addr2, " +
				    	     "C.add3 AS addr3, " + 
				    		 "C.add4 AS addr4," + 
				    		 "O.cod AS OperatorNo " +
				    		 " FROM sallocper S " + 
							 "  LEFT OUTER JOIN operator O ON (O.cod = S.operator) , " + 
				    	     "cust C " +
				    	     "WHERE S.allocation in ( select allocation from sallocer where er = :serial ) " + 
				    	     "AND S.cust = C.cod " + 
				    		 " and S.acdepot = C.depot " + 
				    		 " ORDER BY S.cust, allocation";
	
		            MappedStatement.registerMS(MS_ALLOC_BY_SERIAL_ER_AD_HOC,sql);
		        }        	      
		        MappedStatement ms = MappedStatement.getRegisteredMS(MS_ALLOC_BY_SERIAL_ER_AD_HOC);
		        ms.setInt("serial", sl.getSer());
		        // This result set is released near the end of the matching branch, after both item
		        // queries.
		        ResultSet rpallocper = Helper.executeQuery(ms);

				// This count is reset to zero before the sallocer loop, so the increment here does
				// not affect which line gets the header fields.
				int cnt = 0;			
				cnt ++;	
		        int type=0;		        
		        // One array is created per matching ledger row and is refilled and passed to
		        // addRow for every line of that row.
		        Object[] transItem = new Object[18];
					
		        if ( !MappedStatement.isRegisteredMS(MS_ALLOCER_AD_HOC) )
		        {
					// Unlike the sallocee query, this returns a constant 0 discount, and slot 11
					// is not filled from it.
					String sql = "SELECT " + 
									"SL.description AS transaction, " +
									"SL.dat AS dat, " + 
									"SL.ref as our_ref, " + 
									" SL.ref AS your_ref, " +
									"SL.amount as amount, " +
									"SER.amount AS allocated, " +
									" 0 AS discount ," +
									"SL.typ as type , " + 
									"'EFT' as payment_method " +
									" FROM sledger SL, sallocer SER " + 
									" WHERE allocation = :allocation " + 
									" AND SER.er = SL.ser " +
									" ORDER BY SL.dat";
					MappedStatement.registerMS(MS_ALLOCER_AD_HOC, sql);
		        }

				try{
		        	
					// Only the first allocation header is used; the sallocer and sallocee loops
					// are skipped when the payment has no allocation.
					isNextRow = rpallocper.next();
					if (isNextRow)
					{
						ms = MappedStatement.getRegisteredMS(MS_ALLOCER_AD_HOC);
						ms.setInt("allocation", rpallocper.getInt("allocation"));
					
						ResultSet rsItems = Helper.executeQuery(ms);
					    // The count restarts here. As in generateReport, the sallocee loop
					    // continues from this value, so it marks a header line only when no
					    // sallocer lines were found.
					    cnt = 0;
					    while (rsItems.next()){
							cnt ++;	
							type = rsItems.getInt("type");
							transaction = rsItems.getString("transaction").trim();	
							if (cnt == 1){
								transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
								transItem[1] = padOut(rpallocper.getInt("allocation"),6);
								transItem[2] = rpallocper.getString("dat");
								transItem[3] = rpallocper.getString("operator");
							 	transItem[4] = rpallocper.getString("cust");
								transItem[5] = transaction; 
								transItem[6] = rsItems.getString("dat");
								transItem[7] = rsItems.getString("our_ref");
								transItem[8] = rsItems.getString("your_ref");
								if ( type == 13 ){
									transItem[9] = rsItems.getBigDecimal("amount").abs();
								}	else {
									transItem[9] = null;
								}
								transItem[10] = new Double(rsItems.getDouble("allocated"));
								transItem[12] = rpallocper.getString("nam");	//Customer name
								transItem[13] = rpallocper.getString("addr1");	//Customer Addr1	
								transItem[14] = rpallocper.getString("addr2");
								transItem[15] = rpallocper.getString("addr3");
								transItem[16] = rpallocper.getString("OperatorNo");
								transItem[17] = rpallocper.getString("addr4");
							}
							else{
								transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
								transItem[1] = "";
								transItem[2] = rpallocper.getString("dat");
								transItem[4] = rpallocper.getString("cust");
								transItem[5] = transaction; 						
								transItem[6] = rsItems.getString("dat");
								if ( type == 13 ){
									transItem[9] = rsItems.getBigDecimal("amount").abs();
								}	else {
									transItem[9] = null;
								}
								transItem[7] = rsItems.getString("our_ref");
								transItem[8] = rsItems.getString("your_ref");
								transItem[10] = new Double(rsItems.getDouble("allocated"));
								transItem[12] = rpallocper.getString("nam");	//Customer name
								transItem[13] = rpallocper.getString("addr1");	//Customer Addr1	
								transItem[14] = rpallocper.getString("addr2");
								transItem[15] = rpallocper.getString("addr3");
								// Lines after the first get an empty OperatorNo here, whereas
								// generateReport repeats the header's operator number on every
								// line.
								transItem[16] = "";
								transItem[17] = rpallocper.getString("addr4");
							}	
							transTable.addRow(transItem);	
						}
						Helper.killResultSet(rsItems);
					}
	
				} catch ( SQLException sErr2)	{
					  throw new JDataRuntimeException("Error generating report : " + sErr2.getMessage(), sErr2); 	
				}
				
				// isNextRow was set for this ledger row in the block above, so the sallocee lines
				// are fetched only when an allocation header was found.
				if (isNextRow)
				{
					// Debits for allocation
					if ( !MappedStatement.isRegisteredMS(MS_ALLOCEE_AD_HOC) ) {
						String sql = "SELECT " + 
										"SL.description AS transaction, " +
										"SL.dat AS dat, " + 
										"SL.ref as our_ref, " + 
										" SL.ref AS your_ref, " +
										"SL.amount as amount, " +
										"SE.amount AS allocated, " +
										" SE.discount AS discount ," +
										"SL.typ as type , " + 
										"'EFT' as payment_method " +
										" FROM sledger SL, sallocee SE " + 
										" WHERE allocation = :allocation " + 
										" AND SE.ee = SL.ser " +
										" ORDER BY SL.dat";
						MappedStatement.registerMS(MS_ALLOCEE_AD_HOC, sql);
					}
					
					ms = MappedStatement.getRegisteredMS(MS_ALLOCEE_AD_HOC);
					ResultSet rsItems;
					try{
						// The cursor still rests on the first header row, so its allocation number
						// is reused for the sallocee lines.
						ms.setInt("allocation", rpallocper.getInt("allocation"));
				
						rsItems = Helper.executeQuery(ms);
					    while (rsItems.next()){
							cnt ++;					
							type = rsItems.getInt("type");
							// As in the sallocer loop above, every line's label is its trimmed
							// sledger description.
							transaction = rsItems.getString("transaction").trim();	
							if (cnt == 1){
								transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
								transItem[1] = padOut(rpallocper.getInt("allocation"),6);
								transItem[2] = rpallocper.getString("dat");
								transItem[3] = rpallocper.getString("operator");
							 	transItem[4] = rpallocper.getString("cust");
								transItem[5] = transaction; 
								transItem[6] = rsItems.getString("dat");
								transItem[7] = rsItems.getString("our_ref");
								transItem[8] = rsItems.getString("your_ref");
								if ( type == 13 ){
									transItem[9] = rsItems.getBigDecimal("amount").abs();
								}	else {
									transItem[9] = null;
								}
								transItem[10] = new Double(rsItems.getDouble("allocated"));
								transItem[11] = new Double(rsItems.getDouble("discount"));
								transItem[12] = rpallocper.getString("nam");	//Custoemr name
								transItem[13] = rpallocper.getString("addr1");	//Custoemr Addr1	
								transItem[14] = rpallocper.getString("addr2");
								transItem[15] = rpallocper.getString("addr3");
								transItem[16] = rpallocper.getString("OperatorNo");
								transItem[17] = rpallocper.getString("addr4");
							}
							else{
								transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rpallocper.getString("period"));
								transItem[1] = "";
								transItem[2] = rpallocper.getString("dat");
								transItem[4] = rpallocper.getString("cust");
								transItem[5] = transaction; 						
								transItem[6] = rsItems.getString("dat");
								if ( type == 13 ){
									transItem[9] = rsItems.getBigDecimal("amount").abs();
								}	else {
									transItem[9] = null;
								}
								transItem[7] = rsItems.getString("our_ref");
								transItem[8] = rsItems.getString("your_ref");
								transItem[10] = new Double(rsItems.getDouble("allocated"));
								transItem[11] = new Double(rsItems.getDouble("discount"));
								transItem[12] = rpallocper.getString("nam");	//Custoemr name
								transItem[13] = rpallocper.getString("addr1");	//Custoemr Addr1	
								transItem[14] = rpallocper.getString("addr2");
								transItem[15] = rpallocper.getString("addr3");						
								transItem[16] = "";
								transItem[17] = rpallocper.getString("addr4");
							}	
							transTable.addRow(transItem);	
						}
					}
					catch (SQLException sErr3){
						  throw new JDataRuntimeException("Error generating report : " + sErr3.getMessage(), sErr3);
					}
					
					// rsItems is definitely assigned here, because the catch above always throws
					// and the code only reaches this point when the try completes normally.
					Helper.killResultSet(rsItems);	
				}
					// The header result set is released for each matching ledger row, whether or
					// not an allocation was found.
					Helper.killResultSet(rpallocper);
			}
		}
		
		// A single trailing blank row of full width follows all matched ledger rows. It is added
		// even when nothing matched.
		Object[] transItem = new Object[18];
		transTable.addRow(transItem);	
		
		// The table passed on includes any rows left from earlier calls on this instance.
		setTableModel(transTable);	
	}
	
	/**
	 * Left-pads the decimal form of item with zeros up to len characters. For example, 42 with len
	 * 6 becomes "000042", and 1234567 is returned unchanged because it is already longer than 6.
	 */
	private String padOut(int item, int len)
	{
		String num = new Integer(item).toString();
		while(num.length() < len){
			num = "0" + num;
		}
		return num;
	}	
}
