package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Business object for one row of the contact_type table, keyed on the single column cod; every
 * accessor reads or writes through the wrapped JDataRow.
 */
public class ContactType implements BusinessObject
{
	/**
	 * A new instance is flagged in creation so that cancel() marks it deleted instead of reverting
	 * it.
	 */
	public 	ContactType()
	{
	    myRow = new JDataRow(thisTable);
	    myRow.setInCreation(true);
	    initialise();
	}

	/**
	 * Wraps a row already loaded by the entity table; the in-creation flag is left as the row
	 * carries it.
	 */
	public ContactType(JDataRow dr)
	{
	    myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * Returns the object matching the Primary Key.
	 * or a new object with the loaded PK
	 */
	public final static ContactType findbyPK(String cod)
	{
		return (ContactType)thisTable.loadbyPK(cod);
	}

	/**
	 * Generic findbyHashMap: returns a BusinessObject
	 * yet this must be used by the sub class.
	 */
	public static ContactType findbyHashMap(HashMap columns, String mappedstatement)
	{
	    return (ContactType)thisTable.loadbyHashMap(columns, mappedstatement);
	}

	/**
	 * delete the copy of this object in the DB.
	 */
	public final void setDeleted()
	{
	    myRow.setDeleted();
	}

	/**
	 * underlying row is no longer deleted
	 */
	public final void unDelete()
	{
	    myRow.unDelete();
	}

	/**
	 * is the underlying row deleted?
	 */
	public final boolean isDeleted()
	{
	    return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
	    this.myRow = row;
	}

	public JDataRow getRow()
	{
	    return myRow;
	}

    /**
     * Used for communication with the ET
     */
    public static EntityTable getET()
    {
        return thisTable;
    }

	/**
	 * Equality is delegated to the row, so a ContactType is compared by what JDataRow.equals makes
	 * of the argument.
	 */
	public boolean equals(Object thatord)
	{
	    return myRow.equals(thatord);
	}

	public void revert()
	{
	    myRow.revert();
	}

	/**
	 * An unsaved object has nothing to return to, so it is marked deleted; a loaded one is rolled
	 * back with revert().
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
	 * Clears the in-creation flag and takes a snapshot without writing to the database, so a later
	 * revert() returns to this state.
	 */
	public final void virtualSave() throws JDataUserException
	{
	    readyToSave();
	    myRow.setInCreation(false);
	    myRow.snapShot();
	}


    /**
     * Getters and Setters for the columns
     */
    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String cod)
    {
        myRow.setString("cod", cod);
    }

    /**
     * Reports a null column value; getCod() alone cannot tell this apart from whatever getString
     * returns for null.
     */
    public final boolean isnullCod()
    {
        if (myRow.getColumnValue("cod") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String description)
    {
        myRow.setString("description", description);
    }

    public final boolean isnullDescription()
    {
        if (myRow.getColumnValue("description") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    /**
     * Has not yet been saved
     */
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

	/**
	 *Verify if the object exists in the DB
	 */
	public boolean isPersistent()
	{
	    return myRow.isPersistent();
	}

    /**
     * Validate the Object before saving.
     */
    private final void readyToSave() throws JDataUserException
    {
    }

    /**
     * Save this object to the DB.
     */
    public final void save() throws JDataUserException
    {
        readyToSave();
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }

    /**
     * Method accessor for description corresponding to code
     */
    public static String getDescription(String cod)
    {
        try
        {
            ContactType aType = findbyPK(cod);
            return aType.getDescription();
        }
        catch(Throwable t)
        {
            return "";
        }
    }

    /**
     * The underlying JDataRow
     */
    private JDataRow myRow = null;

    /** 
     * The ET for ContactType
     */
    private static EntityTable thisTable = null;

    /**
     * Static init block for prepared statements and static vars
     */
    static
    {
		// cod is the only primary key column, so findbyPK takes a single value.
		String pkcols[] =
		{
		    "cod",
		};
		thisTable = new EntityTable("contact_type", ContactType.class, pkcols);
    }

}
