/*
 * Team wraps one JDataRow of the team table, and every getter and setter reads or writes a named
 * column of that row. A static block runs once when the class is loaded: it builds the EntityTable
 * keyed on nsuk and registers the statement that lists all teams by description. The static
 * finders, the no-argument constructor and listAllTeams all depend on that table. save first runs
 * readyToSave and then writes the row.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;
import java.util.List;

/**
 * Business object for one team row: a team operators belong to.
 */
public class Team implements BusinessObject
{
  /**
   * Shared by all instances and the static finders; it is assigned only in the static block at the
   * end of the class.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  private static final String MS_ALL = "team.SELECT_ALL_BY_DESCRIPTION";

  public Team()
  {
    myRow = new JDataRow(thisTable);
    // A new row is flagged as in creation, which isInCreation reports, unlike rows handed to the
    // other constructor.
    myRow.setInCreation(true);
    initialise();
  }

  public Team(JDataRow dr)
  {
    // Wraps a row exactly as given, without setting the in-creation flag.
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final Team findbyPK(Integer key)
  {
    return (Team) thisTable.loadbyPK(key);
  }

  public static Team findbyHashMap(HashMap key, String mappedstatement)
  {
    return (Team) thisTable.loadbyHashMap(key, mappedstatement);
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
    // nsuk is the primary key column; there is no setter for it here.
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
    // True only when the description column holds null.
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

  /**
   * Runs before every save, and a JDataUserException thrown here stops save before the row is
   * written.
   */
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
    // Compares the row with o, and hashCode below also comes from the row.
    return myRow.equals(o);
  }

  public int hashCode()
  {
    return myRow.hashCode();
  }

  public static List<Team> listAllTeams()
  {
    // The cast is unchecked; the list comes in the order of MS_ALL, sorted by description.
    return (List<Team>) thisTable.buildList((HashMap) null, MS_ALL);
  }

  static
  {
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("team", Team.class, pks);
    // The name registered here is the same constant that listAllTeams passes to buildList.
    MappedStatement.registerMS(MS_ALL, "select * from team order by description");
  }
}
