/*
 * Builds a job certificate for a workshop job as a Jasper report, and prints, saves or previews
 * it. The constructor picks the calibration date and at once calls buildCertDataForReport. That
 * method fills the report parameters from the job, its process and the certificate text DAO, and
 * installs a one-row table model. Every output method first checks isValidToPrint. When Jasper is
 * used, it fills the report through prepareJasperReport and sends it to a print service, a PDF
 * file or a job print queue; otherwise it defers to the superclass. Certificate numbers come from
 * the shared "NEXT CERT" sequence and are stored on the job as its manual reference.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Seqno;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class JobCertficateReport  extends DCSReportJasper 
{
	/**
	 * Supplies the certificate title, body text and equipment used, and the number of months added
	 * to the calibration date for the next calibration.
	 */
	private JobCertificateTextDAO dao;
	/**
	 * Filled by determineSerial only for non-project jobs, so both stay null on project
	 * certificates.
	 */
	private String serialNo = null;
	private String plantNo = null;
	private String footer = "";
	private Date calibrationDate;
	/**
	 * When true, getCertNo draws a fresh number even if the job already has a manual reference.
	 */
	private boolean newCert;
	private WsJob myJob;
	protected ProcessWsJob myProcess;
	/**
	 * Holds the last exporter prepared by a printPDF overload; generatePODManagerAndPrintRequest
	 * reads it, so it must be set before that call.
	 */
	protected JRPrintServiceExporter service;
	
	/**
	 * One PrinterJob per report; getDocketPrintService sets its print service and shows its
	 * dialog.
	 */
	private PrinterJob job = PrinterJob.getPrinterJob();
	
	/**
	 * Building the data runs getCertNo, so constructing a report with newCert true already
	 * consumes a sequence number and saves the job, even if nothing is printed afterwards.
	 */
	public JobCertficateReport( ProcessWsJob aProcess, JobCertificateTextDAO dao, Date calibrationDate, boolean newCert)
	{
		myProcess = aProcess ;
		myJob = myProcess.getJob();
		setReportFilename( "/ie/galrirel/report/JobCertificateReport.jasper" );
		this.dao = dao;
		this.newCert = newCert;
		
		if(calibrationDate != null)
		{
			this.calibrationDate = calibrationDate;
		}
		else
		{
			this.calibrationDate = myJob.getScheduledDate();
		}
		
		buildCertDataForReport();
	}
	
	
	public void buildCertDataForReport()
	{
		HashMap map = new HashMap();

		map.put("job_number", myJob.getJobNumber());

		// Project jobs get no equipment or serial parameters at all.
		if( myJob.isProject() == false )
		{
			map.put("equipment_type", myJob.getItemDescription());
			
			// The process's single item wins over the job's product type; if neither exists,
			// equipment_code and equipment_desc are left out of the map.
			if( myProcess.getSingleItem() != null )
			{
				map.put("equipment_code", myProcess.getSingleItem().getCod() );
				map.put("equipment_desc", myProcess.getSingleItem().getDescription() );
			}					
			else if( myJob.getProductType() != null)
			{
				map.put("equipment_code", myJob.getProductType().getPlu() );	
				map.put("equipment_desc", myJob.getItemDescription() );				
			}

			determineSerial(myJob.getSerialNo());
			
			map.put("equipment_serial", serialNo );
			map.put("equipment_plant", plantNo );
		}
		

		Customer customer = myJob.getCustomer();
		
		if(customer != null)
		{
			map.put("customer_depot", customer.descDepot()  );
			map.put("customer_code", customer.getCod() );
			map.put("customer_name", customer.getNam() );
			map.put("customer_address", customer.getAddress() );
			// A site value of 0 means no customer site, so the site description is only looked up
			// for non-zero values.
			if(myJob.getSite() != 0)
			{
				map.put("customer_site", myJob.getMyCustomerSite().getDescription() );
			}
		}
	
		map.put("job_type", myJob.getMyJobType().getDescription() );

		if(myJob.getStatusDescription() != null)
		{
			map.put("job_status", myJob.getStatusDescription() );
		}
		else
		{
			map.put("job_status", "None" );
		}


		if(myJob.getMyEngineer() != null)
		{
			map.put("job_engineer", myJob.getMyEngineer().getName() );
		}
		else
		{
			map.put("job_engineer", "None" );
		}


		Depot loc = myJob.getMyLocation();
		if(loc != null)
		{
			map.put("job_location", loc.getDescr() );
		}
		else
		{
			map.put("job_location", "None" );
		}

		map.put("job_scheduled", calibrationDate );
		map.put("job_start", myJob.getStartDate() );
		
		// The completion date is preferred; without it the scheduled date stands in for both the
		// completion and the six-month examination date.
		if (myJob.getCompletedDate() != null)
		{
			map.put("job_complete_6_mnth", getNextExaminationDate(myJob.getCompletedDate()) );			
			map.put("job_complete", myJob.getCompletedDate() );
		}
		else
		{
			map.put("job_complete_6_mnth", getNextExaminationDate(myJob.getScheduledDate()) );			
			map.put("job_complete", myJob.getScheduledDate() );
		}

		
		map.put("notes", myJob.getNoteText() );

		map.put("job_chargable", myJob.getChargeable().equalsIgnoreCase("Y") ? "Chargable" : "Not chargable");
		map.put("job_invoiced", myJob.getInvoiced().equalsIgnoreCase("Y") ? "Invoiced" : "Not invoiced");
		map.put("manual_ref", new Integer (myJob.getManualRef()).toString());
		map.put("cert_text",dao.getTextBody());
		// For example, a calibration date plus a period of 12 from the DAO gives the same day one
		// year later.
		map.put("next_calibration", getNextCalibrationPeriod(calibrationDate, dao.getNextPeriod()));
		map.put("cert_title", dao.getTitle());
		map.put("equipment_used", dao.getEquipmentUsed());
		map.put("cert_no", getCertNo(newCert));
		map.put("task_list", getTaskListString(myJob.getTaskList()));
		setMap(map);
		
		// the report content comes from the parameters; the table holds a single empty row
		Collection data = new ArrayList();
		
		JobCertficateReport.ModelObject modelObject = null; 

		modelObject = new JobCertficateReport.ModelObject();
		modelObject.setColumn1("");
		data.add(modelObject);
		
		// getColumns maps the header labels to ModelObject's property names, so the bean table
		// model can read the single row.
		setTableModel(new BeanTableModel(data,getColumns()));
	}
	
	
	/**
	 * Calendar.add clamps the day of month, so adding one month to the 31st of a month lands on
	 * the last day of a shorter following month.
	 */
	private Date getNextCalibrationPeriod(Date scheduleDate, int months)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(scheduleDate);
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}
	
	
	// the first word is the serial number, the remaining words make up the plant number
	private void determineSerial(String serialTxt) 
	{		
		// For example, "AB12 PL 7" gives serial "AB12" and plant "PL 7". A single word leaves
		// plantNo unchanged, and repeated spaces produce empty words that add extra spaces to the
		// plant number.
		String[] arr = serialTxt.split(" ");		
		int i = 0;
		
		for(String word: arr)
		{
			if(i == 0)
			{
				serialNo = word;
			}
			else if(i == 1)
			{
				plantNo = word;				
			}
			else
			{
				plantNo += " " +word;				
			}

			i++;
		}		
	}
	
	
	public void setFooterText(String footer)
	{
		this.footer = footer;
	}
	
	
	/**
	 * Returns the job's manual reference after the optional update, which is 0 if updateJobRef
	 * failed to save.
	 */
	public int getCertNo(boolean isNewCert)
	{
		if(isNewCert == true)
		{
			updateJobRef();
		}
		else
		{
			if(myJob.getManualRef() == 0)
			{
				updateJobRef();
			}
		}
		
		int ref = myJob.getManualRef();
		
		return ref;
	}
	
	
	/**
	 * Takes the sequence value, adds one and stores the result both as the sequence's next value
	 * and as the job's reference. A sequence at 100 gives the job 101 and leaves the sequence at
	 * 101. If either save throws, the job's reference is reset to 0 and the job is saved again.
	 */
	private void updateJobRef()
	{
		Seqno seq = Seqno.findbyPK("NEXT CERT");
		int certNo = seq.getNextSeq();
		int nxt = certNo + 1;
		seq.setNextSeq(nxt);

		try 
		{
			seq.save();
			myJob.setManualRef(nxt);
			myJob.save();
		}
		catch (JDataUserException e) 
		{
			System.out.println("JDataUserException");
			myJob.setManualRef(0);
			myJob.save();
		}
	}


	/**
	 * Returns an empty string when the job is not complete, after isValidToPrint has shown its
	 * message.
	 */
	public static String savePDF(String cod, JobCertficateReport report)
	{
		
		if(!report.isValidToPrint())
		{
			return "";
		}

		Calendar date = Calendar.getInstance();
		
		int year = date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and HOUR is the 12-hour clock, and no part is zero-padded.
		// A January afternoon at 3:05:09 on the 7th therefore yields "year-0-7-3-5-9".
		int month =  date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		int hour = date.get(Calendar.HOUR);
		int min = date.get(Calendar.MINUTE);
		int sec = date.get(Calendar.SECOND);
		
		String dateTime = Integer.toString(year) +"-" + Integer.toString(month) +"-" + Integer.toString(day) +"-"+ Integer.toString(hour) +"-"+Integer.toString(min) +"-" + Integer.toString(sec);
		
		String fileName = cod + "_JOB_CERTIFICATE_"+ dateTime + ".pdf";
		
		// Asterisks and spaces become underscores. For example, a code "AB 1*" yields
		// "AB_1__JOB_CERTIFICATE_...".
		fileName = fileName.replaceAll("\\*", "_");
		fileName = fileName.replaceAll(" ", "_");
					
		fileName =  Configuration.DCS_CONFIG_DEFAULTDIR + "/spooler/" + fileName;
		
		// The one-argument savePDF always goes through the superclass, not the Jasper export path.
		report.savePDF(fileName);

		return fileName;

	}

	/**
	 * A cancelled print dialog yields a null service and returns false without printing. A
	 * JRException caused by a PrinterException becomes an ApplicationException; any other
	 * JRException is wrapped in a RuntimeException.
	 */
	@Override
	public  boolean printPDF( boolean showPrintDialog, int logoPrintingMode ) 
	{
		if(!isValidToPrint())
			return false;
	
		boolean printed = false;
		if (isJasperUsed())
		{
			PrintService ps = getDocketPrintService(showPrintDialog);
			if(ps == null) return false;
			try 
			{
				service = prepareJRPrintServiceExporter( logoPrintingMode, ps) ;

				printed = true;
				// When this configuration is on, the exporter is handed to the job's print queue
				// instead of being exported directly to the printer.
				if (SystemConfiguration.isPODInUse())
		    	{
		    		generatePODManagerAndPrintRequest();
		    	}
		    	else
		    	{
					service.exportReport();
		    	}
								
			} 
			catch (JRException ex) 
			{
				if( ex.getCause() instanceof PrinterException )
				{
					throw new ApplicationException( ex.getLocalizedMessage() );
				}
				throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex)
			{
				// The exact message "Null range specified" is treated as an empty report and
				// reported to the user in a message box.
				if (iex.getLocalizedMessage().matches("Null range specified"))
				{
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
				}
			}
			return printed;
		}
		// The non-Jasper path receives only the dialog flag; logoPrintingMode is not passed on.
		return super.printPDF(showPrintDialog);
	}

 	
	/**
	 * Uses the caller's PrinterJob service directly, without getDocketPrintService or a dialog,
	 * and wraps every JRException in a RuntimeException.
	 */
	@Override
	public boolean printPDF(boolean showPrintDialog, PrinterJob printerJob, int logoPrintingMode)
	{
		if(!isValidToPrint())
			return false;
		
		if( isJasperUsed() )
		{
			boolean printed = false;
			try 
			{
				service = prepareJRPrintServiceExporter( logoPrintingMode, printerJob.getPrintService() ) ;

				printed = true;
				if (SystemConfiguration.isPODInUse())
		    	{
		    		generatePODManagerAndPrintRequest();
		    	}
		    	else
		    	{
					service.exportReport();
		    	}
			} 
			catch (JRException ex) 
			{
				throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex)
			{
				if (iex.getLocalizedMessage().matches("Null range specified"))
				{
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
				}
			}
			return printed;
		}
		return super.printPDF( showPrintDialog, printerJob );
	}

	
	
	protected void generatePODManagerAndPrintRequest()
	{
		// The queue is keyed by the job's nsuk, and the document is built around the exporter held
		// in the service field.
		QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());
		PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(service, queueManager, null );
		PrintDocument printDocument = printDocumentFactory.createPrintDocument(5);
		printDocument.printDocument();
	}
	

	protected JRPrintServiceExporter prepareJRPrintServiceExporter(int logoPrintingMode, PrintService ps)  throws JRException 
	{
	   	// Fills the report first, so the exporter receives a completed JasperPrint together with
	   	// the target service.
	   	JasperPrint print = prepareJasperReport( logoPrintingMode );
		JRPrintServiceExporter service = new JRPrintServiceExporter();
		setServiceAttributes(service, print, ps);
		return service;
	}
	
	
	

	protected void setServiceAttributes( JRPrintServiceExporter service, JasperPrint print, PrintService ps) 
	{
		service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps );
		// Both attribute sets are left empty, so no copies, media or other print request options
		// are set.
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
		PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
	}
	
	

	@Override
	public void savePDF( String fPath, int logoPrintingMode ) 
	{
		if(!isValidToPrint())
			return;

		if( isJasperUsed() )
		{
			saveJasperPDF( fPath, logoPrintingMode );
		}
		else
		{
			super.savePDF( fPath );
		}
	}
	

	@Override
	public void savePDF( String fPath ) 
	{
		if(!isValidToPrint())
			return;

		super.savePDF( fPath );

	}


	@Override
	public void previewPDF() 
	{
		if(!isValidToPrint())
			return;

		previewPDFDialog( 700, 700 );
	}

	
	@Override
	public void previewPDFDialog(int as_height, int as_width) 
	{
		if(!isValidToPrint())
			return;

		if( isJasperUsed() )
		{
			new Preview(this).start();
		}
		else
		{
			super.previewPDFDialog(as_height, as_width);
		}
	}
	
	
	/**
	 * Unlike the output methods, this does not check isValidToPrint, so it fills the report even
	 * for an incomplete job.
	 */
	public JasperPrint getJasperPrint(int logoPrintingMode)
	{
		try 
		{
			JasperPrint jasperPrint = 
					prepareJasperReport( logoPrintingMode );

			return jasperPrint;
		}
		catch (JRException ex) 
		{
			throw new RuntimeException("Failed to prepare jasperPrint", ex);
		}
	}
	

	private   void saveJasperPDF( String fPath, int logoPrintingMode ) 
	{
		if(!isValidToPrint())
			return;
		
		try 
		{
			saveJasperPDFProcess( fPath, logoPrintingMode );
		} 
		catch (JRException ex) 
		{
			throw new RuntimeException("Error saving PDF", ex );
		}
		
	}		

	
	
	private   void saveJasperPDFProcess( String fPath, int logoPrintingMode ) throws JRException
	{
		JasperPrint print = 
				prepareJasperReport( logoPrintingMode );;
		
		
		JasperExportManager.exportReportToPdfFile(print, fPath);
	}

	
	
	protected   JasperPrint prepareJasperReport( int logoPrintingMode ) throws JRException 
	{
		// A fresh data source is created on every fill, because a data source is consumed row by
		// row and would be empty if reused.
		jrRS = new JRTableModelDataSource(getTableModel());
		setCompileMode(logoPrintingMode);
		return JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
	}
	
	
	
	/**
	 * Mode 0 uses the default compile, 1 compiles without the logo, and 2 follows isLogoPrinted().
	 * Any other value compiles nothing and leaves the previously compiled report in place.
	 */
	protected void setCompileMode( int logoPrintingMode ) 
	{
		switch (logoPrintingMode) 
		{
			case 0 : 			compileReport(); 					break;
			case 1:				compileReport(false); 				break;
			case 2 : 			compileReport(isLogoPrinted());	 	break;
		}
	}


	public PrinterJob getJob() 
	{
	    return job;
	}

	    /**
	     * Row bean for the report's table. The certificate uses only one row, with column1 set to
	     * "".
	     */
	    public static class ModelObject
		{
			private String column1;
			private String column2;
			
			public String getColumn1() {
				return column1;
			}
			public void setColumn1(String column1) {
				this.column1 = column1;
			}
			public String getColumn2() {
				return column2;
			}
			public void setColumn2(String column2) {
				this.column2 = column2;
			}

		}
	    

	    protected LinkedMap getColumns()
	    {
	    	
	    	LinkedMap map = new LinkedMap();
	        map.put("Column 1", "column1" );
	        map.put("Column 2", "column2");
	       
	        return map;
	    }

	    /**
	     * With the workstation printer option on, the configured PRINTER device name (or "none"
	     * when unset) is looked up, and the system default is used if nothing matches. Otherwise
	     * the dialog decides and returns null on cancel, or the system default is used without a
	     * dialog. In each non-null case the same service is also set on the PrinterJob.
	     */
	    public PrintService getDocketPrintService( boolean showPrintDialog )
	    {	
				if ( SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter())
				{
					String defaultPrinter = ApplicationProperties.PRINTER.getValue() == null ? "none" : ApplicationProperties.PRINTER.getValue().getDevice();
				    PrintService service = PrintServiceLookupFromWorkStation.getPrintService( defaultPrinter );
					if (service == null)
					{
					    try 
					    {
							getJob().setPrintService(PrintServiceLookup.lookupDefaultPrintService());
						} 
					    catch (PrinterException ex) 
					    {
							throw new RuntimeException("Failed to set print service", ex);
						}
					    return PrintServiceLookup.lookupDefaultPrintService();
					}
		
				    try 
				    {
						getJob().setPrintService(service);
					} 
				    catch (PrinterException ex) 
				    {
						throw new RuntimeException("Failed to set print service", ex);
					}
				    
				    return service;
				}
		
				if (showPrintDialog)
				{
				    if (getJob().printDialog())
				    {
				    	PrintService ps = getJob().getPrintService();
				    	return ps;
				    }
				    else
				    {
				    	return null;
				    }
				}
				else
				{
				    try 
				    {
						getJob().setPrintService(PrintServiceLookup.lookupDefaultPrintService());
					} 
				    catch (PrinterException ex) 
				    {
						throw new RuntimeException("Failed to set print service", ex);
					}
				    
				    return PrintServiceLookup.lookupDefaultPrintService();
				}
	    }
	    
	    
	    /**
	     * Joins task descriptions with ", " in list order. For example, tasks "Clean" and "Test"
	     * give "Clean, Test", and an empty list gives "".
	     */
	    private String getTaskListString(List taskList)
	    {
	    	String taskListString = "";
	    	
	    	for(int i = 0; i < taskList.size(); i++)
	    	{
	    		WsJobTasks currentTask = (WsJobTasks) taskList.get(i);
	    		
	    		if(i == 0)
	    		{
	    			taskListString = currentTask.getMyTask().getDescription();
	    		}
	    		
	    		else
	    		{
	    			taskListString += ", " + currentTask.getMyTask().getDescription();	    			
	    		}
	    	}
	    	
	    	return taskListString;
	    }
	

	    /**
	     * Six months are added with the same day clamping as the calibration period.
	     */
	    private Date getNextExaminationDate(Date completedDate)
	    {
	    	Date date = null;
	        Calendar c = Calendar.getInstance();

            c.setTime(completedDate);
            c.add(Calendar.MONTH, 6);

            Date returnDate =  c.getTime();		
			return returnDate;
		}

	    /**
	     * Shows an error box every time it returns false. Only a job whose status equals the
	     * COMPLETE status's nsuk, cast to short, may be printed, saved or previewed.
	     */
	    public boolean isValidToPrint()
	    {
	    	if(myJob != null && myJob.getStatus() == (short) WsTaskStatus.COMPLETE.getNsuk())
	    	{
	    		return true;
	    	}
	    	Helper.msgBoxE(Helper.getMasterFrame(), "You cannot print a certificate for an incomplete job.", "Printing Not Allowed");
	    	return false;
	    }	
	}
