/*
 * Builds and fills the plant status report. buildSQL first creates temporary helper tables, then
 * joins up to five sub-selects with UNION: singles in stock, singles on contract, service-period
 * lines coded '9', multiples in stock and multiples on contract. Each sub-select yields the same
 * 40 columns and is narrowed by the enquiry's set values. addDataRow turns each result row into
 * one of two column layouts, chosen by ConfigurationManager.plantStatusOrderChanged, and getTM
 * supplies the matching headers. The row also gets status text, an optional cost to date, an
 * optional note-based description and a hidden business object. A static depot map filled by the
 * constructor resolves location names, and addDataRow writes into thisTM, which getTM creates when
 * it is null.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.util.ListMap;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * from1/where1, from2/where2, thisTM, logger and the
 * isValueSet/getString/getInt/getShort/getObject/setString accessors used below are inherited from
 * the superclass chain, since none is declared here.
 */
public class ProcessPlantStatusForReportEnquiry extends ProcessPlantStatusEnquiry {

	/**
	 * Statuses in force for the current query; buildSQL replaces it on every call, either with a
	 * new Vector or with the list stored under "status_list".
	 */
	List statusList = new Vector();
	/**
	 * Static, so one map is shared by every instance; it maps a depot description to its Depot,
	 * and each constructor call re-adds all depots, so a later depot with the same description
	 * replaces the earlier entry.
	 */
	private static HashMap locationMap = new HashMap();
	/**
	 * Set by buildSQL from "show_last_movement"; it decides both whether the last-movement temp
	 * tables are built and whether the single selects read dates from them.
	 */
	boolean lastMovementReqd = false;
	
	public ProcessPlantStatusForReportEnquiry()
	{
		// The map is keyed by description because result column 10 carries L.descr text, not the
		// depot code, and addDataRow has to turn that text back into a code.
		Collection depots = Depot.getET().listAll();
		for(Iterator iter = depots.iterator(); iter.hasNext();)
		{
			Depot aD = (Depot)iter.next();
			locationMap.put(aD.getDescr(), aD);
		}
	}

	/**
	 * Takes one 40-column result row and copies it into a table row laid out either in the
	 * original column order or the updated one. It clears contract data for statuses other than 2,
	 * 4, 5 and 20, and swaps the numeric status for its text. It picks a SingleItem or PlantDesc
	 * as the hidden shadow object. When configured, it computes cost to date from the contract
	 * line and replaces the description with note text.
	 */
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		// construct new data row to be stored
		Object[] dataRow = new Object[ resultSetRowData.length + 1 ];
		// One cell, matching the single hidden "Object" column that getTM puts in the shadow map.
		Object[] shadowRow = new Object[ 1 ];

		// A null contract becomes Integer -1, so the Integer casts and intValue calls below never
		// see null; the in-stock selects already return the literal -1 here.
		if( resultSetRowData[11] == null )
		{
			resultSetRowData[11] = -1;
		}

		// The same substitution for the contract line number (CHD.lin), which lineNum holds and
		// getOverWrittenDesc unboxes to int.
		if( resultSetRowData[21] == null )
		{
			resultSetRowData[21] = -1;
		}


