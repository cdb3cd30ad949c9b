package ie.galrirel.common;

import ie.galrirel.JData.Configuration;

/**
 * The program's settings read as properties (values of the settings file).
 */
public class DCSProperties
{
    public DCSProperties()
    {
    }

    /** The value of the setting, or null. */
    public String getStringProperty(String key)
    {
        // Looks the key up again at every call; nothing is kept in this object.
        return Configuration.retrieve().getValue(key);
    }
}
