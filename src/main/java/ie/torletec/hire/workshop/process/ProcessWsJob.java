/*
 * Manages one workshop job from creation to billing. It keeps the job's tasks, spares, labour and
 * cost categories in memory, then writes them in a single transaction. Constructors either load
 * the WsJob or create a new one. Tasks live in myTaskMap, keyed by task. Spares live in
 * mySparesUsed. Labour goes either in myEngineers, per worker, or for projects and dated-time jobs
 * in myEngineersByDate. Removals wait in myDeleteList until saveJob, which also books stock
 * movements and can raise back-to-back purchase orders. completeJob costs the job, moves the plant
 * item's status and consumes stock. getBusinessProcess or buildQuotation then turns the labour and
 * spares into sale lines on a contract, invoice or quotation.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrderUI.DlgSelectSupplier;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.ProcessModifyInvoice;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.accounts.stock.Stock;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.StatusChangeValidator;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.ProjectCostCategoryDAO;
import ie.torletec.dao.SinglesURL;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.dao.WsJobProjectCostCategoryDAO;
import ie.torletec.dao.WsJobURLDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.ProcessNewQuotation;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.Quotation;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.ServiceProcedure;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.hire.workshop.data.CustomerSerial;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsEquipmentType;
import ie.torletec.hire.workshop.data.WsFromStatToStat;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.data.WsJobIhead;
import ie.torletec.hire.workshop.data.WsJobNumber;
import ie.torletec.hire.workshop.data.WsJobQuotation;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.process.factory.plantstatuschange.PlantStatusChangeManagerFactory;
import ie.torletec.hire.workshop.trigger.RecurringWorkshopDateTriggerManager;
import ie.torletec.interfaces.InterfaceEngineerTime;
import ie.torletec.util.hashmap.WsTaskSimpleHashMap;
import ie.torletec.webaddressslink.WebAddressLink;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Acts as its own ServiceProcedure: getServiceProcedure returns this instance, so every "service"
 * and "weblinks" event carries this process as its new value.
 */
@SuppressWarnings("unchecked")
public class ProcessWsJob implements ServiceProcedure  {

	protected static final Logger logger =
		Logger.getLogger("ie.torletec.hire.workshop.process.ProcessWsJob");
	
	/**
	 * Every event is fired with a null old value, and PropertyChangeSupport only suppresses events
	 * whose old and new values are both non-null and equal. So each fire call always reaches the
	 * registered listeners.
	 */
	protected PropertyChangeSupport support = new PropertyChangeSupport( this );
	protected WsJob	thisJob = null;
	protected WsJobTemplate template = null;
	protected BusinessProcess thisBusinessProcess = null;
	protected Customer thisCustomer = null;
	protected BusinessDocument thisDocument = null;
	/**
	 * The contract link and contract are looked up by the loading constructors, and again by
	 * getProcessContract and getInvoiceProcess. saveLinkTables writes a link only when both the
	 * link row and its document are set.
	 */
	protected WsJobChead cheadLink = null;
	/**
	 * Set only by getInvoiceProcess. It is written by saveLinkTables together with myIhead.
	 */
	protected WsJobIhead iheadLink = null;
	protected Chead myChead = null;
	protected Ihead myIhead = null;
	/**
	 * Spares shown and saved for the job. It is filled lazily from the tasks' part lists by
	 * getSparesList when empty and the job is already stored.
	 */
	protected List mySparesUsed = new Vector();
	protected List myLabourList = new Vector();
	/**
	 * Business objects queued by delete() and setCostCategories. saveJob marks each stored one
	 * deleted and saves it, but only when the job itself is already persistent.
	 */
	protected List myDeleteList = new Vector();
	/**
	 * Labour for ordinary jobs, one WsEngineerTime per worker. It is loaded lazily from the task
	 * labour lists by getMyEngineers.
	 */
	protected HashMap<Worker, WsEngineerTime> myEngineers = new HashMap<Worker, WsEngineerTime>();
	/**
	 * Labour for projects and dated-time jobs, one row per worker. That row's hours are replaced
	 * by the worker's total across all dates (see processEngineer).
	 */
	protected HashMap<Worker, WsEngineerTimeByDateDAO> myEngineersByDate =
	    new HashMap<Worker, WsEngineerTimeByDateDAO>();
	protected HashMap<ProjectCostCategoryDAO, WsJobProjectCostCategoryDAO> myCostCategories =
	    new HashMap<ProjectCostCategoryDAO, WsJobProjectCostCategoryDAO>();
	/**
	 * The job task that saveJob attaches every spare and, for non-projects, every labour entry to.
	 */
	protected WsJobTasks firstJobTask = null;
	protected WsTask firstTask = null;
	/**
	 * Null until getMyTaskMap builds it. Its iteration order decides the sequence numbers saveJob
	 * writes to the job tasks.
	 */
	protected LinkedMap myTaskMap = null;
	protected boolean dirtyJob = false;
	protected boolean newJob = true;
	protected boolean completing = false;
	protected boolean saving = true;
	/**
	 * One PurchaseOrder per supplier, built by handlePOList and saved by saveJob under the
	 * back-to-back PO settings.
	 */
	protected HashMap myPOList = new HashMap();						// To hold PO's for special ptypes
	protected DCSTableModel mySparesUsedTM = null;
	/**
	 * Decides in setStatus whether moving from one job status to another is allowed, based on the
	 * WsFromStatToStat records.
	 */
	protected StatusChangeValidator statusValidator = new StatusChangeValidator( WsFromStatToStat.class );
	/**
	 * Set at construction from whether any dated engineer time exists. When true, the labour views
	 * switch to myEngineersByDate even for non-projects.
	 */
	protected boolean engineerTimeDyDateRecorded;
	/**
	 * Copied from the template when the job type is set. It is returned and replaced through the
	 * named-meter methods.
	 */
	protected Collection thisTemplateNamedMeters;
	
	private PlantStatusChangeManagerFactory plantStatusChangeManagerFactory = new PlantStatusChangeManagerFactory();

	/**
	 * Starts an unsaved job. If the new WsJob already reports a default engineer, that engineer is
	 * added through setMyEngineers with a one-element list.
	 */
	public ProcessWsJob() {
		super();
		thisJob = new WsJob();
		if ( thisJob.getMyEngineer() != null) {
			List myList = new Vector();
			myList.add( thisJob.getMyEngineer() );
			setMyEngineers(myList);
		}
		newJob = true;
	}

