/*
 * Wraps one row of pdesc_ext, an extension of a plant keyed by the plant code in its pdesc column,
 * which carries the dimensions_required flag. Like PlantDesc, it keeps a shared EntityTable built
 * in the static block and a per-instance row that every accessor and state call goes through.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : pdesc_ext
 */
public class PlantDescExt implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // The key column holds the plant code, so lookups go by the same code as PlantDesc.
        String[] pks = {"pdesc"};
        thisTable = new EntityTable("pdesc_ext", PlantDescExt.class, pks);
    }

    public PlantDescExt()
    {
        myRow = new JDataRow(thisTable);
        // Flags the new row as in creation, so isInCreation reports true until the row layer says
        // otherwise.
        myRow.setInCreation(true);
        initialise();
    }

    public PlantDescExt(JDataRow row)
    {
        // Wraps an existing row as given, without the in-creation flag.
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final PlantDescExt findbyPK(String key)
    {
        // Unlike PlantDesc.findbyPK, the key is not trimmed, so a code with stray spaces is looked
        // up exactly as given.
        return (PlantDescExt)thisTable.loadbyPK(key);
    }

    public static PlantDescExt findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PlantDescExt)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final boolean isDimensionsRequired()
    {
        return myRow.getBoolean("dimensions_required");
    }

    public final void setDimensionsRequired(boolean value)
    {
        myRow.setBoolean("dimensions_required", value);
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
