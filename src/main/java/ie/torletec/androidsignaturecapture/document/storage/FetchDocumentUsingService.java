package ie.torletec.androidsignaturecapture.document.storage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a document from the signature capture service, by its address in the queue.
 */
public class FetchDocumentUsingService
{
	private final String queueUrl;

	public FetchDocumentUsingService(String queueUrl)
	{
		this.queueUrl = queueUrl;
	}

	/**
	 * The document as it was queued, before signing.
	 */
	public InputStream fetchUnsignedDocument()
	{
		// The document's queue address plus "/unsigned", e.g. ".../queue/4/1234/unsigned".
		return fetch(queueUrl + "/unsigned");
	}

	/**
	 * The signed copy the tablet sent back.
	 */
	public InputStream fetchSignedDocument()
	{
		return fetch(queueUrl + "/signed");
	}

	private static InputStream fetch(String url)
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Any answer but 200 becomes a RuntimeException. On success, the caller must close the
			// stream.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("No document at " + url + " (" + con.getResponseCode() + ")");
			}
			return con.getInputStream();
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to fetch document", ex);
		}
	}
}
