/*
 * Turns the values typed and picked on a four-row Swing form into filters on the JobEnquiryProcess
 * that getEnquiry returns. The constructor builds the form and fills the job type, status and
 * engineer lists from their tables, each headed by an empty no-filter entry. Each call to
 * setFilters copies the current field values into the enquiry. It turns a bad job number, an
 * unknown customer or an unparseable date into an IllegalArgumentException. setWorklist can be
 * called at any time, and its worklist is added on the next setFilters call.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.AbstractEnquiryPanel;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.process.JobEnquiryProcess;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The filters of the job enquiry: job number, customer, job type, status, engineer, a date range
 * (on completed dates, or scheduled dates when ticked), invoiced state and whether completed and
 * cancelled jobs are left out. A worklist given by setWorklist limits the jobs to that worklist.
 */
public class JobEnquiryPanel extends AbstractEnquiryPanel
{
	private final JobEnquiryProcess enquiry = new JobEnquiryProcess();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Null means no worklist filter. It is set through setWorklist and read only in setFilters.
	 */
	private WsWorkList worklist = null;

	public JobEnquiryPanel()
	{
		initComponents();
		// Strict parsing makes 31/02 of any year throw ParseException instead of rolling over into
		// March.
		dateFormat.setLenient(false);
		// The empty string heads each list as the no-filter choice. setFilters takes only values
		// of the list's own type, so this entry is skipped there.
		cboJobType.addItem("");
		for (Object o : WsJobType.getET().listAll())
		{
			cboJobType.addItem(o);
		}
		cboStatus.addItem("");
		for (Object o : WsTaskStatus.getET().listAll())
		{
			cboStatus.addItem(o);
		}
		cboEngineer.addItem("");
		for (Worker w : Worker.listAllWorkers())
		{
			cboEngineer.addItem(w);
		}
	}

	public AbstractEnquiry getEnquiry()
	{
		return enquiry;
	}

	public int getProject()
	{
		// Returns whatever project value the enquiry process holds.
		return enquiry.getProject();
	}

	public void setWorklist(WsWorkList aWorklist)
	{
		worklist = aWorklist;
		// Passing null clears the label, and from the next setFilters call it also drops the
		// worklist filter.
		lblWorklist.setText(aWorklist == null ? "" : "Worklist " + aWorklist.getNsuk());
	}

