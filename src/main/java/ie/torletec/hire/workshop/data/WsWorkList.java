/*
 * Wraps one ws_work_list row, keyed by nsuk, that records a worker number and a created date.
 * Accessors read or write columns of the JDataRow held in myRow. Finders, save, delete and revert
 * go through the EntityTable that the static block builds when the class loads and that all
 * instances share.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;

/**
 * Business object for one ws_work_list row: a list of jobs given to one worker; the jobs point at it through ws_job.work_list.
 */
public class WsWorkList implements BusinessObject
{
  /**
   * Set once in the static block and shared by every instance and finder.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  public WsWorkList()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsWorkList(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsWorkList findbyPK(Integer key)
  {
    return (WsWorkList) thisTable.loadbyPK(key);
  }

  public static WsWorkList findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsWorkList) thisTable.loadbyHashMap(key, mappedstatement);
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
    // nsuk has no setter; the key is only read.
    return myRow.getInt("nsuk");
  }

  public final int getWorker()
  {
    return myRow.getInt("worker");
  }

  public final void setWorker(int worker)
  {
    myRow.setInt("worker", worker);
  }

  public final void setWorker(Integer worker)
  {
    // The boxed overload accepts null, so a worker can be cleared through it.
    myRow.setInteger("worker", worker);
  }

  public final boolean isnullWorker()
  {
    if (myRow.getColumnValue("worker") == null)
    {
      return true;
    }
    return false;
  }

  public final Date getCreatedDate()
  {
    return myRow.getDate("created_date");
  }

  public final void setCreatedDate(Date createdDate)
  {
    myRow.setDate("created_date", createdDate);
  }

  public final boolean isnullCreatedDate()
  {
    // A list whose date was never set gives true here, and getCreatedDate gives whatever the row
    // returns for a null column.
    if (myRow.getColumnValue("created_date") == null)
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
    // readyToSave runs first, so a check placed there can stop the save by throwing
    // JDataUserException.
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

  static
  {
    // nsuk is the only key column.
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("ws_work_list", WsWorkList.class, pks);
  }
}
