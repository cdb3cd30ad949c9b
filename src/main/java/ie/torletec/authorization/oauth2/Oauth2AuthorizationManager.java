package ie.torletec.authorization.oauth2;

import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSProperties;
import ie.torletec.metadatatable.OperatorMetadata;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * OAuth2 sign-in of an operator's email account (authorization code grant). The sign-in page of
 * the server named by Oauth2ServerUrl is opened in the browser (or requested directly when there
 * is no desktop browser, or the system property planthire.oauth2.direct is true); the server sends its code back to a local server on 127.0.0.1 at
 * Oauth2RedirectPort; the code is exchanged at the server's /token for an access token, a refresh
 * token and its expiry, kept in the operator's metadata. getAccessToken() refreshes an expired
 * token with the refresh token.
 */
public class Oauth2AuthorizationManager
{
	/**
	 * How long authorizeOperator waits for the callback before failing.
	 */
	private static final long WAIT_SECONDS = 120;

	private HttpServer localServer = null;
	private CompletableFuture<String> codeFuture = null;
	/**
	 * Replaced on each sign-in. The callback must return this value as state.
	 */
	private String expectedState = null;

	public Oauth2AuthorizationManager()
	{
	}

	/**
	 * A missing or blank property gives def; other values are trimmed.
	 */
	private static String setting(String key, String def)
	{
		String v = new DCSProperties().getStringProperty(key);
		return (v == null || v.trim().length() == 0) ? def : v.trim();
	}

	private static String serverUrl()
	{
		return setting("Oauth2ServerUrl", "http://127.0.0.1:8781");
	}

	private static int redirectPort()
	{
		// A value that is not a number throws NumberFormatException.
		return Integer.parseInt(setting("Oauth2RedirectPort", "8782"));
	}

	private static String redirectUri()
	{
		// The authorize request and the token request both use this value, so they always send the
		// same redirect_uri.
		return "http://127.0.0.1:" + redirectPort() + "/callback";
	}

	/**
	 * Signs the operator's email account in and keeps the tokens; returns the access token.
	 */
	public String authorizeOperator(Operator operator) throws IOException
	{
		// The local server must be listening before the page opens, or the redirect with the code
		// has nowhere to go. The finally block stops it even after a timeout or refusal.
		startLocalServer();
		try
		{
			String login = login(operator);
			String url = serverUrl() + "/authorize?response_type=code"
					+ "&client_id=" + enc(setting("Oauth2ClientId", "planthire"))
					+ "&redirect_uri=" + enc(redirectUri())
					+ "&scope=" + enc("mail.send")
					+ "&state=" + enc(expectedState)
					+ (login == null ? "" : "&login_hint=" + enc(login));
			openSignInPage(url);
			String code;
			try
			{
				// A timeout, a refused sign-in and an interrupt all become the same IOException.
				code = codeFuture.get(WAIT_SECONDS, TimeUnit.SECONDS);
			}
			catch (Exception ex)
			{
				throw new IOException("No answer from the sign-in page", ex);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("grant_type", "authorization_code");
			params.put("code", code);
			params.put("redirect_uri", redirectUri());
			return storeTokens(operator, requestToken(params));
		}
		finally
		{
			stopLocalServer();
		}
	}

	/** The operator's email account: the email user name, else the email address. */
	public static String login(Operator operator)
	{
		// An empty user name falls back to the email address, which may be null; then no
		// login_hint is sent.
		return operator.getEmailUsername() != null && operator.getEmailUsername().length() > 0
				? operator.getEmailUsername() : operator.getEmail();
	}

	/**
	 * The operator's access token, refreshed first when it has expired; null when the operator
	 * has never been signed in (for an operator not saved yet, the token of a sign-in kept until the save).
	 */
	public String getAccessToken(Operator operator) throws IOException
	{
		if (operator == null)
			return null;
		// An unsaved operator has no metadata, so its pending token is returned and never
		// refreshed.
		if (!operator.isPersistent())
			return operator.getPendingOauth2AccessToken();
		OperatorMetadata md = new OperatorMetadata(operator.getCod());
		String token = md.getOauth2AccessToken();
		if (token == null || token.length() == 0)
			return null;
		Date expiry = null;
		try
		{
			expiry = md.getOauth2TokenExpiryDate();
		}
		catch (RuntimeException ex)
		{
			expiry = null;
		}
		if (expiry != null && expiry.after(new Date()))
			return token;
		String refresh = md.getOauth2RefreshToken();
		// Without a refresh token, the stored token is returned even when it has expired.
		if (refresh == null || refresh.length() == 0)
			return token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refresh);
		return storeTokens(operator, requestToken(params));
	}

