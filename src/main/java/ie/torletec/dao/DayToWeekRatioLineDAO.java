/*
 * Wraps one row of the day_to_week_ratio_line table, which holds a day count and its ratio and is
 * tied by hdr to a header row's nsuk. Each accessor reads or writes a named column of the held
 * JDataRow. One EntityTable built at class load, keyed on nsuk, backs every instance and both
 * finders. DayToWeekRatioHdrDAO lists these rows through getET and reads getDays and getRatio to
 * pick a week fraction.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Table class : day_to_week_ratio_line
 */
public class DayToWeekRatioLineDAO implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        // getET hands this table to DayToWeekRatioHdrDAO, which builds its lists of lines from it
        // using the statement registered in that class.
        thisTable = new EntityTable("day_to_week_ratio_line", DayToWeekRatioLineDAO.class, pks);
    }

    public DayToWeekRatioLineDAO()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        // Only rows built by this constructor go through initialise; rows wrapped by the JDataRow
        // constructor do not.
        initialise();
    }

    public DayToWeekRatioLineDAO(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final DayToWeekRatioLineDAO findbyPK(Integer key)
    {
        return (DayToWeekRatioLineDAO)thisTable.loadbyPK(key);
    }

    public static DayToWeekRatioLineDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (DayToWeekRatioLineDAO)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getHdr()
    {
        return myRow.getInt("hdr");
    }

    public final void setHdr(int value)
    {
        myRow.setInt("hdr", value);
    }

    /**
     * The Integer overload writes through setInteger, while the int overload uses setInt; a caller
     * passing a boxed value gets this one.
     */
    public final void setHdr(Integer value)
    {
        myRow.setInteger("hdr", value);
    }

    public final int getDays()
    {
        // DayToWeekRatioHdrDAO keeps a line only when this is at or below the requested day count,
        // so the value is the threshold from which this line's ratio applies.
        return myRow.getInt("days");
    }

    public final void setDays(int value)
    {
        myRow.setInt("days", value);
    }

    public final void setDays(Integer value)
    {
        myRow.setInteger("days", value);
    }

    public final BigDecimal getRatio()
    {
        return myRow.getBigDecimal("ratio");
    }

    public final void setRatio(BigDecimal value)
    {
        myRow.setBigDecimal("ratio", value);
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
