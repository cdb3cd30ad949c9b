package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The plant status report: the rows of a plant status enquiry (plant, status, depot, contract,
 * customer, dates, weekly rate) in one of the layouts: all plant (PlantStatusReport.jrxml), one
 * customer's plant (PlantStatusReportSingleCustomer.jrxml or the plant list layout) or grouped by
 * customer (PlantStatusReportByCustomer.jrxml). The enquiry columns are taken by name, so the
 * column order chosen for the enquiry does not matter.
 */
public class RptPlantStatusReport extends DCSReportJfree8
{
	/** Report fields and the enquiry columns they come from. */
	private static final String[][] FIELDS = { { "code", "Code" }, { "number", "Number" }, { "description", "Description" }, { "status", "Status" },
			{ "location", "Location" }, { "contract", "Contract" }, { "qty", "Quantity" }, { "cust", "Cust" }, { "custName", "Cust Name" },
			{ "siteName", "Site Name" }, { "dateStarted", "Date Started" }, { "dateDueBack", "Date Due Back" }, { "weeklyRate", "Weekly Rate" } };

	private String emailTo = null;
	private String emailSubject = null;
	private boolean groupByCustomer = false;

	public RptPlantStatusReport()
	{
		// Starts with the all-plant layout as an internal report.
		setXMLFile();
		setInternal(true);
	}

	public String getReportName()
	{
		return "Plant Status";
	}

	/** The all-plant layout. */
	public void setXMLFile()
	{
		setXMLFile("PlantStatusReport.jrxml");
	}

	/** Address and subject the report goes to when emailed. */
	public void setEmailDefaults(String to, String subject)
	{
		emailTo = to;
		emailSubject = subject;
	}

	public String getEmailTo()
	{
		return emailTo;
	}

	public String getEmailSubject()
	{
		return emailSubject;
	}

	public void useCustomerXML(boolean useCustomer)
	{
		if (useCustomer)
		{
			setXMLFile("PlantStatusReportSingleCustomer.jrxml");
			setInternal(false);
		}
		else
		{
			setXMLFile();
		}
	}

	public void groupByCustomer(boolean group)
	{
		groupByCustomer = group;
		if (group)
		{
			// Turning grouping on picks the by-customer layout. Turning it off leaves the layout
			// as it is.
			setXMLFile("PlantStatusReportByCustomer.jrxml");
		}
	}

	public void setCustomer(Customer customer)
	{
		// Printed as code and name. With no customer the value is empty.
		addProperty("customer", customer == null ? "" : customer.getCod() + " " + customer.getNam());
	}

	/** The depot reported on; 0 for all depots. */
	public void setLocation(short location)
	{
		String name = "All";
		if (location != 0)
		{
			try
			{
				name = Depot.findbyPK(location).getDescr();
			}
			catch (JDataNotFoundException e)
			{
				// A depot not found in the table is printed by its number instead of stopping the
				// report.
				name = String.valueOf(location);
			}
		}
		addProperty("location", name);
	}

	/** Takes the enquiry rows as report rows (sorted by customer when grouping by customer). */
	@Override
	public void setTableModel(TableModel enquiry)
	{
		String[] names = new String[FIELDS.length];
		int[] columns = new int[FIELDS.length];
		for (int f = 0; f < FIELDS.length; f++)
		{
			names[f] = FIELDS[f][0];
			columns[f] = -1;
			for (int c = 0; c < enquiry.getColumnCount(); c++)
			{
				// Names are compared trimmed and without regard to case. If two columns match, the
				// later one is used. If none matches, the field stays -1 and its values are null.
				if (enquiry.getColumnName(c).trim().equalsIgnoreCase(FIELDS[f][1]))
				{
					columns[f] = c;
				}
			}
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int r = 0; r < enquiry.getRowCount(); r++)
		{
			Object[] row = new Object[FIELDS.length];
			for (int f = 0; f < FIELDS.length; f++)
			{
				row[f] = columns[f] < 0 ? null : enquiry.getValueAt(r, columns[f]);
			}
			rows.add(row);
		}
		if (groupByCustomer)
		{
			// Index 8 of FIELDS is custName, so rows are ordered by customer name. A missing name
			// sorts as the text "null". The sort is stable, so the rows of one customer keep the
			// enquiry order.
			final int cust = 8;
			Collections.sort(rows, new Comparator<Object[]>()
			{
				public int compare(Object[] a, Object[] b)
				{
					return String.valueOf(a[cust]).compareTo(String.valueOf(b[cust]));
				}
			});
		}
		// Column names of the new model are the report field names, in FIELDS order.
		DefaultTableModel model = new DefaultTableModel(names, 0);
		for (Object[] row : rows)
		{
			model.addRow(row);
		}
		super.setTableModel(model);
	}
}
