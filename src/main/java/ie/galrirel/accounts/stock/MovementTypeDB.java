/*
 * DBTable over the movement_typ table that also hands out sequential reference numbers per
 * movement type. The instance getNextReference reads a loaded row's reference column, stores it
 * plus one with update, and returns the value it read. The static overload first loads the row by
 * nsuk. The other static helpers query the table directly over JDBC and close the result set and
 * statement in finally.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MovementTypeDB extends DBTable
{
	public MovementTypeDB(){}

	/**
	 * @param htMap HashMap of fields
	 * @exception DCException
	 */
	public MovementTypeDB(HashMap htMap) throws DCException
	{
		super(htMap);
	}

	/*
	 * Set the name of the database table.
	 */
	protected void setTableName()
	{
		this.tableName = "movement_typ";
	}
	
	/**
	 * Get the Next Reference For this Movement
	 */
	public int getNextReference() throws DCException
	{
		// For a stored reference of 41, the row is updated to 42 and 41 is returned. If update
		// throws, the DCException propagates and no number is handed out.
		int reference = this.getInt("reference");
		reference ++;
		setInteger("reference",reference);
		
		try
		{
			update();
			reference--;
			return reference;
		}
		catch(DCException d)
		{
			throw d;
		}
		
	}

	/**
	 * Reads the desc column of the first row returned for alNsuk, wrapping any SQLException in
	 * WrappedException.
	 */
	public static String getDescription(int alNsuk) throws DCException
	{
		Statement	s = null;
		ResultSet	r = null;

		String ls_Result = null;

		try
		{
			s = ConnectDB.getConnection().createStatement();
			String ls_SQL = "SELECT desc FROM movement_typ WHERE nsuk = " + alNsuk;
			r = s.executeQuery(ls_SQL);
			System.out.println(ls_SQL);

			r = s.getResultSet();
			r.next();
			ls_Result = r.getString(1);
		}
		catch (SQLException d)
		{
			throw new WrappedException(d);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
		return ls_Result;
	}

	public static List getAllMovTypesList() throws DCException
	{
		List lst_Results = new Vector();

		Statement s = null;
		ResultSet r = null;

		try
		{
			s = ConnectDB.getConnection().createStatement();
			String ls_SQL = "SELECT * FROM movement_typ";
			r = s.executeQuery(ls_SQL);
			r = s.getResultSet();

			MovementTypeDB MType = null;
			int li_Cnt = 0;

			// Columns are read by position as nsuk, desc, effect and reference, so the table's
			// column order must match. Rows are added to the list in result order.
			while (r.next())
			{
				MType = new MovementTypeDB();

				Integer inttmp = new Integer(r.getString(1));
				MType.setColumn("nsuk",inttmp);
				MType.setColumn("desc",r.getString(2));
				MType.setColumn("effect",r.getString(3));
				MType.setColumn("reference",r.getString(4));

				lst_Results.add(li_Cnt,MType);
				li_Cnt++;
			}
		}
		catch (SQLException e)
		{
			// Any SQLException becomes a DCException carrying the movement-type load error code
			// and this method's name.
			DCException excp = new DCException(DCSStockError.MOVEMENT_TYPE_LOAD_ERROR.errorNumber(),DCSStockError.MOVEMENT_TYPE_LOAD_ERROR.errorText());
			excp.setMethodName ("getAllMovTypesList");
			excp.setClassName ("MovementTypeDB");
			throw excp;
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}

		return lst_Results;
	}

	/**
	 * Get the Next Reference For this Movement
	 */
	public static final int getNextReference(int iMovementType)
	{
		// The constructor loads the row by nsuk. Any failure, including a missing row, is rethrown
		// as a RuntimeException.
		HashMap map = new HashMap();
		int nextNumber = 0;
		map.put("nsuk",new Integer(iMovementType));
		MovementTypeDB mt = null;
		try
		{
			mt = new MovementTypeDB(map);
			nextNumber = mt.getNextReference();
		}
		catch(Throwable t)
		{
			throw new RuntimeException("Error getting next Movement Type Number",t);
		}
		return nextNumber;
	}

	
}
