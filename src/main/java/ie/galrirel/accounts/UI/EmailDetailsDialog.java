package ie.galrirel.accounts.UI;

/**
 * What an email dialog collects: sender, subject, text and the file attached to every mail.
 */
public class EmailDetailsDialog
{
	/**
	 * Only a holder for EmailDetails; it is never instantiated.
	 */
	private EmailDetailsDialog()
	{
	}

	/**
	 * Every field is final and set once in the constructor, so the values cannot change after they
	 * are collected.
	 */
	public static class EmailDetails
	{
		private final String from;
		private final String subject;
		private final String emailText;
		private final String globalAttachment;
		private final boolean readReceipt;

		public EmailDetails(String from, String subject, String emailText, String globalAttachment)
		{
			// With no flag given, no read receipt is asked for.
			this(from, subject, emailText, globalAttachment, false);
		}

		public EmailDetails(String from, String subject, String emailText, String globalAttachment, boolean readReceipt)
		{
			this.from = from;
			this.subject = subject;
			this.emailText = emailText;
			this.globalAttachment = globalAttachment;
			this.readReceipt = readReceipt;
		}

		/** Whether a read receipt is asked for. */
		public boolean isReadReceipt()
		{
			return readReceipt;
		}

		public String getFrom()
		{
			return from;
		}

		public String getSubject()
		{
			return subject;
		}

		public String getEmailText()
		{
			return emailText;
		}

		/** The path of the file attached to every mail, or null. */
		public String getGlobalAttachment()
		{
			return globalAttachment;
		}
	}
}
