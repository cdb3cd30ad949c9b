/*
 * Reads every meter reading of one plant item in a single query, groups the readings by meter and
 * caches them. It then serves them as table models for the service history tabs.
 * getAllMetersTabbedBean and getMeterTabbedPaneBeans both read the same cached map.
 * getTriggerBeanTableModel looks up triggers only for meters found in that map, so a meter with no
 * readings on the item has neither a tab nor trigger rows. Both caches are filled on first use and
 * are not reloaded by this class.
 */
package ie.torletec.hire.workshop.meters;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.meters.bean.MeterTabbedPaneBean;
import ie.torletec.hire.workshop.meters.bean.MeterTableBean;
import ie.torletec.hire.workshop.meters.factory.beantablemodel.MetersBeanTableModelFactory;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The meter history of one plant item for the service history screen: an "All Meters" tab with the
 * last reading of every meter read on the item, one tab per meter with all its readings, and the
 * triggers set on those meters.
 */
public class MetersManager
{
	/**
	 * Registered in the static block below and passed to buildList, whose key map supplies the
	 * :meter parameter.
	 */
	private static final String MS_TRIGGERS_FOR_METER = "workshop_trigger.FOR_METER";
	private final SingleItem item;
	/**
	 * Null until getReadings first runs. After that, the keys are in ascending meter id order and
	 * each list holds at least one reading.
	 */
	private Map<WsNamedMeter, List<MeterTableBean>> readings = null;
	private DCSTableModel triggerModel = null;

	static
	{
		MappedStatement.registerMS(MS_TRIGGERS_FOR_METER, "select * from workshop_trigger where ws_named_meter_id = :meter order by id");
	}

	public MetersManager(SingleItem item)
	{
		this.item = item;
	}

	/**
	 * Readings of the item by meter, newest first; loaded once.
	 */
	private Map<WsNamedMeter, List<MeterTableBean>> getReadings()
	{
		if (readings != null)
		{
			return readings;
		}
		readings = new LinkedHashMap<WsNamedMeter, List<MeterTableBean>>();
		// Readings are matched to the item through hmdetail on pdesc and reg. Ordering by meter
		// id, then newest date, then highest id puts each meter's latest reading first, and a tie
		// on date goes to the row with the higher id.
		String sql = "select r.ws_named_meter_id, r.reading, r.date_of_reading from ws_meter_readings r "
				+ "join hmdetail h on (h.nsuk = r.hmdetail_id) "
				+ "where h.pdesc = ? and h.reg = ? "
				+ "order by r.ws_named_meter_id, r.date_of_reading desc, r.id desc";
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			try
			{
				ps.setString(1, item.getPdesc());
				ps.setString(2, item.getCod());
				ResultSet rs = ps.executeQuery();
				// Maps meter id to its WsNamedMeter, so findbyPK runs once per meter and every
				// reading of a meter lands under the same key object.
				Map<Integer, WsNamedMeter> meters = new LinkedHashMap<Integer, WsNamedMeter>();
				while (rs.next())
				{
					int id = rs.getInt(1);
					WsNamedMeter meter = meters.get(id);
					if (meter == null)
					{
						meter = WsNamedMeter.findbyPK(id);
						meters.put(id, meter);
						readings.put(meter, new ArrayList<MeterTableBean>());
					}
					BigDecimal reading = rs.getBigDecimal(2);
					readings.get(meter).add(new MeterTableBean(meter.getMeterName(), reading,
							MetersBeanTableModelFactory.unitsOf(meter), rs.getDate(3)));
				}
			}
			finally
			{
				// Closing the statement in finally also closes its ResultSet, whether the loop
				// ends normally or throws.
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		return readings;
	}

	public MeterTabbedPaneBean getAllMetersTabbedBean()
	{
		List<MeterTableBean> last = new ArrayList<MeterTableBean>();
		for (List<MeterTableBean> list : getReadings().values())
		{
			// Each list is non-empty and newest first, so element 0 is the latest reading. For a
			// meter read on two dates, the later date is taken.
			last.add(list.get(0));
		}
		return new MeterTabbedPaneBean("All Meters",
				new BeanTableModel<MeterTableBean>(last, MetersBeanTableModelFactory.getColumns()));
	}

	public List<MeterTabbedPaneBean> getMeterTabbedPaneBeans()
	{
		List<MeterTabbedPaneBean> beans = new ArrayList<MeterTabbedPaneBean>();
		for (Map.Entry<WsNamedMeter, List<MeterTableBean>> entry : getReadings().entrySet())
		{
			// Makes one tab per meter, in meter id order. Each table model is given that meter's
			// cached list.
			beans.add(new MeterTabbedPaneBean(entry.getKey().getMeterName(),
					new BeanTableModel<MeterTableBean>(entry.getValue(), MetersBeanTableModelFactory.getColumns())));
		}
		return beans;
	}

	/**
	 * The triggers on the meters read on this item; the trigger is in the hidden shadow column. The
	 * model is built once, so the screen and its actions share it.
	 */
	public DCSTableModel getTriggerBeanTableModel()
	{
		if (triggerModel != null)
		{
			return triggerModel;
		}
		// Four visible columns plus one shadow column, trigger, which holds each row's
		// WorkshopTriggerDAO.
		DCSTableModel model = new DCSTableModel(new String[] { "Id", "Meter", "Description", "Trigger Value" },
				new Class[] { Integer.class, String.class, String.class, BigDecimal.class },
				new String[] { "trigger" }, new Class[] { WorkshopTriggerDAO.class });
		// Rows come meter by meter in meter id order, with each meter's triggers in id order as
		// the mapped statement sorts them.
		for (WsNamedMeter meter : getReadings().keySet())
		{
			// The meter key fills the :meter parameter of the registered statement.
			HashMap key = new HashMap();
			key.put("meter", meter.getNsuk());
			for (Object o : WorkshopTriggerDAO.getET().buildList(key, MS_TRIGGERS_FOR_METER))
			{
				WorkshopTriggerDAO dao = (WorkshopTriggerDAO) o;
				model.addDataRow(new Object[] { dao.getId(), meter.getMeterName(), dao.getDescription(), dao.getTriggerValue() },
						new Object[] { dao });
			}
		}
		// Kept so that later calls return this same model with the same rows.
		triggerModel = model;
		return model;
	}
}
