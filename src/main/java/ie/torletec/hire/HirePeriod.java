/*
 * Maps one row of the hire_period table, a code with its description, onto a typed object keyed by
 * the string column cod. All instances share the EntityTable built in the static initialiser, and
 * both the finders and getCBM read through it. Accessors read or write single columns of the
 * wrapped row, and changes are stored only on save.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

/**
 * Table class : hire_period
 */
public class HirePeriod implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // Unlike the other hire tables here, the key is the String column cod, which is why
        // findbyPK takes a String.
        String[] pks = {"cod"};
        thisTable = new EntityTable("hire_period", HirePeriod.class, pks);
    }

    /**
     * A new period is a fresh row flagged as in creation; initialise sets nothing.
     */
    public HirePeriod()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public HirePeriod(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final HirePeriod findbyPK(String key)
    {
        return (HirePeriod)thisTable.loadbyPK(key);
    }

    public static HirePeriod findbyHashMap(HashMap key, String mappedstatement)
    {
        return (HirePeriod)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    /**
     * cod is the primary key yet has a setter here, so a new period can be given its code before
     * it is saved.
     */
    public final void setCod(String value)
    {
        myRow.setString("cod", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    /**
     * Stores the row; a JDataUserException passes straight to the caller.
     */
    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }

    /**
     * The charge periods (day, week, weekend...) to choose from, by description.
     */
    public static DCSComboBoxModel getCBM()
    {
        // Each call goes back to the shared table with the description and cod columns; nothing is
        // cached in this class.
        return thisTable.getComboModel("description", "cod", false);
    }
}
