package ie.torletec.hire.workshop.process;

import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessNewContract;

/**
 * A new contract for one workshop job made from a sale document line (ProcessNewJob): the caller
 * saves the job and its links itself, so completing this contract leaves the job alone.
 */
public class ProcessNewContractNoCompleteJob extends ProcessNewContract
{
	public ProcessNewContractNoCompleteJob(Chead chead)
	{
		super();
		setDocument(chead);
	}

	public void setSuspended(boolean suspended)
	{
		((Chead) getDocument()).setSuspended(suspended);
	}

	/**
	 * Empty because the caller saves the job, so completing the contract writes nothing for it.
	 */
	@Override
	public void saveJob()
	{
	}
}
