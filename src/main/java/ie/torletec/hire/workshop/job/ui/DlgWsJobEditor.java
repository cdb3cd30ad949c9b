/*
 * Lets a user view and change one workshop job held by a ProcessWsJob. refresh copies the job and
 * the process's task and labour lists onto the screen, and applyChanges copies the screen back
 * into the job and the process. Save and Complete call applyChanges before they call process
 * methods, then refresh. Cancel Job and Invoice go to the process directly. Task rows are
 * read-only; in the tables only the labour hours can be edited, and they are written back by row
 * index through labourRows. Complete and Invoice both hand off to invoice, which either opens the
 * document editor with a listener that later marks the job invoiced, or links the job at once.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.WorkshopJobViewImageFilter;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Editor of one workshop job held by a ProcessWsJob: its customer, type, status, engineer, dates,
 * charge flag and notes, its tasks, the engineers' hours and the scanned dockets of the job. Save
 * writes the job through the process; Complete (CompleteAction) completes and invoices it; Invoice
 * (InvoiceAction) invoices a completed job; Cancel Job moves it to cancelled.
 */
public class DlgWsJobEditor extends javax.swing.JDialog
{
	/**
	 * Shared by every editor and exposed through getLog for code outside the class.
	 */
	private static final Log log = LogFactory.getLog(DlgWsJobEditor.class);

	/**
	 * Package-private so that CompleteAction, InvoiceAction and their listeners reach the job
	 * through editor.process.
	 */
	final ProcessWsJob process;
	/**
	 * The same format shows dates in format and reads them back in parse, so what is shown can be
	 * parsed again.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Holds the labour objects in the same order as the rows of tblLabour; applyChanges matches
	 * hours to objects by row index, so refresh must rebuild this list and the table together.
	 */
	private final List<Object> labourRows = new ArrayList<Object>();

	public DlgWsJobEditor(ProcessWsJob process)
	{
		// Built with no owner and as non-modal; showMe sets the modality before the dialog is
		// shown.
		super((java.awt.Frame) null, "Workshop Job", false);
		this.process = process;
		initComponents();
		// Non-lenient parsing rejects values such as day 32 or month 13 with ParseException
		// instead of rolling them into the next month.
		dateFormat.setLenient(false);
		for (Object o : WsJobType.getET().listAll())
		{
			cboJobType.addItem(o);
		}
		for (Object o : WsTaskStatus.getET().listAll())
		{
			cboStatus.addItem(o);
		}
		// Index 0 is a blank meaning no engineer; refresh starts its search after it, and
		// applyChanges ignores it because it is not a Worker.
		cboEngineer.addItem("");
		for (Worker w : Worker.listAllWorkers())
		{
			cboEngineer.addItem(w);
		}
		if (process.getJob().getCustomer() != null)
		{
			// Copies the job's customer into the process, so the customer checks in CompleteAction
			// and InvoiceAction see it before any edit.
			process.setCustomer(process.getJob().getCustomer());
		}
		// Wired here rather than in initComponents because both actions hold this editor.
		btnComplete.addActionListener(new CompleteAction(this));
		btnInvoice.addActionListener(new InvoiceAction(this));
		refresh();
	}

	public static JTable getJobTable(DlgWsJobEditor editor)
	{
		return editor.jobTable;
	}

	public static Log getLog()
	{
		return log;
	}

	public static void showException(DlgWsJobEditor editor, Throwable e)
	{
		log.error(e.getLocalizedMessage(), e);
		// Some exceptions have no message; toString then still gives at least the class name.
		String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
		JOptionPane.showMessageDialog(editor, message, "Workshop Job", JOptionPane.ERROR_MESSAGE);
	}

	public void handleException(Throwable e)
	{
		showException(this, e);
	}

