/*
 * Maps one row of the ws_job table to a workshop job object, and ties it to the records around it:
 * customer, engineer, serviceable serial, job template, notes, web links, quotations, invoices and
 * project costs. Column getters and setters all read and write a single JDataRow. Related objects
 * are looked up when first asked for and then cached in fields, which the matching setters
 * replace. saveAll writes everything in one transaction: it clears the serial maps, writes the
 * note, saves the row, then saves the extension link, serial map and URLs, which need the job's
 * nsuk. The static block builds the shared EntityTable and registers the named SQL statements that
 * the static list and find methods run.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.dao.ProjectCostCategoryDAO;
import ie.torletec.dao.RegionDAO;
import ie.torletec.dao.ServiceEnquiryDAO;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.dao.WsJobProjectCostCategoryDAO;
import ie.torletec.dao.WsJobURLDAO;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.Quotation;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.note.factory.FormattedNoteManager;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.project.entities.WsJobProjectLabourCost;
import ie.torletec.webaddressslink.WebAddressLink;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * ws_job. Table Data Object.
*/

public class WsJob implements BusinessObject, Comparator 
{

	/**
	 * Shared table descriptor for ws_job, built in the static block. Every new row, finder and
	 * named-statement list goes through it.
	 */
	private static EntityTable thisTable;

	//	JOB STATUS
	public static final short JOB_UNASSIGNED = 1;
	/**
	 * Status codes stored in the short status column. getJobStatusCBM offers these five; the
	 * registered queries also filter on a status 7, which has no constant here.
	 */
	public static final short JOB_ASSIGNED = 2;
	public static final short JOB_INPROGESS = 3;
	public static final short JOB_COMPLETE = 4;
	public static final short JOB_CANCELLED = 5;
	
	public static final int TYPE_POST_HIRE_INSPECTION = 1;
	public static final int TYPE_IN_REPAIR = 2;
	public static final int TYPE_ON_SITE_REPAIR = 3;



	/**
	 * The backing row. Every column accessor, and the in-creation, deleted and persistent flags,
	 * go through it.
	 */
	private JDataRow myRow = null;
	private String myNoteText = null;
	private String mySurveyNoteText = null;

	/**
	 * Caches of related records, filled on first use. The int column setters don't touch them, so
	 * setting a key column directly can leave a cached object out of step until a setMy... call
	 * replaces it.
	 */
	private WsEquipmentType myEquipmentType = null;
	private WsJobType myJobType = null;
	private WsJobTemplate myJobTemplate = null;
	private Worker myEngineer = null;
	private SingleItem mySingleItem = null;
	private ProductType myProductType = null;
	private Customer myCustomer = null;

	private List<Quotation> myQuotations = null;
	private List<WsJobProjectCostCategoryDAO> myCostCategories = null;
	private List<Ihead> myInvoices = null;
	private List<PoHead> myPurchaseOrders = null;
	private List<NominalTransaction> myNominalTransactions= null;

	/**
	 * Region is found through the service enquiry, and the enquiry is looked up by this job's
	 * nsuk.
	 */
	private RegionDAO regionDAO = null;
	private ServiceEnquiryDAO serviceEnquiryDAO  = null;

	/**
	 * Created on first use by getNoteManager from the note id at that moment; it then holds all
	 * note parts until handleNote builds the text.
	 */
	protected FormattedNoteManager noteManager = null;
	protected String standardNoteText = null;
	protected String privateNoteText = null;
	protected String overrideDescription = null;
	

