/*
 * Collects attachment file names, then on email() looks up the customer of the hire movement by
 * its depot and customer code. It picks the customer's plant email, falling back to the accounts
 * email when that is null or blank. It then opens a mail form, not marked internal, with the
 * attachments and a subject built from the movement's customer, document type and number.
 * Attachments added after email() has run are not in that form.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.Hmhead;
import ie.torletec.util.mail.IfrmMailFormAdvanced;

import java.util.ArrayList;
import java.util.List;

/**
 * Emails saved dockets to the customer of a hire movement: opens the mail form addressed to the
 * customer's plant email (or accounts email), with the docket PDFs attached.
 */
public class EmailDocket
{
	private final Hmhead hmhead;
	private final List<String> attachments = new ArrayList<String>();

	public EmailDocket(Hmhead aHmhead)
	{
		hmhead = aHmhead;
	}

	public void addAttachment(String fileName)
	{
		// A name already in the list is skipped, so a file is attached only once.
		if (!attachments.contains(fileName))
		{
			attachments.add(fileName);
		}
	}

	public void email()
	{
		Customer customer = null;
		try
		{
			customer = Customer.findbyLocationCust(hmhead.getDepot(), hmhead.getCust());
		}
		catch (JDataNotFoundException e)
		{
			// An unknown customer leaves the form unaddressed instead of stopping the email.
			customer = null;
		}
		String emailTo = "";
		if (customer != null)
		{
			emailTo = customer.getPlantEmail();
			if (emailTo == null || emailTo.trim().isEmpty())
			{
				emailTo = customer.getAccountsEmail();
			}
		}
		IfrmMailFormAdvanced mail;
		// With no usable address, the form is opened through the constructor taking the master
		// frame.
		if (emailTo != null && !emailTo.trim().isEmpty())
		{
			mail = new IfrmMailFormAdvanced(emailTo.trim());
		}
		else
		{
			mail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
		}
		mail.setInternal(false);
		if (customer != null)
		{
			mail.setCustomer(customer);
		}
		for (String attachment : attachments)
		{
			mail.addAttachment(attachment);
		}
		// Spaces are stripped from the customer code: customer "AB 12", document type 3 and number
		// 45 give "Document : AB12-3-45".
		mail.setSubject("Document : " + hmhead.getCust().replaceAll(" ", "") + "-" + hmhead.getDocType() + "-" + hmhead.getDocNumber());
		mail.setVisible(true);
	}
}
