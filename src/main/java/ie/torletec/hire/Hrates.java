/*
 * Wraps one row of the hrates table, the charges of a plant for periods from an hour to a month
 * plus a minimum charge, keyed by nsuk. Loading the class builds the shared EntityTable and
 * registers three named queries, which the static lookups run through buildList, taking the first
 * row returned. Each lookup prefers a row on the given price list over one on list 0. When nothing
 * matches, it falls back to a new, unsaved Hrates whose rates are all zero. isPackagePrice only
 * tests whether a package has a rate row under its own code.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : hrates
 */
public class Hrates implements BusinessObject, RentalRate
{
    /**
     * Shared table object set once in the static block, which also registers the queries before
     * any lookup can run.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("hrates", Hrates.class, pks);
        // Rows for the plant on the given list or list 0, leaving out package rows; pricelist desc
        // puts the given list first, so for list 5 a row on list 5 beats the one on list 0, as
        // long as the list number is above 0.
        MappedStatement.registerMS("hrates.by_pdesc_pricelist", "select * from hrates where pdesc = :pdesc and pricelist in (:pricelist, 0) and package is null order by pricelist desc");
        // A rate row whose plant code and package code are both the package itself.
        MappedStatement.registerMS("hrates.package_price", "select * from hrates where package = :package and pdesc = :package");
        // Like the first query but also taking rows for the given package; price list is sorted
        // before package, so a plain row on list 5 still beats a package row on list 0, and on one
        // list the package column's sort order, with nulls wherever the database puts them,
        // decides between the two.
        MappedStatement.registerMS("hrates.by_pdesc_pricelist_package", "select * from hrates where pdesc = :pdesc and pricelist in (:pricelist, 0) and (package = :package or package is null) order by pricelist desc, package");
    }

    public Hrates()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public Hrates(JDataRow row)
    {
        myRow = row;
    }

    /**
     * Zeroes all thirteen rate columns so a new Hrates, such as the empty fallback of the lookups,
     * gives zero rates rather than empty columns.
     */
    private void initialise()
    {
        setDay1(BigDecimal.ZERO);
        setDay2(BigDecimal.ZERO);
        setDay3(BigDecimal.ZERO);
        setDay4(BigDecimal.ZERO);
        setDay5(BigDecimal.ZERO);
        setDay6(BigDecimal.ZERO);
        setWeek(BigDecimal.ZERO);
        setWeekend(BigDecimal.ZERO);
        setHalfDay(BigDecimal.ZERO);
        setHr(BigDecimal.ZERO);
        setMonth(BigDecimal.ZERO);
        setSame(BigDecimal.ZERO);
        setMinCharge(BigDecimal.ZERO);
    }

    public static final Hrates findbyPK(Integer key)
    {
        return (Hrates)thisTable.loadbyPK(key);
    }

