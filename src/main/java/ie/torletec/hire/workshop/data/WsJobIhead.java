/*
 * Wraps one ws_job_ihead row, keyed by its own id, that ties a job id to an invoice header id.
 * findByJob looks up the link for a job through a named SQL statement. The static block registers
 * that statement when the class loads, so the name is ready before any call can use it. The other
 * members read or write columns of the JDataRow in myRow, and every instance shares the one
 * EntityTable.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;

/**
 * Business object for one ws_job_ihead row: links a workshop job to the invoice raised for it.
 */
public class WsJobIhead implements BusinessObject
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  /**
   * findByJob passes this name, and the static block registers the SQL under it, so the two must
   * stay in step.
   */
  private static final String MS_FIND_BY_JOB = "ws_job_ihead.FIND_BY_JOB";

  public WsJobIhead()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsJobIhead(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsJobIhead findbyPK(Integer key)
  {
    return (WsJobIhead) thisTable.loadbyPK(key);
  }

  public static WsJobIhead findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsJobIhead) thisTable.loadbyHashMap(key, mappedstatement);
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

  public void revert()
  {
    myRow.revert();
  }

  // Mapped Columns
  public final int getId()
  {
    // There is no setter for id; the key is only read here.
    return myRow.getInt("id");
  }

  public final int getJobId()
  {
    return myRow.getInt("job_id");
  }

  public final void setJobId(int jobId)
  {
    myRow.setInt("job_id", jobId);
  }

  public final void setJobId(Integer jobId)
  {
    // The boxed overload accepts null, unlike the int overload.
    myRow.setInteger("job_id", jobId);
  }

  public final boolean isnullJobId()
  {
    if (myRow.getColumnValue("job_id") == null)
    {
      return true;
    }
    return false;
  }

  public final int getIheadId()
  {
    return myRow.getInt("ihead_id");
  }

  public final void setIheadId(int iheadId)
  {
    myRow.setInt("ihead_id", iheadId);
  }

  public final void setIheadId(Integer iheadId)
  {
    myRow.setInteger("ihead_id", iheadId);
  }

  public final boolean isnullIheadId()
  {
    if (myRow.getColumnValue("ihead_id") == null)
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

  private final void readyToSave() throws JDataUserException
  {

  }

  public void save() throws JDataUserException
  {
    readyToSave();
    myRow.save();
  }

  public String toString()
  {
    return myRow.toString();
  }

  public boolean equals(Object o)
  {
    return myRow.equals(o);
  }

  public int hashCode()
  {
    return myRow.hashCode();
  }

  public static WsJobIhead findByJob(WsJob job)
  {
    HashMap map = new HashMap();
    // The job's nsuk fills the :job_id parameter, so job must not be null.
    map.put("job_id", job.getNsuk());
    return findbyHashMap(map, MS_FIND_BY_JOB);
  }

  static
  {
    String[] pks = {"id"};
    thisTable = new EntityTable("ws_job_ihead", WsJobIhead.class, pks);
    // Ordering by id descending with limit 1 means that a job with several invoice links gives
    // back only the link with the highest id.
    MappedStatement.registerMS(MS_FIND_BY_JOB, "select * from ws_job_ihead where job_id = :job_id order by id desc limit 1");
  }
}
