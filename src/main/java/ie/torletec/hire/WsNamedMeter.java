/*
 * Wraps one row of the ws_named_meter table as a business object, passing field reads and writes,
 * deletion, revert and save to the JDataRow each instance holds. A static block builds the
 * EntityTable keyed on nsuk and registers a select-all query, which the static finders use to load
 * single objects or lists. The two job-template finders register their join query on first use,
 * then bind parameters on the statement fetched by name. A new instance starts in creation, so
 * cancel deletes it, while a loaded one is reverted; virtualSave and save both run the empty
 * readyToSave hook first.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * WsNamedMeter Business Object Class.
 */

public class WsNamedMeter implements BusinessObject
{
 	// The EntityTable for this BusinessObject.
 	private static EntityTable thisTable;
 	/**
 	 * Names used as registration keys; each finder registers its SQL under its name only when
 	 * MappedStatement reports that name absent.
 	 */
 	private static String MS_NAMEDMETERS_FOR_TEMPLATE = "ws_named_meter.find_by_job_template";
 	private static String MS_NAMEDMETERS_FOR_TEMPLATE_AND_TASK = "ws_named_meter.find_by_job_template_and_task";
    
    static
    {
      // nsuk is the only primary key column, and findbyPK loads by it.
      String[] pks = {"nsuk"};
 	 thisTable = new EntityTable("ws_named_meter", WsNamedMeter.class, pks);
 	 MappedStatement.registerMS("ws_named_meter.SELECT_ALL", "select * from ws_named_meter order by meter_name");
    }

 	// A JDataRow for the data of new BusinessObject.
 	private JDataRow myRow = null;

	/**
	 * Default constructor. Creates a new row marked as in creation.
	 */
	public WsNamedMeter()
	{
 		myRow = new JDataRow(thisTable);
		// Marks the row as new so that cancel deletes it rather than reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor when created from EntityTable using JDataRow.
	 */
	public WsNamedMeter(final JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * finds by PK.
	 */
	public static final WsNamedMeter findbyPK(final Integer key)
	{
		return (WsNamedMeter)thisTable.loadbyPK(key);
	}

	/**
	 * Finds by map.
	 */
	public static WsNamedMeter findbyHashMap(final HashMap key, final String mappedstatement)
	{
		return (WsNamedMeter)thisTable.loadbyHashMap(key, mappedstatement);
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
	
	public void setRow(final JDataRow row)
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
		// Passes the argument straight to the row's equals, so the result depends on how JDataRow
		// compares itself with whatever object is given.
		return myRow.equals(o);
	}

	/**
	 * reverts JDataRow
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Sets deleted if isInCreation, else reverts
	 */
	public final void cancel()
	{	
		// A row still in creation has no stored state to go back to, so it is marked deleted
		// instead.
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
	 * This method sets the snapshot of the row to the current
	 * values and marks the row as no longer in creation.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();		
		// The creation flag is cleared before the snapshot, so a later cancel reverts to these
		// values instead of deleting the row.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

    public final String getMeterName()
    {
        return myRow.getString("meter_name");
    }

    public final void setMeterName(final String i)
    {
        myRow.setString("meter_name", i);
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getMeterType()
    {
        return myRow.getInt("meter_type");
    }

    public final void setMeterType(final int i)
    {
        myRow.setInt("meter_type", i);
    }
    
	public final boolean isResetAllowed()
    {
        return myRow.getBoolean("reset_allowed");
    }
    
    public final void setResetAllowed(final boolean i)
    {
    	myRow.setBoolean("reset_allowed", i);

    }
    public final boolean isInCreation()
	{
		return myRow.isInCreation(); 
	}

	/**
	* Is this row persistent.
	*/
	public boolean isPersistent()
	{
		return myRow.isPersistent(); 
	}

	/**
	 * Hook for validity checks before saving; currently checks nothing.
	 */

	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public static List listAllNamedMeters()	
	{
		// A null map means no parameters; rows come back ordered by meter_name, as the statically
		// registered query sets.
		return thisTable.buildList(null, "ws_named_meter.SELECT_ALL");
	}
	
	public WsMeterType getMeterTypeObject()	
	{
		// A meter type of zero or below is treated as unset, so no lookup is made; for example 0
		// returns null, while 3 loads the WsMeterType with key 3.
		if(getMeterType() <= 0)
		{
			return null;
		}
		return WsMeterType.findbyPK(new Integer(getMeterType()));
	}
	
	public static List findByJobTemplate(final Integer jobTemplateId)	
	{
		// The query is registered lazily on the first call, and later calls reuse it under the
		// same name.
		if(!MappedStatement.isRegisteredMS(MS_NAMEDMETERS_FOR_TEMPLATE))
		{
			final String sql = 
				  "select * from ws_named_meter as wnm\n "
				+ "join ws_job_template_to_ws_named_meter_map as map on ( wnm.nsuk = map.ws_named_meter_id )\n "
				+ "where map.ws_job_template_id = :wsJobTemplateId ";
			MappedStatement.registerMS(MS_NAMEDMETERS_FOR_TEMPLATE, sql);
		}
		
              
		final MappedStatement ms = MappedStatement.getRegisteredMS(MS_NAMEDMETERS_FOR_TEMPLATE);
		// Fills the :wsJobTemplateId placeholder before getPS builds the prepared statement.
		ms.setInt("wsJobTemplateId", jobTemplateId);
		final List result = thisTable.buildListFromPS(ms.getPS());
		return result;
	}
	
	public static List findByJobTemplateAndTask(final Integer jobTemplateId, final Integer wsTaskId)	
	{
		if(!MappedStatement.isRegisteredMS(MS_NAMEDMETERS_FOR_TEMPLATE_AND_TASK))
		{
			final String sql = 
				  "select * from ws_named_meter as wnm\n "
				+ "join ws_job_template_to_ws_named_meter_map as map on ( wnm.nsuk = map.ws_named_meter_id )\n "
				+ "where map.ws_job_template_id = :wsJobTemplateId and map.ws_task_id = :wsTaskId";
			MappedStatement.registerMS(MS_NAMEDMETERS_FOR_TEMPLATE_AND_TASK, sql);
		}
		
              
		final MappedStatement ms = MappedStatement.getRegisteredMS(MS_NAMEDMETERS_FOR_TEMPLATE_AND_TASK);
		ms.setInt("wsJobTemplateId", jobTemplateId);
		// Both parameters must be bound before getPS, because the query filters the map table on
		// template and task together.
		ms.setInt("wsTaskId", wsTaskId);
		final List result = thisTable.buildListFromPS(ms.getPS());
		return result;
	}
 }
