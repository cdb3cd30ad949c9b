// Stand-in launcher: starts all the stand-in servers of the outside services (see below).
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in: starts every stand-in server of the outside services the program talks to, each on
 * 127.0.0.1 at the port its key in planthire.ini names: mail (SMTP), the FTP archive, the imaging
 * service, the signature capture queue, the web product / trigger service, the card payment
 * page and the OAuth2 sign-in of operators' mail (Oauth2Stub). The file printer needs no start:
 * javax.print finds it by itself. Run it with mvn -q compile exec:java -Dmain.class=stubs.StubServers, or call start() from a test.
 */
public class StubServers
{
	private static boolean started = false;

	/**
	 * Starts all the stand-ins once; later calls do nothing.
	 */
	public static synchronized void start()
	{
		if (started)
		{
			return;
		}
		Properties s = settings();
		try
		{
			SmtpStub.start(port(s, "StubSmtpPort"), folder(s, "StubMailFolder"));
			FtpStub.start(port(s, "StubFtpPort"), s.getProperty("StubFtpPassivePorts"), s.getProperty("DCSArchiveUser"),
				s.getProperty("DCSArchivePassword"), folder(s, "StubFtpFolder"));
			ImagingStub.start(port(s, "StubImagingPort"), folder(s, "StubImagingFolder"));
			SigCaptureStub.start(port(s, "StubSigCapturePort"), folder(s, "StubSigCaptureFolder"));
			WebProductStub.start(port(s, "StubWebProductPort"), s.getProperty("WebProductAuthenticationKey", ""),
				folder(s, "StubWebProductFolder"));
			SagePayStub.start(port(s, "StubSagePayPort"), folder(s, "StubSagePayFolder"));
			Oauth2Stub.start();
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Failed to start the stand-in servers", ex);
		}
		started = true;
	}

	/**
	 * The settings file: the file named by the system property planthire.ini, else planthire.ini
	 * in the working directory.
	 */
	public static Properties settings()
	{
		String path = System.getProperty("planthire.ini");
		File file = new File(path == null || path.trim().isEmpty() ? "planthire.ini" : path.trim());
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			p.load(in);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Cannot read " + file, ex);
		}
		return p;
	}

	private static int port(Properties s, String key)
	{
		return Integer.parseInt(s.getProperty(key).trim());
	}

	static File folder(Properties s, String key)
	{
		File dir = new File(s.getProperty(key).trim());
		dir.mkdirs();
		return dir;
	}

	public static void main(String[] args) throws InterruptedException
	{
		start();
		System.out.println("Stand-in servers running on 127.0.0.1; stop with Ctrl-C.");
		Thread.currentThread().join();
	}
}
