/*
 * Tests the address rule of ValidateEmail, then sends a mail with an attachment through
 * IfrmMailFormAdvanced and looks for it among the files that the mail server started by
 * StubServers writes to the StubMailFolder folder.
 */
package ie.torletec.util.mail;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.StubServers;

/**
 * The mail form sends through the program's mail server; e-mail addresses are checked.
 */
public class MailFormTest
{
	@BeforeAll
	static void start()
	{
		StubServers.start();
	}

	@Test
	void emailAddressCheck()
	{
		// Surrounding spaces are accepted, but the domain needs a dot, the local part no space,
		// and the address a single @; empty and null give false.
		assertTrue(ValidateEmail.isValidEmailAddress("accounts@customer.example"));
		assertTrue(ValidateEmail.isValidEmailAddress(" j.smith@site.co.uk "));
		assertFalse(ValidateEmail.isValidEmailAddress("accounts.customer.example"));
		assertFalse(ValidateEmail.isValidEmailAddress("accounts@localhost"));
		assertFalse(ValidateEmail.isValidEmailAddress("two words@customer.example"));
		assertFalse(ValidateEmail.isValidEmailAddress("a@b@customer.example"));
		assertFalse(ValidateEmail.isValidEmailAddress(""));
		assertFalse(ValidateEmail.isValidEmailAddress(null));
	}

	@Test
	void mailWithAttachmentReachesTheMailServer() throws Exception
	{
		File attachment = File.createTempFile("docket-", ".txt");
		Files.write(attachment.toPath(), "Docket 1001".getBytes(StandardCharsets.UTF_8));
		// nanoTime makes the subject unique, so a mail from an earlier run cannot satisfy the
		// search.
		String subject = "Document : T14-Docket-" + System.nanoTime();

		IfrmMailFormAdvanced form = new IfrmMailFormAdvanced(null, false);
		form.setInternal(false);
		form.setTo("accounts@customer.example");
		form.setSubject(subject);
		form.setText("Please find your docket attached.");
		form.addAttachment(attachment.getPath());
		form.send();
		form.dispose();

		File folder = new File(StubServers.settings().getProperty("StubMailFolder"));
		boolean found = false;
		// The mail may land after send() returns, so the folder is polled up to 50 times at 100
		// ms, about five seconds; a file matches only with the subject, the recipient and the
		// attachment's name.
		for (int i = 0; i < 50 && !found; i++)
		{
			Thread.sleep(100);
			for (File eml : folder.listFiles())
			{
				String text = new String(Files.readAllBytes(eml.toPath()), StandardCharsets.UTF_8);
				found |= text.contains(subject) && text.contains("accounts@customer.example") && text.contains(attachment.getName());
			}
		}
		assertTrue(found);
	}
}
