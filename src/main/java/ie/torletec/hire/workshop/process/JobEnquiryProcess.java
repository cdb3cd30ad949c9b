/*
 * Builds the SQL query, report title and column layout for the workshop job enquiry, which doubles
 * as a project enquiry when the project flag is set. Search criteria are stored under the string
 * keys declared here and read back through the inherited getObject, getString and isValueSet.
 * prepareSQL turns each criterion that is set into a join, a parameter or both. convertMap shows
 * some of them as labels, and getColumns maps report headings to WsJob property names. The
 * constructor turns on caching for lookup types that had it off, and finalize turns two of them
 * back off.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.RegionDAO;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;

public class JobEnquiryProcess extends AbstractEnquiry
{
	private static final Logger logger = Logger.getLogger("ie.torletec.hire.workshop.process.JobEnquiryProcess");
	//enquiry fields
	public static final String NSUK = "nsuk";
	public static final String JOB_NUMBER = "job_number";
	public static final String JOB_REFERENCE = "job_reference";
	public static final String PLANT_DESC = "pdesc";
    public static final String PRODUCT_TYPE = "product_type";
	public static final String SINGLE_ITEM = "single_item";
	public static final String DATE_FROM = "date_from";
	public static final String DATE_TO  = "date_to";
	public static final String CUSTOMER = "customer";
	public static final String SITE = "site";
	public static final String LOCATION = "location";
	/**
	 * These are lookup keys for the inherited criteria store, not column names; several contain
	 * spaces, e.g. "job type", and must be used exactly as written.
	 */
	public static final String JOB_TYPE = "job type";
	public static final String CATEGORY = "category";
	public static final String HIRE_DEPT = "dept";
	public static final String HIRE_DEPT_GRP = "dept group";
	public static final String SALES_DEPT = "sales dept";
	public static final String SALES_DEPT_GRP = "sales dept group";
	public static final String WORKLIST = "worklist";
	public static final String WORKER = "worker";
	public static final String STATUS = "status";
	public static final String EXCL_COMPLETED = "excl compl";
	public static final String EXCLUDE_CANCELLED = "exclude_cancelled";
	public static final String INVOICED_STATUS = "invoiced_status";
	public static final String REGION ="region";
    public static final String SERIAL_NO = "serialNo";
	/**
	 * When this key is set, the date range applies to j.scheduled_date; otherwise it applies to
	 * j.completed_date.
	 */
	public static final String USE_SCHEDULED_DATE = "scheduled_date";
    public static final String CUSTOMER_PLANT_NO = "customer_plant_no";

	private WrappedList list = null;
	private BeanTableModel model = null;
	/**
	 * Project flag: prepareSQL treats 0 as a job enquiry and any other value as a project, while
	 * getReportTitle and getColumns test for exactly 1.
	 */
	private int isProject = 0;

        /**
         * Field initializers run before the constructor body, so these record each type's cache
         * level as it was before this instance changed it; the constructor and finalize both rely
         * on the saved values.
         */
        int cachePlantDesc = PlantDesc.getET().getCacheLevel();
        int cacheWorker = Worker.getET().getCacheLevel();
        int cacheType = WsJobType.getET().getCacheLevel();
        int cacheStatus = WsTaskStatus.getET().getCacheLevel();
/**
 * Sets cache level 1 on each of the four types whose saved level was 0; a type that already had
 * caching keeps its existing level.
 */
