/*
 * Fills a read-only three-column table (meter, last reading, date) for a rental line's plant item.
 * It matches pdesc and reg against hire movement rows and keeps, for each meter, the reading with
 * the highest id. The table model is built in initComponents, which the constructor runs, so
 * initialize can be called at any time after construction, and each call replaces the earlier
 * rows.
 */
package ie.galrirel.PointOfHireUI.meters;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.RentalLine;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;

/**
 * Shows, on the rental line editor, the latest reading of each meter of the line's plant item,
 * taken from the meter readings recorded against its hire movements.
 */
public class PanelMeterReadingRentalLine extends javax.swing.JPanel
{
	/**
	 * The correlated subquery picks, for each named meter, the reading with the largest id over
	 * all movements of the same pdesc and reg, so "last" means most recently inserted, not latest
	 * date; rows come back sorted by meter name.
	 */
	private static final String SQL = "select m.meter_name, r.reading, r.date_of_reading"
			+ " from ws_meter_readings r"
			+ " join ws_named_meter m on (m.nsuk = r.ws_named_meter_id)"
			+ " join hmdetail d on (d.nsuk = r.hmdetail_id)"
			+ " where d.pdesc = ? and d.reg = ?"
			+ " and r.id = (select max(r2.id) from ws_meter_readings r2 join hmdetail d2 on (d2.nsuk = r2.hmdetail_id)"
			+ "             where r2.ws_named_meter_id = r.ws_named_meter_id and d2.pdesc = d.pdesc and d2.reg = d.reg)"
			+ " order by m.meter_name";

	private DefaultTableModel model;

	public PanelMeterReadingRentalLine()
	{
		initComponents();
	}

	public void initialize(RentalLine aRentalLine, BusinessProcess aBusinessProcess)
	{
		// Cleared first so that a line without pdesc or reg shows an empty table instead of the
		// previous line's readings.
		model.setRowCount(0);
		if (aRentalLine == null || aRentalLine.getPdesc() == null || aRentalLine.getReg() == null)
		{
			return;
		}
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement(SQL);
			s.setString(1, aRentalLine.getPdesc());
			s.setString(2, aRentalLine.getReg());
			r = s.executeQuery();
			while (r.next())
			{
				BigDecimal reading = r.getBigDecimal(2);
				model.addRow(new Object[] { r.getString(1), reading, r.getDate(3) });
			}
		}
		catch (SQLException e)
		{
			// WrappedException must be unchecked, since initialize declares no checked exceptions;
			// the finally block still closes the result set and then the statement.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}

	/**
	 * The rows from the most recent initialize; zero when the line lacked pdesc or reg, or when no
	 * reading matched.
	 */
	public int getReadingCount()
	{
		return model.getRowCount();
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		jScrollPane1 = new javax.swing.JScrollPane();
		tblReadings = new javax.swing.JTable();

		setBorder(javax.swing.BorderFactory.createTitledBorder("Meter Readings"));
		setLayout(new java.awt.BorderLayout());

		model = new DefaultTableModel(new Object[] { "Meter", "Last Reading", "Date" }, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Every cell refuses edits, so the table only displays.
				return false;
			}
		};
		tblReadings.setModel(model);
		jScrollPane1.setPreferredSize(new java.awt.Dimension(300, 70));
		jScrollPane1.setViewportView(tblReadings);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTable tblReadings;
	// End of variables declaration//GEN-END:variables
}
