// Stand-in for the mail server (SMTP, SubEthaSMTP): keeps each mail received as an .eml file.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Optional;

import org.subethamail.smtp.AuthenticationHandler;
import org.subethamail.smtp.AuthenticationHandlerFactory;
import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.auth.LoginAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.PlainAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.UsernamePasswordValidator;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Stand-in for the mail server: SubEthaSMTP's SMTP server on 127.0.0.1 takes every mail the program
 * sends, with or without a log-in (AUTH PLAIN, LOGIN or XOAUTH2; any user, password or token), and
 * writes each mail, as it arrives, to the mail folder as NNNN-time.eml, where a run can read it.
 * A mail sent after a log-in starts with the header "X-Stub-Authenticated: user (mechanism)".
 */
public class SmtpStub
{
	private static SMTPServer server;
	private static int written = 0;

	public static void start(int port, final File folder) throws IOException
	{
		// Received headers are turned off; a real SMTP server adds one to each mail it takes.
		server = SMTPServer.port(port).bindAddress(InetAddress.getByName("127.0.0.1")).insertReceivedHeaders(false)
			.authenticationHandlerFactory(new Auth())
			.messageHandler((context, from, to, data) -> save(context, data, folder)).build();
		server.start();
	}

	private static synchronized void save(MessageContext context, byte[] data, File folder)
	{
		String header = context.getAuthenticationHandler().map(a -> "X-Stub-Authenticated: " + a.getIdentity() + "\r\n").orElse("");
		File file = new File(folder, String.format("%04d-%d.eml", ++written, System.currentTimeMillis()));
		try
		{
			Files.write(file.toPath(), (header + new String(data, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * AUTH PLAIN and LOGIN (SubEthaSMTP's own handlers, any user and password) and XOAUTH2 (any
	 * token); the identity of a log-in is "user (MECHANISM)".
	 */
	static class Auth implements AuthenticationHandlerFactory
	{
		private static final UsernamePasswordValidator ANYONE = (user, password, context) -> { };

		public List<String> getAuthenticationMechanisms()
		{
			return Arrays.asList("PLAIN", "LOGIN", "XOAUTH2");
		}

		public AuthenticationHandler create()
		{
			return new AuthenticationHandler()
			{
				private String mechanism;
				private AuthenticationHandler plainOrLogin;
				private String user;

				public Optional<String> auth(String input, MessageContext context) throws RejectException
				{
					String[] words = input.trim().split(" +");
					if (mechanism == null)
					{
						mechanism = words[1].toUpperCase();
						plainOrLogin = mechanism.equals("PLAIN") ? new PlainAuthenticationHandlerFactory(ANYONE).create()
							: mechanism.equals("LOGIN") ? new LoginAuthenticationHandlerFactory(ANYONE).create() : null;
						if (plainOrLogin == null && words.length == 2)
							return Optional.of("334 ");
					}
					if (plainOrLogin != null)
						return plainOrLogin.auth(input, context);
					// XOAUTH2: user=... ^A auth=Bearer token ^A ^A
					String text = new String(Base64.getDecoder().decode(words[words.length - 1]), StandardCharsets.UTF_8);
					user = text.substring(5, text.indexOf('\1'));
					return Optional.empty();
				}

				public Object getIdentity()
				{
					return (plainOrLogin != null ? plainOrLogin.getIdentity() : user) + " (" + mechanism + ")";
				}
			};
		}
	}
}
