package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.workshop.SequencedTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Persistent wrapper around one ws_job_tasks row, keyed by nsuk, that also owns its spare parts
 * and engineer time rows and saves them with itself.
 */
public class WsJobTasks implements BusinessObject
,SequencedTask
{

    private static EntityTable thisTable = null;
	private WsTask myTask;
	private List labour = null;
	private List parts = null;


	private static String FINDBYJOBID 	= "ws_job_tasks.find_by_jobid";

	/**
	 * Relates nsuk to the task column of the child tables, so getRelations returns the
	 * WsEngineerTime and WsSparesUsed rows whose task equals this nsuk.
	 */
	static
	{
        String[] pks = {"nsuk"};

		thisTable = new EntityTable("ws_job_tasks",
                WsJobTasks.class, pks);

		
		//relate task to the sub tables
        HashMap foreignKey = new HashMap();
        foreignKey.put("nsuk", "task");
   
        thisTable.addRelationship(WsEngineerTime.class, foreignKey, null);
        thisTable.addRelationship(WsSparesUsed.class, foreignKey, null);

        // Results come back in sequence order, so callers receive the tasks of a job in the order
        // they are to be done.
        String sql = "select * from ws_job_tasks where job = :jobId ORDER BY sequence ";
        MappedStatement.registerMS(FINDBYJOBID, sql);
	}

    /** Holds value of property myRow. */

    private ie.galrirel.JData.JDataRow myRow = null;

    /** Creates a new instance */

    public WsJobTasks()
    {
        this.myRow = new ie.galrirel.JData.JDataRow(WsJobTasks.thisTable);
        this.myRow.setInCreation(true);
        initialise();
    }

    public WsJobTasks(ie.galrirel.JData.JDataRow dr)
    {
        this.myRow = dr;
    }

    //just for convenience

    private void initialise()
    {
    	// Runs only from the no-argument constructor; rows loaded from the database keep their
    	// stored status.
    	setTaskStatus((short) 0);
    }

    public static final WsJobTasks findbyPK(java.lang.Integer key)
    {
        return (WsJobTasks) WsJobTasks.thisTable.loadbyPK(key);
    }

    public static WsJobTasks findbyHashMap(java.util.HashMap key, java.lang.String mappedstatement)
    {
        return (WsJobTasks) WsJobTasks.thisTable.loadbyHashMap(key,
                mappedstatement);
    }

    // implementation of BusinessObject

    public final void setDeleted()
    {this.myRow.setDeleted();}

    public final void unDelete()
    {this.myRow.unDelete();}

    public final boolean isDeleted()
    {return this.myRow.isDeleted(); }

    public void setRow(ie.galrirel.JData.JDataRow row)
    {
        myRow = row;
    }

    public ie.galrirel.JData.JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    // here is some standard stuff

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }
    
    public final void cancel() 
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        this.myRow.setInCreation(false);
        this.myRow.snapShot();
    }

