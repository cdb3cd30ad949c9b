package ie.torletec.hire.workshop.process;

import ie.torletec.hire.ProcessModifyContract;

/**
 * Invoices a workshop job on the contract the job is linked to: the job's labour and spares are
 * added as sale lines to that contract, which is then completed like any modified contract.
 */
public class ProcessInvoiceFromJob extends ProcessModifyContract
{
	public ProcessInvoiceFromJob()
	{
		super();
	}

	/**
	 * Always true, marking this contract modification as the one that invoices a job.
	 */
	@Override
	public boolean isJob()
	{
		return true;
	}
}
