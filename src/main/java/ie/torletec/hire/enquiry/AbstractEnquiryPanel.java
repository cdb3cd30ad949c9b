package ie.torletec.hire.enquiry;

import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import javax.swing.JPanel;

/**
 * The filter panel of an enquiry frame: it owns the enquiry and copies the user's choices into it
 * before each run.
 */
public abstract class AbstractEnquiryPanel extends JPanel {

	/** The enquiry the panel's filters feed. */
	public abstract AbstractEnquiry getEnquiry();

	/** Copies the filters the user chose into the enquiry. */
	public abstract void setFilters();
}
