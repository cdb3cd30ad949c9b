package ie.galrirel.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a settings file of key=value lines. Lines starting with # or ; are comments. A [section]
 * line makes the keys after it read as section.key, so "section.key=value" and a key under
 * [section] are the same setting.
 * The program's settings file is planthire.ini in the working directory, or the file named by
 * the system property planthire.ini.
 */
public class IniFileLoad
{
    public static final String SETTINGS_PROPERTY = "planthire.ini";
    public static final String DEFAULT_FILE = "planthire.ini";

    private final String fileName;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /** Reads the program's settings file. */
    public IniFileLoad()
    {
        this(settingsFile());
    }

    public IniFileLoad(String fileName)
    {
        this.fileName = fileName;
        load();
    }

    /** The path of the program's settings file. */
    public static String settingsFile()
    {
        String path = System.getProperty(SETTINGS_PROPERTY);
        // A blank property counts as unset and gives planthire.ini in the working directory.
        return path == null || path.trim().length() == 0 ? DEFAULT_FILE : path.trim();
    }

    private void load()
    {
        File f = new File(fileName);
        // A missing file leaves the settings empty without error; a file that cannot be read
        // throws.
        if (!f.isFile())
        {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)))
        {
            String section = "";
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#") || line.startsWith(";"))
                {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]"))
                {
                    // A bare [] returns to keys without a section.
                    section = line.substring(1, line.length() - 1).trim();
                    continue;
                }
                int eq = line.indexOf('=');
                // Lines with no =, or with nothing before it, are skipped.
                if (eq <= 0)
                {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                // Only the first = splits, so "a=b=c" sets a to "b=c". A repeated key keeps its
                // last value.
                values.put(section.length() == 0 ? key : section + "." + key, line.substring(eq + 1).trim());
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot read settings file " + fileName, e);
        }
    }

    public String getFileName()
    {
        return fileName;
    }

    /** The value of the key, or null. */
    public String get(String key)
    {
        return values.get(key);
    }

    /** The value of key in section, or null. */
    public String get(String section, String key)
    {
        // Keys read outside any section have no prefix, so they are found only with get(key).
        return values.get(section + "." + key);
    }

    public void put(String key, String value)
    {
        // Held in memory only; the file is not written.
        values.put(key, value);
    }

    public Map<String, String> getValues()
    {
        // The live map, not a copy.
        return values;
    }
}
