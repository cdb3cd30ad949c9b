package ie.torletec.hire.workshop.ui;

import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.process.ProcessWsJobTemplate;

/**
 * Lists the service procedures (job templates) by job type, equipment category and plant code;
 * opening one shows its named meters to add or remove.
 */
public class ServiceProcedureEnquiryIFrame extends AbstractEnquiryIFrame<WsJobTemplate>
{
	public ServiceProcedureEnquiryIFrame()
	{
		super(new ServiceProcedureEnquiryPanel());
		setTitle("Service Procedures");
		// New and delete are turned off, which is why nw() and delete() are left empty.
		setNewAllowed(false);
		setDeleteAllowed(false);
		initialiseSideButtons();
	}

	@Override
	public void nw()
	{
	}

	/**
	 * Named meters of the template; on OK they are saved with it.
	 */
	@Override
	public void edit(WsJobTemplate template)
	{
		ProcessWsJobTemplate process = new ProcessWsJobTemplate();
		process.setTemplate(template);
		DlgNamedMeterList dlg = new DlgNamedMeterList(process);
		dlg.showMe(false);
		// Only OK completes the process; on cancel nothing here saves the meters.
		if (dlg.okClicked())
		{
			process.completeProcess();
		}
	}

	@Override
	public void delete(WsJobTemplate template)
	{
	}
}
