/*
 * Wraps one ws_job_ext row, keyed by ws_job_id, which holds a project value and a contact id for a
 * workshop job. Every accessor reads or writes a named column of the JDataRow held in myRow.
 * Finders, save, delete and revert all go through the one EntityTable that the static block builds
 * when the class loads. An object made with the no-argument constructor is a row in creation until
 * save writes it.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one ws_job_ext row: the project flag and customer contact of a workshop job.
 */
public class WsJobExt implements BusinessObject
{
  /**
   * Shared by every instance and by the static finders; it is set only in the static block at the
   * end of the class, with ws_job_id as the single key column.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  public WsJobExt()
  {
    // A fresh row bound to this table; flagging it as in creation lets the data layer tell it
    // apart from a loaded row.
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  /**
   * Wraps a row that was read elsewhere; initialise is not run, so the values are kept as loaded.
   */
  public WsJobExt(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsJobExt findbyPK(Integer key)
  {
    return (WsJobExt) thisTable.loadbyPK(key);
  }

  public static WsJobExt findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsJobExt) thisTable.loadbyHashMap(key, mappedstatement);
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
  public final int getWsJobId()
  {
    return myRow.getInt("ws_job_id");
  }

  public final void setWsJobId(int wsJobId)
  {
    myRow.setInt("ws_job_id", wsJobId);
  }

  public final void setWsJobId(Integer wsJobId)
  {
    myRow.setInteger("ws_job_id", wsJobId);
  }

  /**
   * getInt gives a primitive int, so a null column can only be told apart from a real value
   * through this raw column check.
   */
  public final boolean isnullWsJobId()
  {
    if (myRow.getColumnValue("ws_job_id") == null)
    {
      return true;
    }
    return false;
  }

  public final int getProject()
  {
    return myRow.getInt("project");
  }

  public final void setProject(int project)
  {
    myRow.setInt("project", project);
  }

  public final void setProject(Integer project)
  {
    myRow.setInteger("project", project);
  }

  public final boolean isnullProject()
  {
    if (myRow.getColumnValue("project") == null)
    {
      return true;
    }
    return false;
  }

  public final int getContactId()
  {
    return myRow.getInt("contact_id");
  }

  public final void setContactId(int contactId)
  {
    myRow.setInt("contact_id", contactId);
  }

  public final void setContactId(Integer contactId)
  {
    myRow.setInteger("contact_id", contactId);
  }

  public final boolean isnullContactId()
  {
    if (myRow.getColumnValue("contact_id") == null)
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
    // readyToSave runs before the row is written, so a check placed there can stop the save by
    // throwing JDataUserException.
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
    // The key is the job's id itself, so a job can have at most one ws_job_ext row.
    String[] pks = {"ws_job_id"};
    thisTable = new EntityTable("ws_job_ext", WsJobExt.class, pks);
  }
}
