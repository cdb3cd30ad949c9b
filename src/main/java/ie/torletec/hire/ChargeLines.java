/*
 * Holds a rental line's rate for each charge period in a charge_lines row, and tells its
 * Observable observers after each rate or period setter. A row comes about in three ways: it is
 * created with defaults, it is wrapped after loading, or it is built lazily for an owner line,
 * where row() loads the owner's stored charge lines on first access or else makes a defaulted row.
 * Every accessor goes through row(), so whichever is called first triggers that load. save skips a
 * fresh, unchanged row of a stored owner. A row carrying another row's nsuk is copied onto that
 * stored row rather than inserted.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;

/**
 * Table class : charge_lines
 * The rates of a rental line for each charge period. Observers (the line's price item) are told
 * of every rate or period change.
 */
public class ChargeLines extends Observable implements BusinessObject
{
    /**
     * One entity table for charge_lines, keyed on nsuk and built once in the static block.
     */
    private static EntityTable thisTable = null;
    /**
     * Null only for an instance made with the owner constructor, and only until row() first runs.
     */
    private JDataRow myRow = null;
    /** A line whose stored charge lines are read on first use. */
    private AbstractRentalLine owner = null;
    /**
     * Cached header for the day_to_week_ratio_hdr column, loaded on first request.
     */
    private DayToWeekRatioHdrDAO dayToWeekRatioHdrDAO = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("charge_lines", ChargeLines.class, pks);
    }

    public ChargeLines()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public ChargeLines(JDataRow row)
    {
        myRow = row;
    }

    /**
     * Package-private: no row is made here, because the owner's stored charge lines are read only
     * when row() is first needed.
     */
    ChargeLines(AbstractRentalLine line)
    {
        owner = line;
    }

    /**
     * Defaults: period D and every rate zero. setRate keeps the same rule by storing zero for
     * null.
     */
    private void initialise()
    {
        myRow.setString("period", "D");
        BigDecimal z = BigDecimal.ZERO;
        myRow.setBigDecimal("day1", z);
        myRow.setBigDecimal("day2", z);
        myRow.setBigDecimal("day3", z);
        myRow.setBigDecimal("day4", z);
        myRow.setBigDecimal("day5", z);
        myRow.setBigDecimal("day6", z);
        myRow.setBigDecimal("week", z);
        myRow.setBigDecimal("weekend", z);
        myRow.setBigDecimal("half_day", z);
        myRow.setBigDecimal("hr", z);
        myRow.setBigDecimal("month", z);
        myRow.setBigDecimal("same", z);
        myRow.setBigDecimal("min_charge", z);
    }

    /**
     * Loads the owner's charge line only when the owner is persistent and its charge_line key is
     * nonzero. A key that finds no row (JDataNotFoundException) falls through to a fresh defaulted
     * row.
     */
    private JDataRow row()
    {
        if (myRow == null)
        {
            if (owner.isPersistent() && owner.getChargeLine() != 0)
            {
                try
                {
                    myRow = thisTable.loadbyPK(Integer.valueOf(owner.getChargeLine())).getRow();
                }
                catch (JDataNotFoundException e)
                {
                    myRow = null;
                }
            }
            if (myRow == null)
            {
                myRow = new JDataRow(thisTable);
                myRow.setInCreation(true);
                initialise();
                myRow.snapShot(); // save() writes it for a stored line only once a rate is set
            }
        }
        return myRow;
    }

    public static final ChargeLines findbyPK(Integer key)
    {
        return (ChargeLines)thisTable.loadbyPK(key);
    }

    public static ChargeLines findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ChargeLines)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        row().setDeleted();
    }

    public final boolean isDeleted()
    {
        return row().isDeleted();
    }

    public JDataRow getRow()
    {
        return row();
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean isPersistent()
    {
        return row().isPersistent();
    }

    /**
     * Observable notifies only after setChanged, so this pair must run together. notifyObservers
     * then clears the flag again.
     */
    private void changed()
    {
        setChanged();
        notifyObservers();
    }

    public final int getNsuk()
    {
        return row().getInt("nsuk");
    }

    /**
     * A copy that takes the key of stored charge lines stands for them: saving it writes them.
     */
    public final void setNsuk(int value)
    {
        // A value of 0 stores a null key, so save inserts a new row instead of updating a stored
        // one.
        if (value == 0)
            row().setInteger("nsuk", null);
        else
            row().setInt("nsuk", value);
    }

    public final int getContractLine()
    {
        return row().getInt("contract_line");
    }

    public final void setContractLine(int value)
    {
        row().setInt("contract_line", value);
    }

    public final Date getDateFrom()
    {
        return row().getDate("date_from");
    }

    public final void setDateFrom(Date value)
    {
        row().setDate("date_from", value);
    }

    public final Date getDateTo()
    {
        return row().getDate("date_to");
    }

    public final void setDateTo(Date value)
    {
        row().setDate("date_to", value);
    }

    public final String getPdesc()
    {
        return row().getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        row().setString("pdesc", value);
    }

    public final String getPackage()
    {
        return row().getString("package");
    }

    public final void setPackage(String value)
    {
        row().setString("package", value);
    }

    public final int getPricelist()
    {
        return row().getInt("pricelist");
    }

    public final void setPricelist(int value)
    {
        row().setInt("pricelist", value);
    }

    /**
     * The charge period code: D day, W week, E weekend, F half day, H hour, M month, S same day.
     */
    public final String getPeriod()
    {
        return row().getString("period");
    }

    /**
     * Only the period and rate setters notify observers. The pdesc, package, price list, contract
     * line and date setters do not.
     */
    public final void setPeriod(String value)
    {
        row().setString("period", value);
        changed();
    }

    private BigDecimal rate(String col)
    {
        return row().getBigDecimal(col);
    }

    /**
     * Every rate setter ends here, so each rate change also notifies observers.
     */
    private void setRate(String col, BigDecimal value)
    {
        row().setBigDecimal(col, value == null ? BigDecimal.ZERO : value); // a rate not given is none (zero, as in a new row): the price item adds them up
        changed();
    }

    public final BigDecimal getDay1()
    {
        return rate("day1");
    }

    public final void setDay1(BigDecimal value)
    {
        setRate("day1", value);
    }

    public final BigDecimal getDay2()
    {
        return rate("day2");
    }

    public final void setDay2(BigDecimal value)
    {
        setRate("day2", value);
    }

    public final BigDecimal getDay3()
    {
        return rate("day3");
    }

    public final void setDay3(BigDecimal value)
    {
        setRate("day3", value);
    }

    public final BigDecimal getDay4()
    {
        return rate("day4");
    }

    public final void setDay4(BigDecimal value)
    {
        setRate("day4", value);
    }

    public final BigDecimal getDay5()
    {
        return rate("day5");
    }

    public final void setDay5(BigDecimal value)
    {
        setRate("day5", value);
    }

    public final BigDecimal getDay6()
    {
        return rate("day6");
    }

    public final void setDay6(BigDecimal value)
    {
        setRate("day6", value);
    }

    public final BigDecimal getWeek()
    {
        return rate("week");
    }

    public final void setWeek(BigDecimal value)
    {
        setRate("week", value);
    }

    public final BigDecimal getWeekend()
    {
        return rate("weekend");
    }

    public final void setWeekend(BigDecimal value)
    {
        setRate("weekend", value);
    }

    public final BigDecimal getHalfDay()
    {
        return rate("half_day");
    }

    public final void setHalfDay(BigDecimal value)
    {
        setRate("half_day", value);
    }

    public final BigDecimal getHr()
    {
        return rate("hr");
    }

    public final void setHr(BigDecimal value)
    {
        setRate("hr", value);
    }

    public final BigDecimal getMonth()
    {
        return rate("month");
    }

    public final void setMonth(BigDecimal value)
    {
        setRate("month", value);
    }

    public final BigDecimal getSame()
    {
        return rate("same");
    }

    public final void setSame(BigDecimal value)
    {
        setRate("same", value);
    }

    public final BigDecimal getMinCharge()
    {
        return rate("min_charge");
    }

    public final void setMinCharge(BigDecimal value)
    {
        setRate("min_charge", value);
    }

    public DayToWeekRatioHdrDAO getDayToWeekRatioHdrDAO()
    {
        // Looked up only when the column is non-null. While the column is null the result is null,
        // and later calls check again.
        if (dayToWeekRatioHdrDAO == null && row().getColumnValue("day_to_week_ratio_hdr") != null)
            dayToWeekRatioHdrDAO = DayToWeekRatioHdrDAO.findbyPK(row().getInt("day_to_week_ratio_hdr"));
        return dayToWeekRatioHdrDAO;
    }

    public void setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO dao)
    {
        dayToWeekRatioHdrDAO = dao;
        // A null header clears the column as well as the cache.
        if (dao == null)
            row().setInteger("day_to_week_ratio_hdr", null);
        else
            row().setInt("day_to_week_ratio_hdr", dao.getNsuk());
    }

    /**
     * Writes the charge lines. A copy carrying the key of stored charge lines updates them.
     */
    public void save() throws JDataUserException
    {
        JDataRow r = row();
        // A stored owner whose charge lines were never changed after the fresh row was made writes
        // nothing here, so no empty charge_lines row is inserted.
        if (owner != null && owner.isPersistent() && !r.isPersistent() && r.getChangedColumns().isEmpty())
            return;
        // A new, undeleted row that carries an nsuk (put there by setNsuk) stands for an existing
        // row, so that row is updated instead.
        if (!r.isPersistent() && !r.isDeleted() && r.getColumnValue("nsuk") != null)
        {
            try
            {
                JDataRow stored = thisTable.loadbyPK(r.getInteger("nsuk")).getRow();
                // Copies every column except the key onto the stored row and saves it. It then
                // takes that row as myRow, so getNsuk and isPersistent now describe the stored
                // row.
                for (String col : thisTable.getColumns().keySet())
                {
                    if (!"nsuk".equals(col))
                        stored.setColumnValue(col, r.getColumnValue(col));
                }
                stored.save();
                myRow = stored;
                return;
            }
            catch (JDataNotFoundException e)
            {
                // The key no longer matches a row, so it is cleared and the row is inserted as new
                // below.
                r.setInteger("nsuk", null);
            }
        }
        r.save();
    }

    public String toString()
    {
        return row().toString();
    }
}
