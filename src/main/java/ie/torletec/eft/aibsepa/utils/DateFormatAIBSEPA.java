package ie.torletec.eft.aibsepa.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and date-time texts in the forms the SEPA file takes (ISO 8601).
 */
public class DateFormatAIBSEPA
{
    public static String getCreDtTmDateFormat(Date date)
    {
        // SimpleDateFormat keeps state while formatting, so each call makes its own. The time is
        // in the JVM's default zone and carries no offset.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    /**
     * A missing date (a mandate with no date of signature) gives no text.
     */
    public static String getReqdColltnDtDateFormat(Date date)
    {
        if (date == null)
        {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
