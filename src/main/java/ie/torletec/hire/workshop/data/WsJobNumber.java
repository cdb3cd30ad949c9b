package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.util.HashMap;

/**
 * Persistent wrapper around a ws_job_number row, keyed by nsuk, holding per-location job and
 * work-list counters; it also hands out job numbers from a named sequence.
 */
public class WsJobNumber implements BusinessObject
{

	private static EntityTable thisTable = null;

	/**
	 * These are public and not final, so any code can reassign them.
	 */
	public static String FIELD_JOB_NUMBER = "job";
	public static String FIELD_WORK_LIST = "work_list";
	
	private static final String RMS_SELECT = "ws_job_number.SELECT";
	private static final String RMS_UPDATE_JOB = "ws_job_number.UPDATE_JOB";
	private static final String RMS_UPDATE_WORKLIST = "ws_job_number.UPDATE_WORKLIST";

	static
	{
		String[] pks =
		{ "nsuk" };

		thisTable = new EntityTable("ws_job_number", WsJobNumber.class, pks);
		
		String sql = "select job, work_list from ws_job_number where location = :location ";
		MappedStatement.registerMS(RMS_SELECT, sql);
		
		// The increment runs in the database in one statement, so concurrent callers each move the
		// counter by exactly one instead of overwriting each other's read values.
		sql = "update ws_job_number set job = job + 1 where location = :location";
		MappedStatement.registerMS(RMS_UPDATE_JOB, sql);
		
		sql = "update ws_job_number set work_list = work_list + 1 where location = :location";
		MappedStatement.registerMS(RMS_UPDATE_WORKLIST, sql);


	}

	/** Holds value of property myRow. */

	private ie.galrirel.JData.JDataRow myRow = null;

	/** Creates a new instance */

	public WsJobNumber()
	{
		this.myRow = new ie.galrirel.JData.JDataRow(WsJobNumber.thisTable);
		this.myRow.setInCreation(true);
		initialise();
	}

	public WsJobNumber(ie.galrirel.JData.JDataRow dr)
	{
		this.myRow = dr;
	}

	// just for convenience

	private void initialise()
	{
	}

	public static final WsJobNumber findbyPK(java.lang.Integer key)
	{
		return (WsJobNumber) WsJobNumber.thisTable.loadbyPK(key);
	}

	public static WsJobNumber findbyHashMap(HashMap key,
			java.lang.String mappedstatement)
	{
		return (WsJobNumber) WsJobNumber.thisTable.loadbyHashMap(key,
				mappedstatement);
	}

	// implementation of BusinessObject

	public final void setDeleted()
	{
		this.myRow.setDeleted();
	}

	public final void unDelete()
	{
		this.myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return this.myRow.isDeleted();
	}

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

	/**
	 * A new, unsaved row is marked deleted; a loaded one is reverted to its snapshot.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}
	
	/**
	 * Takes a snapshot and clears the in-creation flag without writing to the database.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		this.myRow.setInCreation(false);
		this.myRow.snapShot();
	}

	// ____setters getters________________________________________

	/**
	 * Getter for property job.
	 * 
	 * @return Value of property job.
	 * 
	 */
	public final int getJob()
	{
		return myRow.getInt("job");
	}

	/**
	 * Setter for property job.
	 * 
	 * @param job
	 *            New value of property job.
	 * 
	 */
	public final void setJob(int job)
	{
		myRow.setInt("job", job);
	}

	/**
	 * Setter for property job.
	 * 
	 * @param job
	 *            New value of property job.
	 * 
	 */
	public final void setJob(Integer job)
	{
		myRow.setInteger("job", job);
	}

	public final boolean isnullJob()
	{
		if (myRow.getColumnValue("job") == null)
			return true;
		else
			return false;
	}

	/**
	 * Getter for property nsuk.
	 * 
	 * @return Value of property nsuk.
	 * 
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	 * Getter for property location.
	 * 
	 * @return Value of property location.
	 * 
	 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	/**
	 * Setter for property location.
	 * 
	 * @param location
	 *            New value of property location.
	 * 
	 */
	public final void setLocation(short location)
	{
		myRow.setshort("location", location);
	}

	/**
	 * Getter for property workList.
	 * 
	 * @return Value of property workList.
	 * 
	 */
	public final int getWorkList()
	{
		return myRow.getInt("work_list");
	}

	/**
	 * Setter for property workList.
	 * 
	 * @param workList
	 *            New value of property workList.
	 * 
	 */
	public final void setWorkList(int workList)
	{
		myRow.setInt("work_list", workList);
	}

	/**
	 * Setter for property workList.
	 * 
	 * @param workList
	 *            New value of property workList.
	 * 
	 */
	public final void setWorkList(Integer workList)
	{
		myRow.setInteger("work_list", workList);
	}

	public final boolean isnullWorkList()
	{
		if (myRow.getColumnValue("work_list") == null)
			return true;
		else
			return false;
	}

	// ___________________________________________________________________

	/**
	 * Getter for inCreation.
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

	public final void save() throws JDataUserException
	{
		this.readyToSave();
		this.myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Gets the next job number from the location's sequence.
	 */
	public static int nextJobNumber(int location)
	{
		// With this setting on, every location shares the "JOB_NO_1" sequence, so job numbers are
		// unique across all locations rather than per location.
		if (SystemConfiguration.useLocationOneJobNumbers())
		{
			location = 1;
		}
		
		String name = "JOB_NO_" + location;
		
		return Sequences.getNext(name);
	}

}
