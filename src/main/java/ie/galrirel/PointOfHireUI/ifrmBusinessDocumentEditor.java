/*
 * Lists the rental and sale lines of one business process's document in a table. For a
 * customer-order modification it lets the operator add, edit and remove rental lines, and it
 * finishes or cancels the process. loadDocument rebuilds the line list and the table model from
 * the process each time the lines change. Finish applies any return tick-box selection, disables
 * the buttons and runs completeProcess on a worker thread through ProcessCompletion, which calls
 * back finished or completionFailed on the event thread. Listeners learn the outcome as property
 * changes named FINISHED or CANCELLED.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.ProcessModifyCustOrder;
import ie.torletec.hire.ProcessOffHire;
import ie.torletec.hire.ProcessReturn;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the document of a business process with its lines and lets the operator finish it
 * (the process is completed) or cancel it. Listeners hear "ibde_finished" once the process is
 * complete and "ibde_cancelled" when the operator gives it up. For a return whose lines may be
 * picked, the lines left unticked are not returned. The lines of a customer order being modified
 * are added, changed and removed in the rental line editor before it is finished.
 */
public class ifrmBusinessDocumentEditor extends DCSInternalFrame
{
	/**
	 * These names are passed to firePropertyChange, so listeners must be registered for property
	 * changes under these names.
	 */
	public static final String FINISHED = "ibde_finished";
	public static final String CANCELLED = "ibde_cancelled";

	private final BusinessProcess thisBusinessProcess;
	/**
	 * Holds the rental lines in the order of the first table rows. Sale rows follow them in the
	 * table but are not in this list, so a row index at or beyond its size is a sale line.
	 */
	private final List<RentalLine> rentalLines = new ArrayList<RentalLine>();
	/**
	 * True only for a return process that asks for its line selection; it keeps the Return tick
	 * column visible and editable.
	 */
	private boolean selectLines = false;
	private DefaultTableModel linesModel;

	private ifrmBusinessDocumentEditor(BusinessProcess aBusinessProcess)
	{
		thisBusinessProcess = aBusinessProcess;
		initComponents();
		loadDocument();
	}

	public static ifrmBusinessDocumentEditor newIFrame(BusinessProcess aBusinessProcess)
	{
		return new ifrmBusinessDocumentEditor(aBusinessProcess);
	}

	BusinessProcess getBusinessProcess()
	{
		return thisBusinessProcess;
	}

	private void loadDocument()
	{
		BusinessDocument document = thisBusinessProcess.getDocument();
		// Cleared because loadDocument runs again after every add, edit or remove.
		rentalLines.clear();
		// Only a stored document has a number to append to the title; a new one gets the bare
		// document name.
		String number = document != null && document.isPersistent() ? " " + document.getNumber() : "";
		setTitle(thisBusinessProcess.getDocumentName() + number);
		lblCustomer.setText(thisBusinessProcess.getCustomer() == null ? "" : thisBusinessProcess.getCustomer().getCod() + " " + thisBusinessProcess.getCustomer().getNam());

		if (thisBusinessProcess instanceof ProcessOffHire)
		{
			// An off-hire shows only its movement lines, not every line of the document.
			rentalLines.addAll(((ProcessOffHire) thisBusinessProcess).getMovementLines());
			selectLines = thisBusinessProcess instanceof ProcessReturn && ((ProcessReturn) thisBusinessProcess).isShowSelectDetailsPanel();
		}
		else if (document != null)
		{
			if (document.isPersistent())
			{
				for (Object line : document.getRentalLines())
				{
					// Lines flagged deleted by Remove stay on the document until it is saved, but
					// are left out of the table.
					if (!((RentalLine) line).isDeleted())
					{
						rentalLines.add((RentalLine) line);
					}
				}
			}
			for (RentalLine line : thisBusinessProcess.getNewRentals())
			{
				// A new rental already among the stored lines is not listed twice.
				if (!rentalLines.contains(line))
				{
					rentalLines.add(line);
				}
			}
		}

		linesModel = new DefaultTableModel(new Object[] { "Return", "Code", "Number", "Description", "Qty", "From", "Due Back" }, 0)
		{
			@Override
			public Class<?> getColumnClass(int column)
			{
				// A Boolean column is drawn as a check box, and columns 5 and 6 (From, Due Back)
				// are typed as dates.
				return column == 0 ? Boolean.class : column >= 5 ? java.util.Date.class : Object.class; // stored and new lines' dates shown alike
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Only the tick column can be edited, and only while lines may be picked.
				return column == 0 && selectLines;
			}
		};
		for (RentalLine line : rentalLines)
		{
			// Every rental row starts ticked, so finishing without changes returns all the
			// movement lines.
			linesModel.addRow(new Object[] { Boolean.TRUE, line.getPdesc(), line.getReg(), line.getDescription(), line.getQty(), line.getDateFrom(), line.getDateDueBack() });
		}
		// New sales come first. Stored sale lines not already listed are appended, except for an
		// off-hire, which shows none of the stored sales.
		List<SaleLine> saleLines = new ArrayList<SaleLine>(thisBusinessProcess.getNewSales());
		if (!(thisBusinessProcess instanceof ProcessOffHire) && document != null && document.isPersistent())
		{
			for (Object line : document.getSaleLines())
			{
				if (!saleLines.contains(line))
				{
					saleLines.add((SaleLine) line);
				}
			}
		}
		for (SaleLine line : saleLines)
		{
			// Sale rows have no tick, number or dates.
			linesModel.addRow(new Object[] { null, line.getMyProductType() == null ? "" : line.getMyProductType().getPlu(), "", line.getDescription(), line.getQty(), null, null });
		}
		tblLines.setModel(linesModel);
		if (!selectLines)
		{
			// removeColumn hides the column only in the view, so the model keeps the tick at index
			// 0 for applyLineSelection. setModel rebuilds the view columns, which is why the
			// removal repeats on each load.
			tblLines.removeColumn(tblLines.getColumnModel().getColumn(0));
		}
		// Only a customer-order modification can change lines here; the buttons are hidden for
		// every other process.
		boolean editLines = thisBusinessProcess instanceof ProcessModifyCustOrder;
		btnAdd.setVisible(editLines);
		btnEdit.setVisible(editLines);
		btnRemove.setVisible(editLines);
	}

