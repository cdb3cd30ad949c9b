package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.hire.BusinessProcess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The job editor's Invoice button, for a job completed earlier and not yet invoiced: builds the
 * invoice (or contract) of the job's labour and spares. When it is to be edited, it opens in the
 * document editor and DlgWsJobEditor57Listener marks the job invoiced once that editor finishes.
 */
class DlgWsJobEditor57 implements ActionListener
{
	final DlgWsJobEditor editor;

	DlgWsJobEditor57(DlgWsJobEditor editor)
	{
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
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
			BusinessProcess invoice = editor.process.getBusinessProcess();
			if (invoice != null && SystemConfiguration.isEditInvoiceAfterCompletingJob())
			{
				ifrmBusinessDocumentEditor frm = ifrmBusinessDocumentEditor.newIFrame(invoice);
				frm.addPropertyChangeListener(new DlgWsJobEditor57Listener(this));
				frm.addPropertyChangeListener(ifrmBusinessDocumentEditor.FINISHED, e -> editor.refresh()); // after the job is marked invoiced
				frm.showMe(false);
				editor.toBack(); // the editor's window would otherwise hide the invoice behind it
			}
			else if (invoice != null)
			{
				// completed straight away: the job is linked to its invoice or contract
				editor.process.saveLinkTables();
			}
			editor.refresh();
		}
		catch (Throwable e)
		{
			editor.handleException(e);
		}
	}
}
