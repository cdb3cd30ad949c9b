package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * Goods received not invoiced: every goods inward line whose passed quantity is more than its
 * invoiced quantity, valued at its unit net cost (the order's expected cost when it has none).
 * For the current position the lines' own quantities are used; for a period, the lines received
 * by the end of the period, at their quantities frozen for that period where the period was
 * frozen. Each line's value is rounded to 2 places (half up) and the total is the sum of the
 * rounded values.
 */
public class rptGoodsReceivedNotInvoicedReport extends DCSReportJfree8
{
	public static final String[] COLUMNS = { "GI Number", "Date Received", "Supplier", "Order No", "PLU", "Description",
			"Qty Passed", "Qty Invoiced", "Qty Not Invoiced", "Unit Cost", "Value" };

	private final Period period;
	/**
	 * Scale 2 from the start, so a report with no lines totals 0.00.
	 */
	private BigDecimal totalValue = BigDecimal.ZERO.setScale(2);
	private DCSTableModel model;

	public rptGoodsReceivedNotInvoicedReport(Period period)
	{
		this.period = period;
		abbreviation = "GRNI";
		setXMLFile("GoodsReceivedNotInvoiced.jrxml");
	}

	public String getReportName()
	{
		return "Goods Received Not Invoiced";
	}

	/**
	 * Reads the lines (current position, or as at the end of the report's period) into the report.
	 */
	public void generateReport(boolean current)
	{
		Class[] types = { Integer.class, java.util.Date.class, String.class, Integer.class, String.class, String.class,
				BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class };
		model = new DCSTableModel(COLUMNS, types);
		// Reset on each run, so generating twice does not double the total.
		totalValue = BigDecimal.ZERO.setScale(2);
		// A period report needs a period; with current true or no period the current position is
		// shown.
		boolean byPeriod = !current && period != null;
		// Frozen quantities win over the line's own. Missing ones count as 0, so the where-clause
		// comparison never meets a null.
		String passed = byPeriod ? "coalesce(fg.qty_passed, gd.qty_passed, 0)" : "coalesce(gd.qty_passed, 0)";
		String invoiced = byPeriod ? "coalesce(fg.qty_invoiced, gd.qty_invoiced, 0)" : "coalesce(gd.qty_invoiced, 0)";
		// Unit cost comes from the frozen cost (period only), then the line's cost, then the
		// order's expected cost, else 0.
		String sql = "select gh.gi_number, gd.date_received, gh.supplier, s.nam, ph.order_no, pt.plu, "
				+ " coalesce(pd.description, pt.descr) as description, " + passed + " as passed, " + invoiced + " as invoiced, "
				+ " coalesce(" + (byPeriod ? "fg.unit_net_cost, " : "") + "gd.unit_net_cost, pd.expected_unit_cost, 0) as unit_cost "
				+ " from gi_detail gd join gi_head gh on (gh.nsuk = gd.gi_head) "
				+ " left outer join supplier s on (s.cod = gh.supplier) "
				+ " left outer join po_detail pd on (pd.nsuk = gd.po_detail) "
				+ " left outer join po_head ph on (ph.nsuk = pd.po_head) "
				+ " left outer join product_type pt on (pt.nsuk = pd.product_type) "
				+ (byPeriod ? " left outer join freeze_gid fg on (fg.gid = gd.nsuk and fg.period = ?) where gd.date_received <= ? and " : " where ")
				+ passed + " > " + invoiced
				+ " order by gh.supplier, gh.gi_number, gd.nsuk";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			if (byPeriod)
			{
				// Parameter 1 is the freeze period in the join and parameter 2 the received-by
				// date; this order must match the placeholders. Matching freeze_gid in the outer
				// join keeps lines that were never frozen.
				ps.setDate(1, new java.sql.Date(period.getDate().getTime()));
				ps.setDate(2, new java.sql.Date(period.getLastDayofMonth().getTime()));
			}
			rs = ps.executeQuery();
			while (rs.next())
			{
				BigDecimal qtyPassed = rs.getBigDecimal("passed");
				BigDecimal qtyInvoiced = rs.getBigDecimal("invoiced");
				BigDecimal qty = qtyPassed.subtract(qtyInvoiced);
				BigDecimal unitCost = rs.getBigDecimal("unit_cost");
				// Example: passed 10, invoiced 7, unit cost 1.125 gives 3 × 1.125 = 3.375, which
				// rounds to 3.38. The total adds the rounded values.
				BigDecimal value = qty.multiply(unitCost).setScale(2, BigDecimal.ROUND_HALF_UP);
				totalValue = totalValue.add(value);
				// Shown as the supplier code then the name, both trimmed; with no name only the
				// code is shown.
				String supplier = rs.getString("supplier") == null ? "" : rs.getString("supplier").trim();
				if (rs.getString("nam") != null)
					supplier = supplier + " " + rs.getString("nam").trim();
				// order_no is tested with getObject, because getInt gives 0 for a line with no
				// order.
				model.addDataRow(new Object[] { new Integer(rs.getInt("gi_number")), rs.getDate("date_received"), supplier,
						rs.getObject("order_no") == null ? null : new Integer(rs.getInt("order_no")), rs.getString("plu"),
						rs.getString("description"), qtyPassed, qtyInvoiced, qty, unitCost, value });
			}
		}
		catch (SQLException e)
		{
			// SQL errors are rethrown unchecked, so callers do not declare SQLException.
			throw new JDataRuntimeException("Cannot read the goods received not invoiced: " + e.getMessage(), e);
		}
		finally
		{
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
		setTableModel(model);
		// A period is labelled by the last day of its month, as dd/MM/yyyy.
		addProperty("Period", byPeriod ? "Period ending " + new SimpleDateFormat("dd/MM/yyyy").format(period.getLastDayofMonth()) : "Current");
		addProperty("Total Value", totalValue);
	}

	public BigDecimal getTotalValue()
	{
		return totalValue;
	}

	public DCSTableModel getModel()
	{
		return model;
	}
}
