/*
 * Wraps one ws_job_template_ext row, keyed by ws_job_template_id, that gives a job template a
 * product type id. Each accessor reads or writes a named column of the JDataRow in myRow. Finders,
 * save, delete and revert use the single EntityTable that the static block creates when the class
 * loads. A new object starts as a row in creation, and save writes it through the row.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one ws_job_template_ext row: the product type a job template is for.
 */
public class WsJobTemplateExt implements BusinessObject
{
  /**
   * Static, so all instances and finders share it; it is assigned only in the static block.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  public WsJobTemplateExt()
  {
    // Marked as in creation so the data layer treats the row as new until it is saved.
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsJobTemplateExt(JDataRow dr)
  {
    // Used for rows read elsewhere; initialise is skipped, so the loaded values stand.
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsJobTemplateExt findbyPK(Integer key)
  {
    return (WsJobTemplateExt) thisTable.loadbyPK(key);
  }

  public static WsJobTemplateExt findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsJobTemplateExt) thisTable.loadbyHashMap(key, mappedstatement);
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
  public final int getWsJobTemplateId()
  {
    return myRow.getInt("ws_job_template_id");
  }

  public final void setWsJobTemplateId(int wsJobTemplateId)
  {
    myRow.setInt("ws_job_template_id", wsJobTemplateId);
  }

  public final void setWsJobTemplateId(Integer wsJobTemplateId)
  {
    myRow.setInteger("ws_job_template_id", wsJobTemplateId);
  }

  public final boolean isnullWsJobTemplateId()
  {
    // The int getter cannot show null, so only this check reveals a template with no product type
    // set.
    if (myRow.getColumnValue("ws_job_template_id") == null)
    {
      return true;
    }
    return false;
  }

  public final int getProductTypeId()
  {
    return myRow.getInt("product_type_id");
  }

  public final void setProductTypeId(int productTypeId)
  {
    myRow.setInt("product_type_id", productTypeId);
  }

  public final void setProductTypeId(Integer productTypeId)
  {
    myRow.setInteger("product_type_id", productTypeId);
  }

  public final boolean isnullProductTypeId()
  {
    if (myRow.getColumnValue("product_type_id") == null)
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

  static
  {
    // The template's own id is the key, so each template has at most one ext row.
    String[] pks = {"ws_job_template_id"};
    thisTable = new EntityTable("ws_job_template_ext", WsJobTemplateExt.class, pks);
  }
}
