/*
 * Business object for one row of the movement_typ table, holding nsuk, desc, effect and reference
 * in a JDataRow that the accessors read and write. The static block creates the EntityTable and,
 * when the class loads, caches all rows by nsuk. findbyCachedNsuk and the static getDescription
 * read only that cache, while findbyPK and findbyHashMap go through the table. A new instance
 * starts in creation, and cancel, virtualSave and save decide what happens to that state.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

public class MovementType implements BusinessObject, Describable
{
	
	private static EntityTable thisTable;

	private static HashMap cache = null;

	/**
	 * Runs once per class load, so rows added to the table afterwards are not in the cache.
	 */
	static
	{
		String[] pks = {"nsuk"};

		thisTable = new EntityTable("movement_typ", MovementType.class, pks);
		
		// Define caching implementation of retrieval
		cache = Helper.buildHashMap(thisTable.listAll(), "nsuk");
	}

	private JDataRow myRow = null;

	public MovementType()
	{
		// A new row is marked in creation, which makes cancel delete it rather than revert it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public MovementType(JDataRow dr)
	{
		this.myRow = dr;
	}

	private void initialise()
	{
	}

	public static final MovementType findbyPK(Integer key)
	{
		return (MovementType)thisTable.loadbyPK(key);
	}

	public static MovementType findbyHashMap(HashMap key, String mappedstatement)
	{
		return (MovementType)thisTable.loadbyHashMap(key, mappedstatement);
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
		return (myRow.isDeleted());
	}

	public void setRow(JDataRow row)
	{
		this.myRow=row;
	}

	public JDataRow getRow()
	{
		return(myRow);
	}

	public static EntityTable getET()
	{
		return(thisTable);
	}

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
		// In the case of an inCreation row we do not want to revert
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Runs the same pre-save step as save, then marks the row no longer in creation and snapshots
	 * it, without calling myRow.save.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);

		myRow.snapShot();
	}

	public final String getEffect()
	{
		return (myRow.getString("effect"));
	}

	public final void setEffect(String effect)
	{
		myRow.setString("effect",effect);
	}

	public final int getNsuk()
	{
		return (myRow.getInt("nsuk"));
	}

	public final void setNsuk(int nsuk)
	{
		myRow.setInt("nsuk",nsuk);
	}

	public final String getDesc()
	{
		return (myRow.getString("desc"));
	}

	public final void setDesc(String desc)
	{
		myRow.setString("desc",desc);
	}

	public final int getReference()
	{
		return (myRow.getInt("reference"));
	}

	public final void setReference(int reference)
	{
		myRow.setInt("reference",reference);
	}

	public final void setReference(Integer reference)
	{
		myRow.setInteger("reference",reference);
	}

	/**
	 * Tests the raw column value, because getReference returns an int and cannot show a null.
	 */
	public final boolean isnullReference()
	{
		if (myRow.getColumnValue("reference") == null)
			return true;
		else
			return false;
	}

	final public boolean isInCreation()
	{
		return (myRow.isInCreation());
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
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return (myRow.toString());
	}


	/**
	 * Looks only in the cache built at class load. It throws JDataNotFoundException when nsuk is
	 * absent instead of returning null.
	 */
	public static MovementType findbyCachedNsuk(int nsuk)
	{
		MovementType m = (MovementType) cache.get(new Integer(nsuk));
		if (m == null)
			throw new JDataNotFoundException("Can't find movement type " + nsuk);
		
		return m;
	}

	public static String getDescription(int nsuk)
	{
		MovementType item = findbyCachedNsuk(nsuk);
		return item.getDesc();
	}

	/**
	 * The Describable description is the desc column.
	 */
	public String getDescription()
	{
		return getDesc();
	}
}
