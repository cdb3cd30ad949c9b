package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.hire.plantMovementType;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * BusinessObject class for pmoves
 */
public class PlantMovement implements BusinessObject
{
	private static final String MS_SELECT_ITEM_MOVEMENTS = "pmoves.select_single_item_movements";
	private static final String MS_SELECT_LATEST_ITEM_MOVEMENT = "pmoves.select_latest_item_movement";

	private static final String MS_SELECT_FIRST_ITEM_MOVEMENT = "pmoves.select_first_item_movement";
	private static final String MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS = "pmoves.select_latest_item_movement_status";	
	
	/**
	 * These constants are movement type codes stored in the typ column. Code 1 is also used
	 * literally in the first-movement SQL.
	 */
	public static final short ADDITION = 1;
	public static final short HIRE = 2;
	public static final short ADJUSTED = 3;
	public static final short RETURN = 4;
	public static final short TRANSFER_OUT = 5;
	public static final short DISPOSAL = 6;
	public static final short SOLD = 7;
	public static final short UNSOLD = 8;
	public static final short DELETED = 9;
	public static final short CONTRACT_DELETED = 10;
	public static final short INVOICE = 11;
	public static final short CREDIT_NOTE = 12;
	public static final short TRANSFER_IN = 13;
	public static final short IN_REPAIR = 14;
	public static final short OFF_REPAIR = 15;
	public static final short DELETE_ISSUE = 16;
	public static final short DELETE_RETURN = 17;
	public static final short OFF_HIRE = 18;
	public static final short ON_ORDER = 19; // relating to on order plant
	public static final short COLLECTION = 20; // relating to plant on collection
	public static final short JOB_FINISHED = 21; // relating to plant when its associated job is finished
	public static final short JOB_CREATED = 22; // relating to plant when its associated job is created 
	
	private static EntityTable thisTable = null;
	
	/* static intialiser */
	static
	{
		String[] pks =
		{
			"id"
		};
		// All instances share one table definition keyed on the id column.
		thisTable = new EntityTable("pmoves", PlantMovement.class, pks);
	}
	
	/** instance variables */
	private JDataRow myRow = null;
	
	/**
	 * Default constructor.
	 * Creates and initialises a new PlantMovement
	 */
	public PlantMovement()
	{
		myRow = new JDataRow(thisTable);
		
		// A new object is marked as in creation, so cancel() deletes it rather than reverting it.
		myRow.setInCreation(true);
		
		
		// Applies all default values to it's member variables
		initialise();
	}
	
	/**
	 * constructor to wrap a JDataRow.
	 * @param The row
	 */
	public PlantMovement(JDataRow dr)
	{
		myRow = dr;
	}
	
	/* Initialises any values to be not null, eg a new primary key number.
	This method is private as it is called automatically
	*/
	private void initialise()
	{
	}
	
	/**
	 * Method to select a PlantMovement via a primary key.
	 *
	 * @parm Primary keys in a hashmap
	 * @return The correct PlantMovement
	 */
	public static final PlantMovement findbyPK(HashMap key)
	{
		return (PlantMovement)thisTable.loadbyPK(key);
	}
	
