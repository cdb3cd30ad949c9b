package ie.galrirel.JData;

/**
 * Text helpers.
 */
public class HelperText
{
    private HelperText()
    {
    }

    /** The text safe to put between single quotes in SQL: each quote doubled. */
    public static String dbSafe(String text)
    {
        // Null stays null; O'Neill gives O''Neill, without surrounding quotes.
        return text == null ? null : text.replace("'", "''");
    }
}
