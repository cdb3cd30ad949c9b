package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.QSaleLocationDAO;
import ie.torletec.dao.QSaleToDimensionsMapDAO;
import ie.torletec.dao.QuotationSaleLineFeatureXRefDAO;
import ie.torletec.dao.SaleLineFeatureDAO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A line of a quotation, stored as one row of the q_sale table keyed by nsuk. Its location link,
 * features and dimensions live in separate records that save() writes after the row.
 */
public class QuotationSale extends AbstractSaleLine
{
    private static EntityTable thisTable = null;
	private QSaleToDimensionsMapDAO qSaleToDimensionsMapDAO;

    static
    {
        String[] pks = {"nsuk"};
        // The entity table is shared by all instances and is built once, when the class loads.
        thisTable = new EntityTable("q_sale", QuotationSale.class, pks);
    }

    
    // ****************************** Constructors of QuotationSale  BEGIN *************************
    public QuotationSale()
    {
        // A new line begins in creation, so cancel() marks it deleted instead of reverting it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }


    /**
     * Wraps a row that is already loaded. initialise() is not called, so the stored qty and
     * operator are kept.
     */
    public QuotationSale(JDataRow row)
    {
        myRow = row;
    }


    private void initialise()
    {
    	// New lines start at zero quantity rather than a null qty, and record the operator logged
    	// in when the line was made.
    	setQty(new BigDecimal(0));
        setOperator(SystemInfo.OPERATOR_LOGGED_IN);
    }

    // ****************************** Constructors of QuotationSale  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static final QuotationSale findbyPK(Integer key)
    {
        return (QuotationSale)thisTable.loadbyPK(key);
    }

    public static QuotationSale findbyHashMap(HashMap key, String mappedstatement)
    {
        return (QuotationSale)thisTable.loadbyHashMap(key, mappedstatement);
    }


    public final void setDeleted()
    {
        myRow.setDeleted();
    }


    public final void unDelete()
    {
        myRow.unDelete();
    }


    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }


    public void setRow(JDataRow row)
    {
        myRow = row;
    }


    public JDataRow getRow()
    {
        return myRow;
    }


    public static EntityTable getET()
    {
        return thisTable;
    }


