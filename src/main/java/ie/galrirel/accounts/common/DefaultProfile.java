/*
 * Wraps one default_profile row, holding a key name, a key value, a description and an nsuk
 * primary key, in a JDataRow, with getters and setters that read and write its columns. Saving a
 * new entry first inserts a matching profile_detail row for every existing Profile, then writes
 * its own row. Saving a changed entry first updates the ProfileDetail records that carry its old
 * name or value. setupDefaultProfile empties the table and saves four standard entries through the
 * same path.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class DefaultProfile implements BusinessObject
{
	/**
	 * Shared by all instances and set up in the static block before any constructor runs. It maps
	 * to default_profile with nsuk as the key.
	 */
	private static EntityTable thisTable;
	/**
	 * The insert statement is registered under this key the first time a new entry is saved. Later
	 * saves reuse it.
	 */
	private static String MS_INSERT_INTO_PROFILE_DETAIL = "profile.INSERT_INTO_PROFILE_DETAIL";
	private static String MS_DELETE_FROM_PROFILE_DETAIL = "profile.DELETE_FROM_PROFILE_DETAIL";
	static
	{	
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("default_profile", DefaultProfile.class, pks);
	}
	private JDataRow myRow = null;	
	public DefaultProfile()
	{
		myRow = new JDataRow(thisTable);
		// Marks the new row as in creation, so that cancel deletes it instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}
	public DefaultProfile(JDataRow dr)
	{
		// Wraps an existing row, such as one loaded by findbyPK, without changing its creation
		// flag.
		myRow = dr;
	}
	private void initialise()
	{
	}
	public static final DefaultProfile findbyPK(Integer key)
	{
		return (DefaultProfile)thisTable.loadbyPK(key);
	}
	public static DefaultProfile findbyHashMap(HashMap key, String mappedstatement)
	{
		return (DefaultProfile)thisTable.loadbyHashMap(key, mappedstatement);
	}
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	public final void unDelete()
	{
		myRow.unDelete();
	}
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	public static EntityTable getET()
	{
		return thisTable;
	}
	@Override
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
		// A row still being created has nothing to revert to, so cancelling marks it deleted.
		// Otherwise the snapshotted values are restored.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}
	public final void virtualSave() throws JDataUserException
	{
		// Runs the same detail-row work as save, which may write profile_detail rows. It then
		// snapshots this row without writing the row itself.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final String getKeyName()
	{
		return myRow.getString("key_name");
	}
	public final void setKeyName(String i)
	{
		myRow.setString("key_name", i);
	}
	public final boolean isnullKeyName()
	{		if (myRow.getColumnValue("key_name") == null)
		{
			return true;
		}
		else
		{
			return false;
		}	}
	public final String getDescription()
	{
		return myRow.getString("description");
	}
	public final void setDescription(String i)
	{
		myRow.setString("description", i);
	}
	public final boolean isnullDescription()
	{		if (myRow.getColumnValue("description") == null)
		{
			return true;
		}
		else
		{
			return false;
		}	}
	
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
	public final String getKeyValue()
	{
		return myRow.getString("key_value");
	}
	public final void setKeyValue(String i)
	{
		myRow.setString("key_value", i);
	}
	public final boolean isnullKeyValue()
	{		if (myRow.getColumnValue("key_value") == null)
		{
			return true;
		}
		else
		{
			return false;
		}	}
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	private final void readyToSave() throws JDataUserException
	{
		if (!myRow.isPersistent()) //ie if this is new
		{ 
			// create
			if (!MappedStatement.isRegisteredMS(MS_INSERT_INTO_PROFILE_DETAIL))
			{
				String sql = "insert into profile_detail (profile, key_name, key_value) values(:profile , :key_name, :key_value)";
				MappedStatement.registerMS(MS_INSERT_INTO_PROFILE_DETAIL, sql);
			}
			
			// Adds one detail row per existing profile. If there are no profiles, nothing is
			// inserted.
			List list = Profile.getAllProfiles();
			
			for(int i=0;i<list.size();i++)
			{
				Profile currentProfile = (Profile) list.get(i);
				
				MappedStatement ms = MappedStatement.getRegisteredMS(MS_INSERT_INTO_PROFILE_DETAIL);
				
				// The parameters are bound again on each pass, so every insert carries the current
				// profile's nsuk with this entry's name and value.
				ms.setInt("profile", currentProfile.getNsuk());
				ms.setString("key_name", getKeyName());
				ms.setString("key_value", getKeyValue());
				
				Helper.executeUpdate(ms);
			}
		}
		else if (!myRow.isDeleted() && myRow.isDirty()) //ie an update
		{
			// Deleted or unchanged rows skip this branch. The database copy is loaded because
			// myRow already holds the new values, and the old name and value are needed to find
			// the detail rows.
			DefaultProfile dp = findbyPK(new Integer(getNsuk()));
			List nameList = null;
			List valueList = null;
			
			
			if (myRow.isColChanged("key_name"))
			{
				nameList = ProfileDetail.findByKeyName(dp.getKeyName());
				
				for(int i=0;i<nameList.size();i++)
				{
					ProfileDetail currentDetail = (ProfileDetail) nameList.get(i);
					currentDetail.setKeyName(getKeyName());

				}
			}
			
			if (myRow.isColChanged("key_value"))
			{
				// Matches on the old name as well as the old value. The name changes above are
				// only in memory, so in the database the details still carry the old name.
				valueList = ProfileDetail.findByKeyValueAndKeyName(dp.getKeyValue(), dp.getKeyName());
				
				for(int i=0;i<valueList.size();i++)
				{
					ProfileDetail currentDetail = (ProfileDetail) valueList.get(i);
					currentDetail.setKeyValue(getKeyValue());
				}
			}
			
			// The saves come only after both lists have been changed in memory.
			if(nameList != null)
			{
				for(int i=0;i<nameList.size();i++)
				{
					ProfileDetail currentDetail = (ProfileDetail) nameList.get(i);
					currentDetail.save();
				}
			}			
			if (valueList != null)
			{
				for(int i=0;i<valueList.size();i++)
				{
					ProfileDetail currentDetail = (ProfileDetail) valueList.get(i);
					currentDetail.save();
				}
			}
		}
	}
	
	@Override
	public final void save() throws JDataUserException
	{
		// Detail rows are written before this row. If readyToSave throws, this row is not saved.
		readyToSave();
		myRow.save();
	}
	@Override
	public String toString()
	{
		return myRow.toString();
	}
	
	
	public static List getAllKeys()
	{
		List list = null;
	
		PreparedStatement getAllKeys = null;
		
		try
		{
			getAllKeys = DBConnection.getConnection().prepareStatement("select * from default_profile");
			
			list = thisTable.buildListFromPS(getAllKeys);
		}
		catch(SQLException e)
		{
			// Returns null on an SQL error. The finally block still closes the statement.
			return null;
		}
		finally
		{
			Helper.close(getAllKeys);
		}
		
		return list;
	}
	
	public static void setupDefaultProfile()
	{
		// Clears only default_profile. Each save below inserts new profile_detail rows for every
		// profile.
		Helper.executeUpdate("delete from default_profile");
		DefaultProfile aDefProfile = null;
		
		try
		{
			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("DEPOT");
			aDefProfile.setKeyValue("1");
			aDefProfile.setDescription("Depot");
			aDefProfile.save();
			
			// Setup Currency.
			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("CURRENCY");
			aDefProfile.setKeyValue(SystemConfiguration.getHomeCurrency());
			aDefProfile.setDescription("Default Currency");
			aDefProfile.save();

			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("BANK");
			aDefProfile.setKeyValue("BANK01");
			aDefProfile.setDescription("Default Bank Account");
			aDefProfile.save();
			
			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("CASH");
			aDefProfile.setKeyValue("CASH01");
			aDefProfile.setDescription("Default Cash Account");
			aDefProfile.save();

		}
		catch (JDataUserException jde)
		{
			// Entries saved before the failure stay in the table.
			throw new RuntimeException("Error creating Default Profile - " + jde.getMessage());
		}
	}
	
}
