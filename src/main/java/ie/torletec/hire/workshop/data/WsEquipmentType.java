/*
 * Wraps one ws_equipment_type row, which ties a plant description (pdesc) to a description and an
 * equipment category id. The static block builds the shared table and registers a statement that
 * selects rows by pdesc. findbyPdesc fills that statement's parameter map. getMyEquipCategory
 * follows equip_category to the WsEquipCategory row, or gives null for 0.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;

/**
 * Business object for one ws_equipment_type row: the workshop equipment type of a plant description.
 */
public class WsEquipmentType implements BusinessObject
{
  /**
   * Shared by all instances; the static block sets it and registers the pdesc statement at class
   * load.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  /**
   * Used both to register the statement and to run it, so the two stay in step.
   */
  private static final String MS_BY_PDESC = "ws_equipment_type.SELECT_BY_PDESC";

  /**
   * A new row flagged as in creation, with no defaults; pdesc, equip_category and description are
   * set by the caller.
   */
  public WsEquipmentType()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public WsEquipmentType(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsEquipmentType findbyPK(Integer key)
  {
    return (WsEquipmentType) thisTable.loadbyPK(key);
  }

  public static WsEquipmentType findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsEquipmentType) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final String getPdesc()
  {
    return myRow.getString("pdesc");
  }

  public final void setPdesc(String pdesc)
  {
    myRow.setString("pdesc", pdesc);
  }

  public final boolean isnullPdesc()
  {
    if (myRow.getColumnValue("pdesc") == null)
    {
      return true;
    }
    return false;
  }

  public final int getEquipCategory()
  {
    return myRow.getInt("equip_category");
  }

  public final void setEquipCategory(int equipCategory)
  {
    myRow.setInt("equip_category", equipCategory);
  }

  public final void setEquipCategory(Integer equipCategory)
  {
    myRow.setInteger("equip_category", equipCategory);
  }

  public final boolean isnullEquipCategory()
  {
    if (myRow.getColumnValue("equip_category") == null)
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
   * The equipment type of a plant description; throws JDataNotFoundException when it has none.
   */
  public static WsEquipmentType findbyPdesc(String pdesc)
  {
    HashMap map = new HashMap();
    // The key pdesc matches the :pdesc parameter of the registered statement.
    map.put("pdesc", pdesc);
    return findbyHashMap(map, MS_BY_PDESC);
  }

  public WsEquipCategory getMyEquipCategory()
  {
    // An equip_category of 0 gives null with no lookup; for example, 3 loads
    // WsEquipCategory.findbyPK(3).
    if (getEquipCategory() == 0)
    {
      return null;
    }
    return WsEquipCategory.findbyPK(getEquipCategory());
  }

  static
  {
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("ws_equipment_type", WsEquipmentType.class, pks);
    // The statement orders by nsuk, so when several rows share a pdesc the lowest nsuk comes
    // first.
    MappedStatement.registerMS(MS_BY_PDESC, "select * from ws_equipment_type where pdesc = :pdesc order by nsuk");
  }
}