		// Must take the same branch as getTM, or the values would land under the wrong headers.
		if(!ConfigurationManager.plantStatusOrderChanged())
		{
			//original column order
			String assetRegCode = (String) resultSetRowData[0];		//		store asset reg code for shadow obj
			String pdescCode = (String) resultSetRowData[2];			//		store pdesc code for shadow obj
			Integer lineNum = (Integer)resultSetRowData[21];
			int contractNumber = ((Integer)resultSetRowData[11]).intValue();

			String singleCode = "";
			String description = "";
			if( resultSetRowData[3] != null )
			{
				singleCode = (String) resultSetRowData[3];				//		store single code for shadow obj
			}

			if( resultSetRowData[4] != null )
			{
				description = (String) resultSetRowData[4];		//		store description for shadow obj
			}


			// Columns 0 to 20 keep their positions in the original layout, so they are copied
			// straight across.
			for( int i = 0; i <= 20; i++ )
			{
				dataRow[ i ] = resultSetRowData[ i ];
			}


			// Result column 21 (the contract line) is not shown. Order No moves into slot 21 and
			// slot 22 stays free for Cost To Date. Columns 24 and 25 (package name and sequence)
			// are dropped, and date_from and S.date1 shift into slots 24 and 25.
			dataRow[ 21 ] = resultSetRowData[ 22 ];
			dataRow[ 23 ] = resultSetRowData[ 23 ];
			dataRow[ 24 ] = resultSetRowData[ 26 ];
			dataRow[ 25 ] = resultSetRowData[ 27 ];
			// Shifts result columns 28 to 38 down by two, e.g. rs[28] (S.date2) goes to slot 26
			// "Date 2" and rs[35] (category) to slot 33. The loop stops before the last column.
			for( int i = 28; i < ( resultSetRowData.length - 1 ); i++ )
			{
				dataRow[ i - 2 ] = resultSetRowData[ i ];
			}
		 	  // These copies restate slots 32 to 36 and also place the last result column, rs[39]
		 	  // (REP.username), into slot 37, "Sales Rep", which the loop above leaves out.
		 	  dataRow[32] = resultSetRowData[34];
			  dataRow[33] = resultSetRowData[35];
			  dataRow[34] = resultSetRowData[36];
			  dataRow[35] = resultSetRowData[37];
			  dataRow[36] = resultSetRowData[38];
			  dataRow[37] = resultSetRowData[39];


			if( description.length() > 30 )
			{
				dataRow[ 4 ] = description.substring( 0, 30 );				//		truncate description (30 chars)
			}

			// -1 stands for a null status; the value is read through Number so any numeric type
			// the driver returns converts to short.
			short status = -1;
			if( resultSetRowData[ 9 ] != null )
			{
				status = ((Number) resultSetRowData[ 9 ]).shortValue();
			}

			// For any other status, including -1, the Contract, Cust, Cust Name, Site and Site
			// Name cells are blanked, so in-stock rows show empty cells instead of the -1 and ''
			// placeholders; Quantity is kept.
			if( status != 2 && status != 4 && status != 5  && status != 20)
			{
				dataRow[ 11 ] = null;
				dataRow[ 13 ] = null;
				dataRow[ 14 ] = null;
				dataRow[ 15 ] = null;
				dataRow[ 16 ] = null;
			}


			if (status == -1)
			{
				dataRow[ 9 ] = null;		//		no status
			}
			else
			{
				// PlantStatus.getStatusString supplies the display text; a missing status leaves
				// the cell null instead.
				dataRow[ 9 ] = PlantStatus.getStatusString(status);							//		show status text
			}

			try
			{
				// Select 3 returns '9' as the code and the multiple selects return '', so those
				// rows get a PlantDesc shadow object, while real singles get their SingleItem.
				if( !singleCode.equals( "" ) && !singleCode.equals( "9" ) )					//		single rent if a single with code, or cross hire if single not supplied or code is '9'
				{
					SingleItem thisSingleItem = SingleItem.findbyRegPdescCod( assetRegCode, pdescCode, singleCode );
					shadowRow[ 0 ] = thisSingleItem;
				}
				else
				{
					PlantDesc thisPlantDesc = PlantDesc.findbyPK( pdescCode );
					shadowRow[ 0 ] = thisPlantDesc;
				}
			}
			catch( JDataNotFoundException e )
			{
				// When the lookup fails, shadowRow[0] stays null and the row is still added.
				;//		exception not specified in signature of addDataRow
			}



			// Column 10 is the depot description and column 13 is the "depot/cod (account_type) "
			// text built in the select lists; in-stock rows carry '' there, so they never reach
			// the cost-of-sales block.
			String locationStr = ((String)resultSetRowData[10]);
			String depotAndcustCode = ((String)resultSetRowData[13]);
			if (SystemConfiguration.isCalculateCostOfSalesOnPlantStatus() && depotAndcustCode != null && depotAndcustCode.length() != 0)
			{
				// Without a "(" the customer code is taken up to index 9.
				int endPos = 9;
				
				if (depotAndcustCode.indexOf("(") != -1)
					endPos = depotAndcustCode.indexOf("(") ; 
				
				// Example: "12/ABC01 (C) " has "/" at 2 and "(" at 8, so substring(3, 8) gives
				// "ABC01 ", trimmed to "ABC01", and the depot parsed below is 12.
				String custCode = depotAndcustCode.substring(depotAndcustCode.indexOf("/") + 1, endPos).trim(); 
				// A description not in locationMap falls back to location 1.
				Depot thisDepot = (Depot)locationMap.get(locationStr);

				int location = 1; 
				if (thisDepot != null)
					location = thisDepot.getCod();

				// Integer parsing of the text before "/" throws NumberFormatException if that part
				// is not numeric; that exception is not caught here.
				int depot = new Integer(depotAndcustCode.substring(0, depotAndcustCode.indexOf("/")));
				Customer cust = getCustomer(new Integer(depot).shortValue(), custCode);
				
				Date startDate = (Date)resultSetRowData[17];
				Date timeOut = (Date)resultSetRowData[26];
				// Reread from column 11, which already holds -1 when the contract was null.
				contractNumber = ((Integer)resultSetRowData[11]).intValue();
				
				//Add Equipment note to description instead of normal pdesc.
				if(resultSetRowData[4] != null)
				{
					String oldDesc = ((String)resultSetRowData[4]);
					// In this layout the description slot is 4; the call uses the location,
					// contract and line of this row.
					dataRow[ 4 ] = getOverWrittenDesc(oldDesc, location, contractNumber, lineNum);
				}
				
				
				try
				{
					// Only 0 skips the lookup; the -1 placeholder does not, so such rows also try
					// the lookups below.
					if (contractNumber != 0)
					{		
						int contractLine = ((Integer)resultSetRowData[21]).intValue();
						// A JDataNotFoundException from this or the Chead lookup sets Cost To Date
						// to zero in the catch below.
						Chdetail thisRentalLine = Chdetail.findbyLocationContractLin(location, contractNumber, contractLine);
						
				
						// The policy is set from the customer and then replaced by the contract
						// head's policy, so the ratio used below is the contract's; the calendar
						// still comes from the customer.
						HireCalculation hireCalc = new HireCalculation();
						hireCalc.setCalendar(cust.getCalendar());
						hireCalc.setPolicy(cust.getPolicy());
						Chead chead = Chead.findbyLocationContract(location, contractNumber);
						hireCalc.setPolicy(chead.getPolicy());
						
						Calculation calculation = chead.getHireCalculation();
						// Helper.getDate combines each date with the line's time out, giving the
						// period's start points for getDaysCharged.
						Date thisDateFrom = Helper.getDate(thisRentalLine.getDateFrom(), thisRentalLine.getTimeOut());
						Date thisStartDate = Helper.getDate(thisRentalLine.getDateStarted(), thisRentalLine.getTimeOut());
						
						// In "From" mode the line's date_from is passed as the charge start; any
						// other setting passes the start date twice.
						if (SystemConfiguration.getCalculateFromDateForCostOfSalesOnPlantStatus().equalsIgnoreCase("From"))
						{
							int numberOfDays = calculation.getDaysCharged(thisRentalLine, 
																	  thisStartDate,
																	  thisDateFrom,
																	  new Date() );
							int numberOfDaysInWeek = hireCalc.getPolicy().getRatio().intValue(); 
			
							BigDecimal thisTimeCharged = new BigDecimal(numberOfDays);

							BigDecimal daysPerWeek =  new BigDecimal(numberOfDaysInWeek);
							
							// Weeks are rounded to two places HALF_UP: 10 days at a ratio of 7
							// gives 1.43, and a weekly rate of 100.00 gives a Cost To Date of
							// 143.0000. A ratio of 0 makes divide throw ArithmeticException, which
							// this catch does not handle.
							BigDecimal numberWeeks = thisTimeCharged.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
					
							BigDecimal weeklyCharge = (BigDecimal)resultSetRowData[19];
							dataRow[22] = weeklyCharge.multiply(numberWeeks);
						}
						else
						{
							int numberOfDays = calculation.getDaysCharged(thisRentalLine, 
																	  thisStartDate,
																	  thisStartDate,
																	  new Date() );
							int numberOfDaysInWeek = hireCalc.getPolicy().getRatio().intValue(); 
			
							// Integer division drops part weeks: 10 days at a ratio of 7 gives 1,
							// so a weekly rate of 100.00 gives 100.00; under 7 days gives 0.
							BigDecimal numberWeeks = new BigDecimal(numberOfDays / numberOfDaysInWeek );
							BigDecimal weeklyCharge = (BigDecimal)resultSetRowData[19];
							dataRow[22] = weeklyCharge.multiply(numberWeeks);
						}
					
						System.out.println(resultSetRowData.toString());
					}
				}
				catch (JDataNotFoundException jde)
				{
					// Cost To Date is zero when the contract line or head cannot be found.
					dataRow[22] = BigDecimal.ZERO;
				}
			}
		}
		else
		{
			//updated column order

			String assetRegCode = (String) resultSetRowData[0];		//		store asset reg code for shadow obj
			String pdescCode = (String) resultSetRowData[2];			//		store pdesc code for shadow obj
			// Same reads as the original branch; only the target slots differ.
			Integer lineNum = (Integer)resultSetRowData[21];
			int contractNumber = ((Integer)resultSetRowData[11]).intValue();

			String singleCode = "";
			String description = "";
			if( resultSetRowData[3] != null )
			{
				singleCode = (String) resultSetRowData[3];				//		store single code for shadow obj
			}

			if( resultSetRowData[4] != null )
			{
				description = (String) resultSetRowData[4];		//		store description for shadow obj
			}


			// Each slot matches orderColumnsUpdated: slot 0 Description takes PD.desc1 (rs[4]),
			// slot 1 Cost To Date is filled later, slot 2 Cust Name takes rs[14], slot 8 Contract
			// takes rs[11] and slot 17 Status takes the stat column. As in the original branch,
			// the contract line and package columns are not shown.
			dataRow[0] = resultSetRowData[4];
			dataRow[2] = resultSetRowData[14];
			dataRow[3] = resultSetRowData[16];
			dataRow[4] = resultSetRowData[19];
			dataRow[5] = resultSetRowData[12];
			dataRow[6] = resultSetRowData[17];
			dataRow[7] = resultSetRowData[22];
			dataRow[8] = resultSetRowData[11];
			dataRow[9] = resultSetRowData[0];
			dataRow[10] = resultSetRowData[1];
			dataRow[11] = resultSetRowData[2];
			dataRow[12] = resultSetRowData[3];
			dataRow[13] = resultSetRowData[5];
			dataRow[14] = resultSetRowData[6];
			dataRow[15] = resultSetRowData[7];
			dataRow[16] = resultSetRowData[8];
			dataRow[17] = resultSetRowData[9];
			dataRow[18] = resultSetRowData[10];
			dataRow[19] = resultSetRowData[13];
			dataRow[20] = resultSetRowData[15];
			dataRow[21] = resultSetRowData[18];
			dataRow[22] = resultSetRowData[20];
			dataRow[23] = resultSetRowData[23];
			dataRow[24] = resultSetRowData[26];
			dataRow[25] = resultSetRowData[27];

			// Same shift as the original layout: from slot 26 onward both layouts hold the same
			// columns.
			for( int i = 28; i < ( resultSetRowData.length - 1 ); i++ )
			{
				dataRow[ i - 2 ] = resultSetRowData[ i ];
			}
		 	  dataRow[32] = resultSetRowData[34];
			  dataRow[33] = resultSetRowData[35];
			  dataRow[34] = resultSetRowData[36];
			  dataRow[35] = resultSetRowData[37];
			  dataRow[36] = resultSetRowData[38];
			  dataRow[37] = resultSetRowData[39];


			if( description.length() > 30 )
			{
				dataRow[ 0 ] = description.substring( 0, 30 );				//		truncate description (30 chars)
			}

			short status = -1;
			if( resultSetRowData[ 9 ] != null )
			{
				status = ((Number) resultSetRowData[ 9 ]).shortValue();
			}

			// Clears the same five contract columns as the original branch, at their new slots: 8
			// Contract, 19 Cust, 2 Cust Name, 20 Site and 3 Site Name.
			if( status != 2 && status != 4 && status != 5   && status != 20)
			{

				dataRow[ 8 ] = null;
				dataRow[ 19 ] = null;
				dataRow[ 2 ] = null;
				dataRow[ 20 ] = null;
				dataRow[ 3  ] = null;

			}


			if (status == -1)
			{
				dataRow[ 17 ] = null;		//		no status
			}
			else
			{
				dataRow[ 17 ] = PlantStatus.getStatusString(status);							//		show status text
			}

			try
			{
				if( !singleCode.equals( "" ) && !singleCode.equals( "9" ) )					//		single rent if a single with code, or cross hire if single not supplied or code is '9'
				{
					SingleItem thisSingleItem = SingleItem.findbyRegPdescCod( assetRegCode, pdescCode, singleCode );
					shadowRow[ 0 ] = thisSingleItem;
				}
				else
				{
					PlantDesc thisPlantDesc = PlantDesc.findbyPK( pdescCode );
					shadowRow[ 0 ] = thisPlantDesc;
				}
			}
			catch( JDataNotFoundException e )
			{
				;//		exception not specified in signature of addDataRow
			}



			String locationStr = ((String)resultSetRowData[10]);
			String depotAndcustCode = ((String)resultSetRowData[13]);
			// Same customer parsing, location lookup and cost calculation as the original branch;
			// the results go to slot 0 for the description and slot 1 for Cost To Date.
			if (SystemConfiguration.isCalculateCostOfSalesOnPlantStatus() && depotAndcustCode != null && depotAndcustCode.length() != 0)
			{
				int endPos = 9;
				
				if (depotAndcustCode.indexOf("(") != -1)
					endPos = depotAndcustCode.indexOf("(") ; 
				
				// "12/ABC01 (C) " again yields customer "ABC01" and depot 12.
				String custCode = depotAndcustCode.substring(depotAndcustCode.indexOf("/") + 1, endPos).trim(); 
				Depot thisDepot = (Depot)locationMap.get(locationStr);

				int location = 1; 
				if (thisDepot != null)
					location = thisDepot.getCod();

				int depot = new Integer(depotAndcustCode.substring(0, depotAndcustCode.indexOf("/")));
				Customer cust = getCustomer(new Integer(depot).shortValue(), custCode);
				
				Date startDate = (Date)resultSetRowData[17];
				Date timeOut = (Date)resultSetRowData[26];
				contractNumber = ((Integer)resultSetRowData[11]).intValue();
				
				//Add Equipment note to description instead of normal pdesc.
				if(resultSetRowData[4] != null)
				{
					String oldDesc = ((String)resultSetRowData[4]);
					// The description slot is 0 in the updated layout.
					dataRow[ 0 ] = getOverWrittenDesc(oldDesc, location, contractNumber, lineNum);
				}
				
				
				try
				{
					if (contractNumber != 0)
					{		
						int contractLine = ((Integer)resultSetRowData[21]).intValue();
						Chdetail thisRentalLine = Chdetail.findbyLocationContractLin(location, contractNumber, contractLine);
						
				
						HireCalculation hireCalc = new HireCalculation();
						hireCalc.setCalendar(cust.getCalendar());
						hireCalc.setPolicy(cust.getPolicy());
						Chead chead = Chead.findbyLocationContract(location, contractNumber);
						hireCalc.setPolicy(chead.getPolicy());
						
						Calculation calculation = chead.getHireCalculation();
						Date thisDateFrom = Helper.getDate(thisRentalLine.getDateFrom(), thisRentalLine.getTimeOut());
						Date thisStartDate = Helper.getDate(thisRentalLine.getDateStarted(), thisRentalLine.getTimeOut());
						
						if (SystemConfiguration.getCalculateFromDateForCostOfSalesOnPlantStatus().equalsIgnoreCase("From"))
						{
							int numberOfDays = calculation.getDaysCharged(thisRentalLine, 
																	  thisStartDate,
																	  thisDateFrom,
																	  new Date() );
							int numberOfDaysInWeek = hireCalc.getPolicy().getRatio().intValue(); 
			
							BigDecimal thisTimeCharged = new BigDecimal(numberOfDays);

							BigDecimal daysPerWeek =  new BigDecimal(numberOfDaysInWeek);
							
							BigDecimal numberWeeks = thisTimeCharged.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
					
							BigDecimal weeklyCharge = (BigDecimal)resultSetRowData[19];
							// Cost To Date is slot 1 in the updated layout.
							dataRow[1] = weeklyCharge.multiply(numberWeeks);
						}
						else
						{
							int numberOfDays = calculation.getDaysCharged(thisRentalLine, 
																	  thisStartDate,
																	  thisStartDate,
																	  new Date() );
							int numberOfDaysInWeek = hireCalc.getPolicy().getRatio().intValue(); 
			
							BigDecimal numberWeeks = new BigDecimal(numberOfDays / numberOfDaysInWeek );
							BigDecimal weeklyCharge = (BigDecimal)resultSetRowData[19];
							dataRow[1] = weeklyCharge.multiply(numberWeeks);
						}
					
						System.out.println(resultSetRowData.toString());
					}
				}
				catch (JDataNotFoundException jde)
				{
					// Zero cost when the contract line or head is not found.
					dataRow[1] = BigDecimal.ZERO;
				}
			}
		}
		//Add Equipment note to description instead of normal pdesc.
		if(resultSetRowData[4] != null )
		{
			String locationStr = ((String)resultSetRowData[10]);
			// Same depot lookup as above, falling back to location 1.
			Depot thisDepot = (Depot)locationMap.get(locationStr);

			int location = 1; 
			if (thisDepot != null)
				location = thisDepot.getCod();

			// lineNum and contractNumber may be the -1 placeholders; if the contract line lookup
			// then throws, getOverWrittenDesc keeps the original text.
			Integer lineNum = (Integer)resultSetRowData[21];
			int contractNumber = ((Integer)resultSetRowData[11]).intValue();
			String oldDesc = ((String)resultSetRowData[4]);
			System.out.println("lineNum= " + lineNum);
			System.out.println("contractNumber= " + contractNumber);
			System.out.println("oldDesc= " + oldDesc);
			
			if(!ConfigurationManager.plantStatusOrderChanged())
			{
				dataRow[ 4 ] = getOverWrittenDesc(oldDesc, location, contractNumber, lineNum);
			}
			else
			{
				dataRow[ 0 ] = getOverWrittenDesc(oldDesc, location, contractNumber, lineNum);
			}
		}

