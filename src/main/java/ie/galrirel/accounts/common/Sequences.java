package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Document numbers (goods inward notes, plant numbers, job numbers...) handed out from the seqno
 * table: each call takes the next number of the named counter and moves the counter on by one, in
 * one statement, so two callers never get the same number. A counter that does not exist yet
 * starts at 1.
 */
public class Sequences
{
	private Sequences()
	{
	}

	public static int getNext(String name)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// A PostgreSQL upsert. A new counter is inserted at 2 and returns 1; an existing
			// counter at 5 becomes 6 and returns 5.
			ps = DBConnection.getConnection().prepareStatement(
					"insert into seqno (cod, next_seq) values (?, 2) "
					+ "on conflict (cod) do update set next_seq = seqno.next_seq + 1 returning next_seq - 1");
			ps.setString(1, name);
			rs = ps.executeQuery();
			// The upsert returns exactly one row, whether it inserted or updated.
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			// Wrapped as unchecked, so callers need not declare SQLException.
			throw new JDataRuntimeException("Cannot get the next number of " + name + ": " + e.getMessage(), e);
		}
		finally
		{
			// A failure on close is ignored so it cannot replace the number or the first error.
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
			}
		}
	}
}
