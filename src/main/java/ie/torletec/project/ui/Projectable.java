package ie.torletec.project.ui;

import ie.torletec.hire.workshop.data.WsJob;

import java.util.List;

/**
 * A screen that holds the workshop jobs chosen for a document.
 */
public interface Projectable
{
	/**
	 * Clears the jobs held; with refresh true the screen is redrawn.
	 */
	public void init(boolean refresh);

	/**
	 * Hands the screen the workshop jobs chosen for the document.
	 */
	public void setJobs(List<WsJob> jobs);
}
