/*
 * Wraps one row of the ws_job_template table as a business object, which links an equipment type
 * or a product type to a job type and its task templates. The static block builds the shared
 * EntityTable and registers lookups by equipment and job type and by product type. It also relates
 * WsTaskTemplate rows ordered by sequence. Accessors read and write the row directly. The related
 * equipment type, job type, plant description, product type and extension row are fetched on first
 * use and cached in fields. save writes any pending note text, then deletes the extension before
 * the main row write, or binds and saves it after that write.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.WsNamedMeter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class WsJobTemplate implements BusinessObject
{
	private JDataRow myRow = null;
	/**
	 * Shared by every instance and built once in the static block, so each lookup and relationship
	 * below is registered before any object exists.
	 */
	private static EntityTable thisTable = null;
	/**
	 * Pending note text; save turns it into a note and writes the new note id to the note column
	 * before the row is saved.
	 */
	private String myNoteText = null;
	private WsEquipmentType myEquipmentType = null;
	private WsJobType myJobType = null;
	private PlantDesc myPlantDesc = null;
	private ProductType myProductType = null;
	/**
	 * Extension row holding the product type id; stays null until getMyExt loads or creates it,
	 * and save touches it only when it is non-null.
	 */
	private WsJobTemplateExt myExt = null;
	
	static
	{
		String[] pks =
			{ "nsuk" };
		thisTable = new EntityTable("ws_job_template", WsJobTemplate.class, pks);		

		Object[] cols =
			{ "equipment", "job_type" };
		thisTable.generateMSfromArray("ws_job_template.SELECT_EQUIP_JOB_TYPE", cols, null, null);
		
		// Both statements join the extension on ws_job_template_id, so a template is found by
		// product type only through its extension row.
		String sql = "SELECT jt.* FROM ws_job_template jt join ws_job_template_ext jts on (jt.nsuk = jts.ws_job_template_id)  WHERE jt.job_type=:job_type and jts.product_type_id=:product_type_id ";
		MappedStatement.registerMS("ws_job_template.SELECT_PRODUCT_TYPE_JOB_TYPE", sql);
		
		sql = "SELECT jt.* FROM ws_job_template jt join ws_job_template_ext jts on (jt.nsuk = jts.ws_job_template_id)  WHERE jts.product_type_id=:product_type_id ";
		MappedStatement.registerMS("ws_job_template.SELECT_PRODUCT_TYPE", sql);
		
		// Maps this table's nsuk to WsTaskTemplate's job_template column; getTaskList reads rows
		// through this relationship, ordered by sequence.
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk", "job_template");
		thisTable.addRelationship(WsTaskTemplate.class, foreignKey, "sequence");		
	}

	public WsJobTemplate()
	{
		// New objects start in creation, which makes cancel mark them deleted rather than revert
		// them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an already loaded row as it is; initialise is not run, so no defaults are applied.
	 */
	public WsJobTemplate(JDataRow dr)
	{
		myRow = dr;
	}
	

	private void initialise()
	{

	}

	public static final WsJobTemplate findbyPK(Integer key)
	{
		return (WsJobTemplate) thisTable.loadbyPK(key);
	}
	
	public static WsJobTemplate findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobTemplate) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	public final int getJobType()
	{
		return myRow.getInt("job_type");
	}
	public final void setJobType(int jobType)
	{
		myRow.setInt("job_type", jobType);
	}
	public final void setJobType(Integer jobType)
	{
		myRow.setInteger("job_type", jobType);
	}
	public final boolean isnullJobType()
	{
		// getJobType returns a primitive int, so this is the way to tell a null column apart.
		if (myRow.getColumnValue("job_type")==null) return true;
		return false;
	}
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final int getEquipment()
	{
		return myRow.getInt("equipment");
	}
	public final void setEquipment(int equipment)
	{
		myRow.setInt("equipment", equipment);
	}
	public final void setEquipment(Integer equipment)
	{
		myRow.setInteger("equipment", equipment);
	}
	public final boolean isnullEquipment()
	{
		if (myRow.getColumnValue("equipment")==null) return true;
		return false;
	}
	public final int getNote()
	{
		return myRow.getInt("note");
	}
	public final void setNote(int note)
	{
		myRow.setInt("note", note);
	}
	public final void setNote(Integer note)
	{
		myRow.setInteger("note", note);
	}
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note")==null) return true;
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
		// The note id is set before the row write so that it is stored with the same save.
		if (myNoteText != null) setNote(NoteDB.CreateNote(myNoteText));
		
		// The extension is marked deleted and saved before the template row, since it refers to
		// the template through ws_job_template_id.
		if (isDeleted() && myExt!=null)
		{
			myExt.setDeleted();
			myExt.save();
		}
		
        myRow.save();
        
        // After the row save the template's nsuk is read and written into the extension, then the
        // extension is saved, so a new template's extension is tied to its key.
        if (!isDeleted() && myExt!=null)
        {
        	myExt.setWsJobTemplateId(getNsuk());
        	myExt.save();
        }        
    }
    
    public String toString()
    {
    	return myRow.toString();
    }

    
    public final List getTaskList()
    {
    	return myRow.getRelations(WsTaskTemplate.class);
    }
    
    /**
     * Returns null for a template that is not yet persistent, unless a type was set explicitly, and
     * for one with no equipment type (a product type's template).
     */
    public WsEquipmentType getMyEquipmentType()
    {
    	if (myEquipmentType == null)
    	{
    		if (isPersistent() && getEquipment() != 0)
    		{
    			myEquipmentType = WsEquipmentType.findbyPK( new Integer(getEquipment()));
    		}
    	}
    	return myEquipmentType;
    }
    
    /**
     * For a persistent template the extension is loaded by this template's nsuk. When none exists,
     * or the template is not yet persistent, a new empty one is created. save later sets its
     * template id.
     */
    private WsJobTemplateExt getMyExt()
    {
    	if (myExt == null)
    	{
    		if (isPersistent())
    		{
    			try
    			{
    				myExt = WsJobTemplateExt.findbyPK(getNsuk());
    			} catch (JDataNotFoundException ex)
    			{
    				// this just means there are no extentions
    				myExt = new WsJobTemplateExt();
    			}
    		}
    		else
    		{
    			myExt = new WsJobTemplateExt();
    		}
    	}
    	return myExt;
    }
    
    public ProductType getMyProductType()
    {
    	if (myProductType==null)
    	{
    		// A product type id of 0 means none; the result then stays null, and each later call
    		// checks the extension again.
    		if (getMyExt().getProductTypeId()!=0)
    		{
    			myProductType = ProductType.findbyPK(getMyExt().getProductTypeId());
    		}
    	}
    	return myProductType;
    }
    
    public WsJobType getMyJobType()
    {
    	if (myJobType == null)
    	{
    		if (isPersistent())
    		{
    			// getTypeDescription dereferences this result, so it needs a persistent template
    			// or a job type set through setMyJobType.
    			myJobType = WsJobType.findbyPK( new Integer(getJobType() ));
    		}
    	}
    	return myJobType;
    }
    
    /**
     * Null for a non-persistent template without an explicit plant description, and for one with no
     * equipment type; getPlantCode and getPlantDescription then give its product type's.
     */
    public PlantDesc getMyPlantDesc()
    {
    	if (myPlantDesc == null)
    	{
    		if (isPersistent() && getMyEquipmentType() != null)
    		{
    			myPlantDesc = PlantDesc.findbyPK( getMyEquipmentType().getPdesc());
    		}
    	}
    	return myPlantDesc;
    }
    
    public void setMyPlantDesc(PlantDesc aPD)
    {
    	myPlantDesc = aPD;
    	// Setting a plant description also sets its equipment type, which writes the equipment
    	// column, so both cached values stay in step.
    	setMyEquipmentType(aPD.getEquipmentType());
    }
    
	public void setMyJobType(WsJobType anItem)
	{
		myJobType = anItem;
		// Caches the object and writes its nsuk to the job_type column; anItem must be non-null.
		setJobType(myJobType.getNsuk());
	}
	
	public void setMyEquipmentType(WsEquipmentType anItem)
	{
		myEquipmentType = anItem;
		setEquipment(myEquipmentType.getNsuk());
	}
	
	public void setMyProductType(ProductType anItem)
	{
		myProductType = anItem;
		// The product type id goes into the extension, created on demand. It reaches the database
		// only when save runs.
		this.getMyExt().setProductTypeId( myProductType.getNsuk());
	}
    
    
    /**
     * Uses the statement generated in the static block from the equipment and job_type columns.
     */
    public static WsJobTemplate findbyEquipJobType(int equipType, int jobType)
    {
		HashMap map = new HashMap();
		map.put("equipment", new Integer(equipType));
		map.put("job_type", new Integer(jobType));
		return WsJobTemplate.findbyHashMap(map, "ws_job_template.SELECT_EQUIP_JOB_TYPE");    	
    }

    
    public static Collection<WsJobTemplate> listbyProductType(int productTypeId)
    {
		HashMap map = new HashMap();
		map.put("product_type_id", new Integer(productTypeId));
		// Returns every template whose extension names this product type id.
		return WsJobTemplate.getET().buildList(map, "ws_job_template.SELECT_PRODUCT_TYPE");
    }
    
    public static WsJobTemplate findbyProductTypeJobType(int productTypeId, int jobType)
    {
 		HashMap map = new HashMap();
 		map.put("product_type_id", new Integer(productTypeId));
 		map.put("job_type", new Integer(jobType));
 		return WsJobTemplate.findbyHashMap(map, "ws_job_template.SELECT_PRODUCT_TYPE_JOB_TYPE");
    }    
    
	public final String getNoteText()
	{
		// Retrieve note for the first time
		if (myNoteText == null && isnullNote() == false)
			myNoteText = NoteDB.GetNote(getNote());
		return myNoteText;
	}
	
	public final void setNoteText(String noteText)
	{
		myNoteText = noteText;
	}
	
    /**
     * Boxes the note id, giving null instead of 0 when the column is null.
     */
    public final Integer getNoteNull()
	{
		if (isnullNote()) return null;
		return new Integer(getNote());
	}
    
    
    public String getCategoryDescription() {
	
    	// Stays empty when there is no equipment type or it has no category.
    	String description = "";
    	WsEquipmentType et = getMyEquipmentType();
    	if (et != null) {
    		WsEquipCategory ec = et.getMyEquipCategory();
    		if (ec != null) {
    			description = ec.getDescription();
    		}
     	}
    	return description;
    }
    
    public String getPlantCode () {
    	// A template with no plant description but a product type gives the product type's plu;
    	// with neither it gives an empty string.
    	if (getMyPlantDesc() == null) return getMyProductType() == null ? "" : getMyProductType().getPlu();
    	return getMyPlantDesc().getCod();
    }
 
    public String getPlantDescription () {
    	if (getMyPlantDesc() == null) return getMyProductType() == null ? "" : getMyProductType().getDescr();
	    return getMyPlantDesc().getDescription();
    }
    
    public String getTypeDescription () {
    	return getMyJobType().getDescription();
    } 
    
    
    public Collection<WsTask> getTasks () {

    	// Each task template names a task; one findbyPK lookup per entry builds the result in the
    	// list's order.
    	List<WsTaskTemplate> templateTasks = WsTaskTemplate.findByTemplateId(getNsuk());
    	Collection<WsTask> tasks = new ArrayList<WsTask>();
    	
    	for (WsTaskTemplate taskTemplate : templateTasks) {
    		WsTask task = WsTask.findbyPK(taskTemplate.getTask());
    		tasks.add(task);
    	}

    	return tasks;
    }
    
    
    public Collection<WsNamedMeter> getNamedMeters() {
    	
    	// Looks up the meters attached to this template's nsuk.
    	List<WsNamedMeter> namedMeters = ie.torletec.hire.WsNamedMeter.findByJobTemplate(getNsuk());
    	
    	return namedMeters;
    }
    
    
}
