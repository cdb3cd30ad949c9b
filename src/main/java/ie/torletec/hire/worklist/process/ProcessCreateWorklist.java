package ie.torletec.hire.worklist.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.data.WsWorkList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * Gives a set of workshop jobs to one worker as a new worklist: the worklist row is written, and
 * every job gets the worklist number and the worker as its engineer (an unassigned job becomes
 * assigned). Listeners hear "success" with the outcome on the event thread.
 */
public class ProcessCreateWorklist
{
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final Worker worker;
	private final Collection<WsJob> jobs;

	public ProcessCreateWorklist(Worker worker, Collection<WsJob> jobs)
	{
		this.worker = worker;
		this.jobs = jobs;
	}

	public void addPropertyChangeListener(PropertyChangeListener li)
	{
		support.addPropertyChangeListener(li);
	}

	/**
	 * Returns the new WsWorkList; everything is written in one transaction.
	 */
	public Object runProcess()
	{
		String processName = "ProcessCreateWorklist";
		boolean success = false;
		WsWorkList worklist = new WsWorkList();
		DBConnection.startTransaction(processName);
		try
		{
			// The worklist is saved first so that it has a number to write onto each job.
			worklist.setWorker(worker.getNsuk());
			worklist.setCreatedDate(SystemInfo.getOperatingDate());
			worklist.save();
			for (WsJob job : jobs)
			{
				job.setWorkList(worklist.getNsuk());
				job.setMyEngineer(worker);
				// Only unassigned jobs change status; jobs in any other status keep it.
				if (job.getStatus() == WsJob.JOB_UNASSIGNED)
				{
					job.setStatus((short) WsTaskStatus.ASSIGNED.getNsuk());
				}
				job.save();
			}
			success = true;
		}
		catch (JDataUserException e)
		{
			// A failed save leaves success false, so the finally rolls everything back, the
			// worklist row included, and listeners hear false.
			throw new WrappedException(e);
		}
		finally
		{
			// Commits only when the worklist and every job were saved.
			DBConnection.commitOrRollback(processName, success);
			// Told after runProcess has returned, so a listener that keeps the result of runProcess
			// has it when it hears the outcome.
			final Boolean outcome = Boolean.valueOf(success);
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					support.firePropertyChange("success", null, outcome);
				}
			});
		}
		return worklist;
	}
}
