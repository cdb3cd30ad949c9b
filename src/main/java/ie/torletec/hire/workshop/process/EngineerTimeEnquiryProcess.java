package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.job.ui.bean.EngineerTimeReportBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Engineer time enquiry: the jobs engineers booked time on (hours per task in ws_engineer_time,
 * hours by date in ws_engineer_time_by_date), filtered by engineer and by the job's scheduled date.
 * Its report has a row for each engineer on each job listed, with the engineer's hours on the job.
 */
public class EngineerTimeEnquiryProcess extends AbstractEnquiry<WsJob>
{
	public static final String WORKER = "worker";
	public static final String DATE_FROM = "date_from";
	public static final String DATE_TO = "date_to";

	/**
	 * union all keeps identical rows. A plain union would merge two equal bookings of 2.0 hours
	 * each into one and halve the total. Task time reaches its job through ws_job_tasks.
	 */
	private static final String TIME = " (select t.job, et.engineer, et.hours_worked from ws_engineer_time et"
			+ " join ws_job_tasks t on (t.nsuk = et.task)"
			+ " union all select d.job, d.engineer, d.hours_worked from ws_engineer_time_by_date d) x ";

	@Override
	public String getReportTitle()
	{
		return "Engineer Time Enquiry";
	}

	@Override
	protected PreparedStatement prepareSQL()
	{
		// The inner join leaves out jobs with no time booked. "where 1=1" lets each filter start
		// with " and".
		StringBuilder sql = new StringBuilder("select j.*, sum(x.hours_worked) as hours from ws_job j join" + TIME + "on (x.job = j.nsuk) where 1=1");
		// Values are bound in the order added, which is the order of the placeholders.
		List<Object> params = new ArrayList<Object>();
		Worker worker = (Worker) getObject(WORKER);
		if (worker != null)
		{
			sql.append(" and x.engineer = ?");
			params.add(Integer.valueOf(worker.getNsuk()));
		}
		if (isValueSet(DATE_FROM))
		{
			sql.append(" and j.scheduled_date >= ?");
			params.add(new java.sql.Date(getDate(DATE_FROM).getTime()));
		}
		if (isValueSet(DATE_TO))
		{
			sql.append(" and j.scheduled_date <= ?");
			params.add(new java.sql.Date(getDate(DATE_TO).getTime()));
		}
		// Hours sum every booking on the job under the filters: 2.5 on a task plus 1.0 by date
		// gives 3.5.
		sql.append(" group by j.nsuk order by j.job_number");
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++)
			{
				ps.setObject(i + 1, params.get(i));
			}
			return ps;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}

	@Override
	public BusinessObject getBusinessObject()
	{
		return new WsJob();
	}

	@Override
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Job No", "jobNumber");
		map.put("Scheduled", "scheduledDate");
		map.put("Customer", "cust");
		map.put("Item", "itemDescription");
		map.put("Job Type", "typeName");
		map.put("Status", "statusDescription");
		map.put("Engineer", "engineerName");
		map.put("Note", "noteText");
		map.put("Hours", "hours");
		return map;
	}

	@Override
	public boolean isNormal()
	{
		return false;
	}

	/**
	 * The job with the hours booked on it (by the engineer asked for, when one was).
	 */
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		return new JobHours(object.getRow());
	}

	/** A job of the list with its hours, the "hours" column of the enquiry's row. */
	public static class JobHours extends WsJob
	{
		public JobHours(JDataRow row)
		{
			super(row);
		}

		public BigDecimal getHours()
		{
			// This is the sum aliased "hours" in prepareSQL.
			return (BigDecimal) getRow().getLookupCol("hours");
		}
	}

	/**
	 * The filters for the report, the engineer by name.
	 */
	@Override
	public Map convertMap()
	{
		Map map = super.convertMap();
		Worker worker = (Worker) getObject(WORKER);
		if (worker != null)
		{
			// The report shows the engineer's name, not the object.
			map.put(WORKER, worker.getName());
		}
		return map;
	}

	/**
	 * One row per engineer on each job of the last run, with the hours the engineer booked on it
	 * (only the engineer asked for, when one was).
	 */
	public List<EngineerTimeReportBean> getReportBeans()
	{
		List<EngineerTimeReportBean> beans = new ArrayList<EngineerTimeReportBean>();
		Worker worker = (Worker) getObject(WORKER);
		// Runs one query per listed job, reusing one prepared statement. Hours are summed per
		// engineer name.
		String sql = "select w.name, sum(x.hours_worked) from" + TIME
				+ "join worker w on (w.nsuk = x.engineer) where x.job = ? group by w.name order by w.name";
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			try
			{
				for (WsJob job : getResults())
				{
					ps.setInt(1, job.getNsuk());
					ResultSet rs = ps.executeQuery();
					while (rs.next())
					{
						// When an engineer was asked for, other engineers' rows on the same job
						// are dropped.
						if (worker != null && !worker.getName().equals(rs.getString(1)))
						{
							continue;
						}
						EngineerTimeReportBean bean = new EngineerTimeReportBean();
						bean.setName(rs.getString(1));
						bean.setHoursWorked(rs.getBigDecimal(2));
						bean.setScheduledDate(job.getScheduledDate());
						bean.setJobNumber(Integer.valueOf(job.getJobNumber()));
						bean.setCust(job.getCust());
						bean.setPlantDescription(job.getItemDescription());
						bean.setJobType(job.getTypeName());
						bean.setJobStatus(job.getStatusDescription());
						bean.setNote(job.getNoteNull());
						beans.add(bean);
					}
					rs.close();
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		return beans;
	}

	/**
	 * The report lists the engineers' hours (getReportBeans) under the filters used.
	 */
	@Override
	public DCSReportJfree8 getReport()
	{
		EnquiryReport report = new EnquiryReport(getReportTitle());
		// Each filter becomes a report property, with the engineer given by name from convertMap.
		for (Object o : convertMap().entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			report.addProperty(String.valueOf(e.getKey()), e.getValue());
		}
		// Property names must match EngineerTimeReportBean getters. The note is set on the beans
		// but has no column here.
		LinkedMap columns = new LinkedMap();
		columns.put("Engineer", "name");
		columns.put("Scheduled", "scheduledDate");
		columns.put("Job No", "jobNumber");
		columns.put("Customer", "cust");
		columns.put("Item", "plantDescription");
		columns.put("Job Type", "jobType");
		columns.put("Status", "jobStatus");
		columns.put("Hours", "hoursWorked");
		report.setTableModel(new BeanTableModel<EngineerTimeReportBean>(getReportBeans(), columns));
		return report;
	}
}
