/*
 * Represents one ws_task_template row, which links a job template to a task at a given sequence
 * position. It shares the same row-wrapping pattern as the other workshop business objects, built
 * on a static EntityTable keyed on nsuk. When the class loads, the static block registers a named
 * query that findByTemplateId later runs with the jobTemplate parameter, returning a template's
 * rows in sequence order. getMyTask loads the linked WsTask by the task column the first time it
 * is needed and caches it.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.workshop.SequencedTask;

import java.util.HashMap;
import java.util.List;

public class WsTaskTemplate implements BusinessObject, SequencedTask
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  public WsTaskTemplate()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsTaskTemplate(JDataRow dr)
  {
    myRow = dr;
  }

  /**
   * Sets the three link columns to 0 so that a new row holds numbers and not nulls.
   */
  private void initialise()
  {
    this.setJobTemplate(0);
    this.setSequence(0);
    this.setTask(0);
  }

  public static final WsTaskTemplate findbyPK(Integer key)
  {
    return (WsTaskTemplate) thisTable.loadbyPK(key);
  }

  public static WsTaskTemplate findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsTaskTemplate) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final void virtualSave() throws JDataUserException
  {
    readyToSave();
    myRow.setInCreation(false);
    myRow.snapShot();
  }

  // Mapped Columns
  public final int getJobTemplate()
  {
    return myRow.getInt("job_template");
  }

  public final void setJobTemplate(int jobTemplate)
  {
    myRow.setInt("job_template", jobTemplate);
  }

  public final int getSequence()
  {
    return myRow.getInt("sequence");
  }

  public final void setSequence(int sequence)
  {
    myRow.setInt("sequence", sequence);
  }

  /**
   * The Integer overload can write null, which isnullSequence then reports.
   */
  public final void setSequence(Integer sequence)
  {
    myRow.setInteger("sequence", sequence);
  }

  public final boolean isnullSequence()
  {
    if (myRow.getColumnValue("sequence") == null)
    {
      return true;
    }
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

  /**
   * Primary key, read-only here.
   */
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

  static{
      String[] pks = {"nsuk"};
      thisTable = new EntityTable("ws_task_template", WsTaskTemplate.class, pks);
      
      /*
       * MS registration block
       */
      String sql = "SELECT j.* FROM ws_task_template j WHERE j.job_template = :jobTemplate  " +
                   "ORDER BY sequence ";
      // Registered once at class load under the name that findByTemplateId passes to buildList.
      MappedStatement.registerMS("ws_task_template.SELECT_TASKS_BY_TEMPLATE", sql);
      /*
       * END MS registration block
       */
  }
  
  /**
   * Caches the linked task after it is first loaded.
   */
  private WsTask myTask = null;

    public WsTask getMyTask() {
        // Only persistent rows look up their task. For an unsaved row, or one whose task is not
        // found, this returns null and the lookup is tried again on the next call.
        if(myTask == null && isPersistent()){
            myTask = WsTask.findbyPK(new Integer(getTask()));
                    
        }
        return myTask;
    }
    

  public String getMyTaskDescription() {
        // Needs getMyTask to return a task, which means a persistent row whose task column names
        // an existing ws_task row.
        return getMyTask().getDescription();
    }
    
  public static List<WsTaskTemplate> findByTemplateId(Integer templateId){
        HashMap map = new HashMap();
        // The key must match the :jobTemplate placeholder in the registered SQL.
        map.put("jobTemplate", templateId);
        return getET().buildList(map, "ws_task_template.SELECT_TASKS_BY_TEMPLATE");
    }
}