	/** Stops the local server that waits for the sign-in answer, if it runs. */
	public synchronized void stopLocalServer()
	{
		if (localServer != null)
		{
			localServer.stop(0);
			localServer = null;
		}
	}

	private synchronized void startLocalServer() throws IOException
	{
		// Stops any earlier server so the port is free again.
		stopLocalServer();
		expectedState = UUID.randomUUID().toString();
		codeFuture = new CompletableFuture<String>();
		// The handler captures this sign-in's future and state, not the fields.
		final CompletableFuture<String> future = codeFuture;
		final String state = expectedState;
		// A backlog of 0 makes HttpServer use the system default.
		localServer = HttpServer.create(new InetSocketAddress("127.0.0.1", redirectPort()), 0);
		localServer.createContext("/callback", (HttpExchange ex) -> {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String answer;
			// A missing code or a mismatched state fails the sign-in with the server's error
			// parameter. The browser gets a 200 either way.
			if (q.get("code") != null && state.equals(q.get("state")))
			{
				future.complete(q.get("code"));
				answer = "Signed in. You can close this page.";
			}
			else
			{
				future.completeExceptionally(new IOException("Sign-in refused: " + q.get("error")));
				answer = "Sign-in failed.";
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		});
		localServer.start();
	}

	private static void openSignInPage(String url) throws IOException
	{
		if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) && !Boolean.getBoolean("planthire.oauth2.direct"))
		{
			Desktop.getDesktop().browse(URI.create(url));
			return;
		}
		// No browser: ask the page directly; its redirect carries the code to the local server.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Following the redirect delivers the code to the local server. The response body is only
		// read to finish the exchange.
		con.setInstanceFollowRedirects(true);
		con.getResponseCode();
		readAll(con);
		con.disconnect();
	}

	private static Map<String, String> requestToken(Map<String, String> params) throws IOException
	{
		// Adds the client fields to the caller's map.
		params.put("client_id", setting("Oauth2ClientId", "planthire"));
		params.put("client_secret", setting("Oauth2ClientSecret", ""));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
			body.append(body.length() > 0 ? "&" : "").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
		HttpURLConnection con = (HttpURLConnection) new URL(serverUrl() + "/token").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = con.getOutputStream())
		{
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		int status = con.getResponseCode();
		String json = readAll(con);
		con.disconnect();
		if (status != 200)
			throw new IOException("Token request refused (" + status + "): " + json);
		Map<String, String> result = new HashMap<String, String>();
		// Picks up "key": "text" or "key": digits for lowercase keys. For example,
		// {"access_token":"abc","expires_in":3600} gives access_token=abc and expires_in=3600,
		// both kept as text.
		Matcher m = Pattern.compile("\"([a-z_]+)\"\\s*:\\s*(\"([^\"]*)\"|([0-9]+))").matcher(json);
		while (m.find())
			result.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(4));
		if (result.get("access_token") == null)
			throw new IOException("No access token in the answer: " + json);
		return result;
	}

	private static String storeTokens(Operator operator, Map<String, String> tokens)
	{
		// A missing expires_in counts as 3600 s. For example, 1800 sets the expiry to now +
		// 1,800,000 ms.
		long seconds = tokens.get("expires_in") == null ? 3600 : Long.parseLong(tokens.get("expires_in"));
		Date expiry = new Date(System.currentTimeMillis() + seconds * 1000L);
		if (!operator.isPersistent())
		{
			// a new operator has no code until it is saved: its save writes the tokens
			operator.setOauth2Tokens(tokens.get("access_token"), tokens.get("refresh_token"), expiry);
			return tokens.get("access_token");
		}
		OperatorMetadata md = new OperatorMetadata(operator.getCod());
		md.setOauth2AccessToken(tokens.get("access_token"));
		// When the answer has no refresh token, the earlier one is kept.
		if (tokens.get("refresh_token") != null)
			md.setOauth2RefreshToken(tokens.get("refresh_token"));
		md.setOauth2TokenExpiryDate(expiry);
		return tokens.get("access_token");
	}

	private static String readAll(HttpURLConnection con) throws IOException
	{
		// Status 400 or above is read from the error stream; a null stream gives "".
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		if (in == null)
			return "";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	static Map<String, String> query(String raw)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&"))
		{
			int i = pair.indexOf('=');
			// Pairs with no '=' or an empty name are skipped. When a key repeats, the last value
			// wins.
			if (i > 0)
				map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String enc(String s)
	{
		// null is encoded as an empty value.
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}
}
