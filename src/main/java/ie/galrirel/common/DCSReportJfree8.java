package ie.galrirel.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.properties.ApplicationProperties;

import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterJob;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JDialog;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.swing.JRViewer;

/**
 * The report base: a report layout (a JasperReports XML definition named by setXMLFile, found on
 * the class path, a relative name beside the report class), filled from a table model, a result set
 * or an SQL query, with the report's properties as its parameters. The filled report can be
 * previewed in a window, printed through the print service the settings name, or written as a PDF.
 */
public class DCSReportJfree8 {

	/** Short name of the report, used in file names. */
	protected String abbreviation = "";

	private String xmlFile;
	private boolean internal = true;
	/**
	 * Insertion order is kept here, but the fill gets a copy in a plain map.
	 */
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
	private TableModel tableModel;
	private JRDataSource dataSource;
	private String sql;

	/** The report's name, shown as its title; its class name unless a report names itself. */
	public String getReportName() {
		return getClass().getSimpleName();
	}

			/** An internal report is for the firm itself; an external one goes to a customer. */
	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	public void setXMLFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}

		/** A value the layout shows, passed to it as the parameter of that name. */
	public void addProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Map<String, Object> getPropertyMap() {
		return properties;
	}

	public void setTableModel(TableModel model) {
		this.tableModel = model;
		// A query set by setSQL is not cleared here and still comes first at the fill.
		this.dataSource = null;
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	/** Fills the report from the rows of a result set (read once, at the next fill). */
	public void setResultSet(ResultSet rs) {
		this.dataSource = new JRResultSetDataSource(rs);
		this.tableModel = null;
	}

	/** Fills the report from the rows of a query, run on the program's connection at each fill. */
	public void setSQL(String sql) {
		this.sql = sql;
		this.dataSource = null;
		this.tableModel = null;
	}

	/** Reads and compiles a JasperReports XML definition from the class path. */
	protected JasperReport compileDefinition(String resource) {
		// The name resolves as in Class.getResource: relative to the package of the runtime class
		// unless it starts with /. A subclass therefore finds layouts placed beside itself.
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) {
			throw new ApplicationException("Report layout " + resource + " was not found");
		}
		try {
			try {
				return JasperCompileManager.compileReport(in);
			} finally {
				// Closed whether the compile succeeds or fails.
				in.close();
			}
		} catch (JRException e) {
			throw new RuntimeException("Error compiling report layout " + resource, e);
		} catch (java.io.IOException e) {
			throw new RuntimeException("Error reading report layout " + resource, e);
		}
	}

	protected JRDataSource getDataSource() {
		// A result set source comes first, then the table model, then one empty record. The empty
		// record lets a layout made only of parameters still print once.
		if (dataSource != null) {
			return dataSource;
		}
		if (tableModel != null) {
			return new JRTableModelDataSource(tableModel);
		}
		return new JREmptyDataSource(1);
	}

	protected Map<String, Object> getFillParameters() {
		// A copy, so the fill cannot change the report's own properties. ReportName is put
		// afterwards, so a property of that name is overwritten.
		Map<String, Object> params = new HashMap<String, Object>(properties);
		params.put("ReportName", getReportName());
		return params;
	}

	/**
	 * Fills the layout with the data and properties.
	 */
	public JasperPrint fill() {
		if (xmlFile == null) {
			throw new ApplicationException("No report layout set for " + getReportName());
		}
		// The layout is compiled afresh at every fill.
		return fill(compileDefinition(xmlFile), getFillParameters());
	}

	/**
	 * Fills a compiled layout with the parameters and the report's rows (those of its query, run
	 * now and closed after, when it has one).
	 */
	protected JasperPrint fill(JasperReport layout, Map params) {
		java.sql.Statement st = null;
		try {
			JRDataSource rows;
			// A query, when set, takes the place of any result set or table model.
			if (sql != null) {
				st = ie.galrirel.JData.DBConnection.getConnection().createStatement();
				rows = new JRResultSetDataSource(st.executeQuery(sql));
			} else {
				rows = getDataSource();
			}
			return JasperFillManager.fillReport(layout, params, rows);
		} catch (JRException e) {
			throw new RuntimeException("Error filling report " + getReportName(), e);
		} catch (java.sql.SQLException e) {
			throw new RuntimeException("Error running the query of report " + getReportName(), e);
		} finally {
			// Closing the statement also closes its result set; the shared connection stays open.
			// A failure to close is dropped so that it does not replace the fill's outcome.
			if (st != null) {
				try {
					st.close();
				} catch (java.sql.SQLException ignore) {
				}
			}
		}
	}

	public void print() {
		// Always asks the user for the printer.
		printPDF(true);
	}

	public boolean printPDF(boolean showPrintDialog) {
		return printPDF(showPrintDialog, PrinterJob.getPrinterJob());
	}

	/**
	 * Prints on the printer the user chooses (with the dialog) or else on the one the settings name.
	 *
	 * @return false when nothing was printed
	 */
	public boolean printPDF(boolean showPrintDialog, PrinterJob job) {
		PrintService service;
		if (showPrintDialog) {
			if (!job.printDialog()) {
				return false;
			}
			service = job.getPrintService();
		} else {
			service = getSettingsPrintService();
		}
		return print(fill(), service);
	}

	/**
	 * The print service named by the printer setting, or the default one.
	 */
	public static PrintService getSettingsPrintService() {
		// No printer setting, or a name that matches no service, gives the default service.
		String name = ApplicationProperties.PRINTER.getValue() == null ? null : ApplicationProperties.PRINTER.getValue().getDevice();
		return lookupPrintService(name);
	}

	/**
	 * The print service of that name, or the default one when there is none of that name.
	 */
	public static PrintService lookupPrintService(String name) {
		if (name != null) {
			for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
				// Matched ignoring case and any spaces around the setting.
				if (ps.getName().equalsIgnoreCase(name.trim())) {
					return ps;
				}
			}
		}
		// Null when no printer is installed; print() then tells the user and returns false.
		return PrintServiceLookup.lookupDefaultPrintService();
	}

	protected boolean print(JasperPrint print, PrintService service) {
		if (service == null) {
			Helper.msgBoxE(Helper.getMasterFrame(), "No printer is available.", "Print");
			return false;
		}
		JRPrintServiceExporter exporter = new JRPrintServiceExporter();
		exporter.setExporterInput(new SimpleExporterInput(print));
		SimplePrintServiceExporterConfiguration conf = new SimplePrintServiceExporterConfiguration();
		conf.setPrintService(service);
		conf.setPrintRequestAttributeSet(new HashPrintRequestAttributeSet());
		// No dialogs here, because the caller has already chosen the printer.
		conf.setDisplayPageDialog(Boolean.FALSE);
		conf.setDisplayPrintDialog(Boolean.FALSE);
		exporter.setConfiguration(conf);
		try {
			exporter.exportReport();
			return true;
		} catch (JRException e) {
			throw new ApplicationException("Printing failed: " + e.getMessage(), e);
		}
	}

	/** Writes the report as a PDF file. */
	public void savePDF(String fileName) {
		try {
			JasperExportManager.exportReportToPdfFile(fill(), fileName);
		} catch (JRException e) {
			throw new RuntimeException("Error writing " + fileName, e);
		}
	}

	/**
	 * Mails the report as a PDF attachment without asking anything.
	 *
	 * @param replyTo address replies go to; null for the sender
	 */
	public void sendByEmailSilent(String from, String[] to, String[] cc, String[] bcc, String replyTo, String text, String subject) {
		try {
			// createTempFile needs a prefix of at least three characters, so a shorter non-empty
			// abbreviation throws IllegalArgumentException.
			java.io.File pdf = java.io.File.createTempFile(abbreviation.isEmpty() ? "report" : abbreviation, ".pdf");
			savePDF(pdf.getAbsolutePath());
			DCSJavaMail mail = new DCSJavaMail(DCSJavaMail.getHostIPAddress());
			mail.setFrom(from);
			// With no replyTo, the sender's address takes its place.
			mail.setSenderID(replyTo == null ? from : replyTo);
			// A null recipient array adds nobody.
			for (String a : to == null ? new String[0] : to) {
				mail.addTo(a);
			}
			for (String a : cc == null ? new String[0] : cc) {
				mail.addCc(a);
			}
			for (String a : bcc == null ? new String[0] : bcc) {
				mail.addBcc(a);
			}
			mail.setSubject(subject);
			mail.setText(text);
			mail.addAttachment(pdf.getAbsolutePath());
			mail.sendMail();
		} catch (java.io.IOException e) {
			throw new ApplicationException("Could not write the report for mailing", e);
		} catch (DCException e) {
			throw new ApplicationException(e.getMessage(), e);
		}
	}

	public void previewPDF() {
		// 700 by 700 pixels.
		previewPDFDialog(700, 700);
	}

	/** Shows the report in a viewer window of that size. */
	public void previewPDFDialog(int height, int width) {
		// Height comes before width here, the reverse of setSize.
		showViewer(fill(), height, width);
	}

	protected void showViewer(JasperPrint print, int height, int width) {
		// When headless, the report has already been filled, but nothing is shown and no error is
		// raised.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		// Not modal and disposed on close, so the caller continues at once.
		JDialog dlg = new JDialog(Helper.getMasterFrame(), getReportName(), false);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.getContentPane().add(new JRViewer(print));
		dlg.setSize(width, height);
		dlg.setLocationRelativeTo(Helper.getMasterFrame());
		dlg.setVisible(true);
	}
}
