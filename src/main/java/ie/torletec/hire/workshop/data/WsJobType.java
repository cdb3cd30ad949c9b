/*
 * Wraps one row of the ws_job_type table, which names a job type by description and can link it to
 * a product type through product_type_nsuk. Lookups run by key, by description through a statement
 * registered on first use, and by id through a static cache that also remembers ids with no row.
 * Instances order by nsuk.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

public class WsJobType implements BusinessObject, Describable, Comparable
{
	public static final int POST_HIRE_INSPECTION=1;
	public static final int REPAIR=2;

	
	private JDataRow myRow = null;
	private static EntityTable thisTable = null;
	
	static
	{
		String[] pks =
			{ "nsuk" };
		thisTable = new EntityTable("ws_job_type", WsJobType.class, pks);		
	}

	public WsJobType()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsJobType(JDataRow dr)
	{
		myRow = dr;
	}
	

	private void initialise()
	{

	}

	public static final WsJobType findbyPK(Integer key)
	{
		return (WsJobType) thisTable.loadbyPK(key);
	}
	
	public static WsJobType findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobType) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	public void setRow(JDataRow row)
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
		return myRow.equals(o);
	}
	
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * If the object is still in creation, mark it as deleted, else revert it
	 */
	public final void cancel()
	{
		if (isInCreation()==true)
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Marks the row as no longer in creation and takes a snapshot of it, without writing to the database
	 * @throws JDataUserException
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	public final String getDescription()
	{
		return myRow.getString("description");
	}
	
	
	public final void setDescription(String description)
	{
		myRow.setString("description", description);
	}	
	
	/**
	 * Returned as an Integer, so a null column stays null instead of becoming 0.
	 */
	public final Integer getProductTypeNsuk()
	{
		return myRow.getInteger("product_type_nsuk");
	}
	
	public final void setProductTypeNsuk(Integer productTypeNsuk)
	{
		myRow.setInteger("product_type_nsuk", productTypeNsuk);
	}
	
	public final boolean isnullProductTypeNsuk()
	{
		if (myRow.getColumnValue("product_type_nsuk")==null) return true;
		return false;
	}	
	
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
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
		readyToSave();
        myRow.save();
    }
    
    public String toString()
    {
    	return myRow.toString();
    }
 
    
    public static List listAll()
    {
    	return thisTable.listAll();
    }
    
    public static DCSComboBoxModel getJobTypeCBM()
    {
    	return WsJobType.getET().getComboModel("description", "description", true);
    }
    
    
	/**
	 * Static cache keyed by the autoboxed id and shared by all callers; nothing in this class
	 * removes entries, so a changed or newly added row is not seen once its id is cached.
	 */
	private static HashMap _cache = new HashMap();
	public static WsJobType getJobType(int typeId)
	{
		// Id 0 means no job type and returns null without touching the cache.
		if (typeId == 0) return null;

		if (_cache.containsKey(typeId)==true) return (WsJobType)_cache.get(typeId);
		
		WsJobType type = null;
		
		try
		{
			type = WsJobType.findbyPK(typeId );
		} catch (JDataNotFoundException e)
		{
		}
		
	    // A not-found lookup stores null, so later calls for that id return null from the cache
	    // without querying again.
	    _cache.put(typeId, type);

		return type;
	}
	
	public final static String WSJOBTYPE_FIND_BY_DESCRIPTION = "ws_job_type.FindByDescription";
	public static List<WsJobType> getJobTypeByDescription(String description)
	{
		// The statement is registered on the first call only, and later calls reuse it.
		if (MappedStatement.isRegisteredMS(WsJobType.WSJOBTYPE_FIND_BY_DESCRIPTION) == false)
		{
			String sql = "select * from ws_job_type where description=:description ";
			MappedStatement.registerMS(WsJobType.WSJOBTYPE_FIND_BY_DESCRIPTION, sql);
		}
		
		HashMap key = new HashMap();
		key.put("description", description);
		return WsJobType.getET().buildList(key, WsJobType.WSJOBTYPE_FIND_BY_DESCRIPTION);
	}
 

	public ProductType getProductType()
	{
		ProductType productType = null;
		try
		{
			// A product type id with no row gives null, and so does a catch of the not-found
			// exception.
			productType = ProductType.findbyPK(getProductTypeNsuk());
		}
		catch (JDataNotFoundException ex)
		{}
		return productType;
	}
	
	public String getProductTypeDescr()
	{
		ProductType productType = getProductType();
		if (productType != null)
		{
			return productType.getDescr();
		}
		// Returns an empty string when the job type has no product type.
		return "";
	}	
	
	public String getProductTypePlu()
	{
		ProductType productType = getProductType();
		if (productType != null)
		{
			return productType.getPlu();
		}
		return "";
	}		
	
	/**
	 * Orders job types by nsuk
	 */
	public int compareTo(Object o)
	{
		if (o instanceof WsJobType)
		{
			WsJobType compare = (WsJobType)o;
			if (compare.getNsuk() == this.getNsuk())
				return 0;
			else if (compare.getNsuk() > this.getNsuk())
				return -1;
			else if (compare.getNsuk() < this.getNsuk())
				return 1;
		}
		
		return 0;

	}
	
}