//____setters getters__________________________________________________
    
    

    /** Getter for property completedDate.
     * @return Value of property completedDate.
     *
     */
    public final java.util.Date getCompletedDate()
    {
        return myRow.getDate("completed_date");
    }

    /** Setter for property completedDate.    
     * @param completedDate New value of property completedDate.
     *
     */
    public final void setCompletedDate(java.util.Date completedDate)
    {
        myRow.setDate("completed_date", completedDate);
    }
    public final boolean isnullCompletedDate() {if(myRow.getColumnValue("completed_date") == null) return true; else return false; }

    /** Getter for property requiredSkill.
     * @return Value of property requiredSkill.
     *
     */
    public final int getRequiredSkill()
    {
        return myRow.getInt("required_skill");
    }

    /** Setter for property requiredSkill.    
     * @param requiredSkill New value of property requiredSkill.
     *
     */
    public final void setRequiredSkill(int requiredSkill)
    {
        myRow.setInt("required_skill", requiredSkill);
    }

    /** Setter for property requiredSkill.    
     * @param requiredSkill New value of property requiredSkill.
     *
     */
    public final void setRequiredSkill(Integer requiredSkill)
    {
        myRow.setInteger("required_skill", requiredSkill);
    }
    public final boolean isnullRequiredSkill() {if(myRow.getColumnValue("required_skill") == null) return true; else return false; }

    /** Getter for property sequence.
     * @return Value of property sequence.
     *
     */
    public final int getSequence()
    {
        return myRow.getInt("sequence");
    }

    /** Setter for property sequence.    
     * @param sequence New value of property sequence.
     *
     */
    public final void setSequence(int sequence)
    {
        myRow.setInt("sequence", sequence);
    }

    /** Setter for property sequence.    
     * @param sequence New value of property sequence.
     *
     */
    public final void setSequence(Integer sequence)
    {
        myRow.setInteger("sequence", sequence);
    }
    public final boolean isnullSequence() {if(myRow.getColumnValue("sequence") == null) return true; else return false; }

    /** Getter for property task.
     * @return Value of property task.
     *
     */
    public final int getTask()
    {
        return myRow.getInt("task");
    }

    /** Setter for property task.    
     * @param task New value of property task.
     *
     */
    public final void setTask(int task)
    {
        myRow.setInt("task", task);
    }

    /** Setter for property task.    
     * @param task New value of property task.
     *
     */
    public final void setTask(Integer task)
    {
        myRow.setInteger("task", task);
    }
    public final boolean isnullTask() {if(myRow.getColumnValue("task") == null) return true; else return false; }

    /** Getter for property description.
     * @return Value of property description.
     *
     */
    public final java.lang.String getDescription()
    {
        return myRow.getString("description");
    }

    /** Setter for property description.    
     * @param description New value of property description.
     *
     */
    public final void setDescription(java.lang.String description)
    {
        myRow.setString("description", description);
    }
    public final boolean isnullDescription() {if(myRow.getColumnValue("description") == null) return true; else return false; }

    /** Getter for property taskStatus.
     * @return Value of property taskStatus.
     *
     */
    public final short getTaskStatus()
    {
        return myRow.getshort("task_status");
    }

    /** Setter for property taskStatus.    
     * @param taskStatus New value of property taskStatus.
     *
     */
    public final void setTaskStatus(short taskStatus)
    {
        myRow.setshort("task_status", taskStatus);
    }


    /** Getter for property job.
     * @return Value of property job.
     *
     */
    public final int getJob()
    {
        return myRow.getInt("job");
    }

    /** Setter for property job.    
     * @param job New value of property job.
     *
     */
    public final void setJob(int job)
    {
        myRow.setInt("job", job);
    }

    /** Setter for property job.    
     * @param job New value of property job.
     *
     */
    public final void setJob(Integer job)
    {
        myRow.setInteger("job", job);
    }
    public final boolean isnullJob() {if(myRow.getColumnValue("job") == null) return true; else return false; }

    /** Getter for property nsuk.
     * @return Value of property nsuk.
     *
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

	/**
	 * Getter for property note.
	 * 
	 * @return Value of property note.
	 * 
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}

	/**
	 * Setter for property note.
	 * 
	 * @param note
	 *            New value of property note.
	 * 
	 */
	public final void setNote(int note)
	{
		myRow.setInt("note", note);
	}

	/**
	 * Setter for property note.
	 * 
	 * @param note
	 *            New value of property note.
	 * 
	 */
	public final void setNote(Integer note)
	{
		myRow.setInteger("note", note);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Getter for property pass.
	 * 
	 * @return Value of property pass.
	 * 
	 */
	public final Integer getPass()
	{
		return myRow.getInteger("pass");
	}

	/**
	 * Setter for property pass.
	 * 
	 * @param pass
	 *            New value of property pass.
	 * 
	 */
	public final void setPass(Integer pass)
	{
		myRow.setInteger("pass", pass);
	}

    
    
    
    
    /**
     * Getter for property completedTime.
     * 
     * @return Value of property completedTime.
     * 
     */
    public final java.util.Date getCompletedTime()
    {
        return myRow.getDate("completed_time");
    }

    /**
     * Setter for property completedTime.
     * 
     * @param completedTime
     *            New value of property completedTime.
     * 
     */
    public final void setCompletedTime(java.util.Date completedTime)
    {
        myRow.setDate("completed_time", completedTime);
    }
    public final boolean isnullCompletedTime()
    {
        if (myRow.getColumnValue("completed_time") == null)
            return true;
        else
            return false;
    }
//_________________________________________________________________________



    /** Getter for inCreation.
         */
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }


    public boolean isPersistent()
	{
		return myRow.isPersistent();
	}


    private final void readyToSave() throws JDataUserException
    {

    }

    /**
     * Child rows store this task's nsuk, so the order of saves depends on whether that key already
     * exists.
     */
    public final void save() throws JDataUserException
    {
        this.readyToSave();
        
        // A deleted task is saved by itself; its parts and labour rows are not touched here.
        if (isDeleted())
        {
        	this.myRow.save();
        	return;
        }
        
        // The key already exists, so the children can be stamped and saved before the task row.
        if (this.isPersistent())
        {
        	Iterator it = null;
        	
        	it = getPartsList().iterator();
        	while(it.hasNext())
        	{
        		 WsSparesUsed elem = (WsSparesUsed) it.next();
        		 elem.setTask(this.getNsuk());
        		 elem.save();
        	}
        	
        	it = getLabourList().iterator();
        	while(it.hasNext())
        	{
        		 WsEngineerTime elem = (WsEngineerTime)it.next();
        		 elem.setTask(this.getNsuk());
        		 elem.save();
        	}
        	this.myRow.save();

        }
        else
        {
        	// A new row has no nsuk until it is saved, so the task is saved first; only then can
        	// getNsuk give the children a real key.
        	this.myRow.save();
        	
        	Iterator it = null;
        	
        	it = getPartsList().iterator();
        	while(it.hasNext())
        	{
        		 WsSparesUsed elem = (WsSparesUsed) it.next();
        		 elem.setTask(this.getNsuk());
        		 elem.save();
        	}
        	
        	it = getLabourList().iterator();
        	while(it.hasNext())
        	{
        		 WsEngineerTime elem = (WsEngineerTime)it.next();
        		 elem.setTask(this.getNsuk());
        		 elem.save();
        	} 
        }

    }


    public String toString()
    {
        return myRow.toString();
    }

	/**
	 * Loaded lazily once and then cached; rows added later by other code are not seen until a new
	 * instance is loaded.
	 */
	public final List getPartsList()
	{
		if (parts == null)
			parts = myRow.getRelations(WsSparesUsed.class);
		
		return parts;
	}

	public final List getLabourList()
	{
		if (labour == null)
			labour = myRow.getRelations(WsEngineerTime.class);
		
		return labour;
	}

	/**
	 * Parts and labour items are not added twice if an equal item is already listed.
	 */
	public final void add(WsSparesUsed anItem)
	{
		if (!getPartsList().contains(anItem))
			getPartsList().add(anItem);
	}
	public final void add(WsEngineerTime anItem)
	{
		if (!getLabourList().contains(anItem))
			getLabourList().add(anItem);
	}
	
	
	
	public WsTask getMyTask() 
	{
		// The task is only looked up for a persistent row; on a new row with no task set this
		// returns null.
		if ((myTask == null) && this.isPersistent())
			myTask = WsTask.findbyPK(new Integer(getTask()));
		
		return myTask;
	}
	
	
	/**
	 * Throws NullPointerException when getMyTask returns null, for example on a new row before
	 * setMyTask has been called.
	 */
	public String getMyTaskDescription() 
	{
		return this.getMyTask().getDescription();
	}
	
	
	/**
	 * Copies the task's nsuk and, when present, its status into pass and task_status; passing null
	 * clears the cache but leaves the columns unchanged.
	 */
	public void setMyTask(WsTask aTask) 
	{
		this.myTask = aTask;
		
		if (myTask == null)
			return;
		
		setTask(myTask.getNsuk());
		
		if (myTask.getStatus() == null)
			return;
		
		setPass(myTask.getStatus());
		
		// The status is cast down to a short, so a value outside -32768..32767 wraps; for example,
		// 40000 becomes -25536.
		setTaskStatus(new Integer(myTask.getStatus().intValue()).shortValue());
	}


	/**
	 * The map key "jobId" must match the :jobId parameter of FINDBYJOBID.
	 */
	public static List<WsJobTasks> findByJobId(Integer jobId)
	{
		HashMap map = new HashMap();
		map.put("jobId", jobId);
		return getET().buildList(map, FINDBYJOBID);
	}
    
}
