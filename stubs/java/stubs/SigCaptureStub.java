// Stand-in for the signature capture service: the queue of documents to be signed.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the signature capture service: the queue of documents waiting to be signed on a
 * tablet. A document is named by its type and number (e.g. 4 = workshop job, and the job's nsuk).
 * POST /sigcapture/queue/T/N (a PDF) queues the unsigned document; GET /sigcapture/queue/T/N
 * tells whether it is there and signed (properties unsigned= and signed=);
 * GET /sigcapture/queue/T/N/unsigned and .../signed return the PDFs; POST .../signed is the
 * tablet handing back the signed copy; GET /sigcapture/queue lists the documents waiting.
 * Each document is kept in the folder as T-N-unsigned.pdf and T-N-signed.pdf.
 */
public class SigCaptureStub extends HttpStub
{
	private static final String CONTEXT = "/sigcapture";
	private static File folder;

	public static void start(int port, File dir) throws IOException
	{
		folder = dir;
		serve(port, CONTEXT, exchange -> handle(exchange));
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException
	{
		String[] parts = parts(exchange, CONTEXT);
		String method = exchange.getRequestMethod();
		if (parts.length == 1 && parts[0].equals("queue"))
		{
			StringBuilder waiting = new StringBuilder();
			String[] names = folder.list();
			java.util.Arrays.sort(names);
			for (String name : names)
			{
				if (name.endsWith("-unsigned.pdf") && !new File(folder, name.replace("-unsigned", "-signed")).isFile())
				{
					waiting.append(name.replace("-unsigned.pdf", "").replace('-', '/')).append('\n');
				}
			}
			sendText(exchange, 200, waiting.toString());
			return;
		}
		if (parts.length < 3 || !parts[0].equals("queue"))
		{
			sendText(exchange, 404, "unknown request " + exchange.getRequestURI());
			return;
		}
		if (!parts[1].matches("\\d+") || !parts[2].matches("[A-Za-z0-9]+"))
		{
			sendText(exchange, 400, "bad document name");
			return;
		}
		String name = parts[1] + "-" + parts[2];
		File unsigned = new File(folder, name + "-unsigned.pdf");
		File signed = new File(folder, name + "-signed.pdf");
		if (parts.length == 3 && method.equals("POST"))
		{
			Files.write(unsigned.toPath(), body(exchange));
			signed.delete();
			sendText(exchange, 200, "queued " + name);
		}
		else if (parts.length == 3)
		{
			sendText(exchange, 200, "unsigned=" + unsigned.isFile() + "\nsigned=" + signed.isFile() + "\n");
		}
		else if (parts.length == 4 && parts[3].equals("signed") && method.equals("POST"))
		{
			// Any PDF posted here becomes the signed copy, queued or not; no tablet or signature
			// is involved, unlike the real service.
			Files.write(signed.toPath(), body(exchange));
			sendText(exchange, 200, "signed " + name);
		}
		else if (parts.length == 4 && (parts[3].equals("signed") || parts[3].equals("unsigned")))
		{
			File pdf = parts[3].equals("signed") ? signed : unsigned;
			if (pdf.isFile())
			{
				send(exchange, 200, "application/pdf", Files.readAllBytes(pdf.toPath()));
			}
			else
			{
				sendText(exchange, 404, "no " + parts[3] + " document " + name);
			}
		}
		else
		{
			sendText(exchange, 404, "unknown request " + exchange.getRequestURI());
		}
	}
}
