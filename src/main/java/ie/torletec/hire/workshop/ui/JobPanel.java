package ie.torletec.hire.workshop.ui;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table of workshop jobs (not project jobs, not cancelled): a customer's jobs, or every job when no
 * customer is given. A double click opens the job in the job editor.
 */
public class JobPanel extends javax.swing.JPanel
{
	private BeanTableModel<WsJob> model = new BeanTableModel<WsJob>(new ArrayList<WsJob>(), getColumns());

	public JobPanel()
	{
		initComponents();
		table.setModel(model);
	}

	public void load(Customer customer)
	{
		Collection<WsJob> jobs = customer == null ? WsJob.listJobs() : WsJob.listJobbyCustomer(customer);
		// A new model is built on each load, so callers must fetch getModel() again after load()
		// rather than keep the old model.
		model = new BeanTableModel<WsJob>(jobs, getColumns());
		table.setModel(model);
	}

	public TableModel getModel()
	{
		return model;
	}

	public JTable getTable()
	{
		return table;
	}

	/**
	 * Column heading to WsJob property, in the order the columns are shown.
	 */
	private static LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Job No", "jobNumber");
		map.put("Customer", "cust");
		map.put("Item", "itemDescription");
		map.put("Serial No", "serialNo");
		map.put("Type", "typeName");
		map.put("Status", "statusDescription");
		map.put("Scheduled", "scheduledDate");
		map.put("Invoiced", "invoiced");
		return map;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		scrollPane = new javax.swing.JScrollPane();
		table = new javax.swing.JTable();

		setLayout(new java.awt.BorderLayout());

		table.setAutoCreateRowSorter(true);
		table.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				tableMouseClicked(evt);
			}
		});
		scrollPane.setViewportView(table);
		add(scrollPane, java.awt.BorderLayout.CENTER);
	}

	private void tableMouseClicked(java.awt.event.MouseEvent evt)
	{
		// A double click with no row selected (row -1) opens nothing; single clicks only select.
		int row = table.getSelectedRow();
		if (evt.getClickCount() == 2 && row >= 0)
		{
			// The table sorts its own rows, so the view row is converted to the model row first;
			// without this a sorted table opens the wrong job.
			WsJob job = model.getBean(table.convertRowIndexToModel(row));
			ProcessWsJob process = new ProcessWsJob(Integer.valueOf(job.getNsuk()));
			process.setCustomer(process.getCustomer()); // the invoice is made out to the job's customer
			new DlgWsJobEditor(process).showMe(false);
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JTable table;
	// End of variables declaration
}
