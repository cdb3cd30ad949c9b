package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSReportJfree8;

import javax.swing.JComponent;

/**
 * An enquiry screen: its name, its panel, the process that runs its query, and its report.
 */
public interface IEnquiry
{
	public String getEnquiryName();

	/**
	 * The process runs the query after prepareProcess has copied the screen's selections into it.
	 */
	public AbstractEnquiryProcess getEnquiryProcess();

	/** The enquiry's panel; by default the enquiry itself when it is a component. */
	public default JComponent getGUI()
	{
		// An enquiry that is not a component must override this, or it has no panel (null).
		return (this instanceof JComponent) ? (JComponent) this : null;
	}

	/** Copies the screen's selections into the process before it runs. */
	public void prepareProcess();

	public void handleMultiDocuments(int typ, int[] rows);

	public DCSReportJfree8 getReport();
}
