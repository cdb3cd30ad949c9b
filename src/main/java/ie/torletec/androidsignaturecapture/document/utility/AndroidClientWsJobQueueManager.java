package ie.torletec.androidsignaturecapture.document.utility;

/**
 * The signature capture queue of a workshop job (by its nsuk), whose job card is document type 4.
 */
public class AndroidClientWsJobQueueManager extends QueueManager
{
	public static final int JOB_CARD = 4;

	public AndroidClientWsJobQueueManager(int wsJobNsuk)
	{
		// The record id is the bare nsuk, e.g. 1234 gives ".../queue/4/1234".
		super(Integer.toString(wsJobNsuk));
	}

	/**
	 * True when the job card was sent to the queue, so the archived copy can be fetched.
	 */
	public boolean archivedReportExists()
	{
		// Each call asks the service again.
		return isQueued(JOB_CARD);
	}

	/**
	 * The address of the job card in the queue.
	 */
	public String getSigCaptureQueue()
	{
		return getQueueUrl(JOB_CARD);
	}
}
