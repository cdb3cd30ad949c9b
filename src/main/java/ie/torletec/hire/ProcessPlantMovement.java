/*
 * Records plant (equipment) purchases, revaluations and hire movements, and keeps the cost,
 * history, availability, stock and nominal ledger rows in step with each other. Purchase-side
 * methods build PlantCost, PlantHistory and PlantMovement rows, post paired nominal transactions
 * through updateNominal and save everything inside one named DBConnection transaction that is
 * rolled back if anything throws. Hire-side methods change a SingleItem status, shift counts
 * between PlantAvailability rows with processPavail and write a PlantMovement with processPmoves.
 * State is shared through static fields: revaluePlant fills revaluePlantDTO for its private
 * helpers, rematchPlant switches ledgerMode around its revaluePlant call, and the nominal helpers
 * append insert statements to nltransHistList for a caller to run later. Because these fields are
 * static, every caller in the process reads and overwrites the same values.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Period;
import ie.galrirel.common.StatusChangeValidator;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.hire.depreciation.FullyDepreciate;
import ie.torletec.hire.dto.RevaluePlantDTO;
import ie.torletec.hire.equipment.FleetGidXref;
import ie.torletec.hire.workshop.data.SingleItemStatus;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTemplate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProcessPlantMovement
{
       /**
        * Used only for info and error messages in the hire, order and return paths; nothing here
        * depends on what is logged.
        */
       private static final Logger log = Logger.getLogger(ProcessPlantMovement.class);
       // singles item status codes, referred to in a number of condition statements
       public static final int AVAILABLE = 1;
       public static final int ON_HIRE = 2;
       public static final int IN_REPAIR = 3;
       public static final int COLLECTION = 4;
       public static final int BROKEN_DOWN = 5;
       public static final int UNAVAILABLE = 6;	
       /**
        * Rejected outright by processStatusChange, and when overbooking is on a return for an item
        * in this status ends at once with no rows written.
        */
       public static final int SOLD_DISPOSED = 7;
       public static final int IN_TRANSFER = 8;
       /**
        * Set by processContractDisposal on both the movement's to-status and the single item
        * itself.
        */
       public static final int DISPOSED_UNPROCESSED = 9;
       /**
        * Next status on collection or return when a post-hire inspection job is queued;
        * getToStatusForReturn keeps an item in this status rather than releasing it.
        */
       public static final int NOTREADYFORHIRE = 11;       
       /**
        * Produced by getSingleItemStatus when an item already on hire is hired again with
        * overbooking on, and by the return and off-hire status rules when an item is on more than
        * two contract lines.
        */
       public static final int OVERBOOKED = 20; 
       /**
        * Set by putOnOrder and required by removeFromOrder; putOnHire also accepts an item in this
        * status.
        */
       public static final int ON_ORDER = 12;
       
       /**
        * Consulted only by processStatusChange, which asks it whether moving from the item's
        * current status code to the requested one is allowed, using the from and to columns of
        * SingleItemStatus.
        */
       private static final StatusChangeValidator validator = new StatusChangeValidator(SingleItemStatus.class, "from", "to");
             
       public static int unmatchedNsuk = 0;

       /**
        * Raw list of SQL insert strings linking a nominal transaction number to a plant history
        * serial; updateSingleNominalCostTransaction and updateSingleNominalDepreciationTransaction
        * append to it whenever they get a non-zero history serial, and nothing in this class
        * clears or runs it.
        */
       public static List nltransHistList = new ArrayList();
       
       public static final int PURCHASE_LEDGER = 1;
       public static final int SALES_LEDGER = 0;
       /**
        * rematchPlant sets this to PURCHASE_LEDGER just for its revaluePlant call and then sets it
        * back to SALES_LEDGER.
        */
       public static int ledgerMode = SALES_LEDGER;
       /**
        * Written by processNewPlant after the cost row is saved and read back through
        * getNewCreatedPcost; it keeps the last value until the next call overwrites it.
        */
       private static PlantCost newCreatedPcost = null;
       /**
        * Written by processNewPlant after the single item is saved; like newCreatedPcost it is
        * shared by all callers and never reset.
        */
       private static SingleItem newCreatedSingleItem = null;
       
       /**
        * Context for the revaluation in progress: revaluePlant replaces it at the start of every
        * call, and the disposal and nominal helpers below read the batch, cost row, old and new
        * values, date, period and location from it instead of taking parameters.
        */
       private static RevaluePlantDTO revaluePlantDTO = null;

       /*
        * Number generator for auto generated singles item numbers
        */
    public static String getNextSingleItemNo() {
        
        // Keeps drawing from the PLANTNO sequence until PlantDesc.exists reports false for the
        // drawn value, so the number returned never equals an existing plant description code.
        boolean generatedUniqueCod = false;
        String newProductCod = "";
        while (!generatedUniqueCod) {
            // The sequence value is turned into a String by concatenating it with an empty string.
            newProductCod = Sequences.getNext("PLANTNO") + "";
            if (PlantDesc.exists(newProductCod) == false) {
                generatedUniqueCod = true;
            }
        }
        return newProductCod;
    }
    
    /**
     * Records a cost change for a single-item plant type: it looks up the item's cost row and,
     * when one exists, writes ADJUSTMENT history; when none exists it creates the cost row with a
     * self-referencing Pcostxref and marks the history PURCHASED. The cost row, movement and
     * history are saved in one transaction committed only if all saves succeed. Unlike
     * processNewPlant it posts nothing to the nominal ledger and leaves availability and stock
     * counts alone; a SingleItem built here is used only for the lookup and is not saved by this
     * method.
     */
    public static void processModifyCost(PlantDesc thisPlantDesc, SingleItem mySingleItem,
			 String assetNumber, String assetReg,String serialNumber, int depot, String supplier,
			 int quantity, BigDecimal quotedUnitCost, BigDecimal unitDepreciation, Date dateReceived, String invoiceRef)
    {
    	boolean needParentRow = false;
    	
    	// Default history type, replaced by PURCHASED when no cost row exists yet for the item.
    	short historyType = (short)plantHistoryType.ADJUSTMENT.historyNumber();
		PlantCost pcost = null;
		if ( thisPlantDesc.getTyp().equalsIgnoreCase(PlantDesc.SINGLE_ITEM))
		{
			if (mySingleItem == null)
			{
		        mySingleItem = new SingleItem();
		        mySingleItem.setPdesc(thisPlantDesc.getCod());
		        // The literal "Auto" asks for a generated item number; any other value is used as
		        // the item code as given.
		        if ( assetNumber.equals("Auto"))
		        	assetNumber = getNextSingleItemNo();
		        mySingleItem.setCod(assetNumber);
		        mySingleItem.setAssetReg(assetReg);
		        mySingleItem.setSerialNo(serialNumber);
		        mySingleItem.setLocation((short) depot);
		        // Status 1 is the AVAILABLE code, so a newly built item starts as available.
		        mySingleItem.setStat(new Short("1"));			
			}
			
			try
			{
				pcost = PlantCost.findBySingleItem(mySingleItem);
				historyType = (short)plantHistoryType.ADJUSTMENT.historyNumber();
			}
			catch (JDataNotFoundException j1)
			{
				// no cost row yet, so the cost and xref rows are created
				pcost = new PlantCost();
				
				historyType = (short)plantHistoryType.PURCHASED.historyNumber();
				// A new cost row needs a Pcostxref row whose parent and child both point at the
				// row itself; the flag carries that need into the transaction below.
				needParentRow = true;
			}
		}			
		
        PlantHistory myPlantHistory = new PlantHistory();
      	myPlantHistory.setAssetReg(assetReg);
        myPlantHistory.setPdesc(thisPlantDesc.getCod());
        myPlantHistory.setReg(assetNumber);
        myPlantHistory.setLocation((short) depot);
        myPlantHistory.setSupp(supplier);
        myPlantHistory.setUnitCost(quotedUnitCost);
        myPlantHistory.setUnitDepn(unitDepreciation);
        myPlantHistory.setQty(quantity);
        myPlantHistory.setQtyLeft(quantity);
        myPlantHistory.setDat(dateReceived);
        // The sales period is the start date of the sales ledger period that contains the received
        // date, as returned by Sledger.getPeriodForDate.
        myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(dateReceived).getDate());
        myPlantHistory.setTyp(historyType);
        myPlantHistory.setInvoiceRef(invoiceRef);
        
        pcost.setAssetReg(assetReg);
        pcost.setPdesc(thisPlantDesc.getCod());
        pcost.setReg(assetNumber);
        pcost.setQty(quantity);
        pcost.setDat(dateReceived);
        pcost.setUnitCost(quotedUnitCost);
        pcost.setUnitDepn(unitDepreciation);
        pcost.setSupplier(supplier);
        
        PlantMovement peeMove = new PlantMovement();
        peeMove.setAssetReg(assetReg);
        peeMove.setPdesc(thisPlantDesc.getCod());
        peeMove.setReg(assetNumber);
        peeMove.setTyp(historyType);
        peeMove.setQty(quantity);
        peeMove.setLocation((short) depot);
        peeMove.setWhenn(dateReceived);
        peeMove.setOperator(SystemInfo.getOperator().getCod());
        
        // Everything from here to the finally block is one named transaction; commitOrRollback
        // commits only when success was set, so a failed save rolls back every row written so far.
        DBConnection.startTransaction("Process modify plant");
        boolean success = false;
        try
        {
        	// The cost row is saved before the cross-reference row, which takes its parent and
        	// child from the cost row's serial.
        	pcost.save();
        	if (needParentRow)
        	{
                Pcostxref px = new Pcostxref();
                px.setParent(pcost.getSer());
                px.setChild(pcost.getSer());
                px.save();
        	}
        	
        	peeMove.save();
        	
        	myPlantHistory.save();
        	success = true;
        }
        catch (JDataUserException t)
        {
            // JDataUserException is checked, so it is wrapped in an unchecked WrappedException;
            // the finally block still runs and rolls back because success is false.
            throw new WrappedException(t);
        }
        finally
        {
            DBConnection.commitOrRollback("Process modify plant", success);
       }
    }
    
    /**
     * Revalues the existing cost row of a single item to a new unit cost and depreciation. It
     * returns without doing anything when the plant type is not single-item, when no item is
     * passed, or when the item has no cost row. Otherwise it hands the row's current cost and
     * depreciation to revaluePlant as the old values, with the given quantity and the row's own
     * serial.
     */
    public static void processRevaluePlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem,
			 String assetNumber, String assetReg, String serialNumber, int depot, String supplier,
			 int quantity, BigDecimal quotedUnitCost, BigDecimal unitDepreciation, Date dateReceived, String invoiceRef)
    {
    	PlantCost thisPlantCost = null;
    	if ( thisPlantDesc.getTyp().equalsIgnoreCase(PlantDesc.SINGLE_ITEM))
		{
			if (mySingleItem == null)
			{
				return;
			}
			
			try
			{
				thisPlantCost = PlantCost.findBySingleItem(mySingleItem);

				// The asset register on the cost row is brought into line with the item's; the
				// change is held on the object and is saved only when revaluePlant saves the row
				// on its capitalised path.
				if(!thisPlantCost.getAssetReg().equals(mySingleItem.getAssetReg()))
					thisPlantCost.setAssetReg(mySingleItem.getAssetReg());
			}
			catch (JDataNotFoundException j1)
			{
				return;
			}
		}
    	else
    		return;
    	
    	revaluePlant(nBatch, thisPlantCost, thisPlantCost.getUnitCost(), thisPlantCost.getUnitDepn(), 
    		quotedUnitCost, unitDepreciation, dateReceived, (short) depot, quantity, thisPlantCost.getSer());
    }
    
    /**
     * Convenience form with no fleet cross-reference and no suspense override, so updateNominal
     * falls back to the asset register's own suspense account.
     */
    public static void processNewPlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem,
			 String assetNumber, String assetReg, String serialNumber, int depot, String supplier,
			 int quantity, BigDecimal quotedUnitCost, BigDecimal unitDepreciation, Date dateReceived, String invoiceRef)
    {
        processNewPlant(nBatch, thisPlantDesc, mySingleItem, assetNumber, assetReg, serialNumber, depot, supplier, quantity, quotedUnitCost, unitDepreciation, dateReceived,
                invoiceRef, null, (String)null);
    }

    /**
     * Adds new plant: finds or builds the single item and its cost row, then in one transaction
     * saves the item with its residual value, posts "New Equipment" to the nominal batch, saves
     * the cost row, movement and history, raises stock and available counts at the depot, and may
     * fully depreciate the row. Any Throwable rolls the transaction back and is rethrown. The
     * saved item and cost row are also left in the static newCreated fields for the caller.
     */
    public static void processNewPlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem,
			 String assetNumber, String assetReg, String serialNumber, int depot, String supplier,
			 int quantity, BigDecimal quotedUnitCost, BigDecimal unitDepreciation, Date dateReceived, String invoiceRef, FleetGidXref anXref, String nominalSuspense)
	{
    	boolean needParentRow = false;
    	String transName = "ProcessNewPlant";
    	// ADDITION unless the item already has a cost row, in which case the history and movement
    	// are typed ADJUSTMENT.
    	short historyType = (short)plantHistoryType.ADDITION.historyNumber();
		PlantCost pcost = null;
		if ( thisPlantDesc.getTyp().equalsIgnoreCase(PlantDesc.SINGLE_ITEM))
		{
			if (mySingleItem == null)
			{
		        mySingleItem = new SingleItem();
		        mySingleItem.setPdesc(thisPlantDesc.getCod());
		        // Null, empty or "Auto" all request a generated item number from
		        // getNextSingleItemNo.
		        if ( assetNumber == null || assetNumber.equals("Auto") || assetNumber.isEmpty())
		        	assetNumber = getNextSingleItemNo();
		        mySingleItem.setCod(assetNumber);
		        mySingleItem.setAssetReg(assetReg);
		        mySingleItem.setSerialNo(serialNumber);
		        mySingleItem.setLocation((short) depot);
		        mySingleItem.setStat(new Short("1"));			
			}
			
			try
			{
				pcost = PlantCost.findBySingleItem(mySingleItem);
				
				historyType = (short)plantHistoryType.ADJUSTMENT.historyNumber();
			}
			catch (JDataNotFoundException j1)
			{
				// no cost row yet, one is created below
			}
		}	
		else
		{
			// Non-single plant has no item number, so the history, cost row and movement are
			// written with a null reg.
			assetNumber = null;
		}
			
        PlantHistory myPlantHistory = new PlantHistory();
      	myPlantHistory.setAssetReg(assetReg);
        myPlantHistory.setPdesc(thisPlantDesc.getCod());
        myPlantHistory.setReg(assetNumber);
        myPlantHistory.setLocation((short) depot);
        myPlantHistory.setSupp(supplier);
        myPlantHistory.setUnitCost(quotedUnitCost);
        myPlantHistory.setUnitDepn(unitDepreciation);
        myPlantHistory.setQty(quantity);
        myPlantHistory.setQtyLeft(quantity);
        myPlantHistory.setDat(dateReceived);
        myPlantHistory.setTyp(historyType);
        myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(dateReceived).getDate());
        myPlantHistory.setInvoiceRef(invoiceRef);
        
        // Original quantity is set only on a new row, so an existing cost row keeps its original
        // quantity even though its current quantity is overwritten below.
        if(pcost == null)
        {
        	pcost = new PlantCost();
            pcost.setOriginalQty(quantity);
            needParentRow = true;
        }
        
        pcost.setAssetReg(assetReg);
        pcost.setPdesc(thisPlantDesc.getCod());
        pcost.setReg(assetNumber);
        pcost.setQty(quantity);
        pcost.setDat(dateReceived);
        pcost.setUnitCost(quotedUnitCost);
        pcost.setUnitDepn(unitDepreciation);
        pcost.setSupplier(supplier);
        pcost.setInvoiceRef(invoiceRef);

        PlantMovement peeMove = new PlantMovement();
        peeMove.setAssetReg(assetReg);
        peeMove.setPdesc(thisPlantDesc.getCod());
        peeMove.setReg(assetNumber);
        peeMove.setTyp(historyType);
        peeMove.setQty(quantity);
        peeMove.setLocation((short) depot);
        peeMove.setWhenn(dateReceived);
        peeMove.setOperator(SystemInfo.getOperator().getCod());
        
        DBConnection.startTransaction(transName);
        boolean success = false;
        try
        {
        // The inner try turns the checked JDataUserException into a WrappedException; the outer
        // catch then rolls back for that and for any other Throwable.
        try
        {
        	
        	 if (mySingleItem != null)
        	    {
        		 // Residual value is unit cost divided by 100 times the plant description's
        		 // residual percent; for a unit cost of 5000 and 10 percent that is 5000 / 100 =
        		 // 50, times 10 = 500. Dividing by 100 always terminates, so BigDecimal.divide
        		 // without a scale cannot throw here.
        		 BigDecimal residualValue = 
        		    		((pcost.getUnitCost().divide(new BigDecimal(100))).multiply(thisPlantDesc
        		    				.getResidualPercent()));
        		 
                 mySingleItem.setResidualValue(residualValue);
                 mySingleItem.save();
        	    // Stored in the static field so a caller can pick up the saved item after this
        	    // method returns.
        	    setNewCreatedSingleItem(mySingleItem);
        	    }
        	
        	// Posts cost and depreciation for the cost row's original quantity, not the quantity
        	// argument: with a unit cost of 1200 and an original quantity of 3, the cost account
        	// gets 3600 and the suspense account -3600. The nominalSuspense argument, when
        	// non-empty, replaces the register's suspense account.
        	updateNominal(nBatch, AssetRegister.findbyPK(assetReg), mySingleItem, pcost, dateReceived, "New Equipment", pcost.getUnitCost(), pcost.getUnitDepn(), nominalSuspense);

        	pcost.save();
        	setNewCreatedPcost(pcost);
        	peeMove.save();
        	// Stock for the asset register and plant at the depot rises by the quantity, and the
        	// AVAILABLE availability row at the depot rises by the same amount.
        	processPstock(assetReg, thisPlantDesc.getCod(), depot, quantity);
        	processPavail(thisPlantDesc.getCod(),depot,quantity, AVAILABLE);
        	
        	// The history row is linked to the cost row only after the cost row has been saved and
        	// has its serial.
        	myPlantHistory.setPcost(pcost.getSer());
        	myPlantHistory.save();
        	
        	if (needParentRow)
        	{
                Pcostxref px = new Pcostxref();
                px.setParent(pcost.getSer());
                px.setChild(pcost.getSer());
                px.save();
        	}
        	// need to update xref with plant cost
            if ( anXref != null )
            {
                // Only the in-memory cross-reference gets the cost row serial; this method does
                // not save it.
                anXref.setPcost(pcost.getSer());
            }
            // With full depreciation configured, a numeric threshold limits it to rows whose unit
            // cost is at or below it; compareTo < 1 means less than or equal, so with a threshold
            // of 500 a unit cost of 500 is depreciated and 500.01 is not. A non-numeric threshold
            // or no threshold means every row is depreciated.
            if(SystemConfiguration.isFullyDepreciatePcostRow())
            {
                // if config is on, and threshold is defined only do FD function if unitcost covered by threshold
                if(SystemConfiguration.getDepreciationThreshold() != null)
                {
                    try
                    {
                        BigDecimal threshold = new BigDecimal(SystemConfiguration.getDepreciationThreshold());
                        if(pcost.getUnitCost().compareTo(threshold) < 1)
                        {
                            // unitcost less than or equal to threshold, fully depreciate it
                            fullyDepreciatePcostRow(pcost, dateReceived, thisPlantDesc, mySingleItem);
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        //not valid number, ignore threshold for this run
                        fullyDepreciatePcostRow(pcost, dateReceived, thisPlantDesc, mySingleItem);
                    }
                }
                else
                {
                   // config is on and no threshold defined, fullyDepreciate it regardless of unitcost
                    fullyDepreciatePcostRow(pcost, dateReceived, thisPlantDesc, mySingleItem);
                }
            }
        }
        catch (JDataUserException t)
        {
            throw new WrappedException(t);
        }
        }
        catch (Throwable e)
        {
            DBConnection.commitOrRollback(transName, success);
            throw e;
        }
        // Reached only when the whole block ran without throwing, so this call commits.
        success = true;
        DBConnection.commitOrRollback(transName, success);
	}

   public static void fullyDepreciatePcostRow(PlantCost plantCost, Date date, PlantDesc aPlantDesc, SingleItem anItem)
   {
        // The period passed to FullyDepreciate is the sales ledger period that contains the given
        // date.
        Period period = Sledger.getPeriodForDate(date);
        // call fd object logic
       FullyDepreciate fullyDepreciate = new FullyDepreciate(plantCost, period, date, aPlantDesc, anItem);
        processPcostRow(fullyDepreciate);
    }

    public static void processPcostRow(FullyDepreciate fullyDepreciate)
    {
        try
        {
           // Any failure becomes an unchecked RuntimeException, which inside processNewPlant rolls
           // back the whole new-plant transaction.
           fullyDepreciate.processPcost();
        }
        catch (JDataUserException ex)
        {
          throw new RuntimeException("Failed to fullyDepreciate the pcost Row ", ex);
        }
    }   
    
       /**
        * Creates or updates a cost row for plant taken from the unmatched list and returns it.
        * Compared with processNewPlant it writes no movement, changes no stock or availability,
        * does not save the item, and sets the original quantity from its own argument. It saves
        * the cost row and history first and passes the history serial to updateNominal, so every
        * nominal transaction posted also queues an nltrans_hist link in nltransHistList.
        */
       public static PlantCost processUnmatchedToPcostNewPlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem,
                String assetNumber, String assetReg, String serialNumber, int depot, String supplier,
                int quantity, int originalQty, BigDecimal quotedUnitCost, BigDecimal unitDepreciation, Date dateReceived, String invoiceRef)
    {
    	boolean needParentRow = false;
    	String transName = "ProcessNewPlant";
    	short historyType = (short)plantHistoryType.ADDITION.historyNumber();
    	PlantCost pcost = null;
    	
    	if ( thisPlantDesc.getTyp().equalsIgnoreCase(PlantDesc.SINGLE_ITEM))
    	{
    		if (mySingleItem == null)
    		{
    	        mySingleItem = new SingleItem();
    	        mySingleItem.setPdesc(thisPlantDesc.getCod());
    	        // The literal "Auto" requests a generated item number; other values are used as
    	        // they are.
    	        if ( assetNumber.equals("Auto"))
    	        	assetNumber = getNextSingleItemNo();
    	        mySingleItem.setCod(assetNumber);
    	        mySingleItem.setAssetReg(assetReg);
    	        mySingleItem.setSerialNo(serialNumber);
    	        mySingleItem.setLocation((short) depot);
    	        mySingleItem.setStat(new Short("1"));			
    		}
    		
    		try
    		{
    			pcost = PlantCost.findBySingleItem(mySingleItem);
    			historyType = (short)plantHistoryType.ADJUSTMENT.historyNumber();
    		}
    		catch (JDataNotFoundException j1)
    		{
    			// no cost row yet, one is created below
    		}
    	}
           else
            {
                assetNumber = null;

            }

            PlantHistory myPlantHistory = new PlantHistory();
            myPlantHistory.setAssetReg(assetReg);
            myPlantHistory.setPdesc(thisPlantDesc.getCod());
            myPlantHistory.setReg(assetNumber);
            myPlantHistory.setLocation((short) depot);
            // An empty supplier leaves the history row's supplier unset rather than storing an
            // empty string.
            if (!supplier.isEmpty()) {
                myPlantHistory.setSupp(supplier);
            }
            myPlantHistory.setUnitCost(quotedUnitCost);
            myPlantHistory.setUnitDepn(unitDepreciation);
            myPlantHistory.setQty(quantity);
            myPlantHistory.setQtyLeft(quantity);
            myPlantHistory.setDat(dateReceived);
            myPlantHistory.setTyp(historyType);
            myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(dateReceived).getDate());
            myPlantHistory.setInvoiceRef(invoiceRef);


            if (pcost == null) {
                pcost = new PlantCost();
                pcost.setOriginalQty(quantity);
                needParentRow = true;
            }

            pcost.setAssetReg(assetReg);
            pcost.setPdesc(thisPlantDesc.getCod());
            pcost.setReg(assetNumber);
            pcost.setQty(quantity);
            pcost.setDat(dateReceived);
            pcost.setUnitCost(quotedUnitCost);
            pcost.setUnitDepn(unitDepreciation);
            if (!supplier.isEmpty()) {
                pcost.setSupplier(supplier);
            }
            pcost.setInvoiceRef(invoiceRef);
            // Overwrites the original quantity set just above for new rows and also applies it to
            // an existing row; with quantity 2 and originalQty 5 the row holds quantity 2 but the
            // nominal amounts are 5 times the unit cost.
            pcost.setOriginalQty(originalQty);


    	DBConnection.startTransaction(transName);
    	boolean success = false;
    	try
    	{
    	try
    	{
    		// Cost row and history are saved before the nominal posting so the history serial is
    		// available to updateNominal, which records an nltrans_hist link for each transaction
    		// when that serial is non-zero.
    		pcost.save();
    		myPlantHistory.setPcost(pcost.getSer());
    		myPlantHistory.save();

                       // Null suspense and cost overrides, so the asset register's own cost and
                       // suspense accounts are used.
                       updateNominal(nBatch, AssetRegister.findbyPK(assetReg), mySingleItem, pcost, dateReceived, "New Equipment", pcost.getUnitCost(), pcost.getUnitDepn(), myPlantHistory.getSer(), null, null);

    		
    		if (needParentRow)
    		{
    	        Pcostxref px = new Pcostxref();
    	        px.setParent(pcost.getSer());
    	        px.setChild(pcost.getSer());
    	        px.save();
    		}
    	}
    	catch (JDataUserException t)
    	{
    		throw new WrappedException(t);
    	}
    	}
    	catch (Throwable e)
    	{
    		DBConnection.commitOrRollback(transName, success);
    		throw e;
    	}
            success = true;
            DBConnection.commitOrRollback(transName, success);
                       return pcost;
                   }



       public static void reprocessNewPlant(NominalBatch nBatch, PlantHistory aPlantHistory)
       {
           // Reprocesses with a new history row written.
           reprocessNewPlant(nBatch, aPlantHistory, true);
       }

       /**
        * Replays an existing history row as a fresh addition: copies it into a new PlantHistory,
        * finds or creates the cost row, then in one transaction saves the item, posts "New
        * Equipment", saves the cost row, the history if asked, and the movement, and raises stock
        * and availability at the history's location. A newly created cost row takes the absolute
        * unit cost and depreciation of the source row, and the new history takes the absolute
        * values from the cost row.
        */
       public static void reprocessNewPlant(NominalBatch nBatch, PlantHistory aPlantHistory, boolean createHistory)
    {
        boolean needParentRow = false;
        String assetNumber =aPlantHistory.getNullReg();


        PlantHistory myPlantHistory = new PlantHistory();
        myPlantHistory.setAssetReg(aPlantHistory.getAssetReg());
        myPlantHistory.setPdesc(aPlantHistory.getPdesc());
        myPlantHistory.setReg(assetNumber);
        myPlantHistory.setQty(aPlantHistory.getQty());
        myPlantHistory.setQtyLeft(aPlantHistory.getQty());
        myPlantHistory.setDat(aPlantHistory.getDat());
        myPlantHistory.setSupp(aPlantHistory.getSupp());
        myPlantHistory.setInvoiceRef(aPlantHistory.getInvoiceRef());
        
        myPlantHistory.setLocation(aPlantHistory.getLocation());
        myPlantHistory.setSalesPeriod(aPlantHistory.getSalesPeriod());
        myPlantHistory.setTyp(aPlantHistory.getTyp());
        myPlantHistory.setDepot(aPlantHistory.getDepot());
        myPlantHistory.setCust(aPlantHistory.getCust());
        
        myPlantHistory.setUnitSell(aPlantHistory.getUnitSell());
        myPlantHistory.setUnitPlondi(aPlantHistory.getUnitPlondi());


    	String transName = "reprocessNewPlant";
    	// The movement and the new history keep the source row's history type rather than a fixed
    	// ADDITION type.
    	short historyType = aPlantHistory.getTyp();
        PlantCost pcost = null;
        SingleItem thisSingleItem = null;

        PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();

    	if ( thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
    	{
    		thisSingleItem = aPlantHistory.getMySingleItem();
    		if (thisSingleItem == null)
    		{
    	        // An item missing for the history row is rebuilt with an empty serial number and
    	        // status 1, the AVAILABLE code; it is saved inside the transaction below.
    	        thisSingleItem = new SingleItem();
    	        thisSingleItem.setPdesc(aPlantHistory.getPdesc());
    	        thisSingleItem.setCod(aPlantHistory.getReg());
    	        thisSingleItem.setAssetReg(aPlantHistory.getAssetReg());
    	        thisSingleItem.setSerialNo("");
    	        thisSingleItem.setLocation(aPlantHistory.getLocation());
    	        thisSingleItem.setStat(new Short("1"));			
    		}			
    		try
    		{
    			pcost = PlantCost.findBySingleItem(thisSingleItem);
    		}
    		catch (JDataNotFoundException j1)
    		{
    			// no cost row yet, one is created below
    		}    		
    	}
            // For non-single plant no lookup is made, so a new cost row is always built; for
            // single items a new row is built only when the item had none.
            if (pcost == null) {
                pcost = new PlantCost();
                pcost.setDat(aPlantHistory.getDat());
                pcost.setAssetReg(aPlantHistory.getAssetReg());
                pcost.setPdesc(aPlantHistory.getPdesc());
                pcost.setReg(assetNumber);
                pcost.setSupplier(aPlantHistory.getSupp());
                pcost.setInvoiceRef(aPlantHistory.getInvoiceRef());
                pcost.setUnitCost(aPlantHistory.getUnitCost().abs());
                pcost.setUnitDepn(aPlantHistory.getUnitDepn().abs());
                pcost.setOriginalQty(aPlantHistory.getQty());
                needParentRow = true;
            }

                       // Current quantity is set from the history row for new and existing cost
                       // rows; original quantity was set only on a new row.
                       pcost.setQty(aPlantHistory.getQty());
                       myPlantHistory.setUnitCost(pcost.getUnitCost().abs());
                       myPlantHistory.setUnitDepn(pcost.getUnitDepn().abs());
                       
                       PlantMovement peeMove = new PlantMovement();
                       peeMove.setAssetReg(aPlantHistory.getAssetReg());
                       peeMove.setPdesc(aPlantHistory.getPdesc());
                       peeMove.setReg(aPlantHistory.getReg());
                       peeMove.setTyp(historyType);
                       peeMove.setQty(aPlantHistory.getQty());
                       peeMove.setLocation(aPlantHistory.getLocation());
                       peeMove.setWhenn(aPlantHistory.getDat());
                       peeMove.setOperator(SystemInfo.getOperator().getCod());
                       
                       DBConnection.startTransaction(transName);
                       boolean success = false;
                       try
                       {
                       try
                       {
                           // Only single-item plant has an item to save; for other plant it stays
                           // null and updateNominal uses the login depot's cost centre for
                           // depreciation.
                           if ( thisSingleItem != null ) {
                               thisSingleItem.save();
                           }

                           // Amounts are the cost row's unit cost and depreciation times its
                           // original quantity, the same rule as in processNewPlant.
                           updateNominal(nBatch, AssetRegister.findbyPK(aPlantHistory.getAssetReg()), thisSingleItem, pcost, aPlantHistory.getDat(), "New Equipment", pcost.getUnitCost(), pcost.getUnitDepn());
                           
                           pcost.save();
                           myPlantHistory.setTyp(historyType);
                           myPlantHistory.setPcost(pcost.getSer());

                           // With createHistory false no new history row is written, but the
                           // nominal postings, movement, stock and availability changes still are.
                           if(createHistory){
                               myPlantHistory.save();
                           }
                           
                           peeMove.save();
                           // Stock and the AVAILABLE availability row both rise by the history
                           // quantity at the history row's location.
                           processPstock(aPlantHistory.getAssetReg(), thisPlantDesc.getCod(), aPlantHistory.getLocation(), aPlantHistory.getQty());
                           processPavail(thisPlantDesc.getCod(),aPlantHistory.getLocation(),aPlantHistory.getQty(), AVAILABLE);
                
                           // A self-referencing Pcostxref is saved only for a cost row created by
                           // this call, after the row has its serial.
                           if (needParentRow)
                           {
                        	   Pcostxref px = new Pcostxref();
                        	   px.setParent(pcost.getSer());
                        	   px.setChild(pcost.getSer());
                               px.save();
                           }
                       }
                       catch (JDataUserException t)
                       {
                           throw new WrappedException(t);
                       }
                       }
                       catch (Throwable e)
                       {
                           DBConnection.commitOrRollback(transName, success);
                           throw e;
                       }
                       success = true;
                       DBConnection.commitOrRollback(transName, success);			
    }
	
    public static boolean purchaseDateChangeable(PlantCost aPlantCost)
    {
    	// Returns true for every cost row; the argument is not examined.
    	return true;
    }
    
    public static void changePurchaseDate(SingleItem thisSingleItem, PlantCost aPlantCost , Date purchaseDate)
    {
    	// The first ADDITION history row for the cost row, if there is one, is the one whose date
    	// is moved.
    	List<PlantHistory> history = PlantHistory.listPcostTypList(aPlantCost.getSer(),plantHistoryType.ADDITION.historyNumber());
    	PlantHistory myAdditionHistory = null;
    	if(!history.isEmpty())
    	{
    		myAdditionHistory = history.get(0);
    	}

    	// The item's first movement, fetched before the transaction, is the other record whose
    	// date is moved.
    	PlantMovement additionMovement = PlantMovement.firstItemMovement(thisSingleItem);


        String transName = "changePurchaseDate";
        DBConnection.startTransaction(transName);
        boolean success = false;
        try
        {
        try
        {
        	// Cost row, addition history and first movement are redated together in one
        	// transaction; no nominal posting, stock or availability row changes.
        	aPlantCost.setDat(purchaseDate);
        	aPlantCost.save();
        	
        	if(myAdditionHistory != null)
        	{
        		myAdditionHistory.setDat(purchaseDate);
        		// The sales period is recalculated from the new date so the history row stays in
        		// the ledger period that contains it.
        		myAdditionHistory.setSalesPeriod(Sledger.getPeriodForDate(purchaseDate).getDate());
        		myAdditionHistory.save();
        	}
        		

        	if(additionMovement != null)
        	{
        		additionMovement.setWhenn(purchaseDate);
        		additionMovement.save();
        	}
        }
        catch (JDataUserException t)
        {
            throw new WrappedException(t);
        }
        }
        catch (Throwable e)
        {
            DBConnection.commitOrRollback(transName, success);
            throw e;
        }
        success = true;
        DBConnection.commitOrRollback(transName, success);    	
    }
    
    public static void revaluePlant(NominalBatch nBatch, PlantCost aPlantCost, BigDecimal oldUnitCost, BigDecimal oldUnitDepn, BigDecimal newUnitCost, BigDecimal newUnitDepn, Date dateChanged, short location)
    {
        // Revalues the whole original quantity of the row under the row's own serial.
        revaluePlant(nBatch, aPlantCost, oldUnitCost, oldUnitDepn, newUnitCost, newUnitDepn, dateChanged, location, aPlantCost.getOriginalQty(), aPlantCost.getSer());
    }

    /**
     * Revalues a cost row from old to new unit cost and depreciation in one transaction. It first
     * fills revaluePlantDTO, which its private helpers read. For a non-capitalised asset register
     * it writes only the paired adjustment history rows and leaves the cost row unchanged and
     * unsaved. For a capitalised register it reverses any disposals of a fully disposed row,
     * writes the adjustment history, posts the nominal difference, saves the new values and then
     * disposes again at the new values.
     */
    public static void revaluePlant(NominalBatch nBatch, PlantCost aPlantCost, BigDecimal oldUnitCost, BigDecimal oldUnitDepn, BigDecimal newUnitCost, BigDecimal newUnitDepn, Date dateChanged, short location, int phistoryQty, int pcost_ser)
    {
        // The ledger period is the date of new Period(dateChanged) and is stamped on every history
        // and disposal row written during this revaluation.
        Date ledgerPeriod = getLedgerPeriod(dateChanged);
        revaluePlantDTO = new RevaluePlantDTO(nBatch, aPlantCost, oldUnitCost, oldUnitDepn, newUnitCost, 
                newUnitDepn, dateChanged, location, phistoryQty, pcost_ser, ledgerPeriod);
        
        String transName = "ProcessPlantMovement.revaluePlant";
        DBConnection.startTransaction(transName);
        boolean success = false;
        try
        {
        try
        {
            AssetRegister assetRegister = AssetRegister.findbyPK(aPlantCost.getAssetReg());
            // Non-capitalised plant only gets history rows; updateNominal would post nothing for
            // it anyway.
            if(assetRegister.isNonCapitalised())
            {
            	createPHistoryAdjustments(aPlantCost, oldUnitCost, oldUnitDepn, newUnitCost, newUnitDepn,
						        phistoryQty, dateChanged, ledgerPeriod, pcost_ser, location);
            }
            else
            {
            	//put everything on pcost and singles back to the way it was
            	List<Disposals> disposalsList = new Vector();
            	// A zero quantity means every unit of the row has been disposed, so its disposals
            	// are reversed before the cost changes and redone afterwards.
            	if(aPlantCost.getQty() == 0) {
            		disposalsList = Disposals.listForPlantCost(aPlantCost);
            		handleReverseDisposalListIteration(disposalsList);
            	}

        		createPHistoryAdjustments(aPlantCost, oldUnitCost, oldUnitDepn, newUnitCost, newUnitDepn,
    						        phistoryQty, dateChanged, ledgerPeriod, pcost_ser, location);
        		// Skipped inside the helper when the revaluation has no nominal batch.
        		createNominalPostingToCostAndSuspense();
        		//then put pcost to new values
	
        			aPlantCost.setUnitCost(newUnitCost);
        			aPlantCost.setUnitDepn(newUnitDepn);
	
	    		aPlantCost.save();     		
	
            	// The quantity is read again after the save, and the re-disposal runs only if it
            	// is still zero.
            	if(aPlantCost.getQty() == 0) {
            		handleReDisposalListIteration(disposalsList);
            	}
        		
            }
      
        }
        catch (JDataUserException t)
        {
            throw new WrappedException(t);
        }
        }
        catch (Throwable e)
        {
            DBConnection.commitOrRollback(transName, success);
            throw e;
        }
        success = true;
        DBConnection.commitOrRollback(transName, success);
    }

    private static Date getLedgerPeriod(Date dateChanged)
    {
        // The period date comes from the Period built for the given date.
        return new Period(dateChanged).getDate();
    }

    private static void handleReverseDisposalListIteration(List<Disposals> disposalsList)
            throws JDataUserException
    {
        // Takes the first disposal in the list, if any, and passes it to handleEachDisposal
        // together with the list, which is needed for the credit-note check.
        Iterator i = disposalsList.iterator();
        if(i.hasNext())
        {
            Disposals disp = (Disposals) i.next();
            handleEachDisposal(disp, disposalsList);
        }
    }
    
    private static void handleEachDisposal(Disposals disp, List<Disposals> disposalsList)
            throws JDataUserException
    {
        // Disposals that fail the quantity or credit-note rule are left as they are.
        if (!validDisposal(disp, disposalsList))
        {            
            return;
        }

        // The disposal is reversed before the negative DISP_ADJUSTMENT history row at the old
        // values is written.
        createReverseDisposal(disp);
        //old revalue is a reversal
        createOldPHistoryDisposalAdjustment(disp.getQty());
  
    } 

    private static boolean validDisposal(Disposals disp, List<Disposals> disposalsList)
    {
        // Zero or negative quantities are not disposals that can be reversed; a negative quantity
        // marks a reversal row itself.
        if (disp.getQty() <= 0)
            return false;
        // The position of the disposal in the list decides whether its neighbour is checked.
        int index = disposalsList.indexOf(disp);
        // A disposal immediately followed by a negative-quantity entry has already been reversed
        // by a credit note; for a list of +2 then -2 the +2 entry is rejected.
        if (nextElementIsAReversalDueToCreditNote(index, disposalsList) )
            return false;
        
        return true;
    }

    private static boolean nextElementIsAReversalDueToCreditNote(int index, List<Disposals> disposalsList)
    {           
        // An index of -1, meaning not found, or the last position has no next element, so the
        // answer is false.
        if(index >= 0 && index + 1 < disposalsList.size())
        {
            Disposals nextdisp = disposalsList.get(index + 1);
            if((nextdisp != null) && (nextdisp.getQty() < 0))
                return true;
        }
         return false;
    }
    
    private static void createPHistoryAdjustments(PlantCost aPlantCost, BigDecimal oldUnitCost, BigDecimal oldUnitDepn, BigDecimal newUnitCost, BigDecimal newUnitDepn, int phistoryQty,
			            Date dateChanged, Date ledgerPeriod, int pcost_ser, short location) throws JDataUserException
    {
         // A row of minus the quantity at the old values cancels the old valuation, and a row of
         // plus the quantity at the new values replaces it; revaluing 3 units from 1000 to 1200
         // writes -3 at 1000 and +3 at 1200, both ADJUSTMENT.
         createPHistory(aPlantCost, oldUnitCost, oldUnitDepn, 0-phistoryQty, dateChanged, ledgerPeriod, pcost_ser, location, (short)plantHistoryType.ADJUSTMENT.historyNumber());
         createPHistory(aPlantCost, newUnitCost, newUnitDepn, phistoryQty, dateChanged, ledgerPeriod, pcost_ser, location, (short)plantHistoryType.ADJUSTMENT.historyNumber());
    }

    private static void createOldPHistoryDisposalAdjustment(int phistoryQty) throws JDataUserException
    {
        // Reverses the disposed quantity at the old values with a negative DISP_ADJUSTMENT row,
        // using the context in revaluePlantDTO and the cost row's own serial.
        createPHistory(revaluePlantDTO.aPlantCost, revaluePlantDTO.oldUnitCost,
                revaluePlantDTO.oldUnitDepn, 0-phistoryQty, revaluePlantDTO.dateChanged, revaluePlantDTO.ledgerPeriod,
                revaluePlantDTO.aPlantCost.getSer(),
                revaluePlantDTO.location, (short)plantHistoryType.DISP_ADJUSTMENT.historyNumber());
    }
    
    private static void createNewPHistoryDisposalAdjustment(int phistoryQty) throws JDataUserException
    {
        // Counterpart of the old-value row: the same disposed quantity, positive, at the new
        // values.
        createPHistory(revaluePlantDTO.aPlantCost, revaluePlantDTO.newUnitCost,
                revaluePlantDTO.newUnitDepn, phistoryQty, revaluePlantDTO.dateChanged, revaluePlantDTO.ledgerPeriod,
                revaluePlantDTO.aPlantCost.getSer(),
                revaluePlantDTO.location, (short)plantHistoryType.DISP_ADJUSTMENT.historyNumber());
    }

    private static void createPHistory(PlantCost aPlantCost, BigDecimal unitCost, BigDecimal unitDepn, int phistoryQty,
             Date dateChanged, Date ledgerPeriod, int pcost_ser,
             short location, short plantHistoryType)throws JDataUserException

    {
        // Every field comes from the arguments or the cost row; the quantity left is not set, and
        // the row is saved at once inside the caller's transaction.
        PlantHistory phistory = new PlantHistory();
        phistory.setAssetReg(aPlantCost.getAssetReg());
        phistory.setPdesc(aPlantCost.getPdesc());
        phistory.setReg(aPlantCost.getNullReg());
        phistory.setLocation(location);
        // A null or blank supplier on the cost row leaves the history supplier unset.
        if (aPlantCost.getSupplier() != null && !aPlantCost.getSupplier().trim().isEmpty())
        {
            phistory.setSupp(aPlantCost.getSupplier());
        }
        phistory.setUnitCost(unitCost);
        phistory.setUnitDepn(unitDepn);
        phistory.setQty(phistoryQty);
        phistory.setDat(dateChanged);
        phistory.setTyp(plantHistoryType);
        phistory.setSalesPeriod(ledgerPeriod);
        phistory.setInvoiceRef(aPlantCost.getInvoiceRef());
        
        phistory.setPcost(pcost_ser);
        
        phistory.save();
    }

    private static void createReverseDisposal(Disposals disp) throws JDataUserException
    {
        // The nominal reversal is posted only when the revaluation has a batch; the reversing
        // disposal row is written either way.
        NominalBatch nBatch = revaluePlantDTO.nBatch;
        ProcessReverseDisposal procRevDisp = new ProcessReverseDisposal();
        procRevDisp.setDisposal(disp);
        if(nBatch != null)
            procRevDisp.updateNominal(nBatch, true);
        // The reversal keeps the original unit cost, depreciation and sale price and negates the
        // quantity, so a disposal of 2 is reversed by a row of -2 dated on the revaluation date
        // and period.
        Disposals reversal = procRevDisp.createDisposal();
        reversal.setUnitCost(disp.getUnitCost());
        reversal.setUnitDepn(disp.getUnitDepn());
        reversal.setUnitSell(disp.getUnitSell());
        reversal.setQty(0 - disp.getQty());
        
        reversal.setDat(revaluePlantDTO.dateChanged);
        reversal.setSalesPeriod(revaluePlantDTO.ledgerPeriod);
        reversal.save();
    }

    private static void createNominalPlondiAdjustment()
    {
        // Without a batch no postings are made.
        NominalBatch nBatch = revaluePlantDTO.nBatch;
        if (nBatch == null)
            return;
        BigDecimal oldUnitCost = revaluePlantDTO.oldUnitCost;
        BigDecimal newUnitCost = revaluePlantDTO.newUnitCost;
        PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
        // The profit or loss is old unit cost minus new unit cost; revaluing from 1000 to 800
        // gives 200, posted +200 to the disposals account and -200 to the plondi account of the
        // register with key "H".
        BigDecimal plondi = oldUnitCost.subtract(newUnitCost);
        ProcessDisposal pdisp = new ProcessDisposal();
        
        pdisp.setPdesc(aPlantCost.getPdesc());
		pdisp.setReg(aPlantCost.getReg());
		
		AssetRegister assetRegister = AssetRegister.findbyPK("H");
		
		// The description ends in " - Profit" when the difference is zero or more and " - Loss"
		// when it is negative.
		String nltrans_description = "Plondi Adj " + getNltransPlondiDescription(plondi);
		
		pdisp.createNominalTransaction(nBatch, assetRegister.getNominalDisposals(), 
				null, /* cost centre */
				plondi, /* amount */
				nltrans_description,
				null);
		
		
		pdisp.createNominalTransaction(nBatch, assetRegister.getNominalPlondi(), 
				null, /* cost centre */
				plondi.negate(), /* amount */
				nltrans_description, 
				null
				);    
    }

    /**
     * Posts the nominal effect of the revaluation held in revaluePlantDTO, or nothing when there
     * is no batch. Cost and depreciation are handled separately: an unchanged figure is posted as
     * zero, so revaluing cost from 1000 to 1200 with depreciation unchanged at 50 posts the cost
     * pair and zero depreciation lines. Which posting pattern is used depends on whether the row
     * is costed and whether it was costed originally.
     */
    private static void createNominalPostingToCostAndSuspense() throws JDataUserException
    {
        
        NominalBatch nBatch = revaluePlantDTO.nBatch;
        
        if (nBatch == null)
            return;

        PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
        BigDecimal oldUnitCost = revaluePlantDTO.oldUnitCost;
        BigDecimal oldUnitDepn = revaluePlantDTO.oldUnitDepn;
        BigDecimal newUnitCost = revaluePlantDTO.newUnitCost;
        BigDecimal newUnitDepn = revaluePlantDTO.newUnitDepn;
        
      	BigDecimal unitCostOld = BigDecimal.ZERO;
      	BigDecimal unitCostNew = BigDecimal.ZERO;
      	BigDecimal unitDepnOld = BigDecimal.ZERO;
      	BigDecimal unitDepnNew = BigDecimal.ZERO;
       
        // compareTo is used so that 1000.00 and 1000 count as equal and post nothing.
        if (oldUnitCost.compareTo(newUnitCost) != 0)
        {
        	unitCostOld = oldUnitCost;
        	unitCostNew = newUnitCost;
        }
        
       	if (oldUnitDepn.compareTo(newUnitDepn) != 0)
        {
       		unitDepnOld = oldUnitDepn;
       		unitDepnNew = newUnitDepn;
        }
       	
       	if(!aPlantCost.isCosted())
       	{
           unCostedPlantPostings(unitCostOld, unitDepnOld, unitCostNew, unitDepnNew);
       	}
       	else
       		costedPlantPostings(unitCostOld, unitDepnOld, unitCostNew, unitDepnNew);

		
    }

    private static String getNltransPlondiDescription(BigDecimal plondi)
    {
    	// compareTo above -1 means zero or positive, which counts as profit.
    	if(plondi.compareTo(new BigDecimal("0")) > -1)
    		return " - Profit";
    	else
    		return " - Loss";
	}

	/**
	 * Reverses the old value and inserts the new one through the standard four-account pattern;
	 * for an original quantity of 2 moving from 1000 to 1200, the cost account gets -2000 then
	 * +2400 and suspense +2000 then -2400, a net of +400 and -400.
	 */
	private static void unCostedPlantPostings(BigDecimal unitCostOld, BigDecimal unitDepnOld, 
			BigDecimal unitCostNew, BigDecimal unitDepnNew)
			throws JDataUserException
	{
		NominalBatch nBatch = revaluePlantDTO.nBatch;
        PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
        Date dateChanged = revaluePlantDTO.dateChanged;

		updateNominal(nBatch, AssetRegister.findbyPK(aPlantCost.getAssetReg()), null, aPlantCost, dateChanged, "Reverse Old Value", unitCostOld.negate(), unitDepnOld.negate());
        updateNominal(nBatch, AssetRegister.findbyPK(aPlantCost.getAssetReg()), null, aPlantCost, dateChanged, "Insert New Value", unitCostNew, unitDepnNew);
	}

	private static void costedPlantPostings(BigDecimal unitCostOld, BigDecimal unitDepnOld,
            BigDecimal unitCostNew, BigDecimal unitDepnNew) throws JDataUserException
           {
        PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
        // The original costed status chooses between the suspense-based and the purchase
        // adjustment pattern.
        if(!aPlantCost.isOriginalCostedStatus())
        {
           notOriginallyCostedPlantPostings(unitCostOld,  unitDepnOld,
                unitCostNew,  unitDepnNew);
         }
        else
        {
           originallyCostedPlantPostings(unitCostOld,  unitDepnOld,
                unitCostNew,  unitDepnNew);
        }
    }

       /**
        * Posts the same reverse-and-insert pair as unCostedPlantPostings, through the asset
        * register's cost and suspense accounts.
        */
       private static void notOriginallyCostedPlantPostings(BigDecimal unitCostOld, BigDecimal unitDepnOld,
                    BigDecimal unitCostNew, BigDecimal unitDepnNew) throws JDataUserException

      	{
      		NominalBatch nBatch = revaluePlantDTO.nBatch;
                   PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
                   Date dateChanged = revaluePlantDTO.dateChanged;

      		updateNominal(nBatch, AssetRegister.findbyPK(aPlantCost.getAssetReg()), null, aPlantCost, dateChanged, "Reverse Old Value", unitCostOld.negate(), unitDepnOld.negate());
      		updateNominal(nBatch, AssetRegister.findbyPK(aPlantCost.getAssetReg()), null, aPlantCost, dateChanged, "Insert New Value", unitCostNew, unitDepnNew);
      	}
       
       /**
        * Routes the cost lines between the purchase_adj reserved account and the asset register's
        * cost account instead of suspense: the register's cost account is passed as the suspense
        * override and purchase_adj as the cost override. Moving one unit from 1000 to 1200 posts
        * +1000 then -1200 to purchase_adj and -1000 then +1200 to the cost account, a net of -200
        * and +200.
        */
       private static void originallyCostedPlantPostings(BigDecimal unitCostOld, BigDecimal unitDepnOld,
               BigDecimal unitCostNew, BigDecimal unitDepnNew) throws JDataUserException
      	{
        	NominalBatch nBatch = revaluePlantDTO.nBatch;
                   PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
                   Date dateChanged = revaluePlantDTO.dateChanged;

      		// Old cost is passed unnegated and new cost negated, the opposite signs to the other
      		// patterns, because the two accounts sit in swapped positions in updateNominal.
      		updateNominal(nBatch, AssetRegister.findbyPK(aPlantCost.getAssetReg()), null, aPlantCost, dateChanged, "Reverse Old Value", unitCostOld, unitDepnOld.negate(),AssetRegister.findbyPK(aPlantCost.getAssetReg()).getNominalCost(),ReservedAccount.getReservedAccount("purchase_adj"));
      		updateNominal(nBatch, AssetRegister.findbyPK(aPlantCost.getAssetReg()), null, aPlantCost, dateChanged, "Insert New Value", unitCostNew.negate(), unitDepnNew,AssetRegister.findbyPK(aPlantCost.getAssetReg()).getNominalCost(),ReservedAccount.getReservedAccount("purchase_adj"));
      	}


    private static void handleReDisposalListIteration(List<Disposals> disposalsList)
            throws JDataUserException
    {
        // Takes the first disposal in the list, if any, and redoes it at the new values.
        Iterator i = disposalsList.iterator();
        if(i.hasNext())
        {
            Disposals disp = (Disposals) i.next();
            handleEachReDisposal(disp, disposalsList);
        }
    }
        
    private static void handleEachReDisposal(Disposals disp,
            List<Disposals> disposalsList)
            throws JDataUserException
    {
        // The same rule as the reversal step, so only disposals that were reversed are redone.
        if (!validDisposal(disp, disposalsList))
        {            
            return;
        }

        // The new disposal is created first because its serial is needed to re-point the
        // cross-reference rows.
        Disposals newDisp = createReDisposal(disp);
        reAssociateDispXrefRowsWithNewDisposal(disp, newDisp);
        createNominalPostingForReDisposal(newDisp);
        // The positive DISP_ADJUSTMENT row at the new values pairs with the negative one written
        // during the reversal.
        createNewPHistoryDisposalAdjustment(disp.getQty());
    }

        /**
         * Creates a duplicate of the disposal at the new unit cost and depreciation.
         * @param disp
         * @return The new disposal row.
         * @throws JDataUserException 
         */
        private static Disposals createReDisposal(Disposals disp) throws JDataUserException
        {
            // The copy takes the original's quantity and sale price but the new unit cost and
            // depreciation, and is dated on the revaluation date and period; it is saved at once
            // so its serial can be used.
            BigDecimal newUnitCost = revaluePlantDTO.newUnitCost;
            BigDecimal newUnitDepn = revaluePlantDTO.newUnitDepn;
            Date dateChanged = revaluePlantDTO.dateChanged;
            Date ledgerPeriod = revaluePlantDTO.ledgerPeriod;
            ProcessDisposal procDisposal = new ProcessDisposal();
            procDisposal.setDisposal(disp);
            Disposals newDisp = procDisposal.createDisposal();
            newDisp.setUnitCost(newUnitCost);
            newDisp.setUnitDepn(newUnitDepn);
            newDisp.setUnitSell(disp.getUnitSell());
            newDisp.setQty(disp.getQty());
            newDisp.setDat(dateChanged);
            newDisp.setSalesPeriod(ledgerPeriod);
            newDisp.save();
            return newDisp;
        }
        
        private static void createNominalPostingForReDisposal(Disposals newDisp)
        {
            NominalBatch nBatch = revaluePlantDTO.nBatch;
            ProcessDisposal procDisposal = new ProcessDisposal();
            procDisposal.setDisposal(newDisp);
            // Without a batch the new disposal is written but nothing is posted for it.
            if(nBatch != null)
                procDisposal.updateNominal(nBatch);
        }

        private static void reAssociateDispXrefRowsWithNewDisposal(Disposals disp, Disposals newDisp)
                throws JDataUserException
        {
            List<Dispxref> correctDispXrefList = disp.listDispxref();
            // Every cross-reference row of the original disposal is moved to the new disposal.
            for(Dispxref each : correctDispXrefList)
                reAssociateDispXrefRows(each, newDisp);

        }
        
        private static void reAssociateDispXrefRows(Dispxref dispXref, Disposals newDisp)
                throws JDataUserException
        {            
            // The cross-reference row moves to the new disposal and refreshes its unit cost and
            // depreciation from its purchase cost row, which by now holds the new values because
            // revaluePlant saves the row before redoing disposals.
            dispXref.setDisposal(newDisp.getSer());
            
            PlantCost pc = PlantCost.findbyPK(dispXref.getPurchase());
            if (pc != null)
            {
                dispXref.setUnitCost(pc.getUnitCost());
                dispXref.setUnitDep(pc.getUnitDepn());
            }
            dispXref.save();
        }
	
	/**
	 * Matches the quantity on a history row against cost rows that still have uninvoiced quantity.
	 * It gathers candidate rows (the item's row for single-item plant, otherwise the rows in
	 * invoicing order), builds a placeholder row when there are none, drops rows already fully
	 * invoiced, and then in one transaction shares the history quantity across the rest in order.
	 * Each share gets its own history row and a modifyPcostRow call; when the cost matches, the
	 * batch gets a match posting, and when it differs, the row is revalued through revaluePlant
	 * first.
	 */
	public static void rematchPlant(NominalBatch nBatch, PlantHistory aPlantHistory)
	{	

		Collection<PlantCost> pcostList = new ArrayList<PlantCost>();

                PlantHistory myPlantHistory = null;
        	// if we have an inserted singles item coming from XHistory
        	// it will need to have it's PlantCost row updated
        	Xhistory xhistoryrow = null;
        	try
        	{	
                   // The extra history row is looked up under the same serial; any failure, not
                   // only not-found, is treated as no row.
                   xhistoryrow = Xhistory.findbyPK(aPlantHistory.getSer());
        	}
                catch (JDataNotFoundException e){
                }
                catch (Exception e){
                }

    	PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();

    	String assetNumber =aPlantHistory.getNullReg();
    	
    	short historyType = aPlantHistory.getTyp();
        PlantCost pcost = null;
        SingleItem thisSingleItem = null;
       
    	if ( thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
    	{
    		thisSingleItem = aPlantHistory.getMySingleItem();
    		if (thisSingleItem == null)
    		{
    			// Single-item plant with no item, or with no cost row, is left unmatched without
    			// any change.
    			return;					
    		}			
    		try
    		{
    			pcost = PlantCost.findBySingleItem(thisSingleItem);
    			if(pcost != null)
    				pcostList.add(pcost);
    		}
    		catch (JDataNotFoundException j1)
    		{
    			return;
    		}    		
    	}
    	else
    	{
			// Non-single plant can spread across several cost rows, taken in invoicing order so
			// earlier rows are filled first.
			List plantCostList = PlantCost.getPcostList(aPlantHistory, PlantCost.Ordering.INVOICING_ORDER);

			for(Object obj : plantCostList)
			{
				PlantCost pc = (PlantCost) obj;
				if(pc != null)
					pcostList.add(pc);
			}
    	}
		
		// With no candidates a placeholder cost row with nothing invoiced and the history quantity
		// as both current and original quantity is saved, with its self-referencing Pcostxref;
		// these saves happen before the transaction below starts.
		if(pcostList.isEmpty())
		{
	                   pcost = new PlantCost();
	                   pcost.setDat(aPlantHistory.getDat());
	                   pcost.setAssetReg(aPlantHistory.getAssetReg());
	                   pcost.setPdesc(aPlantHistory.getPdesc());
	                   pcost.setReg(assetNumber);
	                   pcost.setSupplier(aPlantHistory.getSupp());
	                   pcost.setInvoiceRef(aPlantHistory.getInvoiceRef());
	                   pcost.setQtyInvoiced(0);
	                   pcost.setQty(aPlantHistory.getQty());
	                   pcost.setOriginalQty(aPlantHistory.getQty());

	            try
	            {
	                      pcost.save();
	            }
	                   catch(JDataUserException jerr)
	                   {
	                      throw new RuntimeException("Pcost save failed.", jerr);
	                   }
	                   pcostList.add(pcost);
	            	   Pcostxref px = new Pcostxref();
	            	   px.setParent(pcost.getSer());
	            	   px.setChild(pcost.getSer());
	                   try
	                   {
	                       px.save();
	                   }
	                   catch(JDataUserException jerr)
	                   {
	                       throw new RuntimeException("Pcostxref save failed ", jerr);
	                   }
	        }
		
		boolean qtyAvailable = false;
		Iterator iterPcostList = pcostList.iterator();
		while(iterPcostList.hasNext())
		{
			PlantCost pc = (PlantCost)iterPcostList.next();
			// A row with an original quantity of 5 and 3 invoiced stays with room for 2; one with
			// 5 invoiced is removed from the candidates.
			if(pc.getQtyInvoiced() < pc.getOriginalQty())
			{
				qtyAvailable = true;
			}
			else
			{
				iterPcostList.remove();
			}
		}
		
		// Nothing is written when every candidate row is fully invoiced.
		if(!qtyAvailable)
		{
			// No qty left to match to
			return;
		}
    	
   	
       	String transName = "rematchPlant";
        DBConnection.startTransaction(transName);
        boolean success = false;
        try
        {
        try
        {
        	int totalQtyToMatch = aPlantHistory.getQty();
        	
        	Iterator iterator = pcostList.iterator();

        	while(iterator.hasNext())
        	{
        		PlantCost pcostItem = (PlantCost) iterator.next();
	        	// Each row takes the smaller of its free quantity and what is still to be matched;
	        	// a history quantity of 4 over rows with 2 and 5 free gives 2 to the first row and
	        	// 2 to the second, and the loop then stops.
	        	int amountWeCanMatch = pcostItem.getOriginalQty() - pcostItem.getQtyInvoiced();
	        	if(amountWeCanMatch > totalQtyToMatch)
	        	{
	        		amountWeCanMatch = totalQtyToMatch;
	        	}
                    if ( xhistoryrow != null )
                    {
                        // The extra history row is pointed at each matched row in turn and so ends
                        // up holding the last one.
                        xhistoryrow.setPcost(pcostItem.getSer());
                        xhistoryrow.save();
                    }
			
                    myPlantHistory = new PlantHistory();
                    myPlantHistory.setAssetReg(aPlantHistory.getAssetReg());
                    myPlantHistory.setPdesc(aPlantHistory.getPdesc());
                    myPlantHistory.setReg(assetNumber);
                    
                    myPlantHistory.setQty(amountWeCanMatch);
                    
                    myPlantHistory.setDat(aPlantHistory.getDat());
                    myPlantHistory.setSupp(aPlantHistory.getSupp());
                    myPlantHistory.setInvoiceRef(aPlantHistory.getInvoiceRef());
                    
                    myPlantHistory.setLocation(aPlantHistory.getLocation());
                    myPlantHistory.setSalesPeriod(aPlantHistory.getSalesPeriod());
                    
                    myPlantHistory.setDepot(aPlantHistory.getDepot());
                    myPlantHistory.setCust(aPlantHistory.getCust());
                    
                    myPlantHistory.setUnitSell(aPlantHistory.getUnitSell());
                    myPlantHistory.setUnitPlondi(aPlantHistory.getUnitPlondi());
                    myPlantHistory.setUnitDepn(aPlantHistory.getUnitDepn());
                    
                    int qtyInvoiced = pcostItem.getQtyInvoiced() + amountWeCanMatch;
                    
        			if(qtyInvoiced > pcostItem.getOriginalQty())
        			{
        				qtyInvoiced = pcostItem.getOriginalQty();
        			}
        			// The quantity left is taken from the cost row before modifyPcostRow records
        			// the new match.
        			myPlantHistory.setQtyLeft(pcostItem.getQty() - pcostItem.getQtyInvoiced());
        			myPlantHistory.setUnitCost(aPlantHistory.getUnitCost());
        			
        			//needed so that a mismatch on costs is detected
        			BigDecimal oldUnitCost = new BigDecimal(pcostItem.getUnitCost().doubleValue()).setScale(2, RoundingMode.HALF_UP);
        			BigDecimal oldUnitDepn = new BigDecimal(pcostItem.getUnitDepn().doubleValue()).setScale(2, RoundingMode.HALF_UP);
        			
        			// The costed status is fixed from currentOriginalCostedStatus before the row
        			// is modified, and again on the refreshed row; isOriginalCostedStatus reads it
        			// later in the revaluation postings.
        			pcostItem.setOriginalCostedStatus(pcostItem.currentOriginalCostedStatus());
        			
        			// modifyPcostRow may return a different row's serial, in which case that row
        			// is loaded and used for the rest of this match.
        			int pcostSerial = pcostItem.modifyPcostRow(0, amountWeCanMatch, myPlantHistory);
        			if(pcostItem.getSer() != pcostSerial)
        			{
        				//refresh pcost as it may have changed
        				pcostItem = PlantCost.findbyPK(pcostSerial);
        				pcostItem.setOriginalCostedStatus(pcostItem.currentOriginalCostedStatus());
        			}
 
                    myPlantHistory.setPcost(pcostSerial);
                    myPlantHistory.setTyp(historyType);

                    myPlantHistory.save();
                    
                    // The batch takes the history location before any posting for this match.
                    nBatch.setLocation(aPlantHistory.getLocation());
                    
					BigDecimal matchQty = new BigDecimal(amountWeCanMatch);
					
        			// Equal cost and depreciation mean no revaluation: a "PR" batch posts the unit
        			// cost times the row's original quantity as -amount to purchase_adj and
        			// +amount to suspense, plus zero depreciation lines; any other source posts
        			// one +amount line to suspense linked to the new history row.
        			if(oldUnitCost.compareTo(aPlantHistory.getUnitCost()) == 0 && 
        					oldUnitDepn.compareTo(aPlantHistory.getUnitDepn()) == 0)
        			{
                        
                        Date date = SystemInfo.getOperatingDate();
                        if(nBatch.getSource().equals("PR"))
        				{
    						// match to the suspense as prices are same
        					updateNominal(nBatch, AssetRegister.findbyPK(pcostItem.getAssetReg()), null, pcostItem, 
        							date, "Match", pcostItem.getUnitCost().negate(), BigDecimal.ZERO, AssetRegister.findbyPK(pcostItem.getAssetReg()).getNominalSuspense(),ReservedAccount.getReservedAccount("purchase_adj"));
        				}
        				else
        				{
                        	updateSingleNominalCostTransaction(nBatch, AssetRegister.findbyPK(aPlantHistory.getAssetReg()), thisSingleItem, pcostItem, 
                                    date, "Match", pcostItem.getUnitCost(), myPlantHistory.getSer(), AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense());
        				}
        			}
        			else
        			{
        				int phistoryQty = 0;
        				int pcost_ser = 0;
        				// History type 2 revalues just the matched quantity under the serial
        				// returned by modifyPcostRow; any other type revalues the row's whole
        				// original quantity under the row's own serial.
        				if(historyType == 2)
        				{
        					phistoryQty = amountWeCanMatch;
        					pcost_ser = pcostSerial;
        				}
        				else
        				{
        					phistoryQty = pcostItem.getOriginalQty();
        					pcost_ser = pcostItem.getSer();
        				}
            			//Move cost to PC
        				ledgerMode = PURCHASE_LEDGER;
        				// Moves the row from its rounded old values to the history's values with
        				// its own adjustment history and postings before the match posting below.
        				revaluePlant(nBatch, pcostItem, oldUnitCost, oldUnitDepn, aPlantHistory.getUnitCost(), aPlantHistory.getUnitDepn(), 
        						aPlantHistory.getDat(), aPlantHistory.getLocation(), phistoryQty, pcost_ser);


        				ledgerMode = SALES_LEDGER;
        				// For a row not originally costed, a source other than "PI" or "JE" posts
        				// the history cost and depreciation, negated, through purchase_adj and
        				// suspense as "Non PI Match"; "PI" and "JE" post one cost line to suspense
        				// linked to the history row.
        				if(!pcostItem.isOriginalCostedStatus())
        				{
        					Date date = SystemInfo.getOperatingDate();
                            if(!nBatch.getSource().equals("PI") && !nBatch.getSource().equals("JE"))
        					{
        						// match to the suspense as prices are changed
        						updateNominal(nBatch, AssetRegister.findbyPK(pcostItem.getAssetReg()), null, pcostItem, 
        								date, "Non PI Match", aPlantHistory.getUnitCost().negate(), aPlantHistory.getUnitDepn().negate(), AssetRegister.findbyPK(pcostItem.getAssetReg()).getNominalSuspense(),ReservedAccount.getReservedAccount("purchase_adj"));	
        					}
        					else
        					{
                            	updateSingleNominalCostTransaction(nBatch, AssetRegister.findbyPK(aPlantHistory.getAssetReg()), thisSingleItem, pcostItem, 
                                        date, "Match", pcostItem.getUnitCost(), myPlantHistory.getSer(), AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense());
        					}	
        				}
        			}

                    // The matched share is taken off the outstanding quantity, and the loop ends
                    // as soon as nothing is left.
                    totalQtyToMatch -= amountWeCanMatch;
                    
                    if(totalQtyToMatch == 0)
                    	break;
                    
	        	}
        	
        	// not all of the quantity could be matched to pcost rows,
        	// so the phistory row must reflect the users original quantity
    		if(totalQtyToMatch != 0)
        	{
        		myPlantHistory.setQty(aPlantHistory.getQty());
        		myPlantHistory.save();
        	}
        	
        }
        catch (JDataUserException t)
        {
            throw new WrappedException(t);
        }
        }
        catch (Throwable e)
        {
            DBConnection.commitOrRollback(transName, success);
            throw e;
        }
        success = true;
        DBConnection.commitOrRollback(transName, success);
	}

	/**
	 * Undoes a match for single-item plant: when the item's cost row is fully invoiced, the
	 * history quantity is taken off the invoiced quantity, never below zero, a history row at the
	 * cost row's unit cost is written, and a reversing posting is made. It returns without change
	 * for other plant types, for an item with no cost row, and for a row that is only partly
	 * invoiced. A missing batch is replaced by a new "PR" batch at the history location.
	 */
	public static void reverseMatchPlant(NominalBatch nBatch, PlantHistory aPlantHistory)
	{	
    	PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();
    	if ( ! thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
    	{
    		return;					
    	}
    	

    	String assetNumber =aPlantHistory.getNullReg();
    	
    	
    	PlantHistory myAdjOldValueHistory = null;
    	PlantHistory myAdjNewValueHistory = null;
    	PlantHistory myPlantHistory = new PlantHistory();
    	myPlantHistory.setAssetReg(aPlantHistory.getAssetReg());
    	myPlantHistory.setPdesc(aPlantHistory.getPdesc());
    	myPlantHistory.setReg(assetNumber);
    	
    	myPlantHistory.setQty(aPlantHistory.getQty());
    	
    	myPlantHistory.setDat(aPlantHistory.getDat());
    	myPlantHistory.setSupp(aPlantHistory.getSupp());
    	myPlantHistory.setInvoiceRef(aPlantHistory.getInvoiceRef());
    	
    	myPlantHistory.setLocation(aPlantHistory.getLocation());
    	myPlantHistory.setSalesPeriod(aPlantHistory.getSalesPeriod());
    	
    	myPlantHistory.setDepot(aPlantHistory.getDepot());
    	myPlantHistory.setCust(aPlantHistory.getCust());
    	
    	myPlantHistory.setUnitSell(aPlantHistory.getUnitSell());
    	myPlantHistory.setUnitPlondi(aPlantHistory.getUnitPlondi());
    	myPlantHistory.setUnitDepn(aPlantHistory.getUnitDepn());
    	
    	
    	String transName = "reverseMatchPlant";
    	short historyType = aPlantHistory.getTyp();
        PlantCost pcost = null;
        PlantCost oldPcost = null;
        SingleItem thisSingleItem = null;
       
    	if ( thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
    	{
    		thisSingleItem = aPlantHistory.getMySingleItem();
    		if (thisSingleItem == null)
    		{
    			return;					
    		}			
    		try
    		{
    			pcost = PlantCost.findBySingleItem(thisSingleItem);
    			
    		}
    		catch (JDataNotFoundException j1)
    		{
    			return;
    		}    		
    	}
    	else
    	{
    		try
    		{
    			//Make pcost match the original pcost that was used
    			pcost = PlantCost.findbyPK(aPlantHistory.getPcost());
    		}
    		catch (JDataNotFoundException j1)
    		{
    			//pcost already will be null at this point
    		}
    	}
        if (pcost == null) {
            pcost = new PlantCost();
            pcost.setDat(aPlantHistory.getDat());
            pcost.setAssetReg(aPlantHistory.getAssetReg());
            pcost.setPdesc(aPlantHistory.getPdesc());
            pcost.setReg(assetNumber);
            pcost.setSupplier(aPlantHistory.getSupp());
            pcost.setInvoiceRef(aPlantHistory.getInvoiceRef());
            pcost.setQty(aPlantHistory.getQty());
            pcost.setOriginalQty(aPlantHistory.getQty());
        }
        
        // Only a fully invoiced row can be reversed; with an original quantity of 3 and 2 invoiced
        // nothing is written.
        if(pcost.getQtyInvoiced() < pcost.getOriginalQty())
        {
	        // This plant cost row is not fully matched, return
	        return;
        }
        // This plant cost row has had matched plant
        if(pcost.getQtyInvoiced() >= aPlantHistory.getQty())
        {
        	pcost.setQtyInvoiced(pcost.getQtyInvoiced() - aPlantHistory.getQty());
        }
        else
        {
        	pcost.setQtyInvoiced(0);
        }

        myPlantHistory.setUnitCost(pcost.getUnitCost());

        DBConnection.startTransaction(transName);
        boolean success = false;
        try
        {
        try
        {
        	
            pcost.save();
            
            myPlantHistory.setTyp(historyType);
            myPlantHistory.setPcost(pcost.getSer());
            myPlantHistory.save();      
            
            if(nBatch == null)
            	nBatch = new NominalBatch("PR", "P", aPlantHistory.getLocation());
            nBatch.setLocation(aPlantHistory.getLocation());
            
            Date date = SystemInfo.getOperatingDate();
            // The reversal mirrors rematchPlant: a "PR" batch posts +amount to purchase_adj and
            // -amount to suspense, and other sources post one -amount line to suspense, where
            // amount is the unit cost times the row's original quantity.
            if(nBatch.getSource().equals("PR"))
            {
        		updateNominal(nBatch, AssetRegister.findbyPK(aPlantHistory.getAssetReg()), thisSingleItem, pcost, date, "Rev Match", pcost.getUnitCost(), BigDecimal.ZERO, myPlantHistory.getSer(), AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense(), ReservedAccount.getReservedAccount("purchase_adj"));
            }
            else
            {
            	updateSingleNominalCostTransaction(nBatch, AssetRegister.findbyPK(aPlantHistory.getAssetReg()), thisSingleItem, pcost, 
                        date, "Rev Match", pcost.getUnitCost().negate(), myPlantHistory.getSer(), AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense());
            }
        }
        catch (JDataUserException t)
        {
            throw new WrappedException(t);
        }
        }
        catch (Throwable e)
        {
            DBConnection.commitOrRollback(transName, success);
            throw e;
        }
        success = true;
        DBConnection.commitOrRollback(transName, success);
	}
	
	/**
	 * Puts a single item back on the unmatched list: finds its UnmatchedPlant row, or builds one
	 * for one unit with nothing sold from the history row's date, cost, supplier and location, and
	 * sets its quantity left to 1 in a short transaction. Other plant types, or a missing item,
	 * return without change.
	 */
	public static void reverseMatchPlant(PlantHistory aPlantHistory)
	{	
    	PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();
    	if ( ! thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
    	{
    		return;					
    	}
    	
       	String transName = "reverseMatchPlant";
        
        UnmatchedPlant unm = null;
        SingleItem thisSingleItem = null;
       
    	if ( thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
    	{
    		thisSingleItem = aPlantHistory.getMySingleItem();
    		if (thisSingleItem == null)
    		{
    			return;					
    		}			
    		try
    		{
    			unm = UnmatchedPlant.findBySingleItem(thisSingleItem);
    			
    		}
    		catch (JDataNotFoundException j1)
    		{
   				unm = new UnmatchedPlant();
	   			unm.setAssetReg(thisSingleItem.getAssetReg());
	   			unm.setPdesc(thisSingleItem.getPdesc());
	   			unm.setReg(thisSingleItem.getCod());
	   			unm.setQty(1);
	   			unm.setDat(aPlantHistory.getDat());
                unm.setCostPerUnit(aPlantHistory.getUnitCost());
                unm.setSupplier(aPlantHistory.getSupp());
                unm.setQtySold(0);
                unm.setLocation(aPlantHistory.getLocation());
    		}
    		
    	}

       // Applies to found and new rows alike, so an existing unmatched row is reset to one unit
       // left.
       unm.setQtyLeft(1);

        DBConnection.startTransaction(transName);
        boolean success = false;
        try
        {
        	
            unm.save();
            success = true;
        }
        catch (JDataUserException t)
        {
            throw new WrappedException(t);
        }
        finally
        {
            DBConnection.commitOrRollback(transName, success);
        }
	}	

	public static void updateNominal(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem, PlantCost pcost,
            Date aDate, String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn)
            throws JDataUserException
    {
        // No history link and no account overrides: the asset register's cost and suspense
        // accounts are used and nothing is queued in nltransHistList.
        updateNominal(nBatch, assetRegister, anItem, pcost, aDate, nltxDesc, unitCost, unitDepn, 0, (String) null, (String) null);
    }

    public static void updateNominal(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem, PlantCost pcost,
                                     Date aDate, String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn, String nominalSuspense)
            throws JDataUserException
    {
        // Suspense override only; the cost account comes from the asset register.
        updateNominal(nBatch, assetRegister, anItem, pcost, aDate, nltxDesc, unitCost, unitDepn, 0, nominalSuspense, (String) null);
    }

    public static void updateNominal(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem, PlantCost pcost,
                                     Date aDate, String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn, String nominalSuspense, String nominalCost)
            throws JDataUserException
    {
    	// Suspense and cost overrides with no history link.
    	updateNominal(nBatch, assetRegister, anItem, pcost, aDate, nltxDesc, unitCost, unitDepn, 0, nominalSuspense, nominalCost);
    }

    /**
     * Posts four transactions for a capitalised asset register, each amount being a unit figure
     * times the cost row's original quantity: +cost to the cost account, -cost to suspense,
     * +depreciation to depreciation expense and -depreciation to accumulated depreciation, so each
     * pair nets to zero. With a unit cost of 800, depreciation of 100 and an original quantity of
     * 2 that is +1600, -1600, +200 and -200. A null or empty override string falls back to the
     * register's own account, and a non-zero history serial queues an nltrans_hist link for every
     * transaction.
     */
    public static void updateNominal(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem, PlantCost pcost,
                                     Date aDate, String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn, int phistory_ser, 
                                     String nominalSuspense, String nominalCost)
            throws JDataUserException
    {
        // Non-capitalised registers never reach the ledger; the helpers below check this again for
        // direct callers.
        if (assetRegister.isNonCapitalised())
            return;
        String equipmentAtCost = "";
        if(nominalCost != null && !nominalCost.isEmpty())
            equipmentAtCost = nominalCost;
        else
            equipmentAtCost = assetRegister.getNominalCost();
    	updateSingleNominalCostTransaction(nBatch, assetRegister, anItem, pcost, aDate, nltxDesc, unitCost, phistory_ser,
                equipmentAtCost);
        String equipmentSuspense = "";
        if(nominalSuspense != null && !nominalSuspense.isEmpty())
            equipmentSuspense = nominalSuspense;
        else
                equipmentSuspense = assetRegister.getNominalSuspense();
        
        updateSingleNominalCostTransaction(nBatch, assetRegister, anItem, pcost, aDate, nltxDesc, unitCost.negate(), phistory_ser, equipmentSuspense);    
    	updateSingleNominalDepreciationTransaction(nBatch, assetRegister, anItem, pcost, aDate, nltxDesc, unitDepn, phistory_ser, assetRegister.getNominalDepnExp());
    	updateSingleNominalDepreciationTransaction(nBatch, assetRegister, anItem, pcost, aDate, nltxDesc, unitDepn.negate(), phistory_ser, assetRegister.getNominalAccumDepn());
    }
    public static void updateSingleNominalCostTransaction(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem, PlantCost pcost, 
    		Date aDate, String nltxDesc, BigDecimal unitCost, int phistory_ser, String nominalCost )
	{
		if (assetRegister.isNonCapitalised())
			return;

        BigDecimal cost = null;
        BigDecimal depn = null;
        // Cost lines are always located at the login depot, whatever the item's location.
        short location = SystemInfo.getDepot().getCod();

        // The reference is the plant description and reg joined by a slash, such as "GEN20/1001";
        // a null reg produces the text "null" after the slash.
        String itemRef = pcost.getPdesc() + "/" + pcost.getReg();

        // The amount is the unit figure times the cost row's original quantity, not the quantity
        // being moved or matched.
        cost = unitCost.multiply(BigDecimal.valueOf(pcost.getOriginalQty()));

        NominalTransaction newTrans = new NominalTransaction();
        newTrans.setCod(nominalCost);
        // The posting date is the system operating date rather than the aDate argument.
        newTrans.setDat(SystemInfo.getOperatingDate());
        newTrans.setSource(nBatch.getSource());
        newTrans.setBatch(nBatch.getBatchNumber());
        newTrans.setAmount(cost);
        newTrans.setDescription(nltxDesc);
        newTrans.setAccrual("N");
        newTrans.setTmp("Y");
        newTrans.setLocation(location);
        newTrans.setCleared("Y");
        newTrans.setRef(itemRef);
        // Added to the batch without consolidation, so each call gives its own transaction line.
        nBatch.addTxs(newTrans, NominalConsolidationType.NO_CONSOLIDATION);
        // The link text uses the transaction number read from the transaction after it has been
        // added to the batch.
        if(phistory_ser != 0)
        	nltransHistList.add("insert into nltrans_hist values (" + newTrans.getTransNo() + "," + phistory_ser + " )");

	}
	public static void updateSingleNominalDepreciationTransaction(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem, PlantCost pcost, 
    		Date aDate, String nltxDesc, BigDecimal unitDepn, int phistory_ser, String nominalDepreciation)
	{
		if (assetRegister.isNonCapitalised())
			return;
        BigDecimal depn = null;
        short location = SystemInfo.getDepot().getCod();
        
        String itemRef = pcost.getPdesc() + "/" + pcost.getReg();
        
    	// The amount is unit depreciation times the cost row's original quantity, the same rule as
    	// the cost lines.
    	depn = unitDepn.multiply(BigDecimal.valueOf(pcost.getOriginalQty()));
	
    	String costCentre = SystemInfo.getDepot().getCostCentre();
    	// An item at another depot moves both the cost centre and the location to that depot; with
    	// no item, or an item at the login depot, the login depot's values are kept.
    	if ( anItem != null && anItem.getLocation() != location )
    	{
    		costCentre = Depot.findbyPK(anItem.getLocation()).getCostCentre();
    		location = anItem.getLocation();
    	}
    	
	    NominalTransaction newTrans = new NominalTransaction();
	    newTrans.setCod(nominalDepreciation);
        // The accumulated depreciation account gets no cost centre; every other depreciation
        // account gets one.
        if(!nominalDepreciation.equals(assetRegister.getNominalAccumDepn()))
            newTrans.setCc(costCentre);
	    newTrans.setDat(SystemInfo.getOperatingDate());
	    newTrans.setSource(nBatch.getSource());
	    newTrans.setBatch(nBatch.getBatchNumber());
	    newTrans.setAmount(depn);
	    newTrans.setDescription(nltxDesc);
	    newTrans.setAccrual("N");
	    newTrans.setTmp("Y");
	    newTrans.setLocation(location);
	    newTrans.setCleared("Y");
	    newTrans.setRef(itemRef);
        nBatch.addTxs(newTrans, NominalConsolidationType.NO_CONSOLIDATION);    
        if(phistory_ser != 0)
        	nltransHistList.add("insert into nltrans_hist values (" + newTrans.getTransNo() + "," + phistory_ser + " )");
        	    
	}    
	
	public static List<String> getNltransHistList() {
		// Returns the live static list, so anything a caller adds or clears affects later
		// queueing.
		return nltransHistList;
	}

	public static void setNltransHistList(List<String> nltransHistList) {
		// Replaces the shared list for every later caller; entries already in the old list stay
		// with it.
		ProcessPlantMovement.nltransHistList = nltransHistList;
	}	

	public static NominalBatch getBatch()
	{
		// A batch dated on the operating date in the sales ledger period that contains it.
		return getBatch(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()), SystemInfo.getOperatingDate());
	}
	
	public static NominalBatch getBatch(Period aPeriod, Date aDate)
	{
		// A new batch with source "PR" at the login depot; the period date, date and status "I"
		// are set before it is returned unsaved.
		NominalBatch nBatch = new NominalBatch("PR","N", SystemInfo.getDepot().getCod());
		nBatch.setPeriod(aPeriod.getDate());
		nBatch.setDat(aDate);
		nBatch.setStat("I");
		return nBatch;
	}

    public static boolean putOnHire(int contractLocation, RentalLine contractRental,
            int custDepot, String cust, String ref, int custSite) throws JDataUserException
    {
        // Puts one rental line on hire: checks and updates the single item, moves availability
        // from AVAILABLE to ON_HIRE, saves a hire movement and a plant movement of type 2. It
        // returns true or throws; plant type "P" returns at once with nothing written.
        log.info("contractRental: " + contractRental);
        String pdescType = contractRental.getMyPlantDesc().getTyp();
        if (pdescType.equals("P"))
            return true;
        SingleItem single = contractRental.getMySingleItem();

        // The status before the change is kept so the movement can record its from and to statuses
        // after processSingle has overwritten the item.
        Integer originalStatus = null;
        if (single != null)
        {
            originalStatus = new Integer(single.getStat());
        }

        // A reg of "9" skips the item checks and status change; the availability and movement rows
        // are still written.
        if (pdescType.equals("S") && !"9".equalsIgnoreCase(contractRental.getReg()))
        {
            if (single == null)
                throw new ApplicationException("Invalid line on contract: " + contractRental.getPdesc());
            // The item must be AVAILABLE or ON_ORDER unless overbooking is enabled, in which case
            // any status is accepted.
            if ((single.getStat() != ProcessPlantMovement.AVAILABLE)&&(single.getStat() != ProcessPlantMovement.ON_ORDER)&&!SystemConfiguration.isOverbookingEnabled())
                throw new ApplicationException("Singles item status is not available!");

            // set status to the on hire status
            if (!processSingle(single, (short) getToStatusForHire(originalStatus), contractLocation))
                throw new JDataRuntimeException("Error updating singles item.");
        }

        // keep 'on order' and 'available' separate
        if(SystemConfiguration.isOverbookingEnabled())
        {
        	// With overbooking on, availability is moved only when the line has an item; with it
        	// off, it is always moved.
        	if(single != null)
        	{
	            if (single.getStat() == ProcessPlantMovement.ON_HIRE && originalStatus == ProcessPlantMovement.AVAILABLE)
	                processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
	                        ProcessPlantMovement.AVAILABLE, ProcessPlantMovement.ON_HIRE, contractLocation);
	            else
	                processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
	                		ProcessPlantMovement.AVAILABLE, ProcessPlantMovement.ON_HIRE, contractLocation);
        	}
        }
        else
        	processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
        			ProcessPlantMovement.AVAILABLE, ProcessPlantMovement.ON_HIRE, contractLocation);
     
        if (!processHmrental(contractRental))
            throw new JDataRuntimeException("Error updating Hire Movement.");

        // From and to statuses come from the status captured before the change, so an item already
        // on hire under overbooking is recorded as going from ON_HIRE to OVERBOOKED.
        if (!processPmoves(contractLocation, contractRental, getFromStatusForHire(originalStatus), getToStatusForHire(originalStatus),
                 custDepot, cust, ref, custSite, 2, contractRental.getMySingleItem(), contractRental.getMyPlantDesc()))
            throw new JDataRuntimeException("Error updating Plant Movement.");

        return true;
    }
    
    public static int getFromStatusForHire(Integer single)
    {
    	// getting an available single item from stock
        if (single == null)
        {
            // No item means stock taken from general availability, so the move starts at
            // AVAILABLE.
            return ProcessPlantMovement.AVAILABLE;
        }
        
        return single.intValue();
    }
    
    public static int getToStatusForHire(Integer single)
    {
        // Without an item, or without overbooking, the target is always ON_HIRE.
        if (single == null)
        {
            return ProcessPlantMovement.ON_HIRE;
        }

        if (SystemConfiguration.isOverbookingEnabled())
        {
            return getSingleItemStatus(single);
        }
        else
        {
            return ProcessPlantMovement.ON_HIRE;
        }
    }
    
    public static int getSingleItemStatus(Integer single)
    {
        int status = 0;
        // AVAILABLE becomes ON_HIRE, ON_HIRE and OVERBOOKED become OVERBOOKED, and any other
        // status such as ON_ORDER becomes ON_HIRE.
        switch (single.intValue())
        {
        case AVAILABLE: status = ON_HIRE;break;
        case ON_HIRE: status = OVERBOOKED;break;
        case OVERBOOKED: status = OVERBOOKED;break;
        default: status = ON_HIRE;
        }

        return status;
    }
    
    public static Integer getToStatusForReturn(SingleItem single, short nextStatus)
    {
    	// An item marked not ready for hire stays that way on return, whatever status was asked
    	// for.
    	if(single.getStat() == NOTREADYFORHIRE)
    		return NOTREADYFORHIRE;
    	
    	// The else pairs with the inner if, so when overbooking is off the method returns on this
    	// line either way: NOTREADYFORHIRE when that was asked for, otherwise AVAILABLE.
    	if (!SystemConfiguration.isOverbookingEnabled())
            if (nextStatus == NOTREADYFORHIRE)
            	return NOTREADYFORHIRE;
        	else
        		return AVAILABLE;

        // With overbooking on, the status follows the number of contract detail lines for the
        // item: more than 2 gives OVERBOOKED, exactly 2 gives ON_HIRE, and fewer gives the
        // requested status.
        int count = getCurrentCountOfSingleItemOnLiveContracts(single);

        if(count > 2)
        {
            return OVERBOOKED;
        }
        else if(count == 2)
        {
            return ON_HIRE;
        }
        else if(count == 1)
        {
            return new Integer(nextStatus);
        }
        else
        {
            return new Integer(nextStatus);
        }

    }

    public static Integer getToStatusForOffHire(SingleItem single, short nextStatus)
    {
        // Without overbooking an off-hired item goes to COLLECTION unless NOTREADYFORHIRE was
        // asked for; the live-contract count is used only with overbooking on.
        if (!SystemConfiguration.isOverbookingEnabled())
        	if (nextStatus == NOTREADYFORHIRE)
            	return NOTREADYFORHIRE;
        	else
        		return COLLECTION;
            
        int count = getCurrentCountOfSingleItemOnLiveContracts(single);

        // A count of 3 still gives OVERBOOKED and a count of 2 keeps the item ON_HIRE, since other
        // contracts still hold it.
        if(count > 2)
        {
            return OVERBOOKED;
        }
        else if(count == 2)
        {
            return ON_HIRE;
        }
        else if(count == 1)
        {
            return new Integer(nextStatus);
        }
        else
        {
            return new Integer(nextStatus);
        }
        
    }

    public static Integer getFromStatusForReturn(Integer single)
    {
        // No recorded status means the return is taken to start from ON_HIRE.
        if (single == null)
        {
            return ProcessPlantMovement.ON_HIRE;
        }
        else
        {
        	return single.intValue();
        }
    }

    public static boolean putOnOrder(int contractLocation, RentalLine contractRental,
            int custDepot, String cust, String ref, int custSite) throws JDataUserException
    {
        // Reserves a rental line's item for a contract: checks that it is AVAILABLE, sets ON_ORDER
        // without changing its location, moves availability from AVAILABLE to ON_ORDER and writes
        // a plant movement of type 19; no hire movement row is written. Plant type "P" returns at
        // once.
        log.info("contractRental: " + contractRental);
        String pdescType = contractRental.getMyPlantDesc().getTyp();
        if (pdescType.equals("P"))
            return true;
        SingleItem single = contractRental.getMySingleItem();

        // An empty reg or a reg of "9" skips the item check and status change.
        if (pdescType.equals("S") && !contractRental.getReg().isEmpty() && !"9".equalsIgnoreCase(contractRental.getReg()))
        {
            if (single == null)
                throw new ApplicationException("Invalid line on contract: " + contractRental.getPdesc());
            // Overbooking makes no exception here: only an AVAILABLE item can be put on order.
            if (single.getStat() != ProcessPlantMovement.AVAILABLE)
                throw new ApplicationException("Singles item status is not available!");

            // set status to ON_ORDER status
            if (!processSingle(single, (short) ProcessPlantMovement.ON_ORDER))
                throw new JDataRuntimeException("Error updating singles item.");
        }

        // keep 'on order' and 'available' separate
        if(SystemConfiguration.isOverbookingEnabled())
        {
        	if(single != null)
        	{
	            processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
	            		ProcessPlantMovement.AVAILABLE, ProcessPlantMovement.ON_ORDER, contractLocation);
        	}
        }
        else
        	processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
        			ProcessPlantMovement.AVAILABLE, ProcessPlantMovement.ON_ORDER, contractLocation);
        
        if (!processPmoves(contractLocation, contractRental, ProcessPlantMovement.AVAILABLE, ProcessPlantMovement.ON_ORDER,
                 custDepot, cust, ref, custSite, 19,
                 contractRental.getMySingleItem(), contractRental.getMyPlantDesc()))
            throw new JDataRuntimeException("Error updating Plant Movement.");

        return true;
    }

    public static boolean removeFromOrder(int contractLocation, RentalLine contractRental,
            int custDepot, String cust, String ref, int custSite) throws JDataUserException
    {
        // Reverses putOnOrder using the line's original item and plant description: the item must
        // be ON_ORDER and goes back to AVAILABLE, availability moves from ON_ORDER to AVAILABLE,
        // and a type 19 movement is written.
        log.info("contractRental: " + contractRental);
        String pdescType = contractRental.getMyPlantDesc().getTyp();
        if (pdescType.equals("P"))
            return true;
        SingleItem single = contractRental.getOrigSingleItem();
     
        if (pdescType.equals("S") && !contractRental.getReg().isEmpty() && !"9".equalsIgnoreCase(contractRental.getReg()))
        {
            if (single == null)
                throw new ApplicationException("Invalid line on contract: " + contractRental.getPdesc());
            if (single.getStat() != ProcessPlantMovement.ON_ORDER)
                throw new ApplicationException("Singles item status is not 'On Order'!");

            // set status to AVAILABLE status
            if (!processSingle(single, (short) ProcessPlantMovement.AVAILABLE))
                throw new JDataRuntimeException("Error updating singles item.");
        }

        if(single != null)
        	processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
        			ProcessPlantMovement.ON_ORDER, ProcessPlantMovement.AVAILABLE, contractLocation);
        else
        	processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
        			ProcessPlantMovement.ON_ORDER, ProcessPlantMovement.AVAILABLE, contractLocation);
        
        
        if (!processPmoves(contractLocation, contractRental, ProcessPlantMovement.ON_ORDER, ProcessPlantMovement.AVAILABLE,
                 custDepot, cust, ref, custSite, 19,
                 contractRental.getOrigSingleItem(), contractRental.getOrigPlantDesc()))
            throw new JDataRuntimeException("Error updating Plant Movement.");

        return true;
    }

    // Contract Disposal
    public static void processContractDisposal(BusinessDocument thisChead, DisposalLine thisCdisposal)
    {
        // Marks a contract disposal line: writes a DISPOSAL movement to DISPOSED_UNPROCESSED,
        // moves the availability count from the item's current status (AVAILABLE for non-single
        // plant) and sets the item's status. No transaction is started here, so the saves join
        // whatever transaction the caller has open.
        SingleItem thisSingle = null;
        int fromStatus = ProcessPlantMovement.AVAILABLE;
        PlantDesc aPlantDesc = thisCdisposal.getMyPlantDesc();

        if (aPlantDesc.getTyp().equalsIgnoreCase("S"))
        {
            thisSingle = thisCdisposal.getMySingleItem();
            // For a single item the movement and availability start from its current status, which
            // may be something other than AVAILABLE.
            fromStatus = thisSingle.getStat();
        }

        PlantMovement pmove = new PlantMovement();
        pmove.setAssetReg(thisCdisposal.getAssetReg());
        pmove.setContract(thisCdisposal.getDocumentNumber());
        pmove.setContractLine(thisCdisposal.getLineNumber());
        pmove.setCust(thisChead.getCust());
        pmove.setDepot((short) thisChead.getDepot());
        pmove.setFromStat((short) fromStatus);
        pmove.setLocation((short) thisCdisposal.getLocation());
        pmove.setOperator((short) thisChead.getOperator());
        pmove.setPdesc(thisCdisposal.getPdesc());
        pmove.setQty(thisCdisposal.getQty());
        pmove.setReg(thisCdisposal.getReg());
        pmove.setToLoc((short) thisCdisposal.getLocation());
        pmove.setToStat((short) DISPOSED_UNPROCESSED);
        pmove.setTyp(PlantMovement.DISPOSAL);
        // The movement is timestamped when it is built, not with the contract's date.
        pmove.setWhenn(new Date());
        boolean success = false;
        try
        {
            pmove.save();

            processPavail(thisCdisposal.getPdesc(), thisCdisposal.getLocation(), thisCdisposal.getQty(),
                    fromStatus, ProcessPlantMovement.DISPOSED_UNPROCESSED, thisCdisposal.getLocation());

            if (thisSingle != null)
            {
                thisSingle.setStat((short) ProcessPlantMovement.DISPOSED_UNPROCESSED);
                thisSingle.save();
            }

        }
        catch (JDataUserException jd)
        {
            throw new WrappedException(jd);
        }

        success = true;
    }

    // singles item status is updated to COLLECTION status
    public static boolean processOffHire(int contractLocation, RentalLine contractRental,
            int custDepot, String cust, String ref, int custSite, Hmhead aHmhead) throws JDataUserException
    {
    	// Starts as COLLECTION and becomes NOTREADYFORHIRE when a post-hire inspection job is
    	// queued. An off-hire docket on an item already in COLLECTION returns at once with nothing
    	// written; on an ON_HIRE or OVERBOOKED item it updates the status; any other status
    	// throws. Other document types may queue an inspection first and then update the status.
    	short nextStatus = ProcessPlantMovement.COLLECTION;
        // The plant type is read from the plant description table by code, not from the line's
        // cached description.
        String pdescType = PlantDesc.findbyPK(contractRental.getPdesc()).getTyp();
        if (pdescType.equals("P"))
            return true;

        if (pdescType.equals("S")&&(!"9".equalsIgnoreCase(contractRental.getReg()))){
             SingleItem single = new SingleItem();
            // The item is found by asset register, plant description and reg; the SingleItem
            // created on the line above is discarded.
            single = SingleItem.findbyRegPdescCod(contractRental.getAssetReg(), contractRental.getPdesc(), contractRental.getReg());
                 if (aHmhead.getDocType() == ProcessOffHire.OFF_HIRE_DOCKET){
                     if (single.getStat() == ProcessPlantMovement.COLLECTION) {
                         return true;
                     } else if (single.getStat() == ProcessPlantMovement.ON_HIRE || single.getStat() == OVERBOOKED) {
                         // set status to new status
                         if (!processSingle(single, getToStatusForOffHire(single, nextStatus).shortValue())) {
                             throw new JDataRuntimeException("Error updating singles item."); 
                          }
                     } else {
                         throw new JDataRuntimeException("Singles item status is incorrect");
                     }
                } else {
                    // Inspection jobs are queued only when configured, and only if
                    // isPostHireInspectionExistsForThisContractAndSingleItem finds no open or
                    // later job for this contract and item.
                    if(SystemConfiguration.createPostHireInspectionOnCollection()){
                           if(!isPostHireInspectionExistsForThisContractAndSingleItem(contractLocation,contractRental.getDocumentNo(), single, contractRental)){//if no entry found in wsjob table
                               nextStatus = ProcessPlantMovement.NOTREADYFORHIRE;
                                // queue a post hire inspection job (job type 1)
                                ie.torletec.hire.workshop.process.ProcessWsJob newProcess = new ie.torletec.hire.workshop.process.ProcessWsJob(single);
                                // A value of "PROCEDURE" creates the job only when a template
                                // exists for the equipment type and job type 1; a null or empty
                                // value always creates it; any other value creates none while the
                                // next status stays NOTREADYFORHIRE.
                                if( SystemConfiguration.isAutoQueueJob() != null && !SystemConfiguration.isAutoQueueJob().isEmpty()){
                                    String configValue = SystemConfiguration.isAutoQueueJob();
                                    if(configValue.equalsIgnoreCase("PROCEDURE")){
                                        // only create the job when a template exists for the equipment type
                                        PlantDesc aPDesc = single.getPlantDesc();
                                        try
                                        {
                                            // The template lookup is only an existence test;
                                            // not-found drops the job and sets the next status
                                            // back to COLLECTION.
                                            WsJobTemplate.findbyEquipJobType(aPDesc.getEquipmentType().getNsuk(),ie.torletec.hire.workshop.data.WsJobType.getJobType(1).getNsuk());

                                            // there is an entry so create job
                                             newProcess.setJobType(ie.torletec.hire.workshop.data.WsJobType.getJobType(1));
                                             newProcess.getJob().setDepot(custDepot);
                                             newProcess.getJob().setCust(cust);
                                             newProcess.getJob().setSite(custSite);
                                             newProcess.getJob().setManualRef(contractRental.getDocumentNo());
                                             newProcess.saveJob();
                                        }
                                        catch(JDataNotFoundException e){
                                            // there is no entry for combo so do nothing
                                            nextStatus = ProcessPlantMovement.COLLECTION;
                                        }
                                    }
                                }else {
                                     newProcess.setJobType(ie.torletec.hire.workshop.data.WsJobType.getJobType(1));
                                     newProcess.getJob().setDepot(custDepot);
                                     newProcess.getJob().setCust(cust);
                                     newProcess.getJob().setSite(custSite);
                                     newProcess.getJob().setManualRef(contractRental.getDocumentNo());
                                     newProcess.saveJob();

                                  }
                                 // The contract link row is saved only when the job has a non-zero
                                 // nsuk.
                                 if(newProcess.getJob() != null && newProcess.getJob().getNsuk() != 0) {
                                        WsJobChead cheadLink = new WsJobChead();
                                        cheadLink.setWsJob(newProcess.getJob().getNsuk());
                                        cheadLink.setLocation(contractLocation);
                                        cheadLink.setContract(contractRental.getDocumentNo());
                                        cheadLink.save();
                                  }
                           }
                         
                      }
                      // set the status of the single item
                      if (!processSingle(single, getToStatusForOffHire(single, nextStatus).shortValue()))
                        throw new JDataRuntimeException("Error updating singles item.");
                      
                  }
              
        }
        
        // Availability moves from ON_HIRE to the next status at the contract location, so a queued
        // inspection counts the item as not ready rather than awaiting collection.
        processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
        		ProcessPlantMovement.ON_HIRE, nextStatus, contractLocation);
        
        if (!processHmrental(contractRental))
            throw new JDataRuntimeException("Error updating Hire Movement.");
        // create pmovement entry
        
        int plantMovementType = 0;
        // An off-hire docket gives an OFF_HIRE movement; any other document type gives a
        // COLLECTION movement.
        if (aHmhead.getDocType() == ProcessOffHire.OFF_HIRE_DOCKET) {
         plantMovementType =  PlantMovement.OFF_HIRE;
        }else {
           plantMovementType = PlantMovement.COLLECTION;
        }
        if (!processPmoves(contractLocation, contractRental, ProcessPlantMovement.ON_HIRE,
                    nextStatus, custDepot, cust, ref, custSite, plantMovementType,
                    contractRental.getOrigSingleItem(), contractRental.getOrigPlantDesc()))
            throw new JDataRuntimeException("Error updating Plant Movement.");
        return true;
}


    // singles item status is set back to ON_HIRE status
    public static boolean processReverseOffHire(int contractLocation, RentalLine contractRental)
            throws JDataUserException {
        // Puts an off-hired line back on hire: the item's status becomes ON_HIRE and availability
        // moves from COLLECTION back to ON_HIRE at the contract location. No hire movement or
        // plant movement is written.
        String pdescType = PlantDesc.findbyPK(contractRental.getPdesc()).getTyp();
        if (pdescType.equals("P")) {
            return true;
        }

        if (pdescType.equals("S") && !"9".equalsIgnoreCase(contractRental.getReg())) {
            SingleItem single = new SingleItem();
            single = SingleItem.findbyRegPdescCod(contractRental.getAssetReg(), contractRental.getPdesc(), contractRental.getReg());
            if (single.getStat() != ProcessPlantMovement.COLLECTION) {
                // This in-memory status is overwritten by processSingle before the save, so the
                // stored result is ON_HIRE either way.
                single.setStat((short)ProcessPlantMovement.COLLECTION);
            }
            // set status to ON_HIRE status
            if (!processSingle(single, (short) ProcessPlantMovement.ON_HIRE)) {
                throw new JDataRuntimeException("Error updating singles item.");
            }
        }

        processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(), 
        		ProcessPlantMovement.COLLECTION, ProcessPlantMovement.ON_HIRE, contractLocation);

        return true;
    }

    // returns a rental line: the singles item status is updated
    // and a pmovement entry is created
    public static boolean processReturn(int contractLocation, RentalLine contractRental,
            int custDepot, String cust, String ref, int custSite)
            throws JDataUserException
    {
		
    	// Chooses the return path: plant type "P" returns true at once; any type other than "M"
    	// with an item whose code is not "9" goes through processReturnSingleItem; everything else
    	// goes through processReturnMultiple.
    	String pdescType;
    	if(contractRental.getOrigPlantDesc() == null)
    	{
    		// Without a cached original description the type is read from the plant description
    		// table.
    		PlantDesc pdesc = PlantDesc.findbyPK(contractRental.getPdesc());
    		pdescType = pdesc.getTyp();
    	}
    	else
    		pdescType = contractRental.getOrigPlantDesc().getTyp();
        

        log.info("pdescType: " + pdescType);
        log.info("contractRental: " + contractRental);

        if (pdescType.equals("P"))
            return true;

        SingleItem si = contractRental.getOrigSingleItem();
        if (si == null)
        {
        	// A line with no cached original item falls back to the item named by the row's
        	// original values.
        	si = getSingleItemFromContract(contractRental);
        }
        
        if (!pdescType.equals("M") && si != null && !si.getCod().equals("9"))
            return processReturnSingleItem(contractLocation, contractRental, custDepot, cust, ref, custSite);

        return processReturnMultiple(contractLocation, contractRental, custDepot, cust, ref, custSite);

    }
    		
	private static SingleItem getSingleItemFromContract(RentalLine line)
	{
		SingleItem origSingleItem = null;
		// For any reg other than "9" the item is loaded by the line's asset register and the row's
		// original pdesc and reg; any failure, including not found, leaves null.
		if (!"9".equals(line.getReg()))
		{
                   try {
                      origSingleItem = SingleItem.findbyRegPdescCod(line.getAssetReg(), line.getRow().getOrigString("pdesc"), line.getRow().getOrigString("reg"));
                   } catch (Throwable e) {
                      // no original single item
		   }
    	}
    	else
    	{
            // A reg of "9" gets an unsaved placeholder item with code "9", asset register "H", the
            // line's plant and location, and status ON_HIRE.
            origSingleItem = new SingleItem();
            origSingleItem.setPdesc(line.getPdesc());
            origSingleItem.setAssetReg("H");
            origSingleItem.setCod("9");
            origSingleItem.setLocation(line.getLocation());
            origSingleItem.setStat((short)ProcessPlantMovement.ON_HIRE);

    	}
		return origSingleItem;
	}
    
	private static boolean processReturnSingleItem(int contractLocation, RentalLine contractRental,
            int custDepot, String cust, String ref, int custSite)
            throws JDataUserException
    {
                // Returns a single item: checks its status, may queue a post-hire inspection, sets
                // the new status and location, moves availability and stock back to the login
                // depot when the item ends AVAILABLE, and writes a type 4 movement. A missing item
                // or code throws; an already sold or disposed item under overbooking returns true
                // with nothing written.
                short nextStatus = ProcessPlantMovement.AVAILABLE;
                // Clears the line's cached original item so that, if getOrigSingleItem then
                // returns null, the item is rebuilt from the row's original values.
                contractRental.setOrigSingleItem((SingleItem) null);
		SingleItem si = contractRental.getOrigSingleItem();
		if (si == null)
		{
			si = getSingleItemFromContract(contractRental);
			
		}
		// ON_HIRE is only a default for when no item is found, and that case throws below.
		Short currStat = new Integer(ProcessPlantMovement.ON_HIRE).shortValue();
		if(si != null)
		{
	        currStat = si.getStat();
		}

        log.info("SingleItem: " + si);
        if (si == null)
            throw new ApplicationException("Invalid Single Item!");

        String cod = si.getCod();
        log.info("Code: " + cod);
        if (cod == null)
            throw new ApplicationException("Invalid Single Item code!");

        if (SystemConfiguration.isOverbookingEnabled() && currStat == ProcessPlantMovement.SOLD_DISPOSED)
        	return true;
        
        if (!cod.equals("9"))
        {
            // Status is checked only when inspections are not created on collection: ON_HIRE,
            // COLLECTION, BROKEN_DOWN and OVERBOOKED are accepted, AVAILABLE is logged and allowed
            // through, and anything else throws.
            if (!SystemConfiguration.createPostHireInspectionOnCollection()){
                if (currStat != ProcessPlantMovement.ON_HIRE && currStat != ProcessPlantMovement.COLLECTION && currStat != ProcessPlantMovement.BROKEN_DOWN && currStat != ProcessPlantMovement.OVERBOOKED)
                {
                    if (currStat == ProcessPlantMovement.AVAILABLE)
                    {
                        log.error("Processing a return for something already marked as Available!");
                    }
                    else
                    {
                        throw new JDataRuntimeException("Singles item status is incorrect");
                    }
                }
            }
            // autoqueue a post hire inspection on the returned item
            if(SystemConfiguration.isWorkshopInUse()){
                                if(SystemConfiguration.isAutoQueuePHI()){
                                    if(!isPostHireInspectionExistsForThisContractAndSingleItem(contractLocation,contractRental.getDocumentNo(), si, contractRental)) {//if no entry found in wsjob table

                                        if(contractRental.isDeliveryDocketSigned()){
                                            nextStatus = ProcessPlantMovement.NOTREADYFORHIRE;
                                            ie.torletec.hire.workshop.process.ProcessWsJob newProcess = new ie.torletec.hire.workshop.process.ProcessWsJob(si);
                                            // Same rules as on collection: "PROCEDURE" needs a
                                            // template, null or empty always creates the job, and
                                            // any other value creates none; a missing template
                                            // sets the next status back to AVAILABLE.
                                            if( SystemConfiguration.isAutoQueueJob() != null && !SystemConfiguration.isAutoQueueJob().isEmpty()){
                                                String configValue = SystemConfiguration.isAutoQueueJob();
                                                if(configValue.equalsIgnoreCase("PROCEDURE")){
                                                    // only create the job when a template exists for the equipment type
                                                    PlantDesc aPDesc = si.getPlantDesc();
                                                    try
                                                     {
                                                            WsJobTemplate.findbyEquipJobType(aPDesc.getEquipmentType().getNsuk(),ie.torletec.hire.workshop.data.WsJobType.getJobType(1).getNsuk());

                                                            // there is an entry so create job
                                                            newProcess.setJobType(ie.torletec.hire.workshop.data.WsJobType.getJobType(1));
                                                            newProcess.getJob().setDepot(custDepot);
                                                            newProcess.getJob().setCust(cust);
                                                            newProcess.getJob().setSite(custSite);
                                                            newProcess.getJob().setManualRef(contractRental.getDocumentNo());
                                                            newProcess.saveJob();
                                                     }
                                                    catch(JDataNotFoundException e){
                                                    // there is no entry for combo so do nothing
                                                     nextStatus = ProcessPlantMovement.AVAILABLE;
                                                     }
                                                }
                                            }else{
                                                    newProcess.setJobType(ie.torletec.hire.workshop.data.WsJobType.getJobType(1));
                                                    newProcess.getJob().setDepot(custDepot);
                                                    newProcess.getJob().setCust(cust);
                                                    newProcess.getJob().setSite(custSite);
                                                    newProcess.getJob().setManualRef(contractRental.getDocumentNo());
                                                    newProcess.saveJob();

                                            }
                                            if(newProcess.getJob() != null && newProcess.getJob().getNsuk() != 0){
                                                WsJobChead cheadLink = new WsJobChead();
                                                cheadLink.setWsJob(newProcess.getJob().getNsuk());
                                                cheadLink.setLocation(contractLocation);
                                                cheadLink.setContract(contractRental.getDocumentNo());
                                                cheadLink.save();
                                            }
                                        }
                                    }
                                }
            
            }
                    
            // The item moves to the contract location with the status chosen by
            // getToStatusForReturn.
            if (!processSingle(si, getToStatusForReturn(si, nextStatus).shortValue(), contractLocation))
                throw new JDataRuntimeException("Error updating singles item.");
        }

        if (!contractRental.getReg().equals("9"))
        {
			// Availability and stock move only when the item has ended up AVAILABLE; an item held
			// for inspection stays counted where it was.
			if(si.getStat() == AVAILABLE)
			{			
		        processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
		        		ProcessPlantMovement.ON_HIRE, nextStatus, SystemInfo.getDepot().getCod());
				// Stock moves only when the contract location differs from the login depot;
				// returning 1 unit from location 3 to depot 1 takes 1 off location 3 and adds 1 to
				// depot 1.
				if(contractLocation != SystemInfo.getDepot().getCod())
				{
				    processPstock(contractRental.getAssetReg(), contractRental.getPdesc(), contractLocation, (0-contractRental.getQty()));
				    processPstock(contractRental.getAssetReg(), contractRental.getPdesc(), SystemInfo.getDepot().getCod(), contractRental.getQty());
				}
			}
		}
        	
        // The from status is the item's status before the change; the to status is worked out
        // again, so with overbooking on the contract-line count is queried a second time.
        if (!processPmoves(contractLocation, contractRental, getFromStatusForReturn(Short.valueOf(currStat).intValue()), getToStatusForReturn(si, nextStatus).shortValue(),
                 custDepot, cust, ref, custSite, 4,
                 contractRental.getOrigSingleItem(), contractRental.getOrigPlantDesc()))
            throw new JDataRuntimeException("Error updating Plant Movement.");

        return true;


    }

    private static boolean processReturnMultiple(int contractLocation, RentalLine contractRental,
            int custDepot, String cust, String ref, int custSite) throws JDataUserException
    {
        // Non-single or generic returns have no item status: availability moves from ON_HIRE at
        // the contract location to AVAILABLE at the login depot, stock follows when the locations
        // differ, and a type 4 movement is written.
        short nextStatus = ProcessPlantMovement.AVAILABLE;
        processPavail(contractRental.getPdesc(), contractLocation, contractRental.getQty(),
        		ProcessPlantMovement.ON_HIRE, nextStatus, SystemInfo.getDepot().getCod());
        
		if(contractLocation != SystemInfo.getDepot().getCod())
		{
	        processPstock(contractRental.getAssetReg(), contractRental.getPdesc(), contractLocation, (0-contractRental.getQty()));
	        processPstock(contractRental.getAssetReg(), contractRental.getPdesc(), SystemInfo.getDepot().getCod(), contractRental.getQty());
		}
		
        if (!processPmoves(contractLocation, contractRental, ProcessPlantMovement.ON_HIRE, ProcessPlantMovement.AVAILABLE,
                 custDepot, cust, ref, custSite, 4,
                 contractRental.getOrigSingleItem(), contractRental.getOrigPlantDesc()))
            throw new JDataRuntimeException("Error updating Plant Movement.");
        return true;
    }

    private static boolean processSingle(SingleItem thisSingle, short changeToStatus, int documentLocation)
    {
        // Status and location are set together and saved at once; a save failure becomes a
        // WrappedException, so the method returns true or throws.
        thisSingle.setStat(changeToStatus);
        thisSingle.setLocation(new Integer(documentLocation).shortValue());
        try
        {
            thisSingle.save();
            return true;
        }
        catch (JDataUserException e)
        {
            throw new WrappedException(e);
        }
    }

    private static boolean processSingle(SingleItem thisSingle, short changeToStatus)
    {
        // Changes only the status, leaving the item's location as it is.
        thisSingle.setStat(changeToStatus);
        try
        {
            thisSingle.save();
            return true;
        }
        catch (JDataUserException e)
        {
            throw new WrappedException(e);
        }
    }

    public static void processStatusChange(SingleItem thisSingle, Short newStatus, boolean saveSingle)
    {
    	// Uses movement type 3 when the caller gives none.
    	processStatusChange(thisSingle, newStatus, saveSingle, (short) 3);
    }
    /**
     * Changes an item's status outside a contract with a movement row and an availability shift in
     * one transaction. newStatus must not be null, because it is unboxed in the comparisons below.
     */
    public static void processStatusChange(SingleItem thisSingle, Short newStatus, boolean saveSingle, short movementTyp)
    {
	    	int old = 0;
	    	if(thisSingle != null)
	    		old = thisSingle.getStat();
	    	// A change to a different status must pass the validator; then ON_HIRE is allowed only
	    	// from BROKEN_DOWN, and SOLD_DISPOSED is always refused, so AVAILABLE to ON_HIRE
	    	// throws even if the validator allows it.
	    	if (old != newStatus.shortValue() && !validator.valid(old, newStatus.shortValue()))
	    	{
	    		throw new ApplicationException("Invalid status change!");
	    	}
	    	else if (newStatus == ProcessPlantMovement.ON_HIRE && old != ProcessPlantMovement.BROKEN_DOWN)
	    	{
	    		throw new ApplicationException("Invalid status change!");	
	    	}
	    	else if (newStatus == ProcessPlantMovement.SOLD_DISPOSED)
	    	{
	    		throw new ApplicationException("Invalid status change!");	
	    	}
	    	
    	PlantMovement pmove = new PlantMovement();
        pmove.setAssetReg(thisSingle.getAssetReg());
        // The from status is read before the item is changed, so the movement records the real
        // transition.
        pmove.setFromStat(thisSingle.getStat());
        // Both ends of the movement are the login depot, whatever the item's own location.
        pmove.setLocation((short) SystemInfo.DEPOT_LOGGED_IN);
        pmove.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
        pmove.setPdesc(thisSingle.getPdesc());
        pmove.setQty(1);
        pmove.setReg(thisSingle.getCod());
        pmove.setToLoc((short) SystemInfo.DEPOT_LOGGED_IN);
        pmove.setToStat(newStatus.shortValue());
        pmove.setTyp(movementTyp);
        pmove.setWhenn(new Date());

	    	String transName = "plant_mov_status_change";
        DBConnection.startTransaction(transName);
        boolean success = false;
        try
        {
        try
        {

            pmove.save();

	        // Availability is shifted before setStat, because the from row is keyed by the old
	        // status; after the change both keys would be the new status.
	        processPavail(thisSingle.getPdesc(), thisSingle.getLocation(), 1, thisSingle.getStat(), newStatus.shortValue(), thisSingle.getLocation());
	        thisSingle.setStat(newStatus.shortValue());
			// With saveSingle false the item's status is changed only in memory, and saving it is
			// left to the caller.
			if(saveSingle)
		        thisSingle.save();
		}
        catch (JDataUserException jd)
        {
            throw new WrappedException(jd);
        }
        }
        catch (Throwable e)
        {
            DBConnection.commitOrRollback(transName, success);
            throw e;
        }
        success = true;
        DBConnection.commitOrRollback(transName, success);
    }
    
    public static void processLocationChange(SingleItem thisSingle, int newLocation, boolean saveSingle) throws JDataUserException
    {
    	// Loads the depot by code and delegates; a missing depot surfaces from Depot.findbyPK.
    	processLocationChange(thisSingle, Depot.findbyPK(newLocation), saveSingle);
    }

    /**
     * Moves one item between depots without changing its status: a type 13 movement, availability
     * shifted from the old location to the new one under the same status, and stock -1 at the old
     * location and +1 at the new one. No transaction is started here. Every step reads the old
     * location before it is replaced, so the order of these calls matters.
     */
    public static void processLocationChange(SingleItem thisSingle, Depot newLocation, boolean saveSingle) throws JDataUserException
    {
    	PlantMovement pmove = new PlantMovement();
        pmove.setAssetReg(thisSingle.getAssetReg());
        pmove.setPdesc(thisSingle.getPdesc());
        pmove.setReg(thisSingle.getCod());
        pmove.setQty(1);
        pmove.setFromStat(thisSingle.getStat());
        pmove.setLocation(thisSingle.getLocation());
        pmove.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
        pmove.setToLoc(newLocation.getCod());
        pmove.setToStat(thisSingle.getStat());
        pmove.setTyp((short) 13);
        pmove.setWhenn(SystemInfo.getOperatingDate());

        pmove.save();

        processPavail(thisSingle.getPdesc(), thisSingle.getLocation(), 1, thisSingle.getStat(), thisSingle.getStat(), newLocation.getCod());
    	processPstock(thisSingle.getAssetReg(), thisSingle.getPdesc(), thisSingle.getLocation(), -1);
    	processPstock(thisSingle.getAssetReg(), thisSingle.getPdesc(), newLocation.getCod(), 1);

    	thisSingle.setLocation(newLocation.getCod());
    	// With saveSingle false only the in-memory location changes.
    	if(saveSingle)
    	{
			thisSingle.save();
    	}
    	
    }
    		
    /**
     * Moves changeQty between the availability rows keyed by plant, location and status; a missing
     * row starts from zero, and both results are floored at zero. Taking 2 from a row holding 1
     * leaves 0 there while the target still gains 2, so the floor can make the two rows' total
     * grow.
     */
    public static void processPavail(String pdesc, int fromLocation, int changeQty, int fromStatus, int toStatus, int toLocation) throws JDataUserException
    {
    	PlantAvailability fromPavail = new PlantAvailability(); 
    	PlantAvailability toPavail = new PlantAvailability();
    	
        HashMap fromMap = new HashMap();
        fromMap.put("pdesc",pdesc);
        fromMap.put("location", new Integer(fromLocation));
        fromMap.put("stat", new Integer(fromStatus));
        try
        {
        	fromPavail = PlantAvailability.findbyPK(fromMap);
        }
        catch (JDataNotFoundException e)
        {
        	fromPavail.setPdesc(pdesc);
        	fromPavail.setLocation((short)fromLocation);
        	fromPavail.setQty(new Integer(0));
        	fromPavail.setStat((short)fromStatus);
        }

        HashMap toMap = new HashMap();
        toMap.put("pdesc",pdesc);
        toMap.put("location", new Integer(toLocation));
        toMap.put("stat", new Integer(toStatus));
        try
        {
        	toPavail = PlantAvailability.findbyPK(toMap);
        }
        catch (JDataNotFoundException e)
        {
        	toPavail.setPdesc(pdesc);
        	toPavail.setLocation((short)toLocation);
        	toPavail.setQty(new Integer(0));
        	toPavail.setStat((short)toStatus);
        }

        // A negative changeQty reverses the direction; the floor applies to both rows either way.
        int fromQty = fromPavail.getQty() - changeQty;
        if ( fromQty < 0 )
            fromQty = 0;
        
        fromPavail.setQty(fromQty);
	        
	        int toQty = toPavail.getQty() + changeQty;
	        if ( toQty < 0 )
	        	toQty = 0;
	        
	        toPavail.setQty(toQty);
	        
	        fromPavail.save();
	        toPavail.save();
    }

    /**
     * Despite the from names, this adds changeQty to a single availability row, creating it at
     * zero if missing and never going below zero.
     */
    private static void processPavail(String pdesc, int fromLocation, int changeQty, int fromStatus) throws JDataUserException
    {
    	PlantAvailability fromPavail = new PlantAvailability(); 
        	
        HashMap fromMap = new HashMap();
        fromMap.put("pdesc",pdesc);
        fromMap.put("location", new Integer(fromLocation));
        fromMap.put("stat", new Integer(fromStatus));
        try
        {
        	fromPavail = PlantAvailability.findbyPK(fromMap);
        }
        catch (JDataNotFoundException e)
        {
        	fromPavail.setPdesc(pdesc);
        	fromPavail.setLocation((short)fromLocation);
        	fromPavail.setQty(new Integer(0));
        	fromPavail.setStat((short)fromStatus);
        }
                        
	    int fromQty = fromPavail.getQty() + changeQty;
	    if ( fromQty < 0 )
	    	fromQty = 0;
        
	    fromPavail.setQty(fromQty);
	    fromPavail.save();

    }
    
    	/**
    	 * Adds changeQty to the stock row keyed by asset register, plant and location, creating it
    	 * at zero if missing; a row holding 1 given -2 ends at 0, not -1.
    	 */
    	public static void processPstock(String assetReg, String pdesc, int location, int changeQty) throws JDataUserException
    	{
    		PlantStock fromPstock = new PlantStock();
    		
			HashMap fromMap = new HashMap();
			fromMap.put("asset_reg",assetReg);
			fromMap.put("pdesc",pdesc);
			fromMap.put("location", new Integer(location));
			try
			{
				fromPstock = PlantStock.findbyPK(fromMap);
			}
			catch (JDataNotFoundException e)
			{
				fromPstock.setAssetReg(assetReg);
				fromPstock.setPdesc(pdesc);
				fromPstock.setLocation((short)location);
				fromPstock.setQty(new Integer(0));
			}
    		
            int fromQty = fromPstock.getQty() + changeQty;
            if ( fromQty < 0 )
            fromQty = 0;
            
            fromPstock.setQty(fromQty);
            fromPstock.save();
    	}

    private static boolean processHmrental(RentalLine rentalLine)
    {
        // Copies the rental line's dates, times, charges and status into a new hire movement and
        // saves it; a failure becomes a WrappedException, so the method returns true or throws.
        HireMovement hireMovement = new HireMovement();
        hireMovement.setAssetReg(rentalLine.getAssetReg());
        hireMovement.setChargeLine(rentalLine.getChargeLine());
        hireMovement.setChargePeriod(rentalLine.getChargePeriod());
        hireMovement.setContract(rentalLine.getDocumentNo());
        hireMovement.setDateDueBack(rentalLine.getDateDueBack());
        hireMovement.setDateFrom(rentalLine.getDateFrom());
        hireMovement.setDateIn(rentalLine.getDateIn());
        hireMovement.setDiscount(rentalLine.getDiscount());
        hireMovement.setLineNumber(rentalLine.getLineNumber());
        hireMovement.setNote(rentalLine.getNote());
        hireMovement.setOperator(rentalLine.getOperator());
        hireMovement.setPdesc(rentalLine.getPdesc());
        hireMovement.setQty(rentalLine.getQty());
        hireMovement.setQuotationLine(rentalLine.getOriginalLineNsuk());
        hireMovement.setReg(rentalLine.getReg());
        hireMovement.setStatus(rentalLine.getStatus());
        hireMovement.setTimeDueBack(rentalLine.getTimeDueBack());

        hireMovement.setTimeIn(rentalLine.getTimeIn());
        hireMovement.setTimeOut(rentalLine.getTimeOut());
        hireMovement.setVcode(rentalLine.getVcode());

        try
        {
            hireMovement.save();
            return true;
        }
        catch (JDataUserException e)
        {
            throw new WrappedException(e);
        }
    }

    private static boolean processHmdetail(RentalLine rentalLine)
    {
        // Builds a contract detail movement with document type 1, using the line's location as
        // both the contract location and the location, and saves it immediately.
        Hmdetail hireMovement = new Hmdetail();
        hireMovement.setDocType((short) 1);
        hireMovement.setContractLine(rentalLine.getLineNumber());
        hireMovement.setContractLocation(new Integer(rentalLine.getLocation()).shortValue());
        hireMovement.setDat(rentalLine.getDateStarted());
        hireMovement.setDocNumber(rentalLine.getDocumentNo());
        hireMovement.setLocation(new Integer(rentalLine.getLocation()).shortValue());
        hireMovement.setChargePeriod(rentalLine.getChargePeriod());
        hireMovement.setContract(rentalLine.getDocumentNo());
        hireMovement.setPdesc(rentalLine.getPdesc());
        hireMovement.setQty(rentalLine.getQty());
        hireMovement.setNotes(rentalLine.getNote());
        hireMovement.setReg(rentalLine.getReg());
        hireMovement.setTim(rentalLine.getTimeOut());

        try
        {
            hireMovement.save();
            return true;
        }
        catch (JDataUserException e)
        {
            throw new WrappedException(e);
        }
    }

    public static void setupHmdetail(RentalLine rentalLine, Hmdetail thisHmdetail)
    {
        // Fills the caller's Hmdetail from the rental line without saving it; the date comes from
        // the line's date-from, where processHmdetail uses date started.
        thisHmdetail.setContract(rentalLine.getDocumentNo());
        thisHmdetail.setContractLine(rentalLine.getLineNumber());
        thisHmdetail.setContractLocation(new Integer(rentalLine.getLocation()).shortValue());
        thisHmdetail.setDat(rentalLine.getDateFrom());
        thisHmdetail.setChargePeriod(rentalLine.getChargePeriod());
        thisHmdetail.setPdesc(rentalLine.getPdesc());
        thisHmdetail.setQty(rentalLine.getQty());
        thisHmdetail.setNotes(rentalLine.getNote());
        thisHmdetail.setReg(rentalLine.getReg());
        thisHmdetail.setTim(rentalLine.getTimeOut());

    }

    public static boolean processPmoves(int contractLocation, RentalLine rentalLine,
            int fromStatus, int toStatus, int custDepot, String cust, String ref, int custSite,
            int movementType, SingleItem singleItem, PlantDesc plantDesc)
    {


        // Builds and saves one plant movement for a rental line: both location and to-location are
        // the login depot, and the time is when it is built.
        PlantMovement pmove = new PlantMovement();
        pmove.setAssetReg(rentalLine.getAssetReg());
        pmove.setContract(rentalLine.getDocumentNo());
        pmove.setContractLine(rentalLine.getLineNumber());
        pmove.setCust(cust);
        pmove.setDepot((short) custDepot);
        pmove.setFromStat((short) fromStatus);
        pmove.setLocation((short) SystemInfo.DEPOT_LOGGED_IN);
        pmove.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
        // Plant description and reg come from the objects passed in, not from the rental line, so
        // a null description or item leaves that field unset.
        if (plantDesc != null)
        	pmove.setPdesc(plantDesc.getCod());

        pmove.setQty(rentalLine.getQty());
        pmove.setRef(ref);

        if (singleItem != null)
        	pmove.setReg(singleItem.getCod());

        pmove.setSite((short) custSite);
        pmove.setToLoc((short) SystemInfo.DEPOT_LOGGED_IN);
        pmove.setToStat((short) toStatus);
        pmove.setTyp((short) movementType);
        pmove.setWhenn(new Date());
        try
        {
            pmove.save();
            return true;
        }
        catch (JDataUserException e)
        {
            throw new WrappedException(e);
        }
    }

    private static boolean processCdisposalPmoves(Chead thisChead, Cdisposal thisCdisposal, int fromStatus)
    {

        // Builds the same DISPOSAL movement as processContractDisposal but from a Chead and
        // Cdisposal, with the caller's from status, and saves it at once.
        PlantMovement pmove = new PlantMovement();
        pmove.setAssetReg(thisCdisposal.getAssetReg());
        pmove.setContract(thisCdisposal.getContract());
        pmove.setContractLine(thisCdisposal.getLin());
        pmove.setCust(thisChead.getCust());
        pmove.setDepot((short) thisChead.getDepot());
        pmove.setFromStat((short) fromStatus);
        pmove.setLocation((short) thisCdisposal.getLocation());
        pmove.setOperator((short) thisChead.getOperator());
        pmove.setPdesc(thisCdisposal.getPdesc());
        pmove.setQty(thisCdisposal.getQty());
        pmove.setReg(thisCdisposal.getReg());
        pmove.setToLoc((short) thisCdisposal.getLocation());
        pmove.setToStat((short) DISPOSED_UNPROCESSED);
        pmove.setTyp(PlantMovement.DISPOSAL);
        pmove.setWhenn(new Date());
        try
        {
            pmove.save();
            return true;
        }
        catch (JDataUserException e)
        {
            throw new WrappedException(e);
        }
    }

    public static PlantCost getNewCreatedPcost()
    {
		// Returns the cost row saved by the most recent processNewPlant call anywhere in the
		// process, or null if there has been none.
		return newCreatedPcost;
	}

	public static SingleItem getNewCreatedSingleItem()
	{
		// Returns the item saved by the most recent processNewPlant call that had an item.
		return newCreatedSingleItem;
	}

	public static void setNewCreatedPcost(PlantCost newCreatedPcost)
	{
		ProcessPlantMovement.newCreatedPcost = newCreatedPcost;
	}

	public static void setNewCreatedSingleItem(SingleItem newCreatedSingleItem)
	{
		ProcessPlantMovement.newCreatedSingleItem = newCreatedSingleItem;
	}    
	
    private static int getCurrentCountOfSingleItemOnLiveContracts(SingleItem single)
    {
    	int count = 0;
    	try
    	{
            // Counts every chdetail row with the item's plant description and reg, with no further
            // filter; the values are bound as parameters rather than joined into the SQL text.
            PreparedStatement stat = DBConnection.getConnection().prepareStatement("select count(*) as cnt from chdetail where pdesc = ? and reg = ?");
            stat.setString(1, single.getPdesc());
            stat.setString(2, single.getCod());
            ResultSet rs = stat.executeQuery();
            // count(*) always returns exactly one row, so next() is called without checking its
            // result.
            rs.next();
            count = rs.getInt("cnt");
            Helper.killResultSet(rs);
    	}
        catch(SQLException ex)
        {
        	// An SQL failure becomes an unchecked RuntimeException, which inside a contract
        	// transaction leads to rollback in callers that catch Throwable.
        	throw new RuntimeException("Failed to get count of chdetails for this single item", ex);
        }
        
    	return count;
    
    }
    
           private static boolean isPostHireInspectionExistsForThisContractAndSingleItem(int location, int contract, SingleItem single, RentalLine contractRental )
           {
                  // True when a job linked to this contract is a type 1 job for the same item that
                  // is either not at status 7 or 5, or at status 7 and scheduled after the rental
                  // line went out.
                  boolean postHireInspectionExists = false;

                  List<WsJobChead> wsJobCheads = WsJobChead.findAllByLocationContact(location,contract);
                  for(WsJobChead wsJobChead : wsJobCheads){
                         // Link rows with a zero job reference are skipped.
                         if(wsJobChead.getWsJob() != 0){
                                // job has been created so retrieve it
                                WsJob wsJob = WsJob.findbyPK(wsJobChead.getWsJob());
                                // A type 1 job for the same item at a status other than 7 or 5
                                // counts as existing.
                                if(wsJob.getJobType() == 1 && wsJob.getSingleItem().getId() == single.getId() && wsJob.getStatus() != 7  && wsJob.getStatus() != 5){
                                    postHireInspectionExists = true;
                                }
                                if(wsJob.getJobType() == 1 && wsJob.getSingleItem().getId() == single.getId() && wsJob.getStatus() == 7){// 7 is job status for completed
                                       // compare wsjob to the contract
                                      LocalDate datePart = LocalDate.parse( new SimpleDateFormat("yyyy-MM-dd").format(contractRental.getDateFrom()));
                                      LocalTime timePart = LocalTime.parse(new SimpleDateFormat("HH:mm:ss").format(contractRental.getTimeOut()));
                                      LocalDateTime contractRentalDateTime = LocalDateTime.of(datePart, timePart);

                                      datePart = LocalDate.parse (new SimpleDateFormat("yyyy-MM-dd").format(wsJob.getScheduledDate()));
                                      timePart = LocalTime.parse(new SimpleDateFormat("HH:mm:ss").format(wsJob.getScheduledTime()));
                                      LocalDateTime wsJobDateTime = LocalDateTime.of(datePart, timePart);
                                      if(wsJobDateTime.compareTo(contractRentalDateTime) > 0){
                                            postHireInspectionExists = true;
                                      }
                                }
                         }
                  }


                  return postHireInspectionExists;
           }
}