		//	add new data row to table model
		thisTM.addDataRow( dataRow, shadowRow );
	}


	/**
	 * This is the sql query string.
	 * The sql query is formed based on input parameters
	 *
	 * @return String the sql query string
	 */
	@Override
	protected String buildSQL(){

		// Builds the report query text. The temp tables are created first because the select lists
		// join multiple_cost_avg and offHireDocketNumber, and the last-movement tables when
		// requested. They must exist when the returned text runs. Every sub-select has the same 40
		// columns, which UNION needs and addDataRow's indices rely on.
		createMultipleCostAvgTable();
		
		createOffHireDocketNumberTable();
		
		// Must be read before the select lists below, which choose their date columns and extra
		// joins from it.
		lastMovementReqd = isValueSet("show_last_movement");
		if(lastMovementReqd)
		{
			createLastMovementTable();
		}

		int dbType = DBConnection.getDBType();
//		Report Query
//		B SINGLE ITEMS (IN STOCK)
		String csOuter = isValueSet("cust_site") ? " " : "LEFT OUTER JOIN";
		StringBuffer singleSQLselect1 = new StringBuffer();
		StringBuffer singleSQLfrom1 = new StringBuffer();
		// The existing comment marks type 3 as Informix. That branch uses fixed 31/12/1899 dates
		// and the current time as placeholders, and it ignores lastMovementReqd.
		if (dbType == 3) // Informix
		{
		  singleSQLselect1.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, "
							  + "D.descr, DG.descr, 'Single', "
							  + " S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '', date('31/12/1899'), "
								+ "date('31/12/1899'), HR.week,0.00, 1 ,'',extend(today , HOUR TO MINUTE),'',"
								+ "1, date('31/12/1899'), S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4, "
								+ "SX.last_service_date, SX.next_service_date,EC.description,0,'' ");
		}
		else
		{
			// In this variant slot 17 takes the last hire date and slot 18 the last status date
			// (the return date) from the temp tables, converted with date() and left null when
			// absent.
			if(lastMovementReqd)
			{
				singleSQLselect1.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, " 
					+ "D.descr, DG.descr, 'Single', " 
					+ " S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '', "  
					+ " case when(lhd.last_hire_date is null) then date(null) else date(lhd.last_hire_date) end, " //last hire date
					+ "case when(lsd.last_status_date is null) then date(null) else date(lsd.last_status_date) end,"//return date
					+ " HR.week,0.00, 1,'',cast(null as time),'', 1, date(null), S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4,"
					+ " SX.last_service_date, SX.next_service_date,EC.description, 0, PC.unit_cost,'','' ");
			}
			else
			{
				// Without last movement both date slots are plain nulls.
				singleSQLselect1.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, " 
					+ "D.descr, DG.descr, 'Single', " 
					+ " S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '',  "  
					+ "date(null) "
					+ "                                                                             , date(null) " //return date
					+ "                                                                                 , HR.week,0.00, 1,''"
					+ ",cast(null as time),'', 1, date(null), S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4,"
					+ " SX.last_service_date, SX.next_service_date,EC.description, 0, PC.unit_cost,'','' ");
			}

		}

		// Inner joins drop singles that lack an extension row for their pdesc, an hrates row with
		// a null package, a dept group, a dept, an asset register or a depot. Singles and
		// equipment-category data are outer joined, so they may be absent.
		singleSQLfrom1.append(" from pdesc as PD "
										+ " join pdesc_ext as PDX on (PD.cod = PDX.pdesc) "
										+ " join singles as S on ( S.pdesc = PD.cod ) "
										+ " left outer join singles_ext as SX on (S.pdesc = SX.pdesc and S.cod = SX.cod and S.asset_reg = SX.asset_reg) "//Single item Ext is optional. Not all Single Items have an Ext......
										+ " join asset_reg as A on (A.cod = S.asset_reg) "
										+ " join hrates as HR on (PD.cod = HR.pdesc and HR.package is null) "
										+ " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) "
										+ " join hire_dept as D on (DG.hire_dept = D.nsuk) "
										+ " join depot as L on (L.cod = S.location) "
								  		+ " left outer join ws_equipment_type as ET on ( PD.cod = ET.pdesc) "
								  		+ " left outer join ws_equip_category as EC on ( EC.nsuk = ET.equip_category ) "
								  		+ " left outer join pcost PC on (  PC.pdesc = S.pdesc AND PC.reg = S.cod ) ");
		// Lower-case aliases s.pdesc and s.cod refer to the same S alias used above.
		if(lastMovementReqd)
		{
			singleSQLfrom1.append(
										" left outer join last_hire_date as lhd on ( s.pdesc = lhd.pdesc and s.cod = lhd.reg) "
										+ " left outer join last_status_date as lsd on ( s.pdesc = lsd.pdesc and s.cod = lsd.reg)"
										+ " left outer join pcost_creation_date as pcd on ( s.pdesc = pcd.pdesc and s.cod = pcd.reg)"
										);
		}

		// The where starts with conditions of its own, so every clause added later begins with "
		// and".
		StringBuffer singleWhereBuf1 = new StringBuffer(" where ");
		singleWhereBuf1.append("HR.tender = 'STANDARD' and PD.typ = 'S' ");//single hire
		// from1/where1 add extra join text and conditions to each single select, but only when
		// from1 is non-empty.
		if (!from1.equals(""))
		{
			singleSQLfrom1.append(from1);
			singleWhereBuf1.append(" and " + where1);
		}
