/*
 * Wraps one ws_engineer_time row: one engineer's hours on one task, with a cost per hour and a
 * product type. New rows start with zero hours and zero cost. setMyWorker fills the engineer, the
 * cost and the product type from a Worker and keeps that Worker on the object. getMyWorker loads
 * the worker by the engineer id and caches it, and getWorkerName and getMyProductType build on
 * these lookups.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.interfaces.InterfaceEngineerTime;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Business object for one ws_engineer_time row: the hours one engineer worked on one job task.
 */
public class WsEngineerTime implements BusinessObject, InterfaceEngineerTime
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  /**
   * Cache for the engineer's Worker; getMyWorker fills it on first use and setMyWorker replaces
   * it, while setEngineer and setRow leave it as it is.
   */
  private Worker myWorker = null;

  public WsEngineerTime()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  /**
   * Loaded rows skip initialise, so their hours and cost keep whatever the row holds.
   */
  public WsEngineerTime(JDataRow dr)
  {
    myRow = dr;
  }

  /**
   * Zero defaults for a new row, so a time saved with no hours or cost entered stores 0 instead of
   * leaving those columns unset.
   */
  private void initialise()
  {
    setHoursWorked(BigDecimal.ZERO);
    setCostPerHour(BigDecimal.ZERO);
  }

  public static final WsEngineerTime findbyPK(Integer key)
  {
    return (WsEngineerTime) thisTable.loadbyPK(key);
  }

  public static WsEngineerTime findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsEngineerTime) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final int getTask()
  {
    return myRow.getInt("task");
  }

  public final void setTask(int task)
  {
    myRow.setInt("task", task);
  }

  public final void setTask(Integer task)
  {
    myRow.setInteger("task", task);
  }

  public final boolean isnullTask()
  {
    if (myRow.getColumnValue("task") == null)
    {
      return true;
    }
    return false;
  }

  public final int getEngineer()
  {
    return myRow.getInt("engineer");
  }

  public final void setEngineer(int engineer)
  {
    myRow.setInt("engineer", engineer);
  }

  public final void setEngineer(Integer engineer)
  {
    myRow.setInteger("engineer", engineer);
  }

  public final boolean isnullEngineer()
  {
    if (myRow.getColumnValue("engineer") == null)
    {
      return true;
    }
    return false;
  }

  public final BigDecimal getHoursWorked()
  {
    return myRow.getBigDecimal("hours_worked");
  }

  public final void setHoursWorked(BigDecimal hoursWorked)
  {
    myRow.setBigDecimal("hours_worked", hoursWorked);
  }

  public final boolean isnullHoursWorked()
  {
    if (myRow.getColumnValue("hours_worked") == null)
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

  public Worker getMyWorker()
  {
    // An engineer id of 0 means no lookup and a null result; once the worker is found, later calls
    // return the cached object without loading it again.
    if (myWorker == null && getEngineer() != 0)
    {
      myWorker = Worker.findbyPK(getEngineer());
    }
    return myWorker;
  }

  /**
   * Takes the engineer, the cost per hour and the labour rate product type from the worker.
   */
  public void setMyWorker(Worker aWorker)
  {
    // aWorker must not be null; its nsuk becomes the engineer column, so getMyWorker and
    // getEngineer agree afterwards.
    myWorker = aWorker;
    setEngineer(aWorker.getNsuk());
    // A worker with no cost per hour leaves the current cost in place, so a new row keeps its zero
    // default.
    if (aWorker.getCostPerHour() != null)
    {
      setCostPerHour(aWorker.getCostPerHour());
    }
    setProductType(aWorker.getProductType());
  }

  public String getWorkerName()
  {
    if (getMyWorker() == null)
    {
      // No worker gives an empty name instead of null; the second getMyWorker call reads the cache
      // filled by the first.
      return "";
    }
    return getMyWorker().getName();
  }

  public ProductType getMyProductType()
  {
    // A product type of 0 means none, and null is returned without a lookup.
    if (getProductType() == 0)
    {
      return null;
    }
    return ProductType.findbyPK(getProductType());
  }

  static
  {
    String[] pks = {"nsuk"};
    // nsuk is the primary key.
    thisTable = new EntityTable("ws_engineer_time", WsEngineerTime.class, pks);
  }
}
