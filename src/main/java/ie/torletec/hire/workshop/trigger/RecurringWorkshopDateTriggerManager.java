package ie.torletec.hire.workshop.trigger;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * Moves the recurring date triggers of a plant item on when a job of their type is completed on it:
 * each ws_recurring_date_trigger row for the item and job type gets last_done = the job's completed
 * date (the operating date when none is set) and next_due = last_done + interval_days.
 */
public class RecurringWorkshopDateTriggerManager
{
	private static final String SQL_UPDATE = "update ws_recurring_date_trigger "
			+ "set last_done = ?, next_due = ? + interval_days "
			+ "where pdesc = ? and cod = ? and job_type = ?";

	/**
	 * Returns the number of triggers moved on; a job that is not complete or has no plant item moves
	 * none.
	 */
	public int updateTrigger(WsJob job) throws JDataUserException
	{
		if (job.getStatus() != WsTaskStatus.COMPLETE.getNsuk() || job.isnullPdesc() || job.isnullCod())
		{
			return 0;
		}
		Date done = job.getCompletedDate() != null ? job.getCompletedDate() : SystemInfo.getOperatingDate();
		java.sql.Date doneDate = new java.sql.Date(done.getTime());
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(SQL_UPDATE);
			try
			{
				ps.setDate(1, doneDate);
				// The done date is bound twice: it is stored as last_done and is the base of
				// next_due. With interval_days 90, next_due falls 90 days after it.
				ps.setDate(2, doneDate);
				ps.setString(3, job.getPdesc());
				ps.setString(4, job.getCod());
				ps.setInt(5, job.getJobType());
				// Returns zero when the item has no trigger for this job type.
				return ps.executeUpdate();
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			// SQL errors reach callers as the checked JDataUserException.
			throw new JDataUserException(e.getMessage(), e);
		}
	}
}