//		 END SINGLE SELECT

//		C SINGLE ITEMS (OUT ON HIRE, IN MAINTENANCE)
		StringBuffer singleSQLselect2 = new StringBuffer();
		StringBuffer singleSQLfrom2 = new StringBuffer();
		if(lastMovementReqd)
		{
			// Singles on contract: contract, customer, site and line columns come from the
			// outer-joined contract tables. With last movement, a missing start or due-back date
			// falls back to the temp-table dates.
			singleSQLselect2.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, " 
				+ "D.descr, DG.descr, 'Single', S.serial_no, "
				+ " case when CHDX.status = 9 then 4 else S.stat end as stat, "		//cancelled item shows as stat = 4
				+ "L.descr, CH.contract, 1, CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', CU.nam, "
				+ "CH.site, CS.description, "
				+ " case when(CHD.date_started is null) then date(lhd.last_hire_date) else CHD.date_started end, "
				+ " case when( CHD.date_due_back is null) then date(lsd.last_status_date) else  CHD.date_due_back end, " 
				+ " CHD.week, CHD.discount, CHD.lin ,CH.order_no, CHD.time_out, CHD.package_name, CHD.package_seq, CHD.date_from,"
				+ "S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4, SX.last_service_date, SX.next_service_date,EC.description,"
				+ "case when offd.offhirenumber is null then 0 else offd.offhirenumber end , PC.unit_cost, CHD.pricetype, REP.username ");
		}
		else
		{
			singleSQLselect2.append("select A.cod, A.description, PD.cod, S.cod, PD.desc1, " 
				+ "D.descr, DG.descr, 'Single', S.serial_no, "
				+ " case when CHDX.status = 9 then 4 else S.stat end as stat, "		//cancelled item shows as stat = 4
				+ "L.descr, CH.contract, 1, CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', CU.nam, "
				+ "CH.site, CS.description, "
				+ "case when(CHD.date_started is null) then date(null) else CHD.date_started end, "  
				+ "case when( CHD.date_due_back is null) then date(null) else  CHD.date_due_back end, "  
				+ "CHD.week, CHD.discount, CHD.lin ,CH.order_no, CHD.time_out, CHD.package_name, CHD.package_seq, CHD.date_from,"
				+ "S.date1, S.date2, S.ref1, S.ref2, S.ref3, S.ref4, SX.last_service_date, SX.next_service_date,EC.description,"
				+ "case when offd.offhirenumber is null then 0 else offd.offhirenumber end , PC.unit_cost, CHD.pricetype, REP.username ");
		}

		// The FROM and joins are appended to the select buffer itself; singleSQLfrom2 holds only
		// from1. The assembled order select2 + from2 + where2 therefore still reads "select ...
		// from ... joins ... from1 ... where".
		singleSQLselect2.append(" from pdesc as PD "
							  + " join pdesc_ext as PDX on (PD.cod = PDX.pdesc)"
							  + " join singles as S on (S.pdesc = PD.cod)"
							  + " left outer join singles_ext as SX on (S.pdesc = SX.pdesc and S.cod = SX.cod and S.asset_reg = SX.asset_reg) "
							  + " left outer join chdetail as CHD on (CHD.reg = S.cod "
							  + " and CHD.pdesc = S.pdesc)"
							  + " left outer join chead as CH on (CH.location = CHD.location "
							  + " and CH.contract = CHD.contract) "
							  + " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)"
							  + " join hire_dept as D on (DG.hire_dept = D.nsuk)"
							  + " join depot as L on (L.cod = S.location)"
							  + "left outer join cust as CU "
							  + " on (CU.cod = CH.cust "
							  + " and CU.depot = CH.depot)"
							  + " LEFT OUTER JOIN cust_ext as CUX on (CU.depot = CUX.depot and CU.cod = CUX.cod) "
							  + " LEFT OUTER JOIN operator as REP on (CUX.sales_rep = REP.cod) "
							  + " join asset_reg as A on (A.cod = S.asset_reg)"
							  + " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
							  + " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) "
							  + " LEFT OUTER JOIN custsite as CS ON ( CS.depot = CH.depot and CS.cust = CH.cust "
							  + " and CS.site = CH.site) "
							  + " left outer join ws_equipment_type as ET on ( PD.cod = ET.pdesc) "
							  + " left outer join ws_equip_category as EC on ( EC.nsuk = ET.equip_category ) "
							  + " left outer join pcost PC on (  PC.pdesc = S.pdesc AND PC.reg = S.cod ) "
							  +" left outer join offHireDocketNumber offd on (offd.contract_location = CHD.location and offd.contract = CHD.contract and offd.contract_line = CHD.lin) " );
		// These joins come after the offHireDocketNumber join and feed the fallback dates in the
		// last-movement select list.
		if(lastMovementReqd)
		{
			singleSQLselect2.append(" left outer join last_hire_date as lhd on ( s.pdesc = lhd.pdesc and s.cod = lhd.reg) "
				+ " left outer join last_status_date as lsd on ( s.pdesc = lsd.pdesc and s.cod = lsd.reg)");
		}

		StringBuffer singleWhereBuf2 = new StringBuffer(" where ");
		singleWhereBuf2.append(" PD.typ = 'S'");
		if (!from1.equals(""))
		{
			singleSQLfrom2.append(from1);
			singleWhereBuf2.append(" and " + where1);
		}
//		END SINGLE SELECT 2

		// 		START SINGLE SELECT 3 (SERVICE PERIOD RECORDS)
		StringBuffer singleSQLselect3 = new StringBuffer();
		StringBuffer singleSQLfrom3 = new StringBuffer();

		// Service-period rows: the code is the literal '9'. Status is 4 when the line extension
		// has status 9 and 2 otherwise. Serial, single dates and references are blank, and unit
		// cost is 0.00.
		singleSQLselect3.append("select A.cod, A.description, PD.cod, '9', PD.desc1, "
								+ "D.descr, DG.descr, 'Single', '', "
								+ "case when CHDX.status = 9 then 4 else 2 end as stat, "
								+ "L.descr, CH.contract, 1, CU.depot || '/' || CU.cod || ' (' || CU.account_type "
								+ "|| ') ', CU.nam, CH.site, CS.description, CHD.date_started, CHD.date_due_back, CHD.week,"
								+ " CHD.discount, CHD.lin, CH.order_no, CHD.time_out, CHD.package_name,"
								+ " CHD.package_seq, CHD.date_from, date(null), date(null), '', '', '', '', date(null), "
								+ "date(null) ,EC.description, "
								+ "case when offd.offhirenumber is null then 0 else offd.offhirenumber end, 0.00, CHD.pricetype,"
								+ " REP.username ");

		singleSQLfrom3.append(" from pdesc as PD "
							  + " join pdesc_ext as PDX on ( PD.cod = PDX.pdesc ) "
							  + " left outer join chdetail as CHD on ( CHD.reg = '9' and CHD.pdesc = PD.cod ) "
							  + "left outer join chead as CH on ( CH.location = CHD.location "
							  + " and CH.contract = CHD.contract ) "
							  + " join hire_dept_group as DG on ( PDX.dept_group = DG.nsuk "
							   + " ) "
							   + " join hire_dept as D on ( DG.hire_dept = D.nsuk )"
							   + " join depot as L on ( L.cod = CH.location ) "
							   + "left outer join cust as CU  on ( CU.cod = CH.cust  and CU.depot = CH.depot ) "
							  + " LEFT OUTER JOIN cust_ext as CUX on (CU.depot = CUX.depot and CU.cod = CUX.cod) "
							  + " LEFT OUTER JOIN operator as REP on (CUX.sales_rep = REP.cod) "
							   + " join asset_reg as A on ( A.cod = PD.asset_reg ) "
							   + " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
							  + " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) "
							   + " LEFT OUTER JOIN custsite CS ON ( CS.depot = CH.depot and CS.cust = CH.cust "
							   + " and CS.site = CH.site) "
							    + " left outer join ws_equipment_type as ET on ( PD.cod = ET.pdesc) "
								+ " left outer join ws_equip_category as EC on ( EC.nsuk = ET.equip_category ) "
								+ " left outer join offHireDocketNumber offd on (offd.contract_location = CHD.location and offd.contract = CHD.contract and offd.contract_line = CHD.lin) ");

		// "1=1" lets every later clause start with " and".
		StringBuffer singleWhereBuf3 = new StringBuffer(" where 1=1 ");

		// The register filter for select 3 is added here because the later register block does not
		// touch singleWhereBuf3.
		if(isValueSet("register")){
			String reg = getString("register");
			singleWhereBuf3.append(" and A.cod = '"+DCSUtils.fixSingleApostropheForDB(new StringBuffer(reg))+"' ");
		}

		singleWhereBuf3.append(" and PD.typ = 'S'");
		if (!from1.equals(""))
		{
			singleSQLfrom3.append(from1);
			singleWhereBuf3.append(" and " + where1);
		}
