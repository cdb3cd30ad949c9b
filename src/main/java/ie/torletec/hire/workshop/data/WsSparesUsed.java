/*
 * Wraps one row of the ws_spares_used table: a spare part used on a task, with quantity, unit
 * cost, a plu identifying its product type and an optional note. New rows default their quantity
 * to one. The product type is looked up by plu, and the purchase order detail is found through the
 * ws_spares_pod_map table. Both are cached in fields on first use. getDescription prefers the note
 * text and falls back to the product type's description. taskDescription is held only in memory
 * and is not a column.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.util.HashMap;

public class WsSparesUsed implements BusinessObject
{
	private JDataRow myRow = null;
	private static EntityTable thisTable = null;
	private ProductType myItem = null;
	private PoDetail myPoDetail = null;
	/**
	 * Kept only in this object; it is not part of the row, so it is lost when the row is reloaded.
	 */
	private String taskDescription = "";
	
	static
	{
		String[] pks =
			{ "nsuk" };
		thisTable = new EntityTable("ws_spares_used", WsSparesUsed.class, pks);		
	}

	public WsSparesUsed()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsSparesUsed(JDataRow dr)
	{
		myRow = dr;
	}
	

	private void initialise()
	{
		// Only rows created through the no-argument constructor get quantity one; loaded rows keep
		// their stored quantity.
		setQuantity(Helper.ONE);
	}

	public static final WsSparesUsed findbyPK(Integer key)
	{
		return (WsSparesUsed) thisTable.loadbyPK(key);
	}
	
	public static WsSparesUsed findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsSparesUsed) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}
	public final void setUnitCost(BigDecimal unitCost)
	{
		myRow.setBigDecimal("unit_cost", unitCost);
	}
	public final boolean isnullUnitCost()
	{
		if (myRow.getColumnValue("unit_cost")==null) return true;
		return false;
	}
	public final int getTask()
	{
		return myRow.getInt("task");
	}
	public final void setTask(int task)
	{
		myRow.setInt("task", task);
	}
	public final void setTask(Integer task)
	{
		myRow.setInteger("task", task);
	}
	public final boolean isnullTask()
	{
		if (myRow.getColumnValue("task")==null) return true;
		return false;
	}
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final BigDecimal getQuantity()
	{
		return myRow.getBigDecimal("quantity");
	}
	public final void setQuantity(BigDecimal quantity)
	{
		myRow.setBigDecimal("quantity", quantity);
	}
	public final boolean isnullQuantity()
	{
		if (myRow.getColumnValue("quantity")==null) return true;
		return false;
	}
	
	public final String getPlu()
	{
		return myRow.getString("plu");
	}
	
	public final int getNote()
	{
		return myRow.getInt("note");
	}
	public final void setNote(int note)
	{
		myRow.setInt("note", note);
	}
	public final void setPlu(String plu)
	{
		myRow.setString("plu", plu);
	}
	public final boolean isnullPlu()
	{
		if (myRow.getColumnValue("plu")==null) return true;
		return false;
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
    

    /**
     * A null or blank plu gives null. Once found, the product type is cached and is not cleared by
     * setPlu; setProductType replaces it.
     */
    public ProductType getProductType()
    {
    	if (myItem!=null)
    	{
    		return myItem;
    	}
    	if (isnullPlu())
    	{
    		return myItem;
    	}
    	// A plu holding only spaces counts as blank, so no lookup is run for it.
    	if ("".equals(getPlu().trim()))
    	{
    		return myItem;
    	}
    	myItem = ProductType.findbyPlu(getPlu());
    	
    	return myItem;
    }
    
    public String getProductTypeDescription()
    {
    	if (getProductType()!=null)
    	{
    		return getProductType().getDescr();
    	}
    	return "";
    }
    
    public void setProductType(ProductType pt)
    {
    	// The plu column is written before the cache is replaced, keeping both in step; pt must be
    	// non-null.
    	setPlu(pt.getPlu());
    	myItem = pt;
    }
    
    public String getNoteText()
    {
    	// Reads NoteDB on every call without caching; getDescription may call it once per use.
    	return NoteDB.GetNote(getNote());
    }
    
    public String getDescription()
    {
		// A note id of 0 means no note. A note whose text is null or empty also falls back to the
		// product type's description, or an empty string.
		if (getNote()==0)
		{
			return getProductTypeDescription();
		}
		else
		{
			String text = getNoteText();
			if (text==null || text.isEmpty())
			{
				return getProductTypeDescription();
			}
			else
			{
				return text;
			}
		}
    }
    
    public void setDescription(String description)
    {
		// An existing note is edited in place. Otherwise a new note is created and its id set on
		// the row, which reaches the database only when save runs.
		if (getNote()!=0)
		{
			NoteDB.EditNote(getNote(), description);
		}
		else
		{
			setNote(NoteDB.CreateNote(description));
		}
    }
    
    public String getSupplierRef()
    {
    	if (getProductType()!=null)
    	{
    		return getProductType().getSupplierRef();
    	}
    	return "";
    }
    
    public PoDetail getPoDetail()
    {
    	if (myPoDetail==null)
    	{
			// The join statement is registered on the first call only; later calls reuse it.
			if (MappedStatement.isRegisteredMS("po_detail.SELECT_POD_FOR_SPARE")==false)
			{
				String sql = "select pod.* from po_detail pod, ws_spares_pod_map map  where pod.nsuk = map.pod_id  and  map.spares_used_id = :spares_id";
				MappedStatement.registerMS("po_detail.SELECT_POD_FOR_SPARE", sql);
			}    		
    		HashMap key = new HashMap();
    		key.put("spares_id", this.getNsuk());
    		// The detail linked through the map table is cached after the first lookup;
    		// setPoDetail replaces it.
    		myPoDetail = PoDetail.findbyHashMap(key, "po_detail.SELECT_POD_FOR_SPARE");
    	}
    	return myPoDetail;
    }
    
    public void setPoDetail(PoDetail aPOD)
    {
    	myPoDetail = aPOD;
    }
    
    public String getTaskDescription(){
    	return taskDescription;
    }
    
    public void setTaskDescription(String taskDescription) {
    	this.taskDescription = taskDescription;
    }
}
