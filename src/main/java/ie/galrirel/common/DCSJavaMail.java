package ie.galrirel.common;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.authorization.oauth2.Oauth2AuthorizationManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * An email with attachments, sent through JavaMail to the SMTP server the settings name
 * (MailHost, MailPort; MailUser and MailPassword when the server wants a log-in, or the logged-in
 * operator's OAuth2 token with mail.smtp.auth.mechanisms=XOAUTH2).
 */
public class DCSJavaMail {

	/** Settings copied into the JavaMail system properties by checkForSpecificEmailProperties(). */
	private static final String[] SMTP_SETTINGS = { "mail.smtp.auth", "mail.smtp.auth.mechanisms", "mail.smtp.starttls.enable",
			"mail.smtp.ssl.enable" };

	private final String host;
	private String from;
	private String senderID;
	private String subject = "";
	private String text = "";
	private String readReceipt;
	private final List<String> to = new ArrayList<String>();
	private final List<String> cc = new ArrayList<String>();
	private final List<String> bcc = new ArrayList<String>();
	private final List<String> attachments = new ArrayList<String>();

	public DCSJavaMail() {
		// The host is read from the settings once, when the mail is made.
		this(getHostIPAddress());
	}

	public DCSJavaMail(String host) {
		this.host = host;
	}

	private static String setting(String key, String dflt) {
		String v = Configuration.retrieve().getValue(key);
		// A blank setting counts as unset and gives the default.
		return v == null || v.trim().isEmpty() ? dflt : v.trim();
	}

	/** The SMTP server of the settings (MailHost). */
	public static String getHostIPAddress() {
		return setting("MailHost", "127.0.0.1");
	}

	/** The firm's sending address of the settings (MailFrom). */
	public static String getFromEmail() {
		return setting("MailFrom", null);
	}

	/**
	 * Copies the SMTP options of the settings (mail.smtp.auth and the like) into the system
	 * properties JavaMail reads.
	 */
	public void checkForSpecificEmailProperties() {
		// Only keys present in the settings are copied; a missing one leaves any earlier system
		// property as it was. System properties are JVM-wide, so they also reach later mails.
		for (String key : SMTP_SETTINGS) {
			String v = Configuration.retrieve().getValue(key);
			if (v != null) {
				System.setProperty(key, v.trim());
			}
		}
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Asks for a read receipt to that address. */
	public void setReadReceipt(String address) {
		this.readReceipt = address;
	}

	public void addTo(String address) {
		add(to, address);
	}

	public void addCc(String address) {
		add(cc, address);
	}

	public void addBcc(String address) {
		add(bcc, address);
	}

	/** Attaches a file; an empty name is left out. */
	public void addAttachment(String fileName) {
		add(attachments, fileName);
	}

	private static void add(List<String> list, String value) {
		// Values are trimmed and blanks dropped; duplicates are kept.
		if (value != null && !value.trim().isEmpty()) {
			list.add(value.trim());
		}
	}

	/**
	 * Sends the mail.
	 *
	 * @throws DCException when it cannot be sent
	 */
	public void sendMail() throws DCException {
		checkForSpecificEmailProperties();
		Properties props = new Properties();
		// Starts from the system properties so that the copied SMTP options reach the session.
		props.putAll(System.getProperties());
		// Host and port come from this object and the settings, over any system property.
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", setting("MailPort", "25"));
		// with mail.smtp.auth.mechanisms=XOAUTH2 the log-in is the logged-in operator's account and access token
		boolean xoauth2 = "XOAUTH2".equals(props.getProperty("mail.smtp.auth.mechanisms"));
		// The token is fetched first; if that fails, a DCException (502) ends sendMail() before
		// any session is made.
		final String password = xoauth2 ? oauth2AccessToken() : setting("MailPassword", null);
		final String user = xoauth2 ? Oauth2AuthorizationManager.login(SystemInfo.getOperator()) : setting("MailUser", null);
		Session session;
		// With a user, log-in is forced on even if the settings said otherwise. With no user the
		// session has no authenticator.
		if (user != null) {
			props.put("mail.smtp.auth", "true");
			session = Session.getInstance(props, new javax.mail.Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			});
		} else {
			session = Session.getInstance(props);
		}
		try {
			MimeMessage msg = new MimeMessage(session);
			if (from != null) {
				msg.setFrom(new InternetAddress(from));
			}
			if (senderID != null) {
				msg.setSender(new InternetAddress(senderID));
			}
			// An empty list gives an empty array. A mail with no recipients at all is refused by
			// Transport.send and reported as 500.
			msg.setRecipients(Message.RecipientType.TO, addresses(to));
			msg.setRecipients(Message.RecipientType.CC, addresses(cc));
			msg.setRecipients(Message.RecipientType.BCC, addresses(bcc));
			msg.setSubject(subject);
			msg.setSentDate(new Date());
			if (readReceipt != null) {
				msg.setHeader("Disposition-Notification-To", readReceipt);
			}
			Multipart body = new MimeMultipart();
			MimeBodyPart textPart = new MimeBodyPart();
			// The text is always the first part, followed by the attachments in the order added.
			textPart.setText(text == null ? "" : text);
			body.addBodyPart(textPart);
			for (String name : attachments) {
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(new File(name));
				body.addBodyPart(part);
			}
			msg.setContent(body);
			Transport.send(msg);
		} catch (MessagingException e) {
			// Error numbers: 500 sending, 501 reading an attachment, 502 OAuth2 sign-in.
			throw new DCException(500, "Email could not be sent: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new DCException(501, "Attachment could not be read: " + e.getMessage(), e);
		}
	}

	/** The logged-in operator's OAuth2 access token, refreshed first when it has expired. */
	private static String oauth2AccessToken() throws DCException {
		String token;
		try {
			token = new Oauth2AuthorizationManager().getAccessToken(SystemInfo.getOperator());
		} catch (IOException e) {
			throw new DCException(502, "The email sign-in could not be renewed: " + e.getMessage(), e);
		}
		// Without a token the mail stops here instead of trying a log-in with no password.
		if (token == null) {
			throw new DCException(502, "The operator has not signed in to email: authorize OAuth2 in the operator's details");
		}
		return token;
	}

	private static Address[] addresses(List<String> list) throws MessagingException {
		Address[] a = new Address[list.size()];
		for (int i = 0; i < a.length; i++) {
			// An address that cannot be parsed throws a MessagingException, which sendMail()
			// reports as 500.
			a[i] = new InternetAddress(list.get(i));
		}
		return a;
	}
}
