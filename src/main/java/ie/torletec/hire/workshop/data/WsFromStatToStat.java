/*
 * Wraps one ws_from_stat_to_stat row, a pair of from_stat and to_stat values, in a JDataRow
 * reached by column name. The static block builds the shared table keyed on nsuk and registers no
 * named query. Rows are found by key through findbyPK, or through findbyHashMap with a statement
 * and parameters the caller supplies.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one ws_from_stat_to_stat row: a job status move that is allowed.
 */
public class WsFromStatToStat implements BusinessObject
{
  /**
   * Shared table description, set in the static block; every new instance builds its row from it.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  /**
   * A new row flagged as in creation; initialise sets nothing, so both status columns need setting
   * before save.
   */
  public WsFromStatToStat()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  /**
   * Wraps a row that is already loaded, without the in-creation flag and without running
   * initialise.
   */
  public WsFromStatToStat(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final WsFromStatToStat findbyPK(Integer key)
  {
    return (WsFromStatToStat) thisTable.loadbyPK(key);
  }

  public static WsFromStatToStat findbyHashMap(HashMap key, String mappedstatement)
  {
    return (WsFromStatToStat) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final int getFromStat()
  {
    return myRow.getInt("from_stat");
  }

  public final void setFromStat(int fromStat)
  {
    myRow.setInt("from_stat", fromStat);
  }

  /**
   * The Integer overload lets a caller store a null from_stat, which the int overload cannot
   * express.
   */
  public final void setFromStat(Integer fromStat)
  {
    myRow.setInteger("from_stat", fromStat);
  }

  public final boolean isnullFromStat()
  {
    if (myRow.getColumnValue("from_stat") == null)
    {
      return true;
    }
    return false;
  }

  public final int getToStat()
  {
    return myRow.getInt("to_stat");
  }

  public final void setToStat(int toStat)
  {
    myRow.setInt("to_stat", toStat);
  }

  public final void setToStat(Integer toStat)
  {
    myRow.setInteger("to_stat", toStat);
  }

  public final boolean isnullToStat()
  {
    if (myRow.getColumnValue("to_stat") == null)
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
   * readyToSave runs before the write; a JDataUserException from it stops the row being saved.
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
    // nsuk is the primary key used by findbyPK.
    thisTable = new EntityTable("ws_from_stat_to_stat", WsFromStatToStat.class, pks);
  }
}
