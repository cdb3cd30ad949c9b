package ie.torletec.util.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Checks that a text is one plain e-mail address (local part, @, a domain with a dot), strictly
 * by the mail address rules.
 */
public class ValidateEmail
{
	public static boolean isValidEmailAddress(String email)
	{
		if (email == null)
		{
			return false;
		}
		String address = email.trim();
		int at = address.indexOf('@');
		// Quick checks before parsing: something before the @, a dot after it, and no trailing
		// dot. For example, "a@b" fails here.
		if (at < 1 || address.indexOf('.', at) < 0 || address.endsWith("."))
		{
			return false;
		}
		try
		{
			InternetAddress parsed = new InternetAddress(address, true);
			parsed.validate();
			return address.equals(parsed.getAddress());
		}
		catch (AddressException ex)
		{
			return false;
		}
	}
}
