package ie.torletec.project.entities;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The labour part of a job's project costs: the budget is the labour budget kept for the job in
 * ws_job_project_labour_cost (zero when none is kept), the actual cost is the cost of the hours
 * booked on the job by date.
 */
public class WsJobProjectLabourCost
{
	private final WsJob job;
	/**
	 * Null until the first getBudgetCost(), then kept for this object's life.
	 */
	private BigDecimal budgetCost = null;

	public WsJobProjectLabourCost(WsJob job)
	{
		this.job = job;
	}

	public BigDecimal getActualCost()
	{
		return job.getActualLabourCost();
	}

	public BigDecimal getBudgetCost()
	{
		if (budgetCost == null)
		{
			// Set before the query, so no row or a null budget_cost leaves zero.
			budgetCost = BigDecimal.ZERO;
			try
			{
				PreparedStatement ps = DBConnection.getConnection().prepareStatement(
						"select budget_cost from ws_job_project_labour_cost where job_id = ?");
				try
				{
					ps.setInt(1, job.getNsuk());
					ResultSet rs = ps.executeQuery();
					// Only the first row is read.
					if (rs.next() && rs.getBigDecimal(1) != null)
					{
						budgetCost = rs.getBigDecimal(1);
					}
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
		return budgetCost;
	}
}
