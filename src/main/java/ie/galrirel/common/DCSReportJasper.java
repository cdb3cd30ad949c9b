package ie.galrirel.common;

import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * A report whose layout is a JasperReports file named by setReportFilename (a compiled .jasper, or
 * the .jrxml of the same name that is compiled when no .jasper is found). The parameters map is
 * handed to the fill; the PRINT_LOGO parameter says whether the layout prints the logo.
 */
public class DCSReportJasper extends DCSReportJfree8 {

	/** Parameter telling the layout whether to print the logo. */
	public static final String PRINT_LOGO = "PRINT_LOGO";

	/**
	 * Loaded on the first fill and then kept; a later setReportFilename does not reload it.
	 */
	protected JasperReport _jasperReport;
	/**
	 * Kept across fills: values from setMap stay, and each compileReport puts the properties and
	 * PRINT_LOGO over them.
	 */
	protected Map parameters = new HashMap();
	/** The rows of a subclass's own Jasper fill. */
	protected JRDataSource jrRS;

	private String reportFilename;
	private boolean logoPrinted = true;

	public void setReportFilename(String reportFilename) {
		this.reportFilename = reportFilename;
	}

		/** The Jasper layout is used when one was named. */
	public boolean isJasperUsed() {
		return reportFilename != null;
	}

	public boolean isLogoPrinted() {
		return logoPrinted;
	}

		/** Adds the values to the parameters of the fill. */
	public void setMap(Map map) {
		parameters.putAll(map);
	}

	public void compileReport() {
		compileReport(isLogoPrinted());
	}

	/**
	 * Loads the layout and sets the parameters: the report's properties, then PRINT_LOGO.
	 */
	public void compileReport(boolean printLogo) {
		if (_jasperReport == null) {
			_jasperReport = loadReport();
		}
		// Properties go in after the setMap values, so a property wins when a name is shared.
		// PRINT_LOGO is put last and always holds printLogo.
		parameters.putAll(getFillParameters());
		parameters.put(PRINT_LOGO, Boolean.valueOf(printLogo));
	}

	private JasperReport loadReport() {
		// A .jasper resource that exists is loaded as it is; otherwise the .jrxml of the same name
		// is compiled.
		if (getClass().getResource(reportFilename) != null && reportFilename.endsWith(".jasper")) {
			try {
				return (JasperReport) JRLoader.loadObject(getClass().getResource(reportFilename));
			} catch (JRException e) {
				throw new RuntimeException("Error loading " + reportFilename, e);
			}
		}
		// Replaces the 7-character ".jasper" ending, e.g. "/r/Invoice.jasper" becomes
		// "/r/Invoice.jrxml". A name with any other ending is compiled as named.
		String source = reportFilename.endsWith(".jasper") ? reportFilename.substring(0, reportFilename.length() - 7) + ".jrxml" : reportFilename;
		return compileDefinition(source);
	}

	/**
	 * Fills the Jasper layout when one is named, the XML layout otherwise.
	 */
	@Override
	public JasperPrint fill() {
		// Without a Jasper name, the base class fills the XML layout and PRINT_LOGO is not passed.
		if (!isJasperUsed()) {
			return super.fill();
		}
		compileReport();
		return fill(_jasperReport, parameters);
	}

	/**
	 * @param logoPrintingMode 0 the default logo setting, 1 without the logo, 2 as isLogoPrinted()
	 */
	protected JasperPrint fill(int logoPrintingMode) {
		if (!isJasperUsed()) {
			return super.fill();
		}
		// Every mode except 1, including 0, follows isLogoPrinted().
		compileReport(logoPrintingMode != 1 && isLogoPrinted());
		return fill(_jasperReport, parameters);
	}

	public boolean printPDF(boolean showPrintDialog, int logoPrintingMode) {
		PrintService service;
		if (showPrintDialog) {
			PrinterJob job = PrinterJob.getPrinterJob();
			// A cancelled dialog returns before the fill, so no query runs and nothing prints.
			if (!job.printDialog()) {
				return false;
			}
			service = job.getPrintService();
		} else {
			service = getSettingsPrintService();
		}
		return print(fill(logoPrintingMode), service);
	}

	public boolean printPDF(boolean showPrintDialog, PrinterJob printerJob, int logoPrintingMode) {
		// Without the dialog, the job's current service is used, not the printer setting that the
		// other overloads use.
		if (showPrintDialog && !printerJob.printDialog()) {
			return false;
		}
		return print(fill(logoPrintingMode), printerJob.getPrintService());
	}

	public void savePDF(String fileName, int logoPrintingMode) {
		try {
			JasperExportManager.exportReportToPdfFile(fill(logoPrintingMode), fileName);
		} catch (JRException e) {
			throw new RuntimeException("Error writing " + fileName, e);
		}
	}
}
