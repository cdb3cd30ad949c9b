/*
 * Wraps one row of profile_detail, a single key_name/key_value pair whose profile column holds the
 * nsuk of the owning Profile. Three mapped statements, registered once at class load, back the
 * finders: by key name, by value and name together, and by profile sorted by key name. Profile
 * uses the last of these to read a value and to delete a profile's settings, and fills new rows
 * through the setters when a profile is first saved.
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
 * Table class : profile_detail
 * One key and value of a profile.
 */
public class ProfileDetail implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * The :key_name, :key_value and :profile parameters are filled from HashMap keys of the same
     * names in the finders below, so a renamed parameter must change in both places.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("profile_detail", ProfileDetail.class, pks);
        MappedStatement.registerMS("profile_detail.BY_KEY_NAME", "select * from profile_detail where key_name = :key_name");
        MappedStatement.registerMS("profile_detail.BY_KEY_VALUE_NAME", "select * from profile_detail where key_value = :key_value and key_name = :key_name");
        MappedStatement.registerMS("profile_detail.BY_PROFILE", "select * from profile_detail where profile = :profile order by key_name");
    }

    /**
     * A new detail starts flagged as in creation; Profile.save fills profile, key_name and
     * key_value before saving it.
     */
    public ProfileDetail()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public ProfileDetail(JDataRow row)
    {
        myRow = row;
    }

    public static final ProfileDetail findbyPK(int key)
    {
        return (ProfileDetail)thisTable.loadbyPK(new Integer(key));
    }

    public static ProfileDetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ProfileDetail)thisTable.loadbyHashMap(key, mappedstatement);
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
        myRow.save();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getProfile()
    {
        return myRow.getInt("profile");
    }

    public final void setProfile(int value)
    {
        myRow.setInt("profile", value);
    }

    public final String getKeyName()
    {
        return myRow.getString("key_name");
    }

    public final void setKeyName(String value)
    {
        myRow.setString("key_name", value);
    }

    public final String getKeyValue()
    {
        return myRow.getString("key_value");
    }

    public final void setKeyValue(String value)
    {
        myRow.setString("key_value", value);
    }

    /**
     * Gives the matching rows of every profile that holds this key, not just one profile's.
     */
    public static List findByKeyName(String keyName)
    {
        HashMap map = new HashMap();
        map.put("key_name", keyName);
        return thisTable.buildList(map, "profile_detail.BY_KEY_NAME");
    }

    /**
     * Both value and name must match. The result spans the detail rows of all profiles, not one.
     */
    public static List findByKeyValueAndKeyName(String keyValue, String keyName)
    {
        HashMap map = new HashMap();
        map.put("key_value", keyValue);
        map.put("key_name", keyName);
        return thisTable.buildList(map, "profile_detail.BY_KEY_VALUE_NAME");
    }

    /**
     * The int is boxed into an Integer for the :profile parameter. Rows come sorted by key_name,
     * which is the order Profile.getValue searches them in.
     */
    public static List listForProfile(int profile)
    {
        HashMap map = new HashMap();
        map.put("profile", new Integer(profile));
        return thisTable.buildList(map, "profile_detail.BY_PROFILE");
    }

    public String toString()
    {
        return myRow.toString();
    }

}
