/*
 * Wraps one ws_job_pser_map row that links a workshop job id to a stock product serial id. It
 * mirrors the customer serial map. The static block builds the shared table and registers a
 * statement that finds a job's rows. findByJob returns the first match. getServiceableSerial loads
 * the PtSerial named by pt_ser_id and hands it back as a Serviceable, so callers reach either kind
 * of serial through JobSerialMap.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.PtSerial;
import ie.torletec.hire.workshop.Serviceable;
import java.util.HashMap;
import java.util.List;

/**
 * Business object for one ws_job_pser_map row: maps a workshop job to a stock product serial (pt_serial).
 */
public class JobToPTSerialMap implements BusinessObject, JobSerialMap
{
  /**
   * Shared by all instances and set in the static block; each new instance builds its row from it.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  private static final String MS_FIND_BY_JOB = "ws_job_pser_map.FIND_BY_JOB";

  /**
   * A new map row flagged as in creation; setJobId and setPtSerId fill it before save writes it.
   */
  public JobToPTSerialMap()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public JobToPTSerialMap(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final JobToPTSerialMap findbyPK(Integer key)
  {
    return (JobToPTSerialMap) thisTable.loadbyPK(key);
  }

  public static JobToPTSerialMap findbyHashMap(HashMap key, String mappedstatement)
  {
    return (JobToPTSerialMap) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final int getPtSerId()
  {
    return myRow.getInt("pt_ser_id");
  }

  public final void setPtSerId(int ptSerId)
  {
    myRow.setInt("pt_ser_id", ptSerId);
  }

  public final void setPtSerId(Integer ptSerId)
  {
    myRow.setInteger("pt_ser_id", ptSerId);
  }

  public final boolean isnullPtSerId()
  {
    if (myRow.getColumnValue("pt_ser_id") == null)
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

  /**
   * The job's product serial map, or null when it has none.
   */
  public static JobToPTSerialMap findByJob(WsJob job)
  {
    HashMap map = new HashMap();
    // The job's nsuk is boxed into the job_id parameter; a job with no key yet matches whatever
    // rows hold that value.
    map.put("job_id", job.getNsuk());
    List list = thisTable.buildList(map, MS_FIND_BY_JOB);
    // With more than one matching row only the first is used; the statement sets no order, so
    // which row comes first rests on the database.
    if (list.isEmpty())
    {
      return null;
    }
    return (JobToPTSerialMap) list.get(0);
  }

  public Serviceable getServiceableSerial()
  {
    // The loaded PtSerial must implement Serviceable; otherwise this cast throws
    // ClassCastException, and the row is loaded afresh on each call.
    return (Serviceable) PtSerial.findbyPK(getPtSerId());
  }

  static
  {
    String[] pks = {"id"};
    thisTable = new EntityTable("ws_job_pser_map", JobToPTSerialMap.class, pks);
    // The statement name is kept in MS_FIND_BY_JOB so that registration and lookup use the same
    // text.
    MappedStatement.registerMS(MS_FIND_BY_JOB, "select * from ws_job_pser_map where job_id = :job_id");
  }
}
