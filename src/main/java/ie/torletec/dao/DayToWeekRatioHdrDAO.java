/*
 * Wraps one row of the day_to_week_ratio_hdr table, keyed on nsuk, and turns that header's child
 * lines into a week fraction for a given number of days. Accessors read and write named columns of
 * the held JDataRow, and one EntityTable created at class load serves all instances and the
 * finders. getRatioForDays queries day_to_week_ratio_line through DayToWeekRatioLineDAO's table,
 * using a statement this class registers, and walks the ordered lines to pick a ratio.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : day_to_week_ratio_hdr
 */
public class DayToWeekRatioHdrDAO implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("day_to_week_ratio_hdr", DayToWeekRatioHdrDAO.class, pks);
        // The line query is registered here rather than in DayToWeekRatioLineDAO, so it exists
        // once this class is loaded, and any call to getRatioForDays already ensures that; the
        // order by days clause is what lets the loop below end on the largest matching day count.
        MappedStatement.registerMS("day_to_week_ratio_line.by_hdr", "select * from day_to_week_ratio_line where hdr = :hdr order by days");
    }

    public DayToWeekRatioHdrDAO()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public DayToWeekRatioHdrDAO(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final DayToWeekRatioHdrDAO findbyPK(Integer key)
    {
        return (DayToWeekRatioHdrDAO)thisTable.loadbyPK(key);
    }

    public static DayToWeekRatioHdrDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (DayToWeekRatioHdrDAO)thisTable.loadbyHashMap(key, mappedstatement);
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


    /**
     * The week fraction charged for a part week of so many days, from this header's lines; a
     * day count with no line of its own takes the line of the most days below it.
     */
    public BigDecimal getRatioForDays(int days)
    {
        HashMap map = new HashMap();
        // Lines are matched on their hdr column against this header's nsuk.
        map.put("hdr", Integer.valueOf(getNsuk()));
        List lines = DayToWeekRatioLineDAO.getET().buildList(map, "day_to_week_ratio_line.by_hdr");
        // The ratio stays zero when no line has days at or below the request, for example when
        // days is 0 and the smallest line is for 1 day.
        BigDecimal ratio = BigDecimal.ZERO;
        for (Object o : lines)
        {
            DayToWeekRatioLineDAO line = (DayToWeekRatioLineDAO) o;
            // Lines arrive in ascending days order, so each match replaces the previous one and
            // the last match wins: with lines for 1 day at 0.2, 3 days at 0.5 and 5 days at 1.0, a
            // request for 4 days returns 0.5 and a request for 9 days returns 1.0.
            if (line.getDays() <= days)
                ratio = line.getRatio();
        }
        return ratio;
    }
}