    public static Hrates findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Hrates)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final int getPricelist()
    {
        return myRow.getInt("pricelist");
    }

    public final void setPricelist(int value)
    {
        myRow.setInt("pricelist", value);
    }

    public final void setPricelist(Integer value)
    {
        myRow.setInteger("pricelist", value);
    }

    /**
     * Null on the rows the first query accepts; the third query also accepts rows whose package
     * equals the one asked for.
     */
    public final String getPackage()
    {
        return myRow.getString("package");
    }

    public final void setPackage(String value)
    {
        myRow.setString("package", value);
    }

    public final BigDecimal getDay1()
    {
        return myRow.getBigDecimal("day1");
    }

    public final void setDay1(BigDecimal value)
    {
        myRow.setBigDecimal("day1", value);
    }

    public final BigDecimal getDay2()
    {
        return myRow.getBigDecimal("day2");
    }

    public final void setDay2(BigDecimal value)
    {
        myRow.setBigDecimal("day2", value);
    }

    public final BigDecimal getDay3()
    {
        return myRow.getBigDecimal("day3");
    }

    public final void setDay3(BigDecimal value)
    {
        myRow.setBigDecimal("day3", value);
    }

    public final BigDecimal getDay4()
    {
        return myRow.getBigDecimal("day4");
    }

    public final void setDay4(BigDecimal value)
    {
        myRow.setBigDecimal("day4", value);
    }

    public final BigDecimal getDay5()
    {
        return myRow.getBigDecimal("day5");
    }

    public final void setDay5(BigDecimal value)
    {
        myRow.setBigDecimal("day5", value);
    }

    public final BigDecimal getDay6()
    {
        return myRow.getBigDecimal("day6");
    }

    public final void setDay6(BigDecimal value)
    {
        myRow.setBigDecimal("day6", value);
    }

    public final BigDecimal getWeek()
    {
        return myRow.getBigDecimal("week");
    }

    public final void setWeek(BigDecimal value)
    {
        myRow.setBigDecimal("week", value);
    }

    public final BigDecimal getWeekend()
    {
        return myRow.getBigDecimal("weekend");
    }

    public final void setWeekend(BigDecimal value)
    {
        myRow.setBigDecimal("weekend", value);
    }

    public final BigDecimal getHalfDay()
    {
        return myRow.getBigDecimal("half_day");
    }

    public final void setHalfDay(BigDecimal value)
    {
        myRow.setBigDecimal("half_day", value);
    }

    public final BigDecimal getHr()
    {
        return myRow.getBigDecimal("hr");
    }

    public final void setHr(BigDecimal value)
    {
        myRow.setBigDecimal("hr", value);
    }

    public final BigDecimal getMonth()
    {
        return myRow.getBigDecimal("month");
    }

    public final void setMonth(BigDecimal value)
    {
        myRow.setBigDecimal("month", value);
    }

    public final BigDecimal getSame()
    {
        return myRow.getBigDecimal("same");
    }

    public final void setSame(BigDecimal value)
    {
        myRow.setBigDecimal("same", value);
    }

    public final BigDecimal getMinCharge()
    {
        return myRow.getBigDecimal("min_charge");
    }

    public final void setMinCharge(BigDecimal value)
    {
        myRow.setBigDecimal("min_charge", value);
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
     * The rates of a plant on a price list: the price list's own rates, else the standard ones
     * (price list 0); zero rates if there are none.
     */
    public static RentalRate getHratesByPdescPriceList(String pdesc, int priceList, RentalLine line)
    {
        // The map's keys match the :pdesc and :pricelist parameters of the named query.
        HashMap map = new HashMap();
        map.put("pdesc", pdesc);
        map.put("pricelist", Integer.valueOf(priceList));
        List list = thisTable.buildList(map, "hrates.by_pdesc_pricelist");
        // The first row is the best match because of the query's ordering; an empty result gives a
        // new zero-rate Hrates that is never saved here.
        return list.isEmpty() ? new Hrates() : (RentalRate) list.get(0);
    }

    /**
     * Whether a package plant has rates of its own (priced as a whole) rather than the sum of
     * its items' rates.
     */
    public static boolean isPackagePrice(String packageCod)
    {
        HashMap map = new HashMap();
        map.put("package", packageCod);
        // True as soon as one such row exists; the rows themselves are not kept.
        return !thisTable.buildList(map, "hrates.package_price").isEmpty();
    }

    /**
     * The rates of a plant as a part of a package, falling back to its own rates.
     */
    public static RentalRate getHratesByPdescPriceListPackage(String pdesc, int priceList, String packageCod, RentalLine line)
    {
        HashMap map = new HashMap();
        map.put("pdesc", pdesc);
        map.put("pricelist", Integer.valueOf(priceList));
        map.put("package", packageCod);
        // All three keys go in, since this query uses :package as well as :pdesc and :pricelist.
        List list = thisTable.buildList(map, "hrates.by_pdesc_pricelist_package");
        // Same fallback as getHratesByPdescPriceList; the first row follows the query's order of
        // price list, then package.
        return list.isEmpty() ? new Hrates() : (RentalRate) list.get(0);
    }
}
