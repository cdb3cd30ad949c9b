// Stand-in for the web product / workshop trigger REST service (TriggerServiceURI).
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the web product REST service (TriggerServiceURI, WebProductServiceURL).
 * /webproduct/trigger/fire/N fires workshop trigger N: the firing is appended to
 * fired-triggers.log in the folder and confirmed. /webproduct/authenticate (form user,
 * timestamp, hash) checks the hash: the SHA-256 in hex of user + timestamp + the shared key
 * (WebProductAuthenticationKey), answering 200 "authenticated" or 401.
 */
public class WebProductStub extends HttpStub
{
	private static final String CONTEXT = "/webproduct";
	private static File folder;
	private static String secretKey;

	public static void start(int port, String key, File dir) throws IOException
	{
		folder = dir;
		secretKey = key;
		serve(port, CONTEXT, exchange -> handle(exchange));
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException
	{
		String[] parts = parts(exchange, CONTEXT);
		byte[] body = body(exchange);
		if (parts.length == 3 && parts[0].equals("trigger") && parts[1].equals("fire"))
		{
			int id = Integer.parseInt(parts[2]);
			String line = new Date() + " fired trigger " + id + "\n";
			Files.write(new File(folder, "fired-triggers.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			sendText(exchange, 200, "{\"trigger\":" + id + ",\"fired\":true}");
		}
		else if (parts.length == 1 && parts[0].equals("authenticate"))
		{
			Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
			String expected = sha256(form.getOrDefault("user", "") + form.getOrDefault("timestamp", "") + secretKey);
			if (expected.equals(form.get("hash")))
			{
				sendText(exchange, 200, "authenticated " + form.get("user"));
			}
			else
			{
				sendText(exchange, 401, "hash does not match");
			}
		}
		else
		{
			sendText(exchange, 404, "unknown request " + exchange.getRequestURI());
		}
	}

	private static String sha256(String text)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
			{
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
