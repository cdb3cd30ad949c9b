// Stand-in for the mail server (SMTP): keeps each mail received as an .eml file.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Stand-in for the mail server: a small SMTP server on 127.0.0.1 that takes every mail the program
 * sends, with or without a log-in (AUTH PLAIN, LOGIN or XOAUTH2; any user, password or token), and
 * writes each mail, as it arrives, to the mail folder as NNNN-time.eml, where a run can read it.
 * A mail sent after a log-in starts with the header "X-Stub-Authenticated: user (mechanism)".
 * (GreenMail's SMTP server offers PLAIN and LOGIN only and does not tell who logged in.)
 */
public class SmtpStub
{
	private static ServerSocket server;
	private static int written = 0;

	public static void start(int port, final File folder) throws IOException
	{
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread("smtp-stub")
		{
			public void run()
			{
				while (true)
				{
					try
					{
						final Socket socket = server.accept();
						Thread session = new Thread(() -> session(socket, folder), "smtp-stub-session");
						session.setDaemon(true);
						session.start();
					}
					catch (IOException ex)
					{
						return;
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private static void session(Socket socket, File folder)
	{
		try (Socket s = socket)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = s.getOutputStream();
			String auth = null;
			reply(out, "220 127.0.0.1 SMTP stand-in");
			String line;
			while ((line = in.readLine()) != null)
			{
				String command = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
				if (command.equals("EHLO"))
					reply(out, "250-127.0.0.1\r\n250 AUTH PLAIN LOGIN XOAUTH2");
				else if (command.equals("AUTH"))
				{
					String[] words = line.split(" ");
					String mechanism = words[1].toUpperCase();
					String user = decode(words.length > 2 ? words[2] : ask(in, out, mechanism.equals("LOGIN") ? "334 VXNlcm5hbWU6" : "334 "));
					if (mechanism.equals("LOGIN"))
						ask(in, out, "334 UGFzc3dvcmQ6");
					else if (mechanism.equals("PLAIN")) // authorization id NUL user NUL password
						user = user.split("\0", -1)[1];
					else // XOAUTH2: user=... ^A auth=Bearer token ^A ^A
						user = user.substring(5, user.indexOf('\1'));
					auth = user + " (" + mechanism + ")";
					reply(out, "235 2.7.0 Authentication succeeded");
				}
				else if (command.equals("DATA"))
				{
					reply(out, "354 End data with <CR><LF>.<CR><LF>");
					StringBuilder mail = new StringBuilder(auth == null ? "" : "X-Stub-Authenticated: " + auth + "\r\n");
					while (!(line = in.readLine()).equals("."))
						mail.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
					save(mail.toString(), folder);
					reply(out, "250 2.0.0 Kept");
				}
				else if (command.equals("QUIT"))
				{
					reply(out, "221 2.0.0 Bye");
					return;
				}
				else // HELO, MAIL, RCPT, RSET, NOOP
					reply(out, "250 2.0.0 OK");
			}
		}
		catch (IOException | RuntimeException ex)
		{
			System.err.println("SMTP stand-in: " + ex);
		}
	}

	private static String ask(BufferedReader in, OutputStream out, String prompt) throws IOException
	{
		reply(out, prompt);
		return in.readLine();
	}

	private static String decode(String base64)
	{
		return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
	}

	private static void reply(OutputStream out, String text) throws IOException
	{
		out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	private static synchronized void save(String mail, File folder) throws IOException
	{
		File file = new File(folder, String.format("%04d-%d.eml", ++written, System.currentTimeMillis()));
		Files.write(file.toPath(), mail.getBytes(StandardCharsets.ISO_8859_1));
	}
}
