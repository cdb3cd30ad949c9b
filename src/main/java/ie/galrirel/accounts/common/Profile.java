/*
 * Wraps one row of the profile table, a named set of settings whose key/value pairs live as
 * ProfileDetail rows pointing back at the profile's nsuk. Saving a new profile also writes one
 * detail row per DefaultProfile key. Saving a deleted, already stored profile first deletes its
 * detail rows. getValue reads a key by scanning those rows.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : profile
 * A named set of settings (profile_detail rows); a new profile starts with every key of
 * default_profile at its default value.
 */
public class Profile implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Runs once when the class loads, so the table and the LIST_ALL statement used by
     * getAllProfiles exist before any lookup.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("profile", Profile.class, pks);
        MappedStatement.registerMS("profile.LIST_ALL", "select * from profile order by name");
    }

    public Profile()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Profile(JDataRow row)
    {
        myRow = row;
    }

    public static final Profile findbyPK(int key)
    {
        return (Profile)thisTable.loadbyPK(new Integer(key));
    }

    public static Profile findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Profile)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        // Taken before myRow.save(), so a profile that was new on entry still counts as new once
        // its row is written.
        boolean isNew = !isPersistent();
        // Detail rows are marked deleted and saved before the profile row itself. A deleted
        // profile that was never stored skips this and only goes through myRow.save().
        if (isDeleted() && isPersistent())
        {
            for (Object o : ProfileDetail.listForProfile(getNsuk()))
            {
                ProfileDetail detail = (ProfileDetail)o;
                detail.setDeleted();
                detail.save();
            }
        }
        myRow.save();
        // Runs after the profile row is saved, so getNsuk() gives the key the new details point
        // at. A profile deleted before its first save gets no details.
        if (isNew && !isDeleted())
        {
            for (Object o : DefaultProfile.getAllKeys())
            {
                DefaultProfile key = (DefaultProfile)o;
                ProfileDetail detail = new ProfileDetail();
                detail.setProfile(getNsuk());
                detail.setKeyName(key.getKeyName());
                detail.setKeyValue(key.getKeyValue());
                detail.save();
            }
        }
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final String getName()
    {
        return myRow.getString("name");
    }

    public final void setName(String value)
    {
        myRow.setString("name", value);
    }

    public static List getAllProfiles()
    {
        return thisTable.buildList((HashMap)null, "profile.LIST_ALL");
    }

    /** The value of the key in this profile, or null when the profile lacks it. */
    public String getValue(String keyName)
    {
        // keyName must not be null, as equals is called on it. Rows come in key_name order and the
        // first match wins.
        for (Object o : ProfileDetail.listForProfile(getNsuk()))
        {
            ProfileDetail detail = (ProfileDetail)o;
            if (keyName.equals(detail.getKeyName()))
                return detail.getKeyValue();
        }
        return null;
    }

    public String toString()
    {
        return getName();
    }

}
