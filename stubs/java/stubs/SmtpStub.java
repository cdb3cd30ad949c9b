// Stand-in for the mail server (SMTP, GreenMail): keeps each mail received as an .eml file.
package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;

/**
 * Stand-in for the mail server: GreenMail's SMTP server on 127.0.0.1 takes every mail the program
 * sends (any user and password) and each mail received is written to the mail folder as
 * NNNN.eml, where a run can read it.
 */
public class SmtpStub
{
	private static GreenMail greenMail;

	public static void start(int port, final File folder)
	{
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		greenMail.start();
		Thread writer = new Thread("smtp-stub-writer")
		{
			public void run()
			{
				int written = 0;
				while (true)
				{
					MimeMessage[] received = greenMail.getReceivedMessages();
					for (; written < received.length; written++)
					{
						save(received[written], new File(folder, String.format("%04d-%d.eml", written + 1,
							System.currentTimeMillis())));
					}
					try
					{
						Thread.sleep(200);
					}
					catch (InterruptedException ex)
					{
						return;
					}
				}
			}
		};
		writer.setDaemon(true);
		writer.start();
	}

	private static void save(MimeMessage message, File file)
	{
		try (OutputStream out = new FileOutputStream(file))
		{
			message.writeTo(out);
		}
		catch (IOException | MessagingException ex)
		{
			throw new RuntimeException("Failed to keep mail " + file, ex);
		}
	}
}
