/*
 * Collects the engineer and scheduled-date filters from a one-row Swing form into the
 * EngineerTimeEnquiryProcess that getEnquiry returns. The constructor builds the components and
 * fills the engineer list. Each call to setFilters then copies the current field values into the
 * enquiry and rejects dates that do not parse as day/month/year.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.AbstractEnquiryPanel;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.process.EngineerTimeEnquiryProcess;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The filters of the engineer time enquiry: the engineer and a range of scheduled dates.
 */
public class EngineerTimeEnquiryPanel extends AbstractEnquiryPanel
{
	private final EngineerTimeEnquiryProcess enquiry = new EngineerTimeEnquiryProcess();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private int project = 0;

	public EngineerTimeEnquiryPanel()
	{
		initComponents();
		// Strict parsing makes an impossible date such as 31/02 of any year throw ParseException
		// instead of rolling over into March, so setFilters reports it as bad input.
		dateFormat.setLenient(false);
		// The empty string heads the list as the no-filter choice. It is not a Worker, so
		// setFilters skips it and the renderer shows it as All.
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

	/**
	 * 0: new jobs made from the enquiry are ordinary jobs, not projects.
	 */
	public int getProject()
	{
		return project;
	}

	public void setFilters()
	{
		// The enquiry is cleared before any setObject call, so this call adds filters only from
		// the fields as they stand now.
		enquiry.clear();
		if (cboEngineer.getSelectedItem() instanceof Worker)
		{
			enquiry.setObject(EngineerTimeEnquiryProcess.WORKER, cboEngineer.getSelectedItem());
		}
		// A bad To date throws after the engineer and any From date have already been set on the
		// enquiry.
		try
		{
			if (!txtDateFrom.getText().trim().isEmpty())
			{
				enquiry.setObject(EngineerTimeEnquiryProcess.DATE_FROM, dateFormat.parse(txtDateFrom.getText().trim()));
			}
			if (!txtDateTo.getText().trim().isEmpty())
			{
				enquiry.setObject(EngineerTimeEnquiryProcess.DATE_TO, dateFormat.parse(txtDateTo.getText().trim()));
			}
		}
		catch (ParseException e)
		{
			// The checked ParseException becomes an unchecked IllegalArgumentException, so callers
			// of setFilters see any unparseable date as this exception with this message.
			throw new IllegalArgumentException("Dates are entered as dd/mm/yyyy");
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gbc;

		lblEngineer = new javax.swing.JLabel("Engineer");
		cboEngineer = new javax.swing.JComboBox();
		lblDateFrom = new javax.swing.JLabel("Date From");
		txtDateFrom = new javax.swing.JTextField(10);
		lblDateTo = new javax.swing.JLabel("Date To");
		txtDateTo = new javax.swing.JTextField(10);

		cboEngineer.setRenderer(new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				// Any value that is not a Worker, including the empty first entry and a null
				// selection, is drawn as All.
				Object text = value instanceof Worker ? ((Worker) value).getName() : "All";
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});

		setLayout(new java.awt.GridBagLayout());
		java.awt.Component[] cells = { lblEngineer, cboEngineer, lblDateFrom, txtDateFrom, lblDateTo, txtDateTo };
		// Each component takes the next column of row 0, so labels and fields alternate from left
		// to right in the order of cells.
		for (int c = 0; c < cells.length; c++)
		{
			gbc = new java.awt.GridBagConstraints();
			gbc.gridx = c;
			gbc.gridy = 0;
			gbc.anchor = java.awt.GridBagConstraints.WEST;
			gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gbc.insets = new java.awt.Insets(2, 4, 2, 4);
			add(cells[c], gbc);
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JComboBox cboEngineer;
	private javax.swing.JLabel lblDateFrom;
	private javax.swing.JLabel lblDateTo;
	private javax.swing.JLabel lblEngineer;
	private javax.swing.JTextField txtDateFrom;
	private javax.swing.JTextField txtDateTo;
	// End of variables declaration
}
