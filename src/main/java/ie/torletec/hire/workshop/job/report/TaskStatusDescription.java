package ie.torletec.hire.workshop.job.report;

import java.util.HashMap;
import java.util.Map;

/**
 * The words printed on the job card for a job task's status (ws_job_tasks.task_status): 0 not yet
 * done, 1 done (completing a job sets this), 2 failed, 3 not applicable.
 */
public class TaskStatusDescription
{
	/**
	 * Each instance holds its own map from status number to printed words.
	 */
	private final Map<Integer, String> descriptions = new HashMap<Integer, String>();

	public TaskStatusDescription()
	{
		descriptions.put(0, "Not Done");
		descriptions.put(1, "Done");
		descriptions.put(2, "Failed");
		descriptions.put(3, "N/A");
	}

	/**
	 * An unknown or null status gives an empty string.
	 */
	public String getDescription(Integer status)
	{
		// HashMap allows a lookup with a null key, so no null check is needed before get.
		String description = descriptions.get(status);
		return description == null ? "" : description;
	}
}
