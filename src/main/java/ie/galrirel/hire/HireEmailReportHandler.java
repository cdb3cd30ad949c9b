/*
 * Builds per-customer hire reports as PDF files in a spool folder, then emails them to the
 * customer's distribution recipients or archives them. A caller first passes a StructEmailReport
 * through setMyStruct, then calls GeneratePlantListReport or GenerateCollatedPlantListReport. For
 * each depot and account pair, SingleCustomerReport produces the files, looks up a distribution
 * record, archives on a failed lookup and, on automatic runs, calls EmailToUsers. File names share
 * one timestamp taken at construction, so EmailToUsers and EmailToList can rebuild a customer's
 * file paths later. The struct's account code is set to null when no plant list was written, and
 * every later step reads it.
 */
package ie.galrirel.hire;

import com.enterprisedt.net.ftp.FTPException;

import ie.galrirel.JData.HelperFiles;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSArchive;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSListModel;
import ie.galrirel.common.DCSProperties;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.IniFileLoad;
import ie.galrirel.common.PDFWorks;
import ie.torletec.hire.ProcessPlantStatusEnquiryI;
import ie.torletec.hire.ProcessPlantStatusEnquiryOld;
import ie.torletec.hire.ProcessPlantStatusForReportEnquiry;
import ie.torletec.hire.RptPlantStatusReport;
import ie.torletec.util.mail.ValidateEmail;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HireEmailReportHandler {
	private Logger log = Logger.getLogger("JData");
	private DCSTableModel mReportDistributionDetails = new DCSTableModel();
	private rptPlantList mPlantListReport;
	private rptSiteAnalysis mSiteAnalysis;
	private rptPlantList mInvoiceSummary;
	private DCSProperties mProps;
	private String mSpoolDirectory;
	private IniFileLoad inifile;
	private String mFilename;              // Filename without file extension
	private String mFilenameExtension;     // Extension for use below
	private String mFilenameSA;
	/**
	 * Settings for the current run; SingleCustomerReport writes the depot and account code back
	 * into it, and a null account code marks that the last customer got no plant list file.
	 */
	private StructEmailReport mEmailStruct;
	private DCSJavaMail JMail;
	private String mMailHost;
	private String mLocalEmailAddress;
	private SimpleDateFormat mobj_Format;
	/**
	 * Captured once in LoadProperties, so every file this instance names carries the same
	 * timestamp prefix and later email or archive steps find the same paths.
	 */
	private Date mobj_Date;
	/**
	 * Reset at the start of each SingleCustomerReport call and set true only after a report 1 PDF
	 * is saved, so it reflects just the last customer.
	 */
	private boolean filesCreated = false;
	
	/**
	 * PDF paths gathered by GenerateCollatedPlantListReport, replaced with a new list on each
	 * call.
	 */
	private List<String> collatedReports;
	
	

	/**
	 * When true, report 3 skips the spreadsheet export so collated runs produce PDFs only.
	 */
	private boolean collatedReport;
	
	/**
	 * Supplies the plant status rows for report 1; it is cast to AbstractEnquiryProcess to reset,
	 * filter and run it.
	 */
	private ProcessPlantStatusEnquiryI thisProcess;
	private RptPlantStatusReport rpt;

	
	private List statusList = new Vector();
	

	/**
	 * Sets up paths and mail settings, then picks the enquiry implementation from a system
	 * configuration flag.
	 */
	public HireEmailReportHandler() {
		LoadProperties();
		statusList.add(new Short((short) 2));
		statusList.add(new Short((short) 4));
		statusList.add(new Short((short) 20));
		statusList.add(new Short((short) 5));
		if(SystemConfiguration.isUsingOldPlantStatusEnquiry()){
			this.thisProcess = new ProcessPlantStatusEnquiryOld();
		}else{
			this.thisProcess = new ProcessPlantStatusForReportEnquiry();
		}
	}
	/**
	 * The spool folder is fixed, and the initial mFilename has only the timestamp with no customer
	 * part. The pattern gives twelve digits: two-digit year, month, day, hour (kk counts 01 to
	 * 24), minute and second.
	 */
	private void LoadProperties() {
		Map hmProps = new HashMap();
		mProps = new DCSProperties();

		mSpoolDirectory = "C:/dcs-java/EmailSpool";

		mEmailStruct = null;

		mobj_Format = new SimpleDateFormat("yyMMddkkmmss");
		mobj_Date = new Date();

		mFilename = mSpoolDirectory.trim() + "/" + mobj_Format.format(mobj_Date).toString().trim();

		// Mail host and sender address are read once here; EmailToUsers throws if either is null.
		mMailHost = DCSJavaMail.getHostIPAddress();
		mLocalEmailAddress = DCSJavaMail.getFromEmail();
	}

	/**
	 * Builds an automatic report 1 run for a customer list given as a string, taking the email
	 * subject and body from the GLOBAL distribution record for depot 1.
	 */
	public static void autoRunCustlist(String as_CustList) {
		StructEmailReport myEmailStruct = new StructEmailReport();
		Map hmap = new HashMap();
		HireReportDistribution HR = new HireReportDistribution();
		HireEmailReportHandler runPlistReport = new HireEmailReportHandler();

		// Get Plantlist data
		// ----------------------------
		hmap.put("report", new Integer(1));
		hmap.put("depot", new Integer(1));
		hmap.put("cod", "GLOBAL");

		try {
			HR = new HireReportDistribution(hmap);
		}

		catch (DCException derr) {
			new JDataRuntimeException("Rpt Distribution Detail SQL error", derr);
		}
		myEmailStruct.setSingleCustomer(false);
		myEmailStruct.setPrintPreview(false);
		myEmailStruct.setAutomaticRun(true);
		myEmailStruct.setReport(1);
		myEmailStruct.setEmailSubject(HR.getColumn("subject").toString().trim());
		myEmailStruct.setEmailBody(HR.getColumn("body").toString().trim());
		// The list rows are expected in the "depot/account" form that CustomerListReport splits.
		myEmailStruct.setCustomerList(HireCustList.getListModel(as_CustList));
		
		runPlistReport.setMyStruct(myEmailStruct);
		myEmailStruct = null;
		// Because AutomaticRun is true, each customer's report is emailed right after it is
		// written.
		runPlistReport.GeneratePlantListReport();
		
	}

	public void setMyStruct(StructEmailReport as_EmailStruct) {
		mEmailStruct = as_EmailStruct;

	}

	// Only Used by Plantlist for auto run
	// ------------------------------------
	public boolean plantlistFilesCreated() {
		return filesCreated;
	}

	/**
	 * setMyStruct must be called first, because every branch reads mEmailStruct.
	 */
	public void GeneratePlantListReport() {
		collatedReport = false;
		if (mEmailStruct.getSingleCustomer()) {
			SingleCustomerReport(mEmailStruct.getDepot(), mEmailStruct.getAccountCode());
		} else {
			CustomerListReport(mEmailStruct.getCustomerList());

		}
	}
	
	/**
	 * reportType picks cash (0), account (1) or all (2) customers; any other value gives an empty
	 * list and so an empty concatenated file. mEmailStruct must already be set, because the report
	 * number comes from it.
	 */
	public void GenerateCollatedPlantListReport(int reportType){
		collatedReport = true;
		collatedReports = new ArrayList<String>();
		List<Customer> custs = this.generateCustomerList(reportType);
		for(Customer cust:custs){
			this.SingleCustomerReport(cust.getDepot(), cust.getCod());
			// a customer without plant on hire gets no plant list (its account code is cleared)
			if (mEmailStruct.getAccountCode() != null) {
				this.collatedReports.add(mFilename + ".pdf");
			}
		}
		// Always the same name in the spool folder, so each collated run overwrites the previous
		// output.
		String concatPlantlist = mSpoolDirectory.trim() + "/" + "PlantListConcat" + ".pdf";
		String[] s = Arrays.copyOf(this.collatedReports.toArray(), this.collatedReports.toArray().length, String[].class); 
		PDFWorks.concat(concatPlantlist, s);
		  
		Util.open(new File(concatPlantlist));
	}
	
	/**
	 * Any reportType other than 0, 1 or 2 falls through the switch and returns the empty list.
	 */
	private List<Customer> generateCustomerList(int reportType){
		List<Customer> custs = new ArrayList<Customer> ();
		switch (reportType){
			case 0:
				//Cash
				custs = Customer.listAllCashCustomers();
				break;
			case 1:
				//Account
				custs = Customer.listAllAccountCustomers();
				break;
			case 2:
				//All 
				custs = Customer.listAllCustomers();
				break;
		}
		return custs;
	}
	
	/**
	 * The report number selects the output: 1 is the plant status enquiry report, 2 is site
	 * analysis only, and 3 is the plant list plus site analysis. Distribution lookup, archiving
	 * and email follow for every case except a report 1 customer that cannot be found.
	 */
	private void SingleCustomerReport(int as_Depot, String as_AccountCode) {
		log.info("Running SingleCustomerReport for " + as_Depot + " " + as_AccountCode);
		log.info("mEmailStruct.getReport() = " + mEmailStruct.getReport());
		filesCreated = false;
		switch (mEmailStruct.getReport()) {
		// Resetting and clearing before the filters are set keeps rows from the previous customer
		// out of this one's report.
		case 1: // Plantlist
			((AbstractEnquiryProcess) this.thisProcess).reset();
			((AbstractEnquiryProcess) this.thisProcess).clearTM();
			((AbstractEnquiryProcess) this.thisProcess).setString("cust_cod", as_AccountCode);
			((AbstractEnquiryProcess) this.thisProcess).setShort("cust_depot", new Short((short) as_Depot));
			log.info("Running runEnquiry");
			// When the command line names PlantListDaemon, the runEnquiry_(false) variant is used
			// instead of the no-argument call.
			String mainClass = System.getProperty("sun.java.command");
			if(mainClass.contains("PlantListDaemon")){
				((AbstractEnquiryProcess) this.thisProcess).runEnquiry_(false);
			}else{
				((AbstractEnquiryProcess) this.thisProcess).runEnquiry_();
			}
			// With zero rows no file is written and the account code is cleared, so the email and
			// archive steps below skip this customer.
			if (((AbstractEnquiryProcess) this.thisProcess).getTM().getRowCount() > 0) {
				log.info("Running RptPlantStatusReport");
				rpt = new RptPlantStatusReport();

				rpt.setTableModel(this.thisProcess.getNonSortedTM());
				if(SystemConfiguration.usePlantStatusByCustomerReport()){
					rpt.setXMLFile("PlantStatusReportSingleCustomer.jrxml");
				}else{
					rpt.setXMLFile("PlantListReport.jrxml");
				}
				try {
					Customer myCust = Customer.findbyLocationCust((short)as_Depot, as_AccountCode);
					rpt.setCustomer(myCust);
				} catch (JDataNotFoundException idnfe) {
					log.info("Did not Find the customer");
					// Returning here skips the distribution lookup and email steps entirely, and
					// filesCreated stays false.
					return;
				}
				mFilenameExtension = "_Plantlist";
				// For example, depot 3 and account "AB12 " give spool/<stamp>_3_AB12_Plantlist,
				// with ".pdf" added when saving.
				mFilename = mSpoolDirectory.trim() + "/" + mobj_Format.format(mobj_Date).toString().trim() + "_" + as_Depot + "_" + as_AccountCode.trim()
						+ mFilenameExtension;
				log.info("[" + mFilename + "]");
				rpt.savePDF(mFilename + ".pdf");
				filesCreated = true;
				mEmailStruct.setDepot(as_Depot);
				mEmailStruct.setAccountCode(as_AccountCode);
				// Preview opens only for a single-customer run, never while looping over a list.
				if (mEmailStruct.getPrintPreview() && mEmailStruct.getSingleCustomer()) {
					rpt.previewPDFDialog(750, 680);
				}
			} else {
				log.info("This process.getTM is empty !!!");
				mEmailStruct.setAccountCode(null);
			}

			break;

		case 2: // Site analysis
			// Report 2 writes only the site analysis PDF; mFilename keeps its earlier value.
			mSiteAnalysis = new rptSiteAnalysis(as_Depot, as_AccountCode);
			mFilenameExtension = "_SiteAnalysis";
			mFilenameSA = mSpoolDirectory.trim() + "/" + mobj_Format.format(mobj_Date).toString().trim() + "_" + as_Depot + "_" + as_AccountCode.trim()
					+ mFilenameExtension;
			log.info(mFilenameSA);
			mSiteAnalysis.savePDF(mFilenameSA + ".pdf");
			mEmailStruct.setDepot(as_Depot);
			mEmailStruct.setAccountCode(as_AccountCode);
			if (mEmailStruct.getPrintPreview()) {
				if (mEmailStruct.getSingleCustomer()) {
					mSiteAnalysis.previewPDF(750, 680);
				} else {
					mSiteAnalysis.CustomerListpreviewPDF(750, 680);
				}
			}
			break;
		case 3: // Plantlist
			mPlantListReport = new rptPlantList(as_Depot, as_AccountCode);
			mFilenameExtension = "_Plantlist";
			mFilename = mSpoolDirectory.trim() + "/" + mobj_Format.format(mobj_Date).toString().trim() + "_" + as_Depot + "_" + as_AccountCode.trim()
					+ mFilenameExtension;
			log.info(mFilename);
			mPlantListReport.savePDF(mFilename + ".pdf");
			// The spreadsheet is written next to the PDF under the same base name, but only
			// outside collated runs.
			if (!collatedReport){
				mPlantListReport.GenerateXSLReport(mFilename + ".xls");
			}
			//Save Site analysis as well.
			mSiteAnalysis = new rptSiteAnalysis(as_Depot, as_AccountCode);
			mFilenameExtension = "_SiteAnalysis";
			mFilenameSA = mSpoolDirectory.trim() + "/" + mobj_Format.format(mobj_Date).toString().trim() + "_" + as_Depot + "_" + as_AccountCode.trim()
					+ mFilenameExtension;
			log.info(mFilenameSA);
			mSiteAnalysis.savePDF(mFilenameSA + ".pdf");
			mEmailStruct.setDepot(as_Depot);
			mEmailStruct.setAccountCode(as_AccountCode);
			if (mEmailStruct.getPrintPreview()) {
				if (mEmailStruct.getSingleCustomer()) {
					mPlantListReport.previewPDF(750, 680);
					mSiteAnalysis.previewPDF(750, 680);
				} else {
					mPlantListReport.CustomerListpreviewPDF(750, 680);
					mSiteAnalysis.CustomerListpreviewPDF(750, 680);
				}
			}
			break;
		}
		// Now Send Emails.
		// ----------------
		Map hmap = new HashMap();
		hmap.put("report", new Integer(mEmailStruct.getReport()));
		hmap.put("depot", new Integer(mEmailStruct.getDepot()));
		hmap.put("cod", mEmailStruct.getAccountCode());

		HireReportDistribution HDist = new HireReportDistribution();

		try {
			// A DCException here is handled as "no distribution record", and the written files are
			// archived instead of being emailed by this branch.
			HDist = new HireReportDistribution(hmap);
		}

		catch (DCException e) {
			log.info("SingleCustomer : Archive it");
			// a cleared account code means no file was written for this customer
			if (mEmailStruct.getAccountCode() != null) {
				ArchiveFile(as_Depot, as_AccountCode);
			}
		}

		HDist = null;
		// Automatic runs email whatever the lookup result was; EmailToUsers itself returns at once
		// when the account code is null.
		if (mEmailStruct.getAutomaticRun()) {
			log.info("mEmailStruct.getAutomaticRun EmailToUsers");
			EmailToUsers();
		}
		// Clean up and Set back to original state.
		// ----------------------------------------
		mPlantListReport = null;
		rpt=null;

	}

	/**
	 * Each row is "depot/account", read as pairs of tokens; for example "3/AB12" gives depot 3 and
	 * account AB12. A row with an odd number of tokens throws NoSuchElementException.
	 */
	private void CustomerListReport(DCSListModel as_ListCustomer) {
		for (int i = 0; i < as_ListCustomer.size(); i++) {
			String ListRow = (String) as_ListCustomer.get(i);
			StringTokenizer st = new StringTokenizer(ListRow, "/");
			while (st.hasMoreTokens()) {
				SingleCustomerReport(new Integer(st.nextToken()), st.nextToken());
			}
		}
	}

	/**
	 * Emails files that were already generated for each listed customer. For each customer whose
	 * EmailToUsers call returns an account code because the plant list PDF is missing, that code
	 * is added to the returned list.
	 */
	public List EmailToList() {
		DCSListModel as_ListCustomer = mEmailStruct.getCustomerList();
		List failedList = new Vector();
		List result = new Vector();

		for (int i = 0; i < as_ListCustomer.size(); i++) {
			String ListRow = (String) as_ListCustomer.get(i);
			StringTokenizer st = new StringTokenizer(ListRow, "/");
			while (st.hasMoreTokens()) {
				mEmailStruct.setDepot(new Integer(st.nextToken()));
				mEmailStruct.setAccountCode(st.nextToken());
				result = EmailToUsers();
				if (!result.isEmpty()) {
					failedList.add(result.get(0));
				}
			}
		}
		return failedList;
	}

	/**
	 * Returns an empty list when the account code is null or the mail loop runs. It returns a
	 * one-element list holding the account code when the plant list PDF is missing. Send failures
	 * are not returned; they are gathered and mailed to the local sender address.
	 */
	public List EmailToUsers() {
		List result = new Vector();
		
		StringBuilder failedEmails = new StringBuilder("");
		log.info("EmailToUsers");
		log.info("mEmailStruct.getAccountCode() " + mEmailStruct.getAccountCode());
		if (mEmailStruct == null) {
			return result;
		} else if (mEmailStruct.getAccountCode() == null) {
			return result;
		}

		log.info("mMailHost = " + mMailHost + " mmLocalEmailAddress = " + mLocalEmailAddress);
		// Host and sender must both be set; otherwise this throws before any file check.
		if (mMailHost != null && mLocalEmailAddress != null) {
			
	 	} else {
	 		throw new JDataRuntimeException("From address or Mail Host IP address not set up.");	 		
	 	}

	 	mFilenameExtension = "_Plantlist";
 		// Rebuilds both paths from the shared timestamp and the struct's current depot and
 		// account, so they match what SingleCustomerReport wrote. mFilenameSA is overwritten even
 		// for report 1.
 		mFilename = mSpoolDirectory.trim() + "/" + mobj_Format.format(mobj_Date).toString().trim() + "_" + mEmailStruct.getDepot() + "_"
				+ mEmailStruct.getAccountCode().trim() + mFilenameExtension;
		mFilenameExtension = "_SiteAnalysis";
		mFilenameSA = mSpoolDirectory.trim() + "/" + mobj_Format.format(mobj_Date).toString().trim() + "_" + mEmailStruct.getDepot() + "_"
				+ mEmailStruct.getAccountCode().trim() + mFilenameExtension;
 		
 		// Ensure file exists
		log.info("!HelperFiles.fileExists check");
 		// Only the plant list PDF is checked; the site analysis file is attached for report 3
 		// without a check.
 		if (!HelperFiles.fileExists(mFilename + ".pdf")) {
 			log.info("File does not exist :" + mFilename + ".pdf");
 			result.add(mEmailStruct.getAccountCode());
 			return result;
 		}

 		// A GLOBAL record for depot 1 and report 1 is tried first; a DCException is ignored,
 		// leaving HDist empty.
 		Map hmap = new HashMap();
 		hmap.put("depot", new Integer(1));
 		hmap.put("report", new Integer(1));
 		hmap.put("cod", "GLOBAL");

 		HireReportDistribution HDist = new HireReportDistribution();

 		try {
 			HDist = new HireReportDistribution(hmap);
 		}

 		catch (DCException e) {
 		}

 		// A null report column means no GLOBAL record was loaded, so the customer's own record is
 		// used; a failure there is rethrown wrapped.
 		if (HDist.getColumn("report") == null) {
 			hmap = new HashMap();
 	 		hmap.put("report", new Integer(mEmailStruct.getReport()));
 	 		hmap.put("depot", new Integer(mEmailStruct.getDepot()));
 	 		hmap.put("cod", mEmailStruct.getAccountCode());

 			HDist = new HireReportDistribution();

 			try {
 				HDist = new HireReportDistribution(hmap);
 			}

 			catch (DCException e) {
 				throw new WrappedException(e);
 			}
 			
 			
		}

		String codCheck = HDist.getColumn("cod").toString().trim();

		log.info("codCheck.equals");
		List ListDistDetails;
		// With GLOBAL, recipients are looked up by depot and account; otherwise they come from the
		// record's nsuk.
		if (codCheck.equals("GLOBAL")) {
			ListDistDetails = HireReportDistribution.getReportDistributionDetailList(mEmailStruct.getDepot(), mEmailStruct.getAccountCode());
		} else {
			ListDistDetails = HireReportDistribution.getReportDistributionDetailList(HDist.getInt("nsuk"));
		}

		// Each detail row becomes its own message with one recipient, built on a new DCSJavaMail
		// instance.
		for (int i = 0; i < ListDistDetails.size(); i++) {
			JMail = new DCSJavaMail(mMailHost);

			// Get email settings
			JMail.setFrom(mLocalEmailAddress); // String
			JMail.setSenderID(mLocalEmailAddress); // String

			// Emails to be dealt with
			// If using GLOBAL
			if (codCheck.equals("GLOBAL")) {
				JMail.setSubject(mEmailStruct.getEmailSubject() + " - " + mEmailStruct.getAccountCode()); // String
				JMail.setText(mEmailStruct.getEmailBody()); // String
			} else if (mEmailStruct.getSingleCustomer()) {
				JMail.setSubject(mEmailStruct.getEmailSubject() + " - " + mEmailStruct.getAccountCode()); // String
				JMail.setText(mEmailStruct.getEmailBody()); // String
			} else // Specific Customer Group
			{
				JMail.setSubject(HDist.getString("subject")); // String
				JMail.setText(HDist.getString("body")); // String
			}
			boolean l_PDFSent = false;
			boolean l_XSLSent = false;
			HireReportDistributionDetail HDDetail = (HireReportDistributionDetail) ListDistDetails.get(i);
			// recipient_typ 1 adds To, 2 adds Cc and 3 adds Bcc; any other value adds no
			// recipient.
			switch (HDDetail.getInt("recipient_typ")) {
			case 1: // Type To
				JMail.addTo(HDDetail.getString("email"));
				log.info("this is the detail " + HDDetail.getString("email") + " " + HDDetail.getInt("nsuk"));
				break;
			case 2: // Type Cc
				JMail.addCc(HDDetail.getString("email"));
				break;
			case 3: // Type bcc
				JMail.addBcc(HDDetail.getString("email"));
				break;
			}

			// Now for File Attachments
			// ------------------------
			if (HDDetail.getString("pdf").equals("Y") && !l_PDFSent) {
				l_PDFSent = true;
				switch (mEmailStruct.getReport()) {
				case 1:
					JMail.addAttachment(mFilename + ".pdf");
					break;

				case 3:
					JMail.addAttachment(mFilename + ".pdf");
					JMail.addAttachment(mFilenameSA + ".pdf");
					break;
				}
			}

			if (HDDetail.getString("xsl").equals("Y") && !l_XSLSent) {
				l_XSLSent = true;
				switch (mEmailStruct.getReport()) {
				case 1:
					JMail.addAttachment(mFilename + ".pdf");
					break;

				case 3:
					JMail.addAttachment(mFilename + ".pdf");
					JMail.addAttachment(mFilenameSA + ".pdf");
					break;
				}
			}

			// Are we clear ?
			// --------------
			try {
				log.info("JMail.sendMail()");
				// An invalid address is raised as a DCException so the catch below records it like
				// any send failure.
				if(!ValidateEmail.isValidEmailAddress(HDDetail.getString("email"))){
					throw new DCException(1, "Email is not valid");
				}
				JMail.sendMail();
			} catch (Exception e) {
				StringBuilder errorMessage = new StringBuilder();
				errorMessage.append("Depot : ").append(mEmailStruct.getDepot()).append(" Customer Code : ").append(mEmailStruct.getAccountCode()).append("\n");
				errorMessage.append("To : ").append(HDDetail.getString("email")).append("\n");
				errorMessage.append("Error : ").append(e.getLocalizedMessage()).append("\n").append("\n");
				
				failedEmails.append(errorMessage.toString());
				
				log.error(errorMessage.toString(), e);
			}
			JMail = null;
		}
		// All failures from this call go in one summary email to the local sender address; if that
		// email fails too, the error is only logged.
		if(!failedEmails.toString().isEmpty()){
			JMail = new DCSJavaMail(mMailHost);
			
			// Get email settings
			JMail.setFrom(mLocalEmailAddress); // String
			JMail.setSenderID(mLocalEmailAddress); // String
			JMail.addTo(mLocalEmailAddress);
			JMail.setSubject("Failed Emails during Automatic Plantlist Run"); // String
			JMail.setText(failedEmails.toString()); 
			try{
				JMail.sendMail();
			}catch(DCException ex){
				log.error("Failed to send Error Email",ex);
			}
		}
		return result;

	}

	/**
	 * Files are uploaded through DCSArchive under a depot/account path at the location from the
	 * DCSArchive property. IO and FTP errors are rethrown as JDataRuntimeException. Report 2
	 * archives nothing.
	 */
	private void ArchiveFile(int as_Depot, String as_AccountCode) {
		try {
			switch (mEmailStruct.getReport()) {
			case 1: // Plantlist report & site analysis report
				// Constructing DCSArchive does the archiving; the object is not used afterwards.
				DCSArchive ArchiveIt = new DCSArchive(mProps.getStringProperty("DCSArchive"), as_Depot + "/" + as_AccountCode.trim(), mFilename + ".pdf");
				log.info("Archived [" + mFilename + ".pdf]");
				// The site analysis file name is set only after a report 2 or 3 run or after
				// EmailToUsers (then naming a file report 1 never wrote), so only a written one is archived.
				if (mFilenameSA != null && HelperFiles.fileExists(mFilenameSA + ".pdf")) {
					ArchiveIt = new DCSArchive(mProps.getStringProperty("DCSArchive"), as_Depot + "/" + as_AccountCode.trim(), mFilenameSA + ".pdf");
					log.info("Archived [" + mFilenameSA + ".pdf]");
				}
				break;
			case 3:
				// Report 3 archives only the plant list PDF, not the site analysis file it also
				// wrote.
				new DCSArchive(mProps.getStringProperty("DCSArchive"), as_Depot + "/" + as_AccountCode.trim(), mFilename + ".pdf");
				log.info("Archived [" + mFilename + ".pdf]");
				break;
			}
		} catch (IOException e) {
			throw new JDataRuntimeException("Error Archiving File [IOException]", e);
		} catch (FTPException f) {
			throw new JDataRuntimeException("Error Archiving File [FTPException]", f);
		}

	}
}
