/*
 * Builds the printable workshop job report: the constructors gather header values into a parameter
 * map and body lines into two-column rows, and the print, preview and save methods fill a Jasper
 * report from them. buildDataForReport runs inside each constructor, so both map and table reflect
 * the job and process as they stand at construction. The printing paths store a prepared exporter
 * in the service field, then either export it straight to a print service or hand it to a
 * proof-of-delivery document built over a queue keyed by the job's nsuk. The job field's print
 * service, set by getDocketPrintService, is what podSavePDF later prints against.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.PODManager;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.meters.bean.MeterTableBean;
import ie.torletec.hire.workshop.meters.factory.beantablemodel.MetersBeanTableModelFactory;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.interfaces.BundleItem;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class JobReport extends DCSReportJasper
{
	protected ProcessWsJob myProcess = null;
	protected WsJob myJob = null;
	/**
	 * Printer job whose print service getDocketPrintService sets and podSavePDF reads back.
	 */
	protected PrinterJob job = PrinterJob.getPrinterJob();
	
	protected PODManager podManager;
	protected JRDataSource jrRS;
	/**
	 * Exporter last built by printPDF or podSavePDF; the proof-of-delivery methods use whatever is
	 * stored here.
	 */
	protected JRPrintServiceExporter service;
	
	/**
	 * Row beans for the report body; replaced at the start of each buildDataForReport call.
	 */
	protected Collection data = new ArrayList();
	/**
	 * Defaults to true, so the customer block is shown unless a constructor or the setter turns it
	 * off.
	 */
	private boolean showCustomerDetails = true;
	
	public JobReport(ProcessWsJob aProc)
	{
		super();
		setReportFilename("/ie/galrirel/report/JobReport.jasper");
		super.abbreviation = "JOB";
		myProcess = aProc;
		myJob = myProcess.getJob();
		
		// Only under this setting does job type 1 hide the customer block; without it the default
		// true stands.
		if(SystemConfiguration.createPostHireInspectionOnCollection())
		{
			if(myJob.getJobType() == 1)
			{
				showCustomerDetails = false;
			}
			else
			{
				showCustomerDetails = true;
			}
		}
		
		// Built here, so a later setShowCustomerDetails takes effect only if buildDataForReport is
		// called again.
		buildDataForReport();
	}
	
	/**
	 * Takes the caller's choice as is and skips the job-type check made by the other constructor.
	 */
	public JobReport(ProcessWsJob aProc, boolean showCustomerDetails)
	{
		super();
		setReportFilename("/ie/galrirel/report/JobReport.jasper");
		super.abbreviation = "JOB";
		myProcess = aProc;
		myJob = myProcess.getJob();
		
		this.showCustomerDetails = showCustomerDetails;
		
		buildDataForReport();
	}

	public String getReportName()
	{
		return "Job";
	}
	
	/**
	 * Fills the header map key by key from the job, contract document and process lists, then
	 * appends body rows in a fixed order: accessories, spares, labour, tasks, meters, each
	 * followed by a spacer. Map and rows are handed to the base report at the end.
	 */
	public void buildDataForReport()
	{
		// Header Section
		HashMap map = new HashMap();
		map.put("job_number", myJob.getJobNumber());
		
		// Project jobs carry no equipment, so the four equipment keys are left out of the map.
		if (!myJob.isProject())
		{
			map.put("equipment_type", myJob.getItemDescription());
			// A single item wins over a product type; its code is the job's pdesc text joined
			// directly to the item code.
			if(myJob.getSingleItem() != null)
			{
				map.put("equipment_code", myJob.getPdesc() + myJob.getSingleItem().getCod());
				map.put("equipment_desc", myJob.getSingleItem().getDescription());
			}
			else if(myJob.getProductType() != null)
			{
				map.put("equipment_code", myJob.getProductType().getPlu());
				map.put("equipment_desc", myJob.getProductType().getDescription());
			}			
			
			map.put("equipment_serial", myJob.getSerialNo());
		}
		
		Customer customer = myJob.getCustomer();
		if (customer != null && isShowCustomerDetails())
		{
			map.put("customer_depot", customer.descDepot());
			map.put("customer_code", customer.getCod());
			map.put("customer_name", customer.getNam());
			map.put("customer_address", customer.getAddress());
			
			// A site value of 0 adds no site keys, leaving those report fields unset.
			if(myJob.getSite() != 0)
			{
				map.put("customer_site", myJob.getMyCustomerSite().getDescription());
				map.put("site_address", myJob.getMyCustomerSite().getAddress());
			}
		}
		
		map.put("job_type", myJob.getMyJobType().getDescription());
		
		if (myJob.getStatusDescription() != null)
		{
			map.put("job_status", myJob.getStatusDescription());
		}
		
		else
		{
			map.put("job_status", "None");
		}
		
		if (myJob.getMyEngineer() != null)
		{
			map.put("job_engineer", myJob.getMyEngineer().getName());
		}
		
		else
		{
			map.put("job_engineer", "None");
		}
		
		Depot loc = myJob.getMyLocation();
		if (loc != null)
			map.put("job_location", loc.getDescr());
		else
			map.put("job_location", "None");
		
		CustomerContact contact = myJob.getMyCustomerContact();
		if (contact != null )
		{
			map.put("contact_name", contact.getNam());
			map.put("contact_phone", contact.getPhone());
			map.put("contact_email", contact.getEmail());
		}
				
		map.put("job_scheduled", myJob.getScheduledDate());
		map.put("job_start", myJob.getStartDate());
		map.put("job_complete", myJob.getCompletedDate());
		
		map.put("notes", myJob.getNoteText());
		map.put("contract_number", myJob.getFuelText());
		// Anything other than Y or y, in either case, gives the negative wording.
		map.put("job_chargable", (myJob.getChargeable().equalsIgnoreCase("Y") ? "Chargable":"Not chargable"));
		map.put("job_invoiced", (myJob.getInvoiced().equalsIgnoreCase("Y") ? "Invoiced":"Not invoiced"));
		map.put("manual_ref", new Integer(myJob.getManualRef()).toString());
		
		BusinessProcess thisBusinessProcess = myProcess.getProcessContract();
		if (thisBusinessProcess != null) {
			BusinessDocument thisDocument = thisBusinessProcess.getDocument();
			if (thisDocument != null) {
				// compareTo ignores scale, so a deposit of 0.00 is also treated as zero and left
				// out of the map.
				if (!(thisDocument.getDeposit().compareTo(BigDecimal.ZERO) == 0)) {
					map.put("deposit", thisDocument.getDeposit());	
				}
				map.put("order_no", thisDocument.getOrderNo());
			}
		}
		
		
		// Body Section
		Collection<WsSparesUsed> spares = (Collection<WsSparesUsed>) myProcess.getSparesList();
		Collection labour = (Collection) myProcess.getLabourList();
		
		Collection<BundleItem> accessories = (Collection<BundleItem>) myProcess.getAccessoriesList();
		
		boolean printSpares = true;
		boolean printLabour = true;
		
		// Under special job creation a complete job hides an empty spares or labour section;
		// without that setting both sections are always printed.
		if((SystemConfiguration.usingSpecialJobCreation()) &&
				(myJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk()) &&
				(spares.isEmpty()))
		{
			printSpares = false;
		}
		
		if((SystemConfiguration.usingSpecialJobCreation()) &&
				(myJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk()) &&
				(labour.isEmpty()))
		{
			printLabour = false;
		}
		
		// Incomplete jobs show neither spares nor labour
		if((SystemConfiguration.usingSpecialJobCreation()) &&
				(myJob.getStatus() != WsTaskStatus.COMPLETE.getNsuk()))
		{
			printSpares = false;
			printLabour = false;
		}
		
		// Resetting the list stops a second build from appending duplicate rows.
		data = new ArrayList();
		ModelObject o1 = null;
		
		StringBuilder sparesText = new StringBuilder();
		
		// Accessories and spares appear only for non-project processes, so the spares parameter
		// stays empty for projects.
		if (!myProcess.isProject())
		{
			o1 =new ModelObject();
			
			// The "No accessories." wording is used only under special job creation; otherwise the
			// heading appears even with an empty list.
			if((SystemConfiguration.usingSpecialJobCreation()) &&
			accessories.size() == 0)
			{
				o1.setColumn1("No accessories.");
			}
			else
			{
				o1.setColumn1("Accessories:");
			}
			
			
			// dataAdd drops the row when the configuration turns off this row style; task, spacer
			// and meter rows added through data.add directly are kept either way.
			dataAdd(o1);
			
			for(BundleItem acc : accessories)
			{
				o1 =new ModelObject();
				BigDecimal qty = acc.getQty();
				if(!ConfigurationManager.doNotShowPluOnJobReport())
				{
					o1.setColumn1(qty
							+ " " + acc.getPlu() + " " +
							acc.getDescription());
				}
				else
				{
					o1.setColumn1(
							acc.getDescription());
				}
				dataAdd(o1);
			}
			
			o1 =new ModelObject();
	
			o1.setColumn1("");
			
			dataAdd(o1);
		
			if (printSpares) {
				o1 = new ModelObject();
				
				if (spares.size() == 0) {
					o1.setColumn1("No spares used.");
				} else {
					o1.setColumn1("Spares used:");
				}
				dataAdd(o1);
				
				for (WsSparesUsed spare : spares) {
					// Each spare is prefixed with a newline and the first one is cut off below;
					// two spares A and B give "\nA\nB", stored as "A\nB".
					sparesText.append("\n");
					o1 = new ModelObject();
					BigDecimal qty = spare.getQuantity();
					if (!ConfigurationManager.doNotShowPluOnJobReport()) {
						o1.setColumn1(qty + " " + spare.getPlu() + " "
								+ spare.getSupplierRef() + " "
								+ spare.getDescription());
						
						sparesText.append(qty + " " + spare.getPlu() + " "
								+ spare.getSupplierRef() + " "
								+ spare.getDescription());
					} else {
						o1.setColumn1(qty + " "
								+ spare.getSupplierRef() + " "
								+ spare.getDescription());
						
						sparesText.append(qty  + " "
								+ spare.getSupplierRef() + " "
								+ spare.getDescription());
					}
					dataAdd(o1);
				}

				o1 = new ModelObject();
				o1.setColumn1("");
				dataAdd(o1);
			}
		}
		
		// Empty when spares were not printed, so the report parameter is never null.
		map.put("spares", sparesText.toString().isEmpty() ? "" : sparesText.toString().substring(1));
		
		BigDecimal hoursWorked = BigDecimal.ZERO;
		
		if(printLabour)
		{
			o1 =new ModelObject();
			
			if(labour.size() == 0)
			{
				o1.setColumn1("No Labour.");
				dataAdd(o1);
			}
			else
			{
				o1.setColumn1("Labour:");
				dataAdd(o1);
				
				// The list holds time-by-date records for projects or when time by date is
				// recorded, and plain engineer times otherwise; the casts depend on that choice.
				if (myProcess.isProject() || myProcess.isEngineerTimeByDateRecorded())
				{
					for (Object obj : myProcess.getLabourList())
					{
						WsEngineerTimeByDateDAO et = (WsEngineerTimeByDateDAO) obj;
						
						o1 =new ModelObject();
						o1.setColumn1(et.getWorkerName() + " " +
						et.getHoursWorked() + "hrs: Total Cost:" + et.getTotalCost());
						
						dataAdd(o1);
						
						hoursWorked = hoursWorked.add(et.getHoursWorked());
					}
				}
				else
				{
					for (Object obj : myProcess.getLabourList())
					{
						WsEngineerTime et = (WsEngineerTime) obj;
						
						o1 = new ModelObject();
						o1.setColumn1(et.getWorkerName() + " "
								+ et.getHoursWorked()
								+ "hrs");

						dataAdd(o1);
						
						hoursWorked = hoursWorked.add(et.getHoursWorked());
					}
				}
				
			}
		}
			
		
		// Stays zero when the labour section is hidden, even if labour was logged.
		map.put("hoursWorked", hoursWorked);
		
		o1 =new ModelObject();

		o1.setColumn1("");
		
		dataAdd(o1);
		
		// Tasks
		o1 =new ModelObject();
		Collection procedures = myProcess.getMyJobTasks();
		if (procedures.size() == 0)
		{	
			o1.setColumn1("No tasks.");
			dataAdd(o1);
		}
		else
		{
			o1.setColumn1("Tasks:");
			dataAdd(o1);

			List<String> firstColumn = new ArrayList<String>();
			List<String> secondColumn = new ArrayList<String>();
			int taskNumber = 0;
			
			int noOfTasks = procedures.size();
			// Rounds half the task count up: 5 tasks give 2, then 2*2 < 5 raises it to 3, so 3 go
			// left and 2 right; 4 tasks split 2 and 2.
			int splitPoint = noOfTasks /2 ;
			
			if(splitPoint * 2 < noOfTasks)
			{
				splitPoint++;
			}
			
			TaskStatusDescription taskStatusDescription = new TaskStatusDescription();
			
			for (Iterator it = myProcess.getMyJobTasks().iterator(); it.hasNext();)
			{
				WsJobTasks myJobTask = (WsJobTasks) it.next();
				String description = "";
				
				// A task with no linked task record still takes a slot in a column, with an empty
				// description.
				if(myJobTask.getMyTask() != null)
				{
					// The short status is widened to an Integer for the description lookup.
					description = myJobTask.getSequence() + " " + myJobTask.getMyTask().getDescription() + " ( " + taskStatusDescription.getDescription(Integer.valueOf(new Short(myJobTask.getTaskStatus()).intValue())) + " )";
				}
				
				// With splitting turned off every task goes in the first column and each row's
				// second column is blank.
				if(SystemConfiguration.doNotSplitTasksIntoColumns())
				{
					firstColumn.add(description.trim());
				}
				else
				{
					if (taskNumber++ < splitPoint)
					{
						firstColumn.add(description);
					}
					else
					{
						secondColumn.add(description);
					}
				}
			}
			
			// The first column always holds at least as many entries as the second, so it drives
			// the row count.
			for (int ix = 0; ix < firstColumn.size(); ix++)
			{
				String firstText = firstColumn.get(ix);
				String secondText = "";
				
				// Guards the last row when an odd count leaves the second column one shorter.
				if (ix <= secondColumn.size() - 1)
				{
					secondText = (String) secondColumn.get(ix);
				}
				
				o1 = new ModelObject();
				o1.setColumn1(firstText.trim());
				o1.setColumn2(secondText.trim());
				
				data.add(o1);
			}

		}
		
		
		o1 =new ModelObject();
		o1.setColumn1(" ");
		
		data.add(o1);


		 //meters
		
		o1 = new ModelObject();

		// Last read values of all meters are summed whatever their units, and the total is stored
		// as clock_hours.
		BigDecimal meters = BigDecimal.ZERO;
		
		MetersBeanTableModelFactory aFactory = new MetersBeanTableModelFactory(myJob);
		List<MeterTableBean> meterTableBeans = aFactory.getMeterTableBeansForJob();
		
		if(meterTableBeans.size() == 0)
		{
			o1.setColumn1("No meter readings.");
		}
		else
		{
			o1.setColumn1("Meter Readings:");
		}
		
		dataAdd(o1);
		
		for (MeterTableBean bean : meterTableBeans)
		{
			o1 = new ModelObject();
			
			o1.setColumn1(bean.getMeterName() + " " +
						bean.getLastReadValue() + " " +
						bean.getMeterUnits());
			o1.setColumn2("");
			
			meters = meters.add(bean.getLastReadValue());
			
			data.add(o1);	
		}

		map.put("clock_hours", meters);

		
		// The map becomes the report parameters and the rows its data source, with columns from
		// getColumns.
		setMap(map);
		setTableModel(new BeanTableModel(data, getColumns()));
	}
	
	/**
	 * Every row routed through here is skipped when the modal-object style is turned off in the
	 * configuration.
	 */
	protected void dataAdd(Object obj)
	{
		if(!ConfigurationManager.doNotUseModalObjectJobReportStyle())
		{
			data.add(obj);
		}
	}

	
	/**
	 * Pairs each heading with the ModelObject property it reads; column0 is not mapped, so it
	 * never reaches the report.
	 */
	protected LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Column 1","column1");
		map.put("Column 2","column2");
		return map;
	}
	
	/**
	 * Row bean for the report body; only column1 and column2 are read through getColumns.
	 */
	public static class ModelObject
	{
		private String column0;
		private String column1;
		private String column2;
		
		public String getColumn0()
		{
			return column0;
		}
		
		public void SetColumn0(String column0)
		{
			this.column0 = column0;
		}
		
		public String getColumn1()
		{
			return column1;
		}
		
		public void setColumn1(String column1)
		{
			this.column1 = column1;
		}
		
		public String getColumn2()
		{
			return column2;
		}
		
		public void setColumn2(String column2)
		{
			this.column2 = column2;
		}
		
	}
	
	public PrinterJob getJob() {
		return job;
	}

	public void setJob(PrinterJob job) {
		this.job = job;
	}
	
	/**
	 * Picks a print service, builds the exporter into service, then exports directly or through a
	 * proof-of-delivery document. A JRException caused by a PrinterException becomes an
	 * ApplicationException and any other JRException a RuntimeException. An
	 * IllegalArgumentException is absorbed, with a message box for the "Null range specified"
	 * case, and false is returned. Without Jasper, logoPrintingMode is not passed on.
	 */
	@Override
	public boolean printPDF(boolean showPrintDialog, int logoPrintingMode)
	{
		boolean printed = false;
		
		// Returns false when no printer is chosen; otherwise the result is true once the export or
		// POD print request completes.
		if (isJasperUsed()) 
		{
			PrintService ps = getDocketPrintService(showPrintDialog);
			
			if(ps == null)
			{
				return false;
			}
			try 
			{
				service = prepareJRPrintServiceExporter(logoPrintingMode, ps);

				if (SystemConfiguration.isServiceJobPODInUse() || SystemConfiguration.isPODInUse()) 
				{
					generatePODManagerAndPrintRequest();
				}
				else
				{
					service.exportReport();
				}
				printed = true;
			} 
			catch (net.sf.jasperreports.engine.JRException ex) 
			{
				if (ex.getCause() instanceof PrinterException) 
				{
					throw new ApplicationException(ex.getLocalizedMessage());
				}
				else
					throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex) 
			{
				// Any other IllegalArgumentException is absorbed silently and also returns false.
				if (iex.getLocalizedMessage().matches("Null range specified")) 
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
			}
			return printed;			
		}
		else
		{
			return super.printPDF(showPrintDialog);
		}
	}
	
	/**
	 * Uses the given printer job's service with no dialog. printed is set before export, so an
	 * absorbed IllegalArgumentException still returns true, and every JRException becomes a
	 * RuntimeException.
	 */
	@Override
	public boolean printPDF(boolean showPrintDialog, PrinterJob pj, int logoPrintingMode)
	{
		if (isJasperUsed())
		{
			boolean printed = false;

			try 
			{
 
				service = prepareJRPrintServiceExporter(logoPrintingMode, pj.getPrintService());

				printed = true;
				if (SystemConfiguration.isServiceJobPODInUse() || SystemConfiguration.isPODInUse()) 
				{
					generatePODManagerAndPrintRequest();
				}
				else
				{
					service.exportReport();
				}
			} 
			catch (net.sf.jasperreports.engine.JRException ex) 
			{
				throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex) 
			{
				if (iex.getLocalizedMessage().matches("Null range specified")) 
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
			}


			return printed;
		} 
		else
			return super.printPDF(showPrintDialog, pj);
	}
	
	/**
	 * Needs service prepared first; the queue is keyed by the job's nsuk and the factory builds a
	 * document of kind 4 from the exporter.
	 */
	protected void generatePODManagerAndPrintRequest() 
	{
		QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());
		PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(service, queueManager, null);

		PrintDocument printDocument = printDocumentFactory.createPrintDocument(4);
    	printDocument.printDocument();
	}

	/**
	 * Fills the report first, then binds the filled print and the target service to a fresh
	 * exporter.
	 */
	protected JRPrintServiceExporter prepareJRPrintServiceExporter(int logoPrintingMode, PrintService ps)
			throws net.sf.jasperreports.engine.JRException 
			{
		JasperPrint print = prepareJasperReport(logoPrintingMode);
		JRPrintServiceExporter service = new JRPrintServiceExporter();
		setServiceAttributes(service, print, ps);
		
		return service;
	}
	
	/**
	 * A new data source is wrapped around the current table model on each call, so it reflects the
	 * last buildDataForReport.
	 */
	protected JasperPrint prepareJasperReport(int logoPrintingMode)
			throws net.sf.jasperreports.engine.JRException 
			{
		jrRS = new JRTableModelDataSource(getTableModel());
		setCompileMode(logoPrintingMode);		
		return JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
	}
	
	/**
	 * Mode 0 uses the default compile, 1 passes false, and 2 passes isLogoPrinted(); any other
	 * value compiles nothing, so the fill uses whatever _jasperReport already holds.
	 */
	protected void setCompileMode(int logoPrintingMode)
	{
		switch (logoPrintingMode)
		{
		case 0:
			compileReport();   
			break;
		case 1:
			compileReport(false);
			break;
		case 2:
			compileReport(isLogoPrinted());				
			break;

		default: break;
		}
	}
	
	/**
	 * The attribute sets are new and empty, so no copies, media or other request options are set
	 * here.
	 */
	protected void setServiceAttributes(JRPrintServiceExporter service, JasperPrint print, PrintService ps)
	{
		service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
		PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
	}
	
	/**
	 * Both POD branches start the same preview; the height and width are used only by the
	 * non-Jasper base preview.
	 */
	public void previewPDFDialog(int as_height,
			int as_width)
	{

		if (isJasperUsed())
		{

			if (SystemConfiguration.isServiceJobPODInUse() || SystemConfiguration.isPODInUse()) 
			{
				new Preview(this).start();
			}
			else
			{
				new Preview(this).start();
			}
		}
		else
			super.previewPDFDialog(as_height, as_width);
	}

	protected void createPODManager(int logoPrintingMode) throws net.sf.jasperreports.engine.JRException 
	{
	}
	
	/**
	 * Previews through the exporter last stored in service by a print or save call.
	 */
	protected void podPreview() throws net.sf.jasperreports.engine.JRException 
	{
	
		QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());
		PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(service, queueManager, null);

		PrintDocument printDocument = printDocumentFactory.createPrintDocument(4);
    	printDocument.previewDocument();

	}
	
	/**
	 * Under the workstation setting, the configured printer device is looked up, with "none" used
	 * when no printer property is set. If that lookup finds nothing, the system default is used.
	 * Otherwise a dialog lets the user choose, and cancelling returns null, or the default service
	 * is taken without asking. The chosen service is also set on the printer job, so podSavePDF
	 * later prints against the same one.
	 */
	public PrintService getDocketPrintService(boolean showPrintDialog)
	{
		if(SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter())
		{
			String defaultPrinter; 
			
			if(ApplicationProperties.PRINTER.getValue() == null)
			{
				defaultPrinter = "none";
			}
			else
			{
				defaultPrinter = ApplicationProperties.PRINTER.getValue().getDevice();
			}
			
			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(defaultPrinter);
			if(service == null)
			{
				try 
				{
					this.getJob().setPrintService( PrintServiceLookup.lookupDefaultPrintService() );
				} 
				catch (PrinterException ex) 
				{
					throw new RuntimeException("Failed to set print service", ex);
				}
				return PrintServiceLookup.lookupDefaultPrintService();
			}
			else
			{
				try 
				{
					this.getJob().setPrintService( service );
				} 
				catch (PrinterException ex) 
				{
					throw new RuntimeException("Failed to set print service", ex);
				}

				return service;
			}
		}

		if (showPrintDialog)
		{
			if (this.getJob().printDialog())
			{
				PrintService ps = this.getJob().getPrintService();
				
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
				this.getJob().setPrintService( PrintServiceLookup.lookupDefaultPrintService() );
			} 
			catch (PrinterException ex) 
			{
				throw new RuntimeException("Failed to set print service", ex);
			}
			return PrintServiceLookup.lookupDefaultPrintService();
		}
	}
	
	/**
	 * Without Jasper, the logo mode is not passed on to the base save.
	 */
	public void savePDF(String fPath, int logoPrintingMode)
	{
		if (isJasperUsed()) 
		{
			saveJasperPDF(fPath, logoPrintingMode);
		} 
		else 
		{
			super.savePDF(fPath);
		}
	}

	/**
	 * Checked report errors are rethrown unchecked so callers need no JRException handling.
	 */
	public JasperPrint getJasperPrint(int logoPrintingMode)
	{
		try
		{
			JasperPrint jasperPrint = prepareJasperReport(logoPrintingMode);
			return jasperPrint;
		}
		catch (net.sf.jasperreports.engine.JRException ex)
		{
			throw new RuntimeException("Failed to prepare jasperPrint", ex);	
		}
	}
	
	/**
	 * Replaces the stored exporter with one bound to the printer job's current service, then saves
	 * through the proof-of-delivery document.
	 */
	private void podSavePDF(int logoPrintingMode, String filename) throws net.sf.jasperreports.engine.JRException 
	{
		QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());

		service = new JRPrintServiceExporter();
		JasperPrint print = prepareJasperReport(logoPrintingMode);
		setServiceAttributes(service, print, job.getPrintService());
		
		PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(service, queueManager, null);

		PrintDocument printDocument = printDocumentFactory.createPrintDocument(4);
    	printDocument.saveDocument(filename);
	}
	
	private void saveJasperPDF(String fPath, int logoPrintingMode) 
	{
		try {
			saveJasperPDFProcess(fPath, logoPrintingMode);
		} catch (net.sf.jasperreports.engine.JRException ex) {
			throw new RuntimeException("Error saving PDF", ex);
		}
		
	}

	/**
	 * Either proof-of-delivery setting routes the save through the document queue; otherwise the
	 * filled report is written straight to a PDF file.
	 */
	private void saveJasperPDFProcess(String fPath, int logoPrintingMode)
			throws net.sf.jasperreports.engine.JRException 
			{
		
		if (SystemConfiguration.isServiceJobPODInUse() || SystemConfiguration.isPODInUse())
		{
			podSavePDF(logoPrintingMode, fPath);
		} else {
			JasperPrint print = prepareJasperReport(logoPrintingMode);
			net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(print, fPath);
		}
	}

	public boolean isShowCustomerDetails()
	{
		return showCustomerDetails;
	}

	/**
	 * Changes only the next buildDataForReport; rows and map already built keep the old choice.
	 */
	public void setShowCustomerDetails(boolean showCustomerDetails)
	{
		this.showCustomerDetails = showCustomerDetails;
	}

}
