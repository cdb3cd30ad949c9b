/*
 * Wraps one ws_job_quotation row, keyed by its own id, that ties a job id to a quotation id. Every
 * accessor reads or writes a column of the JDataRow in myRow. Finders, save, delete and revert go
 * through the shared EntityTable that the static block builds when the class loads. There is no
 * lookup by job here, so callers find a link by key or through findbyHashMap with a statement name
 * of their own.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one ws_job_quotation row: links a workshop job to a quotation made from it.
 */
public class WsJobQuotation implements BusinessObject
{
  /**
   * Shared by every instance; it is set once, in the static block at the end of the class.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  public WsJobQuotation()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsJobQuotation(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsJobQuotation findbyPK(Integer key)
  {
    return (WsJobQuotation) thisTable.loadbyPK(key);
  }

  public static WsJobQuotation findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsJobQuotation) thisTable.loadbyHashMap(key, mappedstatement);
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
    // id has no setter and is only read.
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
    // getJobId returns a primitive int, so this check is the only way to see that job_id is null.
    if (myRow.getColumnValue("job_id") == null)
    {
      return true;
    }
    return false;
  }

  public final int getQuotationId()
  {
    return myRow.getInt("quotation_id");
  }

  public final void setQuotationId(int quotationId)
  {
    myRow.setInt("quotation_id", quotationId);
  }

  public final void setQuotationId(Integer quotationId)
  {
    myRow.setInteger("quotation_id", quotationId);
  }

  public final boolean isnullQuotationId()
  {
    if (myRow.getColumnValue("quotation_id") == null)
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
    // readyToSave runs before the write, so a check placed there can stop the save by throwing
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
    // The key is id rather than job_id, so the key alone does not limit a job to a single
    // quotation row.
    String[] pks = {"id"};
    thisTable = new EntityTable("ws_job_quotation", WsJobQuotation.class, pks);
  }
}
