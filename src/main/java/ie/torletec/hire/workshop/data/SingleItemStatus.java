/*
 * Wraps one single_item_status row, a pair of from and to values, in a JDataRow reached by column
 * name. Unlike most of the other tables here, it registers no named query of its own. Rows are
 * loaded only by nsuk through findbyPK, or through findbyHashMap with a statement name and its
 * parameters supplied by the caller.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one single_item_status row: a plant item status move that is allowed.
 */
public class SingleItemStatus implements BusinessObject
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  /**
   * A new row flagged as in creation; initialise sets no defaults here, so from and to stay unset
   * until they are assigned.
   */
  public SingleItemStatus()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public SingleItemStatus(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final SingleItemStatus findbyPK(Integer key)
  {
    return (SingleItemStatus) thisTable.loadbyPK(key);
  }

  /**
   * mappedstatement must name a statement already registered with MappedStatement, and key must
   * hold its named parameters.
   */
  public static SingleItemStatus findbyHashMap(HashMap key, String mappedstatement)
  {
    return (SingleItemStatus) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final int getFrom()
  {
    // The column name is the word from, which SQL reserves; it is passed as is to the row
    // accessors.
    return myRow.getInt("from");
  }

  public final void setFrom(int from)
  {
    myRow.setInt("from", from);
  }

  public final void setFrom(Integer from)
  {
    myRow.setInteger("from", from);
  }

  public final boolean isnullFrom()
  {
    if (myRow.getColumnValue("from") == null)
    {
      return true;
    }
    return false;
  }

  public final int getTo()
  {
    return myRow.getInt("to");
  }

  public final void setTo(int to)
  {
    myRow.setInt("to", to);
  }

  public final void setTo(Integer to)
  {
    myRow.setInteger("to", to);
  }

  public final boolean isnullTo()
  {
    if (myRow.getColumnValue("to") == null)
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
   * readyToSave runs before the write, so a JDataUserException thrown there stops the row from
   * being saved.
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
    // nsuk is the primary key that findbyPK loads by.
    thisTable = new EntityTable("single_item_status", SingleItemStatus.class, pks);
  }
}
