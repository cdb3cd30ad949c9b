package ie.galrirel.JData;

import java.io.File;

/**
 * File helpers.
 */
public class HelperFiles
{
    private HelperFiles()
    {
    }

    /** True if the path names an existing file. */
    public static boolean fileExists(String path)
    {
        // False for null, a missing path, or a directory.
        return path != null && new File(path).isFile();
    }
}
