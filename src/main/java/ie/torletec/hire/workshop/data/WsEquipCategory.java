/*
 * Wraps one ws_equip_category row, a numbered description that WsEquipmentType points to through
 * its equip_category column. The static block builds the shared table, and no named query is
 * registered. Rows are loaded by nsuk, or through findbyHashMap with a statement the caller names.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one ws_equip_category row: a category of equipment types.
 */
public class WsEquipCategory implements BusinessObject
{
  /**
   * Shared by all instances; it must be set by the static block before the first new row is built
   * from it.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  /**
   * A new category row flagged as in creation, with no defaults set; only description is writable,
   * and nsuk has no setter.
   */
  public WsEquipCategory()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsEquipCategory(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsEquipCategory findbyPK(Integer key)
  {
    return (WsEquipCategory) thisTable.loadbyPK(key);
  }

  /**
   * The caller supplies both the parameter map and the name of a statement registered elsewhere,
   * since this class registers none.
   */
  public static WsEquipCategory findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsEquipCategory) thisTable.loadbyHashMap(key, mappedstatement);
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

  /**
   * readyToSave runs first; if it throws JDataUserException the row is not written.
   */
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
    String[] pks = {"nsuk"};
    // The table is keyed on nsuk, the value WsEquipmentType stores in equip_category.
    thisTable = new EntityTable("ws_equip_category", WsEquipCategory.class, pks);
  }
}
