/*
 * Wraps one row of the cn_detail table, held in a JDataRow, and exposes its columns through typed
 * getters and setters that read and write that row by column name. A static EntityTable, set up
 * when the class loads, handles lookups by primary key, by hash map and by pi_detail. Beside the
 * row, each instance keeps in-memory links to the head, the product type, the cc, pi and po detail
 * objects, a VAT override, a nominal and a cost centre, which the show and value methods use. Of
 * these links, only the cc and pi detail setters also copy a key into the row. A new instance
 * counts as in creation until virtualSave, and cancel deletes or reverts depending on that flag.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.Parentable;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class CnDetail implements BusinessObject, Parentable
{
    private 		JDataRow 		myRow = null;
    private         CnHead          myHead = null ;
    private         ProductType     ptype = null ;
    private         CcDetail        ccdetail = null ;
    private         PiDetail        pidetail = null ;
    private         PoDetail        podetail = null ;
    private         BigDecimal      vatover = null ;
    private         String          nominal = null ;
    private         String          costcentre = null ;
    /**
     * Static and shared by all instances; the static block assigns it before any constructor or
     * finder can use it.
     */
    private       static    EntityTable     thisTable = null ;
    private static final String MS_FIND_PID = "pi_detail.SELECT_PID" ;
    /**
     * Returned by the quantity show methods when no linked detail object is present.
     */
    private static BigDecimal ZERO = BigDecimal.valueOf(0) ;
    
    
    static
    {
        String [] pks = {"nsuk"} ;
        thisTable = new EntityTable("cn_detail",CnDetail.class,pks) ;

        Object [] cols = {"pi_detail"};
        // Registers the pi_detail lookup under MS_FIND_PID, which findbyPid later passes to
        // buildList.
        thisTable.generateMSfromArray(MS_FIND_PID,cols,null,null);
    }

    public CnDetail()
    {
        this.myRow = new JDataRow(CnDetail.getET()) ;
        // Marking the new row as in creation makes cancel delete it rather than revert it.
        this.myRow.setInCreation(true);
        this.initialise();
    }

    public CnDetail(JDataRow dr)
    {
        // Takes the supplied row as is, leaving its creation and persistence flags as they were.
        this.myRow = dr;
    }


    private void initialise()
    {
    }


    /**
     * find by PK 
     * @return CnDetail
     */

    public static final CnDetail findbyPK(Integer key)
    {
        return (CnDetail)CnDetail.getET().loadbyPK(key);
    }

    /**
     * findbyHashMap
     * 
     * @return CnDetail
     */

    public static CnDetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CnDetail)CnDetail.getET().loadbyHashMap(key,mappedstatement);
    }

    /**
     * setDeleted Method
     */
    @Override
    public final void setDeleted()
    {
        this.myRow.setDeleted();
    }

    /**
     * unDelete Method
     */
    public final void unDelete()
    {
        this.myRow.unDelete();
    }

    @Override
    public final boolean isDeleted()
    {
        return this.myRow.isDeleted() ;
    }

    /**
     * setRow sets the CnDetail Row with the supplied one
     * @param dr JDataRow to set
     */

    public void setRow(JDataRow dr)
    {
        this.myRow = dr;
    }

    /**
     * getRow returns the internal reference to the CnDetail Row
     * @return CnDetail's own JDataRow
     */
    @Override
    public JDataRow getRow()
    {
        return this.myRow;
    }

    /**
     * getET
     * @return EntityTable
     */
    public static EntityTable getET()
    {
        return thisTable ;
    }

    /**
     * equals
     * @param o is the object to be tested
     * @return True if the objects are .equal
     */

    @Override
    public boolean equals(Object o)
    {
        return this.myRow.equals(o)  ;
    }

    /**
     * revert
     */

    public void revert()
    {
        this.myRow.revert();
    }

    /**
     * cancel
     */

    public final void cancel()
    {
        // A row still in creation has no earlier state to return to, so it is marked deleted; any
        // other row goes back to its values via revert.
        if (this.isInCreation() == true)
            this.setDeleted();
        else
            this.revert();
    }

    /**
     * virtualSave
     */

    public final void virtualSave() throws JDataUserException
    {
        this.readyToSave();
        // Clearing the creation flag means a later cancel reverts instead of deleting, and the
        // snapshot captures the current values for that revert; nothing is written to the database
        // here.
        this.myRow.setInCreation(false);
        this.myRow.snapShot();
    }

    
    
    /**
     *      Object field get / set Methods
     *
     *          vat_rate
     */

    public final BigDecimal getVatRate()
    {
        return this.myRow.getBigDecimal("vat_rate");
    }
    public final void setVatRate(BigDecimal vatRate)
    {
        this.myRow.setBigDecimal("vat_rate",vatRate);
    }
    public final boolean isnullVatRate()
    {
        if (this.myRow.getColumnValue("vat_rate") == null)
            return true;
        else
            return false;
    }

    /**
     *          product_class
     */

    public final String getProductClass()
    {
        return this.myRow.getString("product_class");
    }
    public final void setProductClass(String productClass)
    {
        this.myRow.setString("product_class",productClass);
    }
    /**
     *          pi_detail
     */

    public final int getPiDetail()
    {
        return this.myRow.getInt("pi_detail");
    }
    public final void setPiDetail(int piDetail)
    {
        this.myRow.setInt("pi_detail",piDetail);
    }
    public final void setPiDetail(Integer piDetail)
    {
        // Unlike the int overload, this one passes the boxed value through setInteger.
        this.myRow.setInteger("pi_detail",piDetail);
    }
    public final boolean isnullPiDetail()
    {
        if (this.myRow.getColumnValue("pi_detail") == null)
            return true;
        else
            return false;
    }

    /**
     *          product_type
     */

    public final int getProductType()
    {
        return this.myRow.getInt("product_type");
    }
    public final void setProductType(int productType)
    {
        this.myRow.setInt("product_type",productType);
    }
    /**
     *          cc_detail
     */

    public final int getCcDetail()
    {
        return this.myRow.getInt("cc_detail");
    }
    public final void setCcDetail(int ccDetail)
    {
        this.myRow.setInt("cc_detail",ccDetail);
    }
    public final void setCcDetail(Integer ccDetail)
    {
        this.myRow.setInteger("cc_detail",ccDetail);
    }
    public final boolean isnullCcDetail()
    {
        if (this.myRow.getColumnValue("cc_detail") == null)
            return true;
        else
            return false;
    }

    /**
     *          cn_head
     */

    public final int getCnHead()
    {
        return this.myRow.getInt("cn_head");
    }
    public final void setCnHead(int cnHead)
    {
        this.myRow.setInt("cn_head",cnHead);
    }
    /**
     *          nsuk
     */

    public final int getNsuk()
    {
        return this.myRow.getInt("nsuk");
    }
    /**
     *          lock_count
     */

    public final int getLockCount()
    {
        return this.myRow.getInt("lock_count");
    }
    public final void setLockCount(int lockCount)
    {
        this.myRow.setInt("lock_count",lockCount);
    }
    /**
     *          vat_code
     */

    public final short getVatCode()
    {
        return this.myRow.getshort("vat_code");
    }
    public final void setVatCode(short vatCode)
    {
        this.myRow.setshort("vat_code",vatCode);
    }
    /**
     *          invoiced_cost
     */

    public final BigDecimal getInvoicedCost()
    {
        return this.myRow.getBigDecimal("invoiced_cost");
    }
    public final void setInvoicedCost(BigDecimal invoicedCost)
    {
        this.myRow.setBigDecimal("invoiced_cost",invoicedCost);
    }
    /**
     *          qty_invoiced
     */

    public final BigDecimal getQtyInvoiced()
    {
        return this.myRow.getBigDecimal("qty_invoiced");
    }
    public final void setQtyInvoiced(BigDecimal qtyInvoiced)
    {
        this.myRow.setBigDecimal("qty_invoiced",qtyInvoiced);
    }

    /**
     * isInCreation
     * @return boolean
     */

    public final boolean isInCreation()
    {
        return this.myRow.isInCreation();
    }

    /**
     * Does this Entity exist in the database.
     * Returns true if the row originates in the database.
     *
     * @return boolean
     */
    @Override
    public boolean isPersistent()
    {
        return this.myRow.isPersistent();
    }

    /**
     * readyToSave
     * @exception JDataUserException on error
     */
    private final void readyToSave() throws JDataUserException
    {
    }

    /**
     *  save
     */
    @Override
    public final void save()
    throws JDataUserException 
    {
        this.readyToSave();  // may throw JDataUserException
        // readyToSave has an empty body, so save passes straight through to the row's own save.
        this.myRow.save();
    }

    /** toString */

    @Override
    public String toString()
    {
        return this.myRow.toString();
    }
    

	public final void setHead(CnHead head)
	{
		this.myHead = head;
	}

	public final CnHead getHead()
	{
		// Loaded once by the cn_head key and then cached, so changing cn_head afterwards does not
		// refresh the cached head unless setHead is called.
		if (this.myHead == null)
			this.myHead = CnHead.findbyPK(this.getCnHead());
		return this.myHead;
	}
	
        
        
        
   	public final String showPTypePLU()
	{
		setupPtype();
		// Empty text is returned when no product type could be set up.
		if( ptype == null )
			return "";
		else
			return ptype.getPlu();
	}

	private final void setupPtype()
	{
		// The product type is reloaded whenever the cached one's key differs from the product_type
		// column, e.g. cached key 5 with column value 7 causes a fresh findbyPK(7).
		if( ptype == null 
		|| ( ptype != null && ptype.getNsuk() != this.getProductType() ) )
		{
			ptype = ProductType.findbyPK( this.getProductType() ) ;
		}
	}

	public final String showPTypeDescription()
	{
		setupPtype();
		if( ptype == null )
			return "";
		else
			return ptype.getDescr();
	}



        
        
        
   	public final BigDecimal showQtyOrig()
	{
		// A linked cc detail wins over a linked pi detail; with neither linked the result is ZERO.
		if( ccdetail != null )
			return ccdetail.getQty();
                
                if( pidetail != null )
			return pidetail.getQtyInvoiced() ;
		else
			return ZERO;
	}

	public final BigDecimal showQtyAbsorbed()
	{
                // Only a cc detail carries an absorbed quantity, so without one the result is
                // ZERO.
                if( ccdetail != null )
			return ccdetail.getQtyAbsorbed() ;
                else
			return ZERO;
	}

         
         /**
          *  set ccdetail and record its nsuk on this row
          */
         
	public void setCcDetail(CcDetail ccd)
	{
		this.ccdetail = ccd;
                // Also writes the cc detail's key into the cc_detail column; a null argument fails
                // at getNsuk.
                setCcDetail(ccdetail.getNsuk());
	}
        
	public CcDetail returnCcDetail()
	{
		return ccdetail;
	}
        
        public void setPiDetail(PiDetail pid)
	{
                this.pidetail = pid ;
                // Also writes the pi detail's key into the pi_detail column; a null argument fails
                // at getNsuk.
                setPiDetail(pidetail.getNsuk());
	}

	public PiDetail returnPiDetail()
	{
		return this.pidetail;
	}

	public void setPoDetail(PoDetail pod)
	{
		// Unlike the cc and pi setters, only the in-memory link is kept and no column of the row
		// is written.
		this.podetail = pod ;

	}
	
	public PoDetail returnPoDetail()
	{
		return podetail;
	}
        
	public Boolean showCompleted()
	{
            return true ;
	}


	public final Money getLineInvoicedValue()
	{
		// Line value is unit invoiced cost times quantity invoiced, e.g. 12.50 × 4 = 50.00, with
		// VAT taken from the row's vat_code.
		BigDecimal val = getInvoicedCost().multiply(getQtyInvoiced());
		Money m = new Money(val);
		m.setVat(Vat.findbyPK(getVatCode()));
		return m;
	}
	
	public final	BigDecimal getLineInvoicedValueBD()
	{
		return getLineInvoicedValue().getBaseValue2();
	}
	
	// the VAT override, when set, replaces the calculated VAT value
	public final	BigDecimal getLineInvoicedVatValueBD()
	{
		// Any non-null override is returned as is, so an override of zero yields zero even when
		// the computed VAT is not zero.
		if (vatover == null)
		{
			return getLineInvoicedValue().getBaseVatValue2();
		}
		else 
			return vatover;
	}
        
        public final   BigDecimal	getVatOverride()
        {
            return vatover;
        }
        
        
        public final   void	setVatOverride(BigDecimal amt)
        {
            vatover = amt;
        }
        
        
        /** Set the nominal 
	 */
	public final  void	setNominal(String nom)
	{
		// Null and the empty string are rejected with a runtime exception, but a value made only
		// of spaces is accepted.
		if (nom == null)
			throw new JDataRuntimeException("Cannot set a null nominal");
		else if (nom.equals(""))
			throw new JDataRuntimeException("Cannot set a blank nominal");
		
		this.nominal = nom;
		
	}
	
	/** Get the the nominal
	 */
	public final  String	getNominal()
	{
		return nominal;
	}
	
	public final  String	getNominalDescription()
	{
		String nominalDescription = "";
        try
		{
			Nominal myNominal = Nominal.findbyPK(this.getNominal());
			// Result reads as description, then " - ", then the code; when the nominal is not
			// found the empty string is returned.
			nominalDescription = myNominal.getDescription() + " - " + myNominal.getCod();
		}
		catch(JDataNotFoundException e)
		{
			// Problem with nominal
		}
		return nominalDescription;
	}
	
	/** Set the CC
	 */
	public final  void	setCC(String cc)
	{
		// Unlike setNominal, any value, including null or blank, is stored.
		this.costcentre = cc;
	}
	
	/** Get the the CC
	 */
	public final  String	getCC()
	{
		return costcentre;
	}
    
    public static final List findbyPid(int pid)
    {
        HashMap key = new HashMap() ;
        // The key map holds only pi_detail, matching the single column registered for MS_FIND_PID.
        key.put("pi_detail",new Integer(pid));
		return CnDetail.getET().buildList(key,MS_FIND_PID);
    }
    
    /** Get value in invoiced currency
	 */
	public final BigDecimal getInvoicedInDocCurrency()
	{   
            Supplier supp = null ;
            
            PoDetail pod = this.returnPoDetail() ;
            // The supplier comes from the linked po detail's head when one is linked, otherwise
            // from this line's own credit note head.
            if( pod != null )
            {
                supp = Supplier.findbyPK(pod.getMyHead().getSupplier());
            }
            if( supp == null )
            {
                supp = Supplier.findbyPK(this.getHead().getSupplier()) ;
            }
            
            // Only the unit invoiced cost is converted, not cost times quantity, using the
            // supplier's currency and agreed rate.
            Money money = new Money(this.getInvoicedCost());
            money.setForeignCurrency(supp.getCurrency());
            money.setAgreedRate(supp.getAgreed());
            return money.getForeignValue();
	}
   
     public void setParent(JDataRow parent)
     {
           // A row that already exists in the database keeps its cn_head; only a new row takes the
           // parent's nsuk.
           if( this.isPersistent() ) return ; /* can only be set at instantiation */
           
           this.setCnHead(parent.getInt("nsuk"));
     }
     
     
     
    
}