    /**
     * Equality is whatever the row's equals() gives for the other object, which is not itself
     * compared as a QuotationSale.
     */
    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }


    public void revert()
    {
        myRow.revert();
    }


    /**
       Cancel any changes to this object.
       Marks it deleted if it is still in creation,
       otherwise reverts it to its persistent state.
    */
    public final void cancel()
    {
        if( isInCreation() )
        {
            setDeleted();
        }
        else
        {
            revert();
        }

    }


    /**
       Get ready to save this entity, but don't actually save it.
       Use save() to do this automatically.
    */
    public final void virtualSave() throws JDataUserException
    {
        // Order matters: readyToSave runs first, and the snapshot is taken after creation is
        // cleared, so a later revert() returns to this state.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }
    // ****************************** JData essentials END *****************************************
    
	// ****************************** Table Columns BEGIN ******************************************



    /**
       Getter method for the attribute with database column name: unit_sell
       @return The value of the attribute        
    */
    public final BigDecimal getUnitSell()
    {
        return myRow.getBigDecimal("unit_sell");
    }

    /**
       Setter method for the attribute with database column name: unit_sell
       @param unitSell The db value to be set
    */
    public final void setUnitSell(BigDecimal unitSell)
    {
        myRow.setBigDecimal("unit_sell", unitSell);
    }


    /**
        Returns whether the column value is null.
    */
    public final boolean isnullUnitSell()
    {
        if( myRow.getColumnValue("unit_sell") == null )
        {
            return true;
        }
        return false;
    }

	 /**
       Getter method for the attribute with database column name: std_price
       @return The value of the attribute        
    */
    public final BigDecimal getStdPrice()
    {
        return myRow.getBigDecimal("std_price");
    }

    /**
       Setter method for the attribute with database column name: std_price
       @param stdPrice The db value to be set
    */
    public final void setStdPrice(BigDecimal stdPrice)
    {
        myRow.setBigDecimal("std_price", stdPrice);
    }


    /**
        Returns whether the column value is null.
    */
    public final boolean isnullStdPrice()
    {
        if( myRow.getColumnValue("std_price") == null )
        {
            return true;
        }
        return false;
    }
	
	 /**
       Getter method for the attribute with database column name: invoice_when
       @return The value of the attribute        
    */
    public final String getInvoiceWhen()
    {
        return myRow.getString("invoice_when");
    }

    /**
       Setter method for the attribute with database column name: invoice_when
       @param invoiceWhen The db value to be set
    */
    public final void setInvoiceWhen(String invoiceWhen)
    {
        myRow.setString("invoice_when", invoiceWhen);
    }

    
    /**
       Getter method for the attribute with database column name: quotation
       @return The value of the attribute        
    */
    public final int getQuotation()
    {
        return myRow.getInt("quotation");
    }

    /**
       Setter method for the attribute with database column name: quotation
       @param quotation The db value to be set
    */
    public final void setQuotation(int quotation)
    {
        myRow.setInt("quotation", quotation);
    }

    
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }
    

    
    /**
       Getter method for the attribute with database column name: product_type
       @return The value of the attribute        
    */
    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    /**
       Setter method for the attribute with database column name: product_type
       @param productType The db value to be set
    */
    public final void setProductType(int productType)
    {
        myRow.setInt("product_type", productType);
    }


 
    
    /**
       Getter method for the attribute with database column name: unit_cost
       @return The value of the attribute        
    */
    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    /**
       Setter method for the attribute with database column name: unit_cost
       @param unitCost The db value to be set
    */
    public final void setUnitCost(BigDecimal unitCost)
    {
        myRow.setBigDecimal("unit_cost", unitCost);
    }


    /**
        Returns whether the column value is null.
    */
    public final boolean isnullUnitCost()
    {
        if( myRow.getColumnValue("unit_cost") == null )
        {
            return true;
        }
        return false;
    }

      /**
       Getter method for the attribute with database column name: list_price
       @return The value of the attribute        
    */
    public final BigDecimal getListPrice()
    {
        return myRow.getBigDecimal("list_price");
    }

    /**
       Setter method for the attribute with database column name: list_price
       @param listPrice The db value to be set
    */
    public final void setListPrice(BigDecimal listPrice)
    {
        myRow.setBigDecimal("list_price", listPrice);
    }


    /**
        Returns whether the column value is null.
    */
    public final boolean isnullListPrice()
    {
        if( myRow.getColumnValue("list_price") == null )
        {
            return true;
        }
        return false;
    }

    
    /**
       Getter method for the attribute with database column name: qty
       @return The value of the attribute        
    */
    public final BigDecimal getQty()
    {
        return myRow.getBigDecimal("qty");
    }

    /**
       Setter method for the attribute with database column name: qty
       @param qty The db value to be set
    */
    public final void setQty(BigDecimal qty)
    {
        myRow.setBigDecimal("qty", qty);
    }


   
    /**
       Getter method for the attribute with database column name: operator
       @return The value of the attribute        
    */
    public final int getOperator()
    {
        return myRow.getInt("operator");
    }

    /**
       Setter method for the attribute with database column name: operator
       @param operator The db value to be set
    */
    public final void setOperator(int operator)
    {
        myRow.setInt("operator", operator);
    }


   
    /**
       Getter method for the attribute with database column name: line_number
       @return The value of the attribute        
    */
    public final int getLineNumber()
    {
        return myRow.getInt("line_number");
    }

    /**
       Setter method for the attribute with database column name: line_number
       @param lineNumber The db value to be set
    */
    public final void setLineNumber(int lineNumber)
    {
        myRow.setInt("line_number", lineNumber);
    }

    
    /**
       Getter method for the attribute with database column name: vcode
       @return The value of the attribute        
    */
    public final int getVcode()
    {
        return myRow.getInt("vcode");
    }

    /**
       Setter method for the attribute with database column name: vcode
       @param vcode The db value to be set
    */
    public final void setVcode(int vcode)
    {
        myRow.setInt("vcode", vcode);
    }

    
    /**
       Getter method for the attribute with database column name: status
       @return The value of the attribute        
    */
    public final int getStatus()
    {
        return myRow.getInt("status");
    }
   

    /**
       Setter method for the attribute with database column name: status
       @param status The db value to be set
    */
    public final void setStatus(int status)
    {
        myRow.setInt("status", status);
    }

    
    
    /**
       Getter method for the attribute with database column name: note
       @return The value of the attribute        
    */
    public final int getNote()
    {
        return myRow.getInt("note");
    }

    /**
       Setter method for the attribute with database column name: note
       @param note The db value to be set
    */
    public final void setNote(int note)
    {
        myRow.setInt("note", note);
    }

    
    public final BigDecimal getDiscount()
    {
        return myRow.getBigDecimal("discount");
    }

    public final void setDiscount(BigDecimal discount)
    {
        myRow.setBigDecimal("discount", discount);
    }    
    
    
   
    
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

	public boolean isPersistent()
    {
        return myRow.isPersistent();
    }


    /**
     * Runs at the start of both save() and virtualSave(), and here does nothing.
     */
    public final void readyToSave() throws JDataUserException
    {
        
    }
    // ****************************** Table Columns END ********************************************


    // ****************************** Table Columns (manytoone) BEGIN ******************************

    public BusinessDocument getHead()
    {
        // The head is cached after the first call. A line not yet persistent gets a new, unsaved
        // Quotation, not one looked up by its quotation number.
        if( myHead == null )
        {
            if( isPersistent() )
            {
                myHead = Quotation.findbyPK(getQuotation());
            }
            else
            {
                myHead = new Quotation();
            }
        }
        return myHead;
    }

    /**
     * Replaces the cached head, so getHead() returns it without any lookup.
     */
    protected void setHead(Quotation head)
    {
        myHead = head;
    }
	
	// ****************************** Implementation of AbstractSaleLine / FeaturesItf BEGIN ***********************
	
	QSaleLocationDAO link = null;
	CustomerLocationDAO custLocDAO = null;

	/**
	 * Returns the cached location link, loading it by nsuk on first use. When the line is not
	 * persistent, or no link row exists, a new link tied to the current nsuk is made, so the
	 * result is never null.
	 */
	public QSaleLocationDAO getQSaleLocationDAO()
	{
		if(link == null)
		{
			boolean create = false;
			
			if (isPersistent())
			{
				try
				{
				link = QSaleLocationDAO.findbyPK(getNsuk());
				} catch (JDataNotFoundException jde){create=true;}
			}
			else
			{
				create = true;
			}
			if (create)
			{
				link = new QSaleLocationDAO();
				// For a line not yet saved, nsuk may not be final yet. save() sets it again after
				// the row is written.
				link.setQSaleId(getNsuk());				
			}
		}
		
		return link;
	}

	
	public CustomerLocationDAO getMyCustomerLocationDAO()
	{
		// A customer location id of 0 is treated as no location, and null is returned. A lookup
		// that finds nothing also leaves null, so the lookup is tried again on the next call.
		if(custLocDAO == null && getQSaleLocationDAO().getCustomerLocationId() != 0)
		{
			try
			{
			custLocDAO = CustomerLocationDAO.findbyPK(getQSaleLocationDAO().getCustomerLocationId());
			}
			catch (JDataNotFoundException jde){}
		}
		return custLocDAO;
	}


	public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
	{
		// Passing null is ignored. It does not clear the current location.
		if(dao != null)
		{
		custLocDAO = dao;
		getQSaleLocationDAO().setCustomerLocationId(dao.getId());
		}
	}
	
	
	// ****************************** Implementation of AbstractSaleLine / FeaturesItf / SaleLineFeaturesItf BEGIN ********************	

	@Override
	public List<SaleLineFeatureDAO> listMySaleLineFeatures()
	{
		// The feature list is loaded once and cached. An unsaved line starts with an empty list,
		// since no stored features can belong to it yet.
		if (mySaleLineFeatures == null)
		{
			if (!isPersistent())
			{
				mySaleLineFeatures = new Vector<SaleLineFeatureDAO>();
			}
			else
			{
				mySaleLineFeatures = (Vector) SaleLineFeatureDAO.listbyQuotationSaleLine(getNsuk());
			}
		}
		return mySaleLineFeatures;
	}


	@Override
	public FeatureXRefInterface getXRef()
	{
		// Each call returns a new cross-reference object. Nothing is cached.
		QuotationSaleLineFeatureXRefDAO xref = new QuotationSaleLineFeatureXRefDAO();
		return xref;
	}


	/**
	 * Does nothing. getXRef() always makes its own object.
	 */
	public void setXRef(FeatureXRefInterface aRef)
	{
	}

	// ****************************** Implementation of AbstractSaleLine / FeaturesItf / SaleLineFeaturesItf END ********************	
	

	
	// ****************************** Implementation of AbstractSaleLine / DimensionsItf BEGIN ********************	


	/**
	* Retrieve QSaleToDimensionsMapDAO
	* 
	* @return QSaleToDimensionsMapDAO
	*/
	public QSaleToDimensionsMapDAO getQSaleToDimensionsMap()
	{
		// Loaded once by nsuk. If no map row exists, a fresh unsaved map is used, so callers never
		// get null.
		if (qSaleToDimensionsMapDAO == null)
		{
			try
			{
				qSaleToDimensionsMapDAO = QSaleToDimensionsMapDAO.findbyQSaleId(
						getNsuk());
			}
			catch (JDataNotFoundException e)
			{
				qSaleToDimensionsMapDAO = new QSaleToDimensionsMapDAO();
			}
		}
		return qSaleToDimensionsMapDAO;
	}

	
	public BigDecimal getLength()
	{
		// A zero dimension is read as 1, so an unset size does not zero a product. For example,
		// length 0, width 2 and height 3 read as 1, 2 and 3. A null from the map would throw here.
		if (getQSaleToDimensionsMap().getLength().compareTo(BigDecimal.ZERO) == 0)
		{
			return BigDecimal.ONE;
		}

		return getQSaleToDimensionsMap().getLength();
	}

	
	public void setLength(BigDecimal value)
	{
		getQSaleToDimensionsMap().setLength(value);
	}

	
	public BigDecimal getWidth()
	{
		if (getQSaleToDimensionsMap().getWidth().compareTo(BigDecimal.ZERO) == 0)
		{
			return BigDecimal.ONE;
		}

		return getQSaleToDimensionsMap().getWidth();
	}

	
	public void setWidth(BigDecimal value)
	{
		getQSaleToDimensionsMap().setWidth(value);
	}

	
	public BigDecimal getHeight()
	{
		if (getQSaleToDimensionsMap().getHeight().compareTo(BigDecimal.ZERO) == 0)
		{
			return BigDecimal.ONE;
		}

		return getQSaleToDimensionsMap().getHeight();
	}

	
	public void setHeight(BigDecimal value)
	{
		getQSaleToDimensionsMap().setHeight(value);
	}

	// ****************************** Implementation of AbstractSaleLine / DimensionsItf END **********************	
	
	// ****************************** Functionality BEGIN ******************************************
	public void save() throws JDataUserException
    {
        // Step order matters. The note is handled first, and the dimensions map is loaded so that
        // the field used below is not null.
        readyToSave();
        
        handleNote();
        
        getQSaleToDimensionsMap();


        // On delete, features and any stored dimensions map are removed before the row itself. The
        // location link is not touched.
        if(isDeleted())
        {
             super.deleteFeatures();
             if(qSaleToDimensionsMapDAO.isPersistent())
        	 {
            	 qSaleToDimensionsMapDAO.setDeleted();
            	 qSaleToDimensionsMapDAO.save();
        	 }
       
        }

        // The row must be saved before the links, because they store this line's nsuk.
        myRow.save();       // save first as link requires id
        
        if(!isDeleted())
        {
              if( getQSaleLocationDAO() != null )
              {
            	  // nsuk is set again after the row save, since it may have changed from the value
            	  // set when the link was created.
            	  link.setQSaleId(getNsuk());
            	  link.save();
              }
              
              // Features are saved against this line's nsuk. The first two arguments are passed as
              // zero.
              super.saveFeatures(0,0,getNsuk());
              qSaleToDimensionsMapDAO.setQSaleId(getNsuk());
              qSaleToDimensionsMapDAO.save();
        }
        
    }



	
    // ****************************** Functionality END ********************************************
}
