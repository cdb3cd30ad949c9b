/*
 * Wraps one row of the stolen_property_details table, which holds a date, description, serial
 * number and contact details, and exposes typed accessors over the JDataRow it holds. Lookups
 * return lists. Serial-number lookup uses a mapped statement registered when the class loads. The
 * general text search builds a PostgreSQL full-text query per call: buildGeneralTextSearchPhrase
 * turns free text into a prefix-matching tsquery string, and that string is bound twice into a SQL
 * statement that filters and ranks on the whole row cast to text. New rows start flagged in
 * creation, and cancel, virtualSave and save manage that state.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.SimplePreparedStatement;

import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * DAO to access table stolen_property_details
 */
public class StolenPropertyDetailsDAO implements BusinessObject
{

	private static EntityTable thisTable;
	/**
	 * Named key of the serial-number statement; its :serialNo placeholder is filled by
	 * findBySerialNo.
	 */
	private static String FIND_BY_SERIAL_NO = "stolen_property_details" + "." + "find_by_serial_no";
	private static String FIND_BY_GENERAL_TEXT_SEARCH = "stolen_property_details" + "." + "find_by_general_text_search";	
	private JDataRow myRow = null;

	static 
	{
		String[] pks =
		{ "id" };
		thisTable = new EntityTable("stolen_property_details", StolenPropertyDetailsDAO.class, pks);

		// sql and mapped statement
		String sql = "select * from stolen_property_details where serial_no = :serialNo ";
		// This is the only statement registered here; the general text search builds its SQL
		// inline instead.
		MappedStatement.registerMS(FIND_BY_SERIAL_NO, sql);
	}

	public StolenPropertyDetailsDAO()
	{
		myRow = new JDataRow(thisTable);
		// A new row is flagged in creation so that cancel marks it deleted rather than reverting
		// it.
		myRow.setInCreation(true);
		initialise();
	}

