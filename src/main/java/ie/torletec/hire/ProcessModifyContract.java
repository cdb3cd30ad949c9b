package ie.torletec.hire;

import ie.galrirel.accounts.common.Sequences;

/**
 * Changes to a contract that exists: the lines added to it are numbered after its existing
 * lines, put on hire and written on an additional delivery docket (type 3) of its own number.
 */
public class ProcessModifyContract extends ProcessNewContract
{
	/** Docket type of an additional delivery on a contract. */
	public static final short ADDITIONAL_DELIVERY_DOCKET = 3;

	@Override
	public String getNextLabel()
	{
		return "Update";
	}

	@Override
	protected short getDocketType()
	{
		// Additional deliveries get their own docket type, so they do not collide with the
		// contract docket (type 1), which carries the contract number.
		return ADDITIONAL_DELIVERY_DOCKET;
	}

	@Override
	protected int getDocketNumber()
	{
		// Each call draws a new number from the docket sequence of the contract's location.
		return Sequences.getNext("docket" + getContract().getLocation());
	}
}
