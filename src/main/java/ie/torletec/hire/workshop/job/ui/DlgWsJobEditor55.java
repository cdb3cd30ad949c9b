package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.hire.BusinessProcess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The job editor's Complete button: the job is completed (status, completed date, costs, plant
 * status, stock) and, when it is chargeable and has a customer, invoiced. When the invoice is to be
 * edited after completing, it opens in the document editor and DlgWsJobEditor55Listener marks the
 * job invoiced once that editor finishes.
 */
class DlgWsJobEditor55 implements ActionListener
{
	final DlgWsJobEditor editor;

	DlgWsJobEditor55(DlgWsJobEditor editor)
	{
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			if (!editor.applyChanges())
			{
				return;
			}
			if (editor.process.getJob().getCompletedDate() == null)
			{
				editor.process.getJob().setCompletedDate(ie.galrirel.accounts.common.SystemInfo.getOperatingDate());
				editor.process.getJob().setCompletedTime(new java.util.Date());
			}
			editor.process.saveJob(false);
			editor.process.completeJob();
			if (editor.process.getJob().isChargeable() && editor.process.getCustomer() != null)
			{
				BusinessProcess invoice = editor.process.getBusinessProcess();
				if (invoice != null && SystemConfiguration.isEditInvoiceAfterCompletingJob())
				{
					ifrmBusinessDocumentEditor frm = ifrmBusinessDocumentEditor.newIFrame(invoice);
					frm.addPropertyChangeListener(new DlgWsJobEditor55Listener(this));
					frm.addPropertyChangeListener(ifrmBusinessDocumentEditor.FINISHED, e -> editor.refresh()); // after the job is marked invoiced
					frm.showMe(false);
				editor.toBack(); // the editor's window would otherwise hide the invoice behind it
				}
				else if (invoice != null)
				{
					// completed straight away: the job is linked to its invoice or contract
					editor.process.saveLinkTables();
				}
			}
			editor.refresh();
		}
		catch (Throwable e)
		{
			editor.handleException(e);
		}
	}
}
