/*
 * Wraps one row of the ws_task table as a business object: every column getter and setter reads or
 * writes a named column on the held JDataRow, and persistence calls are passed on to that row. A
 * single static EntityTable keyed on nsuk is shared by all instances; it is used by the
 * primary-key and HashMap finders and by the two list queries. Each list query registers its SQL
 * under a fixed name on first use, binds one parameter and builds a list through the table. A new
 * object is marked in creation; virtualSave clears that flag, so that cancel then reverts instead
 * of deleting. The status and named-meter values live only on the object, outside the row.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WsTask implements BusinessObject
{
  /**
   * Assigned once in the static block near the end of the class and shared by every instance and
   * finder.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  /**
   * Not a row column, so save and revert leave it untouched; it starts at 0 for each object.
   */
  private Integer status = 0;
  /**
   * In-memory list that is not read from or written to the row.
   */
  private List<ie.torletec.hire.WsNamedMeter> wsNamedMeters = new ArrayList<ie.torletec.hire.WsNamedMeter>();
  
  private static final String MS_TASKS_FOR_JOB = "ws_task.select_tasks_for_job";
  private static final String MS_TASKS_FOR_TEMPLATE = "ws_task.select_tasks_for_template";
  
  /**
   * The in-creation flag makes cancel delete this row instead of reverting it.
   */
  public WsTask()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  /**
   * Adopts an existing row as it is, including whatever creation and deleted state it already has.
   */
  public WsTask(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {

  }

  public static final WsTask findbyPK(Integer key)
  {
    return (WsTask) thisTable.loadbyPK(key);
  }

  public static WsTask findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsTask) thisTable.loadbyHashMap(key, mappedstatement);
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
   * A row never virtually saved or saved is discarded by marking it deleted; any other row goes
   * back through revert.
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
   * Clears the in-creation flag before taking the snapshot, so any later cancel takes the revert
   * branch.
   */
  public final void virtualSave() throws JDataUserException
  {
    readyToSave();
    myRow.setInCreation(false);
    myRow.snapShot();
  }

  // Mapped Columns
  public final int getRequiredSkill()
  {
    return myRow.getInt("required_skill");
  }

  public final void setRequiredSkill(int requiredSkill)
  {
    myRow.setInt("required_skill", requiredSkill);
  }

  public final void setRequiredSkill(Integer requiredSkill)
  {
    myRow.setInteger("required_skill", requiredSkill);
  }

  /**
   * getInt cannot report a missing value, so this is the only way to tell a null column from a
   * stored number.
   */
  public final boolean isnullRequiredSkill()
  {
    if (myRow.getColumnValue("required_skill") == null)
    {
      return true;
    }
    return false;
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
   * Primary-key column with no setter here; its value is read for hashing and for the task joins.
   */
  public final int getNsuk()
  {
    return myRow.getInt("nsuk");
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
    if (myRow.getColumnValue("note") == null)
    {
      return true;
    }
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

  /**
   * Empty hook run before both save and virtualSave; an exception thrown from it stops either one
   * before the row changes.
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

  public static final List listTasksForTemplate(int template)
  {
    // The SQL is registered only on the first call; later calls reuse the registered statement and
    // only bind a new template value.
    if (!MappedStatement.isRegisteredMS(MS_TASKS_FOR_TEMPLATE))
    {
      String sql = "SELECT ws_task.* FROM ws_task, ws_task_template WHERE ws_task_template.job_template = :template " +
          "  and ws_task.nsuk = ws_task_template.task ";
      // Tasks come back in the link table's sequence order for the given template.
      sql += "order by ws_task_template.sequence ";
      MappedStatement.registerMS(MS_TASKS_FOR_TEMPLATE, sql);
    }
    MappedStatement ms = MappedStatement.getRegisteredMS(MS_TASKS_FOR_TEMPLATE);
    ms.setInt("template", template);

    List result = thisTable.buildListFromPS(ms.getPS());
    return result;
  }

  public static final List listTasksForJob(int job)
  {
    if (!MappedStatement.isRegisteredMS(MS_TASKS_FOR_JOB))
    {
      // No ORDER BY is given here, so the order of a job's tasks is whatever the database returns.
      String sql = "SELECT ws_task.* FROM ws_task, ws_job_tasks WHERE ws_job_tasks.job = :job " +
          "  and ws_task.nsuk = ws_job_tasks.task ";
      MappedStatement.registerMS(MS_TASKS_FOR_JOB, sql);
    }
    MappedStatement ms = MappedStatement.getRegisteredMS(MS_TASKS_FOR_JOB);
    ms.setInt("job", job);

    List result = thisTable.buildListFromPS(ms.getPS());
    return result;
  }
  
  static{
      String[] pks = {"nsuk"};
      thisTable = new EntityTable("ws_task", WsTask.class, pks);
  }

  public Integer getStatus()
  {
    return status;
  }

  public void setStatus(Integer status)
  {
    this.status = status;
  }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only nsuk is used, and an unset key of 0 hashes to 0. For example, nsuk 42 gives Integer
        // 42, whose hashCode is 42.
        hash += (getNsuk() != 0 ? new Integer(getNsuk()).hashCode() : 0);
        return hash;
    }

    public List<ie.torletec.hire.WsNamedMeter> getWsNamedMeters() {
        return wsNamedMeters;
    }

    public void setWsNamedMeters(List<ie.torletec.hire.WsNamedMeter> wsNamedMeters) {
        this.wsNamedMeters = wsNamedMeters;
    }

        
}
