/*
 * Prepares an email for a business document's docket and opens it in a mail form. Construction
 * stores the process and builds the form at once, addressed to emailTo when one is given and bound
 * to the process's customer. email then saves the docket as a PDF in a spool folder and attaches
 * that file. It sets a subject built from the same customer code, document name and number, and
 * shows the form before disposing of it.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.ProcessReturn;
import ie.torletec.util.mail.IfrmMailFormAdvanced;

public class EmailBusinessDocumentDocket  {

	private IfrmMailFormAdvanced newMail;
	private BusinessProcess businessProcess;
	/**
	 * An empty string means no address was given, and setupEmailForm then builds the form from the
	 * master frame instead.
	 */
	private String emailTo = "";
	private String fileName = "";

	
	public EmailBusinessDocumentDocket(BusinessProcess businessDocument)	{
		businessProcess = businessDocument;
		init();
	}
	
	public EmailBusinessDocumentDocket(BusinessProcess businessDocument, String emailTo)	{
		businessProcess = businessDocument;
		this.emailTo = emailTo;
		init();
	}


	public EmailBusinessDocumentDocket(BusinessProcess businessDocument, String emailTo, String fileName)	{
		businessProcess = businessDocument;
		this.emailTo = emailTo;
		this.fileName = fileName;
		init();
	}


	
	

	
	private void init()
	{
		setupEmailForm();
	}
	
	
	private void setupEmailForm()
	{
		if (!emailTo.isEmpty())	{
			newMail = new IfrmMailFormAdvanced(emailTo);
		}
		else	{
			newMail  = new IfrmMailFormAdvanced(Helper.getMasterFrame(),true);
		}
		newMail.setInternal(false);
		newMail.setCustomer(businessProcess.getCustomer());
		
	}

	
	
	/**
	 * When returnDocketVersion is true the process must be a ProcessReturn, because it is cast to
	 * that type; otherwise the process's delivery docket is saved.
	 */
	private String createAttachment(boolean returnDocketVersion, String documentName)
	{
		String attachment = getFilename(documentName);
		if (returnDocketVersion)	{
			((ProcessReturn)businessProcess).saveDocket(attachment);
		}
		else	{
			businessProcess.getDeliveryDocket().saveDocket(attachment);
		}
		return attachment;
	}
	
	
	/**
	 * For example, customer code "AB 12", document name "Delivery" and document number 345 give
	 * "C:/dcs-java/EmailSpool/AB12-Delivery-345.pdf". A null or empty argument falls back to the
	 * process's own document name.
	 */
	private String getFilename(String documentNameArg)
	{
		String documentName = businessProcess.getDocumentName();
		
		if (documentNameArg != null && !documentNameArg.isEmpty())	{
			documentName = documentNameArg;
		}
		
		int documentNo = businessProcess.getDocumentNo();
		Customer customer = businessProcess.getCustomer();
		
		String attachment = "C:/dcs-java/EmailSpool/" + customer.getCod().replaceAll(" ", "") + "-" + documentName + "-" + documentNo + ".pdf";
		
		return attachment;
	}

	
	/**
	 * Uses the delivery docket and the process's own document name.
	 */
	public void email()	{
		email(false, "");
	}
	
	
	public void email(boolean returnDocketVersion, String documentName)
	{
		// The file has to be written before it is attached, so createAttachment runs first.
		String attachment = createAttachment(returnDocketVersion, documentName);
		newMail.addAttachment(attachment);
		newMail.setSubject(buildSubjectLine(documentName));
		newMail.setVisible(true);
		newMail.dispose();
	}
	

	/**
	 * Follows the same name and number rules as getFilename, giving for example "Document :
	 * AB12-Delivery-345".
	 */
	private String buildSubjectLine(String documentNameArg)
	{
		String documentName = businessProcess.getDocumentName();
		
		if (documentNameArg != null && !documentNameArg.isEmpty())	{
			documentName = documentNameArg;
		}
		
		int documentNo = businessProcess.getDocumentNo();
		Customer customer = businessProcess.getCustomer();
		
		String subjectLine = "Document : " + customer.getCod().replaceAll(" ", "") + "-" + documentName + "-" + documentNo;
		
		return subjectLine;
	}

	
	
}
