package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.metadatatable.OperatorMetadata;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : operator
 * The email settings, phone numbers and sales rep flag live in the operator metadata rows
 * (OperatorMetadata, keyed by the operator code); the email password is stored encrypted there.
 */
public class Operator implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    private static final String MS_ALL = "operator.LIST_ALL";
    private static final String MS_BY_USERNAME = "operator.SELECT_BY_USERNAME";
    private static final String MS_NEXT_CODE = "operator.NEXT_CODE";

    /** Metadata values set on this object and not yet written to the metadata rows. */
    private HashMap<String, Object> pendingMeta = new HashMap<String, Object>();
    private OperatorMetadata metadata = null;

    /**
     * Runs once, when the class is loaded: the table and the statements must be registered before
     * any lookup or list.
     */
    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("operator", Operator.class, pks);
        MappedStatement.registerMS(MS_ALL, "select * from operator order by cod");
        // Both sides are trimmed and upper-cased, so " jbloggs" matches "JBloggs".
        MappedStatement.registerMS(MS_BY_USERNAME, "select * from operator where upper(trim(username)) = upper(trim(:username))");
        // Only the row with the highest code; nextOperatorCode adds one to it.
        MappedStatement.registerMS(MS_NEXT_CODE, "select * from operator where cod = (select max(cod) from operator)");
    }

    // ****************************** Constructors of Operator  BEGIN *************************
    public Operator()
    {
        myRow = new JDataRow(thisTable);
        // Marks the row as new, so cancel() deletes it instead of reverting it.
        myRow.setInCreation(true);
        initialise();
    }

    public Operator(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
        // A new operator starts without authority.
        setAuthority("N");
    }
    // ****************************** Constructors of Operator  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static final Operator findbyPK(int key)
    {
        return (Operator)thisTable.loadbyPK(new Integer(key));
    }

    public static Operator findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Operator)thisTable.loadbyHashMap(key, mappedstatement);
    }

    /**
     * The operator with this user name (case and surrounding spaces ignored); throws
     * JDataNotFoundException when there is none.
     */
    public static Operator findbyUsername(String username)
    {
        HashMap map = new HashMap();
        map.put("username", username);
        return findbyHashMap(map, MS_BY_USERNAME);
    }

    public static List getAllOperators()
    {
        return thisTable.buildList((HashMap)null, MS_ALL);
    }

    /**
     * The operators whose code appears in the given column of the given table (for example the
     * sales reps named in cust_ext.sales_rep), by user name.
     */
    public static List getOperatorList(String table, String column)
    {
        // One statement per table and column pair, registered on first use and reused for later
        // calls with the same pair.
        String ms = "operator.LIST_IN_" + table + "." + column;
        if (!MappedStatement.isRegisteredMS(ms))
        {
            MappedStatement.registerMS(ms, "select * from operator where cod in (select " + column + " from " + table
                    + " where " + column + " is not null) order by username");
        }
        return thisTable.buildList((HashMap)null, ms);
    }

    /**
     * One more than the highest operator code in use, 1 for the first operator.
     */
    public static short nextOperatorCode()
    {
        List list = thisTable.buildList((HashMap)null, MS_NEXT_CODE);
        if (list == null || list.isEmpty())
            return 1;
        // Highest code 7 gives 8. The code is a short, so after 32767 the cast wraps to -32768.
        return (short)(((Operator)list.get(0)).getCod() + 1);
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

    public void setRow(JDataRow row)
    {
        myRow = row;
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

    public void revert()
    {
        myRow.revert();
    }

    public final void cancel()
    {
        // A row never saved is discarded by marking it deleted; a stored one is reverted.
        if( isInCreation() )
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************
    public final short getCod()
    {
        return myRow.getshort("cod");
    }

    public final void setCod(short cod)
    {
        myRow.setshort("cod", cod);
    }

    public final String getUsername()
    {
        return myRow.getString("username");
    }

    public final void setUsername(String username)
    {
        myRow.setString("username", username);
    }

    public final String getPswd()
    {
        return myRow.getString("pswd");
    }

    public final void setPswd(String pswd)
    {
        myRow.setString("pswd", pswd);
    }

    public final String getEmail()
    {
        return myRow.getString("email");
    }

    public final void setEmail(String email)
    {
        myRow.setString("email", email);
    }

    /**
     * "Y" when the operator may authorise (overrides, zero payments...), otherwise "N".
     */
    public final String getAuthority()
    {
        return myRow.getString("authority");
    }

    public final void setAuthority(String authority)
    {
        myRow.setString("authority", authority);
    }

    public final boolean hasAuthority()
    {
        // "Y" or "y", with surrounding spaces allowed; null or any other value means no authority.
        return getAuthority() != null && getAuthority().trim().equalsIgnoreCase("Y");
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final void save() throws JDataUserException
    {
        // The row is saved first: saveMetaDataDetails writes nothing until the operator is
        // persistent, so a new operator's pending values are written only after this. A deleted
        // operator's pending values are not written.
        myRow.save();
        if (!isDeleted() && !pendingMeta.isEmpty())
            saveMetaDataDetails();
    }

    public String toString()
    {
        // The user name is what the operator shows wherever it is turned into a string.
        return getUsername();
    }
    // ****************************** Table Columns END ********************************************


    // ****************************** Metadata BEGIN ***********************************************
    private OperatorMetadata getMetadata()
    {
        // Only reached once the operator is persistent, so the code is set; the object is then
        // kept for the life of this operator.
        if (metadata == null)
            metadata = new OperatorMetadata(getCod());
        return metadata;
    }

    private Object getMeta(String key)
    {
        // A pending value wins, so a value set but not yet saved reads back; a new operator has no
        // stored values and reads null.
        if (pendingMeta.containsKey(key))
            return pendingMeta.get(key);
        if (!isPersistent())
            return null;
        OperatorMetadata md = getMetadata();
        if ("email.username".equals(key)) return md.getEmailUsername();
        if ("email.password".equals(key)) return md.getEmailPassword();
        if ("officePhoneNumber".equals(key)) return md.getOfficePhoneNumber();
        if ("mobilePhoneNumber".equals(key)) return md.getMobilePhoneNumber();
        // Any other key reads as the sales rep flag.
        return Boolean.valueOf(md.isSalesRep());
    }

    public String getEmailUsername()
    {
        return (String)getMeta("email.username");
    }

    public void setEmailUsername(String value)
    {
        pendingMeta.put("email.username", value);
    }

    /**
     * The email password in plain text; it is kept encrypted in the metadata rows.
     */
    public String getEmailPassword()
    {
        return (String)getMeta("email.password");
    }

    public void setEmailPassword(String value)
    {
        pendingMeta.put("email.password", value);
    }

    public String getOfficePhoneNumber()
    {
        return (String)getMeta("officePhoneNumber");
    }

    public void setOfficePhoneNumber(String value)
    {
        pendingMeta.put("officePhoneNumber", value);
    }

    public String getMobilePhoneNumber()
    {
        return (String)getMeta("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String value)
    {
        pendingMeta.put("mobilePhoneNumber", value);
    }

    public boolean isSalesRep()
    {
        Object o = getMeta("sales.rep");
        // No value (a new operator with the flag never set) reads as false.
        return o != null && ((Boolean)o).booleanValue();
    }

    public void setSalesRep(boolean value)
    {
        pendingMeta.put("sales.rep", Boolean.valueOf(value));
    }

    /**
     * The OAuth2 tokens of an email sign-in made before the operator is saved (it has no code
     * yet); saveMetaDataDetails() writes them with the other values.
     */
    public void setOauth2Tokens(String accessToken, String refreshToken, Date expiry)
    {
        pendingMeta.put("oauth2_access_token", accessToken);
        // A null refresh token leaves any refresh token already pending; the access token and the
        // expiry are always replaced, null included.
        if (refreshToken != null)
            pendingMeta.put("oauth2_refresh_token", refreshToken);
        pendingMeta.put("oauth2_token_expiry_date", expiry);
    }

    public String getPendingOauth2AccessToken()
    {
        return (String)pendingMeta.get("oauth2_access_token");
    }

    /**
     * Writes the metadata values set on this operator. A new operator has no code yet, so its
     * values are kept and written by save() once the operator row exists.
     */
    public void saveMetaDataDetails()
    {
        // Nothing is written before the operator is persistent; the values stay pending for
        // save().
        if (!isPersistent() || pendingMeta.isEmpty())
            return;
        OperatorMetadata md = getMetadata();
        for (String key : pendingMeta.keySet())
        {
            Object value = pendingMeta.get(key);
            if ("email.username".equals(key)) md.setEmailUsername((String)value);
            else if ("email.password".equals(key)) md.setEmailPassword((String)value);
            else if ("officePhoneNumber".equals(key)) md.setOfficePhoneNumber((String)value);
            else if ("mobilePhoneNumber".equals(key)) md.setMobilePhoneNumber((String)value);
            else if ("sales.rep".equals(key)) md.setSalesRep(((Boolean)value).booleanValue());
            else if ("oauth2_access_token".equals(key)) md.setOauth2AccessToken((String)value);
            else if ("oauth2_refresh_token".equals(key)) md.setOauth2RefreshToken((String)value);
            else if ("oauth2_token_expiry_date".equals(key)) md.setOauth2TokenExpiryDate((Date)value);
        }
        // Cleared after writing, so later reads come from the metadata object and a second call
        // writes nothing.
        pendingMeta.clear();
    }
    // ****************************** Metadata END *************************************************


    /**
     * The profiles the operator can work under (the profiles are shared by all operators).
     */
    public List getProfiles()
    {
        // The same list for every operator; this operator's own values are not used.
        return Profile.getAllProfiles();
    }
}
