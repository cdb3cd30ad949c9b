/*
 * Maps one row of the hire_dept_group table onto a typed object, and each getter or setter reads
 * or writes one named column of the wrapped JDataRow. The static initialiser builds one
 * EntityTable, keyed on nsuk, which all instances share and which the static finders load through.
 * A new object starts as a fresh row flagged as in creation, while the row constructor wraps a row
 * that has already been loaded. Changes stay in the row until save is called.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : hire_dept_group
 */
public class HireDeptGroup implements BusinessObject
{
    /**
     * Shared by every instance and by the static finders, and set once when the class is
     * initialised.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("hire_dept_group", HireDeptGroup.class, pks);
    }

    public HireDeptGroup()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps the given row as it stands without marking it in creation, so its state is whatever
     * the loader gave it.
     */
    public HireDeptGroup(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final HireDeptGroup findbyPK(Integer key)
    {
        return (HireDeptGroup)thisTable.loadbyPK(key);
    }

    public static HireDeptGroup findbyHashMap(HashMap key, String mappedstatement)
    {
        return (HireDeptGroup)thisTable.loadbyHashMap(key, mappedstatement);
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

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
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
     * Getter only: nsuk is the primary key and this class declares no setter for it.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getHireDept()
    {
        return myRow.getInt("hire_dept");
    }

    public final void setHireDept(int value)
    {
        myRow.setInt("hire_dept", value);
    }

    /**
     * Java picks this overload for an Integer argument, and it goes through setInteger rather than
     * setInt.
     */
    public final void setHireDept(Integer value)
    {
        myRow.setInteger("hire_dept", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
