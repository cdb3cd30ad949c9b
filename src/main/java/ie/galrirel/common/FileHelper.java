package ie.galrirel.common;

import ie.galrirel.JData.EntityTable;

/**
 * Clears the data layer's caches (rows kept in memory and the column lists read from the
 * database) after the database has changed.
 */
public class FileHelper
{
    private FileHelper()
    {
    }

    /** Clears the caches of every table. */
    public static void clearCache()
    {
        EntityTable.clearAllCaches();
    }

    /** Clears the caches of the named table. */
    public static void clearcache(String tableName)
    {
        EntityTable.clearCache(tableName);
    }
}