	/**
	 * Method to select a PlantMovement via a mapped statement.
	 *
	 * @param key - the params to migrate to the mapped statement
	 * @param mappedstatement - the mapped statement id
	 */
	public static PlantMovement findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PlantMovement)thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * To be used in conjunction with BOContainer. This
	 * will take this BO out of the loop on any cascasteSave() or cascadeDelete().
	 * The next save will the end of this BO so either call JBuisenssContainer.saveAll() or
	 * perform your own save().
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	/**
	 * If this BO has been deleted using JBusiness deleteBO, then there is likely
	 * to be no way back. By calling this method the delete is set to false and
	 * hopefull your BO lives again.
	 * Only works if the BO has not been saved/ cascadeSaved.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	/**
	 * Returns if this BO has been deleted by the user manually or by a BOContainer.
	 * @return If this BO has been marked as deleted
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	/**
	 * Method used by business objects.
	 * Should only be called from within this package.
	 *
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	 * Allows access to the BO interface.
	 *
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Method used by myself.
	 * Should only be called from within this package.
	 *
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	/**
	 * Checks for equality of this and another entity.
	 *
	 * @return true if this == other.
	 */
	public boolean equals(Object o)
	{
		// Equality is handed to the row, so the comparison is made against the row and not against
		// this wrapper.
		return myRow.equals(o);
	}
	
	/**
	 * Reverts any changes made to this entity.
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Cancels this record. If the contract is persistent then
	 * it is revereted. If it is not yet saved then has setDeleted() is
	 * called.
	 */
	public final void cancel()
	{
		// An unsaved record has nothing to revert to, so it is marked deleted instead.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
	/**
	 * When the contract is in creation extra non rubicon data may need
	 * to be inserted before a save. When this extra data has been
	 * assigned then a call to virtualSave can be performed to tidy up any
	 * rubicon loose ends.
	 */
	public final void virtualSave() throws JDataUserException
	{
		// This runs the same pre-save step as save(), but marks the row persistent and snapshots
		// it without writing to the database. A later revert() returns to this snapshot.
		readyToSave();
		
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	/**
	 * Gets the contract attribute of the PlantMovement object.
	 *
	 * @return The contract value
	 */
	public final int getContract()
	{
		return myRow.getInt("contract");
	}
	
	/**
	 * Sets the contract attribute of the PlantMovement object.
	 *
	 * @param value The new contract value
	 */
	public final void setContract(int value)
	{
		myRow.setInt("contract", value);
	}
	
	/**
	 * Sets the contract attribute of the PlantMovement object.
	 *
	 * @param value The new contract value
	 */
	public final void setContract(Integer value)
	{
		myRow.setInteger("contract", value);
	}
	
	/**
	 * Determines whether contract is null or not
	 *
	 * @return True is contract is null
	 */
	public final boolean isnullContract()
	{
		if (myRow.getColumnValue("contract") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the toLoc attribute of the PlantMovement object.
	 *
	 * @return The toLoc value
	 */
	public final short getToLoc()
	{
		return myRow.getshort("to_loc");
	}
	
	/**
	 * Sets the toLoc attribute of the PlantMovement object.
	 *
	 * @param value The new toLoc value
	 */
	public final void setToLoc(short value)
	{
		myRow.setshort("to_loc", value);
	}
	
	/**
	 * Sets the toLoc attribute of the PlantMovement object.
	 *
	 * @param value The new toLoc value
	 */
	public final void setToLoc(Short value)
	{
		myRow.setShort("to_loc", value);
	}
	
	/**
	 * Determines whether toLoc is null or not
	 *
	 * @return True is toLoc is null
	 */
	public final boolean isnullToLoc()
	{
		if (myRow.getColumnValue("to_loc") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the toStat attribute of the PlantMovement object.
	 *
	 * @return The toStat value
	 */
	public final short getToStat()
	{
		return myRow.getshort("to_stat");
	}
	
	/**
	 * Sets the toStat attribute of the PlantMovement object.
	 *
	 * @param value The new toStat value
	 */
	public final void setToStat(short value)
	{
		myRow.setshort("to_stat", value);
	}
	
	/**
	 * Sets the toStat attribute of the PlantMovement object.
	 *
	 * @param value The new toStat value
	 */
	public final void setToStat(Short value)
	{
		myRow.setShort("to_stat", value);
	}
	
	/**
	 * Determines whether toStat is null or not
	 *
	 * @return True is toStat is null
	 */
	public final boolean isnullToStat()
	{
		if (myRow.getColumnValue("to_stat") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the contractLine attribute of the PlantMovement object.
	 *
	 * @return The contractLine value
	 */
	public final int getContractLine()
	{
		return myRow.getInt("contract_line");
	}
	
	/**
	 * Sets the contractLine attribute of the PlantMovement object.
	 *
	 * @param value The new contractLine value
	 */
	public final void setContractLine(int value)
	{
		myRow.setInt("contract_line", value);
	}
	
	/**
	 * Sets the contractLine attribute of the PlantMovement object.
	 *
	 * @param value The new contractLine value
	 */
	public final void setContractLine(Integer value)
	{
		myRow.setInteger("contract_line", value);
	}
	
	/**
	 * Determines whether contractLine is null or not
	 *
	 * @return True is contractLine is null
	 */
	public final boolean isnullContractLine()
	{
		if (myRow.getColumnValue("contract_line") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the pdesc attribute of the PlantMovement object.
	 *
	 * @return The pdesc value
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}
	
	/**
	 * Sets the pdesc attribute of the PlantMovement object.
	 *
	 * @param value The new pdesc value
	 */
	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	}
	
	/**
	 * Determines whether pdesc is null or not
	 *
	 * @return True is pdesc is null
	 */
	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the assetReg attribute of the PlantMovement object.
	 *
	 * @return The assetReg value
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}
	
	/**
	 * Sets the assetReg attribute of the PlantMovement object.
	 *
	 * @param value The new assetReg value
	 */
	public final void setAssetReg(String value)
	{
		myRow.setString("asset_reg", value);
	}
	
	/**
	 * Determines whether assetReg is null or not
	 *
	 * @return True is assetReg is null
	 */
	public final boolean isnullAssetReg()
	{
		if (myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the typ attribute of the PlantMovement object.
	 *
	 * @return The typ value
	 */
	public final short getTyp()
	{
		return myRow.getshort("typ");
	}
	
	/**
	 * Sets the typ attribute of the PlantMovement object.
	 *
	 * @param value The new typ value
	 */
	public final void setTyp(short value)
	{
		myRow.setshort("typ", value);
	}
	
	/**
	 * Sets the typ attribute of the PlantMovement object.
	 *
	 * @param value The new typ value
	 */
	public final void setTyp(Short value)
	{
		myRow.setShort("typ", value);
	}
	
	/**
	 * Determines whether typ is null or not
	 *
	 * @return True is typ is null
	 */
	public final boolean isnullTyp()
	{
		if (myRow.getColumnValue("typ") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the qty attribute of the PlantMovement object.
	 *
	 * @return The qty value
	 */
	public final int getQty()
	{
		return myRow.getInt("qty");
	}
	
	/**
	 * Sets the qty attribute of the PlantMovement object.
	 *
	 * @param value The new qty value
	 */
	public final void setQty(int value)
	{
		myRow.setInt("qty", value);
	}
	
	/**
	 * Sets the qty attribute of the PlantMovement object.
	 *
	 * @param value The new qty value
	 */
	public final void setQty(Integer value)
	{
		myRow.setInteger("qty", value);
	}
	
	/**
	 * Determines whether qty is null or not
	 *
	 * @return True is qty is null
	 */
	public final boolean isnullQty()
	{
		if (myRow.getColumnValue("qty") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the operator attribute of the PlantMovement object.
	 *
	 * @return The operator value
	 */
	public final short getOperator()
	{
		return myRow.getshort("operator");
	}
	
	/**
	 * Sets the operator attribute of the PlantMovement object.
	 *
	 * @param value The new operator value
	 */
	public final void setOperator(short value)
	{
		myRow.setshort("operator", value);
	}
	
	/**
	 * Sets the operator attribute of the PlantMovement object.
	 *
	 * @param value The new operator value
	 */
	public final void setOperator(Short value)
	{
		myRow.setShort("operator", value);
	}
	
	/**
	 * Determines whether operator is null or not
	 *
	 * @return True is operator is null
	 */
	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the fromStat attribute of the PlantMovement object.
	 *
	 * @return The fromStat value
	 */
	public final short getFromStat()
	{
		return myRow.getshort("from_stat");
	}
	
	/**
	 * Sets the fromStat attribute of the PlantMovement object.
	 *
	 * @param value The new fromStat value
	 */
	public final void setFromStat(short value)
	{
		myRow.setshort("from_stat", value);
	}
	
	/**
	 * Sets the fromStat attribute of the PlantMovement object.
	 *
	 * @param value The new fromStat value
	 */
	public final void setFromStat(Short value)
	{
		myRow.setShort("from_stat", value);
	}
	
	/**
	 * Determines whether fromStat is null or not
	 *
	 * @return True is fromStat is null
	 */
	public final boolean isnullFromStat()
	{
		if (myRow.getColumnValue("from_stat") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the cust attribute of the PlantMovement object.
	 *
	 * @return The cust value
	 */
	public final String getCust()
	{
		return myRow.getString("cust");
	}
	
	/**
	 * Sets the cust attribute of the PlantMovement object.
	 *
	 * @param value The new cust value
	 */
	public final void setCust(String value)
	{
		myRow.setString("cust", value);
	}
	
	/**
	 * Determines whether cust is null or not
	 *
	 * @return True is cust is null
	 */
	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the ref attribute of the PlantMovement object.
	 *
	 * @return The ref value
	 */
	public final String getRef()
	{
		return myRow.getString("ref");
	}
	
	/**
	 * Sets the ref attribute of the PlantMovement object.
	 *
	 * @param value The new ref value
	 */
	public final void setRef(String value)
	{
		myRow.setString("ref", value);
	}
	
	/**
	 * Determines whether ref is null or not
	 *
	 * @return True is ref is null
	 */
	public final boolean isnullRef()
	{
		if (myRow.getColumnValue("ref") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the site attribute of the PlantMovement object.
	 *
	 * @return The site value
	 */
	public final short getSite()
	{
		return myRow.getshort("site");
	}
	
	/**
	 * Sets the site attribute of the PlantMovement object.
	 *
	 * @param value The new site value
	 */
	public final void setSite(short value)
	{
		myRow.setshort("site", value);
	}
	
	/**
	 * Sets the site attribute of the PlantMovement object.
	 *
	 * @param value The new site value
	 */
	public final void setSite(Short value)
	{
		myRow.setShort("site", value);
	}
	
	/**
	 * Determines whether site is null or not
	 *
	 * @return True is site is null
	 */
	public final boolean isnullSite()
	{
		if (myRow.getColumnValue("site") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the depot attribute of the PlantMovement object.
	 *
	 * @return The depot value
	 */
	public final short getDepot()
	{
		return myRow.getshort("depot");
	}
	
	/**
	 * Sets the depot attribute of the PlantMovement object.
	 *
	 * @param value The new depot value
	 */
	public final void setDepot(short value)
	{
		myRow.setshort("depot", value);
	}
	
	/**
	 * Sets the depot attribute of the PlantMovement object.
	 *
	 * @param value The new depot value
	 */
	public final void setDepot(Short value)
	{
		myRow.setShort("depot", value);
	}
	
	/**
	 * Determines whether depot is null or not
	 *
	 * @return True is depot is null
	 */
	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the location attribute of the PlantMovement object.
	 *
	 * @return The location value
	 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}
	
	/**
	 * Sets the location attribute of the PlantMovement object.
	 *
	 * @param value The new location value
	 */
	public final void setLocation(short value)
	{
		myRow.setshort("location", value);
	}
	
	/**
	 * Sets the location attribute of the PlantMovement object.
	 *
	 * @param value The new location value
	 */
	public final void setLocation(Short value)
	{
		myRow.setShort("location", value);
	}
	
	/**
	 * Determines whether location is null or not
	 *
	 * @return True is location is null
	 */
	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the whenn attribute of the PlantMovement object.
	 *
	 * @return The whenn value
	 */
	public final Date getWhenn()
	{
		return myRow.getDate("whenn");
	}
	
	/**
	 * Sets the whenn attribute of the PlantMovement object.
	 *
	 * @param value The new whenn value
	 */
	public final void setWhenn(Date value)
	{
		myRow.setDate("whenn", value);
	}
	
	/**
	 * Determines whether whenn is null or not
	 *
	 * @return True is whenn is null
	 */
	public final boolean isnullWhenn()
	{
		if (myRow.getColumnValue("whenn") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the reg attribute of the PlantMovement object.
	 *
	 * @return The reg value
	 */
	public final String getReg()
	{
		return myRow.getString("reg");
	}
	
	/**
	 * Sets the reg attribute of the PlantMovement object.
	 *
	 * @param value The new reg value
	 */
	public final void setReg(String value)
	{
		myRow.setString("reg", value);
	}
	
	/**
	 * Determines whether reg is null or not
	 *
	 * @return True is reg is null
	 */
	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
			return true;
		else
			return false;
	}
	
	/**
	 * States whether this BO is new and not yet persistant.
	 * @return If this BO is being created
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	/**
	 * Is this entity persistent. This is reversed from in creation
	 * as a BO is first is in st=pCreation and is then persistent once it
	 * is sucessfully saved against the RDBMS
	 *
	 * @return if this BO is persistent
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	/**
	 * Called before saving.
	 * This method is private as it should only ever be called from within the save
	 * method.
	 * Once this method returns to the save method, save is called directly on the row.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	/**
	 * Saves this business object
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		// Saves immediately
		myRow.save();
	}
	
	/**
	 * Provides a String representation of this PlantMovement
	 *
	 * @return The this PlantMovement as a String representation
	 */
	public String toString()
	{
		return myRow.toString();
	}
	
	
	
	/**
	 * Get location description.
	 * @return the location description
	 */
	public final String getLocationDesc()
	{
		// Lookup values are trimmed; if the column was not loaded with this row, the result is
		// null.
		String desc = (String)myRow.getLookupCol("location_descr");
		
		if (desc != null)
			desc = desc.trim();
		
		return desc;
	}
	public final void setLocationDesc(String desc)
	{
		myRow.setLookupCol("location_descr", desc);
	}
	
	
	//	DATAWINDOW CONVENIENCE METHODS
	public final String getTypDesc()
	{
		// The type lookup runs only when typ is present; a typ with no matching movement type may
		// fail inside that lookup.
		if (isnullTyp())
			return null;
		else
			return plantMovementType.findByMovementNumber(getTyp()).movementDesc();
	}
	
	
	
	/**
	 * Get the customer desctiption.
	 * @return the cutomer description
	 */
	public final String getCustomerDesc()
	{
		String desc = (String)myRow.getLookupCol("customer_descr");
		
		if (desc != null)
			desc = desc.trim();
		
		return desc;
	}
	
	public final void setCustomerDesc(String desc)
	{
		myRow.setLookupCol("customer_descr", desc);
	}
	
	
	
	/**
	 * Get operator name.
	 * @return the operator name
	 */
	public final String getOperatorName()
	{
		String desc = (String)myRow.getLookupCol("operator_name");
		
		if (desc != null)
			desc = desc.trim();
		
		return desc;
	}
	public final void setOperatorName(String desc)
	{
		myRow.setLookupCol("operator_name", desc);
	}
	
	public String getFromStatusDesc()
	{
		// From and to status are plant status codes, described by PlantStatus, not the movement
		// type codes defined in this class.
		return PlantMovement.getStatusDescription(getFromStat());
	}
	
	
	public String getToStatusDesc()
	{
		return PlantMovement.getStatusDescription(getToStat());
	}
	
	/**
	 * Convenience method. Gets the status description
	 * for the given status code.
	 * 
	 * @param type The status code
	 * @return The status description
	 */
	public static String getStatusDescription(short type)
	{
		// A code that PlantStatus does not map comes back as a single space, not as null.
		return PlantStatus.getStatusString(type);
	}
	
	/**
	 * This switch uses the movement type codes of this class, with code 1 labelled "Available".
	 * Any code outside 1 to 22 returns null.
	 */
	public static String getStatusDescriptionX(short type)
	{
		String result = null;
		
		switch(type)
		{
			case 1:
				result = "Available" ;
				break ;
			case 2:
				result = "On-Hire";
				break ;
			case 3:
				result = "Adjusted";
				break ;
			case 4:
				result = "Return";
				break ;
			case 5:
				result = "Transfer out";
				break ;
			case 6:
				result = "Disposal";
				break ;
			case 7:
				result = "Sold";
				break ;
			case 8:
				result = "Unsold";
				break ;
			case 9:
				result = "Deleted";
				break ;
			case 10:
				result = "Contract Deleted";
				break ;
			case 11:
				result = "Invoice";
				break ;
			case 12:
				result = "Credit Note";
				break ;
			case 13:
				result = "Transfer in";
				break ;
			case 14:
				result = "In repair";
				break ;
			case 15:
				result = "Off Repair";
				break ;
			case 16:
				result = "Delete Issue";
				break ;
			case 17:
				result = "Delete Return";
				break ;
			case 18:
				result = "Off Hire";
				break ;
			case 19:
				result = "On Order";
				break ;				
			case 20:
				result = "Collection";
				break ;
			case 21:
				result = "Job Finished";
				break ;				
			case 22:
				result = "Job Created";
				break ;
			default:
				break ;
		}
		
		return result ;
	}
	
	
	
	/**
	 * Convenience method. Get the first movement (the addition) of a
	 * specified asset.
	 *
	 * @param item The asset in question
	 */
	public static final PlantMovement firstItemMovement(SingleItem item)
	{
		// The SQL is registered once under a fixed name and then reused, so editing this text has
		// no effect if a statement with the same name was already registered.
		if(!MappedStatement.isRegisteredMS(MS_SELECT_FIRST_ITEM_MOVEMENT))
		{
			String sql = "" ;
			
			sql += "select * from pmoves ";
			sql += " where pdesc = :pDesc";
			sql	+= " and reg = :reg";
			// Type 1 is the ADDITION movement code, so this picks the movement that first added
			// the asset.
			sql	+= " and TYP = 1";
			
			MappedStatement.registerMS(MS_SELECT_FIRST_ITEM_MOVEMENT, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_FIRST_ITEM_MOVEMENT);
		
		ms.setString("pDesc", item.getPdesc());
		// The asset's cod is matched against the reg column of pmoves.
		ms.setString("reg", item.getCod());
		// Results come back in whatever order the database returns them; only the first row is
		// used, so if several movements with type 1 exist for the same asset, which one is
		// returned is not fixed.
		List result = thisTable.buildListFromPS(ms.getPS());
		
		if(result != null && result.size() > 0)
		{
			return (PlantMovement)result.get(0);
		}
		else
			return null;
	}
	/**
	 * Convenience method. Get all the movements for a specified asset.
	 *
	 * @param item The asset in question
	 */
	public static final List listItemMovements(SingleItem item, Date fromDate, Date toDate)
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_ITEM_MOVEMENTS))
		{
			String sql = "" ;
			
			// The left outer joins keep movements whose customer, location or operator has no
			// matching row, with the description columns left null. The customer is matched on
			// both cod and depot.
			sql += "select M.*, C.nam as customer_descr, D.descr as location_descr,"
				+ " O.username as operator_name"
				+ " from pmoves M"
				+ " left outer join cust C on (M.cust = C.cod and M.depot = C.depot)"
				+ " left outer join depot D on (M.location = D.cod)"
				+ " left outer join operator O on (M.operator = O.cod)";        
			sql += " where M.pdesc = :pDesc";
			sql	+= " and M.reg = :reg order by whenn desc";
			
			// The lookup columns are added to the shared table the first time this statement is
			// built, so getLocationDesc, getCustomerDesc and getOperatorName return lookup values
			// only for rows loaded after this has run.
			thisTable.addLookupCol("customer_descr");
			thisTable.addLookupCol("location_descr");
			thisTable.addLookupCol("operator_name");
			
			MappedStatement.registerMS(MS_SELECT_ITEM_MOVEMENTS, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_ITEM_MOVEMENTS);
		
		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		// The date range is applied in memory after the full history is loaded, not in the SQL.
		List result = thisTable.buildListFromPS(ms.getPS());
		//filter by date
		if(fromDate != null)
		{
			// Rows dated before fromDate are dropped, so a movement exactly at fromDate is kept. A
			// row whose whenn is null throws a NullPointerException here.
			for(Iterator iter = result.iterator(); iter.hasNext();)
			{
				PlantMovement currentPlantMovement = (PlantMovement)iter.next();
				
				if(currentPlantMovement.getWhenn().compareTo(fromDate) < 0)
				{
					iter.remove();
				}
			}
		}
		
		if(toDate != null)
		{
			for(Iterator iter = result.iterator(); iter.hasNext();)
			{
				PlantMovement currentPlantMovement = (PlantMovement)iter.next();
				
				// Rows dated after toDate are dropped, so a movement exactly at toDate is kept.
				// For example, with toDate at midnight, a movement later that same day is removed.
				if(currentPlantMovement.getWhenn().compareTo(toDate) > 0)
				{
					iter.remove();
				}
			}
		}
		
		// The list keeps the SQL order of newest whenn first, and a null fromDate or toDate leaves
		// that side of the range open.
		return result;
	}
	
	
	/**
	 * Convenience method. Get the most recent movement of a specified asset.
	 *
	 * @param item The asset in question
	 */
	public static final PlantMovement latestItemMovement(SingleItem item)
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT))
		{
			String sql = "" ;
			
			sql += "select * from pmoves ";
			sql += " where pdesc = :pDesc";
			sql	+= " and reg = :reg";
			// The inner query needs its own copies of the parameters, pDesc2 and reg2, which must
			// be bound to the same values as pDesc and reg.
			sql += " and whenn = (select MAX(whenn) from pmoves PM where PM.pdesc =:pDesc2 and PM.reg =:reg2)";

			
			MappedStatement.registerMS(MS_SELECT_LATEST_ITEM_MOVEMENT, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT);
		
		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		
		ms.setString("pDesc2", item.getPdesc());
		ms.setString("reg2", item.getCod());
		
		// If two movements share the latest whenn, both are returned and only the first is used,
		// so which of them wins is not fixed.
		List result = thisTable.buildListFromPS(ms.getPS());
		
		if(result != null && result.size() > 0)
		{
			return (PlantMovement)result.get(0);
		}
		else
			return null;
	}
	
	
	/**
	 * Convenience method. Get the most recent movement of a specified asset with a specific to_stat.
	 *
	 * @param item The asset in question
	 * @param status The asset to_stat in question
	 */
	public static final PlantMovement latestItemMovement(SingleItem item, short status) throws JDataUserException
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS))
		{
			String sql = "" ;
			
			sql += "select * from pmoves ";
			sql += " where pdesc = :pDesc";
			sql	+= " and reg = :reg";
			// The status filter applies only inside the subquery. The outer query matches on the
			// timestamp alone, so a different movement of the same asset at that same whenn can be
			// returned even if its to_stat differs from status.
			sql += " and whenn = (select MAX(whenn) from pmoves PM where PM.pdesc =:pDesc2 and PM.reg =:reg2 and PM.to_stat=:status)";
			MappedStatement.registerMS(MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS);

		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		
		ms.setString("pDesc2", item.getPdesc());
		ms.setString("reg2", item.getCod());

		// The status is matched against to_stat, the status the asset ended up in, not from_stat.
		ms.setShort("status", status);
		
		List result = thisTable.buildListFromPS(ms.getPS());
		
		if(result != null && result.size() > 0)
		{
			return (PlantMovement)result.get(0);
		}
		else
			return null;
	}
	
	
}
