package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

/**
 * A source of a report that the report icons can preview, print, write as a PDF or email.
 */
public interface Reportable {

	/**
	 * Event codes that PanelReportIcons sends to reportEvent. Each button sends a different one.
	 */
	int PREVIEW = 1;
	int PRINT = 2;
	int PDF = 3;
	int EMAIL = 4;

	DCSReportJfree8 getReport();

	void print();

	/** Carries out one of PREVIEW, PRINT, PDF or EMAIL. */
	void reportEvent(int event);

	void addReportStatusListener(ReportStatusListener listener);

	void removeReportStatusListener(ReportStatusListener listener);

	ReportStatus getReportStatus();
}
