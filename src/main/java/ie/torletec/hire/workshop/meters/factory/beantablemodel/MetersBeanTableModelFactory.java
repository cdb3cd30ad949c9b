package ie.torletec.hire.workshop.meters.factory.beantablemodel;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.WsMeterType;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.meters.bean.MeterTableBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Builds the meter rows of a job: for each named meter of the job's template, the last reading
 * taken on the job's plant item (readings are stored against hire movement lines, ws_meter_readings
 * joined to hmdetail by pdesc and reg).
 */
public class MetersBeanTableModelFactory
{
	private final WsJob job;

	public MetersBeanTableModelFactory(WsJob job)
	{
		this.job = job;
	}

	/**
	 * Meters with no reading for the item are left out; a job with no plant item or no template
	 * gives an empty list.
	 */
	public List<MeterTableBean> getMeterTableBeansForJob()
	{
		List<MeterTableBean> beans = new ArrayList<MeterTableBean>();
		SingleItem item = job.getSingleItem();
		WsJobTemplate template = job.getMyJobTemplate();
		if (item == null || template == null)
		{
			return beans;
		}
		Collection<WsNamedMeter> meters = template.getNamedMeters();
		for (WsNamedMeter meter : meters)
		{
			// The item's cod is matched against hmdetail.reg.
			MeterTableBean bean = lastReading(meter, item.getPdesc(), item.getCod());
			if (bean != null)
			{
				beans.add(bean);
			}
		}
		return beans;
	}

	public BeanTableModel<MeterTableBean> getMeterTableModelForJob()
	{
		return new BeanTableModel<MeterTableBean>(getMeterTableBeansForJob(), getColumns());
	}

	/**
	 * Maps each header to a bean property. The order here is the column order, and each property
	 * needs a getter on MeterTableBean.
	 */
	public static LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Meter", "meterName");
		map.put("Reading", "lastReadValue");
		map.put("Units", "meterUnits");
		map.put("Date", "dateOfReading");
		return map;
	}

	public static MeterTableBean lastReading(WsNamedMeter meter, String pdesc, String reg)
	{
		// Newest reading first. Readings on the same date go to the highest id, so the last one
		// entered wins.
		String sql = "select r.reading, r.date_of_reading from ws_meter_readings r "
				+ "join hmdetail h on (h.nsuk = r.hmdetail_id) "
				+ "where r.ws_named_meter_id = ? and h.pdesc = ? and h.reg = ? "
				+ "order by r.date_of_reading desc, r.id desc limit 1";
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			try
			{
				ps.setInt(1, meter.getNsuk());
				ps.setString(2, pdesc);
				ps.setString(3, reg);
				ResultSet rs = ps.executeQuery();
				// There is no reading for this meter on the item, so the caller drops the meter.
				if (!rs.next())
				{
					return null;
				}
				BigDecimal reading = rs.getBigDecimal(1);
				Date date = rs.getDate(2);
				return new MeterTableBean(meter.getMeterName(), reading, unitsOf(meter), date);
			}
			finally
			{
				// Closing the statement also closes its result set.
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}

	public static String unitsOf(WsNamedMeter meter)
	{
		WsMeterType type = meter.getMeterTypeObject();
		// A meter with no type, or a type with no description, shows blank units rather than null.
		return type == null || type.getDescription() == null ? "" : type.getDescription().trim();
	}
}