	/** Edits the line in the rental line editor; true when the operator clicked OK. */
	private boolean editLine(RentalLine line)
	{
		DlgRentalLineEditor dlg = new DlgRentalLineEditor(thisBusinessProcess, thisBusinessProcess.getDocument(), line);
		thisBusinessProcess.getRentalLineManager().handleHowManyDays(true);
		dlg.showMe(false);
		return dlg.okClicked();
	}

	private void btnAddActionPerformed(java.awt.event.ActionEvent evt)
	{
		RentalLine line = HireLauncher.newRentalLine(thisBusinessProcess);
		// Either way, loadDocument then rebuilds the table from the process's current lines.
		if (editLine(line))
		{
			thisBusinessProcess.saveNewRental(line);
		}
		else
		{
			thisBusinessProcess.getDocument().getRentalLines().remove(line);
		}
		loadDocument();
	}

	private void btnEditActionPerformed(java.awt.event.ActionEvent evt)
	{
		int row = tblLines.getSelectedRow();
		// The table has no sorter, so a view row indexes rentalLines directly. -1 (nothing
		// selected) and sale rows past the rental lines are ignored.
		if (row >= 0 && row < rentalLines.size() && editLine(rentalLines.get(row)))
		{
			loadDocument();
		}
	}

	/** A stored line is deleted when the document is saved; a new one is dropped. */
	private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt)
	{
		int row = tblLines.getSelectedRow();
		if (row < 0 || row >= rentalLines.size())
		{
			return;
		}
		RentalLine line = rentalLines.get(row);
		// A stored line is only flagged, so the deletion happens when the document is saved. A new
		// line is taken off both the document and the new-rentals list so it is never saved.
		if (line.isPersistent())
		{
			((ie.galrirel.JData.BusinessObject) line).setDeleted();
		}
		else
		{
			thisBusinessProcess.getDocument().getRentalLines().remove(line);
			thisBusinessProcess.getNewRentals().remove(line);
		}
		loadDocument();
	}

	/** The lines ticked for a return; the others stay on hire. */
	private void applyLineSelection()
	{
		// Nothing changes unless the tick column is in use.
		if (!selectLines)
		{
			return;
		}
		List<RentalLine> movementLines = ((ProcessOffHire) thisBusinessProcess).getMovementLines();
		for (int i = 0; i < rentalLines.size(); i++)
		{
			if (!Boolean.TRUE.equals(linesModel.getValueAt(i, 0)))
			{
				movementLines.remove(rentalLines.get(i));
			}
			else if (!movementLines.contains(rentalLines.get(i)))
			{
				movementLines.add(rentalLines.get(i));
			}
		}
	}

	private void btnFinishActionPerformed(java.awt.event.ActionEvent evt)
	{
		// An open edit of a tick box is committed first so the model holds its value when the
		// selection is read.
		if (tblLines.isEditing())
		{
			tblLines.getCellEditor().stopCellEditing();
		}
		applyLineSelection();
		// Disabling the buttons stops a second worker from starting while the first runs;
		// completionFailed enables them again.
		btnFinish.setEnabled(false);
		btnCancel.setEnabled(false);
		// completeProcess runs off the event thread so the interface keeps responding while it
		// works.
		Thread worker = new Thread(new ProcessCompletion(this), "complete " + thisBusinessProcess.getDocumentName());
		worker.start();
	}

	/** The process is complete: listeners are told, the editor closes and its docket may be emailed. */
	void finished()
	{
		// Listeners are told before the frame is disposed. The email prompt follows only when
		// there is both a delivery docket and a customer.
		firePropertyChange(FINISHED, false, true);
		dispose();
		if (thisBusinessProcess.getDeliveryDocket() != null && thisBusinessProcess.getCustomer() != null
				&& ie.galrirel.JData.Helper.msgBoxYesNo(ie.galrirel.JData.Helper.getMasterFrame(), "Email the docket to the customer?", getTitle()) == javax.swing.JOptionPane.YES_OPTION)
		{
			// mkdirs creates the spool folder when it is missing and does nothing when it already
			// exists.
			new java.io.File(HireLauncher.EMAIL_SPOOL).mkdirs();
			// The first argument is true only for a return.
			new ie.torletec.hire.contract.report.ui.EmailBusinessDocumentDocket(thisBusinessProcess).email(thisBusinessProcess instanceof ProcessReturn, "");
		}
	}

	/** The process failed: its error is shown and the operator may try again or cancel. */
	void completionFailed(Throwable e)
	{
		btnFinish.setEnabled(true);
		btnCancel.setEnabled(true);
		// The innermost cause is shown, and only the first line of its message. For example, "Line
		// has no price\ndetails" is shown as "Line has no price"; a cause without a message shows
		// its toString.
		while (e.getCause() != null)
		{
			e = e.getCause();
		}
		ie.galrirel.JData.Helper.msgBoxE(this, e.getMessage() == null ? e.toString() : e.getMessage().split("\n")[0], "Cannot finish the " + thisBusinessProcess.getDocumentName());
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Nothing is completed here, and line changes already made through Add, Edit or Remove are
		// left as they are.
		firePropertyChange(CANCELLED, false, true);
		dispose();
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		pnlHeader = new JPanel();
		lblCustomerTitle = new JLabel();
		lblCustomer = new JLabel();
		jScrollPane1 = new JScrollPane();
		tblLines = new JTable();
		pnlButtons = new JPanel();
		btnAdd = new JButton();
		btnEdit = new JButton();
		btnRemove = new JButton();
		btnFinish = new JButton();
		btnCancel = new JButton();

		setClosable(true);
		setResizable(true);
		setTitle("Document");

		pnlHeader.setLayout(new FlowLayout(FlowLayout.LEFT));
		lblCustomerTitle.setText("Customer:");
		pnlHeader.add(lblCustomerTitle);
		pnlHeader.add(lblCustomer);
		getContentPane().add(pnlHeader, BorderLayout.NORTH);

		jScrollPane1.setPreferredSize(new java.awt.Dimension(600, 200));
		jScrollPane1.setViewportView(tblLines);
		getContentPane().add(jScrollPane1, BorderLayout.CENTER);

		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnAdd.setText("Add");
		btnAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnAddActionPerformed(evt);
			}
		});
		pnlButtons.add(btnAdd);

		btnEdit.setText("Edit");
		btnEdit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnEditActionPerformed(evt);
			}
		});
		pnlButtons.add(btnEdit);

		btnRemove.setText("Remove");
		btnRemove.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnRemoveActionPerformed(evt);
			}
		});
		pnlButtons.add(btnRemove);

		btnFinish.setText("Finish");
		btnFinish.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnFinishActionPerformed(evt);
			}
		});
		pnlButtons.add(btnFinish);

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});
		pnlButtons.add(btnCancel);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);

		pack();
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton btnAdd;
	private JButton btnCancel;
	private JButton btnEdit;
	private JButton btnFinish;
	private JButton btnRemove;
	private JScrollPane jScrollPane1;
	private JLabel lblCustomer;
	private JLabel lblCustomerTitle;
	private JPanel pnlButtons;
	private JPanel pnlHeader;
	private JTable tblLines;
	// End of variables declaration//GEN-END:variables

	/**
	 * Completes the editor's business process away from the event thread. When the process fails,
	 * the editor shows its error and the exception is raised again on the event thread
	 * (ThrowingRunnable), which logs it; otherwise the editor is told the document is finished.
	 */
	static class ProcessCompletion implements Runnable
	{
		final ifrmBusinessDocumentEditor editor;

		ProcessCompletion(ifrmBusinessDocumentEditor editor)
		{
			this.editor = editor;
		}

		public void run()
		{
			try
			{
				// This runs on the worker thread, never on the event thread.
				editor.getBusinessProcess().completeProcess();
			}
			catch (final Throwable e)
			{
				// Both callbacks are queued in this order, so the editor re-enables its buttons
				// and shows the error before ThrowingRunnable raises the exception again.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						editor.completionFailed(e);
					}
				});
				SwingUtilities.invokeLater(new ThrowingRunnable(this, e));
				// Returning here means finished is never queued after a failure.
				return;
			}
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					editor.finished();
				}
			});
		}
	}
}