//		END SINGLE SELECT 3

//		A MULTIPLE GOODS (IN STOCK, TYPE != S)
		StringBuffer multipleSQLselect1 = new StringBuffer();
		StringBuffer multipleSQLfrom1 = new StringBuffer();
		// The Informix list for in-stock multiples uses 1899 placeholder dates like the single
		// one.
		if (dbType == 3) // Informix
		{
		  multipleSQLselect1.append("select A.cod, A.description, PD.cod, '' ," + "PD.desc1, "
								+ "D.descr, DG.descr, 'Multiple', '', PA.stat, "
								+ "L.descr, -1, PA.qty, '', '', -1, '', date('31/12/1899'), "
								+ "date('31/12/1899'), HR.week,0.00, 1 ,'',extend(today,HOUR TO MINUTE),'',1, "
								+ "date('31/12/1899'), date(null), date(null), '', '', '', '', date(null), date(null),"
								+ "EC.description  ");
		}
		else
		{
		  // In-stock multiples: quantity comes from PA.qty and status from PA.stat. Contract,
		  // customer and site slots hold the same placeholders as in-stock singles, and unit cost
		  // comes from the multiple_cost_avg temp table.
		  multipleSQLselect1.append("select A.cod, A.description, PD.cod, '' ," + "PD.desc1, "
								+ "D.descr, DG.descr, 'Multiple', '', PA.stat, "
								+ "L.descr, -1, PA.qty, '', '', -1, '', date(null), "
								+ "date(null), HR.week,0.00, 1 ,null,"
								+ " null"
								+ ",null,"
								+ "1, date(null), date(null), date(null), '', '', '', '', date(null), date(null),"
								+ "EC.description, 0, MCA.unit_cost, '', ''  ");
		}

		// Multiples come from pavail joined to the asset register of the pdesc rather than of an
		// individual item.
		multipleSQLfrom1.append("from pdesc as PD "
								+ " join pdesc_ext as PDX on (PD.cod = PDX.pdesc) "
								+ " join hrates as HR on (PD.cod = HR.pdesc) "
								+ "  join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) "
								+ " join hire_dept as D on (DG.hire_dept = D.nsuk) "
								+ " join pavail as PA on (PA.pdesc = PD.cod) join asset_reg as A on (A.cod = PD.asset_reg) "
								+ " join depot as L on (L.cod = PA.location) "
								+ " left outer join ws_equipment_type as ET on ( PD.cod = ET.pdesc) "
								+ " left outer join ws_equip_category as EC on ( EC.nsuk = ET.equip_category ) "
		  						+ " left outer join multiple_cost_avg MCA on (  pd.cod = MCA.pdesc ) ");

		StringBuffer multipleWhereBuf1 = new StringBuffer(" where ");
		multipleWhereBuf1.append(" PD.typ <> 'S'");
		// Keeps only STANDARD rates with no package or a package equal to the item's own code, so
		// each stock row pairs with those rates only.
		multipleWhereBuf1.append(" and HR.tender = 'STANDARD' " +
				" and (HR.package is null or hr.package=pd.cod) ");//Hire Standard Multiple Items

		// Multiples take their extra filter from from2/where2, not from1/where1.
		if (!from2.equals(""))
		{
			multipleSQLfrom1.append(from2);
			multipleWhereBuf1.append(" and " + where2);
		}