	/**
	 * Shows the editor; with modal true it blocks until it is closed.
	 */
	public void showMe(boolean modal)
	{
		setModal(modal);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Puts the job and its lists back on the screen.
	 */
	void refresh()
	{
		WsJob job = process.getJob();
		// A job that has not been saved has no number to show yet.
		lblJobNumber.setText(job.isPersistent() ? String.valueOf(job.getJobNumber()) : "New");
		Customer cust = job.getCustomer();
		txtDepot.setText(cust == null ? "" : String.valueOf(cust.getDepot()));
		// Trimmed so that the text compares equal with the trimmed code that applyChanges checks
		// against.
		txtCustomer.setText(cust == null ? "" : cust.getCod().trim());
		lblCustomerName.setText(cust == null ? "" : cust.getNam());
		lblItem.setText(job.getItemDescription() + "  " + job.getSerialNo());
		selectByNsuk(cboJobType, job.getJobType());
		selectByNsuk(cboStatus, job.getStatus());
		// Start on the blank entry; the loop below moves to a worker whose nsuk matches, and with
		// no match the blank stays. The loop does not stop at the first hit, so the last matching
		// entry wins.
		cboEngineer.setSelectedIndex(0);
		for (int i = 1; i < cboEngineer.getItemCount(); i++)
		{
			if (((Worker) cboEngineer.getItemAt(i)).getNsuk() == job.getEngineer())
			{
				cboEngineer.setSelectedIndex(i);
			}
		}
		txtScheduled.setText(format(job.getScheduledDate()));
		txtStarted.setText(format(job.getStartDate()));
		txtCompleted.setText(format(job.getCompletedDate()));
		chkChargeable.setSelected(job.isChargeable());
		lblInvoiced.setText("Y".equals(job.getInvoiced()) ? "Invoiced" : "");
		// The note text is fetched only for a saved job or one with a note id; otherwise the box
		// is cleared.
		txtNotes.setText(job.isPersistent() || job.getNote() != 0 ? job.getNoteText() : "");
		// Invoice is offered only for a complete, chargeable job not yet marked "Y"; for example,
		// status 4 with chargeable set and invoiced "N" enables it.
		btnInvoice.setEnabled(job.getStatus() == WsTaskStatus.COMPLETE.getNsuk() && job.isChargeable()
				&& !"Y".equals(job.getInvoiced()));
		// Complete stays available for every status except complete, cancelled included.
		btnComplete.setEnabled(job.getStatus() != WsTaskStatus.COMPLETE.getNsuk());

		DefaultTableModel tasks = (DefaultTableModel) tblTasks.getModel();
		tasks.setRowCount(0);
		for (Iterator it = process.getMyJobTasks().iterator(); it.hasNext();)
		{
			WsJobTasks jobTask = (WsJobTasks) it.next();
			// Entries without a task definition are left off the table.
			if (jobTask != null && jobTask.getMyTask() != null)
			{
				tasks.addRow(new Object[] { jobTask.getSequence(), jobTask.getMyTask().getDescription(), jobTask.getTaskStatus() });
			}
		}

		// Cleared along with the table rows so the indexes keep matching.
		labourRows.clear();
		DefaultTableModel labour = (DefaultTableModel) tblLabour.getModel();
		labour.setRowCount(0);
		for (Iterator it = process.getLabourList().iterator(); it.hasNext();)
		{
			Object time = it.next();
			labourRows.add(time);
			// The labour list holds two kinds of entry; anything that is not a WsEngineerTime is
			// cast to WsEngineerTimeByDateDAO, so any other kind throws ClassCastException.
			if (time instanceof WsEngineerTime)
			{
				labour.addRow(new Object[] { ((WsEngineerTime) time).getWorkerName(), ((WsEngineerTime) time).getHoursWorked() });
			}
			else
			{
				labour.addRow(new Object[] { ((WsEngineerTimeByDateDAO) time).getWorkerName(), ((WsEngineerTimeByDateDAO) time).getHoursWorked() });
			}
		}

		// Each refresh installs a new, empty docket model; rows come only from Show Scanned
		// Dockets, and each row keeps its ImagingBarcode in the hidden barcode column.
		DCSTableModel scanned = new DCSTableModel(new String[] { "Reference", "Description" },
				new Class[] { String.class, String.class }, new String[] { "barcode" }, new Class[] { ImagingBarcode.class });
		jobTable.setModel(scanned);
	}

	private String format(Date date)
	{
		// null shows as an empty box, and parse turns a blank box back into null, so clearing a
		// date field clears the date.
		return date == null ? "" : dateFormat.format(date);
	}

	private Date parse(javax.swing.JTextField field) throws ParseException
	{
		String text = field.getText().trim();
		return text.isEmpty() ? null : dateFormat.parse(text);
	}

	private void selectByNsuk(javax.swing.JComboBox combo, int nsuk)
	{
		// Set to -1 first so that a key with no matching item leaves nothing selected rather than
		// the previous choice. Items must be WsJobType or WsTaskStatus, because any other type
		// fails the cast below.
		combo.setSelectedIndex(-1);
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			Object o = combo.getItemAt(i);
			int key = o instanceof WsJobType ? ((WsJobType) o).getNsuk() : ((WsTaskStatus) o).getNsuk();
			if (key == nsuk)
			{
				combo.setSelectedIndex(i);
			}
		}
	}

