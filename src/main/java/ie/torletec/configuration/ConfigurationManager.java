package ie.torletec.configuration;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Switches of the system kept in the database table configuration_item (name, value).
 * A switch is on when its value is Y, 1 or true; a missing row is off. Values are read once and
 * kept until reload().
 */
public class ConfigurationManager
{
    private static final String MS_ALL = "configuration_item.SELECT_ALL";
    /**
     * Null until the first read, and null again after reload().
     */
    private static Map<String, String> values = null;

    private ConfigurationManager()
    {
    }

    private static synchronized Map<String, String> values()
    {
        if (values == null)
        {
            // Registered only once, so a read after reload() does not register it again.
            if (!MappedStatement.isRegisteredMS(MS_ALL))
            {
                MappedStatement.registerMS(MS_ALL, "select name, value from configuration_item");
            }
            Map<String, String> map = new HashMap<String, String>();
            ResultSet rs = Helper.executeQuery(MappedStatement.getRegisteredMS(MS_ALL));
            try
            {
                while (rs.next())
                {
                    // Names and values are trimmed, so "Y " counts as on. A null value stays null
                    // and reads as off.
                    map.put(rs.getString(1).trim(), rs.getString(2) == null ? null : rs.getString(2).trim());
                }
            }
            catch (SQLException e)
            {
                throw new JDataRuntimeException("Cannot read configuration_item", e);
            }
            finally
            {
                Helper.killResultSet(rs);
            }
            // Set only after every row is read, so a failed read leaves the cache null and the
            // next call tries again.
            values = map;
        }
        return values;
    }

    /** Reads the values again on next use. */
    public static synchronized void reload()
    {
        values = null;
    }

    public static String getValue(String name)
    {
        return values().get(name);
    }

    public static boolean isOn(String name)
    {
        String v = getValue(name);
        // On for Y or true in any case, or exactly 1. Anything else, such as N, 0 or yes, is off.
        return v != null && (v.equalsIgnoreCase("Y") || v.equals("1") || v.equalsIgnoreCase("true"));
    }

    public static int getInt(String name, int dflt)
    {
        String v = getValue(name);
        try
        {
            // A missing, blank or non-numeric value gives dflt. For example, "10" gives 10 and
            // "ten" gives dflt.
            return v == null || v.length() == 0 ? dflt : Integer.parseInt(v);
        }
        catch (NumberFormatException e)
        {
            return dflt;
        }
    }

    /** A workshop job may be added to a contract that already has one. */
    public static boolean addMultipleJobsToContract()
    {
        return isOn("ADD_MULTIPLE_JOBS_TO_CONTRACT");
    }

    /** The plant status enquiry starts with the report depot set to the operator's depot. */
    public static boolean defaultPlantStatusRepToDepot()
    {
        return isOn("DEFAULT_PLANT_STATUS_REP_TO_DEPOT");
    }

    /** The rate of a rental line is not chosen automatically. */
    public static boolean doNotAutoDetermineRate()
    {
        return isOn("DO_NOT_AUTO_DETERMINE_RATE");
    }

    public static boolean doNotShowPluOnJobReport()
    {
        return isOn("DO_NOT_SHOW_PLU_ON_JOB_REPORT");
    }

    public static boolean doNotUseModalObjectJobReportStyle()
    {
        return isOn("DO_NOT_USE_MODAL_OBJECT_JOB_REPORT_STYLE");
    }

    /** Minutes between web product upload batches (default 5). */
    public static int getWebProductUploadBatchDelayInMinutes()
    {
        return getInt("WEB_PRODUCT_UPLOAD_BATCH_DELAY_IN_MINUTES", 5);
    }

    public static boolean includeBrokenDownInPlantSearch()
    {
        return isOn("INCLUDE_BROKEN_DOWN_IN_PLANT_SEARCH");
    }

    public static boolean plantStatusOrderChanged()
    {
        return isOn("PLANT_STATUS_ORDER_CHANGED");
    }

    public static boolean totalEventDocumentTotalsForInvoice()
    {
        return isOn("TOTAL_EVENT_DOCUMENT_TOTALS_FOR_INVOICE");
    }
}
