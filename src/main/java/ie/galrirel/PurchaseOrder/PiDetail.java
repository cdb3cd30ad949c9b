package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.stock.FreezeGid;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.StockMovementType;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PiDetail implements BusinessObject{
	
	private static EntityTable thisTable;
	
	static
	{
		String[] pks={"nsuk"};
		thisTable=new EntityTable("pi_detail",PiDetail.class,pks);
		
		HashMap fkmap=new HashMap();
		fkmap.put("nsuk","pi_detail");
		thisTable.addRelationship(PidReasons.class,fkmap,null);
		
		
	}

	private static BigDecimal ZERO4 = BigDecimal.valueOf(0l,4);
	private static BigDecimal ZERO2 = BigDecimal.valueOf(0l,2);
	private JDataRow myRow=null;
	
	private PiHead myHead=null;

	/**
	   *   default constructor. Creates the underlying JDataRow.
	   */
	public PiDetail()
	{
			myRow=new JDataRow(thisTable);
						
			// A new row is marked in creation so that cancel deletes it instead of reverting it.
			myRow.setInCreation(true);
			
			initialise();
	}
	private void initialise()
	{
		setAdjInvoicedCost(ZERO4);
		setAllocatedCost(ZERO2);
		setExpectedCost(ZERO4);
		setInvoicedCost(ZERO4);
		setPassedCost(ZERO4);
		setQtyInvoiced(BigDecimal.valueOf(0l));
	}
	/**
	   *   Constructor. When Row supplied.
	   */

	public PiDetail(JDataRow dr)
	{
		myRow=dr;
	}
	public static final PiDetail findbyPK(Integer key)
	{	
		return (PiDetail) thisTable.loadbyPK(key);
	}
	public static PiDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PiDetail)thisTable.loadbyHashMap(key,mappedstatement);
	}
	public final void setDeleted(){myRow.setDeleted();}
	public final void unDelete(){myRow.unDelete();}
	public final boolean isDeleted(){return myRow.isDeleted();}
	public void setRow(JDataRow row){myRow=row;}
	public JDataRow getRow(){return myRow;}
	public static EntityTable getET(){return thisTable;}
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	public void revert()
	{
		myRow.revert();
	}
	/**
	 * Revert the row back to its original state. If in creation then set it to deleted (so not used in the future).
	 */
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	


	/**
	   *   Mark the entity as saved without writing it to the database.
	   */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		
