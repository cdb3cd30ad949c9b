package ie.torletec.hire.workshop;

import ie.torletec.hire.workshop.data.WsTask;

import java.util.Collection;

/**
 * The tasks, template note and named meters of a service procedure, as edited for a job or a job
 * template.
 */
public interface ServiceProcedure
{
	/**
	 * The tasks of the procedure being edited.
	 */
	public Collection getMyTasks();

	public void setMyTasks(Collection aList);

	public String getMyTemplateNoteText();

	public void setMyTemplateNoteText(String aNote);

	public Collection getMyNamedMeters();

	public void setMyNamedMeters(Collection aList);

	/**
	 * Only the named meters of the one task template whose id is given.
	 */
	public Collection getMyNamedMetersForWsTask(Integer wsTaskTemplateId);

	/**
	 * The task selected in the screen, or null.
	 */
	public WsTask getSelectedWsTask();
}
