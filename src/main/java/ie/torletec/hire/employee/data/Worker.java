/*
 * Maps a row of the worker table to a business object. A static EntityTable keyed on nsuk backs
 * typed getters and setters over the row's columns and static finders by name, by role or for all
 * workers, each run through a named mapped statement. A new Worker starts a row in creation, while
 * one built from a loaded JDataRow simply wraps it. save() runs readyToSave and then saves the
 * row. Equality and hashing use only nsuk.
 */
package ie.torletec.hire.employee.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Business object for one worker row (an engineer or other member of staff who can be given workshop jobs).
 */
public class Worker implements BusinessObject
{
  /**
   * Shared by every instance and set in the static block, which runs when the class loads, before
   * any constructor or finder can use it.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  /**
   * Names under which the static block registers each query.
   */
  private static final String MS_BY_NAME = "worker.SELECT_BY_NAME";
  private static final String MS_BY_ROLE = "worker.SELECT_BY_ROLE";
  private static final String MS_ALL = "worker.SELECT_ALL_BY_NAME";

  public Worker()
  {
    // A fresh row flagged as in creation, the state isInCreation reports.
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public Worker(JDataRow dr)
  {
    // Wraps a row as given, without the in-creation flag and without initialise.
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final Worker findbyPK(Integer key)
  {
    // The cast holds because the table was built with Worker.class as its row type.
    return (Worker) thisTable.loadbyPK(key);
  }

  public static Worker findbyHashMap(HashMap key, String mappedstatement)
  {
    return (Worker) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final String getName()
  {
    return myRow.getString("name");
  }

  public final void setName(String name)
  {
    myRow.setString("name", name);
  }

  public final boolean isnullName()
  {
    // True only when the raw column value is null.
    if (myRow.getColumnValue("name") == null)
    {
      return true;
    }
    return false;
  }

  public final String getRole()
  {
    return myRow.getString("role");
  }

  public final void setRole(String role)
  {
    myRow.setString("role", role);
  }

  public final boolean isnullRole()
  {
    if (myRow.getColumnValue("role") == null)
    {
      return true;
    }
    return false;
  }

  public final BigDecimal getCostPerHour()
  {
    return myRow.getBigDecimal("cost_per_hour");
  }

  public final void setCostPerHour(BigDecimal costPerHour)
  {
    myRow.setBigDecimal("cost_per_hour", costPerHour);
  }

  public final boolean isnullCostPerHour()
  {
    if (myRow.getColumnValue("cost_per_hour") == null)
    {
      return true;
    }
    return false;
  }

  public final int getProductType()
  {
    return myRow.getInt("product_type");
  }

  public final void setProductType(int productType)
  {
    myRow.setInt("product_type", productType);
  }

  public final void setProductType(Integer productType)
  {
    // Boxed overload, written with setInteger instead of setInt.
    myRow.setInteger("product_type", productType);
  }

  public final boolean isnullProductType()
  {
    if (myRow.getColumnValue("product_type") == null)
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
    // Runs before the row is saved; a JDataUserException thrown there stops the save.
    readyToSave();
    myRow.save();
  }

  public String toString()
  {
    return myRow.toString();
  }

  /**
   * Workers are the same when their nsuk is the same, so workers loaded twice still match in maps
   * and lists.
   */
  public boolean equals(Object o)
  {
    // Null and objects of other types give false; two Workers loaded separately, both with nsuk 7,
    // are equal.
    if (o instanceof Worker)
    {
      return ((Worker) o).getNsuk() == getNsuk();
    }
    return false;
  }

  public int hashCode()
  {
    // Consistent with equals, since equal nsuk values give equal hashes.
    return getNsuk();
  }

  /**
   * The labour rate product type billed for this worker's hours; null when none is set.
   */
  public ProductType getMyProductType()
  {
    // 0 means none is set; product_type 5 loads ProductType 5.
    if (getProductType() == 0)
    {
      return null;
    }
    return ProductType.findbyPK(getProductType());
  }

  public static List<Worker> getWorkersByName(String name)
  {
    // The "name" key fills :name in the by-name query, whose results come back ordered by nsuk.
    HashMap map = new HashMap();
    map.put("name", name);
    return (List<Worker>) thisTable.buildList(map, MS_BY_NAME);
  }

  public static List<Worker> getWorkersByRole(String role)
  {
    HashMap map = new HashMap();
    map.put("role", role);
    return (List<Worker>) thisTable.buildList(map, MS_BY_ROLE);
  }

  public static List<Worker> listAllWorkers()
  {
    // A null map, since the all-workers query has no parameters.
    return (List<Worker>) thisTable.buildList((HashMap) null, MS_ALL);
  }

  static
  {
    // The table is created before the statements are registered, all while the class loads.
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("worker", Worker.class, pks);
    // The by-name query orders by nsuk, while the by-role and all-workers queries order by name.
    MappedStatement.registerMS(MS_BY_NAME, "select * from worker where name = :name order by nsuk");
    MappedStatement.registerMS(MS_BY_ROLE, "select * from worker where role = :role order by name");
    MappedStatement.registerMS(MS_ALL, "select * from worker order by name");
  }
}
