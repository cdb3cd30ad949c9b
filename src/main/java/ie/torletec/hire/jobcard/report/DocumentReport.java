package ie.torletec.hire.jobcard.report;

import ie.torletec.hire.Hmhead;
import ie.torletec.hire.contract.report.HireDocket;
import ie.torletec.hire.imaging.ImagingBarcode;

/**
 * The laser printed hire docket of a hire movement header, carrying the document's imaging
 * barcode (report parameter BARCODE) when it has one.
 */
public class DocumentReport extends HireDocket
{
	protected Hmhead hmhead;

	public DocumentReport(Hmhead hmhead, int promptStatus)
	{
		// The docket is found by the header's location, document type and number; the header is
		// kept for subclasses.
		super(hmhead.getLocation(), hmhead.getDocType(), hmhead.getDocNumber(), promptStatus);
		this.hmhead = hmhead;
		setTableModel(getModel());
		setXMLFile("/ie/torletec/hire/contract/report/HireDocket.jrxml");
	}

	public void setBarcode(ImagingBarcode barcode)
	{
		// With no barcode the property is still set, to null.
		addProperty("BARCODE", barcode == null ? null : barcode.getReference());
	}
}
