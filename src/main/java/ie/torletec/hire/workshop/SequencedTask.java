package ie.torletec.hire.workshop;

/**
 * A task that holds its place in a list of tasks (a job's tasks or a template's tasks).
 */
public interface SequencedTask
{
	/**
	 * Position of this task within its job's or template's task list.
	 */
	public int getSequence();

	/**
	 * Changing it moves the task within its list.
	 */
	public void setSequence(int sequence);
}