public JobEnquiryProcess()
{
    if ( cachePlantDesc == 0)
    {
        PlantDesc.getET().setCacheLevel(1);
    }
    if ( cacheWorker == 0)
    {
        Worker.getET().setCacheLevel(1);
    }
    if ( cacheType == 0)
    {
        WsJobType.getET().setCacheLevel(1);
    }
    if ( cacheStatus == 0)
    {
        WsTaskStatus.getET().setCacheLevel(1);
    }
}

    public void setProject(int anInt)
	{
		isProject = anInt;
	}
	public int getProject()
	{
		return isProject;
	}

	@Override
        public void finalize() throws Throwable
	{
		super.finalize();
		logger.info( "finalising ProcessWorkshopEnquiry" );
		if (cachePlantDesc == 0 )
		{
		    logger.info("Turning off caching on PlantDesc");
		    PlantDesc.getET().setCacheLevel(0);
		}
		if (cacheWorker == 0)
		{
		    logger.info("turning off caching on Worker");
		    Worker.getET().setCacheLevel(0);
		}
	}

	public String getReportTitle()
	{
		if (isProject == 1)	return "Project Enquiry";
		return "Job Enquiry";
	}

	public BusinessObject getBusinessObject()
	{
		return new WsJob();
	}

	/*
	 * Represent the search criteria in a map for user
	 *
	 */
	public Map convertMap()
	{
		Map map = new LinkedMap();

		SingleItem single = (SingleItem)getObject(SINGLE_ITEM);
		if (single != null)
		{
			map.put("Asset register", single.getAssetReg());
			// The single item's pdesc and cod are joined with no separator; if PLANT_DESC is also
			// set, the put below replaces this value under the same key.
			map.put("Plant description", single.getPdesc() + single.getCod());
		}

		ProductType pt = (ProductType) getObject(PRODUCT_TYPE);
		if (pt != null)
		{
			map.put("Product type", pt.getDescription());
		}

		PlantDesc pd = (PlantDesc)getObject(PLANT_DESC);
		if (pd != null)
		{
			map.put("Plant description", pd.getDescription());
		}

		Boolean excludeCancelled = (Boolean)getObject(EXCLUDE_CANCELLED);
		if (excludeCancelled != null)
		{
			// The label inverts the flag: an exclude flag of true shows "Include cancelled: No",
			// false shows Yes, and an unset flag adds no entry.
			map.put("Include cancelled", excludeCancelled == true ? "No" : "Yes");
		}

		Boolean excludeCompleted = (Boolean)getObject(EXCL_COMPLETED);
		if (excludeCompleted != null)
		{
			map.put("Include completed", excludeCompleted == true ? "No" : "Yes");
		}

		return map;
	}

    /**
     * The join string tableList grows as each criterion is read and is passed to addTables only at
     * the end, so any join a criterion needs must be appended before that call.
     */
    @Override
	protected PreparedStatement prepareSQL()
	{
        // Set by any criterion on equipment category, plant description or single item; it turns
        // the pdesc join added near the end into an inner join.
        boolean equipmentAdded =false;
        boolean productAdded = false;

        DCSPreparedStatement stat = new DCSPreparedStatement();

        // distinct is needed because the optional serial and product joins can match one job more
        // than once.
        stat.addColumns("distinct j.*");

        String tableList = "ws_job as j "
                + "inner join ws_task_status as ts on (ts.nsuk = j.status) "
                + "inner join ws_job_type as jt on (jt.nsuk = j.job_type) "
                + "inner join depot as d on (j.location = d.cod) ";

        // An always-true first condition, so every parameter added later can follow it with a
        // connector.
        String whereString=" 1=1 ";
        stat.addWheres( whereString);

        Depot d = (Depot)getObject(LOCATION);
		if (d != null )
		{
			// Two-argument parameters are plain column matches; the longer forms below spell out
			// the connector and operator.
			stat.addParameter(new DCSParameter( "j.location", d.getCod()));
		}

		Worker eng = (Worker)getObject(WORKER);
		if (eng != null)
		{
			stat.addParameter(new DCSParameter( "j.engineer", eng.getNsuk()));
		}

		WsJobType type = (WsJobType)getObject(JOB_TYPE);
		if (type != null )

		{
			stat.addParameter(new DCSParameter( "j.job_type", type.getNsuk()));
		}


		// Either end of the range may be open: with only DATE_TO set, the filter becomes just the
		// column <= DATE_TO.
		if (isValueSet(USE_SCHEDULED_DATE))
		{
			if (isValueSet(DATE_FROM) && isValueSet(DATE_TO) )
			{
				stat.addParameter(new DCSParameter( " and ", "j.scheduled_date", ">=", getObject(DATE_FROM)));
				stat.addParameter(new DCSParameter( " and ", "j.scheduled_date", "<=", getObject(DATE_TO)));
			}
			else if ( isValueSet(DATE_FROM) )
			{
				stat.addParameter(new DCSParameter( " and ", "j.scheduled_date", ">=", getObject(DATE_FROM)));
			}
			else if (isValueSet(DATE_TO) )
			{
				stat.addParameter(new DCSParameter( " and ", "j.scheduled_date", "<=", getObject(DATE_TO)));
			}
		}
		else
		{
        	if (isValueSet(DATE_FROM) && isValueSet(DATE_TO) )
			{
				stat.addParameter(new DCSParameter( " and ", "j.completed_date", ">=", getObject(DATE_FROM)));
				stat.addParameter(new DCSParameter( " and ", "j.completed_date", "<=", getObject(DATE_TO)));
			}
			else if ( isValueSet(DATE_FROM) )
			{
				stat.addParameter(new DCSParameter( " and ", "j.completed_date", ">=", getObject(DATE_FROM)));
			}
			else if (isValueSet(DATE_TO) )
			{
				stat.addParameter(new DCSParameter( " and ", "j.completed_date", "<=", getObject(DATE_TO)));
			}
		}

	    WsEquipCategory cat =(WsEquipCategory) getObject(CATEGORY);
	    if ( cat != null)
	    {
	    	// et is the ws_equipment_type alias joined near the end of this method, so this filter
	    	// depends on that join being added.
	    	stat.addParameter( new DCSParameter ("et.equip_category", cat.getNsuk()));
	    	equipmentAdded = true;
	    }

	    Customer cust  = (Customer)getObject(CUSTOMER);
	    if ( cust != null )
	    {
	    	// A customer must match on both depot and customer code.
	    	stat.addParameter( new DCSParameter( "j.depot", cust.getDepot()));
	    	stat.addParameter( new DCSParameter( "j.cust", cust.getCod()));
	    }

		PlantDesc pd = (PlantDesc)getObject(PLANT_DESC);
		if ( pd != null)
		{
			stat.addParameter( new DCSParameter ("j.pdesc", pd.getCod() ));
			equipmentAdded = true;
		}

		SingleItem item = (SingleItem)getObject(SINGLE_ITEM);
		if (item != null)
		{
			// A single item constrains asset_reg, pdesc and cod together; if PLANT_DESC is also
			// set, j.pdesc is constrained twice.
			stat.addParameter( new DCSParameter( "j.asset_reg", item.getAssetReg()  ) );
			stat.addParameter( new DCSParameter( "j.pdesc", item.getPdesc()  ) );
			stat.addParameter( new DCSParameter( "j.cod", item.getCod()  ) );
			equipmentAdded = true;
		}

        ProductType pt =(ProductType)getObject(PRODUCT_TYPE);
        String serialNo = getString(SERIAL_NO);
        // An empty serial string counts as unset, the same as null.
        if (pt != null || ( serialNo != null && !serialNo.isEmpty() ))
		{

            // Both serial maps are left-joined, and product_type matches through either pt_serial
            // or ws_cust_serial, so a job is found through whichever kind of serial it has.
            tableList = tableList + " left outer join ws_job_pser_map as m1 on (j.nsuk=m1.job_id)"
                    + " left outer join ws_job_cser_map as m2 on (j.nsuk=m2.job_id)"
                    + " left outer join pt_serial as ser on (ser.nsuk=m1.pt_ser_id)"
                    + " left outer join ws_cust_serial as cs on (cs.nsuk=m2.cust_ser_id)"
                    + " left outer join product_type as pt on (pt.nsuk=ser.product_type or pt.nsuk=cs.pt_id)";

            if (pt != null) {
                stat.addParameter(new DCSParameter("pt.nsuk", pt.getNsuk()));
            }
            if (serialNo != null && !serialNo.isEmpty()) {
                // The extra arguments wrap the pair in parentheses, giving and (ser.serial_no like
                // '%X%' or cs.serial_no like '%X%'); serial 123 matches A1234 in either table, and
                // % or _ typed by the user act as wildcards.
                stat.addParameter(new DCSParameter(" and ", "ser.serial_no", "like", "%" + serialNo + "%", " ("));
                stat.addParameter(new DCSParameter(" or ", "cs.serial_no", "like", "%" + serialNo + "%", ") "));
            }
            productAdded = true;

		}
		RegionDAO regionDAO = (RegionDAO)getObject(REGION);
		if (regionDAO != null)
		{
			// Inner join, so once a region is chosen only jobs with a service_enquiry row are
			// returned.
			tableList = tableList + " inner join service_enquiry as sevenq on( j.nsuk = sevenq.ws_job_id ) ";
			stat.addParameter(new DCSParameter( "sevenq.region_id", regionDAO.getId()));
		}

	    Integer worklist = (Integer)getObject(WORKLIST);
	    if ( worklist != null)
	    {
	    	stat.addParameter( new DCSParameter ("j.work_list", worklist));
	    }

	    Integer jobNumber = (Integer)getObject(JOB_NUMBER);
	    if ( jobNumber != null)
	    {
	    	stat.addParameter( new DCSParameter ("j.job_number", jobNumber));
	    }

	    Integer jobReference = (Integer)getObject(JOB_REFERENCE);
	    if ( jobReference != null)
	    {
	    	stat.addParameter( new DCSParameter ("j.manual_ref", jobReference));
	    }

	    String invoiced = (String)getObject(INVOICED_STATUS);
	    // null or "All" applies no filter; "Invoiced" requires invoiced = Y, and any other value
	    // requires N. Both cases also require chargeable = 'Y', which is written into the column
	    // text.
	    if (invoiced != null && !invoiced.equals( "All") )
	    {
	    	if (invoiced.equals( "Invoiced"))
	    	{
	    		stat.addParameter( new DCSParameter ("j.chargeable = 'Y' and j.invoiced", "Y"));
	    	}
	    	else
	    	{
	    		stat.addParameter( new DCSParameter ("j.chargeable = 'Y' and j.invoiced", "N"));
	    	}
	    }

	    // Inner join when filtering on equipment, so jobs with no pdesc row drop out; otherwise
	    // the left outer join keeps jobs that have no plant.
	    if (equipmentAdded)
	    {
	    	tableList  += " inner join pdesc as p on (j.pdesc = p.cod) left outer join ws_equipment_type as et on (et.pdesc = p.cod) left outer join ws_equip_category as ec on (et.equip_category = ec.nsuk)";
	    }
	    else
	    {
	    	tableList  += " left outer join pdesc as p on (j.pdesc = p.cod) left outer join ws_equipment_type as et on (et.pdesc = p.cod) left outer join ws_equip_category as ec on (et.equip_category = ec.nsuk)"  ;
	    }

	    Boolean excludeCompleted = (Boolean)getObject(EXCL_COMPLETED);
	    Boolean excludeCancelled = (Boolean)getObject(EXCLUDE_CANCELLED);
	    WsTaskStatus st = (WsTaskStatus)getObject(STATUS);
	    if (st != null)
	    {
	    	stat.addParameter( new DCSParameter ("j.status", st.getNsuk()));
	    }

		// A null flag counts as false. With STATUS set to COMPLETE and this flag true, no rows can
		// match.
		if (excludeCompleted != null && excludeCompleted.booleanValue() == true)
	    {
	    	stat.addParameter( new DCSParameter ( " and ", "status", "<>", WsTaskStatus.COMPLETE.getNsuk()) );
	    }
	    if (excludeCancelled != null && excludeCancelled.booleanValue() == true)
	    {
	    	stat.addParameter( new DCSParameter ( " and ", "status", "<>", WsTaskStatus.CANCELLED.getNsuk()) );
	    }

		// The " 1=1 " where was added at the start, so the project conditions are added as
		// parameters.
		if (isProject == 0)
		{
		    // Job enquiry: jobs without an extension row or not flagged as projects
		    tableList = tableList + " left outer join ws_job_ext je on (j.nsuk = je.ws_job_id)";
		    stat.addParameter( new DCSParameter( "coalesce(je.project,0)", Integer.valueOf(0)));
		}
 		else
		{
 			// Plain inner join, so a project must have a ws_job_ext row with project = 1.
 			tableList = tableList + " join ws_job_ext je on (j.nsuk = je.ws_job_id) ";
 			stat.addParameter( new DCSParameter( "je.project", Integer.valueOf(1)));
		}

        String customerPlantNo = (String)getObject(CUSTOMER_PLANT_NO);
        if (customerPlantNo != null && !customerPlantNo.isEmpty())
        {
            // Customer plant number searches only jobs that have no pdesc, matching the text
            // anywhere in j.cod.
            stat.addWheres("j.pdesc is null");
            stat.addParameter( new DCSParameter( " and ", "j.cod", "like", "%" + customerPlantNo + "%"));
        }

    	stat.addTables( tableList);
    	stat.addOrderBys( "j.nsuk desc" );

        try
		{
			return stat.getPreparedStatement();
		}
		catch ( SQLException sql )
		{
			// prepareSQL declares no checked exceptions, so the SQLException is rethrown wrapped.
			throw new WrappedException(sql);
		}
	}

	//REPORT_FIELDS
	public LinkedMap getColumns()
	{
        LinkedMap map = new LinkedMap();
	    if(getProject() == 1)
	    {
	    		map.put("County","region");
        }
        map.put("Scheduled","scheduledDate");
        map.put("Job","jobNumber");
		map.put("Customer","custNam");
		map.put("Site","customerSiteName");
		map.put("Contact", "customerContactName");
		if (!SystemConfiguration.usingSpecialJobCreation())
		{
		            map.put("CustAcc","cust");
		}

		if(getProject() != 1)
		{
			map.put("Description", "itemDescription");
			map.put("Serial", "serialNo");
			map.put("Code", "itemCode");
		}
		map.put("Ref","manualRef");
		map.put("Type","typeName");
		map.put("Status","statusDescription");

		if(getProject() == 1)
		{
	   		map.put("Job Desc","noteText");
			map.put("Budget Cost","budget");
			map.put("Actual Cost","actualCost");
			map.put("Variance","varCost");
			map.put("Quoted", "quoted");
			map.put("Proj Profit","projectedProfit");
			map.put("Invoiced","totalInvoiced");
			map.put("Profit","profit");
		}
		else
		{
			map.put("Total Cost","cost");
        }
		if (Depot.listAllDepots().size() > 1)
		{
			map.put("Depot","depotName");
		}
		if(getProject() == 1)
		{
			map.put("Enquiry Date","enquiryDate");
		}
		map.put("Started","startDate");
		map.put("Completed","completedDate");
		map.put("Assigned to","engineerName");
		map.put("Worklist","workList");
	    return map;
	}

}