	public void setFilters()
	{
		// The enquiry is cleared before any setObject call, so the filters come from the fields as
		// they stand now. A later failure leaves in place the filters set before it.
		enquiry.clear();
		String number = txtJobNumber.getText().trim();
		if (!number.isEmpty())
		{
			try
			{
				// Any text that is not a whole number within int range, such as 12a or
				// 99999999999, makes Integer.valueOf throw NumberFormatException.
				enquiry.setObject(JobEnquiryProcess.JOB_NUMBER, Integer.valueOf(number));
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Job No is a number, not " + number);
			}
		}
		String cust = txtCustomer.getText().trim();
		if (!cust.isEmpty())
		{
			try
			{
				// The customer code is looked up under the current depot's code. A code unknown at
				// that depot throws JDataNotFoundException, reported here as no such customer.
				enquiry.setObject(JobEnquiryProcess.CUSTOMER, Customer.findbyLocationCust(SystemInfo.getDepot().getCod(), cust));
			}
			catch (JDataNotFoundException e)
			{
				throw new IllegalArgumentException("No customer " + cust);
			}
		}
		// The instanceof test drops both the empty no-filter entry and a null selection.
		if (cboJobType.getSelectedItem() instanceof WsJobType)
		{
			enquiry.setObject(JobEnquiryProcess.JOB_TYPE, cboJobType.getSelectedItem());
		}
		if (cboStatus.getSelectedItem() instanceof WsTaskStatus)
		{
			enquiry.setObject(JobEnquiryProcess.STATUS, cboStatus.getSelectedItem());
		}
		if (cboEngineer.getSelectedItem() instanceof Worker)
		{
			enquiry.setObject(JobEnquiryProcess.WORKER, cboEngineer.getSelectedItem());
		}
		try
		{
			if (!txtDateFrom.getText().trim().isEmpty())
			{
				enquiry.setObject(JobEnquiryProcess.DATE_FROM, dateFormat.parse(txtDateFrom.getText().trim()));
			}
			if (!txtDateTo.getText().trim().isEmpty())
			{
				enquiry.setObject(JobEnquiryProcess.DATE_TO, dateFormat.parse(txtDateTo.getText().trim()));
			}
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Dates are entered as dd/mm/yyyy");
		}
		// Only a tick sets this flag. When the box is unticked the flag is left unset rather than
		// set to false.
		if (chkScheduled.isSelected())
		{
			enquiry.setObject(JobEnquiryProcess.USE_SCHEDULED_DATE, Boolean.TRUE);
		}
		// Always set, to one of the combo's three strings: All, Invoiced or Not Invoiced.
		enquiry.setObject(JobEnquiryProcess.INVOICED_STATUS, cboInvoiced.getSelectedItem());
		// Both exclude flags are always set, true or false. Exclude cancelled starts ticked.
		enquiry.setObject(JobEnquiryProcess.EXCL_COMPLETED, Boolean.valueOf(chkExcludeCompleted.isSelected()));
		enquiry.setObject(JobEnquiryProcess.EXCLUDE_CANCELLED, Boolean.valueOf(chkExcludeCancelled.isSelected()));
		if (worklist != null)
		{
			// The enquiry filters on the worklist's nsuk, boxed as an Integer.
			enquiry.setObject(JobEnquiryProcess.WORKLIST, Integer.valueOf(worklist.getNsuk()));
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gbc;

		txtJobNumber = new javax.swing.JTextField(8);
		txtCustomer = new javax.swing.JTextField(8);
		cboJobType = new javax.swing.JComboBox();
		cboStatus = new javax.swing.JComboBox();
		cboEngineer = new javax.swing.JComboBox();
		txtDateFrom = new javax.swing.JTextField(10);
		txtDateTo = new javax.swing.JTextField(10);
		chkScheduled = new javax.swing.JCheckBox("Scheduled dates");
		// This combo keeps the default renderer, so its three strings show as they are.
		cboInvoiced = new javax.swing.JComboBox(new String[] { "All", "Invoiced", "Not Invoiced" });
		chkExcludeCompleted = new javax.swing.JCheckBox("Exclude completed");
		chkExcludeCancelled = new javax.swing.JCheckBox("Exclude cancelled", true);
		lblWorklist = new javax.swing.JLabel();

		javax.swing.ListCellRenderer renderer = new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				// One renderer serves three combos. The empty entry shows as All, job types and
				// statuses show their description, workers show their name, and anything else is
				// passed on unchanged.
				Object text = "".equals(value) ? "All" : value;
				if (value instanceof WsJobType)
				{
					text = ((WsJobType) value).getDescription();
				}
				else if (value instanceof WsTaskStatus)
				{
					text = ((WsTaskStatus) value).getDescription();
				}
				else if (value instanceof Worker)
				{
					text = ((Worker) value).getName();
				}
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		};
		cboJobType.setRenderer(renderer);
		cboStatus.setRenderer(renderer);
		cboEngineer.setRenderer(renderer);

		setLayout(new java.awt.GridBagLayout());
		// Each inner array is a grid row and each position a column. Strings become labels,
		// components go in as they are, and null leaves the cell empty, so chkExcludeCancelled,
		// for example, lands at column 2 of row 3.
		Object[][] rows = {
				{ "Job No", txtJobNumber, "Customer", txtCustomer, "Job Type", cboJobType },
				{ "Status", cboStatus, "Engineer", cboEngineer, "Invoiced", cboInvoiced },
				{ "Date From", txtDateFrom, "Date To", txtDateTo, chkScheduled, lblWorklist },
				{ chkExcludeCompleted, null, chkExcludeCancelled, null, null, null } };
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < rows[r].length; c++)
			{
				Object cell = rows[r][c];
				if (cell == null)
				{
					continue;
				}
				gbc = new java.awt.GridBagConstraints();
				gbc.gridx = c;
				gbc.gridy = r;
				gbc.anchor = java.awt.GridBagConstraints.WEST;
				gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gbc.insets = new java.awt.Insets(2, 4, 2, 4);
				add(cell instanceof String ? new javax.swing.JLabel((String) cell) : (java.awt.Component) cell, gbc);
			}
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JComboBox cboEngineer;
	private javax.swing.JComboBox cboInvoiced;
	private javax.swing.JComboBox cboJobType;
	private javax.swing.JComboBox cboStatus;
	private javax.swing.JCheckBox chkExcludeCancelled;
	private javax.swing.JCheckBox chkExcludeCompleted;
	private javax.swing.JCheckBox chkScheduled;
	private javax.swing.JLabel lblWorklist;
	private javax.swing.JTextField txtCustomer;
	private javax.swing.JTextField txtDateFrom;
	private javax.swing.JTextField txtDateTo;
	private javax.swing.JTextField txtJobNumber;
	// End of variables declaration
}