	/**
	 * Copies the screen into the job and the process; false (with a message) when a value is
	 * wrong or the status move is not allowed.
	 */
	boolean applyChanges()
	{
		WsJob job = process.getJob();
		try
		{
			String cod = txtCustomer.getText().trim();
			if (cod.isEmpty())
			{
				process.setCustomer(null);
			}
			else
			{
				// A blank depot means the system's own depot, so depot "" with code "ABC" looks up
				// ABC in SystemInfo's depot; a non-numeric depot throws NumberFormatException,
				// which is caught below.
				short depot = txtDepot.getText().trim().isEmpty() ? SystemInfo.getDepot().getCod() : Short.parseShort(txtDepot.getText().trim());
				Customer cust = job.getCustomer();
				// The customer is looked up again only when the code or depot differs from the
				// job's current customer, so an unchanged screen keeps the same customer object.
				if (cust == null || !cust.getCod().trim().equals(cod) || cust.getDepot() != depot)
				{
					process.setCustomer(Customer.findbyLocationCust(depot, cod));
				}
			}
			WsJobType type = (WsJobType) cboJobType.getSelectedItem();
			if (type != null && type.getNsuk() != job.getJobType())
			{
				process.setJobType(type);
			}
			if (cboEngineer.getSelectedItem() instanceof Worker)
			{
				Worker worker = (Worker) cboEngineer.getSelectedItem();
				// The engineer is added when it differs from the job's, or when it is the same one
				// but not yet in the process's engineer list.
				if (worker.getNsuk() != job.getEngineer() || !process.getMyEngineerList().contains(worker))
				{
					process.addEngineer(worker);
				}
			}
			job.setScheduledDate(parse(txtScheduled));
			job.setStartDate(parse(txtStarted));
			job.setCompletedDate(parse(txtCompleted));
			job.setChargeable(chkChargeable.isSelected() ? "Y" : "N");
			// A job that was never invoiced gets "N", so the flag is not left null when the job is
			// saved.
			if (job.isnullInvoiced())
			{
				job.setInvoiced("N");
			}
			job.setNoteText(txtNotes.getText());
			WsTaskStatus status = (WsTaskStatus) cboStatus.getSelectedItem();
			// setStatus is called only when the chosen status differs from the job's. The check
			// comes after the other fields are copied, so when the move is refused those values
			// are already on the job even though false is returned.
			if (status != null && status.getNsuk() != job.getStatus() && !process.setStatus(status.getNsuk()))
			{
				showException(this, new IllegalStateException("The job cannot move to " + status.getDescription().trim()));
				return false;
			}
			// A value still being typed in the Hours cell lives in the cell editor, not in the
			// model; stopping the edit commits it before it is read.
			if (tblLabour.isEditing())
			{
				tblLabour.getCellEditor().stopCellEditing();
			}
			for (int row = 0; row < labourRows.size(); row++)
			{
				Object value = tblLabour.getModel().getValueAt(row, 1);
				// An empty cell counts as zero hours; text that is not a number throws
				// NumberFormatException, which is reported below.
				BigDecimal hours = value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
				Object time = labourRows.get(row);
				if (time instanceof WsEngineerTime)
				{
					((WsEngineerTime) time).setHoursWorked(hours);
				}
				else
				{
					((WsEngineerTimeByDateDAO) time).setHoursWorked(hours);
				}
			}
			return true;
		}
		catch (ParseException e)
		{
			showException(this, new IllegalArgumentException("Dates are entered as dd/mm/yyyy"));
			return false;
		}
		catch (NumberFormatException e)
		{
			showException(this, new IllegalArgumentException("Not a number: " + e.getLocalizedMessage()));
			return false;
		}
	}

