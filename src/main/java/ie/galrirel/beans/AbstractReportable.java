package ie.galrirel.beans;

import ie.galrirel.JData.Helper;
import ie.torletec.util.mail.IfrmMailFormAdvanced;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A Reportable whose report is built on demand by getReport(); each event builds it afresh and
 * previews, prints, saves or mails it, telling the status listeners as it starts and ends.
 */
public abstract class AbstractReportable implements Reportable {

	private final List<ReportStatusListener> listeners = new ArrayList<ReportStatusListener>();
	/**
	 * Event 0 and IDLE until the first event.
	 */
	private ReportStatus status = new ReportStatus(0, ReportStatus.IDLE, null);

	@Override
	public void print() {
		reportEvent(PRINT);
	}

	@Override
	public void reportEvent(int event) {
		// Listeners see RUNNING before the report is built.
		setStatus(new ReportStatus(event, ReportStatus.RUNNING, null));
		try {
			switch (event) {
			case PREVIEW:
				getReport().previewPDF();
				break;
			case PRINT:
				getReport().printPDF(true);
				break;
			case PDF:
				savePDF();
				break;
			case EMAIL:
				email();
				break;
			default:
				// Caught below: the status becomes FAILED and the exception is passed on.
				throw new IllegalArgumentException("Unknown report event " + event);
			}
			setStatus(new ReportStatus(event, ReportStatus.DONE, null));
		} catch (RuntimeException e) {
			// email() turns an IOException into a RuntimeException so that it ends up here too.
			setStatus(new ReportStatus(event, ReportStatus.FAILED, e.getMessage()));
			throw e;
		}
	}

	/** Asks for a file name and writes the report there as a PDF. */
	protected void savePDF() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("PDF files", "pdf"));
		// A cancelled dialog writes nothing, and the status still ends as DONE.
		if (chooser.showSaveDialog(Helper.getMasterFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String name = chooser.getSelectedFile().getAbsolutePath();
		// The check ignores case: "a.PDF" is kept as it is, and "a" becomes "a.pdf".
		if (!name.toLowerCase().endsWith(".pdf")) {
			name += ".pdf";
		}
		getReport().savePDF(name);
	}

	/** Writes the report as a PDF and opens a mail form with it attached. */
	protected void email() {
		try {
			File pdf = File.createTempFile("report", ".pdf");
			getReport().savePDF(pdf.getAbsolutePath());
			IfrmMailFormAdvanced mail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
			mail.setInternal(false);
			mail.addAttachment(pdf.getAbsolutePath());
			mail.setVisible(true);
			mail.dispose();
		} catch (IOException e) {
			throw new RuntimeException("Could not write the report for mailing", e);
		}
	}

	private void setStatus(ReportStatus newStatus) {
		status = newStatus;
		// The loop runs over a copy, so a listener may add or remove listeners while it is told.
		for (ReportStatusListener l : new ArrayList<ReportStatusListener>(listeners)) {
			l.reportStatusChanged(newStatus);
		}
	}

	@Override
	public void addReportStatusListener(ReportStatusListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeReportStatusListener(ReportStatusListener listener) {
		listeners.remove(listener);
	}

	@Override
	public ReportStatus getReportStatus() {
		return status;
	}
}