//		B MULTIPLE ITEMS (OUT ON HIRE)
		StringBuffer multipleSQLselect2 = new StringBuffer();
		StringBuffer multipleSQLfrom2 = new StringBuffer();

		// Multiples on contract: quantity is CHD.qty and status is 4 for a line whose extension
		// has status 9, otherwise 2.
		multipleSQLselect2.append("select A.cod, A.description, PD.cod, '', " + "PD.desc1, "
							  + "D.descr, DG.descr, 'Multiple', " + "'' , "
							  + "case when CHDX.status = 9 then 4 else 2 end, "
							  + "L.descr, CH.contract, CHD.qty, CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', CU.nam, CH.site, CS.description, "
			                  + "CHD.date_started, CHD.date_due_back, "
					  		  + "CHD.week, CHD.discount, CHD.lin ,CH.order_no, CHD.time_out, CHD.package_name, CHD.package_seq, CHD.date_from, "
							  + "date(null), date(null), '', '', '', '', date(null), date(null) ,"
							  + "EC.description, "
							  + "case when offd.offhirenumber is null then 0 else offd.offhirenumber end, MCA.unit_cost, CHD.pricetype,"
							  + " REP.username  ");


		// chdetail, chead and cust are inner joined here, so only multiples on a contract with a
		// customer appear; the other tables are outer joined.
		multipleSQLselect2.append(" from pdesc as PD "
							  + " LEFT OUTER JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) "
							  + " LEFT OUTER JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) "
							  + " LEFT OUTER JOIN hire_dept as D on (DG.hire_dept = D.nsuk) "
							  + " join chdetail as CHD on (CHD.pdesc = PD.cod) "
							  + " join chead as CH on (CH.contract = CHD.contract "
							  + " and CH.location = CHD.location) "
							  + " join cust as CU on (CU.cod = CH.cust "
							  + " and CU.depot = CH.depot)"
							  + " LEFT OUTER JOIN cust_ext as CUX on (CU.depot = CUX.depot and CU.cod = CUX.cod) "
							  + " LEFT OUTER JOIN operator as REP on (CUX.sales_rep = REP.cod) "
							  + " LEFT OUTER JOIN asset_reg as A on (A.cod = PD.asset_reg) "
							  + " LEFT OUTER JOIN depot as L on (L.cod = CH.location) "
							  + " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
							  + " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) "
							  + " LEFT OUTER JOIN custsite as CS ON (CS.depot = CH.depot "
							  + " and CS.cust = CH.cust "
							  + " and CS.site = CH.site) "
							  + " left outer join ws_equipment_type as ET on ( PD.cod = ET.pdesc) "
							  + " left outer join ws_equip_category as EC on ( EC.nsuk = ET.equip_category ) "
							  + " left outer join multiple_cost_avg MCA on (  pd.cod = MCA.pdesc ) "
							  +" left outer join offHireDocketNumber offd on (offd.contract_location = CHD.location and offd.contract = CHD.contract and offd.contract_line = CHD.lin) ");


		StringBuffer multipleWhereBuf2 = new StringBuffer(" where ");
		multipleWhereBuf2.append(" PD.typ <> 'S'");


		if (!from2.equals(""))
		{
			multipleSQLfrom2.append(from2);
			multipleWhereBuf2.append(" and " + where2);
		}



		//		Using Subselect strings we build our query
		if (isValueSet("pdesc"))
		{
			String pdesc = getString("pdesc");
			singleWhereBuf1.append(" and PD.cod in " + pdesc);
			singleWhereBuf2.append(" and PD.cod in " + pdesc);
			singleWhereBuf3.append(" and PD.cod in " + pdesc);
			multipleWhereBuf1.append(" and PD.cod in " + pdesc);
			multipleWhereBuf2.append(" and PD.cod in " + pdesc);
		}




		if (isValueSet("register"))
		{
			String reg = getString("register");
			// Apostrophes in the register code go through fixSingleApostropheForDB before the
			// value is quoted; the same clause goes to all four parts other than select 3.
			String regClause1 = " and A.cod = '" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(reg)) + "' ";
			singleWhereBuf1.append(regClause1);
			singleWhereBuf2.append(regClause1);
			multipleWhereBuf1.append(regClause1);
			multipleWhereBuf2.append(regClause1);
		}



		// An Integer value gives an equality test; any other value is read as a string and used as
		// a parenthesised "in" list.
		if (isValueSet("dept_group")) 	// overrides département selection
		{

			String deptClause = null;
			if (getObject("dept_group") instanceof Integer) {
				Integer deptGroup = getInt("dept_group");

				deptClause = " and DG.nsuk = " + deptGroup.intValue();
			} else {
				String deptGroupList = getString("dept_group");
				deptClause = " and DG.nsuk in " + deptGroupList;
	
			}


			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
		}
		else if (isValueSet("dept"))		// only if grp not cod
		{

				String deptClause = null;
				if (getObject("dept") instanceof Integer) {
					Integer deptGroup = getInt("dept");

					deptClause = " and D.nsuk = " + deptGroup.intValue();
				} else {
					String deptList = getString("dept");
					deptClause = " and D.nsuk in " + deptList;
				}

					singleWhereBuf1.append(deptClause);
					singleWhereBuf2.append(deptClause);
					singleWhereBuf3.append(deptClause);
					multipleWhereBuf1.append(deptClause);
					multipleWhereBuf2.append(deptClause);

		}


		if (isValueSet("category"))
		{
			Integer categoryId = getInt("category");
			// ET is outer joined, so once a category is set, rows with no equipment type fail the
			// equality and drop out.
			String deptClause = " and ET.equip_category = " + categoryId.intValue();

			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
		}



		// Each part filters its own location column: S.location for both single selects,
		// CHD.location for service periods, PA.location for stock multiples and CH.location for
		// contract multiples.
		if (isValueSet("location"))
		{
			Integer location = getInt("location");
			String singleLocationClause = " and S.location = " + location.intValue();
			String crossHireLocationClause = " and CHD.location = " + location.intValue();
			String multipleLocationClause1 = " and PA.location = " + location.intValue();
			String multipleLocationClause2 = " and CH.location = " + location.intValue();
			singleWhereBuf1.append(singleLocationClause);
			singleWhereBuf2.append(singleLocationClause);
			singleWhereBuf3.append(crossHireLocationClause);
			multipleWhereBuf1.append(multipleLocationClause1);
			multipleWhereBuf2.append(multipleLocationClause2);
		}

		// Only the on-contract parts take the customer filter; the filter is on the contract
		// line's cust and depot.
		if (isCustomerSelected())
		{
			Short depot = getShort("cust_depot");
			String cod = getString("cust_cod");
			String customerClause = " and CHD.cust = '" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(cod)) + "' and CHD.depot = " + depot;
			// single goods in stock are not filtered by customer
			singleWhereBuf2.append(customerClause);
			singleWhereBuf3.append(customerClause);
			multipleWhereBuf2.append(customerClause);
		}
		//multiple customers selected
		String custIDList = getString("customer_list");
		if (isValueSet("customer_list") && custIDList != null)
		{
			String customerClause = " and CU.id in " + custIDList;
			singleWhereBuf2.append(customerClause);
			singleWhereBuf3.append(customerClause);
			multipleWhereBuf2.append(customerClause);
		}


		if (isValueSet("sales_rep"))
		{
			Operator salesRep = (Operator)getObject("sales_rep");
			// Filters on the customer extension's sales rep code; customers without an extension
			// row then drop out.
			String salesRepClause = " and CUX.sales_rep = " + salesRep.getCod();
			singleWhereBuf2.append(salesRepClause);
			singleWhereBuf3.append(salesRepClause);
			multipleWhereBuf2.append(salesRepClause);
		}

		if (isValueSet("Account Type"))
		{
			String accountType = getString("Account Type");
			String accountTypeClause = " and CU.account_type = '" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(accountType)) + "' ";
			singleWhereBuf2.append(accountTypeClause);
			singleWhereBuf3.append(accountTypeClause);
			multipleWhereBuf2.append(accountTypeClause);
		}


		
		// A site filter applies only together with a selected customer, because the customer's
		// depot and code are part of the site key.
		if (isCustomerSelected() && isValueSet("cust_site"))
		{
			Short depot = getShort("cust_depot");
			String cod = getString("cust_cod");
			Integer site = getInt("cust_site");
			String siteClause = " and CS.cust = '" + DCSUtils.fixSingleApostropheForDB(new StringBuffer(cod)) + "' and CS.depot = " + depot + " and CS.site = " + site;
			singleWhereBuf2.append(siteClause);
			singleWhereBuf3.append(siteClause);
			multipleWhereBuf2.append(siteClause);
		}
		
		if(isValueSet("serial_no")){
			String serialNo = getString("serial_no");
			
			// A non-empty serial forces equip_type to "S", so every branch below that checks
			// equip_type takes its singles-only path. The serial is matched as a prefix in both
			// single selects after HelperText.dbSafe.
			if(!serialNo.isEmpty())
			{
				//do not show cross hire if a single number is searched
				setString("equip_type", "S");
				singleWhereBuf1.append(" and S.serial_no like '"+HelperText.dbSafe(serialNo)+"%'");
			
				singleWhereBuf2.append(" and S.serial_no like '"+HelperText.dbSafe(serialNo)+"%'");
			}
		}

		StringBuffer resultBuffer = new StringBuffer();
		String statusString = "";
		// A fresh list each call, so statuses from an earlier build do not carry over.
		statusList = new Vector();
		
		if (isValueSet("status_list") || isValueSet("status"))
		{

			if (isValueSet("status_list"))
			{
				 statusList = (List)getObject("status_list");
			}
			else if (isValueSet("status"))
			{
				short status = getShort("status");
				statusList.add(Short.valueOf(status));
			}

			// Any of 2, 4 or 20 in the selection builds the report from the on-contract parts
			// instead of stock.
			if (statusList.contains((short)2) || statusList.contains((short)4) || statusList.contains((short)20)){

				// Example: a selection of [2] becomes [2, 20], giving the status string "2,20".
				if(statusList.contains((short)2) && !statusList.contains((short)20))
				{
					statusList.add((short)20);
				}
				
				statusString = buildStringFromList(statusList);
				if(statusList.contains((short)4))
				{
					//buffered items with offhire no or cancelled items will show
					singleWhereBuf2.append(" and ( S.stat in (" + statusString + " ) or ( S.stat in ( 1,2,4,5,20 ) and offd.offhirenumber is not null ) )  ");
					// When 4 is the only status, service periods and contract multiples keep only
					// lines whose extension status is 9.
					if(statusList.size()==1)
					{	
						//cross hire cancelled item, single goods cancelled item
						singleWhereBuf3.append(" and CHDX.status = 9 ");
						multipleWhereBuf2.append(" and CHDX.status = 9 ");
					}
				}
				else
				{
					// Without 4, singles must match the list and have no off-hire docket number,
					// and multiples exclude lines with extension status 9.
					singleWhereBuf2.append(" and S.stat in (" + statusString + " ) ");
					singleWhereBuf2.append(" and offd.offhirenumber is null ");
					
					//don't show cancelled items 
					multipleWhereBuf2.append(" and (CHDX.status is null or CHDX.status <> 9 ) ");
				}

				if (!isValueSet("equip_type"))
				{
					// With a serial searched and no equip type set, only the singles-on-contract
					// part is used.
					if (isValueSet("serial_no"))
					{
						resultBuffer.append(singleSQLselect2);
						resultBuffer.append(singleSQLfrom2);
						resultBuffer.append(singleWhereBuf2);
					}
					else
					{
						resultBuffer.append(singleSQLselect2);
						resultBuffer.append(singleSQLfrom2);
						resultBuffer.append(singleWhereBuf2);

						//if status 5 is the only status selected then don't show any service periods
						if(!(statusList.size()==1 && statusList.contains((short)5)))
						{
							resultBuffer.append(" union ");
							resultBuffer.append(singleSQLselect3);
							resultBuffer.append(singleSQLfrom3);
							resultBuffer.append(singleWhereBuf3);
						}
						resultBuffer.append(" union ");
						resultBuffer.append(multipleSQLselect2);
						resultBuffer.append(multipleSQLfrom2);
						resultBuffer.append(multipleWhereBuf2);
					}
				}
				else
				{
					String equipType = getString("equip_type");
					// Any equip type other than "S" gives multiples on contract only.
					if (!equipType.equals("S"))				// M selected
					{
							resultBuffer.append(multipleSQLselect2);
							resultBuffer.append(multipleSQLfrom2);
							resultBuffer.append(multipleWhereBuf2);
					}
					else		// S selected
					{
							resultBuffer.append(singleSQLselect2);
							resultBuffer.append(singleSQLfrom2);
							resultBuffer.append(singleWhereBuf2);

							//if status 5 is the only status selected then don't show any service periods
							if(!(statusList.size()==1 && statusList.contains((short)5)))
							{
								resultBuffer.append(" union ");
								resultBuffer.append(singleSQLselect3);
								resultBuffer.append(singleSQLfrom3);
								resultBuffer.append(singleWhereBuf3);
							}

					}
				}


			}
			else
			{
				// None of 2, 4 or 20 selected: without a customer or customer list the report
				// lists stock, filtering S.stat and PA.stat by the selection.
				if(!isCustomerSelected() && custIDList==null)
				{
					statusString = buildStringFromList(statusList);

					singleWhereBuf1.append(" and S.stat in (" + statusString + ")");
					multipleWhereBuf1.append(" and PA.stat in (" + statusString + ")");

					if (!isValueSet("equip_type"))
					{
						resultBuffer.append(singleSQLselect1);
						resultBuffer.append(singleSQLfrom1);
						resultBuffer.append(singleWhereBuf1);
						resultBuffer.append(" union ");
						resultBuffer.append(multipleSQLselect1);
						resultBuffer.append(multipleSQLfrom1);
						resultBuffer.append(multipleWhereBuf1);
					}
					else
					{
						String equipType = getString("equip_type");
						if (equipType.equals("S"))				// S selected
						{
							resultBuffer.append(singleSQLselect1);
							resultBuffer.append(singleSQLfrom1);
							resultBuffer.append(singleWhereBuf1);

						}
						else
						{
							resultBuffer.append(multipleSQLselect1);
							resultBuffer.append(multipleSQLfrom1);
							resultBuffer.append(multipleWhereBuf1);
						}

					}
				}
				else
				{
					// for a customer only the items with the customer are listed
					singleWhereBuf2.append(" and S.stat in (" + buildStringFromList(statusList) + ")");
					resultBuffer.append(singleSQLselect2);
					resultBuffer.append(singleSQLfrom2);
					resultBuffer.append(singleWhereBuf2);
				}
			}
		}
		else
		{
			// no status selected - exclude the statuses of items not in stock

			singleWhereBuf1.append(" and S.stat not in ( " + getExcludedNewStatusString() + ")");

			//no stock items are shown
			singleWhereBuf2.append(" and S.stat in (2,4,5, 20)");

			multipleWhereBuf1.append(" and PA.stat not in ( " + getExcludedNewStatusString() + ")");

			if (!isValueSet("equip_type"))//NOT SELECTED
			{
				// Stock parts are included only when no single customer and no customer list is
				// given, so a customer report starts at the singles-on-contract part.
				if(!isCustomerSelected() && custIDList==null)
				{
					resultBuffer.append(singleSQLselect1);
					resultBuffer.append(singleSQLfrom1);
					resultBuffer.append(singleWhereBuf1);
					resultBuffer.append(" union ");
					// A serial search leaves out multiples in stock, service periods and multiples
					// on contract, since serials belong to singles.
					if(!isValueSet("serial_no"))
					{
						resultBuffer.append(multipleSQLselect1);
						resultBuffer.append(multipleSQLfrom1);
						resultBuffer.append(multipleWhereBuf1);
						resultBuffer.append(" union ");
					}
				}

				resultBuffer.append(singleSQLselect2);
				resultBuffer.append(singleSQLfrom2);
				resultBuffer.append(singleWhereBuf2);
				if(!isValueSet("serial_no"))
				{
					resultBuffer.append(" union ");
					resultBuffer.append(singleSQLselect3);
					resultBuffer.append(singleSQLfrom3);
					resultBuffer.append(singleWhereBuf3);
					resultBuffer.append(" union ");
					resultBuffer.append(multipleSQLselect2);
					resultBuffer.append(multipleSQLfrom2);
					resultBuffer.append(multipleWhereBuf2);
				}
			}

			else
			{

				String equipType = getString("equip_type");
				if (!equipType.equals("S"))				// M selected
				{
							// This path checks only isCustomerSelected, so stock rows still appear
							// when just a customer list is given.
							if(!isCustomerSelected())
							{
								resultBuffer.append(multipleSQLselect1);
								resultBuffer.append(multipleSQLfrom1);
								resultBuffer.append(multipleWhereBuf1);
								resultBuffer.append(" union ");
							}
						resultBuffer.append(multipleSQLselect2);
						resultBuffer.append(multipleSQLfrom2);
						resultBuffer.append(multipleWhereBuf2);
				}
				else		// S selected
				{
							if(!isCustomerSelected())
							{
								resultBuffer.append(singleSQLselect1);
								resultBuffer.append(singleSQLfrom1);
								resultBuffer.append(singleWhereBuf1);
								resultBuffer.append(" union ");
							}
							resultBuffer.append(singleSQLselect2);
							resultBuffer.append(singleSQLfrom2);
							resultBuffer.append(singleWhereBuf2);

							if(!isValueSet("serial_no"))
							{
								resultBuffer.append(" union ");
								resultBuffer.append(singleSQLselect3);
								resultBuffer.append(singleSQLfrom3);
								resultBuffer.append(singleWhereBuf3);
							}

				}

			}
		}

		if (isCustomerSelected() || isGroupByCustomer() || (custIDList!=null))
		{
			// ORDER BY uses 1-based column positions of the union: 16 site, 12 contract, 22
			// contract line, 14 customer text, 6 group, 7 subgroup, 5 description, 21 discount.
			// Reordering the select lists changes this sort.
			resultBuffer.append(" order by 16,12,22,14,6,7,5,21");
		}

		// Logs the full query text before returning it.
		logger.info("query: " + resultBuffer.toString());
		return resultBuffer.toString();
	}

	/**
	 * Joins the shorts with commas, e.g. [2, 20] gives "2,20". An empty list makes substring(0,
	 * -1) throw StringIndexOutOfBoundsException.
	 */
	private String buildStringFromList(List<Short> aList)
	{

		StringBuilder sql = new StringBuilder();

		for (short stat : aList)
		{
			sql.append(stat + ",");
		}

		return sql.substring(0, sql.length() - 1);

	}
	//build the out of stock query string.
	//get all items, but exclude the ones with those statuses
	protected String getExcludedNewStatusString()
	{

		// Same joining as buildStringFromList over the fixed exclusion list, always giving
		// "2,4,5,7,9,10,20".
		StringBuilder sql = new StringBuilder();
		List<Short> excludedStatuses = getExcludedStatusNewList();

		for (short stat : excludedStatuses)
		{
			sql.append(stat + ",");
		}

		return sql.substring(0, sql.length() - 1);
	}

	/**
	 * Builds a new list on each call, so callers may change it without affecting later calls; it
	 * holds seven statuses, 2, 4, 5, 7, 9, 10 and 20.
	 */
	public static List<Short> getExcludedStatusNewList()
	{
		List excludedStatusList = new ArrayList<Short>();

		excludedStatusList.add(Short.valueOf((short)2));
		excludedStatusList.add(Short.valueOf((short)4));
		excludedStatusList.add(Short.valueOf((short)5));
		excludedStatusList.add(Short.valueOf((short)7));
		excludedStatusList.add(Short.valueOf((short)9));
		excludedStatusList.add(Short.valueOf((short)10));
		excludedStatusList.add(Short.valueOf((short)20));

		return excludedStatusList;
	}



	/**
	 * Overridden here to specify the display names of order columns
	 */
	@Override
	public TableModel getTM()
	{
		// Builds the table model once; later calls return the same instance. The layout is fixed
		// on first use, so it reflects the configuration at that moment.
		if( thisTM == null )
		{
			ListMap columnMap = new ListMap();
			
			if(!ConfigurationManager.plantStatusOrderChanged())
			{
				//original column order

				columnMap = orderColumnsOriginal(columnMap);
			}
			else
			{
				//updated column order
				columnMap = orderColumnsUpdated(columnMap);
			}

			// Create ListMap for shadow data
			ListMap shadowMap = new ListMap();					//		create ListMap for shadow data
			// The shadow map has one BusinessObject column for the SingleItem or PlantDesc that
			// addDataRow puts in shadowRow[0].
			shadowMap.put( "Object", BusinessObject.class );	//		as we want this hidden from view
			thisTM = new DCSTableModel( columnMap, shadowMap );	//		create table model and store in inherited thisTM

		}

		return thisTM;
	}



	/**
	 * Returns the text to show as the description. When the note override setting is on, it reads
	 * the contract line's note through FormattedNoteManager and uses its override description.
	 * Empty override text, or any exception from the lookup or note handling, including a
	 * NullPointerException from a null override text, keeps the given description.
	 */
	private String getOverWrittenDesc(String description, int location, int contractNumber, int lineNum)
	{
		String newDescription = description;
		
		if(SystemConfiguration.overrideEquipmentTypeWithNote())
		{
			try
			{
				Chdetail chd = Chdetail.findbyLocationContractLin(location, contractNumber, lineNum);
				FormattedNoteManager fnm = new FormattedNoteManager(chd.getNote());
				newDescription = fnm.getOverrideDescription();
				if(newDescription.isEmpty())
				{
					newDescription = description;
				}
			}
			catch(Exception e)
			{
				newDescription = description;
			}
		}
		
		return newDescription;
	}
	

	/**
	 * Declares the 38 headers of the original layout. Each put, in order, is the header for the
	 * dataRow slot of the same index filled in addDataRow's original branch, e.g. the 23rd put,
	 * "Cost To Date", is slot 22.
	 */
	private ListMap orderColumnsOriginal(ListMap columnMap)
	{
		columnMap.put( "Reg Code", String.class );
		columnMap.put( "Register", String.class );
		columnMap.put( "Code", String.class );
		columnMap.put( "Number", String.class );
		columnMap.put( "Description", String.class );
		columnMap.put( "Group", String.class );
		columnMap.put( "SubGroup", String.class );
		columnMap.put( "Type", String.class );
		columnMap.put( "Serial", String.class );
		columnMap.put( "Status", String.class );
		columnMap.put( "Location", String.class );
		columnMap.put( "Contract", Integer.class );
		columnMap.put( "Quantity", Integer.class );
		columnMap.put( "Cust", String.class );
		columnMap.put( "Cust Name", String.class );
		columnMap.put( "Site", Integer.class );
		columnMap.put( "Site Name", String.class );
		columnMap.put( "Date Started", java.util.Date.class );
		columnMap.put( "Date Due Back", java.util.Date.class );
		columnMap.put( "Weekly Rate", BigDecimal.class );
		columnMap.put( "Discount Rate", BigDecimal.class );
		columnMap.put( "Order No", String.class );
		columnMap.put( "Cost To Date", BigDecimal.class );
		columnMap.put( "Time Out", Time.class );
		columnMap.put( "Date From ", java.util.Date.class );
		columnMap.put( "Date 1", java.util.Date.class );
		columnMap.put( "Date 2 ", java.util.Date.class );
		columnMap.put( "Reference 1", String.class );
		columnMap.put( "Reference 2", String.class );
		columnMap.put( "Reference 3", String.class );
		columnMap.put( "Reference 4", String.class );
		columnMap.put( "Last Service", java.util.Date.class );
		columnMap.put( "Next Service", java.util.Date.class );
		columnMap.put( "Category", String.class );
		columnMap.put( "Offhire No", Integer.class );
		columnMap.put( "Unit Cost", BigDecimal.class );
		columnMap.put( "Tender", String.class );
		columnMap.put( "Sales Rep", String.class );
		return columnMap;
		
	}
	
	/**
	 * The same 38 headers in the updated order, matching addDataRow's updated branch slot by slot,
	 * e.g. "Cost To Date" is slot 1 and "Contract" slot 8.
	 */
	private ListMap orderColumnsUpdated(ListMap columnMap)
	{
		columnMap.put( "Description", String.class );
		columnMap.put( "Cost To Date", BigDecimal.class );
		columnMap.put( "Cust Name", String.class );
		columnMap.put( "Site Name", String.class );
		columnMap.put( "Weekly Rate", BigDecimal.class );
		columnMap.put( "Quantity", Integer.class );
		columnMap.put( "Date Started", java.util.Date.class );
		columnMap.put( "Order No", String.class );
		columnMap.put( "Contract", Integer.class );
		columnMap.put( "Reg Code", String.class );
		columnMap.put( "Register", String.class );
		columnMap.put( "Code", String.class );
		columnMap.put( "Number", String.class );
		columnMap.put( "Group", String.class );
		columnMap.put( "SubGroup", String.class );
		columnMap.put( "Type", String.class );
		columnMap.put( "Serial", String.class );
		columnMap.put( "Status", String.class );
		columnMap.put( "Location", String.class );
		columnMap.put( "Cust", String.class );
		columnMap.put( "Site", Integer.class );
		columnMap.put( "Date Due Back", java.util.Date.class );
		columnMap.put( "Discount Rate", BigDecimal.class );
		columnMap.put( "Time Out", Time.class );
		columnMap.put( "Date From ", java.util.Date.class );
		columnMap.put( "Date 1", java.util.Date.class );
		columnMap.put( "Date 2 ", java.util.Date.class );
		columnMap.put( "Reference 1", String.class );
		columnMap.put( "Reference 2", String.class );
		columnMap.put( "Reference 3", String.class );
		columnMap.put( "Reference 4", String.class );
		columnMap.put( "Last Service", java.util.Date.class );
		columnMap.put( "Next Service", java.util.Date.class );
		columnMap.put( "Category", String.class );
		columnMap.put( "Offhire No", Integer.class );
		columnMap.put("Unit Cost",BigDecimal.class );
		columnMap.put("Tender",String.class );
		columnMap.put("Sales Rep",String.class );
		return columnMap;
	}
	
	
	/**
	 * Rebuilds a temp table of the average unit cost per pdesc over pcost rows with no reg,
	 * rounded to two places; costs 10, 20 and 31 give 61 / 3, stored as 20.33. The stock and
	 * contract multiple selects read their unit cost from it.
	 */
	private void createMultipleCostAvgTable()
	{
		//get average unit cost per pdesc
		String sql1 = " DROP TABLE if exists multiple_cost_avg; \n";
 	   	sql1 = sql1 + " CREATE TEMP TABLE multiple_cost_avg AS  ( \n"; 
   		sql1 = sql1 + " select pdesc, round((sum(unit_cost) )/count(pdesc), 2) as unit_cost from pcost where reg is null group by 1 order by 1 \n  ); \n ";

   		// The drop and create go in one executeUpdate call, so each query build starts from fresh
   		// averages.
   		Helper.executeUpdate(sql1);
	}
	
	
	/**
	 * Rebuilds a temp table with the highest doc_number among hmdetail rows of doc_type 7 or 27,
	 * per contract line whose extension status is 9. Single, service-period and multiple contract
	 * selects outer join it as offd to show the off-hire number and to apply the status-4 rules.
	 */
	private void createOffHireDocketNumberTable()
	{
		//get off hire docket number without using max and group functions on result in where statement
		String sql1 = " DROP TABLE if exists offHireDocketNumber; \n";
 	   	sql1 = sql1 + " CREATE TEMP TABLE offHireDocketNumber AS  ( \n"; 
   		sql1 = sql1 + "select h.contract_location, h.contract, h.contract_line, max(doc_number) as offhirenumber \n" +
   				"from hmdetail h\n" +
   				"join chdetail c on (h.contract_location = c.location and h.contract = c.contract and h.contract_line = c.lin)\n" +
   				"join chdetailext as CHDX on (CHDX.location = c.location  and CHDX.contract = c.contract and CHDX.lin = c.lin) " +
   				"where doc_type in (7,27) and CHDX.status = 9 \n" +
   		"group by 1,2,3 \n  ); \n ";
   		Helper.executeUpdate(sql1);
	}
	
	
	/**
	 * Rebuilds three temp tables, each indexed on (pdesc, reg) for the joins in the single
	 * selects. They hold the latest pmoves time of type 2 per item, the latest time the item moved
	 * into its current status, and its earliest movement time.
	 */
	private void createLastMovementTable()
	{
		//temp tables holding last hire date, last status date and creation date per item
		String sql1 = "drop table if exists last_hire_date;" +
				"CREATE temp table last_hire_date as ( " +
				"select pdesc, reg, max(whenn) as last_hire_date from pmoves where typ = 2 group by 1,2); create index last_hire_date_ix on last_hire_date (pdesc, reg);";
   		Helper.executeUpdate(sql1);
   		
		String sql2 = "drop table if exists last_status_date;" +
				"CREATE temp table last_status_date as ( \n" +
				"select pm.pdesc, pm.reg, max(pm.whenn) as last_status_date\n" +
				"from pmoves as pm  \n" +
				"join singles as s on (s.pdesc = pm.pdesc and s.cod = pm.reg and s.stat = pm.to_stat) \n" +
				"group by 1,2\n); create index last_status_date_ix on last_status_date (pdesc, reg);";
		
		// When this setting is on, the return date is instead the latest pmoves time of type 4,
		// whatever the item's current status.
		if (SystemConfiguration.useReturnDateOnAvailableItemsOnly())
		{
			sql2 = "drop table if exists last_status_date;" +
					"CREATE temp table last_status_date as ( " +
					"select pdesc, reg, max(whenn) as last_status_date from pmoves where typ = 4 group by 1,2); create index last_status_date_ix on last_status_date (pdesc, reg);";
		}
		Helper.executeUpdate(sql2);
		
		
		// The earliest movement per single item; the single stock select joins it as pcd.
		String sql3 = "drop table if exists pcost_creation_date;" +
		"CREATE temp table pcost_creation_date as ( \n" +
		"select pm.pdesc, pm.reg, min(pm.whenn) as creation_date\n" +
		"from pmoves as pm  \n" +
		"join singles as s on (s.pdesc = pm.pdesc and s.cod = pm.reg) \n" +
		"group by 1,2\n); create index pcost_creation_date_ix on pcost_creation_date (pdesc, reg);";
		Helper.executeUpdate(sql3);
		
		
	}

}
