/*
 * Fills and prints document barcode labels from a Jasper design kept on the class path. The design
 * is compiled on first use into a static report that every instance shares. fill runs that report
 * over the bean list set beforehand, with no parameters, and printPDF sends the filled report to
 * the default print service. Callers can check isJasperUsed first, because compiling needs the
 * design to be present.
 */
package ie.torletec.hire.imaging;

import ie.torletec.hire.imaging.bean.DocumentLabelBean;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

/**
 * The document barcode label as a Jasper report (DocumentBarcodeLabel.jrxml beside this class's
 * package in the resources), filled from DocumentLabelBean rows.
 */
public class DocumentBarcodeLabelReport
{
	/**
	 * An absolute resource path, looked up from the class path root rather than relative to this
	 * class's package.
	 */
	private static final String REPORT = "/ie/torletec/hire/imaging/report/DocumentBarcodeLabel.jrxml";
	private static JasperReport compiled;
	private List<DocumentLabelBean> beans;

	public DocumentBarcodeLabelReport()
	{
	}

	/**
	 * The Jasper label is used whenever its report design is on the class path.
	 */
	public boolean isJasperUsed()
	{
		return DocumentBarcodeLabelReport.class.getResource(REPORT) != null;
	}

	public void setBeanList(List<DocumentLabelBean> beans)
	{
		this.beans = beans;
	}

	/**
	 * Synchronized so that two threads on first use don't both compile the design; after that,
	 * every call returns the cached report.
	 */
	private static synchronized JasperReport getReport() throws JRException
	{
		if (compiled == null)
		{
			InputStream in = DocumentBarcodeLabelReport.class.getResourceAsStream(REPORT);
			compiled = JasperCompileManager.compileReport(in);
		}
		return compiled;
	}

	/**
	 * setBeanList must be called first, because each bean in the list becomes one record of the
	 * data source.
	 */
	public JasperPrint fill()
	{
		try
		{
			return JasperFillManager.fillReport(getReport(), new HashMap<String, Object>(),
				new JRBeanCollectionDataSource(beans));
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to fill the document label", ex);
		}
	}

	/**
	 * Prints the labels on the default printer, the number of copies asked for.
	 */
	public boolean printPDF(boolean showPrintDialog, int copies)
	{
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		// Copies rejects a count below 1 with an IllegalArgumentException, before the report is
		// filled.
		attributes.add(new Copies(copies));
		SimplePrintServiceExporterConfiguration configuration = new SimplePrintServiceExporterConfiguration();
		configuration.setPrintService(service);
		configuration.setPrintRequestAttributeSet(attributes);
		// The caller chooses whether the print dialog appears; the page dialog is always
		// suppressed.
		configuration.setDisplayPrintDialog(showPrintDialog);
		configuration.setDisplayPageDialog(false);
		JRPrintServiceExporter exporter = new JRPrintServiceExporter();
		exporter.setExporterInput(new SimpleExporterInput(fill()));
		exporter.setConfiguration(configuration);
		try
		{
			exporter.exportReport();
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to print the document label", ex);
		}
		// The result is always true; a failed export is thrown as a RuntimeException instead.
		return true;
	}

}
