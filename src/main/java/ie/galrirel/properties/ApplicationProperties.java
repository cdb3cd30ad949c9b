package ie.galrirel.properties;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.Prynter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties of this workstation, kept in a properties file of its own (setting app.properties,
 * by default application.properties in Configuration.DCS_CONFIG_DEFAULTDIR). A property not in
 * that file takes the value of the same key in the settings file.
 * Printers are stored as "device|model".
 */
public class ApplicationProperties
{
    /**
     * Loaded on first use and shared by every Property. reload() replaces it as a whole.
     */
    private static Properties properties = null;

    /** The generic build the local caches were made for. */
    public static final Property<Integer> GENERIC_BUILD_VERSION = new Property<Integer>("generic.build.version")
    {
        Integer parse(String text)
        {
            // Surrounding spaces are allowed. Any other non-number throws NumberFormatException
            // out of getValue.
            return Integer.valueOf(text.trim());
        }

        String format(Integer value)
        {
            return value.toString();
        }
    };

    /** The printer for documents. */
    public static final Property<Prynter> PRINTER = new PrinterProperty("printer");

    /** The printer for invoices and statements. */
    public static final Property<Prynter> INVOICE_PRINTER = new PrinterProperty("invoice.printer");

    /**
     * One typed property.
     */
    public abstract static class Property<T>
    {
        private final String key;

        Property(String key)
        {
            this.key = key;
        }

        public String getKey()
        {
            return key;
        }

        abstract T parse(String text);

        abstract String format(T value);

        /** The value, or null when it is not set. */
        public T getValue()
        {
            // The workstation file wins. A key present there even with an empty value hides the
            // settings value, and the blank value then gives null.
            String text = getProperties().getProperty(key);
            if (text == null)
            {
                text = Configuration.retrieve().getValue(key);
            }
            if (text == null || text.trim().length() == 0)
            {
                return null;
            }
            return parse(text);
        }

        /**
         * Changes memory only; saveProperties() writes the file. A null removes the key, so
         * getValue falls back to the settings value again.
         */
        public void setValue(T value)
        {
            if (value == null)
            {
                getProperties().remove(key);
            }
            else
            {
                getProperties().setProperty(key, format(value));
            }
        }
    }

    private static class PrinterProperty extends Property<Prynter>
    {
        PrinterProperty(String key)
        {
            super(key);
        }

        Prynter parse(String text)
        {
            // Splits at the first bar: "P1|Laser|X" gives device "P1" and model "Laser|X". With no
            // bar, the model is "".
            int bar = text.indexOf('|');
            if (bar < 0)
            {
                return new Prynter(text.trim(), "");
            }
            return new Prynter(text.substring(0, bar).trim(), text.substring(bar + 1).trim());
        }

        String format(Prynter value)
        {
            // A null model is written as empty, so it reads back as "" rather than null.
            return value.getDevice() + "|" + (value.getModel() == null ? "" : value.getModel());
        }
    }

    private ApplicationProperties()
    {
    }

    /** The workstation's properties file. */
    public static File getFile()
    {
        // A blank or missing app.properties setting falls back to application.properties in the
        // default config folder.
        String path = Configuration.retrieve().getValue("app.properties");
        if (path == null || path.trim().length() == 0)
        {
            path = Configuration.DCS_CONFIG_DEFAULTDIR + File.separator + "application.properties";
        }
        return new File(path.trim());
    }

    private static synchronized Properties getProperties()
    {
        if (properties == null)
        {
            reload();
        }
        return properties;
    }

    /** Reads the properties file again. */
    public static synchronized void reload()
    {
        // Builds a new set and swaps it in, so a read error leaves the old properties in use. A
        // missing file gives an empty set, not an error.
        Properties p = new Properties();
        File f = getFile();
        if (f.isFile())
        {
            try (InputStream in = new FileInputStream(f))
            {
                p.load(in);
            }
            catch (IOException e)
            {
                throw new RuntimeException("Cannot read " + f, e);
            }
        }
        properties = p;
    }

    /** Writes the properties file. */
    public static synchronized void saveProperties()
    {
        // Creates missing parent folders. store() rewrites the whole file, with its own header
        // comment and no fixed key order.
        File f = getFile();
        if (f.getParentFile() != null)
        {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f))
        {
            getProperties().store(out, "Workstation properties");
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot write " + f, e);
        }
    }
}
