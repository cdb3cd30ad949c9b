/*
 * Wraps one row of the plant_status table, keyed by nsuk, and exposes its description together
 * with the row's delete, cancel and save operations. The static block builds the shared
 * EntityTable that the constructors, finders and getET all use. The named PlantStatus constants
 * then each load a fixed status row by key when the class is initialised. Every instance keeps its
 * data in a JDataRow and forwards reads, writes and persistence calls to it.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

public class PlantStatus implements BusinessObject, Describable
{

    private static EntityTable thisTable = null;
	/**
	 * This block must stay above the PlantStatus constants: static initialisers run in textual
	 * order, so moving it below them would make findbyPK dereference a null thisTable while the
	 * class initialises.
	 */
	static
	{
        String[] pks = {"nsuk"};

		thisTable = new EntityTable("plant_status",
                PlantStatus.class, pks);

	}

	/**
	 * Key values of plant_status rows; the PlantStatus constants below each load the row with one
	 * of these keys.
	 */
	public static final int AVAILABLE_STATUS = 1;
	public static final int ON_HIRE_STATUS = 2;
	public static final int IN_REPAIR_STATUS = 3;
	public static final int COLLECTION_STATUS = 4;
	public static final int BROKEN_DOWN_STATUS = 5;
	public static final int UNAVAILABLE_STATUS = 6;
	public static final int SOLD_STATUS = 7;
	
	public static final int IN_TRANSFER_STATUS 			= 8;
	public static final int MID_DISPOSAL_STATUS 		= 9;
	public static final int PLANT_CODE_CHANGE_STATUS 	= 10;
	public static final int NOT_READY_FOR_HIRE_STATUS 	= 11;
	public static final int ON_ORDER_STATUS 			= 12;
	public static final int OVERBOOKED_STATUS 			= 20;
	public static final int THIRDPARTYREPAIR_STATUS 	= 100;

	/**
	 * Each constant is fetched through findbyPK, with its int key autoboxed to Integer, when the
	 * class is initialised, so the first use of PlantStatus issues all of these lookups.
	 */
	public static final PlantStatus AVAILABLE = findbyPK(AVAILABLE_STATUS);
	public static final PlantStatus ON_HIRE = findbyPK(ON_HIRE_STATUS);
	public static final PlantStatus IN_REPAIR = findbyPK(IN_REPAIR_STATUS);
	public static final PlantStatus COLLECTION = findbyPK(COLLECTION_STATUS);
	public static final PlantStatus BROKEN_DOWN = findbyPK(BROKEN_DOWN_STATUS);
	public static final PlantStatus UNAVAILABLE = findbyPK(UNAVAILABLE_STATUS);
	public static final PlantStatus SOLD = findbyPK(SOLD_STATUS);

	public static final PlantStatus IN_TRANSFER           = findbyPK(IN_TRANSFER_STATUS);
	public static final PlantStatus MID_DISPOSAL          = findbyPK(MID_DISPOSAL_STATUS);
	public static final PlantStatus PLANT_CODE_CHANGE     = findbyPK(PLANT_CODE_CHANGE_STATUS);
	public static final PlantStatus NOT_READY_FOR_HIRE    = findbyPK(NOT_READY_FOR_HIRE_STATUS);
	public static final PlantStatus ON_ORDER              = findbyPK(ON_ORDER_STATUS);
	public static final PlantStatus OVERBOOKED			  = findbyPK(OVERBOOKED_STATUS);
	public static final PlantStatus THIRDPARTYREPAIR	  = findbyPK(THIRDPARTYREPAIR_STATUS);
	
	
    /** Holds value of property myRow. */

    private ie.galrirel.JData.JDataRow myRow = null;

    /** Creates a new instance */

    public PlantStatus()
    {
        // A new row is bound to the shared table and flagged as in creation, which makes cancel
        // mark it deleted rather than revert it.
        this.myRow = new ie.galrirel.JData.JDataRow(PlantStatus.thisTable);
        this.myRow.setInCreation(true);
        initialise();
    }

    public PlantStatus(ie.galrirel.JData.JDataRow dr)
    {
        // Wraps a row that has already been loaded; its in-creation flag is left as the row
        // carries it.
        this.myRow = dr;
    }

    //just for convenience

    private void initialise()
    {
    }

    public static final PlantStatus findbyPK(java.lang.Integer key)
    {
        return (PlantStatus) PlantStatus.thisTable.loadbyPK(key);
    }

    public static PlantStatus findbyHashMap(java.util.HashMap key, java.lang.String mappedstatement)
    {
        return (PlantStatus) PlantStatus.thisTable.loadbyHashMap(key,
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
		// A row that has never been saved is discarded by flagging it deleted; a loaded or
		// virtually saved row is rolled back with revert.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        // Clearing the in-creation flag and snapshotting the row happen without calling save, so
        // nothing is written here, and a later cancel takes the revert branch.
        this.myRow.setInCreation(false);
        this.myRow.snapShot();
    }

//____METHODS_____________________________________________________________


    /** Getter for property description.
     * @return Value of property description.
     *
     */
    public final String getDescription()
    {
        return myRow.getString("description");
    }

    /** Setter for property description.
     * @param description New value of property description.
     *
     */
    public final void setDescription(String description)
    {
        myRow.setString("description", description);
    }

    /** Getter for property nsuk.
     * @return Value of property nsuk.
     *
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }


    /** Getter for inCreation.
     *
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
}
