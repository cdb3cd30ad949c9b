/*
 * Wraps one ws_task_status row (an nsuk key and a description) and also defines five fixed Status
 * values whose numbers the code compares against job status numbers. Row access goes through the
 * JDataRow in myRow and the shared EntityTable built in the static block. getComboModel gives a
 * list model of the table's rows for status pickers.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;
import java.util.HashMap;

/**
 * Business object for one ws_task_status row: the statuses a workshop job moves through.
 */
public class WsTaskStatus implements BusinessObject
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  /**
   * The fixed statuses the code tests for; their nsuk values are the rows the schema script puts
   * into ws_task_status (and match the WsJob.JOB_ constants).
   */
  public static final Status UNASSIGNED = new Status(1);
  public static final Status ASSIGNED = new Status(2);
  public static final Status IN_PROGRESS = new Status(3);
  public static final Status COMPLETE = new Status(4);
  public static final Status CANCELLED = new Status(5);

  /**
   * The constructor is private, so the five constants are the only Status instances; callers
   * compare a job's status number with getNsuk, not with a WsTaskStatus row.
   */
  public static final class Status
  {
    private final int nsuk;

    private Status(int nsuk)
    {
      this.nsuk = nsuk;
    }

    public int getNsuk()
    {
      return nsuk;
    }
  }

  public WsTaskStatus()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsTaskStatus(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsTaskStatus findbyPK(Integer key)
  {
    return (WsTaskStatus) thisTable.loadbyPK(key);
  }

  public static WsTaskStatus findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsTaskStatus) thisTable.loadbyHashMap(key, mappedstatement);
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
  public final int getNsuk()
  {
    // nsuk has no setter; it is the key and is only read here.
    return myRow.getInt("nsuk");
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
    // getDescription returns the column as read, so a null description shows up here rather than
    // as an empty string.
    if (myRow.getColumnValue("description") == null)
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

  public static DCSComboBoxModel getComboModel()
  {
    // The model is built from the description and nsuk columns of the table's rows.
    return thisTable.getComboModel("description", "nsuk", true);
  }

  static
  {
    // nsuk is the key, matching the numbers held by the Status constants.
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("ws_task_status", WsTaskStatus.class, pks);
  }
}
