package ie.galrirel.JData;

import ie.galrirel.common.IniFileLoad;

import java.io.File;

/**
 * The program's settings, read once from the settings file (see IniFileLoad).
 * getValue(key) gives null for a missing key; getValue(section, key) reads "section.key" and
 * gives "" for a missing one, as ini readers do.
 */
public class Configuration
{
    /**
     * Declared before DCS_CONFIG_DEFAULTDIR on purpose: static fields start in text order, and a
     * "= null" after it would wipe the settings that defaultDir had just loaded.
     */
    private static Configuration current = null;

    /** The directory for the program's own files (spool, local properties): setting config.dir. */
    public static final String DCS_CONFIG_DEFAULTDIR = defaultDir();

    private final IniFileLoad ini;

    private Configuration(IniFileLoad ini)
    {
        this.ini = ini;
    }

    /** The settings, read from the settings file on first use. */
    public static synchronized Configuration retrieve()
    {
        if (current == null)
        {
            current = new Configuration(new IniFileLoad());
        }
        return current;
    }

    /** Reads the named settings file and makes it the program's settings. */
    public static synchronized Configuration create(String fileName)
    {
        // Later retrieve() calls get the new settings; objects already holding the earlier
        // Configuration keep it.
        current = new Configuration(new IniFileLoad(fileName));
        return current;
    }

    private static String defaultDir()
    {
        // This runs when the class is first used, even when that use is create(fileName).
        // config.dir therefore always comes from the default settings file.
        String dir = retrieve().getValue("config.dir");
        if (dir == null || dir.trim().length() == 0)
        {
            dir = System.getProperty("user.home") + File.separator + ".planthire";
        }
        // the spool directory the reports are written to (e.g. job certificates to email)
        new File(dir.trim(), "spooler").mkdirs();
        return dir.trim();
    }

    public String getFileName()
    {
        return ini.getFileName();
    }

    public String getValue(String key)
    {
        return ini.get(key);
    }

    public String getValue(String section, String key)
    {
        String v = ini.get(section, key);
        return v == null ? "" : v;
    }

    /** Sets a value for this run only (the file is not changed). */
    public void setValue(String key, String value)
    {
        ini.put(key, value);
    }
}
