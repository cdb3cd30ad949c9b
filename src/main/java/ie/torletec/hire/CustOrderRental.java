/*
 * Wraps one row of the "o_rental" table, keyed by "nsuk", and gives typed getters and setters over
 * its columns. A line can also reach related records: its customer order head, the quotation line
 * it came from, a location link and a dimensions record. Each of these is looked up or created on
 * first use and then cached. save() writes the charge lines first, then the note, then any
 * dimensions deletion, then the row itself. After the row is written it saves the location link
 * and dimensions record, stamping each with this row's nsuk.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.galrirel.accounts.common.LineStatus;
import ie.galrirel.accounts.common.LineType;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.ORentalLocationDAO;
import ie.torletec.dao.ORentalToDimensionsMapDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustOrderRental extends AbstractRentalLine
{
	
	/**
	 * One table definition is built by the static block and shared by every instance. findbyPK and
	 * findbyHashMap load rows through it and cast them to this class.
	 */
	private static EntityTable thisTable;
	/**
	 * Holds the dimensions record once getORentalToDimensionsMap has loaded or created it. It
	 * stays null until then.
	 */
	private ORentalToDimensionsMapDAO oRentalToDimensionsMapDAO;
	/**
	 * Lives only in memory, never in the row. getDateStarted falls back to date_from while this is
	 * null.
	 */
	private Date startDate = null;
	/**
	 * Set only by setDayes(BigDecimal). The int and Integer overloads of setDayes, and getDayes,
	 * use the "dayes" column instead of this field.
	 */
	private BigDecimal dayes = Helper.ZERO;

	static	{
		// The table has a single primary key column, nsuk, matched by the Integer key passed to
		// findbyPK.
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("o_rental", CustOrderRental.class, pks );
	}
	
	public CustOrderRental()
	{
		// A fresh row is flagged in creation, so cancel() marks it deleted rather than reverting
		// it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public CustOrderRental(JDataRow dr)
	{
		// Wraps an already loaded row as it is. No defaults are applied and the in-creation flag
		// is not set here.
		myRow = dr;
	}
	
    /**
     * Default values for a new line: charge period "D", vcode 1 and line type LT_DELIVER.
     */
    private void initialise()
    {
     // set necessary defaults
      setChargePeriod("D");
      setVcode((short)1);
      setLineType(LineType.LT_DELIVER);
    }
	
    public static final CustOrderRental findbyPK(final Integer key)
	{
		return (CustOrderRental)thisTable.loadbyPK(key);
	}

    public static CustOrderRental findbyHashMap(final HashMap key, final String mappedstatement)
	{
		return (CustOrderRental)thisTable.loadbyHashMap(key, mappedstatement);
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
	
	public boolean equals(Object o)
	{
		// Passes o itself to the row's equals, not o's wrapped row. The result depends on how
		// JDataRow compares against whatever object is given.
		return myRow.equals(o);		
	}

	public void revert()
	{
		myRow.revert();		
	}
	
	/**
	 * A line that was never saved or virtually saved is marked deleted. Any other line has its row
	 * reverted instead.
	 */
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

    /**
     * Checks the line, clears the in-creation flag and snapshots the row without writing it. After
     * this, cancel() reverts the line rather than deleting it.
     */
    public final void virtualSave()
	throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
 
	public final Date getDateFrom()
	{
		return myRow.getDate("date_from");
	  }

	public final void setDateFrom(Date value)
	{
		myRow.setDate("date_from", value);
	  }

	public final String getChargePeriod()
	{
		return myRow.getString("charge_period");
	  }

	public final void setChargePeriod(String value)
	{
		myRow.setString("charge_period", value);
	  }

	public final Date getTimeDueBack()
	{
		return myRow.getDate("time_due_back");
	  }

	public final void setTimeDueBack(Date value)
	{
		myRow.setDate("time_due_back", value);
	  }

	/**
	 * Each isnull method tests the raw column value. Use them before the matching primitive getter
	 * when a missing value must be told apart from a stored one.
	 */
	public final boolean isnullTimeDueBack()
	{
		if (myRow.getColumnValue("time_due_back") == null)
		    return true;
		  else
		    return false;
	  }

	public final int getLineType()
	{
		return myRow.getInt("line_type");
	  }

	public final void setLineType(int value)
	{
		myRow.setInt("line_type", value);
	  }
	
	public final void setLineType(Integer value)
	{
		myRow.setInteger("line_type", value);
	  }
	

	public final boolean isnullLineType()
	{
		if (myRow.getColumnValue("line_type") == null)
		    return true;
		  else
		    return false;
	  }

	public final int getQty()
	{
		return myRow.getInt("qty");
	  }

	public final void setQty(int value)
	{
		myRow.setInt("qty", value);
	  }

	public final BigDecimal getTimeCharged()
	{
		return myRow.getBigDecimal("time_charged");
	  }

	public final void setTimeCharged(BigDecimal value)
	{
		myRow.setBigDecimal("time_charged", value);
	  }

	public final boolean isnullTimeCharged()
	{
		if (myRow.getColumnValue("time_charged") == null)
		    return true;
		  else
		    return false;
	  }

	public final BigDecimal getGoods()
	{
		return myRow.getBigDecimal("goods");
	  }

	public final void setGoods(BigDecimal value)
	{
		myRow.setBigDecimal("goods", value);
	  }

	public final Date getDateDueBack()
	{
		return myRow.getDate("date_due_back");
	  }

	public final void setDateDueBack(Date value)
	{
		myRow.setDate("date_due_back", value);
	  }

	public final boolean isnullDateDueBack()
	{
		if (myRow.getColumnValue("date_due_back") == null)
		    return true;
		  else
		    return false;
	  }

	public final Date getDateIn()
	{
		return myRow.getDate("date_in");
	  }

	public final void setDateIn(Date value)
	{
		myRow.setDate("date_in", value);
	  }

	public final boolean isnullDateIn()
	{
		if (myRow.getColumnValue("date_in") == null)
		    return true;
		  else
		    return false;
	  }

	public final short getVcode()
	{
		return myRow.getshort("vcode");
	  }

	public final void setVcode(short value)
	{
		myRow.setshort("vcode", value);
	  }
	
	public final void setVcode(Short value)
	{
		myRow.setShort("vcode", value);
	  }

	public final boolean isnullVcode()
	{
		if (myRow.getColumnValue("vcode") == null)
		    return true;
		  else
		    return false;
	  }

	public final BigDecimal getVrate()
	{
		return myRow.getBigDecimal("vrate");
	  }

	public final void setVrate(BigDecimal value)
	{
		myRow.setBigDecimal("vrate", value);
	  }

	public final boolean isnullVrate()
	{
		if (myRow.getColumnValue("vrate") == null)
		    return true;
		  else
		    return false;
	  }

	/**
	 * nsuk has no setter. It is the key that save() copies into the location link and dimensions
	 * record.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	  }

	
	public final BigDecimal getRate()
	{
		return myRow.getBigDecimal("rate");
	  }

	public final void setRate(BigDecimal value)
	{
		myRow.setBigDecimal("rate", value);
	  }


	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	  }

	public final void setDiscount(BigDecimal value)
	{
		myRow.setBigDecimal("discount", value);
	  }



	public final int getQuotationLine()
	{
		return myRow.getInt("quotation_line");
	  }

	public final void setQuotationLine(int value)
	{
		myRow.setInt("quotation_line", value);
	  }
	
	public final void setQuotationLine(Integer value)
	{
		myRow.setInteger("quotation_line", value);
	  }
	
	
	public final boolean isnullQuotationLine()
	{
		if (myRow.getColumnValue("quotation_line") == null)
		    return true;
		  else
		    return false;
	  }

	public final Date getTimeOut()
	{
		return myRow.getDate("time_out");
	  }

	public final void setTimeOut(Date value)
	{
		myRow.setDate("time_out", value);
	  }

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	  }

	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	  }

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	  }

	public final void setAssetReg(String value)
	{
		myRow.setString("asset_reg", value);
	  }

	public final int getOrder()
	{
		return myRow.getInt("order");
	  }

	public final void setOrder(int value)
	{
		myRow.setInt("order", value);
	  }

	public final short getOperator()
	{
		return myRow.getshort("operator");
	  }

	public final void setOperator(short value)
	{
		myRow.setshort("operator", value);
	  }
	
	public final void setOperator(Short value)
	{
		myRow.setShort("operator", value);
	  }

	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
		    return true;
		  else
		    return false;
	  }

	public final int getStatus()
	{
		return myRow.getInt("status");
	  }

	public final void setStatus(int value)
	{
		myRow.setInt("status", value);
	  }

	public final int getNote()
	{
		return myRow.getInt("note");
	  }

	public final void setNote(int value)
	{
		myRow.setInt("note", value);
	  }

	public final void setNote(Integer value)
	{
		myRow.setInteger("note", value);
	  }

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		    return true;
		  else
		    return false;
	  }

	public final short getLineNumber()
	{
		return myRow.getshort("line_number");
	}

	public final void setLineNumber(short value)
	{
		myRow.setshort("line_number", value);
	}

	public final void setLineNumber(Short value)
	{
		myRow.setShort("line_number", value);
	}


	public final boolean isnullLineNumber()
	{
		if (myRow.getColumnValue("line_number") == null)
		    return true;
		  else
		    return false;
	  }
	
	

	public final Date getTimeIn()
	{
		return myRow.getDate("time_in");
	  }

	public final void setTimeIn(Date value)
	{
		myRow.setDate("time_in", value);
	  }

	public final boolean isnullTimeIn()
	{
		if (myRow.getColumnValue("time_in") == null)
		    return true;
		  else
		    return false;
	  }

	public final int getWorklist()
	{
		return myRow.getInt("worklist");
	  }

	public final void setWorklist(int value)
	{
		myRow.setInt("worklist", value);
	  }
	
	public final void setWorklist(Integer value)
	{
		myRow.setInteger("worklist", value);
	  }

	public final boolean isnullWorklist()
	{
		if (myRow.getColumnValue("worklist") == null)
		    return true;
		  else
		    return false;
	  }

	public final String getReg()
	{
		return myRow.getString("reg");
	  }

	public final void setReg(String value)
	{
		myRow.setString("reg", value);
	  }

	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
		    return true;
		  else
		    return false;
	  }
	

	public final int getDayes()
	{
		return myRow.getInt("dayes");
	  }

	public final void setDayes(int value)
	{
		myRow.setInt("dayes", value);
	  }
	
	public final void setDayes(Integer value)
	{
		myRow.setInteger("dayes", value);
	  }

	public final boolean isnullDayes()
	{
		if (myRow.getColumnValue("dayes") == null)
		    return true;
		  else
		    return false;
	  }

	public final BigDecimal getVat()
	{
		return myRow.getBigDecimal("vat");
	  }

	public final void setVat(BigDecimal value)
	{
		myRow.setBigDecimal("vat", value);
	  }

	public final int getChargeLine()
	{
		return myRow.getInt("charge_line");
	  }

	public final void setChargeLine(int value)
	{
		myRow.setInt("charge_line", value);
	  }

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	  }

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	  }


	private final void readyToSave()
	throws JDataUserException
	{
	//	put in any validation and/or auto-correction of
	//	fields that is required before save
	}
	
	/**
	 * The order of steps matters. Charge lines are saved first so their nsuk can be stored in
	 * charge_line before this row is written.
	 */
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		myChargeLines.save();
		setChargeLine(myChargeLines.getNsuk());
		handleNote();
	
	    // Called for its side effect: the dimensions field must be non-null before the lines below
	    // use it directly.
	    getORentalToDimensionsMap();
		// When this line is deleted, a dimensions record that already exists is deleted as well,
		// and before the row. A dimensions record that was never saved is simply dropped.
		if (isDeleted() && oRentalToDimensionsMapDAO.isPersistent())
		{
			oRentalToDimensionsMapDAO.setDeleted();
			oRentalToDimensionsMapDAO.save();
		}
		
		myRow.save();
		if (!isDeleted())
		{
			// Only lines that are not deleted write their links. Both links get their rental id
			// from getNsuk() after myRow.save(), so they carry the row's key as it stands after
			// the write.
			if (getORentalLocationDAO() != null)
			{
				link.setORentalId(getNsuk());
				link.save();
			}
			oRentalToDimensionsMapDAO.setORentalId(getNsuk());
			oRentalToDimensionsMapDAO.save();
		}
	}
	
	/**
	 * Writes only the row. Charge lines, note, location link and dimensions are all left unsaved.
	 */
	public final void saveSimple()
	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}	
	
	 
	
	public String toString() 
	{
		return myRow.toString();		
	}

	/**
	 * Reads myHead directly rather than through getHead. The head must already be set by setHead
	 * or loaded by getHead, and getCust, setAcLocation, setCust and getLocation share this rule.
	 */
	public int getHeadNsuk() 
	{
		return myHead.getNsuk();
	}

	public final void setQty(Integer value)
	{
		myRow.setInt("qty", value);
	}

	/**
	 * Loads the head on first use. A persistent line fetches the CustOrder whose key is its order
	 * column, while a new line gets a fresh, unsaved CustOrder.
	 */
	public BusinessDocument getHead() 
	{
		if (myHead == null)
		{
			if (isPersistent())
				myHead = CustOrder.findbyPK(getOrder());
			else
				myHead = new CustOrder();
		}
		return myHead;
	}

	public int getDocumentNumber() 
	{
		return getHead().getNumber();
	}

	public int getDocumentPriceList() 
	{
		return getHead().getPriceList();
	}

	public Date getFrom() 
	{
		return getDateFrom();
	}

	public Date getDateStarted() 
	{
		if (startDate == null)
			return getDateFrom();
		else
			return startDate;
	}

	public void setDateStarted(Date value) 
	{
		startDate = value;		
	}

	/**
	 * For this line the original line is the quotation line it was taken from.
	 */
	public int getOriginalLineNsuk() 
	{
		return getQuotationLine();
	}

	public void setDayes(BigDecimal value) 
	{
		dayes = value;				
	}

	public void setStatus(LineStatus stat) 
	{
		setStatus(stat.getNsuk());
	}

	public void setLineType(LineType type) 
	{
		setLineType(type.getValue());
	}

	public String getCust() 
	{
		return myHead.getCustomer();
	}

	public void setAcLocation(short value) 
	{
		myHead.setDepot(value);		
	}

	public void setCust(String value) 
	{
		myHead.setCustomer(value);		
	}

	public short getLocation() 
	{
		return (short) myHead.getLocation();
	}

	/**
	 * Location comes from the head order (see getLocation), so both setLocation overloads store
	 * nothing.
	 */
	public void setLocation(int location) 
	{
	}

	/**
	 * Returns the cached source if there is one. Otherwise a persistent line loads the
	 * QuotationRental keyed by quotation_line. A new line, or one whose quotation is not found,
	 * returns null, and the lookup runs again on the next call.
	 */
	public DetailLine getSourceDetail() 
	{
		if (mySourceDetail != null)
			return mySourceDetail;
		if (isPersistent())
		{
			try
			{
				mySourceDetail = QuotationRental.findbyPK(new Integer(getQuotationLine()));
			}
			catch (JDataNotFoundException e)
			{
			}
		}
		return mySourceDetail;
	}

	/**
	 * Goes through getHead, so unlike getLocation this works before the head has been set.
	 */
	public short getAcLocation() 
	{
		return (short) getHead().getDepot();
	}

	public void setLineNumber(int value) 
	{
		setLineNumber((short)value);
	}

	public void setLocation(short location) 
	{
	}

	public void setHead(CustOrder head) 
	{
		myHead = head;		
	}

	/**
	 * No checks are made here: every line passes, and getValidationErrors reports an empty string.
	 */
	public boolean isDetailValid() 
	{
		return true;
	}

	public String getValidationErrors() 
	{
		return "";
	}
	/**
	 * Location link for this line, loaded or created by getORentalLocationDAO and saved by save().
	 */
	ORentalLocationDAO link = null;
	/**
	 * Cached customer location, resolved from the link's customer location id.
	 */
	CustomerLocationDAO custLocDAO = null;
	
	/**
	 * On first call a persistent line looks up its link by nsuk. A new line, or one without a
	 * stored link, gets a new link holding the current nsuk. save() sets that id again once the
	 * row is written.
	 */
	public ORentalLocationDAO getORentalLocationDAO()
	{
		if (link == null)
	    {
	      boolean create = false;
	      if (isPersistent())
	      {
	          try 
	        {
	        	getNsuk();
	          link = ORentalLocationDAO.findbyPK(getNsuk());
	        }
	        catch (JDataNotFoundException jde) 
	        {
	          create = true;
	        }
	      }
	      else
	        create = true;

	      if (create)
	      {
	        link = new ORentalLocationDAO();
	        link.setORentalId(getNsuk());
	      }
	    }
	    return link;
	}

	public CustomerLocationDAO getMyCustomerLocationDAO() 
	{
		// A customer location id of 0 is taken to mean no location, so nothing is looked up and
		// null is returned. A failed lookup also leaves the cache null, so the next call tries
		// again.
		if (custLocDAO == null && getORentalLocationDAO().getCustomerLocationId() != 0)
		{
			try 
			{
				custLocDAO = CustomerLocationDAO.findbyPK(getORentalLocationDAO().getCustomerLocationId());
			} 
			catch (JDataNotFoundException e) 
			{
				// donothing
			}
		}
		return custLocDAO;
	}

	public void setMyCustomerLocationDAO(CustomerLocationDAO dao) 
	{
		// A null argument is ignored and keeps the current location. Otherwise the cache and the
		// link's id are both updated, and the link reaches the database on the next save().
		if (dao != null)
		{
			custLocDAO = dao;
			getORentalLocationDAO().setCustomerLocationId(dao.getId());
		}
	}
	
	/**
	 * @return original qty from the first sales order link for this line, or this line's own qty if there is none
	 */
	public int getOriginalQuantity()
	{
		int qty = 0;
		List<SOToDDRental> allLinks = SOToDDRental.listLinksForCustOrderRental(this);
		if (allLinks.size() > 0)
		{
			// Only the first link counts: links with original quantities 5 then 3 give 5. With no
			// links, a line whose qty is 4 returns 4.
			for (Iterator iterator = allLinks.iterator(); iterator.hasNext();)
			{
				SOToDDRental dao = (SOToDDRental) iterator.next();
				qty = dao.getOriginalQty();
				// use first link found
				break;
			}
		}
		else
		{
			qty = getQty();
		}
		return qty;
	}

	public ORentalToDimensionsMapDAO getORentalToDimensionsMap()
	{
		// Looks up the dimensions record by this line's nsuk. If none exists an empty one is made,
		// and save() gives it the rental id after the row is written.
		if (oRentalToDimensionsMapDAO == null)
		{
			try
			{
				oRentalToDimensionsMapDAO = ORentalToDimensionsMapDAO.findbyORentalId(getNsuk());
			}
			catch (JDataNotFoundException e)
			{
				oRentalToDimensionsMapDAO = new ORentalToDimensionsMapDAO();
			}
		}
		return oRentalToDimensionsMapDAO;
	}

	@Override
	public BigDecimal getLength()
	{
		// compareTo ignores scale, so both 0 and 0.00 count as unset and are reported as 1. For
		// example, stored dimensions of 0, 2 and 3 are read back as length 1, width 2 and height
		// 3.
		if (getORentalToDimensionsMap().getLength().compareTo(BigDecimal.ZERO) == 0)
			return BigDecimal.ONE;
		return getORentalToDimensionsMap().getLength();
	}

	@Override
	public void setLength(BigDecimal value)
	{
		// Only updates the in-memory dimensions record. The value is stored when save() writes
		// that record after the row.
		getORentalToDimensionsMap().setLength(value);	
	}

	@Override
	public BigDecimal getWidth()
	{
		// A zero width reads as 1, just as length does above.
		if (getORentalToDimensionsMap().getWidth().compareTo(BigDecimal.ZERO) == 0)
			return BigDecimal.ONE;
		return getORentalToDimensionsMap().getWidth();
	}

	@Override
	public void setWidth(BigDecimal value)
	{
		getORentalToDimensionsMap().setWidth(value);		
	}

	@Override
	public BigDecimal getHeight()
	{
		// A zero height reads as 1, just as length does above.
		if (getORentalToDimensionsMap().getHeight().compareTo(BigDecimal.ZERO) == 0)
			return BigDecimal.ONE;
		return getORentalToDimensionsMap().getHeight();
	}

	@Override
	public void setHeight(BigDecimal value)
	{
		getORentalToDimensionsMap().setHeight(value);
	}
}
