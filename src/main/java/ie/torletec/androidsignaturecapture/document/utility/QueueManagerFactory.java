package ie.torletec.androidsignaturecapture.document.utility;

/**
 * Makes the signature capture queue managers of the business records.
 */
public class QueueManagerFactory
{
	/**
	 * Each call returns a new manager bound to the given wsJobNsuk.
	 */
	public static QueueManager createWsJobQueueManager(int wsJobNsuk)
	{
		return new AndroidClientWsJobQueueManager(wsJobNsuk);
	}
}
