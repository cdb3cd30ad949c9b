package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;

import javax.swing.table.TableModel;

/**
 * Base of the enquiry processes: the screen sets named selection values, the process builds its
 * SQL from them, runs it and adds each result row to its table model.
 */
public abstract class AbstractEnquiryProcess
{
	/**
	 * Created by the subclass's getTM; null until then, which clearTM allows.
	 */
	protected DCSTableModel thisTM = null;

	/**
	 * Selection values by name; a null value counts as not set.
	 */
	private HashMap<String, Object> values = new HashMap<String, Object>();

	/** The query to run for the values set. */
	protected abstract String buildSQL();

	/** The table model the results go into (created on first use). */
	public abstract TableModel getTM();

	/**
	 * Adds one result row to the table; processes override this to reshape rows.
	 */
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		((DCSTableModel) getTM()).addDataRow(resultSetRowData);
	}

	public void runEnquiry_()
	{
		// Clears the earlier rows first.
		runEnquiry_(true);
	}

	/**
	 * Runs the query; with clear the rows of an earlier run are removed first.
	 */
	public void runEnquiry_(boolean clear)
	{
		if (clear)
			clearTM();
		// Called before the query so the model exists even when no rows come back, and before
		// addDataRow casts it.
		getTM();
		Statement st = null;
		ResultSet rs = null;
		try
		{
			st = DBConnection.getConnection().createStatement();
			// The SQL is rebuilt on every run from the values set at that moment.
			rs = st.executeQuery(buildSQL());
			ResultSetMetaData md = rs.getMetaData();
			int cols = md.getColumnCount();
			while (rs.next())
			{
				Object[] row = new Object[cols];
				for (int i = 0; i < cols; i++)
					row[i] = rs.getObject(i + 1);
				addDataRow(row, md);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Enquiry failed: " + e.getMessage(), e);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
			}
			catch (SQLException e)
			{
			}
		}
	}

	/** Removes the rows of the last run. */
	public void clearTM()
	{
		if (thisTM != null)
			thisTM.setRowCount(0);
	}

	/** Forgets every selection value. */
	public void reset()
	{
		// Leaves the table's rows in place.
		values.clear();
	}

	public boolean isValueSet(String name)
	{
		return values.get(name) != null;
	}

	public void setObject(String name, Object value)
	{
		values.put(name, value);
	}

	public Object getObject(String name)
	{
		return values.get(name);
	}

	public void setString(String name, String value)
	{
		values.put(name, value);
	}

	public String getString(String name)
	{
		return (String) values.get(name);
	}

	public void setInt(String name, int value)
	{
		values.put(name, new Integer(value));
	}

	public void setInt(String name, Integer value)
	{
		values.put(name, value);
	}

	public int getInt(String name)
	{
		Object o = values.get(name);
		// Unset gives 0, so 0 and unset look the same; use isValueSet to tell them apart. Any
		// stored Number is narrowed to int.
		return o == null ? 0 : ((Number) o).intValue();
	}

	public void setShort(String name, Short value)
	{
		values.put(name, value);
	}

	public void setShort(String name, short value)
	{
		values.put(name, new Short(value));
	}

	public Short getShort(String name)
	{
		Object o = values.get(name);
		// Unset gives null rather than 0; any stored Number is narrowed to short.
		return o == null ? null : new Short(((Number) o).shortValue());
	}

	public void setDate(String name, Date value)
	{
		values.put(name, value);
	}

	public Date getDate(String name)
	{
		return (Date) values.get(name);
	}

	public void setBigDecimal(String name, BigDecimal value)
	{
		values.put(name, value);
	}

	public BigDecimal getBigDecimal(String name)
	{
		return (BigDecimal) values.get(name);
	}
}
