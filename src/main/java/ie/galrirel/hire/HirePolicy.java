/*
 * Wraps one row of the hpolicy table, keyed by nam, as a business object. Each getter and setter
 * reads or writes one named column of that row. The static block registers the table once for all
 * instances, and the finders load through it. A new object starts a row that is marked as in
 * creation, while the row constructor wraps an existing row. Deleting, undeleting, reverting and
 * saving are all passed straight to the wrapped row.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Table class : hpolicy
 */
public class HirePolicy implements BusinessObject
{
    /**
     * Set once when the class loads and shared by all instances. findbyPK, findbyHashMap and getET
     * all use it.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // nam is the only primary key column, which matches the single String key that findbyPK
        // takes.
        String[] pks = {"nam"};
        thisTable = new EntityTable("hpolicy", HirePolicy.class, pks);
    }

    public HirePolicy()
    {
        myRow = new JDataRow(thisTable);
        // Marks the row as new, and isInCreation reports this flag.
        myRow.setInCreation(true);
        initialise();
    }

    public HirePolicy(JDataRow row)
    {
        myRow = row;
    }

    /**
     * Sets no column values, so a new policy keeps whatever its new row holds.
     */
    private void initialise()
    {
    }

    public static HirePolicy findbyHashMap(HashMap key, String mappedstatement)
    {
        // The key map and the statement name go straight to the table. The cast relies on the
        // table having been registered with HirePolicy.class in the static block.
        return (HirePolicy)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getNam()
    {
        return myRow.getString("nam");
    }

    public final void setNam(String value)
    {
        myRow.setString("nam", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final int getMaxCharge()
    {
        return myRow.getInt("max_charge");
    }

    public final void setMaxCharge(int value)
    {
        // Each numeric column has an int setter and an Integer setter, which call setInt and
        // setInteger on the row respectively.
        myRow.setInt("max_charge", value);
    }

    public final void setMaxCharge(Integer value)
    {
        myRow.setInteger("max_charge", value);
    }

    public final Date getFlexiTime()
    {
        return myRow.getDate("flexi_time");
    }

    public final void setFlexiTime(Date value)
    {
        myRow.setDate("flexi_time", value);
    }

    public final int getInvoiceDay()
    {
        return myRow.getInt("invoice_day");
    }

    public final void setInvoiceDay(int value)
    {
        myRow.setInt("invoice_day", value);
    }

    public final void setInvoiceDay(Integer value)
    {
        myRow.setInteger("invoice_day", value);
    }

    public final int getInvoiceWeeks()
    {
        return myRow.getInt("invoice_weeks");
    }

    public final void setInvoiceWeeks(int value)
    {
        myRow.setInt("invoice_weeks", value);
    }

    public final void setInvoiceWeeks(Integer value)
    {
        myRow.setInteger("invoice_weeks", value);
    }

    public final boolean chargeReturnDay()
    {
        // Reads charge_return_day. Its setter is setChargeReturnDay.
        return myRow.getBoolean("charge_return_day");
    }

    public final void setChargeReturnDay(boolean value)
    {
        myRow.setBoolean("charge_return_day", value);
    }

    public final boolean ifSettingFromDateToDateAfterCalc()
    {
        // Reads the from_to_after_calc column. Its setter is setFromToAfterCalc.
        return myRow.getBoolean("from_to_after_calc");
    }

    public final void setFromToAfterCalc(boolean value)
    {
        myRow.setBoolean("from_to_after_calc", value);
    }

    public final BigDecimal getHrsPerDay()
    {
        return myRow.getBigDecimal("hrs_per_day");
    }

    public final void setHrsPerDay(BigDecimal value)
    {
        myRow.setBigDecimal("hrs_per_day", value);
    }

    public final BigDecimal getRatio()
    {
        return myRow.getBigDecimal("ratio");
    }

    public final void setRatio(BigDecimal value)
    {
        myRow.setBigDecimal("ratio", value);
    }

    public final boolean isChargeSaturday()
    {
        return myRow.getBoolean("charge_saturday");
    }

    public final void setChargeSaturday(boolean value)
    {
        myRow.setBoolean("charge_saturday", value);
    }

    public final boolean isChargeSunday()
    {
        return myRow.getBoolean("charge_sunday");
    }

    public final void setChargeSunday(boolean value)
    {
        myRow.setBoolean("charge_sunday", value);
    }

    public void save() throws JDataUserException
    {
        // Any JDataUserException from the row's save is passed up to the caller.
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }

    public static final HirePolicy findbyPK(String key)
    {
        // The key is trimmed before lookup, so " ABC " finds the row keyed "ABC". A null key is
        // passed on as null.
        return (HirePolicy)thisTable.loadbyPK(key == null ? null : key.trim());
    }
}
