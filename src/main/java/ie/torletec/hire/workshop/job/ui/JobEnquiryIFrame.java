/*
 * Internal frame that lists workshop jobs in an enquiry table and adds job actions to its
 * right-click menu: build a worklist for a chosen worker, view a job's scanned images and, when
 * job certificates are configured, print or email a certificate. Each action is an inner
 * AbstractAction that starts disabled, sets its own enabled state from "selection" property
 * events, and reads the selected row's bean from the table's BeanTableModel. New and edit open
 * DlgWsJobEditor over a ProcessWsJob. The email action shares the newMail form with setupEmailForm
 * and handleAddAttachment, so the form must be built before any attachment is added.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.Messages;
import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.DlgCreditLetterEmailDetails;
import ie.galrirel.accounts.salesUI.WorkshopJobViewImageFilter;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Popup;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.worklist.process.ProcessCreateWorklist;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.job.report.JobCertficateReport;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.ui.DlgChooseJobCertificate;
import ie.torletec.hire.ws.JPointWSException;
import ie.torletec.util.mail.IfrmMailFormAdvanced;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobEnquiryIFrame extends AbstractEnquiryIFrame<WsJob> {

	/**
	 * log4j for this class
	 */
	public static final Log log = LogFactory.getLog(JobEnquiryIFrame.class);

	/**
	 * Same panel passed to the superclass; kept here to reach its worklist and project settings.
	 */
	private JobEnquiryPanel panel;
	private WsJob job = null;
	/**
	 * Read only through getProject; nw takes the project from the panel, not from this field.
	 */
	private int isProject = 0;
	/**
	 * Created with the frame and set as the report source of panelReportIcons in the panel
	 * constructor.
	 */
	private Reportable reportable = new MyJasperReportable();
	/**
	 * Mail form for the certificate email: rebuilt by setupEmailForm for each send, filled by
	 * handleAddAttachment, and set to null when the customer has no contacts.
	 */
	private IfrmMailFormAdvanced newMail;

	/**
	 * This constructor goes through the panel-taking constructor, so the panel field, report
	 * source and right-click actions are set up as well.
	 */
	public JobEnquiryIFrame() {
		this(new JobEnquiryPanel());
		init();
	}

	/**
	 * The other two constructors go through this one, so every frame registers the report source
	 * and runs initLocal.
	 */
	public JobEnquiryIFrame(JobEnquiryPanel panel) {
		super(panel);
		this.panel = panel;
		panelReportIcons.setReportSource(reportable);
		initLocal();
	}

	/**
	 * Opens an enquiry narrowed to one worklist; runQuery runs at once so the frame shows that
	 * worklist's jobs, which is how CreateWorklist shows its result.
	 */
	public JobEnquiryIFrame(WsWorkList worklist) {
		this(new JobEnquiryPanel());
		panel.setWorklist(worklist);
		runQuery();
	}

	public void setProject(int anInt) {
		isProject = anInt;
	}

	public int getProject() {
		return isProject;
	}

	// Initialisation -------------------------------------------------------

	private void initLocal() {
		// Right-clicks on the table show the enquiry's right-click menu, and this frame also
		// listens to row selection changes.
		getTable().addMouseListener(new Popup(getTable(), new AbstractEnquiryIFrame.RightClickMenu()));
		getTable().getSelectionModel().addListSelectionListener(this);
		
		CreateWorklist createWorklist = new CreateWorklist();
		// Deletion is switched off, which is why delete has an empty body.
		setDeleteAllowed(false);
		
		ScannedJobs scannedJobs = new ScannedJobs();
		addRightClickOption(createWorklist);
		addRightClickOption(scannedJobs);
		
		// Certificate actions are added only when the configuration uses job certificates;
		// otherwise only the worklist and scanned-jobs actions are added here.
		if (SystemConfiguration.usingJobCertificates()) {
			PrintCerts certPrint = new PrintCerts();
			addRightClickOption(certPrint);
			
			EmailCerts certEmail = new EmailCerts();
			addRightClickOption(certEmail);
		}
		
		initMenu();
		initialiseSideButtons();
		// Sizes the frame to fill the whole desktop from its top-left corner.
		Rectangle r = HelperSwing.getDesktop().getBounds();
		HelperSwing.getDesktop().getDesktopManager().setBoundsForFrame(this, 0, 0, r.width, r.height);
	}

	@Override
	public void nw() {
		// A new job takes its project setting from the panel before the editor opens.
		ProcessWsJob thisJobProcess = new ProcessWsJob();
		thisJobProcess.setProject(panel.getProject());
		new DlgWsJobEditor(thisJobProcess).showMe(false);
	}

	@Override
	public void edit(WsJob job) {
		// A null job opens nothing; otherwise the editor gets a process built from the job's nsuk
		// rather than from the bean.
		if (job != null) {
			new DlgWsJobEditor(new ProcessWsJob(Integer.valueOf(job.getNsuk()))).showMe(false);
		}
	}

	@Override
	public void delete(WsJob t) {
	}

	/**
	 * Groups the selected jobs into a worklist for one worker and, on success, opens a new enquiry
	 * frame on that worklist.
	 */
	public class CreateWorklist extends AbstractAction implements PropertyChangeListener {

		/**
		 * Holds the result of runProcess; the success event opens a frame only while this is
		 * non-null.
		 */
		WsWorkList worklist = null;

		public CreateWorklist() {
			super("Worklist");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent event) {
			// If the dialog returns no worker, nothing is created.
			ChooseWorkerDialog dlg = new ChooseWorkerDialog("Assign to:");
			dlg.showMe(false);

			Worker worker = dlg.getWorker();
			if (worker != null) {
				Collection<WsJob> jobs = new ArrayList<WsJob>();
				// Every selected row's bean is collected, so selecting three jobs yields one
				// worklist holding all three.
				int[] rows = getSelectedRows();
				for (int i = 0; i < rows.length; i++) {
					jobs.add((WsJob) ((BeanTableModel) getTable().getModel()).getBean(rows[i]));
				}
				ProcessCreateWorklist process = new ProcessCreateWorklist(worker, jobs);
				// Registered before runProcess so this action hears the process's property events.
				process.addPropertyChangeListener(this);
				worklist = (WsWorkList) process.runProcess();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Enabled while at least one row is selected, since a worklist can hold several jobs.
			if (event.getPropertyName() == "selection") {
				setEnabled(getTable().getSelectedRowCount() > 0);
			} else if (event.getPropertyName() == "success" && ((Boolean) event.getNewValue()).booleanValue() && worklist != null) {
				// Only a success event whose new value is true, after a worklist was returned,
				// opens the follow-up frame.
				new JobEnquiryIFrame(worklist).showMe(false);
			}
		}

	}
	
	/**
	 * Shows the scanned images linked to the selected job, if there are any.
	 */
	public class ScannedJobs extends AbstractAction implements PropertyChangeListener{

		 public ScannedJobs() {
		      super("Scanned Jobs");
		      setEnabled(false);
		    }
		
		 @Override
		public void actionPerformed(ActionEvent event) {
			// Uses the single selected row; the action is enabled only while at least one row is
			// selected.
			int row = getSelectedRow();
		     WsJob wsJob= (WsJob) ((BeanTableModel)getTable().getModel()).getBean(row);
		     WorkshopJobViewImageFilter filter = new WorkshopJobViewImageFilter(wsJob);
		     // The query has to run before getBarcodeList is read.
		     filter.runQuery();
			try {
				
				if (filter != null) {
					List<ImagingBarcode> bcs;
					bcs = filter.getBarcodeList();
					// The image dialog opens only when at least one barcode was found; a null or
					// empty list shows nothing.
					if (bcs != null && bcs.size() > 0) {
						new ImageListDlg(filter).showMe(true);
					}
				}
			} catch (JPointWSException ex) {
				// A web-service failure while reading barcodes is logged and no dialog opens.
				log.error(ex.getLocalizedMessage(), ex);
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent pce) {
			if (pce.getPropertyName() == "selection") {
				setEnabled(getTable().getSelectedRowCount() > 0);
			}
			
		}
		
	}

	/**
	 * Prints a chosen certificate for the selected job through the platform's default PrinterJob.
	 */
	public class PrintCerts extends AbstractAction implements PropertyChangeListener {

		public PrintCerts() {
			super("Print Cert");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent event) {
			int row = getSelectedRow();
			WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);
			ProcessWsJob jobPrinter = new ProcessWsJob(wsJob);

			DlgChooseJobCertificate dlg = new DlgChooseJobCertificate(jobPrinter);
			// Date selection is turned off in the dialog, yet the calibration date is still read
			// from it below.
			dlg.setDateSelectEnabled(false);
			dlg.showMe(false);
			PrinterJob pj = PrinterJob.getPrinterJob();
			// Nothing prints unless isOpenJobCertificate is true after showMe returns.
			if (dlg.isOpenJobCertificate()) {
				JobCertificateTextDAO dao = dlg.getSelectedJobCertificate();
				Date calibrationDate = dlg.getCalibrationDate();
				try {
					JobCertficateReport cert = new JobCertficateReport(jobPrinter, dao, calibrationDate, false);
					cert.printPDF(false, pj, 1);

				} catch (java.lang.NullPointerException ex) {
					System.out.println("Null Reference Caught");
				}
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName() == "selection") {
				int row = getSelectedRow();
				if (row >= 0) {
					WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);
					// Enabled only for a job whose status is COMPLETE; with no selected row the
					// enabled state stays as it was.
					setEnabled(wsJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk());
				}

			}
		}

	}

	/**
	 * Builds a fresh mail form on every call, replacing any earlier one in newMail; a null
	 * customer leaves the form without a customer.
	 */
	private void setupEmailForm(Customer cust) 
    {
        newMail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
        
        newMail.setInternal(false);
        if (cust != null)
        {
        	newMail.setCustomer(cust);
        }
    }
	
	/**
	 * Emails a chosen certificate for the selected job to its customer as a PDF attachment,
	 * through the shared newMail form.
	 */
	public class EmailCerts extends AbstractAction implements PropertyChangeListener {
			
			/**
			 * Customer of the job picked in the last actionPerformed; also used by the error
			 * messages.
			 */
			Customer cust;
			
			public EmailCerts() {
				super("Email Cert");
				setEnabled(false);
			}

			@Override
			public void actionPerformed(java.awt.event.ActionEvent event) {
				int row = getSelectedRow();
				WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);
				// The customer is captured before the dialog so it can fill the mail form and the
				// error texts.
				cust = wsJob.getCustomer();
				ProcessWsJob jobPrinter = new ProcessWsJob(wsJob);
				
				DlgChooseJobCertificate dlg = new DlgChooseJobCertificate(jobPrinter);
				dlg.setDateSelectEnabled(false);
				dlg.showMe(false);
				DCSJavaMail mailJob = null;
			
				if (dlg.isOpenJobCertificate()) {
					JobCertificateTextDAO dao = dlg.getSelectedJobCertificate();
					
					// The form is built before the report so handleAddAttachment has a form to
					// attach to.
					setupEmailForm(cust);
					
					Date calibrationDate = dlg.getCalibrationDate();
					try {
						JobCertficateReport cert = new JobCertficateReport(jobPrinter, dao, calibrationDate, false);
						
						// A customer with no contacts gets an error message and no form; this
						// check runs before any PDF is saved.
						if(!cust.getContacts().isEmpty()){	
							try{
							handleAddAttachment(cert,cust);
							// The form is shown, then disposed as soon as setVisible returns.
							newMail.setVisible(true);
							newMail.dispose();
							
						}catch(java.lang.NullPointerException e){
							// A NullPointerException while attaching or showing the form is
							// reported as an invalid contact email for the customer code.
							System.out.println("Could not send to "+cust.getCod()+". Contact email is invalid.");
							Helper.msgBoxE(Helper.getMasterFrame(),
            	                    "Could not send to "+cust.getCod()+". Contact email is invalid.",
            	                    "Failed To Email Customer");
						}
						}else{
							String failedToAddCust =  "Customer " +cust.getCod()+" ("+cust.getNam()+")" +"  has no contacts\n";
							newMail = null;
							Helper.msgBoxE(Helper.getMasterFrame(),
            	                    failedToAddCust,
            	                    "Failed To Email Customer");
				}	
					} catch (java.lang.NullPointerException ex) {
						System.out.println("Null Reference Caught");
					}
				}
			}
			
			/**
			 * Saves the report as a PDF keyed by the customer code and attaches the returned file
			 * name; a report not valid to print adds nothing. newMail must be set by
			 * setupEmailForm first.
			 */
			public void handleAddAttachment(JobCertficateReport rpt, Customer customer){
				if (rpt.isValidToPrint())
		        {
		            String dname = JobCertficateReport.savePDF(customer.getCod(), rpt);
		            newMail.addAttachment(dname);
		        }
			}

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName() == "selection") {
					int row = getSelectedRow();
					if (row >= 0) {
						WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);
						// Same rule as PrintCerts: enabled only for COMPLETE jobs, unchanged when
						// no row is selected.
						setEnabled(wsJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk());
					}

				}
			}
			
			
			 /**
			  * Builds a mail job addressed to the customer's accounts email, asking for details
			  * through DlgCreditLetterEmailDetails when none are passed in; returns null after an
			  * error message when the address fails validateEmail.
			  */
			 protected DCSJavaMail createNewMailJob(Customer myCust, EmailDetailsDialog.EmailDetails emailDetails)
		        {
		        	  DCSJavaMail mailJob = null;
		              String recipientAddr = null;
		              String smtpHost = DCSJavaMail.getHostIPAddress();

		              if (emailDetails == null)
		              {
		                  DlgCreditLetterEmailDetails dlg = new DlgCreditLetterEmailDetails();
		                  dlg.showMe();
		                  emailDetails = dlg.getEmailDetails();
		              }

		              recipientAddr = myCust.getAccountsEmail();

		              // Example: a null accounts email fails here, so the error names depot/code
		              // and no mail job is made.
		              if (!validateEmail(recipientAddr)){
		                  Messages.error("Customer " + myCust.getDepot() + "/"
		                          + myCust.getCod() + " (" + myCust.getNam()
		                          + ") has no accounts email address");
		              }
		              else
		              {
		            	  mailJob = new DCSJavaMail(smtpHost);
    	                  
    	                  mailJob.setFrom(emailDetails.getFrom());
    	                  mailJob.setSenderID(emailDetails.getFrom());

    	                  mailJob.setSubject(emailDetails.getSubject());
    	                  mailJob.setText(emailDetails.getEmailText());

    	                     // Add attachments
    	                  mailJob.addAttachment(emailDetails.getGlobalAttachment());

    	                  // A read receipt, when requested, goes back to the sender address.
    	                  if (emailDetails.isReadReceipt())
    	                  {
    	                        mailJob.setReadReceipt(emailDetails.getFrom());
    	                  }
    	                  mailJob.addTo(recipientAddr);
		              }
		              return mailJob;
		        }
			 
			 protected boolean validateEmail(String email)
		        {
		        	  boolean verified = true;
		        	  // Runs before the null check; StringUtils.countMatches returns 0 for a null
		        	  // string, so null reaches the checks below.
		        	  boolean illegalChars = containsIllegarChars(email);
		        	  
		        	 
		        	  int atCount = StringUtils.countMatches(email, "@");
		        	  
		        	  if(email == null || 
		        		 email.isEmpty() || 
		        		 !email.contains("@") || 
		        		 !email.contains(".") || 
		        		 email.length()<=2 ||
		        		 atCount > 1 ||
		        		 illegalChars){
		        		  verified = false;
		        	  }
		        	  
	        	return verified;
		        }
			
			  	/**
			  	 * Adds up the counts of twenty characters and returns true if any occurs; null or
			  	 * empty input gives false.
			  	 */
			  	protected boolean containsIllegarChars( String email ) {
			  		int illegalCharCount = 0;
			  		illegalCharCount = StringUtils.countMatches(email, "!");
			  		illegalCharCount += StringUtils.countMatches(email, "#");
			  		illegalCharCount += StringUtils.countMatches(email, "$");
			  		illegalCharCount += StringUtils.countMatches(email, "%");
			  		illegalCharCount += StringUtils.countMatches(email, "&");
			  		illegalCharCount += StringUtils.countMatches(email, "'");
			  		illegalCharCount += StringUtils.countMatches(email, "*");
			  		illegalCharCount += StringUtils.countMatches(email, "+");
			  		illegalCharCount += StringUtils.countMatches(email, "-");
			  		illegalCharCount += StringUtils.countMatches(email, "/");
			  		illegalCharCount += StringUtils.countMatches(email, "=");
			  		illegalCharCount += StringUtils.countMatches(email, "?");
			  		illegalCharCount += StringUtils.countMatches(email, "^");
			  		illegalCharCount += StringUtils.countMatches(email, "_");
			  		illegalCharCount += StringUtils.countMatches(email, "`");
			  		illegalCharCount += StringUtils.countMatches(email, "{");
			  		illegalCharCount += StringUtils.countMatches(email, "}");
			  		illegalCharCount += StringUtils.countMatches(email, "~");
			  		illegalCharCount += StringUtils.countMatches(email, "(");
			  		illegalCharCount += StringUtils.countMatches(email, ")");
			  		if (illegalCharCount == 0){
						return false;
						}
					return true;
					
				}

			
		}
	
	/**
	 * Reportable that hands out the enquiry's report as a Jasper report.
	 */
	private class MyJasperReportable extends AbstractReportable {
		@Override
		public DCSReportJfree8 getReport() {
			// The cast throws ClassCastException if the enquiry's report is not a DCSReportJasper.
			DCSReportJasper result = (DCSReportJasper) thisEnquiry.getReport();
			return result;
		}

	}

}
