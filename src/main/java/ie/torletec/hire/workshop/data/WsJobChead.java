/*
 * Maps rows of ws_job_chead, keyed by id, that tie a workshop job (ws_job) to a location and a
 * contract. The static block creates the shared EntityTable and registers two named queries. One
 * selects by ws_job and is used by findByJob. The other is generated over location and contract
 * and is used by findAllByLocationContact, and through it by findByLocationContract. Each instance
 * holds its column values in a JDataRow, and its getters, setters, delete flags, cancel and save
 * all forward to that row.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WsJobChead implements BusinessObject
{

    private static EntityTable thisTable = null;
    /**
     * Statement name that is registered in the static block and passed by findByJob; the two uses
     * must stay identical.
     */
    private static final String STMT_FIND_BY_JOB = "WsJobChead.FIND_BY_JOB";

	static
	{
        String[] pks = {"id"};

		thisTable = new EntityTable("ws_job_chead",
                WsJobChead.class, pks);
		
        // The :ws_job placeholder is filled from the ws_job entry of the map that findByJob
        // builds.
        String sql = "select * from ws_job_chead where ws_job=:ws_job";
        MappedStatement.registerMS(STMT_FIND_BY_JOB, sql);


        Object[] cols = {"location", "contract"};
        // Generates a select statement over the location and contract columns under this name;
        // findAllByLocationContact passes the same string, so renaming one means renaming the
        // other.
        thisTable.generateMSfromArray("ws_job_chead.SELECT_BY_LOCATION_CONTRACT",
        								cols,
        								null,
        								null);
	}
 

    /** Holds value of property myRow. */

    private ie.galrirel.JData.JDataRow myRow = null;

    /** Creates a new instance */

    public WsJobChead()
    {
        // A new row is bound to the shared table and flagged as in creation, so cancel will
        // discard it by marking it deleted.
        this.myRow = new ie.galrirel.JData.JDataRow(WsJobChead.thisTable);
        this.myRow.setInCreation(true);
        initialise();
    }

    public WsJobChead(ie.galrirel.JData.JDataRow dr)
    {
        this.myRow = dr;
    }

    //just for convenience

    private void initialise()
    {
    }

    public static final WsJobChead findbyPK(java.lang.Integer key)
    {
        return (WsJobChead) WsJobChead.thisTable.loadbyPK(key);
    }

    public static WsJobChead findbyHashMap(java.util.HashMap key, java.lang.String mappedstatement)
    {
        return (WsJobChead) WsJobChead.thisTable.loadbyHashMap(key,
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
        // A never-saved row is flagged deleted; a loaded or virtually saved row is rolled back
        // with revert.
        if (isInCreation())
            setDeleted();
        else
            revert();
    }
    
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        // The in-creation flag is cleared and the row snapshotted without calling save, so nothing
        // reaches the database, and a later cancel reverts instead of deleting.
        this.myRow.setInCreation(false);
        this.myRow.snapShot();
    }

//____setters getters________________________________________


    /**
     * Getter for property id.
     *
     * @return Value of property id.
     *
     */
    public final int getId()
    {
        return myRow.getInt("id");
    }

    /**
     * Getter for property wsJob.
     *
     * @return Value of property wsJob.
     *
     */
    public final int getWsJob()
    {
        return myRow.getInt("ws_job");
    }

    /**
     * Setter for property wsJob.
     *
     * @param wsJob
     *            New value of property wsJob.
     *
     */
    public final void setWsJob(int wsJob)
    {
        myRow.setInt("ws_job", wsJob);
    }

    /**
     * Setter for property wsJob.
     *
     * @param wsJob
     *            New value of property wsJob.
     *
     */
    public final void setWsJob(Integer wsJob)
    {
        myRow.setInteger("ws_job", wsJob);
    }

    public final boolean isnullWsJob()
    {
        // Reads the raw column value, so a NULL ws_job can be told apart from a stored number,
        // which getInt can only return as a primitive int.
        if (myRow.getColumnValue("ws_job") == null)
            return true;
        else
            return false;
    }

    /**
     * Getter for property contract.
     *
     * @return Value of property contract.
     *
     */
    public final int getContract()
    {
        return myRow.getInt("contract");
    }

    /**
     * Setter for property contract.
     *
     * @param contract
     *            New value of property contract.
     *
     */
    public final void setContract(int contract)
    {
        myRow.setInt("contract", contract);
    }

    /**
     * Setter for property contract.
     *
     * @param contract
     *            New value of property contract.
     *
     */
    public final void setContract(Integer contract)
    {
        myRow.setInteger("contract", contract);
    }

    public final boolean isnullContract()
    {
        // Same raw-value null check as isnullWsJob, applied to the contract column.
        if (myRow.getColumnValue("contract") == null)
            return true;
        else
            return false;
    }

    /**
     * Getter for property location.
     *
     * @return Value of property location.
     *
     */
    public final int getLocation()
    {
        return myRow.getInt("location");
    }

    /**
     * Setter for property location.
     *
     * @param location
     *            New value of property location.
     *
     */
    public final void setLocation(int location)
    {
        myRow.setInt("location", location);
    }

    /**
     * Setter for property location.
     *
     * @param location
     *            New value of property location.
     *
     */
    public final void setLocation(Integer location)
    {
        myRow.setInteger("location", location);
    }

    public final boolean isnullLocation()
    {
        // Same raw-value null check as isnullWsJob, applied to the location column.
        if (myRow.getColumnValue("location") == null)
            return true;
        else
            return false;
    }


//___________________________________________________________________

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
        // readyToSave runs before the write, so a JDataUserException thrown from it stops the row
        // being saved.
        this.readyToSave();
        this.myRow.save();
    }


    public String toString()
    {
        return myRow.toString();
    }
    
    public static WsJobChead findByJob(WsJob job)
    {
		HashMap key = new HashMap();
        // The job's nsuk is the value matched against the ws_job column, the same column that
        // setWsJob writes.
        key.put("ws_job", job.getNsuk());

        try
        {
            // If the lookup throws JDataNotFoundException, null is returned, so callers must check
            // for null. findByLocationContract throws instead when nothing matches.
            return findbyHashMap(key, STMT_FIND_BY_JOB);
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }

    }

    public static WsJobChead findByLocationContract(int location, int contract)
    {
    	List<WsJobChead> wsJobCheads = new ArrayList<WsJobChead>();
    	wsJobCheads = findAllByLocationContact(location, contract);

    	// An empty result raises JDataNotFoundException instead of returning null. Otherwise the
    	// first element of the list is returned, and any further matching rows are ignored.
    	if (wsJobCheads.isEmpty()) throw new JDataNotFoundException();

        return wsJobCheads.get(0);
    }

    public static List<WsJobChead> findAllByLocationContact(int location, int contract)
    {
    	HashMap map = new HashMap();
    	// The map keys name the location and contract columns that the generated statement selects
    	// on; the int arguments are autoboxed to Integer.
    	map.put("location", location);
    	map.put("contract", contract);
    	List<WsJobChead> wsJobCheads = new ArrayList<WsJobChead>();
    	// buildList runs the generated statement with the map's values and returns the matching
    	// rows as a list; findByLocationContract calls isEmpty on this result.
    	wsJobCheads = getET().buildList(map, "ws_job_chead.SELECT_BY_LOCATION_CONTRACT");
    	
    	return wsJobCheads;
    }
}