	/*
	 * to be used by finder methods...
	 */
	public StolenPropertyDetailsDAO(JDataRow dr)
	{
		// Wraps a loaded row unchanged, without setting the creation flag or running initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a row...
	 */
	private void initialise()
	{
	}

	public static final StolenPropertyDetailsDAO findbyPK(Integer key) 
	{
		return (StolenPropertyDetailsDAO) thisTable.loadbyPK(key);		
	}

	public static StolenPropertyDetailsDAO findbyHashMap(HashMap key, String mappedstatement) 
	{
		return (StolenPropertyDetailsDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		// New rows have nothing to revert to, so they are marked deleted, while persisted rows are
		// reverted.
		if(isInCreation())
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
		readyToSave();
		// Clearing the flag makes later cancel calls take the revert branch.
		myRow.setInCreation(false);				
		myRow.snapShot();
	}


	public final int getId() 
	{
		return myRow.getInt("id");
	}

	public final Date getDat() 
	{
		return myRow.getDate("dat");
	}

	public final void setDat(Date dat) 
	{
		myRow.setDate("dat",dat);
	}

	public final boolean isnullDat() 
	{
		if(myRow.getColumnValue("dat") == null)
		{
			return true;
		} 
		else 
		{			
			return false;
		}		
	}

	public final String getDescription() 
	{
		return myRow.getString("description");
	}

	public final void setDescription(String description) 
	{
		myRow.setString("description",description);
	}

	public final boolean isnullDescription() 
	{
		if(myRow.getColumnValue("description") == null) 
		{
			return true;
		} 
		else 
		{			
			return false;
		}		
	}

	public final String getSerialNo() 
	{
		return myRow.getString("serial_no");
	}

	public final void setSerialNo(String serialNo) 
	{
		myRow.setString("serial_no",serialNo);
	}

	public final boolean isnullSerialNo() 
	{
		if(myRow.getColumnValue("serial_no") == null) 
		{
			return true;
		} 
		else 
		{			
			return false;
		}		
	}

	public final String getContact() 
	{
		return myRow.getString("contact");
	}

	public final void setContact(String contact) 
	{
		myRow.setString("contact",contact);
	}

	public final boolean isnullContact() 
	{
		if(myRow.getColumnValue("contact") == null) 
		{
			return true;
		} 
		else 
		{			
			return false;
		}		
	}

	public final String getPhone() 
	{
		return myRow.getString("phone");
	}

	public final void setPhone(String phone) 
	{
		myRow.setString("phone",phone);
	}

	public final boolean isnullPhone() 
	{
		if(myRow.getColumnValue("phone") == null) 
		{
			return true;
		} 
		else 
		{			
			return false;
		}		
	}

	public final String getEmail() 
	{
		return myRow.getString("email");
	}

	public final void setEmail(String email) 
	{
		myRow.setString("email",email);
	}

	public final boolean isnullEmail() 
	{
		if(myRow.getColumnValue("email") == null) 
		{
			return true;
		} 
		else 
		{			
			return false;
		}		
	}

	public final boolean isInCreation() 
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent() 
	{
		return myRow.isPersistent();
	}

	/*
	 * here we should perform all sorts of validation on the data contained in this instance, as it
	 * is ready to be saved
	 */
	private final void readyToSave() throws JDataUserException 
	{
	}

	public final void save() throws JDataUserException 
	{
		readyToSave();
		myRow.save();
	}

	public String toString() 
	{
		return myRow.toString();
	}

	/**
	 * findBySerialNo
	 * 
	 * @param serialNo String
	 * @return List<StolenPropertyDetailsDAO>
	 */
	public static List<StolenPropertyDetailsDAO> findBySerialNo(String serialNo)
	{
		 HashMap hmap = new HashMap();
		 // The key "serialNo" must match the :serialNo placeholder, not the column name serial_no.
		 hmap.put("serialNo", serialNo);

		 // buildList is used instead of loadbyHashMap because several rows may share a serial
		 // number.
		 return thisTable.buildList(hmap, FIND_BY_SERIAL_NO);
	}
	/**
	 * findByGeneralTextSearch
	 * 
	 * @param search String
	 * @return List<StolenPropertyDetailsDAO>
	 */
	public static List<StolenPropertyDetailsDAO> findByGeneralTextSearch(String search)
	{
		// Example: the input "red  bike" becomes "red:*  & bike:*", so both words must match as
		// prefixes.
		String phrase = buildGeneralTextSearchPhrase(search);
		// The whole row is cast to text and indexed as an English tsvector, so every column takes
		// part in the match, and results are ordered by ts_rank from best to worst.
		String sql = "select * from stolen_property_details\n"
				     + "where to_tsvector('english',stolen_property_details::text) @@ to_tsquery('english',?)\n"
				     + "order by ts_rank(  to_tsvector('english',stolen_property_details::text),to_tsquery('english', ? )) desc";

		// Each call builds its own statement.
		SimplePreparedStatement simple = new SimplePreparedStatement();
		simple.addSql(sql);
		// The same phrase is bound twice because the SQL has two ? markers: one in the WHERE
		// filter and one in the ts_rank ordering.
		simple.addParameter(phrase, Types.CHAR);
		simple.addParameter(phrase, Types.CHAR);
		
		return thisTable.buildListFromPS(simple.getPs());		
	}
	/* 
	 * Build easy-to-enter & autocompleting general text search string | for tsquery
	 */
	private static String buildGeneralTextSearchPhrase(String search) 
	{
		// Null, empty or all-space input returns an empty phrase before split, so words[0] below
		// always exists.
		if(search == null || search.trim().isEmpty())
			return "";		
		
		// Words are split on runs of spaces.
		String[] words = search.trim().split(" +");		
		// The first word gets the :* prefix marker with no leading &; for a single word such as
		// "lamp", the result is "lamp:* ".
		StringBuilder phrase = new StringBuilder(words[0])
				          .append(":* ");		
		if(words.length > 1)
		{
			// Each later word is joined with &, so every word must match, and :* makes each one
			// match as a prefix.
			for(int i = 1 ; i < words.length; i++)				
			{
				phrase.append(" & ")
				      .append(words[i])
				      .append(":*");
			}
		}		
		return phrase.toString();
	}	
}
