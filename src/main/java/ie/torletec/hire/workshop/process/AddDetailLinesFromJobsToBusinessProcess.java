package ie.torletec.hire.workshop.process;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.workshop.data.WsEngineerTime;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Bills workshop jobs on a document: for each job a labour line per engineer time entry with hours,
 * at the engineer's labour rate (the first line carrying the job's description) and a line per spare used. A job with no labour is
 * billed as one unit of its job type's product type.
 */
public class AddDetailLinesFromJobsToBusinessProcess
{
	public void addDetailLinesToProcess(List<WsJob> jobs, BusinessProcess businessProcess)
	{
		for (WsJob job : jobs)
		{
			ProcessWsJob jobProcess = new ProcessWsJob(job);
			boolean described = false;
			for (Iterator it = jobProcess.getLabourList().iterator(); it.hasNext();)
			{
				// Entries are either WsEngineerTime or WsEngineerTimeByDateDAO; any other type
				// fails the cast.
				Object time = it.next();
				ProductType rate;
				BigDecimal hours;
				if (time instanceof WsEngineerTime)
				{
					rate = ((WsEngineerTime) time).getMyProductType();
					hours = ((WsEngineerTime) time).getHoursWorked();
				}
				else
				{
					WsEngineerTimeByDateDAO byDate = (WsEngineerTimeByDateDAO) time;
					rate = byDate.getMyWorker() == null ? null : byDate.getMyWorker().getMyProductType();
					hours = byDate.getHoursWorked();
				}
				// Entries with no rate or no positive hours bill nothing and leave the job
				// undescribed.
				if (rate == null || hours == null || hours.signum() <= 0)
				{
					continue;
				}
				if (!described)
				{
					businessProcess.addSaleLine(rate, hours, rate.getDescription() + " \t\n" + job.getJobDescriptionLine());
					described = true;
				}
				else
				{
					businessProcess.addSaleLine(rate, hours);
				}
			}
			// Reached when no entry billed labour, for example when all entries are at zero hours.
			// A job type without a product type then bills no labour line at all.
			if (!described)
			{
				WsJobType type = job.getMyJobType();
				if (type != null && type.getProductTypeNsuk() != null)
				{
					ProductType pt = ProductType.findbyPK(type.getProductTypeNsuk());
					businessProcess.addSaleLine(pt, BigDecimal.ONE, "Job No: " + job.getJobNumber() + " \t\n" + job.getJobDescriptionLine());
				}
			}
			// Spares are billed whether or not labour was.
			for (Iterator it = jobProcess.getSparesList().iterator(); it.hasNext();)
			{
				WsSparesUsed spare = (WsSparesUsed) it.next();
				businessProcess.addSaleLine(spare.getProductType(), spare.getQuantity());
			}
		}
	}
}
