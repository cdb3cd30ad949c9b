/*
 * Wraps one ws_cust_serial row, a serial of a customer's own item, in a JDataRow and reads and
 * writes its columns by name. Lookups go through one EntityTable shared by all instances. The
 * static block builds that table and registers two named queries that list a customer's serials by
 * depot and customer code, one of them also narrowed by product type, both ordered by serial
 * number. As a Serviceable it returns its product type and builds an unsaved JobToCustSerialMap
 * row that ties a job to it. It sorts against any Serviceable by serial text.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.Serviceable;
import java.util.HashMap;
import java.util.List;

/**
 * Business object for one ws_cust_serial row: a serial number of a customer-owned item brought in for service.
 */
public class CustomerSerial implements BusinessObject, Serviceable, Comparable
{
  /**
   * Set once in the static block, which runs when the class loads, so it is ready before any
   * constructor passes it to a new JDataRow.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  private static final String MS_FOR_CUSTOMER = "ws_cust_serial.FOR_CUSTOMER";
  private static final String MS_FOR_CUSTOMER_PT = "ws_cust_serial.FOR_CUSTOMER_PT";

  /**
   * A new serial: an empty row flagged as in creation, then initialise; rows loaded through the
   * table arrive by the JDataRow constructor instead and skip both steps.
   */
  public CustomerSerial()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public CustomerSerial(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final CustomerSerial findbyPK(Integer key)
  {
    return (CustomerSerial) thisTable.loadbyPK(key);
  }

  public static CustomerSerial findbyHashMap(HashMap key, String mappedstatement)
  {
    return (CustomerSerial) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final String getSerialNo()
  {
    return myRow.getString("serial_no");
  }

  public final void setSerialNo(String serialNo)
  {
    myRow.setString("serial_no", serialNo);
  }

  public final boolean isnullSerialNo()
  {
    if (myRow.getColumnValue("serial_no") == null)
    {
      return true;
    }
    return false;
  }

  public final int getDepot()
  {
    return myRow.getInt("depot");
  }

  public final void setDepot(int depot)
  {
    myRow.setInt("depot", depot);
  }

  public final void setDepot(Integer depot)
  {
    myRow.setInteger("depot", depot);
  }

  public final boolean isnullDepot()
  {
    if (myRow.getColumnValue("depot") == null)
    {
      return true;
    }
    return false;
  }

  public final String getCust()
  {
    return myRow.getString("cust");
  }

  public final void setCust(String cust)
  {
    myRow.setString("cust", cust);
  }

  public final boolean isnullCust()
  {
    if (myRow.getColumnValue("cust") == null)
    {
      return true;
    }
    return false;
  }

  public final int getPtId()
  {
    return myRow.getInt("pt_id");
  }

  public final void setPtId(int ptId)
  {
    myRow.setInt("pt_id", ptId);
  }

  public final void setPtId(Integer ptId)
  {
    myRow.setInteger("pt_id", ptId);
  }

  public final boolean isnullPtId()
  {
    if (myRow.getColumnValue("pt_id") == null)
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
   * Copies the customer's depot and code, the same two columns the FOR_CUSTOMER statements match
   * on; aCust must not be null.
   */
  public void setCustomer(Customer aCust)
  {
    setDepot(aCust.getDepot());
    setCust(aCust.getCod());
  }

  public void setProductType(ProductType pt)
  {
    // The conditional's type is Integer, so the Integer overload of setPtId is chosen and a null
    // product type stores a null pt_id instead of failing on unboxing.
    setPtId(pt == null ? null : Integer.valueOf(pt.getNsuk()));
  }

  public ProductType getProductTypeObj()
  {
    // A pt_id of 0 gives null with no lookup; any other value is loaded by key, so pt_id 42 calls
    // ProductType.findbyPK(42).
    if (getPtId() == 0)
    {
      return null;
    }
    return ProductType.findbyPK(getPtId());
  }

  /**
   * A new map row from the job to this serial; the caller saves it.
   */
  public JobSerialMap mapToJob(WsJob job)
  {
    // Only the two keys are copied, the job's nsuk and this serial's nsuk, so both must already
    // hold their keys when this is called.
    JobToCustSerialMap map = new JobToCustSerialMap();
    map.setJobId(job.getNsuk());
    map.setCustSerId(getNsuk());
    return map;
  }

  public int compareTo(Object o)
  {
    // String.valueOf turns a null serial into the text "null", so it sorts as that word instead of
    // throwing; o may be any Serviceable, so customer and product serials sort together, and any
    // other type throws ClassCastException.
    return String.valueOf(getSerialNo()).compareTo(String.valueOf(((Serviceable) o).getSerialNo()));
  }

  public static List<CustomerSerial> getSerialsForCustomer(Customer c)
  {
    HashMap map = new HashMap();
    // The depot is cast to int and stored boxed as an Integer; each map key must match a named
    // parameter in the registered statement.
    map.put("depot", (int) c.getDepot());
    map.put("cust", c.getCod());
    return (List<CustomerSerial>) thisTable.buildList(map, MS_FOR_CUSTOMER);
  }

  public static List<CustomerSerial> getSerialsForCustomer(Customer c, int productType)
  {
    HashMap map = new HashMap();
    map.put("depot", (int) c.getDepot());
    map.put("cust", c.getCod());
    // pt_id is the ProductType nsuk, the same value setProductType stores.
    map.put("pt_id", productType);
    return (List<CustomerSerial>) thisTable.buildList(map, MS_FOR_CUSTOMER_PT);
  }

  static
  {
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("ws_cust_serial", CustomerSerial.class, pks);
    // Both statements are registered under the names held in the MS_ constants, which buildList
    // then looks up.
    MappedStatement.registerMS(MS_FOR_CUSTOMER, "select * from ws_cust_serial where depot = :depot and cust = :cust order by serial_no");
    MappedStatement.registerMS(MS_FOR_CUSTOMER_PT, "select * from ws_cust_serial where depot = :depot and cust = :cust and pt_id = :pt_id order by serial_no");
  }
}
