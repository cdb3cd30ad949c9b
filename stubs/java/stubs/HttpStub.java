// Stand-in helper: the HTTP server part shared by the HTTP stand-ins.
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Common part of the HTTP stand-ins: an HTTP server on 127.0.0.1 and the reading and answering
 * of requests.
 */
abstract class HttpStub
{
	static HttpServer serve(int port, String context, HttpHandler handler) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(context, new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				try
				{
					handler.handle(exchange);
				}
				catch (RuntimeException ex)
				{
					send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
		return server;
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void sendText(HttpExchange exchange, int status, String text) throws IOException
	{
		send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static byte[] body(HttpExchange exchange) throws IOException
	{
		return exchange.getRequestBody().readAllBytes();
	}

	/**
	 * The name=value pairs of a query string or a form body.
	 */
	static Map<String, String> form(String text)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty())
		{
			return values;
		}
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}

	/**
	 * The parts of the request path after the context, e.g. ["barcodes", "12"].
	 */
	static String[] parts(HttpExchange exchange, String context)
	{
		String rest = exchange.getRequestURI().getPath().substring(context.length());
		rest = rest.replaceAll("^/+", "").replaceAll("/+$", "");
		return rest.isEmpty() ? new String[0] : rest.split("/");
	}
}
