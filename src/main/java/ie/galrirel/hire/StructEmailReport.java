/*
 * Holds the settings of one report run: which report, the depot, a single account code or a list
 * of customers, preview and automatic-run flags, and the email subject and body. Each field has a
 * plain getter and setter that store the value with no checks. The defaults are report 1, depot 0,
 * a null account code and list, false flags, and an empty subject and body.
 */
package ie.galrirel.hire;

import ie.galrirel.common.DCSListModel;

/**
 * The settings of one run of the plant list / site analysis reports to customers.
 */
public class StructEmailReport
{
	private int report = 1;
	private int depot = 0;
	/**
	 * Stays null until set, so callers reading it must allow for null.
	 */
	private String accountCode = null;
	private boolean singleCustomer = false;
	private boolean printPreview = false;
	private boolean automaticRun = false;
	private String emailSubject = "";
	private String emailBody = "";
	/**
	 * getCustomerList returns null until a list is set.
	 */
	private DCSListModel customerList = null;

	public int getReport()
	{
		return report;
	}

	public void setReport(int report)
	{
		this.report = report;
	}

	public int getDepot()
	{
		return depot;
	}

	public void setDepot(int depot)
	{
		this.depot = depot;
	}

	public void setDepot(Integer depot)
	{
		// A null Integer gives depot 0, the same as the default, so an unset depot always reads
		// back as 0.
		this.depot = depot == null ? 0 : depot.intValue();
	}

	public String getAccountCode()
	{
		return accountCode;
	}

	public void setAccountCode(String accountCode)
	{
		this.accountCode = accountCode;
	}

	public boolean getSingleCustomer()
	{
		return singleCustomer;
	}

	public void setSingleCustomer(boolean singleCustomer)
	{
		this.singleCustomer = singleCustomer;
	}

	public boolean getPrintPreview()
	{
		return printPreview;
	}

	public void setPrintPreview(boolean printPreview)
	{
		this.printPreview = printPreview;
	}

	public boolean getAutomaticRun()
	{
		return automaticRun;
	}

	public void setAutomaticRun(boolean automaticRun)
	{
		this.automaticRun = automaticRun;
	}

	public String getEmailSubject()
	{
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject)
	{
		this.emailSubject = emailSubject;
	}

	public String getEmailBody()
	{
		return emailBody;
	}

	public void setEmailBody(String emailBody)
	{
		this.emailBody = emailBody;
	}

	public DCSListModel getCustomerList()
	{
		return customerList;
	}

	public void setCustomerList(DCSListModel customerList)
	{
		this.customerList = customerList;
	}
}