	private void btnSaveActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			// Nothing is saved when a value is wrong; after a save, refresh shows what was stored.
			if (applyChanges())
			{
				process.saveJob();
				refresh();
			}
		}
		catch (Throwable e)
		{
			handleException(e);
		}
	}

	private void btnCancelJobActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			// The screen's edits are not applied first; only the status changes, and then the job
			// is saved.
			if (!process.setStatus(WsTaskStatus.CANCELLED.getNsuk()))
			{
				showException(this, new IllegalStateException("This job cannot be cancelled"));
				return;
			}
			process.saveJob(false);
			refresh();
		}
		catch (Throwable e)
		{
			handleException(e);
		}
	}

	private void btnJobCardActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			// Opens a preview of the job card at 800 by 600.
			new JobReport(process).previewPDFDialog(800, 600);
		}
		catch (Throwable e)
		{
			handleException(e);
		}
	}

	private void btnScannedActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			DCSTableModel scanned = (DCSTableModel) jobTable.getModel();
			scanned.setRowCount(0);
			// An unsaved job has no dockets to look up, so the table stays empty.
			if (process.getJob().isPersistent())
			{
				WorkshopJobViewImageFilter filter = new WorkshopJobViewImageFilter(process.getJob());
				filter.runQuery();
				List<ImagingBarcode> barcodes = filter.getBarcodeList();
				// A null list also leaves the table empty.
				if (barcodes != null)
				{
					for (ImagingBarcode bc : barcodes)
					{
						scanned.addDataRow(new Object[] { bc.getReference(), bc.getDescription() }, new Object[] { bc });
					}
				}
			}
		}
		catch (Throwable e)
		{
			handleException(e);
		}
	}

	private void btnPrintScannedActionPerformed(java.awt.event.ActionEvent evt)
	{
		PrinterJob pj = PrinterJob.getPrinterJob();
		// Printing starts only when the print dialog is confirmed; the wait cursor is set here,
		// and the printing itself is handed to ScannedDocketPrintWorker with this dialog and the
		// chosen printer job.
		if (pj.printDialog())
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			new ScannedDocketPrintWorker(this, pj).execute();
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gbc;

		panelHeader = new javax.swing.JPanel();
		lblJobNumber = new javax.swing.JLabel();
		txtDepot = new javax.swing.JTextField(3);
		txtCustomer = new javax.swing.JTextField(8);
		lblCustomerName = new javax.swing.JLabel();
		lblItem = new javax.swing.JLabel();
		cboJobType = new javax.swing.JComboBox();
		cboStatus = new javax.swing.JComboBox();
		cboEngineer = new javax.swing.JComboBox();
		txtScheduled = new javax.swing.JTextField(10);
		txtStarted = new javax.swing.JTextField(10);
		txtCompleted = new javax.swing.JTextField(10);
		chkChargeable = new javax.swing.JCheckBox("Chargeable");
		lblInvoiced = new javax.swing.JLabel();
		txtNotes = new javax.swing.JTextArea(4, 40);
		tabs = new javax.swing.JTabbedPane();
		// Task rows are for display only; applyChanges never reads this table.
		tblTasks = new javax.swing.JTable(new DefaultTableModel(new Object[] { "Seq", "Task", "Status" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		});
		// Only the Hours column is editable, and applyChanges reads it back row by row.
		tblLabour = new javax.swing.JTable(new DefaultTableModel(new Object[] { "Engineer", "Hours" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return column == 1;
			}
		});
		jobTable = new javax.swing.JTable();
		panelButtons = new javax.swing.JPanel();
		btnSave = new javax.swing.JButton("Save");
		btnComplete = new javax.swing.JButton("Complete");
		btnInvoice = new javax.swing.JButton("Invoice");
		btnCancelJob = new javax.swing.JButton("Cancel Job");
		btnJobCard = new javax.swing.JButton("Job Card");
		btnClose = new javax.swing.JButton("Close");
		panelScanned = new javax.swing.JPanel(new java.awt.BorderLayout());
		panelScannedButtons = new javax.swing.JPanel();
		btnScanned = new javax.swing.JButton("Show Scanned Dockets");
		btnPrintScanned = new javax.swing.JButton("Print Scanned Docket");

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.BorderLayout());

		// One renderer serves all three combos: types and statuses show their description and
		// workers their name, while the blank engineer entry passes through as it is.
		javax.swing.ListCellRenderer renderer = new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				Object text = value;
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

		panelHeader.setLayout(new java.awt.GridBagLayout());
		// Each row fills four grid columns: strings become labels, components are added as they
		// are, and null cells are skipped, so the last row puts only the checkbox at column 0 and
		// the invoiced label at column 1.
		Object[][] rows = {
				{ "Job No", lblJobNumber, "Status", cboStatus },
				{ "Customer (depot / code)", txtDepot, txtCustomer, lblCustomerName },
				{ "Item", lblItem, "Job Type", cboJobType },
				{ "Engineer", cboEngineer, "Scheduled", txtScheduled },
				{ "Started", txtStarted, "Completed", txtCompleted },
				{ chkChargeable, lblInvoiced, null, null } };
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < 4; c++)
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
				gbc.insets = new java.awt.Insets(3, 5, 3, 5);
				panelHeader.add(cell instanceof String ? new javax.swing.JLabel((String) cell) : (java.awt.Component) cell, gbc);
			}
		}
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		// The notes area goes below the last header row (gridy 6) and spans all four columns.
		gbc.gridy = rows.length;
		gbc.gridwidth = 4;
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		panelHeader.add(new javax.swing.JScrollPane(txtNotes), gbc);
		getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

		tabs.addTab("Tasks", new javax.swing.JScrollPane(tblTasks));
		tabs.addTab("Labour", new javax.swing.JScrollPane(tblLabour));
		panelScanned.add(new javax.swing.JScrollPane(jobTable), java.awt.BorderLayout.CENTER);
		panelScannedButtons.add(btnScanned);
		panelScannedButtons.add(btnPrintScanned);
		panelScanned.add(panelScannedButtons, java.awt.BorderLayout.SOUTH);
		tabs.addTab("Scanned Dockets", panelScanned);
		tabs.setPreferredSize(new java.awt.Dimension(640, 200));
		getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

		btnSave.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnSaveActionPerformed(evt);
			}
		});
		btnCancelJob.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCancelJobActionPerformed(evt);
			}
		});
		btnJobCard.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnJobCardActionPerformed(evt);
			}
		});
		btnScanned.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnScannedActionPerformed(evt);
			}
		});
		btnPrintScanned.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnPrintScannedActionPerformed(evt);
			}
		});
		btnClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// Close disposes of the dialog without applying or saving, so unsaved edits are
				// dropped.
				dispose();
			}
		});
		panelButtons.add(btnSave);
		panelButtons.add(btnComplete);
		panelButtons.add(btnInvoice);
		panelButtons.add(btnCancelJob);
		panelButtons.add(btnJobCard);
		panelButtons.add(btnClose);
		getContentPane().add(panelButtons, java.awt.BorderLayout.SOUTH);

		pack();
	}

	// Variables declaration - do not modify
	private javax.swing.JButton btnCancelJob;
	private javax.swing.JButton btnClose;
	private javax.swing.JButton btnComplete;
	private javax.swing.JButton btnInvoice;
	private javax.swing.JButton btnJobCard;
	private javax.swing.JButton btnPrintScanned;
	private javax.swing.JButton btnSave;
	private javax.swing.JButton btnScanned;
	private javax.swing.JComboBox cboEngineer;
	private javax.swing.JComboBox cboJobType;
	private javax.swing.JComboBox cboStatus;
	private javax.swing.JCheckBox chkChargeable;
	private javax.swing.JTable jobTable;
	private javax.swing.JLabel lblCustomerName;
	private javax.swing.JLabel lblInvoiced;
	private javax.swing.JLabel lblItem;
	private javax.swing.JLabel lblJobNumber;
	private javax.swing.JPanel panelButtons;
	private javax.swing.JPanel panelHeader;
	private javax.swing.JPanel panelScanned;
	private javax.swing.JPanel panelScannedButtons;
	private javax.swing.JTabbedPane tabs;
	private javax.swing.JTable tblLabour;
	private javax.swing.JTable tblTasks;
	private javax.swing.JTextArea txtNotes;
	private javax.swing.JTextField txtCompleted;
	private javax.swing.JTextField txtCustomer;
	private javax.swing.JTextField txtDepot;
	private javax.swing.JTextField txtScheduled;
	private javax.swing.JTextField txtStarted;
	// End of variables declaration

	/**
	 * Builds the job's invoice (or contract). When it is to be edited it opens in the document
	 * editor, whose events go to the listener; otherwise the job is linked to it straight away.
	 */
	void invoice(PropertyChangeListener listener)
	{
		BusinessProcess invoice = process.getBusinessProcess();
		// When the process gives no business process, nothing is opened and nothing is linked.
		if (invoice != null && SystemConfiguration.isEditInvoiceAfterCompletingJob())
		{
			ifrmBusinessDocumentEditor frm = ifrmBusinessDocumentEditor.newIFrame(invoice);
			// The caller's listener receives the editor's events; for example,
			// CompleteInvoiceEditorListener marks the job invoiced when the editor finishes.
			frm.addPropertyChangeListener(listener);
			frm.addPropertyChangeListener(ifrmBusinessDocumentEditor.FINISHED, e -> refresh()); // after the job is marked invoiced
			frm.showMe(false);
			toBack(); // the editor's window would otherwise hide the invoice behind it
		}
		else if (invoice != null)
		{
			// completed straight away: the job is linked to its invoice or contract
			process.saveLinkTables();
		}
	}

	/**
	 * The job editor's Complete button: the job is completed (status, completed date, costs, plant
	 * status, stock) and, when it is chargeable and has a customer, invoiced. When the invoice is to be
	 * edited after completing, it opens in the document editor and CompleteInvoiceEditorListener marks the
	 * job invoiced once that editor finishes.
	 */
	static class CompleteAction implements ActionListener
	{
		/**
		 * Package-private so the listener reaches the job through outer.editor.process.
		 */
		final DlgWsJobEditor editor;

		CompleteAction(DlgWsJobEditor editor)
		{
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				// Stops when a value on screen is wrong or the status move is refused; nothing has
				// been saved at that point.
				if (!editor.applyChanges())
				{
					return;
				}
				if (editor.process.getJob().getCompletedDate() == null)
				{
					// Only an empty completed date is filled in, with the system's operating date
					// and the current time; a date the user typed is kept.
					editor.process.getJob().setCompletedDate(ie.galrirel.accounts.common.SystemInfo.getOperatingDate());
					editor.process.getJob().setCompletedTime(new java.util.Date());
				}
				// The job is saved before completeJob runs, so completion works on the stored job
				// with the screen's values.
				editor.process.saveJob(false);
				editor.process.completeJob();
				// A job that is not chargeable, or has no customer, is completed without an
				// invoice.
				if (editor.process.getJob().isChargeable() && editor.process.getCustomer() != null)
				{
					editor.invoice(new CompleteInvoiceEditorListener(this));
				}
				// Runs at once, before any invoice editor has finished; the FINISHED listener
				// added in invoice refreshes again later.
				editor.refresh();
			}
			catch (Throwable e)
			{
				editor.handleException(e);
			}
		}
	}

	/**
	 * Receives the document editor's events for an invoice raised by Complete: "ibde_finished"
	 * marks the job invoiced, "ibde_cancelled" saves the job only when the configuration allows
	 * editing of complete jobs, and other events are ignored.
	 */
	static class CompleteInvoiceEditorListener implements PropertyChangeListener {
	    @Override
	    public void propertyChange(PropertyChangeEvent event) {
	        //only interested in the finish event
	        if(event.getPropertyName().equals("ibde_finished")) {
	            if(event.getPropertyName().equals("ibde_finished")) {
	                outer.editor.process.setJobInvoiced();
	            }
	        }

	        if(event.getPropertyName().equals("ibde_cancelled")){
	            if(SystemConfiguration.allowEditingOnCompleteJobs()){
	                outer.editor.process.saveJob();
	            }
	        }
	    }

	    /**
	     * The action that created this listener; the job is reached through it.
	     */
	    final CompleteAction outer;
	    CompleteInvoiceEditorListener(CompleteAction outer) {
	        this.outer = outer;
	    }
	}

	/**
	 * The job editor's Invoice button, for a job completed earlier and not yet invoiced: builds the
	 * invoice (or contract) of the job's labour and spares. When it is to be edited, it opens in the
	 * document editor and InvoiceEditorListener marks the job invoiced once that editor finishes.
	 */
	static class InvoiceAction implements ActionListener
	{
		final DlgWsJobEditor editor;

		InvoiceAction(DlgWsJobEditor editor)
		{
			this.editor = editor;
		}

		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				// Only the customer and the invoiced flag are checked here; status and chargeable
				// rely on refresh, which enables this button only for a complete, chargeable job
				// not yet invoiced.
				if (editor.process.getCustomer() == null)
				{
					DlgWsJobEditor.showException(editor, new IllegalStateException("The job has no customer to invoice."));
					return;
				}
				if ("Y".equals(editor.process.getJob().getInvoiced()))
				{
					DlgWsJobEditor.showException(editor, new IllegalStateException("The job is already invoiced."));
					return;
				}
				// invoice returns once the document editor is open; the job is marked invoiced
				// later, by the listener.
				editor.invoice(new InvoiceEditorListener(this));
				editor.refresh();
			}
			catch (Throwable e)
			{
				editor.handleException(e);
			}
		}
	}

	/**
	 * Handles the same events in the same way as CompleteInvoiceEditorListener, for an invoice
	 * raised by the Invoice button.
	 */
	static class InvoiceEditorListener implements PropertyChangeListener {
	    @Override
	    public void propertyChange(PropertyChangeEvent event) {
	        //only interested in the finish event
	        if(event.getPropertyName().equals("ibde_finished")) {
	            if(event.getPropertyName().equals("ibde_finished")) {
	                outer.editor.process.setJobInvoiced();
	            }
	        }

	        if(event.getPropertyName().equals("ibde_cancelled")){
	            if(SystemConfiguration.allowEditingOnCompleteJobs()){
	                outer.editor.process.saveJob();
	            }
	        }
	    }

	    /**
	     * The action that created this listener; the job is reached through it.
	     */
	    final InvoiceAction outer;
	    InvoiceEditorListener(InvoiceAction outer) {
	        this.outer = outer;
	    }
	}
}
