package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * The documents of one business record (a workshop job, a contract...) in the queue of the
 * signature capture service (setting SigCaptureServiceURL), where they wait to be signed on a
 * tablet. Each document has a type number: 4 the job card, 5 the job certificate, 100 plus the
 * document type for hire dockets.
 */
public abstract class QueueManager
{
	/**
	 * The last part of every address, shared by all document types of the record.
	 */
	private final String recordId;

	protected QueueManager(String recordId)
	{
		this.recordId = recordId;
	}

	/**
	 * The address of the document of the type in the signature capture queue.
	 */
	public String getQueueUrl(int documentType)
	{
		// The configured service address followed by "/queue/<type>/<record>", e.g.
		// ".../queue/5/1234".
		return Configuration.retrieve().getValue("SigCaptureServiceURL") + "/queue/" + documentType + "/" + recordId;
	}

	/**
	 * Puts the unsigned document (a PDF) in the queue, replacing any earlier copy.
	 */
	public void queueDocument(int documentType, byte[] pdf)
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(getQueueUrl(documentType)).openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/pdf");
			// Must be set before getOutputStream() to send a request body.
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(pdf);
			// The body is sent in full before the answer is read.
			out.close();
			// Any answer but 200 becomes a RuntimeException; the queue's state is then unknown.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("Signature capture service answered " + con.getResponseCode());
			}
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to queue document for signature", ex);
		}
	}

	/**
	 * What the queue holds of the document: properties unsigned and signed, true or false.
	 */
	protected Properties status(int documentType)
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(getQueueUrl(documentType)).openConnection();
			Properties p = new Properties();
			// The answer is read as properties, e.g. "unsigned=true" and "signed=false" on
			// separate lines.
			p.load(con.getInputStream());
			return p;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Signature capture service not answering", ex);
		}
	}

	public boolean isQueued(int documentType)
	{
		// A missing property, or anything other than "true" in any case, counts as false. Each
		// call is a separate request.
		return Boolean.parseBoolean(status(documentType).getProperty("unsigned"));
	}

	public boolean isSigned(int documentType)
	{
		// A separate request from isQueued, so the two answers can reflect different moments.
		return Boolean.parseBoolean(status(documentType).getProperty("signed"));
	}
}
