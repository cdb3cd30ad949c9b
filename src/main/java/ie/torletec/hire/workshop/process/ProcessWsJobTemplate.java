/*
 * Holds a job template's task list and named-meter list in memory while a service procedure screen
 * edits them, loading each list lazily from the stored template. addTask, setMyTasks and
 * setMyNamedMeters set change flags. completeProcess then saves the template, rewrites only the
 * flagged lists inside one transaction, and clears the flags.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.torletec.dao.WsJobTemplateToWsNamedMeterMapDAO;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.ServiceProcedure;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Edits a job template as a service procedure: its tasks (in order) and its named meters.
 * completeProcess saves the template and, for whichever of the two lists was changed, replaces the
 * stored ws_task_template or ws_job_template_to_ws_named_meter_map rows, in one transaction.
 */
public class ProcessWsJobTemplate implements ServiceProcedure
{
	/**
	 * Selects only the template-level meter maps (ws_task_id is null), so replacing the meters
	 * leaves maps that carry a task id untouched.
	 */
	private static final String MS_METER_MAPS = "ws_job_template_to_ws_named_meter_map.FOR_TEMPLATE";

	private WsJobTemplate template = null;
	/**
	 * Null until first read or set; setTemplate resets it so the next read reloads from the new
	 * template.
	 */
	private List<WsTask> tasks = null;
	private Collection namedMeters = null;
	/**
	 * Set by addTask, setMyTasks and setMyNamedMeters; read and cleared by completeProcess.
	 */
	private boolean tasksChanged = false;
	private boolean metersChanged = false;

	static
	{
		MappedStatement.registerMS(MS_METER_MAPS,
				"select * from ws_job_template_to_ws_named_meter_map where ws_job_template_id = :template and ws_task_id is null");
	}

	public void setTemplate(WsJobTemplate aTemplate)
	{
		template = aTemplate;
		tasks = null;
		namedMeters = null;
	}

	public WsJobTemplate getTemplate()
	{
		return template;
	}

	public void addTask(WsTask task)
	{
		getTaskList().add(task);
		tasksChanged = true;
	}

	/**
	 * A template that is not yet stored starts with an empty list instead of querying its tasks.
	 */
	private List<WsTask> getTaskList()
	{
		if (tasks == null)
		{
			tasks = new ArrayList<WsTask>();
			if (template.isPersistent())
			{
				tasks.addAll(template.getTasks());
			}
		}
		return tasks;
	}

	/**
	 * Edits made straight to the returned list are only saved once addTask or setMyTasks has set
	 * tasksChanged.
	 */
	@Override
	public Collection getMyTasks()
	{
		return getTaskList();
	}

	@Override
	public void setMyTasks(Collection aList)
	{
		tasks = new ArrayList<WsTask>(aList);
		tasksChanged = true;
	}

	@Override
	public String getMyTemplateNoteText()
	{
		return template.getNoteText();
	}

	@Override
	public void setMyTemplateNoteText(String aNote)
	{
		template.setNoteText(aNote);
	}

	@Override
	public Collection getMyNamedMeters()
	{
		// Reading does not set metersChanged, so changes to the returned collection are only saved
		// if it is passed back through setMyNamedMeters.
		if (namedMeters == null)
		{
			namedMeters = template.isPersistent() ? template.getNamedMeters() : new ArrayList();
		}
		return namedMeters;
	}

	@Override
	public void setMyNamedMeters(Collection aList)
	{
		namedMeters = aList;
		metersChanged = true;
	}

	@Override
	public Collection getMyNamedMetersForWsTask(Integer wsTaskTemplateId)
	{
		if (!template.isPersistent())
		{
			return new ArrayList();
		}
		return WsNamedMeter.findByJobTemplateAndTask(template.getNsuk(), wsTaskTemplateId);
	}

	@Override
	public WsTask getSelectedWsTask()
	{
		return null;
	}

	public void completeProcess()
	{
		String processName = "ProcessWsJobTemplate.completeProcess";
		boolean success = false;
		DBConnection.startTransaction(processName);
		try
		{
			// Saved before its nsuk is read for the task and meter rows below.
			template.save();
			if (tasksChanged)
			{
				// Old rows are marked deleted and saved, then one row is written per task with a
				// sequence counting from 1 in list order, so tasks A, B, C get 1, 2, 3.
				for (WsTaskTemplate old : WsTaskTemplate.findByTemplateId(template.getNsuk()))
				{
					old.setDeleted();
					old.save();
				}
				int sequence = 1;
				for (WsTask task : tasks)
				{
					WsTaskTemplate taskTemplate = new WsTaskTemplate();
					taskTemplate.setJobTemplate(template.getNsuk());
					taskTemplate.setTask(task.getNsuk());
					taskTemplate.setSequence(sequence++);
					taskTemplate.save();
				}
			}
			if (metersChanged)
			{
				HashMap key = new HashMap();
				key.put("template", template.getNsuk());
				for (Object o : WsJobTemplateToWsNamedMeterMapDAO.getET().buildList(key, MS_METER_MAPS))
				{
					WsJobTemplateToWsNamedMeterMapDAO old = (WsJobTemplateToWsNamedMeterMapDAO) o;
					old.setDeleted();
					old.save();
				}
				// Each element must be a WsNamedMeter; the new maps set no task id, the same kind
				// of row the query above selects.
				for (Object o : namedMeters)
				{
					WsJobTemplateToWsNamedMeterMapDAO map = new WsJobTemplateToWsNamedMeterMapDAO();
					map.setWsJobTemplateId(template.getNsuk());
					map.setWsNamedMeterId(((WsNamedMeter) o).getNsuk());
					map.save();
				}
			}
			// Becomes true only after every write, so any exception makes commitOrRollback roll
			// the whole transaction back.
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(processName, success);
		}
		// Cleared only after a normal return; after an exception the flags stay set, so calling
		// completeProcess again rewrites the same lists.
		tasksChanged = false;
		metersChanged = false;
	}
}
