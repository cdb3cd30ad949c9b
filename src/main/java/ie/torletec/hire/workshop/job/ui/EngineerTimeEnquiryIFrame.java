/*
 * Shows engineer time enquiry results in a table that fills the desktop, and adds job actions to
 * its right-click menu. The actions open a job in the job editor, assign the selected jobs to a
 * worker as a worklist, show a job's scanned images and, when job certificates are enabled in
 * system configuration, print or email a certificate. Each action reads the selected row's bean
 * from the BeanTableModel, using the selected row index as given. Enablement follows property
 * events named "selection"; the certificate actions also need the job status to equal the complete
 * status key.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.BusinessObject;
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
import ie.galrirel.common.DCSUtils;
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
import javax.swing.event.ListSelectionEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("serial")
    public class EngineerTimeEnquiryIFrame extends AbstractEnquiryIFrame
{


    /**
     * Used by ScannedJobs to log imaging service errors with their stack trace.
     */
    public static final Log    log   = LogFactory.getLog(EngineerTimeEnquiryIFrame.class);

    private EngineerTimeEnquiryPanel panel;

    //make fake reportable
    private Reportable reportable = new MyJasperReportable();

    private WsJob  job = null;

    /**
     * Stored and returned only through setProject and getProject; nw() takes its project flag from
     * the panel instead.
     */
    private int                  isProject = 0;

    /**
     * Mail form for the certificate email being sent. setupEmailForm replaces it on each send, it
     * is disposed once shown, and it is set to null when the customer has no contacts.
     */
    private IfrmMailFormAdvanced newMail;

    /**
     * Default constructor
     */
    public EngineerTimeEnquiryIFrame() {
        // Delegates to the panel constructor, which does the report wiring and local setup, then
        // calls init().
        this(new EngineerTimeEnquiryPanel());
        init();

    }

    public EngineerTimeEnquiryIFrame(EngineerTimeEnquiryPanel panel) {
        super(panel);
        this.panel = panel;
        //hook report into enquiry builder
        panelReportIcons.setReportSource(reportable);
        initLocal();
    }

    public EngineerTimeEnquiryIFrame(WsWorkList worklist) {

        // Builds a frame with a fresh panel and runs its query at once, so CreateWorklist can open
        // a frame that already shows results.
        this(new EngineerTimeEnquiryPanel());
        runQuery();

    }
    public void setProject(int anInt){
        isProject = anInt;
    }
    public int getProject(){
        return isProject;
    }

    private void initLocal(){

        // Right-clicking the table opens a Popup menu built from RightClickMenu.
        getTable().addMouseListener(new Popup(getTable(), new RightClickMenu()));
        getTable().getSelectionModel().addListSelectionListener(this);;

        CreateWorklist createWorklist = new CreateWorklist();

        // Delete is switched off, in line with delete(BusinessObject), which throws.
        setDeleteAllowed(false);

        ScannedJobs scannedJobs = new ScannedJobs();

        addRightClickOption(createWorklist);
        addRightClickOption(scannedJobs);


        // Print and email certificate actions are added only when job certificates are in use.
        if (SystemConfiguration.usingJobCertificates()){
            PrintCerts certPrint = new PrintCerts();
            addRightClickOption(certPrint);
            EmailCerts certEmail = new EmailCerts();
            addRightClickOption(certEmail);
        }
        initMenu();

        initialiseSideButtons();
        // Places the frame at the top-left corner at the full width and height of the desktop.
        Rectangle r = HelperSwing.getDesktop().getBounds();
        HelperSwing.getDesktop().getDesktopManager().setBoundsForFrame(this, 0, 0, r.width, r.height);

        // Model column index 7 stays in the model but is hidden from the table view.
        DCSUtils.hideColumn(getTable(), 7);
    }

    @Override
	public void nw(){
        // Opens the job editor for a new job, carrying over the panel's project setting.
        ProcessWsJob thisJobProcess = new ProcessWsJob();
        ((ProcessWsJob)thisJobProcess).setProject(panel.getProject());
        DlgWsJobEditor editor = new DlgWsJobEditor((ProcessWsJob)thisJobProcess);
        editor.showMe(false);

    }

    public void edit(WsJob thisJob) {
        if (thisJob != null) {
            // Builds the editor's process from the job key alone. A null job opens nothing.
            DlgWsJobEditor editor = new DlgWsJobEditor(new ProcessWsJob(Integer.valueOf(thisJob.getNsuk())));
            editor.showMe(false);
        }
    }

    public void delete(WsJob thisJob){
        //nothing to do.
    }

    @Override
    public void edit(BusinessObject thisBO) {
        edit((WsJob) thisBO); // Edit and a double click open the job in the job editor
    }

    @Override
    public void delete(BusinessObject thisBO) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Assigns the selected jobs to a worker chosen in a dialog and, on a true "success" event from
     * the process, opens a new enquiry frame. It starts disabled and is enabled by a "selection"
     * event while at least one row is selected.
     */
    public class CreateWorklist extends AbstractAction implements PropertyChangeListener {

        /**
         * Holds the worklist returned by the last process run; a new frame opens on success only
         * when it is non-null.
         */
        WsWorkList worklist = null;

        public CreateWorklist()
        {
            super("Worklist");
            setEnabled(false);
        }

        @Override
		public void actionPerformed(ActionEvent e)
        {
            ChooseWorkerDialog dlg = new ChooseWorkerDialog("Assign to:");
            dlg.showMe(false);

            Worker worker = dlg.getWorker();

            // With no worker returned from the dialog, no worklist is created.
            if(worker != null){


                Collection<WsJob> jobs = new ArrayList<WsJob>();
                // Collects the bean of every selected row in the order getSelectedRows returns
                // them.
                int[] rows = getSelectedRows();
                for (int i = 0; i < rows.length; i++) {
                    jobs.add((WsJob) ((BeanTableModel)getTable().getModel()).getBean(rows[i]));
                }

                ProcessCreateWorklist process = new ProcessCreateWorklist(worker, jobs);
                // Listening to the process lets the "success" event it fires open the result.
                process.addPropertyChangeListener(this);
                worklist = (WsWorkList) process.runProcess();

            }
        }

        @Override
		public void propertyChange(PropertyChangeEvent evt){
            if (evt.getPropertyName() == "selection") {
                setEnabled(getTable().getSelectedRowCount() > 0);
            } else if (evt.getPropertyName() == "success") {
                // The new value is unboxed from Boolean, so a "success" event must carry a
                // non-null value.
                if ((Boolean) evt.getNewValue()) {
                    if (worklist != null) {
                        new EngineerTimeEnquiryIFrame(worklist).showMe(false);
                    }
                }
            }
        }
    }

    /**
     * Shows the scanned images linked to the selected job. It is enabled by a "selection" event
     * while at least one row is selected.
     */
    public class ScannedJobs extends AbstractAction implements PropertyChangeListener
    {
        public ScannedJobs(){
            super("Scanned Jobs");
            setEnabled(false);
        }

        @Override
		public void actionPerformed(ActionEvent e)
        {
            // Only the first selected row is used, even when several rows are selected.
            int row = getSelectedRow();
            final WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);

            WorkshopJobViewImageFilter filter = new WorkshopJobViewImageFilter(wsJob);
            // The query must run before getBarcodeList is read.
            filter.runQuery();

            try {
                if(filter!=null){
                    List<ImagingBarcode> bcs = filter.getBarcodeList();

                    // The image dialog opens only when at least one barcode is found. A null or
                    // empty list does nothing, and imaging service errors are only logged.
                    if(bcs!=null && bcs.size()>0){

                        new ImageListDlg(filter).showMe(true);
                    }
                }
            } catch (JPointWSException ex) {
                log.error(ex.getLocalizedMessage(), ex);
            }

        }

        @Override
		public void propertyChange(final PropertyChangeEvent evt)
        {
            if (evt.getPropertyName() == "selection") {
              setEnabled(getTable().getSelectedRowCount() > 0);
            }
        }
    }

    /**
     * Prints a certificate chosen in a dialog for the selected job. It is enabled only while the
     * selected job's status equals the complete status key.
     */
    public class PrintCerts extends AbstractAction implements PropertyChangeListener
    {
        public PrintCerts(){
            super("Print Cert");
            setEnabled(false);
        }

        @SuppressWarnings("null")
		@Override
		public void actionPerformed(ActionEvent e)
        {
            int row = getSelectedRow();
            final WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);

            ProcessWsJob jobPrinter = new ProcessWsJob(wsJob);
            DlgChooseJobCertificate dlg = new DlgChooseJobCertificate(jobPrinter);
            dlg.setDateSelectEnabled(false);
            dlg.showMe(false);
            PrinterJob pj = PrinterJob.getPrinterJob();

            // Nothing is printed unless the dialog reports that a certificate was chosen. Date
            // selection is turned off above, so the calibration date is the dialog's own value.
            if (dlg.isOpenJobCertificate()){
                JobCertificateTextDAO dao = dlg.getSelectedJobCertificate();
                Date calibrationDate = dlg.getCalibrationDate();
                JobCertficateReport cert;

                 try {
                     cert = new JobCertficateReport(jobPrinter, dao, calibrationDate, false);
                     cert.printPDF(false, pj, 1);


                 } catch (NullPointerException ex) {
                     System.out.println("Null Reference Caught");
                 }
            }
        }

        @Override
		public void propertyChange(final PropertyChangeEvent evt)
        {
            if (evt.getPropertyName() == "selection") {
                int row = getSelectedRow();
                // A "selection" event with no row selected leaves the enabled state as it was.
                if (row >= 0) {
                final WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);
                    setEnabled(wsJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk());
                }
            }
        }
    }

    private void setupEmailForm(Customer cust){

        // Creates a new mail form on the master frame each time and marks it as not internal. The
        // customer is filled in only when one is given.
        newMail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
        newMail.setInternal(false);
        if (cust!=null){
            newMail.setCustomer(cust);
        }

    }

    /**
     * Emails a certificate chosen in a dialog for the selected completed job. The certificate is
     * saved as a PDF, attached to a fresh mail form, and the form is shown. If the customer has no
     * contacts, an error message is shown instead. It also holds address checks and a builder for
     * a direct mail job.
     */
    public class EmailCerts extends AbstractAction implements PropertyChangeListener
    {
        /**
         * Customer of the job last acted on; it is reset each time the action runs.
         */
        Customer cust;

        public EmailCerts(){
            super("Email Cert");
            setEnabled(false);
        }

        @Override
		public void actionPerformed(ActionEvent event)
        {
            int row = getSelectedRow();
            final WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);

            // If the job has no customer, the later getContacts call throws, and the outer
            // NullPointerException handler prints a message.
            cust = wsJob.getCustomer();

            ProcessWsJob jobPrinter = new ProcessWsJob(wsJob);
            DlgChooseJobCertificate dlg = new DlgChooseJobCertificate(jobPrinter);
            dlg.setDateSelectEnabled(false);
            dlg.showMe(false);
            DCSJavaMail mailJob = null;

            if (dlg.isOpenJobCertificate()){
                JobCertificateTextDAO dao = dlg.getSelectedJobCertificate();
                setupEmailForm(cust);
                Date calibrationDate = dlg.getCalibrationDate();
                JobCertficateReport cert;

                 try {
                     cert = new JobCertficateReport(jobPrinter, dao, calibrationDate, false);

                     // The form is shown only when the customer has at least one contact.
                     if(!cust.getContacts().isEmpty()){

                         try{
                              handleAddAttachment(cert, cust);
                              // The form is disposed as soon as setVisible returns.
                              newMail.setVisible(true);
                            newMail.dispose();
                         }catch(NullPointerException e){
                             // A NullPointerException while attaching or showing the form is
                             // reported to the user as an invalid contact email.
                             System.out.println("Could not send to " + cust.getCod() + ". Contact email is invalid.");
                             Helper.msgBoxE(
                                                Helper.getMasterFrame(),
                                                    "Could not send to " + cust.getCod() + ". Contact email is invalid."
                                                        ,"Failed To Email Customer");
                         }

                     }else{
                         String failedToAddCust = "Customer " + cust.getCod() + " (" + cust.getNam() + ")  has no contacts\n";

                         // Discards the form built by setupEmailForm, since nothing will be sent.
                         newMail = null;
                         Helper.msgBoxE(
                                            Helper.getMasterFrame(),
                                                failedToAddCust
                                                    ,"Failed To Email Customer");
                     }

                 } catch (NullPointerException ex) {
                     System.out.println("Null Reference Caught");
                 }
            }
        }

        /**
         * Saves the certificate as a PDF under the customer code and attaches the returned file
         * name to newMail. A report that is not valid to print adds no attachment. setupEmailForm
         * must run first so that newMail is set.
         */
        public void handleAddAttachment(JobCertficateReport rpt, Customer customer)
        {

            if (rpt.isValidToPrint())
            {
                String dname = JobCertficateReport.savePDF(customer.getCod(), rpt);

                    {
                        newMail.addAttachment(dname);
                    }
                }
            }

        public void propertyChange(final PropertyChangeEvent evt)
        {
            if (evt.getPropertyName() == "selection") {
                int row = getSelectedRow();
                if (row >= 0) {
                final WsJob wsJob = (WsJob) ((BeanTableModel) getTable().getModel()).getBean(row);
                    // Enablement follows the same complete-status rule as PrintCerts.
                    setEnabled(wsJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk());
                }
            }
        }

        /**
         * Builds a mail job addressed to the customer's accounts email, using the SMTP host from
         * DCSJavaMail. When no email details are passed, a dialog asks for them. If the address
         * fails validateEmail, an error is shown and null is returned. Any read receipt goes back
         * to the from address.
         */
        protected DCSJavaMail createNewMailJob(Customer myCust, EmailDetailsDialog.EmailDetails emailDetails)
        {
            DCSJavaMail mailJob = null;
            String recipientAddr = null;

            String smtpHost = DCSJavaMail.getHostIPAddress();

            if(emailDetails == null) {
                DlgCreditLetterEmailDetails dlg = new DlgCreditLetterEmailDetails();
                dlg.showMe();
                emailDetails = dlg.getEmailDetails();
            }

            recipientAddr = myCust.getAccountsEmail();

            if (!validateEmail(recipientAddr)) {
                Messages.error("Customer " + myCust.getDepot() + "/" + myCust.getCod() + " (" + myCust.getNam() + ") has no accounts email address");
            } else {
                mailJob = new DCSJavaMail(smtpHost);
                mailJob.setFrom(emailDetails.getFrom());
                mailJob.setSenderID(emailDetails.getFrom());
                mailJob.setSubject(emailDetails.getSubject());
                mailJob.setText(emailDetails.getEmailText());
                mailJob.addAttachment(emailDetails.getGlobalAttachment());
                if (emailDetails.isReadReceipt()) {
                    mailJob.setReadReceipt(emailDetails.getFrom());
                }
                mailJob.addTo(recipientAddr);
            }
            return mailJob;
        }

        protected boolean validateEmail(String email){
            boolean verified = true;
            boolean illegalChars = false;

            illegalChars = containsIllegarChars(email);

            int atCount = StringUtils.countMatches(email, "@");

            if ((email == null) ||
                (email.isEmpty()) ||
                (!email.contains("@") ) ||
                (!email.contains(".") ) ||
                (email.length() <= 2) ||
                (atCount > 1) ||
                (illegalChars)
                ){
               verified = false;
            }
            return verified;
        }

        /**
         * Adds up the count of each listed character and returns true when the total is above
         * zero. StringUtils counts zero for a null or empty string, so those return false.
         */
        protected boolean containsIllegarChars(String email){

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
            }else{
                return true;
            }

        }
    }



    /**
     * Report source for the icon panel that returns this enquiry's report. That report must be a
     * DCSReportJasper, or the cast throws ClassCastException.
     */
    private class MyJasperReportable extends AbstractReportable {

        public MyJasperReportable() {
        }

        @Override
        public ie.galrirel.common.DCSReportJfree8 getReport() {
            DCSReportJasper result = (DCSReportJasper) thisEnquiry.getReport();
            return result;
        }

    }

    /**
     * Action enablement is driven by "selection" property events, not by this listener.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
    }

}
