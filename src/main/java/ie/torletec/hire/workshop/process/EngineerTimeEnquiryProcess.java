package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.job.ui.bean.EngineerTimeReportBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Engineer time enquiry: one row per engineer and job with the hours the engineer booked on the job
 * (hours per task in ws_engineer_time and hours by date in ws_engineer_time_by_date), filtered by
 * engineer and by the job's scheduled date.
 */
public class EngineerTimeEnquiryProcess extends AbstractEnquiry<EngineerTimeReportBean>
{
	public static final String WORKER = "worker";
	public static final String DATE_FROM = "date_from";
	public static final String DATE_TO = "date_to";

	@Override
	public String getReportTitle()
	{
		return "Engineer Time Enquiry";
	}

	@Override
	protected PreparedStatement prepareSQL()
	{
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		sql.append("select j.*, w.name as worker_name, x.hours as worker_hours from ws_job j join (");
		sql.append(" select t.job, et.engineer, sum(et.hours_worked) as hours from ws_engineer_time et");
		sql.append("  join ws_job_tasks t on (t.nsuk = et.task) group by t.job, et.engineer");
		sql.append(" union all");
		sql.append(" select d.job, d.engineer, sum(d.hours_worked) as hours from ws_engineer_time_by_date d");
		sql.append("  group by d.job, d.engineer");
		sql.append(" ) x on (x.job = j.nsuk) join worker w on (w.nsuk = x.engineer) where 1=1");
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
		sql.append(" order by w.name, j.scheduled_date, j.job_number");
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
	public boolean isNormal()
	{
		return false;
	}

	/**
	 * Each job row becomes a report bean with the engineer's name and hours from the same row.
	 */
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		WsJob job = (WsJob) object;
		EngineerTimeReportBean bean = new EngineerTimeReportBean();
		try
		{
			bean.setName(results.getString("worker_name"));
			bean.setHoursWorked(results.getBigDecimal("worker_hours"));
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		bean.setScheduledDate(job.getScheduledDate());
		bean.setJobNumber(Integer.valueOf(job.getJobNumber()));
		bean.setCust(job.getCust());
		bean.setPlantDescription(job.getItemDescription());
		bean.setJobType(job.getTypeName());
		bean.setJobStatus(job.getStatusDescription());
		bean.setNote(job.getNoteNull());
		return bean;
	}

	@Override
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Engineer", "name");
		map.put("Scheduled", "scheduledDate");
		map.put("Job No", "jobNumber");
		map.put("Customer", "cust");
		map.put("Item", "plantDescription");
		map.put("Job Type", "jobType");
		map.put("Status", "jobStatus");
		map.put("Note", "note");
		map.put("Hours", "hoursWorked");
		return map;
	}
}
