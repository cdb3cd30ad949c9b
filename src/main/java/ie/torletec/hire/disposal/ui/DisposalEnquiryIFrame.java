package ie.torletec.hire.disposal.ui;

import ie.torletec.hire.disposal.beans.DisposalBean;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;

/**
 * The disposal enquiry: disposals of plant in a date range with their cost, depreciation,
 * written-down value, proceeds and profit; read only, with its report.
 */
public class DisposalEnquiryIFrame extends AbstractEnquiryIFrame<DisposalBean>
{
	public DisposalEnquiryIFrame()
	{
		super(new DisposalEnquiryPanel());
		// Nothing can be made, changed or removed here, so the three actions below do nothing.
		setNewAllowed(false);
		setEditAllowed(false);
		setDeleteAllowed(false);
		// After the flags, so the buttons and menu leave out new, edit and delete.
		init();
	}

	@Override
	public void nw()
	{
	}

	@Override
	public void edit(DisposalBean bean)
	{
	}

	@Override
	public void delete(DisposalBean bean)
	{
	}
}
