/*
 * Fills a table model with the lines of one hire movement docket. Callers first set the
 * DocketType, DocketNo and LOCATION keys with setInt, then call runEnquiry, then read the rows
 * through getTM. All three keys must be set before runEnquiry; if one is missing, values.get
 * returns null and intValue throws NullPointerException. reset clears the keys and the rows
 * between dockets. getTM gives an empty model if runEnquiry has not run.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * The hire_docket enquiry: one row per line of a hire movement docket (DocketType, DocketNo,
 * LOCATION), with the header's customer, date and time on every row, for the docket templates
 * (which read the lines' Qty, Code, Description and Days as they do from HireDocket).
 */
public class HireDocketReportProcess
{
	/**
	 * The outer join to hmdetail means a docket with no lines still yields one row, with its line
	 * columns null. The inner join to cust means a header whose customer row is missing yields no
	 * rows at all.
	 */
	private static final String SQL = "select h.doc_type, h.doc_number, h.location, h.dat, h.tim, h.depot, h.cust, c.nam,"
			+ " d.contract_location, d.contract, d.contract_line, d.pdesc, d.reg, p.desc1, d.qty, d.dayes, d.notes"
			+ " from hmhead h"
			+ " join cust c on (c.depot = h.depot and c.cod = h.cust)"
			+ " left outer join hmdetail d on (d.doc_type = h.doc_type and d.doc_number = h.doc_number and d.location = h.location)"
			+ " left outer join pdesc p on (p.cod = d.pdesc)"
			+ " where h.doc_type = ? and h.doc_number = ? and h.location = ?"
			+ " order by d.contract, d.contract_line";

	/**
	 * COLUMNS and CLASSES run parallel to the 17 columns in the select list, in the same order, so
	 * row[i] holds select column i + 1.
	 */
	private static final String[] COLUMNS = { "DocType", "DocNumber", "Location", "Date", "Time", "Depot", "Cust", "CustName",
			"ContractLocation", "Contract", "ContractLine", "Code", "Reg", "Description", "Qty", "Days", "Notes" };
	private static final Class[] CLASSES = { Integer.class, Integer.class, Integer.class, java.util.Date.class, java.util.Date.class, Integer.class,
			String.class, String.class, Integer.class, Integer.class, Integer.class, String.class, String.class, String.class, BigDecimal.class,
			Integer.class, Integer.class };

	private final Map<String, Integer> values = new HashMap<String, Integer>();
	private DCSTableModel thisTM = null;

	public void setInt(String key, int value)
	{
		values.put(key, Integer.valueOf(value));
	}

	/** Drops the previous docket's keys and rows. */
	public void reset()
	{
		values.clear();
		thisTM = null;
	}

	public void runEnquiry()
	{
		// Each run starts a new model, so an earlier docket's rows are dropped.
		thisTM = new DCSTableModel(COLUMNS, CLASSES);
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement(SQL);
			s.setInt(1, values.get("DocketType").intValue());
			s.setInt(2, values.get("DocketNo").intValue());
			s.setInt(3, values.get("LOCATION").intValue());
			r = s.executeQuery();
			while (r.next())
			{
				Object[] row = new Object[COLUMNS.length];
				for (int i = 0; i < row.length; i++)
				{
					Object o = r.getObject(i + 1);
					// Numbers are cast to the declared class. For example, a BigDecimal 42 becomes
					// Integer 42, and intValue drops a fraction, so 2.7 becomes 2. A Double 1.5 in
					// a BigDecimal column becomes BigDecimal 1.5 through its text. Null values
					// stay null, because instanceof fails for them.
					if (o instanceof Number && CLASSES[i] == Integer.class)
					{
						o = Integer.valueOf(((Number) o).intValue());
					}
					else if (o instanceof Number && CLASSES[i] == BigDecimal.class)
					{
						o = new BigDecimal(o.toString());
					}
					row[i] = o;
				}
				thisTM.addDataRow(row);
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}

	public TableModel getTM()
	{
		// Before any run, or after reset, this returns an empty model with the same columns.
		if (thisTM == null)
		{
			thisTM = new DCSTableModel(COLUMNS, CLASSES);
		}
		return thisTM;
	}
}
