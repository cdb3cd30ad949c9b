/*
 * Wraps one row of the codetail_dimension table, keyed by codetail_id, that holds a length, a
 * width and a height as decimals. The table descriptor is built once when the class loads, and the
 * static lookups cast whatever it loads back to this class. Each instance passes every flag, field
 * read or write and save straight to the JDataRow it holds. The no-argument constructor starts a
 * new row marked as in creation. The row constructor and setRow adopt a row that already exists.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Table class : codetail_dimension
 */
public class CodetailDimensionDAO implements BusinessObject
{
    /**
     * Shared by every instance and by the static lookups; the static block below fills it before
     * any of them can run.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"codetail_id"};
        // Passing this class lets the table build instances of it for loadbyPK and loadbyHashMap,
        // which is what makes the casts in the finders hold.
        thisTable = new EntityTable("codetail_dimension", CodetailDimensionDAO.class, pks);
    }

    public CodetailDimensionDAO()
    {
        myRow = new JDataRow(thisTable);
        // Marking the fresh row as in creation is what isInCreation later reports; rows wrapped by
        // the other constructor keep whatever state they came with.
        myRow.setInCreation(true);
        initialise();
    }

    public CodetailDimensionDAO(JDataRow row)
    {
        // Takes the row as given, with no in-creation mark and no call to initialise.
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final CodetailDimensionDAO findbyPK(Integer key)
    {
        // The key is boxed; it is matched against codetail_id, the only primary-key column listed
        // above.
        return (CodetailDimensionDAO)thisTable.loadbyPK(key);
    }

    public static CodetailDimensionDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CodetailDimensionDAO)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality is left to the row, which is handed the other object unchanged.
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

    public final int getCodetailId()
    {
        return myRow.getInt("codetail_id");
    }

    public final void setCodetailId(int value)
    {
        myRow.setInt("codetail_id", value);
    }

    /**
     * Goes through setInteger rather than unboxing, so a null Integer reaches the row instead of
     * failing here.
     */
    public final void setCodetailId(Integer value)
    {
        myRow.setInteger("codetail_id", value);
    }

    public final BigDecimal getLength()
    {
        return myRow.getBigDecimal("length");
    }

    public final void setLength(BigDecimal value)
    {
        myRow.setBigDecimal("length", value);
    }

    public final BigDecimal getWidth()
    {
        return myRow.getBigDecimal("width");
    }

    public final void setWidth(BigDecimal value)
    {
        myRow.setBigDecimal("width", value);
    }

    public final BigDecimal getHeight()
    {
        return myRow.getBigDecimal("height");
    }

    public final void setHeight(BigDecimal value)
    {
        myRow.setBigDecimal("height", value);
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
