package ie.torletec.hire.workshop.job.report;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import javax.swing.SwingUtilities;

/**
 * Fills a job card or job certificate off the event thread and then shows it in the Jasper viewer
 * (closing the viewer does not end the program).
 */
public class Preview extends Thread
{
	private final JobReport jobReport;
	private final JobCertficateReport certificateReport;

	public Preview(JobReport report)
	{
		this.jobReport = report;
		this.certificateReport = null;
	}

	public Preview(JobCertficateReport report)
	{
		this.jobReport = null;
		this.certificateReport = report;
	}

	/**
	 * The report is filled on this thread. Only the viewer is opened through invokeLater, because
	 * Swing windows belong on the event thread.
	 */
	public void run()
	{
		final JasperPrint print;
		if (jobReport != null)
		{
			print = jobReport.getJasperPrint(0);
		}
		else
		{
			print = certificateReport.getJasperPrint(0);
		}
		// When no print was produced, nothing is shown.
		if (print == null)
		{
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JasperViewer.viewReport(print, false);
			}
		});
	}
}
