/*
 * Wraps one ws_meter_type row, with an nsuk key and a description, as a business object. Each
 * accessor and lifecycle call (save, revert, delete and undelete) passes straight to the held
 * JDataRow. The static block builds the EntityTable that all instances and both finders share. A
 * new object starts a fresh row flagged as in creation, while the JDataRow constructor wraps a row
 * the table has already loaded.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : ws_meter_type
 */
public class WsMeterType implements BusinessObject
{
    /**
     * Built once in the static block; findbyPK and findbyHashMap load through it.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        // nsuk is the single key column, which matches the single Integer taken by findbyPK.
        thisTable = new EntityTable("ws_meter_type", WsMeterType.class, pks);
    }

    public WsMeterType()
    {
        myRow = new JDataRow(thisTable);
        // Marks the row as not yet stored; isInCreation reports this flag.
        myRow.setInCreation(true);
        initialise();
    }

    public WsMeterType(JDataRow row)
    {
        // Wraps a loaded row as it stands, without setting the creation flag.
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final WsMeterType findbyPK(Integer key)
    {
        return (WsMeterType)thisTable.loadbyPK(key);
    }

    public static WsMeterType findbyHashMap(HashMap key, String mappedstatement)
    {
        return (WsMeterType)thisTable.loadbyHashMap(key, mappedstatement);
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
     * The key is read-only here, since there is no setNsuk.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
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