	/**
	 * Wraps a stored job and looks up its linked contract. A missing link or a missing contract
	 * leaves the matching field null and is not an error.
	 */
	public ProcessWsJob( WsJob aJob ) {
		super();
		thisJob = aJob;
		newJob = false;
		
		try {
			cheadLink = WsJobChead.findByJob(thisJob);
		} catch (JDataNotFoundException e) {
			// ignore, leave cheadLink = null
		}
		
		if (cheadLink != null) {
			try {
				myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());			
			} catch (JDataNotFoundException e) {
				// ignore, leave myChead = null
			}
		}
		checkIfEngineerTimeByDateRecorded();
	}

	/**
	 * Same as the WsJob constructor, but loads the job by primary key first.
	 */
	public ProcessWsJob(Integer aJobNsuk) {
		super();
		thisJob = WsJob.findbyPK( aJobNsuk );
		newJob = false;
		
		try {
			cheadLink = WsJobChead.findByJob(thisJob);
		} catch (JDataNotFoundException e) {
			// ignore, leave cheadLink = null
		}
		
		if (cheadLink != null) {
			try {
				myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());			
			} catch (JDataNotFoundException e) {
				// ignore, leave myChead = null
			}
		}
		checkIfEngineerTimeByDateRecorded();
	}
	
	/**
	 * Any dated time row at all is enough to treat the job's labour as recorded by date from here
	 * on.
	 */
	private void checkIfEngineerTimeByDateRecorded() {
		Collection timeByDate = WsEngineerTimeByDateDAO.listTimeByJob( thisJob);
		setEngineerTimeByDateRecorded( !timeByDate.isEmpty() );
	}

	/**
	 * constructor
	 */
	public ProcessWsJob(SingleItem mySingle) {
		super();
		// 1. Create a new WS Job
		thisJob = new WsJob();
		// 2. Attach the single item
		thisJob.setSingleItem(mySingle);
		// 3. If the job has a default engineer, attach it as engineer time 
		if ( thisJob.getMyEngineer() != null) {
			// addEngineer also records the worker as the job's engineer, and fires a labour event.
			addEngineer( thisJob.getMyEngineer() );
		}
		newJob = true;
	}
 
	public void setSaving(boolean aFlag) {
		saving = aFlag;
	}

	public void setCompleting(boolean aFlag) {
		completing = aFlag;
	}

	public boolean isSaving() {
		return saving;
	}

	public boolean isCompleting() {
		return completing;
	}
	
	public WsJob getJob() {
		return thisJob;
	}
	
	public Customer getCustomer() {
		return thisJob.getCustomer();
	}
	
	public void setCustomer(Customer aCust) {
		thisJob.setCustomer(aCust);
		thisCustomer = aCust;
	}
	
	/**
	 * Changing the item invalidates the job's web links, so they are reset and listeners hear
	 * "weblinks". A "service" event follows only once a job type is set.
	 */
	public void setSingleItem(SingleItem anItem) {
		thisJob.setSingleItem(anItem);
		thisJob.resetWebAddressLinks();
		fireWebLinksChanged();
		if (getJobType() != null) {
			fireServiceProcedureChanged();
		}
	}
	
	public SingleItem getSingleItem() {
		return thisJob.getSingleItem();
	}
	
	public WsEquipmentType getEquipmentType() {
		return thisJob.getMyEquipmentType();
	}
	
	public void setEquipmentType(WsEquipmentType aType) {
		thisJob.setMyEquipmentType(aType);
	}
	
	public WsJobType getJobType() {
		return thisJob.getMyJobType();
	}
	
	/**
	 * The template is read from the job after the type is stored, because the job derives it from
	 * the type. Tasks are reloaded from the template only for an unsaved job or one with no tasks,
	 * so a stored job keeps the tasks already recorded.
	 */
	public void setJobType(WsJobType aType) {
		thisJob.setMyJobType(aType);
		template = getJob().getMyJobTemplate(); 
		if (template != null) {
			thisTemplateNamedMeters = template.getNamedMeters();
		}
		if (!thisJob.isPersistent() || this.thisJob.getTaskList() == null
				|| this.thisJob.getTaskList().isEmpty()) {
			loadTasksFromTemplate();
		}
		fireServiceProcedureChanged();
	}

	/**
	 * A template without tasks falls back to every WsTask when the configuration asks for that. A
	 * JDataNotFoundException leaves the current tasks untouched, and an empty result never clears
	 * them.
	 */
	private void loadTasksFromTemplate() {
		try {
			Collection<WsTask> tasks = template.getTasks();
			if(tasks.size() == 0 && SystemConfiguration.loadAllTasksForServiceJobs()){
				tasks = WsTask.getET().listAll();
			}

			if(tasks != null && tasks.size() > 0){
				setMyTasks(tasks);
			}
		} catch (JDataNotFoundException e) {}
	}
	
	public boolean isPersistent() {
		return thisJob.isPersistent();
	}
	
	/**
	 * Adds a spare used to the list for this process
	 * @param anItem
	 */
	public void addSparesUsed( WsSparesUsed anItem ) {
		mySparesUsed.add( anItem );
		fireSparesChanged();
	}
	
	/**
	 * Deletes a spared used from the list.  Fires the high lighter.
	 * @param anItem
	 */
	public void deleteSparesUsed( WsSparesUsed anItem ) {
		mySparesUsed.remove( anItem );
		delete(anItem);
		fireSparesChanged();
	}
	
	/**
	 * Adds a labour item to the list for this process
	 * @param anItem
	 */
	public void addLabour( WsEngineerTime anItem ) {
		getMyEngineers().put(anItem.getMyWorker(), anItem);
	}

	 /**
	  * Projects and jobs with dated time answer from the by-date map. All others answer from
	  * myEngineers.
	  */
	 public Collection getMyEngineerList() {
        if (isProject() || isEngineerTimeByDateRecorded()) {
            return getMyEngineersByDate().keySet();
        } else {
            return getMyEngineers().keySet();
        }
    }
	
	/**
	 * Works out which current workers are missing from aList, deletes their entries and then adds
	 * the new ones. Example: current A and B with aList B and C queues A's entry for deletion and
	 * drops it, keeps B, and adds C through addEngineer. Only entries held in myEngineers are
	 * removed, even when the current list came from the by-date map.
	 */
	public void setMyEngineers(Collection aList) {
		WsEngineerTime anItem;
		Collection deletedEngineers = new ArrayList(getMyEngineerList());
		Worker elem;
		for (Iterator iterator = deletedEngineers.iterator(); iterator.hasNext();) {
			// contains relies on Worker equality. A worker still wanted is taken out of the
			// deletion candidates.
			if (aList.contains(iterator.next())) {
				iterator.remove();
			}
		}
		for (Iterator it = deletedEngineers.iterator(); it.hasNext();) {
			elem = (Worker) it.next();
			anItem = (WsEngineerTime)myEngineers.get(elem);
			if (anItem != null) {
				delete(anItem);	
				myEngineers.remove(elem);
			}
		}
		fireEngineersChanged();
		// New workers are added after the event above. Each addEngineer call fires its own labour
		// event.
		for (Iterator it = aList.iterator(); it.hasNext();) {
			elem = (Worker)it.next();
			anItem = myEngineers.get(elem);
			if (!myEngineers.containsKey(elem)) {
				addEngineer(elem);
			}
		}
	}

	/**
	 * The project version of setMyEngineers. A dropped worker is removed only when no hours are
	 * booked (handleRemoveWorkerFromProjectJob), and each new worker gets a dated row saved
	 * immediately.
	 */
	public void setMyProjectEngineers(List aList) {
		Collection deletedEngineers = new ArrayList(getMyEngineerList());
		Worker elem;
		for (Iterator iterator = deletedEngineers.iterator(); iterator.hasNext();) {
			if (aList.contains(iterator.next())) {
				iterator.remove();
			}
		}
		for (Iterator it = deletedEngineers.iterator(); it.hasNext();) {
			elem = (Worker) it.next();
			handleRemoveWorkerFromProjectJob(elem);
		}

		for (Iterator it = aList.iterator(); it.hasNext();) {
			elem = (Worker) it.next();
			if (!getMyEngineersByDate().containsKey(elem)) {
				addProjectEngineer(elem);
			}
		}
		fireEngineersChanged();
	}


	/**
	 * A worker with booked hours keeps both the database rows and the map entry, so they still
	 * show in the list.
	 */
	private void handleRemoveWorkerFromProjectJob(Worker worker) {
	    System.out.println("Remove worker "+ worker.getName());
	    if (WsEngineerTimeByDateDAO.noHoursWorkedOnJob(thisJob, worker)) {
	        WsEngineerTimeByDateDAO.deleteByEngineerAndJob(thisJob, worker);
	        getMyEngineersByDate().remove(worker);
	    }
	}
	
	/**
	 * The row is saved straight away by createWsEngineerTimeByDateDAO, not later in saveJob.
	 */
	public void addProjectEngineer(Worker aWorker) {
		WsEngineerTimeByDateDAO wsEngineerTimeByDateDao = createWsEngineerTimeByDateDAO(aWorker, thisJob);
		myEngineersByDate.put(aWorker, wsEngineerTimeByDateDao);
	}

    /**
     * Creates a row dated today with zero cost rate, hours and invoice rate, and saves it. A save
     * failure becomes an unchecked RuntimeException. A job with no key yet passes whatever getNsuk
     * returns for an unsaved job.
     */
    public static WsEngineerTimeByDateDAO createWsEngineerTimeByDateDAO(Worker aWorker, WsJob aJob) {
        WsEngineerTimeByDateDAO dao = new WsEngineerTimeByDateDAO();
        dao.setMyWorker(aWorker);
        dao.setDate(new Date());
        dao.setJob(aJob.getNsuk());
        dao.setCostPerHour(BigDecimal.ZERO);
        dao.setHoursWorked(BigDecimal.ZERO);
        dao.setInvoicePerHour(BigDecimal.ZERO);
        try {
            dao.save();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save Project Engineer");
        }
        return dao;
    }

	/**
	 * A null worker is ignored. Otherwise the worker always becomes the job's engineer. A blank
	 * time entry is added only when special job creation is off and no entry with the same nsuk
	 * exists.
	 */
	public void addEngineer( Worker aWorker ) {
	    if (aWorker == null) {
            return;
        }
		getJob().setMyEngineer(aWorker);
		if (!SystemConfiguration.usingSpecialJobCreation() && !isWorkerInMyEngineers(aWorker)) {
			WsEngineerTime aTime = new WsEngineerTime();
			aTime.setMyWorker( aWorker );
			getMyEngineers().put(aWorker, aTime);
		}
		fireEngineersChanged();
	}

    /**
     * Matches on nsuk rather than object equality, so a different Worker object for the same
     * record counts as present.
     */
    private boolean isWorkerInMyEngineers(Worker worker) {
        for (Worker each : getMyEngineers().keySet()) {
            if (each.getNsuk() == worker.getNsuk()) { 
                return true;
            }
        }
        return false;
    }

	
	/**
	 * Drops the worker's entry only when it is already tied to an engineer (engineer not 0) and
	 * has exactly zero hours. Entries with hours stay. A labour event is fired either way.
	 */
	public void removeEngineer( Worker aWorker ) {
		if (aWorker == null) {
	        return;
	    }
		System.out.println("Removing worker "+ aWorker.getName());
		WsEngineerTime aTime = getWsEngineerTimeFromMyEngineers(aWorker);
		if (aTime.getEngineer() != 0 && aTime.getHoursWorked().compareTo(BigDecimal.ZERO) == 0) {
			getMyEngineers().remove(aWorker);
			aTime.setDeleted();
		}
		fireEngineersChanged();
	}

    /**
     * Returns a fresh blank entry instead of null when the worker has no entry, so removeEngineer
     * can read it without a null check.
     */
    private WsEngineerTime getWsEngineerTimeFromMyEngineers(Worker worker) {
        for (Worker each : getMyEngineers().keySet()) {
            if (each.getNsuk() == worker.getNsuk()) {
                return getMyEngineers().get(each);
            }
        }
        return new WsEngineerTime(); 
    }
	
	/**
	 * Duplicates are ignored, so an object is deleted at most once per save.
	 */
	public void delete( BusinessObject anItem ) {
        if ( !myDeleteList.contains( anItem ) ) {
            myDeleteList.add( anItem );
    	}
	}
	
	/**
	 * Check to see if we need to prompt the user in the case of closing a job that is not marked as complete
	 * @return complete - true if should be marked as complete
	 */
	public boolean promptForComplete() {
		if ( ( thisJob.getStatus() != WsTaskStatus.ASSIGNED.getNsuk() )
				&& ( thisJob.getStatus() != WsTaskStatus.IN_PROGRESS.getNsuk() ) ) {
				return false;
		}
		return true;
	}
	
	/**
	 * Retrieves the accessories of the first sale line with bundled items on the process' contract 
	 */
	public Collection getAccessoriesList() {
		Collection aList = new ArrayList();		
		if( getProcessContract() != null ) {
			// get saleLines of the contract 
			List mySalesLines = getProcessContract().getDocument().getSaleLines();
			for (Iterator it = mySalesLines.iterator(); it.hasNext();) {
				SaleLine elem = (SaleLine)it.next();
				if( elem.getMyBundleItems().size() > 0 ) {
					aList.addAll(elem.getMyBundleItems()); 
					break;
				}
			}			
		}
		return aList;
	}
	
	/**
	 * Returns the first sale line of the process' contract that has bundled items 
	 */
	public SaleLine getAccessoriesSaleLine() {		
		SaleLine aSaleLine = null;
		if( getProcessContract() != null ) {
			// get saleLines of the contract 
			List mySalesLines = getProcessContract().getDocument().getSaleLines();
			for (Iterator it = mySalesLines.iterator(); it.hasNext();) {
				SaleLine elem = (SaleLine)it.next();
				if( elem.getMyBundleItems().size() > 0 ) {
					aSaleLine = elem;
					break;
				}
			}			
		}
		return aSaleLine;
	}
	
	/**
	 * Replaces the bundle only on the first line that already has bundle items. If no line has
	 * any, nothing changes.
	 */
	public void setAccessoriesList(Collection aList) {
		if( getProcessContract() != null ) {
			// get saleLines of the contract 
			List mySalesLines = getProcessContract().getDocument().getSaleLines();
			for (Iterator it = mySalesLines.iterator(); it.hasNext();) {
				SaleLine elem = (SaleLine)it.next();
				if( elem.getMyBundleItems().size() > 0 ) {
					elem.setMyBundle(aList);
					break;
				}
			}			
		}
	}

	/**
	 * Returns list of spares used on the whole job (all tasks)
	 * @return myJobTasks.partsList
	 */ 
	public Collection getSparesList() {
		if ( ( mySparesUsed.size() == 0 ) && ( thisJob.isPersistent() ) ) {
			for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
				WsJobTasks elem  = (WsJobTasks) it.next();
				if (elem != null) {
					List parts = elem.getPartsList();
					if ( ( parts != null ) && ( parts.size() > 0 ) ) {
						List<WsSparesUsed> partsList = elem.getPartsList();
						for (WsSparesUsed each : partsList) {
							// add task description
							if (elem.getMyTask() != null) {
								each.setTaskDescription(elem.getMyTask().getDescription());
							}
						}
						mySparesUsed.addAll( elem.getPartsList() );
					}
				}
			}
		}
		return mySparesUsed;
	}
	
	
	public Collection getQuotations() {
		return getJob().listQuotations();
	}
	
	public Collection getInvoices() {
		return getJob().listInvoices();
	}

	public Collection getPurchaseOrders() {
		return getJob().listPurchaseOrders();
	}

	public Collection getNominalTransactions() {
		return getJob().listNominalTransactions();
	}

	/**
	 * Returns all engineers who have clocked time over ALL the tasks for this job<br>
	 * Lazy loading.
	 * @return myJobTasks.labourList
	 */
	public HashMap<Worker, WsEngineerTime> getMyEngineers() {
		if ( ( myEngineers.size() == 0 ) && ( thisJob.isPersistent() ) ) {
			for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
				handleTaskElement((WsJobTasks) it.next());
			}
		}
		return myEngineers;
	}

    private void handleTaskElement(WsJobTasks elem) {
        if (elem.getLabourList().size() > 0) {
        	for (Iterator i1 = elem.getLabourList().iterator(); i1.hasNext();) {
        		WsEngineerTime anItem = (WsEngineerTime)i1.next();
        		myEngineers.put(anItem.getMyWorker(), anItem);
        	}
        }
    }

    /**
     * Filled only when empty and the job is stored. Each worker then maps to one row holding the
     * total hours.
     */
    public HashMap<Worker, WsEngineerTimeByDateDAO> getMyEngineersByDate() {
        if (myEngineersByDate.size() == 0 && thisJob.isPersistent()) {
            generateCumulativeEngineerTimeByDate();
        }
        return myEngineersByDate;
    }

    /**
     * Example: rows A 2h, A 3h and B 1h leave A's first row showing 5 hours and B's row showing 1
     * hour, and those two rows become the map's values.
     */
    public void generateCumulativeEngineerTimeByDate() {
        List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates = getJob().getEngineerTimeByDateList();
        HashMap cumulateWsEngineers = generateCumulativeEngineers(wsEngineerTimeByDates);
        Iterator iterator = cumulateWsEngineers.values().iterator();
        while (iterator.hasNext()) {
            WsEngineerTimeByDateDAO dao = (WsEngineerTimeByDateDAO) iterator.next();
            processEngineer(dao, wsEngineerTimeByDates);
        }
    }

    private void processEngineer(WsEngineerTimeByDateDAO dao,
            List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates) {
        BigDecimal cumulativeHours = getCumulativeHours(dao, wsEngineerTimeByDates);
        dao.setHoursWorked(cumulativeHours);
        myEngineersByDate.put(dao.getMyWorker(), dao);
    }

    /**
     * Keyed by engineer id. The first row seen for each engineer is kept and later rows are
     * skipped.
     */
    private HashMap generateCumulativeEngineers(List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates) {
        HashMap cumulateWsEngineers = new HashMap();
        for (WsEngineerTimeByDateDAO dao : wsEngineerTimeByDates) {
            if (cumulateWsEngineers.containsKey(dao.getEngineer())) {
                continue;
            }
            cumulateWsEngineers.put(dao.getEngineer(), dao);
        }
        return cumulateWsEngineers;
    }

    /**
     * Sums the hours of every row whose engineer id equals the given row's, including the given
     * row itself.
     */
    private BigDecimal getCumulativeHours(WsEngineerTimeByDateDAO dao, List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates) {
        BigDecimal cumulativeHours = BigDecimal.ZERO;
        for (WsEngineerTimeByDateDAO times : wsEngineerTimeByDates) {
            if (times.getEngineer() == dao.getEngineer()) {
                cumulativeHours = cumulativeHours.add(times.getHoursWorked());
            }
        }
        return cumulativeHours;
    }

    /**
	 * Returns the labour entries clocked over ALL the tasks for this job<br>
	 * Lazy loading.
	 * @return labourList
	 */ 
	public Collection getLabourList() {
        if (isProject() || isEngineerTimeByDateRecorded()) {
            return getMyEngineersByDate().values();
        } else {
            return getMyEngineers().values();
        }
    }

	
	/**
	 * Uses the task with key 1. If none exists, a "Default Task" is created and saved. The result
	 * is cached on this instance.
	 */
	public WsTask getFirstTask() {
	    if (firstTask == null) {
	    	try {
	    		firstTask = WsTask.findbyPK(new Integer(1));
			} catch (JDataNotFoundException e) {
				firstTask = new WsTask();
				firstTask.setDescription("Default Task");
				try {
					firstTask.save();
				} catch (JDataUserException e1) {
					throw new WrappedException(e1);
				}
			}
	    }
		return firstTask;
	}

	public void setFirstJobTask(WsJobTasks firstJobTask) {
		this.firstJobTask = firstJobTask;
	}

	/**
	 * Lazy loading of the first job task
	 * @return
	 */
	public WsJobTasks getFirstJobTask() {
	    if (firstJobTask == null) {
	    	if (getMyJobTasks().size() > 0) {
	    		//get the first JobTask
	    		Iterator iter = getMyJobTasks().iterator();
	    		firstJobTask = (WsJobTasks)iter.next();
	    	} else {
	    		if (!DBConnection.isBusinessLogic()) {
	    			firstJobTask = new WsJobTasks();
	        		firstJobTask.setMyTask(getFirstTask());
	    			myTaskMap.put(getFirstTask(),firstJobTask );
		    	}
	    	}
	    }
		return firstJobTask;
	}
	
	
	/**
	 * The model is rebuilt on every call, so rows never pile up across calls. Rows come from
	 * mySparesUsed as it stands, without lazy loading. Quantities must have at most two decimal
	 * places, since setScale(2) without a rounding mode throws ArithmeticException otherwise. Unit
	 * cost is rounded half-up.
	 */
	public DCSTableModel getSparesUsedTM() {
		
		buildSparesModel();
		Iterator it = mySparesUsed.iterator();
		while ( it.hasNext() ) {
			WsSparesUsed elem = (WsSparesUsed)it.next();

			Object[] anItem = new Object[ 4 ];
			anItem[ 0 ] = elem.getPlu();
			anItem[ 1 ] = elem.getProductType().getDescription();
			anItem[ 2 ] = elem.getQuantity().setScale(2);
			anItem[ 3 ] = elem.getUnitCost().setScale(2, BigDecimal.ROUND_HALF_UP);
			
			mySparesUsedTM.addDataRow( anItem, new Object[]{ elem } );
		}
		return mySparesUsedTM;
	}
    
    private void buildSparesModel() {
        
        String[] colHeaders = { "Plu", "Description", "Qty", "Unit Cost" };
        Class[] colClasses = { String.class, String.class, java.math.BigDecimal.class, java.math.BigDecimal.class };
        String[] colShadow = { "item" };
        Class[] colShadowClasses = { WsSparesUsed.class };
        
        mySparesUsedTM = new DCSTableModel( colHeaders, colClasses, colShadow, colShadowClasses );
    }
	
	/**
	 * Status 0 is always accepted without validation. Any other target must be a valid move from
	 * the current status. A false result leaves the status unchanged.
	 */
	public boolean setStatus(int status) {
		if (status == 0) {
			getJob().setStatus((short) 0);
			return true;
		}
		int from = getJob().getStatus();

		if ( statusValidator.valid( from, status ) ) {
			getJob().setStatus((short) status);
			return true;
		} else {
			return false;
		}
	}
	
	public int getStatus() {
		return getJob().getStatus();
	}

	public void saveJob() {
		saveJob(true);
	}

	
	/**
	 * The status checks run before the transaction starts, so a refused save writes nothing.
	 * Inside the transaction, any exception leaves success false and the finally block rolls
	 * everything back.
	 */
	public void saveJob(boolean completeBusinessProcess) {
		logger.info("Saving job...");
		if (getJob().getStatus() == WsTaskStatus.ASSIGNED.getNsuk() && getJob().getEngineer() == 0) {
			throw new ApplicationException("The job status is \'Assigned\'. You must assign it to a worker!");
		}else if (getJob().getStatus() == WsTaskStatus.IN_PROGRESS.getNsuk() && getJob().getStartDate() == null) {
			throw new ApplicationException("The job status is \'In progress\'. Please set the start date!");
		} else if(getJob().getStatus() == WsTaskStatus.COMPLETE.getNsuk() && getJob().getCompletedDate() == null){
			throw new ApplicationException("The job status is \'Complete\'. Please set the completed date!");
		}
		String processName = "ProcessWsJob.saveJob";
		DBConnection.startTransaction(processName);
		// Captured before saveAll, because the job is persistent afterwards. It limits
		// purchase-order generation to the first save.
		boolean create = !thisJob.isPersistent();
		boolean success = false;
		try {
			try {
				if (thisJob.isPersistent()) {
					for (Iterator it = myDeleteList.iterator(); it.hasNext();) {
						BusinessObject elem = (BusinessObject) it.next();
						if (elem.isPersistent()) {
						    // A deleted spare gives its originally saved quantity back to stock
						    // and is detached from every task's part list, so it is not saved
						    // again with the task.
						    if (elem instanceof WsSparesUsed) {
						        releaseStock((WsSparesUsed)elem);
						        for (Iterator<WsJobTasks> taskIt = getMyJobTasks().iterator(); taskIt.hasNext();) {
                                    WsJobTasks thisJobTask  = taskIt.next();
                                    if ( thisJobTask == null ) {
                                        continue;
                                    }
                                    if (thisJobTask.getPartsList().contains(elem)) {
                                        thisJobTask.getPartsList().remove(elem);
                                    }
                                }
						    }
							elem.setDeleted();
                            elem.save();
						}
					}
				}
				// A new job draws its job number from its location's sequence. It may also move
				// the single item's status, depending on job type and the item's current status.
				if (!thisJob.isPersistent()) {
					thisJob.setJobNumber(WsJobNumber.nextJobNumber(thisJob.getLocation()));
					if(SystemConfiguration.autoUpdateSingleItemStatusInJob() && thisJob.getSingleItem() != null){
						SingleItem item = thisJob.getSingleItem();
						if(item.getStat() != 2){
							if(thisJob.getJobType() == 1){
								new ProcessPlantMovement();
								ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 11), true, (short) 22);
							}
							if(thisJob.getJobType() == 2){
								new ProcessPlantMovement();
								ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 3), true, (short) 22);
							}
						}else{
							if(thisJob.getJobType() == 2){
								new ProcessPlantMovement();
								// An item whose hire detail is off-hired goes to status 3 instead
								// of 5.
								if ( plantItemIsCurrentlyOffhired(item) ) {
								    ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 3), true, (short) 22);
								} else {
								    ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 5), true, (short) 22);
								}
							}
						}
					}
				}
				// The job is saved before its tasks and cost categories, because they need the
				// job's key.
				thisJob.saveAll();
				// A first job task is created only when there is something to attach: spares, or
				// labour on a non-project job.
				if (getFirstJobTask() == null
						&& (getSparesList().size() > 0 || (!isProject() && !getLabourList().isEmpty()))) {
					setFirstJobTask(getMyWsJobTask(getFirstTask()));
				}
				// Each spare books its stock movement, the full quantity if new or the change if
				// stored, and is then attached to the first job task.
				for (Iterator<WsSparesUsed> iterator = getSparesList().iterator(); iterator.hasNext();) {					
					WsSparesUsed spare = iterator.next();
					updateStock( spare );
					getFirstJobTask().add(spare);
				}
				
				if (!isProject() ) {
				    for (Iterator<InterfaceEngineerTime> iterator = getLabourList().iterator(); iterator.hasNext();) {
				        InterfaceEngineerTime time = iterator.next();
				        if (time instanceof WsEngineerTime) {
				            getFirstJobTask().add((WsEngineerTime) time);
				        }
				        if (time instanceof WsEngineerTimeByDateDAO) {
				            // The entry holds the engineer's total over all dates on his first record
				            // (processEngineer); only a change to that total is booked on the record.
				            WsEngineerTimeByDateDAO byDate = (WsEngineerTimeByDateDAO) time;
				            BigDecimal total = byDate.getHoursWorked();
				            byDate.setHoursWorked(total.subtract(getCumulativeHours(byDate, getJob().getEngineerTimeByDateList()))
				                    .add(byDate.getRow().getOrigBigDecimal("hours_worked")));
				            byDate.save();
				            // The total is put back in memory after saving, so later reads still
				            // show the worker's full hours.
				            byDate.setHoursWorked(total);
				        }
				    }
				    
					// Contract completion happens only for non-project jobs and only when the
					// caller asks for it.
					if(completeBusinessProcess && getProcessContract() != null){
						getProcessContract().completeProcess();
					}

				} 
				
				// Sequence numbers start at 1 in map order. Null entries are skipped and use no
				// number.
				int sequence = 1;
				for (Iterator<WsJobTasks> it = getMyJobTasks().iterator(); it.hasNext();) {
					WsJobTasks thisJobTask = it.next();
					if ( thisJobTask == null ) {
						continue;
					}
					thisJobTask.setSequence(sequence);
					sequence++;

					if (!thisJobTask.isPersistent()) {
						thisJobTask.setJob(thisJob.getNsuk());
					}
					if ( thisJobTask != null ) {
						thisJobTask.save();
					} 
				}

				// Categories added before the job had a key are given it here, then saved.
				for (Iterator<WsJobProjectCostCategoryDAO> iterator = getCostCategories().iterator(); iterator
                        .hasNext();) {
				    WsJobProjectCostCategoryDAO costCategory = iterator.next();
				    costCategory.setJobId(thisJob.getNsuk());
				    costCategory.save();
                }
				
				// back to back PO system
				if ( SystemConfiguration.isBackToBackPO() && !SystemConfiguration.usingManualPONumbers() ) {
					if ( create ) {
						generatePOs();
					} 
					for (Iterator it = myPOList.values().iterator(); it.hasNext();) {
						PurchaseOrder po = (PurchaseOrder)it.next();
						po.getHead().setManualRef( "Job: " + thisJob.getJobNumber() );
						po.save();
					}
				}
			} catch (JDataUserException e) {
				throw new WrappedException(e);
			}
			success = true;
		}finally{
			DBConnection.commitOrRollback(processName, success);
		}
	}
	
	/**
	 * Reverses the quantity as originally loaded, not any edited value, at the current operating
	 * date. Example: a spare saved with 3 books minus 3.
	 */
	private void releaseStock(WsSparesUsed thisSparesUsed) {
	    BigDecimal oldQty = thisSparesUsed.getRow().getOrigBigDecimal("quantity");
		Stock.onJob(thisSparesUsed.getProductType().getNsuk(), thisJob.getLocation(), oldQty.negate(), 
				SystemInfo.getOperatingDate(), "Job:" + thisJob.getJobNumber());
    }

    /**
     * A new spare books its whole quantity. A stored one books only the change, for example 3
     * raised to 5 books plus 2, and an unchanged quantity books nothing.
     */
    private void updateStock( WsSparesUsed thisSparesUsed ) {
		if ( !thisSparesUsed.isPersistent() ) {
			Stock.onJob( thisSparesUsed.getProductType().getNsuk(), thisJob.getLocation(), thisSparesUsed.getQuantity(), 
					SystemInfo.getOperatingDate(), "Job:" + thisJob.getJobNumber());
			
		} else {
			BigDecimal oldQty = thisSparesUsed.getRow().getOrigBigDecimal("quantity");
			BigDecimal diff = thisSparesUsed.getQuantity().subtract(oldQty);
			if (diff.compareTo(BigDecimal.ZERO) != 0) { // if quantity has been changed
				Stock.onJob( thisSparesUsed.getProductType().getNsuk(), thisJob.getLocation(), diff, SystemInfo.getOperatingDate(), 
						"Job:" + thisJob.getJobNumber());
			}
		}
	}
	
	/**
	 * Does nothing until a business process has been built or set.
	 */
	public void completeBusinessProcess() {
		if ( thisBusinessProcess != null ) {
			thisBusinessProcess.completeProcess();
		}
	}
	
	/**
	 * Only a template that has not been saved is filled. Each task of the job is added, and then
	 * the template process completes.
	 */
	public void handleSaveTemplate() {
		// store this job's tasks as a template for future work.
		WsJobTemplate template = thisJob.getMyJobTemplate();
		if ( !template.isPersistent() ) {
			// save the template
			ProcessWsJobTemplate templateProcess = new ProcessWsJobTemplate();
			templateProcess.setTemplate(template);
			for (Iterator<WsJobTasks> it = getMyJobTasks().iterator(); it.hasNext();) {
				WsJobTasks thisJobTask = it.next();
				if ( thisJobTask == null ) {
					continue;
				}
				templateProcess.addTask(thisJobTask.getMyTask());
			}
			templateProcess.completeProcess();
		}
	}

	/**
	 * If there is a chead then write the link
	 * If there is an ihead then write the link
	 * 
	 */
	public void saveLinkTables() {
		String processName = "ProcessWsJob.saveBusinessProcess";
		DBConnection.startTransaction(processName);
		boolean success = false;
		try {
			try {
				if (myChead != null && cheadLink != null) {
					cheadLink.setWsJob(thisJob.getNsuk());
					cheadLink.setLocation(myChead.getLocation());
					cheadLink.setContract(myChead.getContract());
					cheadLink.save();
				}
				if (myIhead != null && iheadLink != null) {
					iheadLink.setJobId(thisJob.getNsuk());
					iheadLink.setIheadId(myIhead.getNsuk());
					iheadLink.save();
				}
			} catch (JDataUserException e) {
				throw new WrappedException(e);
			}
			success = true;
		} finally {
			DBConnection.commitOrRollback(processName, success);
		}
	}
	

	/**
	 * Starts from the orders already raised for this job, keyed by supplier. A spare with no order
	 * line that is a special-order type gets a supplier: a single supplier is used directly,
	 * several prompt the user, and none or a cancelled dialog skips it. A spare with an order line
	 * has its product type and quantity copied onto that line when they differ.
	 */
	private void modifyPOs() {
		List aList = PoHead.listbyJobNumber(thisJob);
		for (Iterator it = aList.iterator(); it.hasNext();) {
			PoHead aPoHead = (PoHead)it.next();
			PurchaseOrder aPO = new PurchaseOrder(aPoHead, false);
			myPOList.put(aPoHead.getSupplier(), aPO);
		}
		for (Iterator it = getSparesList().iterator(); it.hasNext();) {
			WsSparesUsed elem = (WsSparesUsed)it.next();
			Supplier mySupplier = null;
			ProductType pt = elem.getProductType();
			PoDetail aPOD = elem.getPoDetail();
			
			if (aPOD == null) { // this item has not had a PO entered for it yet
				if ( pt.isSpecialOrder() ) {
					// find out if there is more than 1 supplier for this pt
					List lstPTSupp = pt.listPTSuppliers();
					List lstSuppliers = new Vector();
					for (Iterator it2 = lstPTSupp.iterator(); it2.hasNext();) {
						ProductTypeSupplier pts = (ProductTypeSupplier)it2.next();
						lstSuppliers.add(Supplier.findbyPK(pts.getSupplier()));
					}
					if (lstSuppliers.size() > 1) {
						// we have more than 1 supplier, prompt the user to select one
						DlgSelectSupplier dlg = new DlgSelectSupplier(lstSuppliers, pt );
						dlg.showMe();
						if ( dlg.getReturnStatus() == 0) {
							continue;
						}
						mySupplier = dlg.getSelectedSupplier();						
					} else if (lstSuppliers.size() == 1) {
						// We only have 1 supplier, grab it
						mySupplier = (Supplier)lstSuppliers.get(0);
					} else {
						continue;
					}
					handlePOList(myPOList, mySupplier, elem);
				}
			} else { // this item has already generated a PO, amend it if necessary
				if (aPOD.getProductType() != pt.getNsuk()) {
					aPOD.setMyProductType(pt);
				}
				if (aPOD.getQtyOrdered().compareTo(elem.getQuantity()) != 0) {
					aPOD.setQtyOrdered(elem.getQuantity());
				}
			}
		}
	}
	
	/**
	 * Adds onto the job's current cost instead of starting from zero. Example: cost 10, a spare of
	 * 2 at 4.50 and 3 hours at 20 per hour give 10 + 9 + 60 = 79. Labour comes from the task
	 * labour lists, not from dated rows.
	 */
	public void calculateCost() {
		
		// Determines the total cost of Job by looking at cost of spares used and resource costs.
		// 
		// CALCULATING the cost of the SPARES USED ON THE JOB
		//
		for (Iterator it2 = getSparesList().iterator(); it2.hasNext();) {
			WsSparesUsed thisSparesUsed = (WsSparesUsed)it2.next();
			BigDecimal cost = thisSparesUsed.getUnitCost();
			BigDecimal qty = thisSparesUsed.getQuantity();
			thisJob.setCost(thisJob.getCost().add(cost.multiply(qty)));
		}

		// CALCULATING the cost of the WORK DONE ON THE JOB by TASK
		//
		for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
			WsJobTasks thisJobTask  = (WsJobTasks) it.next();
			// Lookup the cost of each of the tasks.
			List<WsEngineerTime> list = thisJobTask.getLabourList();
			for (WsEngineerTime engineer : list) {
				BigDecimal cost = engineer.getCostPerHour();
				BigDecimal hours = engineer.getHoursWorked();
				thisJob.setCost(thisJob.getCost().add(cost.multiply(hours)));
			}
		}
	}

	public void completeJob() {
		completeJob(true);
	}

	/**
	 * The transaction opens before calculateCost, so the cost change is committed or rolled back
	 * with the rest. A chargeable flag of "Y" in any case means the job is chargeable.
	 */
	public void completeJob(boolean createBusProc) {
		logger.info("Completing job...");
		
		String processName = "ProcessWsJob.completeJob";
		DBConnection.startTransaction(processName);
		calculateCost();
		
		boolean success = false;
		boolean chargeable = "Y".equalsIgnoreCase(thisJob.getChargeable());
		


		try {
			if (thisJob.getSingleItem() != null) {
				SingleItem item = thisJob.getSingleItem();
				if(SystemConfiguration.autoUpdateSingleItemStatusInJob() ){					
					// With automatic item status updates on, the item's status and the job type
					// pick the next plant status.
					if (thisJob.getJobType() == 1 && item.getStat() == 11) {
						new ProcessPlantMovement();
						ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 1), true, (short) 21);
					}
					
					if(item.getStat() == 3 ){
						// With automatic post-hire queueing on, the item is moved to status 11 and
						// an inspection job is created if none is open. Otherwise it moves to
						// status 1.
						if(SystemConfiguration.isAutoQueuePHI()){
							new ProcessPlantMovement();
							ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 11), true, (short) 21);
							createPostHireInspectionForSingleItemIfNeeded(item); // create job

						}else{
							new ProcessPlantMovement();
							ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 1), true, (short) 21);
						}
					}
					
					
					if(item.getStat() == 5 ){
						new ProcessPlantMovement();
						ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 2), true, (short) 21);
					}
				}else{
					if (thisJob.getJobType() == 1 && item.getStat() == 11) {
						new ProcessPlantMovement();
						ProcessPlantMovement.processStatusChange(item, Short.valueOf((short) 1), true, (short) 21);
					}
				}
			}
			// The job is marked complete and saved before its tasks, so new tasks can take its
			// key.
			thisJob.setStatus( (short)WsTaskStatus.COMPLETE.getNsuk() );
			thisJob.save();
			for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
				WsJobTasks thisJobTask = (WsJobTasks) it.next();
				if (!thisJobTask.isPersistent()) {
					thisJobTask.setJob(thisJob.getNsuk());
				}

				// When configured, every task is marked with status 1 and pass 1 as the job
				// completes.
				if(SystemConfiguration.isUpdatingAllTasksWhenCompletingJob()){
					thisJobTask.setTaskStatus((short)1); // update the task status and pass
					thisJobTask.setPass(new Integer(1));
				}
				thisJobTask.save();	
			}
			for (Iterator it2 = getSparesList().iterator(); it2.hasNext();) {
				WsSparesUsed thisSparesUsed = (WsSparesUsed)it2.next();
				
				// update stock, but don't take stock when it's chargeable 
				ProductType thisProductType = thisSparesUsed.getProductType();
				
				// Only stock product types touch stock. A stored spare first reverses its booked
				// quantity. A non-chargeable job then books the quantity as used in the workshop
				// on the completed date, while a chargeable job books no usage here.
				if(thisProductType.isStock()){
					if (thisSparesUsed.isPersistent()) {
					    releaseStock(thisSparesUsed);
					}
					if ( !chargeable ) {
						Stock.usedInWorkshop(thisProductType.getNsuk(), thisJob.getLocation(), thisSparesUsed.getQuantity(), thisJob.getCompletedDate(), 
								"Job:" + thisJob.getJobNumber());
					}
				}

				
				thisProductType.setWorkshopProductTypeItem(true);
			}
			if(SystemConfiguration.isGenerateJobTemplatesFromServiceJob() ){
				handleSaveTemplate();
			}
			
			// Runs inside the same transaction, so a trigger failure rolls back the completion
			// too.
			handleUpdatingRecurringWorkshopDateTrigger();
			success = true;
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		} finally {
			DBConnection.commitOrRollback(processName, success);
		}
	}
	
    public void handleUpdatingRecurringWorkshopDateTrigger() throws JDataUserException {
	    RecurringWorkshopDateTriggerManager manager = new RecurringWorkshopDateTriggerManager();
        manager.updateTrigger(getJob());
    }

    /**
     * Returns null until setCustomer has been called, because it reads thisCustomer rather than
     * the job's customer. Configuration value 1 bills through a contract and any other value
     * through an invoice. The document is dated with the completed date, or the scheduled date if
     * there is none.
     */
    public BusinessProcess getBusinessProcess() {
		if (thisCustomer == null) {
			return null;
		}
		
		int type = SystemConfiguration.getCompleteServiceBusinessProcess();
		switch (type) {
			case 1:
				thisBusinessProcess = getContractProcess();				
				break;
			default:
				thisBusinessProcess = getInvoiceProcess();				
		}
		
		if (getJob().getCompletedDate() != null) {
			thisBusinessProcess.setDate(getJob().getCompletedDate());
		} else {
			thisBusinessProcess.setDate(getJob().getScheduledDate());
		}
			
		thisBusinessProcess.setCustomer(thisCustomer);
		
		if (SystemConfiguration.isWorkshopUsingStandardPrice()) {
			thisBusinessProcess.clearDiscount();
			thisBusinessProcess.clearPriceList();
		}
		thisBusinessProcess.getDocument().setManualDocket(getJob().getManualRef());
		thisBusinessProcess.getDocument().setSite(getJob().getSite());
		thisBusinessProcess.setDriverRequired(false);
		// A simple invoice is flagged as a return with type "A" and source "AI".
		if (thisBusinessProcess instanceof ProcessInvoiceSimple) {
			((ProcessInvoiceSimple) thisBusinessProcess).setReturn(true);
			((ProcessInvoiceSimple) thisBusinessProcess).setType("A");
			((ProcessInvoiceSimple) thisBusinessProcess).setSource("AI");
		}
		//addSaleLines
        generateLabourSaleLines(thisBusinessProcess);
		
        // Reads mySparesUsed directly, so only spares already loaded are billed. A spare with note
        // id 0 gets a plain line, and any other carries its note text.
        for (Iterator it = mySparesUsed.iterator(); it.hasNext();) {
            WsSparesUsed elem = (WsSparesUsed) it.next();
            if (elem.getNote() == 0) {
                thisBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity());
            } else {
                thisBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity(), elem.getNoteText());
            }
        }
		// With several jobs allowed per contract, the process is completed straight away and the
		// job is not attached to it. Otherwise the job is attached. The process is also completed
		// immediately when invoices are not edited after completion, and the job is then marked
		// invoiced.
		if (!ConfigurationManager.addMultipleJobsToContract()) {
           thisBusinessProcess.setProcessWsJob(this);
		}
		if (ConfigurationManager.addMultipleJobsToContract()
		        || (!SystemConfiguration.isEditInvoiceAfterCompletingJob())) {
        		thisBusinessProcess.completeProcess();
        		setJobInvoiced();
		}
		
		return thisBusinessProcess;
	}
	
	/**
	 * Saved at once, outside any transaction this class opens.
	 */
	public void setJobInvoiced() {
		thisJob.setInvoiced("Y");
		thisJob.save();
	}
	
	/**
	 * Returns null while the current process is a simple invoice, for non-chargeable jobs and when
	 * there is no customer. The first process built is cached in thisBusinessProcess and returned
	 * on later calls.
	 */
	public BusinessProcess getProcessContract() {
		if (thisBusinessProcess instanceof ProcessInvoiceSimple) {
			return null;
		}
		if (thisBusinessProcess == null) {
			
			// dont bother looking for a chead if this is a free transaction
			if (!thisJob.isChargeable()) {
				return null;
			}
			if (getCustomer() == null) {
				return null;
			}
			try {
				cheadLink = WsJobChead.findByJob(thisJob);
			} catch (JDataNotFoundException e) {
				// ignore, leave cheadLink = null
			}
			if (cheadLink != null) {
				try {
					myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());			
				} catch (JDataNotFoundException e) {
					// ignore, leave myChead = null
				}
			} else {
				cheadLink = new WsJobChead();
			}

			// With no existing contract, a new contract process is built and its document becomes
			// myChead. Its fresh link row is stored later by saveLinkTables.
			if (myChead == null) {
				thisBusinessProcess = new ProcessNewContract();
				myChead = (Chead)thisBusinessProcess.getDocument();
				cheadLink = new WsJobChead();
				
				if (SystemConfiguration.isWorkshopUsingStandardPrice()) {
					thisBusinessProcess.clearDiscount();
					thisBusinessProcess.clearPriceList();
				}
				thisBusinessProcess.getDocument().setManualDocket(getJob().getManualRef());
				thisBusinessProcess.getDocument().setSite(getJob().getSite());
				thisBusinessProcess.getDocument().setMyContact(getJob().getMyCustomerContact());
		} else {
			
			thisBusinessProcess = new ProcessModifyContract();
			thisBusinessProcess.setDocument(myChead);
		}
		thisBusinessProcess.setCustomer(getCustomer());
		thisBusinessProcess.setDriverRequired(false);
		thisBusinessProcess.setProcessWsJob(this);
		}
		return thisBusinessProcess;
	}
	
	
	/**
	 * Starts from cleared fields so each call looks up the current link. An existing invoice is
	 * modified. Otherwise a linked contract is invoiced through ProcessInvoiceFromJob. Failing
	 * both, a new simple invoice is started. Returns null without a customer.
	 */
	public BusinessProcess getInvoiceProcess() {
		if (thisCustomer == null) {
			return null;
		}
		iheadLink = null; // an earlier run that was cancelled leaves no unsaved invoice behind
		myIhead = null;
		
		try {
			iheadLink = WsJobIhead.findByJob(thisJob);
		} catch (JDataNotFoundException e) {
			// ignore, leave iheadLink = null
		}
		
		if (iheadLink != null) {
			try {
				myIhead = Ihead.findbyPK(new Integer(iheadLink.getIheadId()));			
			} catch (JDataNotFoundException e) {
				// ignore, leave myIhead = null
			}
		} else {
			iheadLink = new WsJobIhead();
		}

		if (myIhead == null) {

			try {
				cheadLink = WsJobChead.findByJob(thisJob);
			} catch (JDataNotFoundException e) {
				// ignore, leave cheadLink = null
			}
			
			if (cheadLink != null) {
				try {
					myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());			
				} catch (JDataNotFoundException e) {
					// ignore, leave myChead = null
				}
			}
			
			if ( myChead == null ) {
				thisBusinessProcess = new ProcessInvoiceSimple();
				myIhead = (Ihead)thisBusinessProcess.getDocument();
			} else {
				thisBusinessProcess = new ProcessInvoiceFromJob();
				thisBusinessProcess.setDocument(myChead);
				thisBusinessProcess.setDocumentName("Workshop Job");
			}

		} else {
			thisBusinessProcess = new ProcessModifyInvoice();
			thisBusinessProcess.setDocument(myIhead);
		}
		
		
		return thisBusinessProcess;
	}
	
	/**
	 * Uses the first consumable-only contract of the customer that covers the completed date. If
	 * there is none, a new contract process is started.
	 */
	private BusinessProcess getContractProcess() {
		List contractList = Chead.listConsumableOnlyContracts(getJob().getCompletedDate(), getJob().getCompletedDate(), thisCustomer);
		if (contractList.size() > 0) {
			BusinessProcess modProcess = new ProcessModifyContract();
			modProcess.setDocument((BusinessDocument) contractList.get(0));
			return modProcess;
		} else {
			return new ProcessNewContract();
		}
	}
	
	public void setCustomerContact(CustomerContact theCustomerContact) {
		thisJob.setMyCustomerContact(theCustomerContact);
	}
	
    /**
     * Adds one line per labour rate whose total hours are positive. The first such line also
     * carries the rate description and the job description. Example: rate X with 2h and 1.5h plus
     * rate Y with 0h give one line of X for 3.5h, and Y is skipped. Because the totals are held in
     * a HashMap, which rate comes first is not fixed.
     */
    private void generateLabourSaleLines(BusinessProcess thisBusinessProcess) {
        HashMap rateAndHoursWorked = generateRateAndHoursWorkedHashMap();
        boolean engineerTimeAdded = false;
        for (Object obj : rateAndHoursWorked.keySet()) {
            ProductType rate = ProductType.findbyPK((Integer)obj);
            BigDecimal hoursWorked = (BigDecimal)rateAndHoursWorked.get(obj);
            if (hoursWorked.compareTo(BigDecimal.ZERO) > 0) {
                if (!engineerTimeAdded) {
                    thisBusinessProcess.addSaleLine(rate, hoursWorked, rate.getDescription() + " \t\n" + getJob().getJobDescriptionLine());
                    engineerTimeAdded = true;
                } else {
                    thisBusinessProcess.addSaleLine(rate, hoursWorked);
                }                
            }
        }

        // When no rate has positive hours, only the first labour entry is billed, with its own
        // hours, and the loop stops at once.
        if (!engineerTimeAdded) {
            for (Iterator<InterfaceEngineerTime> iterator = getLabourList().iterator(); iterator.hasNext();) {
                InterfaceEngineerTime time = iterator.next();
                if (!engineerTimeAdded) {
                    thisBusinessProcess.addSaleLine(time.getMyProductType(), time.getHoursWorked(),
                            time.getMyProductType().getDescription() + "\n" + getJob().getJobDescriptionLine());
                    engineerTimeAdded = true;
                } else {
                    thisBusinessProcess.addSaleLine(time.getMyProductType(), time.getHoursWorked());
                }
                break;
            }
        }
    }

    /**
     * Totals hours per labour product type key, so several workers on the same rate share one
     * line.
     */
    private HashMap generateRateAndHoursWorkedHashMap() {
        HashMap rateAndHoursWorked = new HashMap();
        for (Iterator<InterfaceEngineerTime> iterator = getLabourList().iterator(); iterator.hasNext();) {
            InterfaceEngineerTime time = iterator.next();
            BigDecimal hoursWorked = (BigDecimal)rateAndHoursWorked.get(time.getMyProductType().getNsuk());
            if (hoursWorked == null) {
                rateAndHoursWorked.put(time.getMyProductType().getNsuk(), time.getHoursWorked()); 
            } else {
                hoursWorked = hoursWorked.add(time.getHoursWorked());
                rateAndHoursWorked.put(time.getMyProductType().getNsuk(), hoursWorked);
            }
        }
        return rateAndHoursWorked;
    }
	
	/**
	 * Needs a customer on the job. Without one, getCustomer returns null and this call fails.
	 */
	public boolean isDepositRequired() {
		return SystemConfiguration.usingCashDeposits() && getCustomer().isCashCustomer();
	}
	
	/**
	 * Needs a business process to have been built or set first.
	 */
	public Payment getNewPaymentProcess() {
		return thisBusinessProcess.getNewPaymentProcess();
	}
		
	/**
	 * Builds the quotation but does not complete it. Projects get only the header and note. Other
	 * jobs get a line per loaded spare and per labour entry, at the entry's hours.
	 */
	public ProcessNewQuotation buildQuotation() {

		ProcessNewQuotation aBusinessProcess = new ProcessNewQuotation();
		aBusinessProcess.setDate( SystemInfo.getOperatingDate() );
		aBusinessProcess.setCustomer( thisCustomer );
		aBusinessProcess.getDocument().setMyContact(thisJob.getMyCustomerContact());
		aBusinessProcess.getDocument().setSite(thisJob.getSite());
		if ( SystemConfiguration.isWorkshopUsingStandardPrice() ) {
			aBusinessProcess.clearDiscount();
			aBusinessProcess.clearPriceList();
		}		

		aBusinessProcess.setNoteText( "Job No: " + thisJob.getJobNumber() + ": " + thisJob.getNoteText() );
		aBusinessProcess.getDocument().setManualDocket(getJob().getManualRef());
		if ( !isProject() ) {
			for (Iterator it = mySparesUsed.iterator(); it.hasNext();) {
				WsSparesUsed elem = (WsSparesUsed)it.next();
			    if (elem.getNote() == 0) {
			        aBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity());
			    } else {
			        aBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity(), elem.getNote());
			    }
			}
			// Each entry is read through InterfaceEngineerTime, so labour recorded by date is
			// included too.
			for (Iterator<InterfaceEngineerTime> iterator = getLabourList().iterator(); iterator.hasNext();) {
				InterfaceEngineerTime time = iterator.next();
			    aBusinessProcess.addSaleLine(time.getMyProductType(), time.getHoursWorked());
			}
		}
		return aBusinessProcess;
	}
	
	/**
	 * Does nothing without a customer set through setCustomer. The quotation is either opened in
	 * the editor or completed directly. Either way, a link between the quote's key and the job's
	 * key is then saved in its own transaction.
	 */
	public void doQuotation() {
		if (thisCustomer == null) {
			return;
		}
		
		ProcessNewQuotation aBusinessProcess = buildQuotation();
		
		if ( SystemConfiguration.isEditInvoiceAfterCompletingJob() ) {
			ifrmBusinessDocumentEditor frm = ifrmBusinessDocumentEditor.newIFrame(aBusinessProcess);			
			frm.addPropertyChangeListener(new PropertyChangeListener(){
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getPropertyName().equals("ibde_finished")) { 
					}
				}
				
			});
			frm.showMe(false);
		} else {
			aBusinessProcess.completeProcess();
		}
		
		String processName = "link_job_quote";
		Quotation aQuote = (Quotation)aBusinessProcess.getDocument();
		boolean success = false;
		DBConnection.startTransaction(processName);
		try {				
			WsJobQuotation link = new WsJobQuotation();
			link.setQuotationId(aQuote.getNsuk());
			link.setJobId(getJob().getNsuk());
			link.save();
			success = true;
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		} finally {
			// The link is committed only when it was saved.
			DBConnection.commitOrRollback(processName, success);
		}
	}

	/**
	 * The instanceof test fails only for null, so a null task is ignored. A task already in the
	 * map gets a new job task in place of the old one. The map must already exist.
	 */
	public final void addTask(WsTask aWsTask) {
		if(! (aWsTask instanceof WsTask) ) {
			return;
		}
		
		WsJobTasks aJobTask = new WsJobTasks();
		aJobTask.setMyTask(aWsTask);
		myTaskMap.put(aWsTask,aJobTask );

	}

	/**
	 * Returns the job task already held for the task, or creates and registers an empty one.
	 */
	public final WsJobTasks getMyWsJobTask(WsTask aWsTask) {
		WsJobTasks aJobTask = null;
		if( aWsTask instanceof WsTask ) {
			aJobTask = (WsJobTasks) getMyTaskMap().get(aWsTask);		
		}
		
		if(aJobTask == null) {		
			aJobTask = new WsJobTasks();
			aJobTask.setMyTask(aWsTask);
			myTaskMap.put(aWsTask,aJobTask );
		}
		return aJobTask;
	}
	
	@Override
	public Collection getMyTasks() {
		return getMyTaskMap().keySet();
	}

	/**
	 * A live view of the map's values. Changes to the map show through it.
	 */
	public Collection<WsJobTasks> getMyJobTasks() {
		return getMyTaskMap().values();
	}

	public void setMyTaskMap(LinkedMap map) {
		myTaskMap = map;
	}

	/**
	 * A stored job with tasks builds the map from its recorded tasks. Otherwise the map comes from
	 * the template's task list, falling back to every task when the template has none and the
	 * configuration allows it. firstJobTask is then reset and recomputed so it points into the new
	 * map.
	 */
	public LinkedMap getMyTaskMap() {
		if (myTaskMap == null) {
			myTaskMap = new LinkedMap();
			if (thisJob.isPersistent() && !thisJob.getTaskList().isEmpty()) {
				for (Iterator it = thisJob.getTaskList().iterator(); it.hasNext();) {
					WsJobTasks thisJobTask = (WsJobTasks) it.next();
					myTaskMap.put(thisJobTask.getMyTask(), thisJobTask);
				}
			} else{
				WsJobTemplate template = thisJob.getMyJobTemplate();
				if (template != null) {
					List myTasks =  WsTask.listTasksForTemplate(template.getNsuk());				
					if(myTasks.size() == 0 && SystemConfiguration.loadAllTasksForServiceJobs() ){
						myTasks = WsTask.getET().listAll();
					}
					int seq = 1;
					for (Iterator it = myTasks.iterator(); it.hasNext();) {
						WsTask thisTask = (WsTask) it.next();
						addTask(thisTask);
					}					
				}
			}
			this.firstJobTask = null;
			getFirstJobTask();
		}
		return myTaskMap;
	}
	
	/**
	 * Replaces the job's tasks with the given list.
	 * 1. tasks no longer in the list are marked for deletion
	 * 2. the existing job tasks are kept in a local map
	 * 3. the internal map is cleared
	 * 4. the new tasks are added, reusing their existing job task where there is one
	 */
	@Override
	public void setMyTasks(Collection aList){
		// Called first so the map and first job task exist before the old tasks are compared.
		getFirstJobTask();
		Collection deleted = new ArrayList( getMyTasks()  ); // create new list of all old tasks

		WsTask elem;
		
		/*
		 * 1. Find missing tasks between what we have and what is new.
		 * 2. Remove matching tasks
		*/

		for (Iterator it = deleted.iterator(); it.hasNext();) {
			elem = (WsTask) it.next();
			//Task in both lists remove it
			if (aList.contains(elem)) {
				it.remove();
			}
		}

		for (Iterator it1 = deleted.iterator(); it1.hasNext();) {
			elem = (WsTask) it1.next();
			//Task in to be deleted list but is in our list so delete it.
			WsJobTasks anItem = (WsJobTasks) getMyTaskMap().get(elem);
			if (anItem != null) {
				delete(anItem);
				myTaskMap.remove(elem);
			}
		}

		//Create a new map with same info as our internal list
		Map<WsTask,WsJobTasks> map = new WsTaskSimpleHashMap(myTaskMap);
		//Remove each task from our internal list
		for (Iterator<WsTask> iterator = getMyTaskMap().keySet().iterator(); iterator.hasNext();) {
			WsTask task = iterator.next();
			WsJobTasks jobTask = map.get(task);
			iterator.remove(); 
		}
		WsTask key;
		//Iterate over all the newly chosen tasks
		for (Iterator<WsTask> it2 = aList.iterator(); it2.hasNext();) {
			key =  it2.next();
			//add this 
			addTask(key,map.get(key));
		}
	}

	/**
	 * Only sets the status when an existing job task is passed in
	 * @param task
	 * @param jobTask
	 */
	public void addTask(WsTask task,WsJobTasks jobTask){
		// Both pass and task status take the task's status value, and only when that value is
		// non-null.
		if (jobTask == null)
			addTask(task);
		else {
			if(task.getStatus() != null){
				jobTask.setPass( task.getStatus());
				jobTask.setTaskStatus(Integer.valueOf(task.getStatus()).shortValue());
			}
			myTaskMap.put(task,jobTask );
		}
	}
	@Override
	public String getMyTemplateNoteText() {
		WsJobTemplate template = thisJob.getMyJobTemplate();
		if (template != null) {
			return template.getNoteText();
		} else {
			return "";
		}
	}

	@Override
	public void setMyTemplateNoteText(String aNote) {
		thisJob.getMyJobTemplate().setNoteText(aNote);
	}
	
	
	private void initialiseServiceProcedure() {
		fireServiceProcedureChanged();
    }

	public void addPropertyChangeListener(PropertyChangeListener li) {
	    support.addPropertyChangeListener(li);
	}

	public void fireServiceProcedureChanged() {
		support.firePropertyChange("service", null, getServiceProcedure());
	}
	
	public void fireWebLinksChanged() {
		support.firePropertyChange("weblinks", null, getServiceProcedure());
	}
	
    /**
     * Each event carries the full current list as its new value. Listeners should re-read rather
     * than apply a difference.
     */
    public void fireEngineersChanged() {
        support.firePropertyChange("labour", null, getLabourList());        
    }

    public void fireSparesChanged() {
        support.firePropertyChange("spares", null, getSparesList());        
    }
    
    public ServiceProcedure getServiceProcedure() {
        return this;
    }
	
	/**
	 * Covers every spare of a special-order product type. Supplier choice follows the same rules
	 * as modifyPOs: one supplier is used directly, several prompt the user, none or a cancelled
	 * dialog skips the spare.
	 */
	private void generatePOs() {
		for (Iterator it = getSparesList().iterator(); it.hasNext();) {
			WsSparesUsed elem = (WsSparesUsed)it.next();
		Supplier mySupplier = null;
			ProductType pt = elem.getProductType();
			if ( pt.isSpecialOrder() ) {
				// find out if there is more than 1 supplier for this pt
				List lstPTSupp = pt.listPTSuppliers();
				List lstSuppliers = new Vector();
				for (Iterator it2 = lstPTSupp.iterator(); it2.hasNext();) {
					ProductTypeSupplier pts = (ProductTypeSupplier)it2.next();
					lstSuppliers.add(Supplier.findbyPK(pts.getSupplier()));
				}
				if (lstSuppliers.size() > 1) {
					// we have more than 1 supplier, prompt the user to select one
					DlgSelectSupplier dlg = new DlgSelectSupplier(lstSuppliers, pt );
					dlg.showMe();
					if ( dlg.getReturnStatus() == 0) {
						continue;
					}
					mySupplier = dlg.getSelectedSupplier();						
				} else if (lstSuppliers.size() == 1) {
					// We only have 1 supplier, grab it
					mySupplier = (Supplier)lstSuppliers.get(0);
				} else {
					continue;
				}
				handlePOList(myPOList, mySupplier, elem);
			}
		}
	}
	
	/**
	 * Reuses the supplier's order when one is already in the map, and otherwise starts one ordered
	 * and authorised by the current operator if there is one. The unit cost comes from the product
	 * type's supplier record, or from the product type itself if there is none. VAT uses the
	 * supplier's VAT code unless it is null or 0, in which case the product's VAT code is used.
	 */
	private void handlePOList(HashMap aPOList, Supplier aSupplier, WsSparesUsed elem) {
		PurchaseOrder myPO = null;
		
		if (aPOList.containsKey(aSupplier.getCod())) {
			// get the appropriate PO
			myPO = (PurchaseOrder)aPOList.get(aSupplier.getCod());			
		} else {
			// This supplier has no PO yet, create a new one
			myPO = new PurchaseOrder();
			Operator myOperator = SystemInfo.getOperator();			
			myPO.getHead().setSupplier(aSupplier.getCode());
			if (myOperator != null) {
				myPO.getHead().setOrderedBy(myOperator.getCod());
				myPO.getHead().setAuthorisedBy(myOperator.getCod()); 
			}			
			aPOList.put(aSupplier.getCod(), myPO);
		}

		// need to add a pod
		 PoDetail pod = myPO.getNewPoDetail();
		 pod.setProductType(elem.getProductType().getNsuk());
		 pod.setQtyOrdered(elem.getQuantity());
		 pod.setSparesUsed(elem);
		 ProductTypeSupplier ptsupp = null;
		 Money mon = new Money(new BigDecimal("0.00"));
		 try {
			 ptsupp = ProductTypeSupplier.findbyPTSupplier(elem.getProductType().getNsuk(), aSupplier.getCod());
			 mon = ptsupp.getUnitCostAsMoney();
		 } catch (JDataNotFoundException jdnfe) {
			 mon = elem.getProductType().getUnitCostAsMoney();  
		 }
		 if (!aSupplier.isnullVatcode() ) { 
				if ( aSupplier.getVatcode() != 0) {
					mon.setVat( Vat.findbyPK(aSupplier.getVatcode()) );
				} else {
					mon.setVat( Vat.findbyPK(elem.getProductType().getMyProduct().getVcode()) );
				}
			} else {
				mon.setVat( Vat.findbyPK(elem.getProductType().getMyProduct().getVcode()) );
			}
		 pod.setExpectedUnitCost(mon);
		 pod.setNominal(elem.getProductType().getMyProduct().getPurchaseNominal());			
		 	// Add pod to po
			myPO.addNewPoDetail(pod);
	}

	/**
	 * Adds to the job's quotation list and tells listeners with the whole list.
	 */
	public void addQuotation(Quotation anItem) {
		thisJob.listQuotations().add(anItem);
		fireQuotationsChanged();
	}
	
    public void fireQuotationsChanged() {
        support.firePropertyChange("quotations", null, thisJob.listQuotations());        
    }

	/**
	 * Adds to the job's invoice list and tells listeners with the whole list.
	 */
	public void addInvoice(Ihead anItem) {
		thisJob.listInvoices().add(anItem);
		fireInvoicesChanged();
	}
	
    public void fireInvoicesChanged() {
        support.firePropertyChange("invoices", null, thisJob.listInvoices());        
    }
	
    public boolean isProject() {
        return getJob().isProject();
    }

    public void setProject(int anInt) {
        getJob().setProject( anInt);
    }

    public boolean isEngineerTimeByDateRecorded() {
        return engineerTimeDyDateRecorded;
    }

    public void setEngineerTimeByDateRecorded(boolean value) {
        engineerTimeDyDateRecorded = value;
    }
    
    public final Collection listMyProjectCostCategories() {
		return getMyCostCategories().keySet();
	}
    
    public final Collection getCostCategories() {
		return getMyCostCategories().values();
	}

    /**
     * Loaded from the job's stored categories only while the map is empty, keyed by each link
     * row's category.
     */
    public HashMap<ProjectCostCategoryDAO, WsJobProjectCostCategoryDAO> getMyCostCategories() {
		
		if (!getJob().listCostCategories().isEmpty()
		        && myCostCategories.isEmpty()) {
			for (Iterator it = getJob().listCostCategories()
					.iterator(); it.hasNext();) {
				WsJobProjectCostCategoryDAO myJobCostCategory = (WsJobProjectCostCategoryDAO) it
						.next();

				myCostCategories.put(myJobCostCategory
						.getMyProjectCostCategoryDAO(), myJobCostCategory);
			}
		}
		return myCostCategories;
	}
    
	/**
	 * 
	 * @param newFeatureList -  list of all selected cost categories for this job add/delete delta
	 */
	public void setCostCategories(Collection newFeatureList) {
		

		for (Iterator it = listMyProjectCostCategories().iterator(); it.hasNext();) {
			ProjectCostCategoryDAO aCategory = (ProjectCostCategoryDAO)it.next();
			if (!newFeatureList.contains(aCategory)) {
				// A removed category is queued by its link row, not its category object.
				myDeleteList.add( getMyCostCategories().get(aCategory) );
				it.remove();
			}
		}
		for (Iterator it1 = newFeatureList.iterator(); it1.hasNext();) {
			ProjectCostCategoryDAO aCategory = (ProjectCostCategoryDAO)it1.next();
			if (!listMyProjectCostCategories().contains(aCategory)) {
				WsJobProjectCostCategoryDAO myDAO = new WsJobProjectCostCategoryDAO();
				myDAO.setJobId(getJob().getNsuk());
				myDAO.setMyProjectCostCategoryDAO(aCategory);
				
				getMyCostCategories().put(aCategory, myDAO);
			}
		}
	}

	/**
	 * A job whose single item's trimmed code is not "9" links through the single item. Any other
	 * job uses a job-level link.
	 */
	public WebAddressLink getNewWebAddressLink() {
		WebAddressLink link = null;
		if (getJob().getSingleItem() != null && !getJob().getSingleItem().getCod().trim().equals("9")) {
			link = new SinglesURL();
		} else {
			link = new WsJobURLDAO();
		}
		return link;
	}
	
	/**
	 * With no product type, returns all serials held for the customer from both stock serials and
	 * customer serials. With one, returns only that type's serials, using the credit-note-free
	 * stock list.
	 */
	public List<Comparable> getServiceableCollection(ProductType pt) {
		Customer c = getCustomer();
		List<Comparable> serials = new Vector<Comparable>();
		if (pt == null) {
			serials = PtSerial.listPTSerialsForThisCustomer(c);
			serials.addAll(CustomerSerial.getSerialsForCustomer(c));
		} else {
			serials = PtSerial.listPTSerialsFreeForCreditNote(pt.getNsuk(),c);
			serials.addAll(CustomerSerial.getSerialsForCustomer(c,pt.getNsuk()));
		}
		
		return serials;
	}

	/**
	 * The serial is saved immediately for the job's current customer. A save failure is wrapped
	 * and thrown.
	 */
	public Serviceable createCustomerSerial(String serial, ProductType pt) {
		CustomerSerial cs = new CustomerSerial();
		cs.setSerialNo(serial);
		cs.setCustomer(getCustomer());
		cs.setProductType(pt);
		try {
			cs.save();
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		}
		return cs;
	}

	/**
	 * @param aBP
	 */
	public void setBusinessProcess(BusinessProcess aBP) {
		this.thisBusinessProcess = aBP;
	}

	@Override
	public Collection getMyNamedMeters() {
		return thisTemplateNamedMeters;
	}
	
	@Override
	public void setMyNamedMeters(Collection aList) {
		this.thisTemplateNamedMeters = aList;
	}

	/**
	 * Always returns a new empty list, whatever template id is given.
	 */
	@Override
	public Collection getMyNamedMetersForWsTask(Integer wsTaskTemplateId) {
		return new ArrayList<Object>();
	}

	@Override
	public WsTask getSelectedWsTask() {
		return null;
	}

	/**
	 * @param single
	 */
	private void createPostHireInspectionForSingleItemIfNeeded(
			SingleItem single) {
		if(!isPostHireInspectionExistsForThisSingleItem(single)){
			short nextStatus = 11;
			ProcessWsJob newProcess = new ProcessWsJob(single);
			if (SystemConfiguration.isAutoQueueJob() == null
					|| SystemConfiguration.isAutoQueueJob().isEmpty()) {
				newProcess.setJobType(WsJobType.getJobType(1));
				newProcess.getJob().setDepot(getJob().getLocation());
				newProcess.getJob().setCust(getJob().getCust().isEmpty() ? null : getJob().getCust());
				newProcess.getJob().setSite(getJob().getSite());
				newProcess.getJob().setManualRef(getJob().getManualRef());
				newProcess.saveJob();
			} else {
				String configValue = SystemConfiguration.isAutoQueueJob();
				if (configValue.equalsIgnoreCase("PROCEDURE")) {
					// auto queue from equipment type
					PlantDesc aPDesc = single.getPlantDesc();
					try {
						WsJobTemplate
								.findbyEquipJobType(aPDesc.getEquipmentType()
										.getNsuk(), WsJobType.getJobType(1)
										.getNsuk());
						newProcess.setJobType(WsJobType.getJobType(1));
						newProcess.getJob().setDepot(getJob().getLocation());
						newProcess.getJob().setCust(getJob().getCust().isEmpty() ? null : getJob().getCust());
						newProcess.getJob().setSite(getJob().getSite());
						newProcess.getJob().setManualRef(getJob().getManualRef());
						
						newProcess.saveJob();
					} catch (JDataNotFoundException e) {

						nextStatus = 1;
					}
				}
			}
		}
	}

	/**
	 * Queries for a job of type 1 on this item, excluding cancelled and completed ones. Any row
	 * means one exists. A null result set or an SQLException counts as none.
	 */
	private static boolean isPostHireInspectionExistsForThisSingleItem( final SingleItem single ){
		boolean postHireInspectionExists = false;
		JobEnquiryProcess processScheduled = new JobEnquiryProcess();
		processScheduled.setObject("job type", WsJobType.getJobType(1));
		processScheduled.setObject("single_item",single);
		processScheduled.setObject("exclude_cancelled",Boolean.TRUE);
		processScheduled.setObject("excl compl",Boolean.TRUE);
		
		final ResultSet rs = processScheduled.getResultSet();
		if (rs != null) {
			try {
				if (rs.next()) {
					postHireInspectionExists = true;
				}
			} catch (SQLException e) {
			}
		}
		return postHireInspectionExists;
	}
	
	/**
	 * True only when the item's hire detail has an extension with status 9. A missing detail
	 * counts as not off-hired.
	 */
	private boolean plantItemIsCurrentlyOffhired(SingleItem item) {
        boolean offhired = false;
        try {
            Chdetail chdetail = Chdetail.findbyPdescReg(item.getPdesc(), item.getCod());
            if (chdetail != null && chdetail.getMyChdetailext() != null && chdetail.getMyChdetailext().getStatus() == 9) {
                offhired = true;
            }
        } catch (JDataNotFoundException e) {
            // no such hire detail record, keep offhired = false
        }
        return offhired;
    }
	
}
