package ie.torletec.hire.disposal.beans;

import ie.torletec.hire.Disposals;

/**
 * A row of the disposal enquiry by year of purchase.
 */
public class YOPBean extends DisposalBean
{
	/**
	 * Adds nothing to DisposalBean; it gives the year-of-purchase enquiry its own row type.
	 */
	public YOPBean()
	{
		super();
	}

	public YOPBean(Disposals disposal)
	{
		super(disposal);
	}
}
