// Stand-in for the online card payment page (SagePayServiceURL).
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the online card payment page (SagePayServiceURL): a plain page that shows what it
 * was sent (customer, description, amount and any other parameter), and appends each request to
 * payments.log in the folder. It takes no card and charges nothing.
 */
public class SagePayStub extends HttpStub
{
	private static final String CONTEXT = "/SagePay";
	private static File folder;

	public static void start(int port, File dir) throws IOException
	{
		folder = dir;
		serve(port, CONTEXT, exchange -> handle(exchange));
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		StringBuilder html = new StringBuilder("<html><head><title>Card payment</title></head><body>");
		html.append("<h2>Card payment (stand-in page)</h2><table border=\"1\">");
		StringBuilder log = new StringBuilder(new Date().toString());
		for (Map.Entry<String, String> e : params.entrySet())
		{
			html.append("<tr><td>").append(escape(e.getKey())).append("</td><td>").append(escape(e.getValue()))
				.append("</td></tr>");
			log.append(' ').append(e.getKey()).append('=').append(e.getValue());
		}
		html.append("</table></body></html>");
		Files.write(new File(folder, "payments.log").toPath(), (log + "\n").getBytes(StandardCharsets.UTF_8),
			StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