	/**
	 * Builds an unsaved job: a new row flagged as in creation, then filled with defaults by
	 * initialise.
	 */
	public WsJob()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();	
	}

	/**
	 * Wraps an already loaded row and skips initialise, so stored values are kept exactly as read.
	 */
	public WsJob(JDataRow dr)	
	{
		myRow = dr;
	}
	
	
	/**
	 * Sets the defaults for a new job from system settings. Scheduled date and time both take the
	 * operating date, and status starts as unassigned.
	 */
	private void initialise()
	{
	    setScheduledDate(SystemInfo.getOperatingDate());
	    setScheduledTime(SystemInfo.getOperatingDate());
	    setStatus(JOB_UNASSIGNED);
	    setLocation(SystemInfo.getDepot().getCod());
	    // A non-zero configured default service location overrides the depot code set just above.
	    // Zero keeps the current depot.
	    if (SystemConfiguration.defaultServiceLocation() != 0)
	    {
	    	setLocation((short) SystemConfiguration.defaultServiceLocation());
	    }
	    
	    if (SystemConfiguration.isDefaultEngineerSet())
	    {
	    	// Looks first for a worker whose name matches the logged-in operator's username. Only
	    	// when none matches does it try the configured default engineer name, and a blank name
	    	// skips that second lookup.
	    	String engineerName = SystemInfo.getOperator().getUsername();
	    	List<Worker> nameList = Worker.getWorkersByName(engineerName);
	    	if (nameList.size() == 0)
	    	{
	    	   engineerName = SystemConfiguration.getDefaultEngineer();
	    	   if (!engineerName.isEmpty())
	    	   {
	    		   nameList = Worker.getWorkersByName(engineerName);	    		   
	    	   }
	    	}
	    	
	    	// The first matching worker becomes the engineer, and status moves from unassigned to
	    	// the nsuk of the ASSIGNED task status. With no match, the engineer column is left
	    	// untouched and status stays unassigned.
	    	if (nameList.size() > 0)
	    	{
	    		Worker myWorker = nameList.get(0);
	    		setMyEngineer(myWorker);
	    		setStatus((short)WsTaskStatus.ASSIGNED.getNsuk()); 
	    	}
	    }
	    
	    if (SystemConfiguration.isDefaultJobTypeSet())
	    {

	 	   // Looks up the configured job type by description. setMyJobType also resets the cached
	 	   // template.
	 	   setJobTypeByName(SystemConfiguration.getDefaultJobType());
	    }
	    
	    // The job isn't persistent yet, so this creates a new extension link holding the current
	    // nsuk. saveAll sets the real id on it after the row is saved.
	    getMyWsJobExt();	    
	}


	/**
	 * Orders jobs by job_number ascending; for example, job 12 against job 40 gives a negative
	 * result. Anything that isn't a WsJob on either side throws.
	 */
	public int compare(Object o1, Object o2)
	{
		if (o1 instanceof WsJob && o2 instanceof WsJob)
		{
			Integer num1 = new Integer(((WsJob)o1).getJobNumber());
			Integer num2 = new Integer(((WsJob)o2).getJobNumber());
			return num1.compareTo(num2);
		}
		else
		{
			throw new RuntimeException("Incompatible comparison!");
		}
	}

	/**
	 * Loads a job by its nsuk primary key through the shared table.
	 */
	public static final WsJob findbyPK(Integer key)
	{
		return (WsJob)thisTable.loadbyPK(key);
	}

	/**
	 * Runs one of the statements registered in the static block. The map's keys fill its named
	 * parameters, for example "jobNumber" for ws_job.FIND_BY_JOB_NUMBER.
	 */
	public static WsJob findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJob)thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Equality is left to the row's equals, which receives the other object unchanged.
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
	 * Discards edits. A job never virtually or really saved is marked deleted, while one past
	 * creation has its row reverted.
	 */
	public final void cancel()
	{
	    if(isInCreation())
	    {
	        setDeleted();
	    }
	    else
	    {
	        revert();
	    }
	}
	
	
	/**
	 * Runs the save checks and clears the in-creation flag with a snapshot, without touching the
	 * database. A later cancel then reverts rather than deletes.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
	    myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getJobNumber()
	{
		return myRow.getInt("job_number");
	}

	public final void setJobNumber(int jobNumber)
	{
		myRow.setInt("job_number", jobNumber);
	}

	public final void setJobNumber(Integer jobNumber)
	{
		myRow.setInteger("job_number", jobNumber);
	}

	/**
	 * Each isnull method checks the raw column value, because an int getter can't report a SQL
	 * NULL.
	 */
	public final boolean isnullJobNumber()
	{
		if (myRow.getColumnValue("job_number") == null)
		{
			return true;
		}
		return false;
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	public final void setLocation(short location)
	{
		myRow.setshort("location", location);
	}

	public final int getJobType()
	{
		return myRow.getInt("job_type");
	}

	public final void setJobType(int jobType)
	{
		myRow.setInt("job_type", jobType);
	}

	public final void setJobType(Integer jobType)
	{
		myRow.setInteger("job_type", jobType);
	}

	public final boolean isnullJobType()
	{
		if (myRow.getColumnValue("job_type") == null)
		{
			return true;
		}
		return false;
	}

	public final int getDepot()
	{
		return myRow.getInt("depot");
	}

	public final void setDepot(int depot)
	{
		myRow.setInt("depot", depot);
	}
	
	/**
	 * Reads and writes the same depot column as a short, for lookups such as Customer.getName that
	 * take a short depot.
	 */
	public final void setShortDepot(short depot)
	{
		myRow.setShort("depot", depot);
	}
	
	public final short getShortDepot()
	{
		return myRow.getshort("depot");
	}

	public final void setDepot(Integer depot)
	{
		myRow.setInteger("depot", depot);
	}

	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
			return true;
		}
		return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}


	public final int getUpdatedBy()
	{
		return myRow.getInt("updated_by");
	}

	public final void setUpdatedBy(int updatedBy)
	{
		myRow.setInt("updated_by", updatedBy);
	}

	public final void setUpdatedBy(Integer updatedBy)
	{
		myRow.setInteger("updated_by", updatedBy);
	}

	public final boolean isnullUpdatedBy()
	{
		if (myRow.getColumnValue("updated_by") == null)
		{
			return true;
		}
		return false;
	}

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String pdesc)
	{
		myRow.setString("pdesc", pdesc);
	}

	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
		{
			return true;
		}
		return false;
	}

	public final String getChargeable()
	{
		return myRow.getString("chargeable");
	}

	public final void setChargeable(String chargeable)
	{
		myRow.setString("chargeable", chargeable);
	}

	public final boolean isnullChargeable()
	{
		if (myRow.getColumnValue("chargeable") == null)
		{
			return true;
		}
		return false;		
	}

	/**
	 * True only for "Y" in either case; "N", any other text or null give false.
	 */
	public boolean isChargeable()
	{
		return "Y".equalsIgnoreCase(getChargeable());
	}


	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int note)
	{
		myRow.setInt("note", note);
	}

	public final void setNote(Integer note)
	{
		myRow.setInteger("note", note);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getCompletedTime()
	{
		return myRow.getDate("completed_time");
	}

	public final void setCompletedTime(Date completedTime)
	{
		myRow.setDate("completed_time", completedTime);
	}

	public final boolean isnullCompletedTime()
	{
		if (myRow.getColumnValue("completed_time") == null)
		{
			return true;
		}
		return false;
	}

	public final int getSite()
	{
		return myRow.getInt("site");
	}

	public final void setSite(int site)
	{
		myRow.setInt("site", site);
	}

	public final void setSite(Integer site)
	{
		myRow.setInteger("site", site);
	}

	public final boolean isnullSite()
	{
		if (myRow.getColumnValue("site") == null)
		{
			return true;
		}
		return false;
	}

	public final short getStatus()
	{
		return myRow.getshort("status");
	}

	public final void setStatus(short status)
	{
		myRow.setshort("status", status);
	}
	
	public final void setStatus(Short status)
	{
		myRow.setShort("status", status);
	}

	public final boolean isnullStatus()
	{
		if (myRow.getColumnValue("status") == null)
		{
			return true;
		}
		return false;
	}

	public final int getEngineer()
	{
		return myRow.getInt("engineer");
	}

	public final void setEngineer(int engineer)
	{
		myRow.setInt("engineer", engineer);
	}

	public final void setEngineer(Integer engineer)
	{
		myRow.setInteger("engineer", engineer);
	}

	public final boolean isnullEngineer()
	{
		if (myRow.getColumnValue("engineer") == null)
		{
			return true;
		}
		return false;
	}

	public final String getInvoiced()
	{
		return myRow.getString("invoiced");
	}

	public final void setInvoiced(String invoiced)
	{
		myRow.setString("invoiced", invoiced);
	}

	public final boolean isnullInvoiced()
	{
		if (myRow.getColumnValue("invoiced") == null)
		{
			return true;
		}
		return false;
	}

	
	public final Date getCompletedDate()
	{
		return myRow.getDate("completed_date");
	}

	public final void setCompletedDate(Date completedDate)
	{
		myRow.setDate("completed_date", completedDate);
	}

	public final boolean isnullCompletedDate()
	{
		if (myRow.getColumnValue("completed_date") == null)
		{
			return true;
		}
		return false;
	}

	public final int getManualRef()
	{
		return myRow.getInt("manual_ref");
	}

	public final void setManualRef(int manualRef)
	{
		myRow.setInt("manual_ref", manualRef);
	}

	public final void setManualRef(Integer manualRef)
	{
		myRow.setInteger("manual_ref", manualRef);
	}
	
	public final boolean isnullManualRef()
	{
		if (myRow.getColumnValue("manual_ref") == null)
		{
			return true;
		}
		return false;
	}
	

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String cod)
	{
		myRow.setString("cod", cod);
	}
	
	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
		{
			return true;
		}
		return false;
	}
	
	
	public final int getWorkList()
	{
		return myRow.getInt("work_list");
	}

	public final void setWorkList(int workList)
	{
		myRow.setInt("work_list", workList);
	}

	public final void setWorkList(Integer workList)
	{
		myRow.setInteger("work_list", workList);
	}

	public final boolean isnullWorkList()
	{
		if (myRow.getColumnValue("work_list") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getScheduledTime()
	{
		return myRow.getDate("scheduled_time");
	}

	public final void setScheduledTime(Date scheduledTime)
	{
		myRow.setDate("scheduled_time", scheduledTime);
	}

	public final boolean isnullScheduledTime()
	{
		if (myRow.getColumnValue("scheduled_time") == null)
		{
			return true;
		}
		return false;
	}

	public final int getEquipmentType()
	{
		return myRow.getInt("equipment_type");
	}

	public final void setEquipmentType(int equipmentType)
	{
		myRow.setInt("equipment_type", equipmentType);
	}

	public final void setEquipmentType(Integer equipmentType)
	{
		myRow.setInteger("equipment_type", equipmentType);
	}

	public final boolean isnullEquipmentType()
	{
		if (myRow.getColumnValue("equipment_type") == null)
		{
			return true;
		}
		return false;
	}

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg(String assetReg)
	{
		myRow.setString("asset_reg", assetReg);
	}

	public final boolean isnullAssetReg()
	{
		if (myRow.getColumnValue("asset_reg") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getStartTime()
	{
		return myRow.getDate("start_time");
	}

	public final void setStartTime(Date startTime)
	{
		myRow.setDate("start_time", startTime);
	}

	public final boolean isnullStartTime() 
	{
		if (myRow.getColumnValue("start_time") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getStartDate()
	{
		return myRow.getDate("start_date");
	}

	public final void setStartDate(Date startDate)
	{
		myRow.setDate("start_date", startDate);
	}

	public final boolean isnullStartDate() 
	{
		if (myRow.getColumnValue("start_date") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getScheduledDate()
	{
		return myRow.getDate("scheduled_date");
	}

	public final void setScheduledDate(Date scheduledDate)
	{
		myRow.setDate("scheduled_date", scheduledDate);
	}

	public final boolean isnullScheduledDate() 
	{
		if (myRow.getColumnValue("scheduled_date") == null)
		{
			return true;
		}
		return false;
	}

	public final String getCust()
	{
		return myRow.getString("cust");
	}

	public final void setCust(String cust)
	{
		myRow.setString("cust", cust);
	}

    /**
     * Customer name cache. It returns "" while depot is 0 and is filled once otherwise; setCust
     * and setCustomer don't clear it.
     */
    private String custName = null;
	public final String getCustNam()
	{
	    if(getDepot() == 0)
	    {
	        return "";
	    }
	    if(custName == null)
	    {
	        custName = Customer.getName(getShortDepot(), getCust());    
	    }
	    
	    return custName;
	}

	public final boolean isnullCust() 
	{
		if (myRow.getColumnValue("cust") == null)
		{
			return true;
		}
		return false;
	}
	
	


	public final BigDecimal getCost()
	{
		return myRow.getBigDecimal("cost");
	}

	public void setCost(BigDecimal cost)
	{
		myRow.setBigDecimal("cost", cost);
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
	 * Check hook called by virtualSave and saveAll before anything is written. Its body is empty,
	 * so it currently throws nothing.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}


	/**
	 * Writes the job and its dependents in one transaction. The finally block commits only when
	 * every step reached success, and otherwise rolls back. SQL and JDataUserException failures
	 * are wrapped in WrappedException, and any other runtime exception also ends in rollback
	 * because success stays false.
	 */
	public final void saveAll()
    {
        // The same label is passed to commitOrRollback in the finally block.
        DBConnection.startTransaction("Saving WsJob");
        boolean success = false;

        try
        {
            readyToSave();

            if (_deletedServiceable != null && ((BusinessObject) _deletedServiceable).isPersistent()){
				((BusinessObject) _deletedServiceable).setDeleted();
				((BusinessObject) _serviceable).save();
			}

            // For a stored job, both serial map tables are cleared by job id. The current
            // serviceable's map is written again further down, so at most one map row stays.
            if (isPersistent()){
            	Connection c = DBConnection.getConnection();
            	PreparedStatement s = null;
            	s = c.prepareStatement("delete from ws_job_pser_map where job_id=?");
            	s.setInt(1, getNsuk());
            	s.executeUpdate();
            	s.close();
            	
            	s = null;
            	s = c.prepareStatement("delete from ws_job_cser_map where job_id=?");
            	s.setInt(1, getNsuk());
            	s.executeUpdate();
            }
            // Deletion on save Note
            if (isDeleted()){
                // A deleted job passes its note to updateNote with null text and stores whatever
                // id comes back in the note column.
                setNote(NoteDB.updateNote(getNoteNull(), null));
                if (getServiceable() != null){
					((BusinessObject) _serviceable).setDeleted();
					((BusinessObject) _serviceable).save();
				}
            }else{	            
                // A live job writes its note before the row is saved, so a newly created note id
                // goes into the row in this same save.
                handleNote();
            }
            // The row is saved before the link, serial map and URLs, so each of them takes the
            // nsuk as it stands after this save.
            myRow.save();
            // The extension link is saved only for a job that isn't deleted and only if
            // getMyWsJobExt has created or loaded it.
            if (!isDeleted() && link != null){
                link.setWsJobId(getNsuk());
                link.save();
			}
            // mapToJob builds the serial map for this job, including a deleted one, and it is
            // saved as a BusinessObject.
            if (getServiceable() != null){
				JobSerialMap map = _serviceable.mapToJob(this);
				((BusinessObject) map).save();
			}
            // URLs are saved only if getWebAddressLinks loaded them during this instance's life.
            saveURLs();
            success = true;
        }
        catch (SQLException sql)
        {
            throw new WrappedException(sql);
        }
        catch (JDataUserException jd)
        {
            throw new WrappedException(jd);
        }
        finally
        {
        	// Commits when success is true, otherwise rolls back, on every exit path.
        	DBConnection.commitOrRollback("Saving WsJob", success);
        }
    }

	/**
	 * Saves the row alone. No note, extension link, serial map or URLs are written, and no
	 * transaction is started here.
	 */
	public final void save()
    {
        myRow.save();
    }

	public String toString()
	{
		return myRow.toString();
	}


	/**
	 * Copies pdesc, cod and asset reg from the item and takes the equipment type from its plant
	 * description. The item and its plant description must not be null.
	 */
	public void setSingleItem(SingleItem mySingle)
	{
		setPdesc(mySingle.getPdesc());
		setCod(mySingle.getCod());
		setAssetReg(mySingle.getAssetReg());
		mySingleItem = mySingle;
		setMyEquipmentType(mySingleItem.getPlantDesc().getEquipmentType());
	}
	
	/**
	 * Looks the item up once by asset reg, pdesc and cod, then caches it. Returns null without a
	 * lookup when pdesc or cod is null, or when any of the three is blank after trimming.
	 */
	public SingleItem getSingleItem()
	{
		if (mySingleItem == null)
		{
			if (isnullPdesc() || isnullCod())
			{
				return null;
			}
			
			if ("".equals(getPdesc().trim()) || "".equals(getCod().trim()) || "".equals(getAssetReg().trim()))
			{
				return null;
			}
			
			mySingleItem = SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getCod());
		
		}
		
		return mySingleItem;
	 }

	/**
	 * Uses the single item's serial when there is one, otherwise the serviceable's, and "" when
	 * neither exists.
	 */
	public String getSerialNo() {
		if (getSingleItem() != null){
			SingleItem item = getSingleItem();
			if (item != null){
				return item.getSerialNo();
			}
		}else{
			Serviceable ser = getServiceable();
			if (ser != null){
				return ser.getSerialNo();
			}
		}
		return "";
	}

	private Customer _cust = null;
	/**
	 * Returns null when depot or cust is null or cust is blank. The cached customer is reloaded
	 * whenever its code or depot no longer match the columns, so direct setCust calls are picked
	 * up. A missing customer is rethrown wrapped.
	 */
	public Customer getCustomer()
	{	
		if (!isnullDepot() && !isnullCust() && !getCust().trim().isEmpty()){
			if (_cust == null || !_cust.getCod().equals(getCust()) || _cust.getDepot() != getDepot()){ try{
				_cust = Customer.findbyLocationCust((short) getDepot(), getCust());}catch(JDataNotFoundException e){throw new WrappedException(e);}
			}
			return _cust;
		}else{
			return null;
		}
	}

	/**
	 * A null customer sets both the depot and cust columns to null.
	 */
	public void setCustomer(Customer aCust)
	{	if (aCust != null){
		setDepot(aCust.getDepot());
		setCust(aCust.getCod());
		}else{
			setDepot(null);
			setCust(null);
		}
		_cust  = aCust;
	}


	/**
	 * Does a fresh lookup on every call, unlike getMyJobType, which caches.
	 */
	public WsJobType getJobTypeObject()
	{
		if (isnullJobType()) return null;
		return WsJobType.findbyPK(new Integer(getJobType()));
	}
	
	/**
	 * Offers the five status constants as Short values under display labels.
	 */
	public static DCSComboBoxModel getJobStatusCBM()
	{
		DCSComboBoxModel myModel = new DCSComboBoxModel();
		myModel.addElement("Unassigned", new Short(JOB_UNASSIGNED));
		myModel.addElement("Assigned", new Short(JOB_ASSIGNED));
		myModel.addElement("In Progress", new Short(JOB_INPROGESS));
		myModel.addElement("Complete", new Short(JOB_COMPLETE));
		myModel.addElement("Cancelled", new Short(JOB_CANCELLED));
		return myModel;
	}
	
	
	/**
	 * When the serviceable is replaced, the old one is kept in _deletedServiceable for saveAll.
	 */
	private Serviceable _serviceable = null;
	private Serviceable _deletedServiceable = null;
	
	/**
	 * For a stored job with nothing cached, tries the plant-type serial map first, then the
	 * customer serial map. An unsaved job returns only what setServiceable supplied.
	 */
	public Serviceable getServiceable()
	{	
		if (_serviceable == null && isPersistent()){
			JobSerialMap m =JobToPTSerialMap.findByJob(this);
			if (m ==null) m = JobToCustSerialMap.findByJob(this);
			if (m !=null){
				_serviceable = m.getServiceableSerial();
			}
		}
		return _serviceable;
	}


	/**
	 * Null is ignored, so the serviceable can't be cleared this way. Setting an equal serviceable
	 * again doesn't record it as replaced.
	 */
	public void setServiceable(Serviceable s)
	{	if (s==null) return;
		if (_serviceable != null && ! _serviceable.equals(s)){
			_deletedServiceable = _serviceable;
		}
		_serviceable = s;
	}


	/**
	 * Queried fresh on every call by this job's nsuk.
	 */
	public final List getTaskList()
	{

        return WsJobTasks.findByJobId(getNsuk());

	}
	
	/**
	 * Uses the relationship registered in the static block, nsuk to job, ordered by date.
	 */
	public final List getEngineerTimeByDateList()
	{
		return myRow.getRelations(WsEngineerTimeByDateDAO.class);
	}
	

	/**
	 * Derived from the single item's plant description only for a stored job. A new job has a
	 * value only after setMyEquipmentType or setSingleItem.
	 */
	public WsEquipmentType getMyEquipmentType()
	{
		if (myEquipmentType == null && isPersistent() && getSingleItem() != null)
			{
				myEquipmentType = getSingleItem().getPlantDesc().getEquipmentType();
			}
		return myEquipmentType;
	}

	/**
	 * Loaded once from job_type for a stored job. For an unsaved job, only setMyJobType fills it.
	 */
	public WsJobType getMyJobType()
	{
		if (myJobType == null && isPersistent())
			{
				myJobType = WsJobType.findbyPK(new Integer(getJobType()));
			}
		return myJobType;
	}

	/**
	 * Finds the task template matching this job's type, and creates one if none exists.
	 */
	public WsJobTemplate getMyJobTemplate()
	{
		// A cached template with no tasks is treated as missing, so it is looked up again on every
		// call.
		if(myJobTemplate == null 
		   || myJobTemplate.getTasks() == null 
		   || myJobTemplate.getTasks().isEmpty())
		{
		    myJobTemplate = new WsJobTemplate();

		    if( getMyJobType() != null)
		    {
		        if (getMyEquipmentType() != null)
		        {
		            
		            try
		            {
		                // Equipment type takes priority. The template is keyed on equipment nsuk
		                // plus job type.
		                myJobTemplate = WsJobTemplate.findbyEquipJobType(getMyEquipmentType().getNsuk(), getJobType());
		            }
		            catch (JDataNotFoundException jde)
		            {

		                // No matching template: a new one keyed on the same pair is saved at once,
		                // even if the job itself is never saved.
		                myJobTemplate = new WsJobTemplate();
		                myJobTemplate.setEquipment(getMyEquipmentType().getNsuk());
		                myJobTemplate.setJobType(getMyJobType().getNsuk());		                
		                try
		                {
  		                    myJobTemplate.save();
                        }
                        catch (JDataUserException ex)
                        {
                            // A failed save of the new template becomes an unchecked exception.
                            throw new RuntimeException("Failed to save new ws_job_template.", ex);
                        }
		            }
		        }
		        else 
		            if (getProductType() != null)
		        {
		            try
		            {
		                 // Without an equipment type, the product type from the serviceable keys
		                 // the lookup instead. Again, a missing template is created and saved
		                 // immediately.
		                 myJobTemplate = WsJobTemplate.findbyProductTypeJobType(getProductType().getNsuk(), getJobType());
		            }
                    catch (JDataNotFoundException jde)
		            {

		                myJobTemplate = new WsJobTemplate();
		                myJobTemplate.setMyProductType(getProductType());
		                myJobTemplate.setJobType(getMyJobType().getNsuk());		                
		                try
		                {
  		                    myJobTemplate.save();
                        }
                        catch (JDataUserException ex)
                        {
                            throw new RuntimeException("Failed to save new ws_job_template.", ex);
                        }
		            }
		        }
		    }
		    
		}
		// If there is no job type, or neither an equipment nor a product type, this is an empty
		// unsaved template.
		return myJobTemplate;
	}
	
	
	public void setMyJobTemplate(WsJobTemplate template)
	{
		myJobTemplate = template;
	}

	
	/**
	 * Resets the template so the next getMyJobTemplate call looks it up for the new type. anItem
	 * must not be null.
	 */
	public void setMyJobType(WsJobType anItem)
	{
		setMyJobTemplate(new WsJobTemplate());
		myJobType = anItem;
		setJobType(myJobType.getNsuk());
	}

	/**
	 * Sets both the cache and the column; anItem must not be null. The cached template is left as
	 * it is.
	 */
	public void setMyEquipmentType(WsEquipmentType anItem)
	{
		myEquipmentType = anItem;
		setEquipmentType(myEquipmentType.getNsuk());
	}
	
	/**
	 * A null worker clears the engineer column to null.
	 */
	public void setMyEngineer(Worker aWorker)
	{
		myEngineer = aWorker;
		if (aWorker == null)
		{
			setEngineer(null);
		}
		else
		{
			setEngineer(aWorker.getNsuk());
		}
	}
	
	/**
	 * An engineer id of 0 means none. A missing worker leaves the cache null, so the lookup runs
	 * again on the next call.
	 */
	public Worker getMyEngineer()
	{
		if (myEngineer == null && getEngineer() != 0)
		{
			try
			{
				myEngineer = Worker.findbyPK(getEngineer());
			}
			catch (JDataNotFoundException e)
			{

			}
		}
		
		return myEngineer;
	}

	/**
	 * Looks up on every call. Returns "" when the record isn't found, and null when it is found
	 * without a value or when any other error occurs; the methods below follow the same pattern.
	 */
	public String getPlantDescription()
	{
		String description = null;
		try{
			PlantDesc pdesc =  PlantDesc.findbyPK(getPdesc());
			if( pdesc != null)
			{
			  description = pdesc.getDescription();
			}
			
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)
		{
			// do nothing
		}	
		return description;
	}
	

	/**
	 * Looks the engineer up by id on every call, without using the cached myEngineer.
	 */
	public String getEngineerName()
	{
		String description = null;
		try{
			Worker worker =  Worker.findbyPK(getEngineer());
			if( worker != null)
			{
			  description = worker.getName();
			}
			
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)
		{
			// do nothing
		}	
		return description;
	}
	
	public String getTypeName()
	{
		String description = null;
		try{
			WsJobType type =  WsJobType.findbyPK(getJobType());
			if( type != null)
			{
			  description = type.getDescription();
			}
			
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)
		{
			// do nothing
		}	
		return description;
	}
	
	/**
	 * The short status is widened to int to look up its task status description.
	 */
	public String getStatusDescription()
	{
		String description = null;
		try{
			WsTaskStatus type =  WsTaskStatus.findbyPK((int) getStatus());
			if( type != null)
			{
			  description = type.getDescription();
			}
			
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)
		{
			// do nothing
		}	
		return description;
	}
	
	/**
	 * Names the depot held in the depot column; getLocationName does the same for the location
	 * column.
	 */
	public String getDepotName()
	{
		String description = null;
		try{
			Depot type =  Depot.findbyPK(getDepot());
			if( type != null)
			{
			  description = type.getName();
			}
			
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)
		{
			// do nothing
		}	
		return description;
	}

	public String getLocationName()
	{
		String description = null;
		try{
			Depot type =  Depot.findbyPK(getLocation());
			if( type != null)
			{
			  description = type.getName();
			}
			
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)
		{
			// do nothing
		}	
		return description;
	}
	
	
	/**
	 * Comes only from the serviceable. It stays null, and is retried on each call, while there is
	 * no serviceable.
	 */
	public ProductType getProductType()
	{
		if (myProductType == null)
		{
			Serviceable ser = getServiceable();
			if (ser != null)
			{
				myProductType = ser.getProductTypeObj();	
			}
		}
		return myProductType;
	}
	
	
	/**
	 * Prefers the single item, for example pdesc "EXC " and cod "12 " give "EXC/12". Falls back to
	 * the product type's PLU, then to "".
	 */
	public String getItemCode()
	{
		
		if (this.getSingleItem() != null)
		{
			return this.getSingleItem().getPdesc().trim() + "/" + this.getSingleItem().getCod().trim();
		}
		
		if (this.getProductType() != null)
		{
			return this.getProductType().getPlu();
		}
		
		return "";
	}
	
	/**
	 * A non-empty override description held in the note manager wins over the single item's and
	 * the product type's descriptions.
	 */
	public String getItemDescription()
	{
		if(getOverrideDescription() != null && !getOverrideDescription().isEmpty())
		{
			return getOverrideDescription();
		}
		
		if (this.getSingleItem() != null)
		{
			return this.getSingleItem().getDescription();
		}
		
		if (this.getProductType() != null)
		{
			return this.getProductType().getDescr();
		}
		
		return "";
	}

    /**
     * An unsaved job gets an empty list, and that list stays cached after the job is saved. The
     * invoice, purchase order and nominal lists below work the same way.
     */
    public final List<Quotation> listQuotations()
    {
        if(myQuotations == null)
        {
            if(!isPersistent())
            {
                myQuotations = new Vector<Quotation>();
            }
            else
            {
                myQuotations = (Vector)Quotation.listbyJobNumber(getNsuk());
            }
        }
        return myQuotations;   
    }

	/**
	 * Purchase orders are looked up by passing the job itself rather than its nsuk.
	 */
	public final List<PoHead> listPurchaseOrders()
	{
		if(myPurchaseOrders == null)
		{
			if(!isPersistent())
			{
				myPurchaseOrders = new Vector<PoHead>();
			}
			else
			{
				myPurchaseOrders = (Vector)PoHead.listbyJobNumber(this);
			}
		}
		return myPurchaseOrders;   
	}

	public final List<NominalTransaction> listNominalTransactions()
	{
		if(myNominalTransactions == null)
		{
			if(!isPersistent())
			{
				myNominalTransactions = new Vector<NominalTransaction>();
			}
			else
			{
				myNominalTransactions = (Vector)NominalTransaction.listbyJobNumber(getNsuk());
			}
		}
		return myNominalTransactions;
	}


	public final List<Ihead> listInvoices()
    {
        if(myInvoices == null)
        {
            if(!isPersistent())
            {
                myInvoices = new Vector<Ihead>();
            }
            else
            {
                myInvoices = (Vector)Ihead.listbyJobNumber(getNsuk());
            }
        }
        return myInvoices;   
    }

    /**
     * Extension row for this job, created on demand.
     */
    WsJobExt link = null;
	/**
	 * Loads the ws_job_ext row by nsuk for a stored job. If none exists, or the job is unsaved, it
	 * creates a new one carrying the current nsuk, which saveAll overwrites after the row save.
	 */
	public WsJobExt getMyWsJobExt()
	{
	    if(link == null)
	    {
	        boolean create = false;
	        if(isPersistent())
	        {	            
    	        try
                {
                    link = WsJobExt.findbyPK(getNsuk());
                }
                catch (JDataNotFoundException jde)
                {
                    create = true;
                }   
	        }	        
	        else
	        {
	            create = true;
	        }
	        
            if(create == true)
            {
                link = new WsJobExt();
                link.setWsJobId(getNsuk());
            }                      
	    }
	    return link;
	}
	
	/**
	 * A project is a job whose extension project flag is exactly 1.
	 */
	public boolean isProject()
	{
		return getMyWsJobExt().getProject() == 1;
	}
	
	public void setProject(int anInt)
	{
		getMyWsJobExt().setProject(anInt);
	}
	
	/**
	 * Project queries inner-join ws_job_ext, so jobs without an extension row never appear.
	 * Statuses 5 and 7 are left out.
	 */
	public static Collection<WsJob> listProjectbyCustomer(Customer aCust)
	{
	    	HashMap map = new HashMap();
	        map.put("depot", aCust.getDepot());
	        map.put("cust", aCust.getCod());

	        return WsJob.getET().buildList(map, "ws_job.SELECT_PROJECT_BY_CUSTOMER");
	        
	}
	
	
	/**
	 * All projects outside statuses 5 and 7, with no customer filter.
	 */
	public static Collection<WsJob> listProjects()
	{
	    	
	        return WsJob.getET().buildList((HashMap)null, "ws_job.LIST_PROJECTS");

	        
	}
	
	/**
	 * Non-project jobs, where the flag is 0 or null, for one customer, outside statuses 5 and 7.
	 */
	public static Collection<WsJob> listJobbyCustomer(Customer aCust)
	{
	    	HashMap map = new HashMap();
	        map.put("depot", aCust.getDepot());
	        map.put("cust", aCust.getCod());

	        return WsJob.getET().buildList(map, "ws_job.SELECT_JOB_BY_CUSTOMER");
	        
	}

	/**
	 * Adds the chargeable flag 'Y' and also drops status 4. The results are newest job number
	 * first.
	 */
	public static Collection<WsJob> listJobbyCustomerExcludeCompleted(Customer aCust)
	{
    	HashMap map = new HashMap();
        map.put("depot", aCust.getDepot());
        map.put("cust", aCust.getCod());

        return WsJob.getET().buildList(map, "ws_job.SELECT_JOB_BY_CUSTOMER_EXCLUDE_COMPLETED");
        
	}

	/**
	 * Leaves out statuses 4 and 5 but not 7, and needs chargeable 'Y' and invoiced 'N'.
	 */
	public static Collection<WsJob> listJobbyCustomerExcludeInvoiced(Customer aCust)
	{
    	HashMap map = new HashMap();
        map.put("depot", aCust.getDepot());
        map.put("cust", aCust.getCod());

        return WsJob.getET().buildList(map, "ws_job.SELECT_JOB_BY_CUSTOMER_EXCLUDE_INVOICED");
        
	}

	/**
	 * All non-project jobs outside statuses 5 and 7, newest job number first.
	 */
	public static Collection<WsJob> listJobs()
	{
	    	
	        return WsJob.getET().buildList((HashMap)null, "ws_job.LIST_JOBS");
	        
	}

	/**
	 * Stored categories for a saved job. When there are none, or the job is unsaved, it returns
	 * the defaults, which are cached and returned on later calls.
	 */
	public final List<WsJobProjectCostCategoryDAO> listCostCategories()
	{
		if(myCostCategories == null)
		{
			if (!isPersistent())
			{
				return listDefaultCostCategories();
			}
			
			myCostCategories = (Vector)WsJobProjectCostCategoryDAO.listbyJobNumber(getNsuk());
			
			if (myCostCategories.isEmpty())
			{
				return listDefaultCostCategories();
			}
		}
        return myCostCategories;
	}

	/**
	 * Builds one unsaved entry for every project cost category, each tagged with this job's nsuk,
	 * and replaces the cached list.
	 */
	public final List<WsJobProjectCostCategoryDAO> listDefaultCostCategories()
	{
		myCostCategories = new Vector<WsJobProjectCostCategoryDAO>();
		
		Iterator it = ProjectCostCategoryDAO.getET().listAll().iterator();
		
		while (it.hasNext())
		{
			ProjectCostCategoryDAO category = (ProjectCostCategoryDAO)it.next();
			WsJobProjectCostCategoryDAO anElem = new WsJobProjectCostCategoryDAO();

			anElem.setMyProjectCostCategoryDAO(category);
			anElem.setJobId(getNsuk());
			
			myCostCategories.add(anElem);
		}
		
		return myCostCategories;
	}
	
	
	/**
	 * Hour and labour cost totals, computed together on first use and not recomputed for this
	 * instance.
	 */
	BigDecimal actualHours = null;
	BigDecimal actualLabourCost = null;

	public BigDecimal getActualHours()
	{
		if (actualHours == null)
		{
			buildActualLabourCost();
		}

		return actualHours;
	}

	
	public BigDecimal getActualLabourCost()
	{
		if (actualLabourCost == null)
		{
			buildActualLabourCost();
		}

		return actualLabourCost;
	}

	/**
	 * Sums hours and cost over the engineer time entries. For example, 3.5 h costing 70 plus 4 h
	 * costing 80 give 7.5 and 150; with no entries both are zero.
	 */
	private void buildActualLabourCost()
	{
		actualHours = BigDecimal.ZERO;
		actualLabourCost = BigDecimal.ZERO;
		
		for (WsEngineerTimeByDateDAO times: (List<WsEngineerTimeByDateDAO>)getEngineerTimeByDateList())
		{
			actualHours = actualHours.add(times.getHoursWorked());
			actualLabourCost = actualLabourCost.add(times.getTotalCost());
		}
	}
	

	public BigDecimal getQuoted()
	{
		BigDecimal quoted = BigDecimal.ZERO; 
		for(Quotation quote: listQuotations())
		{
			quoted = quote.getGoods();
		}
		return quoted;
	}

	/**
	 * Adds up the goods value of every invoice on the job; the total is zero when there are none.
	 */
	public BigDecimal getTotalInvoiced()
	{
		BigDecimal totalInvoiced = BigDecimal.ZERO;
		
		for (Ihead anInv: listInvoices())
		{
			totalInvoiced = totalInvoiced.add(anInv.getGoods());
		}
		
		return totalInvoiced;
	}
	
	
	BigDecimal actualCost = null;
	BigDecimal budgetCost = null;

	/**
	 * Budget and actual costs are built together by buildActualCost and cached after the first
	 * call.
	 */
	public BigDecimal getBudget()
	{
		if (budgetCost == null)
		{
			buildActualCost();
		}

		return budgetCost;
	}

	public BigDecimal getActualCost()
	{
		if (actualCost == null)
		{
			buildActualCost();
		}

		return actualCost;
	}
	
	/**
	 * Adds up each cost category, then adds labour. For example, category actuals 100 and 50 with
	 * budgets 120 and 60, plus labour actual 30 and budget 40, give actual 180 and budget 220.
	 */
	private void buildActualCost()
	{
		actualCost = BigDecimal.ZERO;
		budgetCost = BigDecimal.ZERO;
		
		for (WsJobProjectCostCategoryDAO aCategory:listCostCategories())
		{
			actualCost = actualCost.add(aCategory.getActualCost());
			budgetCost = budgetCost.add(aCategory.getBudgetCost());
		}
		
		WsJobProjectLabourCost myLabourCost = new WsJobProjectLabourCost(this);
		actualCost = actualCost.add(myLabourCost.getActualCost());
		budgetCost = budgetCost.add(myLabourCost.getBudgetCost());
	}
	
	/**
	 * Budget minus actual; with the figures above, 220 - 180 = 40. A positive result means
	 * spending is under budget.
	 */
	public BigDecimal getVarCost()
	{
		return getBudget().subtract(getActualCost());
	}
	
	/**
	 * Quoted value minus the built budget cost.
	 */
	public BigDecimal getProjectedProfit()
	{
		return getQuoted().subtract(getBudget());
	}

	/***
	* Profit = Invoices Amount less Actual Costs
	*/
	public BigDecimal getProfit()
	{	
		return getTotalInvoiced().subtract(getActualCost());
	}
	
	/**
	 * The region comes from the enquiry's region id, where 0 means none. Returns null without an
	 * enquiry; a region that is found stays cached.
	 */
	public String getRegion()
	{
		if (regionDAO == null)
		{
			if (getServiceEnquiryDAO() != null)
			{
				if(getServiceEnquiryDAO().getRegionId() != 0)
				{
					regionDAO = RegionDAO.findbyPK(getServiceEnquiryDAO().getRegionId());
				}
			}
		}
		
		if (regionDAO != null)
		{
			return regionDAO.getDescription();
		}
		else
		{
			return null;
		}
	}
	
	public Date getEnquiryDate()
	{
		if (getServiceEnquiryDAO() != null)
		{
		   return getServiceEnquiryDAO().getDateOfEnquiry();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * While no enquiry is found, the lookup runs again on every call.
	 */
	private ServiceEnquiryDAO getServiceEnquiryDAO()
	{
		if (serviceEnquiryDAO == null)
		{
		    serviceEnquiryDAO = ServiceEnquiryDAO.findByJobId(getNsuk());
		}
		
		return serviceEnquiryDAO;
	}
	
	protected CustomerContact myCustomerContact = null;
	/**
	 * Contact is found from the extension link's contact id. A missing contact leaves null, and
	 * the lookup is retried later.
	 */
	public CustomerContact getMyCustomerContact()
	{
		if (myCustomerContact == null)
		{
			try
			{
				myCustomerContact = CustomerContact.findbyPK(getMyWsJobExt().getContactId());
			}
			catch (JDataNotFoundException e)
			{
					// do nothing
			}
		}
		
		return myCustomerContact;
	}

	/**
	 * A null contact, or one with nsuk 0, clears the link's contact id. The change is stored when
	 * saveAll saves the link.
	 */
	public void setMyCustomerContact(CustomerContact aContact)
	{
		this.myCustomerContact = aContact;
		if (myCustomerContact != null && myCustomerContact.getNsuk() != 0)
		{
			getMyWsJobExt().setContactId(myCustomerContact.getNsuk());
		}
		else
		{
			getMyWsJobExt().setContactId(null);
		}
	}
	
	public String getCustomerContactName()
	{
		if (getMyCustomerContact() != null)
		{
			return getMyCustomerContact().getNam();
		}
		else 
		{
		  return "";
		}
	}
	
	protected CustomerSite myCustomerSite = null;
	/**
	 * Site numbers are per customer, so a non-zero site needs getCustomer to return a customer for
	 * this lookup.
	 */
	public CustomerSite getMyCustomerSite()
	{
		if (myCustomerSite == null && getSite() != 0)
		{
			try
			{
				myCustomerSite = CustomerSite.findbyDepotCustSite(getCustomer().getDepot(), getCustomer().getCod(), getSite());
			}
			catch (JDataNotFoundException e)
			{
					// do nothing
			}
		}
		
		return myCustomerSite;
	}

	/**
	 * A null site sets the site column to null.
	 */
	public void setMyCustomerSite(CustomerSite aSite)
	{
		this.myCustomerSite = aSite;
		if(myCustomerSite != null)
		{
			setSite(myCustomerSite.getSite());
		}
		else
		{
			setSite(null);
		}
	}
	
	public String getCustomerSiteName()
	{
		if (getMyCustomerSite() != null)
		{
			return getMyCustomerSite().getDescription();
		}
		else 
		{
		  return "";
		}
	}
	
	protected Depot myLocation = null;
	/**
	 * Location 0 means none. A missing depot leaves the cache null.
	 */
	public Depot getMyLocation()
	{
		if (myLocation == null && getLocation() != 0)
		{
			try
			{
				myLocation = Depot.findbyPK(getLocation());
			}
			catch (JDataNotFoundException e)
			{
					// do nothing
			}
		}
		
		return myLocation;
	}

	/**
	 * The primitive setLocation can't take null, so a null depot writes a null Short straight to
	 * the row.
	 */
	public void setMyLocation(Depot aSite)
	{
		this.myLocation = aSite;
		if(myLocation != null)
		{
			setLocation(myLocation.getCod());
		}
		else
		{
			myRow.setShort("location", (Short) null);
		}
	}

	/**
	 * Runs once when the class loads, before any finder can use thisTable. Primary key is nsuk.
	 * The foreign-key map links nsuk to a job column for tasks, ordered by sequence, and for time
	 * entries, ordered by date.
	 */
	static
	{
		String[] pks = {"nsuk"};

		thisTable = new EntityTable(("ws_job"), WsJob.class, pks);

		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk", "job");

        thisTable.addRelationship(WsJobTasks.class, foreignKey, "sequence");		
        thisTable.addRelationship(WsEngineerTimeByDateDAO.class, foreignKey, "date");		


        // Named parameters such as :depot and :cust are filled from the HashMap keys that the list
        // methods build.
        String sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE je.project=1 and j.status not in (5,7) and j.depot=:depot and j.cust=:cust ";
		MappedStatement.registerMS("ws_job.SELECT_PROJECT_BY_CUSTOMER", sql);

        sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE je.project=1 and j.status not in (5,7) ";
		MappedStatement.registerMS("ws_job.LIST_PROJECTS", sql);
		
        sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.status not in (5,7) and j.depot=:depot and j.cust=:cust ";
		MappedStatement.registerMS("ws_job.SELECT_JOB_BY_CUSTOMER", sql);
		
        sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.status not in (4,5,7) "
			+ " and j.chargeable = 'Y' and j.depot=:depot and j.cust=:cust order by j.job_number desc";
		MappedStatement.registerMS("ws_job.SELECT_JOB_BY_CUSTOMER_EXCLUDE_COMPLETED", sql);
		
        sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.status not in (4,5) "
			+ "and j.chargeable = 'Y' and j.invoiced = 'N' and j.depot=:depot and j.cust=:cust order by j.job_number desc";
		MappedStatement.registerMS("ws_job.SELECT_JOB_BY_CUSTOMER_EXCLUDE_INVOICED", sql);
		
        sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.status not in (5,7) order by j.job_number desc";
		MappedStatement.registerMS("ws_job.LIST_JOBS", sql);	

	    // Only status 7 jobs joined to the singles row on both pdesc and cod, newest nsuk first.
	    sql = "SELECT j.* FROM ws_job j join singles s on (j.pdesc = s.pdesc and j.cod = s.cod)  WHERE j.status in (7) and j.pdesc=:pdesc and j.cod=:cod order by j.nsuk desc";
		MappedStatement.registerMS("ws_job.LIST_COMPLETED_JOBS_FOR_SINGLEITEM", sql);	

	    // No status filter here; the result holds every non-project job for a plant code.
	    sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.cod=:cod order by j.nsuk desc";
		MappedStatement.registerMS("ws_job.LIST_JOBS_FOR_PLANT_CODE", sql);	

	    sql = "SELECT j.* FROM ws_job j where job_number = :jobNumber";
		MappedStatement.registerMS("ws_job.FIND_BY_JOB_NUMBER", sql);	


	} 
	//*** end static

	
	public void resetWebAddressLinks(){
		// Drops the cached links so the next getWebAddressLinks reloads them. Until then, saveURLs
		// saves nothing.
		wsJobURLs = null;
	}
	
	private List<WebAddressLink> wsJobURLs = null;
	
	/**
	 * Links belong to the single item unless there is no single item or its cod trims to "9"; in
	 * those cases they are the job's own. A job with no stored links gets an empty list.
	 */
	public List<WebAddressLink> getWebAddressLinks()
	{	
		if (wsJobURLs == null){
			if (getSingleItem() != null && !getSingleItem().getCod().trim().equals("9")){
				wsJobURLs = getSingleItem().getWebAddressLinks();
			}else{
				try {
					wsJobURLs = WsJobURLDAO.findByWsJobId(this.getNsuk());
				}catch(JDataNotFoundException ex){
					wsJobURLs = new ArrayList<WebAddressLink>();
				}
			}
		}
		return wsJobURLs;
	}
	

	/**
	 * Uses the same routing as getWebAddressLinks. Job-owned entries are saved only if they are
	 * WsJobURLDAO, each stamped with this job's nsuk first.
	 */
	private void saveURLs(){
		if (wsJobURLs != null){
			if (getSingleItem() != null && !getSingleItem().getCod().trim().equals("9")){
				getSingleItem().saveSinglesURLs();
			}else{
				for (WebAddressLink dao : wsJobURLs){
				   if (dao instanceof WsJobURLDAO){
					   WsJobURLDAO wsjobdao = (WsJobURLDAO) dao;
					   wsjobdao.setWsJobId(this.getNsuk());
   					   saveURL(wsjobdao);
   					}
				}
			}
		}
	}
	
    /**
     * A failed save becomes an unchecked exception, which saveAll's transaction rolls back.
     */
    private void saveURL(WsJobURLDAO dao){
        try{
    	    dao.save();
        }catch (JDataUserException ex){
            throw new RuntimeException("Failed to save Web Address Link", ex);
        }
    }

	
    /**
     * Parameters pdesc and cod come from the given item.
     */
    public static  List<WsJob> listCompletedJobsForSingleItem(SingleItem aSingle)
    {   
        HashMap map = new HashMap();
        map.put("pdesc", aSingle.getPdesc());
        map.put("cod", aSingle.getCod());

        return (List<WsJob>)getET().buildList(map, "ws_job.LIST_COMPLETED_JOBS_FOR_SINGLEITEM");
    }        
		
    /**
     * Non-project jobs whose cod matches exactly, newest nsuk first.
     */
    public static  List<WsJob> lisJobsForPlantCode(String aSingleCode)
    {   
        HashMap map = new HashMap();
        map.put("cod", aSingleCode);

        return (List<WsJob>) getET().buildList(map, "ws_job.LIST_JOBS_FOR_PLANT_CODE");
    }  
    
    /**
     * Looks up by job_number, unlike findbyPK, which uses nsuk.
     */
    public static WsJob findByJobNumber(int jobNumber)
    {
        HashMap map = new HashMap();
        map.put("jobNumber", jobNumber);
        return findbyHashMap(map, "ws_job.FIND_BY_JOB_NUMBER");

    }
	
	
	/**
	 * Joins item description, serial, code and job type name with tab-newline separators.
	 */
	public String getJobDescriptionLine()
	{
		return getItemDescription() + "\t\n" + getSerialNo() + "\t\n Code: " + getCod()  + " \t\n Job Type: " + getTypeName();  
	}
	
	/**
	 * An empty name is ignored. The first job type whose description matches is applied, and with
	 * no match the job type is left unchanged.
	 */
	public void setJobTypeByName(String jobName)
	{
		if(!jobName.isEmpty())
		{
	        List<WsJobType> jobList = WsJobType.getJobTypeByDescription(jobName);
			if (jobList.size() > 0)
        	{
        		WsJobType myJobType = jobList.get(0);
        		setMyJobType(myJobType);     
        	}
  		}
	}
	
	/**
	 * The note id as an Integer, or null when the column is NULL, for NoteDB calls.
	 */
	public final Integer getNoteNull()
	{
		if (isnullNote())
		{
			return null;
		}
		return new Integer(getNote());
	}

	// notes

	private FormattedNoteManager getNoteManager()
	{
		// Built once with the note id current at first use. A plant description is passed only
		// when getDescription returns non-null.
		if(noteManager == null)
		{
		    
			noteManager = new FormattedNoteManager(getNote());
			if (getDescription() != null){
				noteManager.setPlantDescription(getDescription());
			}
		}
		
		return noteManager;
	}
	
	/**
	 * The note getters and setters below only change the manager's state. Nothing reaches the
	 * database until handleNote runs inside saveAll.
	 */
	public String getNoteText()
	{
		return getNoteManager().getNoteText();
	}

	public void setNoteText(String noteText)
	{
		getNoteManager().setNoteText(noteText);
	}

    public boolean isFormattedNote()
    {
    	return getNoteManager().isFormattedNote();
    }

    public boolean usingFormattedNote()
    {
    	return getNoteManager().usingFormattedNote();
    }
    
	
	public String getFuelText()
	{
		return getNoteManager().getFuelText();
	}

	public void setFuelText(String fuelText)
	{
		getNoteManager().setFuelText(fuelText);
	}

	
	public String getPrivateNoteText()
	{
		return getNoteManager().getPrivateNoteText();
	}

	public void setPrivateNoteText(String privateNoteText)
	{
		getNoteManager().setPrivateNoteText(privateNoteText);
	}
	
	public String getOverrideDescription()
	{
		return getNoteManager().getOverrideDescription();		
	}

	public void setOverrideDescription(String overrideDescription)
	{
		getNoteManager().setOverrideDescription(overrideDescription);
	}

	public String getStandardNote()
	{
		return getNoteManager().getStandardNote();
	}

	public void setStandardNote(String standardNote)
	{
		getNoteManager().setStandardNote(standardNote);
	}
	
	/**
	 * Single item description first, then product type, else "". The override description is not
	 * consulted here.
	 */
	public String getDescription()
	{
	    if(getSingleItem() != null)
        {
            return getSingleItem().getDescription();
        }
	    
	    if(getProductType() != null)
        {
            return getProductType().getDescr();
        }
	    
        return "";
	}
	
	/**
	 * Stored as the note manager's override, so getItemDescription returns it while getDescription
	 * does not.
	 */
	public void setDescription(String description)
	{
	    setOverrideDescription(description);
	}

	/**
	 * True whenever a non-empty internal note prefix is configured for rental lines.
	 */
	public boolean usingPrivateNotes(){		
		String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
		if(internalNotePrefix != null && !internalNotePrefix.isEmpty()){
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the note text from the note manager and stores it,
	 * editing the existing note or creating a new one.
	 */
	public void handleNote()
	{
		// The full text is rebuilt from the manager on each call. An existing note id is edited,
		// and a failed edit throws.
		myNoteText= getNoteManager().buildNoteText();
		boolean noteSuccess = true;
		if (getNote() != 0){
			noteSuccess = NoteDB.EditNote(getNote(), myNoteText); 
			if(! noteSuccess)
			{
				throw new JDataRuntimeException("Failed to Edit Note"); 
			}
		}else{
			// A new note's id is stored only when it is non-zero, so a failed create leaves the
			// job without a note.
			Integer note = NoteDB.CreateNote(myNoteText);
			if (note.intValue() != 0){
				this.setNote(note);
			}
		}
	}
	
	

	
	
}
