/*
 * TeamMember wraps one team_member row, keyed on nsuk, that links an operator code to a team code.
 * A static block builds the shared EntityTable and registers a statement that looks up a row by
 * operator. findbyOperator fills its parameter map under that statement's placeholder name. Each
 * column has an int setter and an Integer setter, and an isnull check tells a null column apart
 * from a set value. save runs readyToSave before the row is written.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;

/**
 * Business object for one team_member row: the team of one operator.
 */
public class TeamMember implements BusinessObject
{
  /**
   * Assigned once in the static block; the constructors and finders below need it to be set.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  private static final String MS_BY_OPERATOR = "team_member.SELECT_BY_OPERATOR";

  public TeamMember()
  {
    myRow = new JDataRow(thisTable);
    // Marks the row as new; a row passed to the other constructor keeps whatever state it already
    // had.
    myRow.setInCreation(true);
    initialise();
  }

  public TeamMember(JDataRow dr)
  {
    myRow = dr;
  }

  private void initialise()
  {
  }

  public static final TeamMember findbyPK(Integer key)
  {
    return (TeamMember) thisTable.loadbyPK(key);
  }

  public static TeamMember findbyHashMap(HashMap key, String mappedstatement)
  {
    return (TeamMember) thisTable.loadbyHashMap(key, mappedstatement);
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

  public final int getTeam()
  {
    // Returns a plain int, so use isnullTeam to tell whether the column is null.
    return myRow.getInt("team");
  }

  public final void setTeam(int team)
  {
    myRow.setInt("team", team);
  }

  public final void setTeam(Integer team)
  {
    // The Integer overload passes a boxed value to setInteger, while the int overload above uses
    // setInt.
    myRow.setInteger("team", team);
  }

  public final boolean isnullTeam()
  {
    if (myRow.getColumnValue("team") == null)
    {
      return true;
    }
    return false;
  }

  public final int getOperator()
  {
    // The operator code that findbyOperator searches on.
    return myRow.getInt("operator");
  }

  public final void setOperator(int operator)
  {
    myRow.setInt("operator", operator);
  }

  public final void setOperator(Integer operator)
  {
    myRow.setInteger("operator", operator);
  }

  public final boolean isnullOperator()
  {
    // True only when the operator column holds null.
    if (myRow.getColumnValue("operator") == null)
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
   * Called first by save; throwing JDataUserException here keeps the row from being written.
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
    return myRow.equals(o);
  }

  public int hashCode()
  {
    return myRow.hashCode();
  }

  /**
   * loadbyHashMap returns one object, which is cast to TeamMember.
   */
  public static TeamMember findbyOperator(int operator)
  {
    HashMap map = new HashMap();
    // The key "operator" must match the :operator placeholder in the SQL; for example,
    // findbyOperator(7) selects team_member rows where operator = 7.
    map.put("operator", operator);
    return findbyHashMap(map, MS_BY_OPERATOR);
  }

  static
  {
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("team_member", TeamMember.class, pks);
    // The statement name is the MS_BY_OPERATOR constant used by findbyOperator.
    MappedStatement.registerMS(MS_BY_OPERATOR, "select * from team_member where operator = :operator");
  }
}
