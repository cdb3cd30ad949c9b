package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the OAuth2 sign-in service of operators' email accounts (replaces the mail
 * provider's sign-in server). It listens on 127.0.0.1 at StubOauth2Port of planthire.ini and
 * answers what Oauth2AuthorizationManager asks: GET /authorize signs the user in at once and
 * redirects to redirect_uri with a one-time code and the state; POST /token exchanges a code
 * (grant_type=authorization_code) or a refresh token (grant_type=refresh_token) for a new access
 * token, refresh token and expires_in, checking the client id and secret (Oauth2ClientId,
 * Oauth2ClientSecret). Start: mvn -q compile exec:java -Dmain.class=stubs.Oauth2Stub, or
 * Oauth2Stub.start() from a test.
 */
public class Oauth2Stub
{
	private static HttpServer server = null;
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("OAuth2 stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the stand-in once, at the port and with the client of planthire.ini. */
	public static synchronized void start() throws IOException
	{
		if (server != null)
			return;
		Properties s = StubServers.settings();
		final String clientId = s.getProperty("Oauth2ClientId", "planthire").trim();
		final String secret = s.getProperty("Oauth2ClientSecret", "").trim();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(s.getProperty("StubOauth2Port").trim())), 0);
		server.createContext("/authorize", (HttpExchange ex) -> {
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			String redirect = q.get("redirect_uri");
			// Any redirect_uri is accepted; a real server allows only those registered for the
			// client.
			if (redirect == null || !clientId.equals(q.get("client_id")) || !"code".equals(q.get("response_type")))
			{
				answer(ex, 400, "text/plain", "invalid_request");
				return;
			}
			String code = UUID.randomUUID().toString();
			codes.put(code, redirect);
			String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code)
					+ (q.get("state") == null ? "" : "&state=" + enc(q.get("state")));
			ex.getResponseHeaders().set("Location", location);
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.createContext("/token", (HttpExchange ex) -> {
			if (!"POST".equals(ex.getRequestMethod()))
			{
				answer(ex, 405, "text/plain", "POST only");
				return;
			}
			Map<String, String> f = parse(read(ex.getRequestBody()));
			if (!clientId.equals(f.get("client_id")) || !secret.equals(f.get("client_secret")))
			{
				answer(ex, 401, "application/json", "{\"error\":\"invalid_client\"}");
				return;
			}
			boolean ok;
			// A code stays good until used; a real server lets an unused one expire within
			// minutes.
			if ("authorization_code".equals(f.get("grant_type")))
				ok = f.get("code") != null && f.get("redirect_uri") != null && f.get("redirect_uri").equals(codes.remove(f.get("code")));
			else if ("refresh_token".equals(f.get("grant_type")))
				ok = f.get("refresh_token") != null && refreshTokens.remove(f.get("refresh_token")) != null;
			else
				ok = false;
			if (!ok)
			{
				answer(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
				return;
			}
			String access = "at-" + UUID.randomUUID();
			String refresh = "rt-" + UUID.randomUUID();
			refreshTokens.put(refresh, access);
			// Nothing keeps the access token, so it never expires here; a real one stops working
			// after expires_in.
			answer(ex, 200, "application/json", "{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"" + refresh + "\"}");
		});
		server.start();
	}

	public static synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange ex, int status, String type, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String raw)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&"))
		{
			int i = pair.indexOf('=');
			if (i > 0)
				map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String enc(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