//		   after a save the record is no longer in creation
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	/** 
	 @return Returns the vat_rate.
	 */
	public final BigDecimal getVatRate()
	{
		return myRow.getBigDecimal("vat_rate");
	}
	
	/** 
	 @param i The vat_rate to set.
	 */
	public final void setVatRate(BigDecimal i )
	{
	   myRow.setBigDecimal("vat_rate",i);
	}
	public final boolean isnullVatRate()
	{
		if (myRow.getColumnValue("vat_rate") == null)
			return true;
		else
			return false;
	}
	/** 
	 @return Returns the product_class.
	 */
	public final String getProductClass()
	{
		return myRow.getString("product_class");
	}
	
	/** 
	 @param i The product_class to set.
	 */
	public final void setProductClass(String i )
	{
	   myRow.setString("product_class",i);
	}
	/** 
	 @return Returns the adj_invoiced_cost.
	 */
	public final BigDecimal getAdjInvoicedCost()
	{
		return myRow.getBigDecimal("adj_invoiced_cost");
	}
	
	/** 
	 @param i The adj_invoiced_cost to set.
	 */
	public final void setAdjInvoicedCost(BigDecimal i )
	{
	   myRow.setBigDecimal("adj_invoiced_cost",i);
	}
	/** 
	 @return Returns the allocated_cost.
	 */
	public final BigDecimal getAllocatedCost()
	{
		return myRow.getBigDecimal("allocated_cost");
	}
	
	/** 
	 @param i The allocated_cost to set.
	 */
	public final void setAllocatedCost(BigDecimal i )
	{
	   myRow.setBigDecimal("allocated_cost",i);
	}
	/** 
	 @return Returns the passed_cost.
	 */
	public final BigDecimal getPassedCost()
	{
		return myRow.getBigDecimal("passed_cost");
	}
	
	/** 
	 @param i The passed_cost to set.
	 */
	public final void setPassedCost(BigDecimal i )
	{
	   myRow.setBigDecimal("passed_cost",i);
	}
	/** 
	 @return Returns the vat_code.
	 */
	public final short getVatCode()
	{
		return myRow.getshort("vat_code");
	}
	
	/** 
	 @param i The vat_code to set.
	 */
	public final void setVatCode(short i )
	{
	   myRow.setshort("vat_code",i);
	}
	/** 
	 @return Returns the lock_count.
	 */
	public final int getLockCount()
	{
		return myRow.getInt("lock_count");
	}
	
	/** 
	 @param i The lock_count to set.
	 */
	public final void setLockCount(int i )
	{
	   myRow.setInt("lock_count",i);
	}
	/** 
	 @return Returns the invoiced_cost.
	 */
	public final BigDecimal getInvoicedCost()
	{
		return myRow.getBigDecimal("invoiced_cost");
	}
	
	/** 
	 @param i The invoiced_cost to set.
	 */
	public final void setInvoicedCost(BigDecimal i )
	{
	   myRow.setBigDecimal("invoiced_cost",i);
	}
	/** 
	 @return Returns the pi_head.
	 */
	public final int getPiHead()
	{
		return myRow.getInt("pi_head");
	}
	
	/** 
	 @param i The pi_head to set.
	 */
	public final void setPiHead(int i )
	{
	   myRow.setInt("pi_head",i);
	}
	/** 
	 @return Returns the product_type.
	 */
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}
	
	/** 
	 @param i The product_type to set.
	 */
	public final void setProductType(int i )
	{
	   myRow.setInt("product_type",i);
	}
	/** 
	 @return Returns the expected_cost.
	 */
	public final BigDecimal getExpectedCost()
	{
		return myRow.getBigDecimal("expected_cost");
	}
	
	/** 
	 @param i The expected_cost to set.
	 */
	public final void setExpectedCost(BigDecimal i )
	{
	   myRow.setBigDecimal("expected_cost",i);
	}
	public final boolean isnullExpectedCost()
	{
		if (myRow.getColumnValue("expected_cost") == null)
			return true;
		else
			return false;
	}
	/** 
	 @return Returns the nsuk.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	

	/** 
	 @return Returns the qty_invoiced.
	 */
	public final BigDecimal getQtyInvoiced()
	{
		return myRow.getBigDecimal("qty_invoiced");
	}
	
	/** 
	 @param i The qty_invoiced to set.
	 */
	public final void setQtyInvoiced(BigDecimal i )
	{
	   myRow.setBigDecimal("qty_invoiced",i);
	}
	/** 
	 @return Returns the po_detail.
	 */
	public final int getPoDetail()
	{
		return myRow.getInt("po_detail");
	}
	
	/** 
	 @param i The po_detail to set.
	 */
	public final void setPoDetail(int i )
	{
	   myRow.setInt("po_detail",i);
	}
	/** 
	 @param i The po_detail to set.
	 */
	public final void setPoDetail(Integer i )
	{
	   myRow.setInteger("po_detail",i);
	}
	public final boolean isnullPoDetail()
	{
		if (myRow.getColumnValue("po_detail") == null)
			return true;
		else
			return false;
	}


	/**
	 *   does this row need creating in the DB.
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	/**
	 * Has this row been stored in the Database?
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	
	private final void readyToSave() throws JDataUserException
	{
//		 check and test the object - called from concrete save methods
	}
    
	public final void save() throws JDataUserException
	{
		// Costs are recalculated before every save so the adjusted invoiced cost always reflects
		// the current allocation and quantity.
		setCosts();
		readyToSave();
	
		myRow.save();
	}
	
	public String toString()
	{
		return myRow.toString();
	}
	public static final PiDetail findbyPK(int nsuk){return findbyPK(new Integer(nsuk));}

	public final void setHead(PiHead head)
	{
		myHead=head;
	}
	public final PiHead getHead()
	{
		if (myHead==null)
			myHead=PiHead.findbyPK(getPiHead());
		return myHead;
	}
	private PoDetail pod=null;
	
	
	private final void setupPtype()
	{
		// The product type is reloaded whenever the cached one no longer matches the product_type
		// column.
		if ((ptype==null)||((ptype != null) && (ptype.getNsuk() != getProductType())))
			ptype=ProductType.findbyPK(getProductType());
	}
	
	public final PoDetail returnPoDetail()
	{
		// A null or zero po_detail means there is no order line. A lookup that finds nothing
		// leaves pod null, so the lookup is tried again on the next call.
		if ((pod==null)&&(isnullPoDetail()==false)&&(getPoDetail()!=0))
		{
			try{
				pod=PoDetail.findbyPK(getPoDetail());
			}catch (JDataNotFoundException e){/* not a big deal */}
		}
		return pod;
	}
	public final void cachePoDetail(PoDetail p){pod=p;}

	public final Integer getPoNumber()
	{
		if (returnPoDetail()==null)
			return null;
		return returnPoDetail().getMyHead().getOrderNo();
	}
	ProductType ptype=null;
	
	public final String showPTypeDescription()
	{
		// Text from the order line, when there is one, takes priority over the product type.
		if (returnPoDetail()!=null) 
			return returnPoDetail().getDescription(false);
		setupPtype();
		if (ptype==null)
			return "";
		else
			return ptype.getDescr();
	}
	public final String showPTypePLU()
	{
		setupPtype();
		if (ptype==null)
			return "";
		else
			return ptype.getPlu();
	}
	public final String showPTSupplierRef()
	{
		if (returnPoDetail()!=null) 
			return returnPoDetail().getSupplierRef();
		setupPtype();
		if (ptype==null)
			return "";
		else
			return ptype.getSupplierRef(getHead().getSupplier()).trim();
	}
	public final BigDecimal showQtyOrdered()
	{
		// With no order line every quantity and cost shown is zero to 4 places, and showCompleted
		// reports true.
		if (returnPoDetail()==null)
			return BigDecimal.valueOf(0l,4);
		return returnPoDetail().getQtyOrdered();
	}
	public final BigDecimal showQtyReceived()
	{
		if (returnPoDetail()==null)
			return BigDecimal.valueOf(0l,4);
		return returnPoDetail().getQtyReceived();
	}
	public final BigDecimal showQtyAlreadyInvoiced()
	{
		if (returnPoDetail()==null)
			return BigDecimal.valueOf(0l,4);
		return returnPoDetail().getQtyInvoiced();
	}
	public final BigDecimal showExpectedCost()
	{
		if (returnPoDetail()==null)
			return BigDecimal.valueOf(0l,4);
		return returnPoDetail().getExpectedUnitCost().getBaseValue();
	}
	
	
	public final Boolean showCompleted()
	{
		if (returnPoDetail()==null) 
			return new Boolean(true);

		return new Boolean(returnPoDetail().isComplete());
	}
	public final Money getLineInvoicedValue()
	{
		BigDecimal val = getInvoicedCost().multiply(getQtyInvoiced());
		Money M = new Money(val);
		M.setVat(Vat.findbyPK(getVatCode()));
		return M;	
	}
	public final BigDecimal getLineInvoicedValueBD()
	{
		return getLineInvoicedValue().getBaseValue();
	}
	private BigDecimal vatover=null;
	/**
	 * A VAT override, once set, replaces the calculated VAT until it is set back to null.
	 */
	public final BigDecimal getLineInvoicedVatValueBD()
	{
		if (vatover==null)
			return getLineInvoicedValue().getBaseVatValue();
		else
			return vatover;
	}
	public final void setVatOverride(BigDecimal amt)
	{
		vatover=amt;
	}
	public final BigDecimal getVatOverride()
	{
		return vatover;
	}
	
	/**
	 * Apportion the lines value to other rows in this invoice.
	 * Apportion will put the ENTIRE value of the line to other rows in the invoice, ALL values will be apportioned
	 */
	public final void apportion()
	{
		// A line that already carries an allocated cost, either given or received, cannot take
		// part in another apportionment.
		if (getAllocatedCost().compareTo(BigDecimal.valueOf(0l))!=0)
			throw new JDataRuntimeException("Cannot Allocate this line - already involved in an allocation");
		// Only the head set through setHead is used here, not one loaded lazily, so the caller
		// must link the head first.
		if (myHead==null)
			throw new JDataRuntimeException("No Head for this PoDetail");
		if (getProductClass().equals("A")==false)
			throw new JDataRuntimeException("Cannot Allocate this - wrong type ["+getProductClass()+"]");
		if (getLineInvoicedValue().getBaseValue2().compareTo(ZERO4)==0)
			throw new JDataRuntimeException("This row has no value to allocate : ");
		BigDecimal total=myHead.getTotalInvoiceValueforAllocation();
		if (total.compareTo(ZERO4)==0)
			throw new JDataRuntimeException("No other Lines have costs - Allocation not available");
		
	//		now we have the amount for this row and the total remaining
		// we need to apportion
		
		BigDecimal amt=getLineInvoicedValue().getBaseValue2();
		BigDecimal totalleft=amt;
		PiDetail lastallocated=null;
		for (Iterator it=myHead.listDetails().iterator();it.hasNext();)
		{
			PiDetail pid=(PiDetail)it.next();
			if (pid.getProductClass().equals("A"))
				continue;
			lastallocated=pid;
			BigDecimal linetotal=pid.getLineInvoicedValue().getBaseValue2();
			// Each non-"A" line gets its share of amt in proportion to its value over the head
			// total, taken as a ratio to 4 places and then truncated to 2. Example: line 30.00 of
			// total 90.00 gives 0.3333; with amt 10.00 that is 3.333, truncated to 3.33.
			BigDecimal allocation=linetotal.divide(total,4,BigDecimal.ROUND_DOWN);
			allocation = allocation.multiply(amt).setScale(2,BigDecimal.ROUND_DOWN);
			totalleft = totalleft.subtract(allocation);
			// Because every share is rounded down, the running remainder should never go negative;
			// a negative value means the head total did not match the sum of the lines visited.
			if (totalleft.compareTo(ZERO4)<0)
				throw new JDataRuntimeException("Internal Error - Allocation has exceeded amount to be allocated");
			pid.setAllocatedCost(pid.getAllocatedCost().add(allocation));
			pid.setCosts();
		}
		// Truncation leaves a few pence over; they go to the last non-"A" line so the shares add
		// up to amt exactly. In the example three lines of 3.33 leave 0.01 for the last one.
		if (totalleft.compareTo(ZERO4)>0)
			lastallocated.setAllocatedCost(lastallocated.getAllocatedCost().add(totalleft));

		// The "A" line gives up its whole value as a negative allocated cost, so across the
		// invoice the allocations net to zero, which the head check relies on.
		setAllocatedCost(getAllocatedCost().subtract(amt));
		setCosts();
		// check - must equal zero now otherwise there is a problem
		myHead.checkAllocation();
	}
	
	
	
	public final void setVat(Vat vat)
	{
		if (vat==null)
			throw new JDataRuntimeException("Vat object cannot be NULL");
		
		setVatCode(vat.getCod());
		setVatRate(vat.getRate());
	}
	
	/**
	 * Recalculates the adjusted invoiced cost from the invoiced cost plus the allocated cost per unit invoiced.
	 */
	public final void setCosts()
	{
		if (getQtyInvoiced().compareTo(Helper.ZERO)!=0)
		{
			// The allocated cost is spread per unit to 4 decimal places. Example: allocated 3.33
			// over qty 2 gives 1.6650, added to the invoiced unit cost. With a zero quantity the
			// adjusted cost is left as it was.
			BigDecimal allocated=getAllocatedCost().divide(getQtyInvoiced(),4,BigDecimal.ROUND_HALF_UP);
			setAdjInvoicedCost(getInvoicedCost().add(allocated));
		}
	}
	

	private boolean checkClaimsOutstanding()
	{
		if (!MappedStatement.isRegisteredMS("cc_detail.SELECT_PO"))
		{
			// The statement is registered once under a shared name and reused afterwards; it
			// counts incomplete claims parked against this line as goods inward.
			String sql = "select count(*) from cc_detail where complete = 0 and target_nsuk = :nsuk and parked_on = :type";
			MappedStatement.registerMS("cc_detail.SELECT_PO",sql);
		}

   		MappedStatement ms = MappedStatement.getRegisteredMS("cc_detail.SELECT_PO");
   		ms.setObject("nsuk",new Integer(getNsuk()),0);
   		ms.setObject("type",new Integer(StockMovementType.GOODS_INWARD.intValue()),0);
		ResultSet rs = Helper.executeQuery(ms);
		
		try{
			if (rs.next()==false)
				throw new JDataRuntimeException("No Rows returned for count(*)");		
			
			int count = rs.getInt(1);
			
			// The result set and statement are released only on the success path.
			rs.close();
			ms.finish();
			
			return (count>0);
		}
		catch (SQLException e){
			throw new JDataRuntimeException("SQLException",e);
		}
	}

	private boolean checkPriceGtrExpected()
	{
		if (getAdjInvoicedCost().compareTo(getExpectedCost())>0)
			return true;
		else
			return false;
	}

	private boolean checkAllGoodsNotReceived()
	{
//	 a) all goods not received ? if received < intended invoice qty then final invoice?
		PoDetail podetail = returnPoDetail();
		
		// A line with no order line is always treated as goods not received.
		if (podetail==null) // no po detail - must be invoice only
			return true;
		
		BigDecimal received = podetail.getQtyReceived();
		BigDecimal invoiced = podetail.getQtyInvoiced();

		return (invoiced.compareTo(received)>0);

	}
	
	private final PidReasons createnewReason(UnpassedReason R)
	{
//	 		new reason
		PidReasons reason = new PidReasons();
		reason.setActive(true);
		reason.setPiDetail(getNsuk());
		reason.setReason(R);
		try{
			reason.save();
			return reason;
		}catch (JDataUserException e){
			throw new JDataRuntimeException("Error Adding new Reason",e);
		}
	}
	
	/**
	 * Reasons are added for every check that fails each time this is called, with no test for an
	 * existing active reason of the same kind.
	 */
	public final void generateUnpassedReasons()
	{
//	 only deal with products in this case
		if (getProductClass().equals("P")==false)
			return;
			
	//	 1) claims outstanding on this product line? Create new reason if outstanding

		if (checkClaimsOutstanding())
			createnewReason(UnpassedReason.CLAIM);

	//	 a) all goods not received ? if received < intended invoice qty then final invoice?
		if (checkAllGoodsNotReceived())
			createnewReason(UnpassedReason.GOODS_NOT_RCVD);

	//  b) check where cost price exceeds expected
		if (checkPriceGtrExpected())
			createnewReason(UnpassedReason.PRICE_QUERY);

	}



	private final void closeReason(PidReasons reason, int operator)
	{
		reason.setClearedBy(operator);
		reason.setActive(false);
		try{
			reason.save();		
		}catch (JDataUserException e){
			throw new JDataRuntimeException("Error closing reason",e);
		}
	}
	
	
	/**
	 * Only active reasons are looked at, and each is closed once its own check passes again, with
	 * operator 999 recorded as the one who cleared it.
	 */
	public final void checkUnpassedReasons()
	{
//		we need to cycle through all the reasons
		List reasons = listUnpassedReasons();
		for (Iterator it=reasons.iterator();it.hasNext();)
		{
			PidReasons reason = (PidReasons)it.next();
//	      if its not active then skip
			if (reason.isActive()==false)
				continue;
	//	 1) close the claim reason once no claims are outstanding

			if (reason.getUnpassedReason()==UnpassedReason.CLAIM.getNsuk())
			{
				if (checkClaimsOutstanding()==false)
					closeReason(reason,999);
			}
	//	 a) close the goods not received reason once all goods are received
			else
			if (reason.getUnpassedReason()==UnpassedReason.GOODS_NOT_RCVD.getNsuk())
			{
				if (checkAllGoodsNotReceived()==false)
					closeReason(reason,999);
			}
	//  b) close the price query once cost price no longer exceeds expected
			else
			if (reason.getUnpassedReason()==UnpassedReason.PRICE_QUERY.getNsuk())
			{
				if (checkPriceGtrExpected()==false)
				{
					closeReason(reason,999);
				}
			}
		}
	}
		
	
	public final List listUnpassedReasons()
	{
		return myRow.getRelations(PidReasons.class);
	}

	public final void updateGoodsInwards(Period myPeriod)
	{
		
//		we have to use the po_detail to link the pi_detail and the gi_detail
		PoDetail thispod=returnPoDetail();
		
		if (thispod==null)
			throw new JDataRuntimeException("No PODetail for this PI");
			
//		now, we need to cycle round all of the gi_detail lines and mark them OK up to this line
		/*
		 * The logic is 
		 * - use up all gi_details, if some left then create 2 lines, 1 partials to nsuk, + 1 row with remaining received
		*/	
	
		BigDecimal amtleft = getQtyInvoiced();

//		now go through every goods in line
		Iterator it=thispod.listGiDetails().iterator();
		String transaction = "updategoodsinwards";
		boolean success=false;
		try {
		try {
		DBConnection.startTransaction(transaction);
	
		// Goods-inward lines are consumed in list order until the invoiced quantity is used up;
		// whatever is left when the lines run out is not carried anywhere.
		while (it.hasNext() && (amtleft.compareTo(ZERO2)>0))
		{
			GiDetail gid = (GiDetail)it.next();
		
//		 we ignore all records which are already the SAME
	  		if ((gid.getQtyPassed().compareTo(gid.getQtyInvoiced())==0)||(gid.getQtyPassed().compareTo(ZERO2)==0))
				continue;
		
		//	we must have NO Qty_Iinvoiced
			if (gid.getQtyInvoiced().compareTo(ZERO2)>0)
				throw new JDataRuntimeException("Invoice Qty is > 0 - Invalid GiDetail line :"+gid.getNsuk());
			if (!gid.isnullPiDetail())
				throw new JDataRuntimeException("Invalid GiDetail Line found - PiDetail is not null:"+gid.getNsuk());
			
			BigDecimal qtyforthisline = amtleft;
			if (qtyforthisline.compareTo(gid.getQtyPassed())>0)
				qtyforthisline = gid.getQtyPassed();
			
			// When the invoice covers only part of this line, a copy is saved to carry the rest,
			// and this line is cut down to the invoiced part.
			if (qtyforthisline.compareTo(gid.getQtyPassed())<0)
			{
	//			we need to create a new line and we'll just amend this one
				GiDetail newgid = gid.copy();
				BigDecimal extra = gid.getQtyPassed().subtract(qtyforthisline);
				newgid.setQtyReceived(ZERO2);
				newgid.setQtyPassed(ZERO2);
				newgid.setQtyClaimed(ZERO2);
				newgid.setQtyInvoiced(ZERO2);
				newgid.setQtyReturned(ZERO2);
				newgid.setQtyPassed(extra);
				newgid.save();
			}
			gid.setQtyPassed(qtyforthisline);

//			add the next set of values
			gid.setQtyInvoiced(qtyforthisline);
	
			gid.setPiDetail(getNsuk());
			gid.setUnitNetCost(getAdjInvoicedCost());
//	 if we are 'updating' the gi_detail then is costed is FALSE
			gid.setCosted(false);
			gid.save();
			
			// The original gid is set only after the save, so a new row already has its nsuk when
			// it points to itself.
			if (gid.getOriginalGid()==0)
			{
				gid.setOriginalGid(gid.getNsuk());
				gid.save();
			}
			
	//    	update the frozen figures for this period, if any
			try {
				FreezeGid freezeGid = FreezeGid.findbyGidPeriod(gid.getNsuk(), myPeriod);
				freezeGid.setQtyInvoiced(freezeGid.getQtyInvoiced().add(qtyforthisline));
				freezeGid.save();
			} catch (Throwable t) {
			}

			
//				 now remove the quantity of this line
			amtleft = amtleft.subtract(qtyforthisline);	
//			and run round again if we still have some left
		}

		} catch (JDataUserException e) {
			throw new RuntimeException(e);
		}
		} catch (Throwable t) {
			DBConnection.commitOrRollback(transaction, success);
			throw t;
		}
		success = true;
		DBConnection.commitOrRollback(transaction, success);
	}

	public final String getNominal()
	{
	
//		we go down the PODetail route
		PoDetail podetail=returnPoDetail();
		if (podetail==null)
			return null;
		return podetail.getNominal();		
		
	}	
	public final String getNominalDescription()
	{
		String nominalDescription = "";
		if (returnPoDetail()==null)
			return nominalDescription;
		try{
			Nominal myNominal = Nominal.findbyPK(getNominal());
			nominalDescription = myNominal.getDescription()+" - "+myNominal.getCod();
		}catch(JDataNotFoundException e){/*nothing to get*/}
		return nominalDescription;
	}


	public final String getCC()
	{	
//		we go down the PODetail route, then the POHead route to the depot
		PoDetail podetail=returnPoDetail();
		if (podetail==null)
			return null;
		PoHead poh = podetail.getMyHead();
		Depot D = Depot.findbyPK(poh.getLocation());
		return D.getCostCentre();		
	}

	public final void setQtyInvoicedPOD(BigDecimal i)
	{
		PoDetail podetail=returnPoDetail();
		if (podetail==null)
			throw new JDataRuntimeException("Null PODetail cached");
		
		// A null quantity is stored as zero. Quantity, cost and VAT reach the order line only
		// while it is still unsaved.
		if (i==null)
			i=BigDecimal.valueOf(0l);
		
		myRow.setBigDecimal("qty_invoiced",i);
		if (podetail.isPersistent()==false)
			podetail.setQtyOrdered(i);
	}
	
	public final void setInvoicedCostPOD(BigDecimal i)
	{
		PoDetail podetail=returnPoDetail();
		if (podetail==null)
			throw new JDataRuntimeException("Null PODetail cached");
		
		myRow.setBigDecimal("invoiced_cost",i);
		if (podetail.isPersistent()==false)
			podetail.setUnitcostAct(i);
	}
	
	public final void setVatCodePOD(Vat i)
	{
		PoDetail podetail=returnPoDetail();
		if (podetail==null)
			throw new JDataRuntimeException("Null PODetail cached");
		
		myRow.setshort("vat_code",i.getCod());
		myRow.setBigDecimal("vat_rate",i.getRate());
	
		if (podetail.isPersistent()==false)
			podetail.setVat(i);
	}
	
	private boolean apportion=false;
	
	public Boolean getApportion(){return apportion;}
	
	
	public void setApportion(boolean val)
	{
		// Only "A" class lines can be flagged for apportioning; for any other class the flag is
		// always false.
		if("A".equals(getProductClass()))
			apportion = val;
		else
			apportion = false;
	}


    public final List listCnds()
    {
        return CnDetail.findbyPid(getNsuk());
    }
	private Money expectedCostForeign = null;
	
	public final BigDecimal getInvoicedInDocCurrency()
	{
		return getExpectedCostForeign().getForeignValue();
	}
	
	public final Money getExpectedCostForeign()
	{
		// The foreign value is worked out once from the invoiced cost and then cached. The head's
		// agreed rate is used when present, otherwise its currency rate.
		if(expectedCostForeign == null){
			expectedCostForeign = new Money(getInvoicedCost());

				PoHead myHead = returnPoDetail().getMyHead();
				expectedCostForeign.setForeignCurrency(myHead.getCurrency());
				expectedCostForeign.setAgreedRate(myHead.getAgreedRate()==null?myHead.getCurrencyRate():myHead.getAgreedRate());
				expectedCostForeign.calcForeignValue();
			
		}
		return expectedCostForeign;
		
		
	}
	
	public final void setExpectedCostForeign(Money expCostForeign)
	{
		this.expectedCostForeign = expCostForeign;
	}
	
	

}
