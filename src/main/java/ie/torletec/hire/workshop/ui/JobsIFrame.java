/*
 * Internal frame listing a customer's workshop jobs so that some of them can be added to a
 * contract. The caller passes the customer and the jobs already on the contract and, before
 * process runs, sets the customer search bean, contact combo and Projectable target. process
 * checks each selected row and passes the combined job list to the Projectable. handleOk then adds
 * detail lines for the newly chosen jobs to the business process, if one was set.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.CustomerContactCombo;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.process.AddDetailLinesFromJobsToBusinessProcess;
import ie.torletec.project.ui.Projectable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class JobsIFrame  extends DCSManagementIFrame {
	
	private Customer customer = null;
	private JobPanel jobPanel = new JobPanel();
	private Projectable component = null;
	private beanCustomerSearch customerBean = null;
	private CustomerContactCombo contactCombo = null;
	private WsJob selectedProject = null;
	private List<WsJob> allProjects = null;
	private List<WsJob> selectedProjects = null;
	private BusinessProcess thisBusinessProcess;
	
	public JobsIFrame(Customer customer, List<WsJob> aJobList)
	{
		this.customer	  = customer;
		allProjects = new ArrayList<WsJob>();
		// Copying the list means the jobs added later do not change the caller's list.
		allProjects.addAll(aJobList);
		init();
	}
	
	public void init() {
		this.setTitle("Jobs");
		this.setPreferredSize(600, 560);
		this.setMode(1);
		this.setMinimumSize(new Dimension(600, 560 ));
		this.setTopPanel(jobPanel);
		this.setTableVisible(false);
		modelLoad();
		pack();
	}
	
	
	
	/**
	 * Rows are converted to model indexes because the table may be sorted or filtered. When no
	 * customer was given, the first selected job's customer is fixed and pushed to the search
	 * bean. Jobs of any other customer, and jobs already on the list, are then skipped. For
	 * example, with rows for customers A, A and B and no customer given, only the two jobs for A
	 * are added.
	 */
	public void process() 
	{
		selectedProjects = new ArrayList<WsJob>();
		int [] rows = jobPanel.getTable().getSelectedRows();
		if(rows.length > 0) 
		{
			for(int i = 0 ; i< rows.length;i++) 
			{
				WsJob wsJob = (WsJob)((BeanTableModel) jobPanel.getModel()).getBean(jobPanel.getTable().convertRowIndexToModel(rows[i]));
				if(customer == null) 
				{
					customer = wsJob.getCustomer();
					customerBean.setCustomer(customer, true);
				}
				if(customer.equals(wsJob.getCustomer()))
				{
					//add only if the job selected is not already added to the contract
					if (!allProjects.contains(wsJob)) {
						boolean okToAddJob = true;
						// At the counter, only jobs whose status is COMPLETE are added; the others
						// produce a message box and are left out.
						if (SystemConfiguration.doingCustomerRepairsAtCounter()) {
							//check job is completed first
							if (wsJob.getStatus() != WsTaskStatus.COMPLETE.getNsuk()) {
								//Message box that the job is not complete
								Helper.msgBoxI(this, "Job No: " + wsJob.getJobNumber() + " not complete", "Job Not Complete" );
								okToAddJob = false;
							}
							
						}
						if (okToAddJob) {
							selectedProjects.add(wsJob);
						}
					}
					
				}
				if(wsJob.getMyCustomerContact() != null)
				{
					// The contact combo is updated for every selected row that has a contact, so
					// the last such row decides it.
					contactCombo.setCustomerContact(wsJob.getMyCustomerContact());
				}	
			}
			component.init(true);
			allProjects.addAll(selectedProjects);
			component.setJobs(allProjects);
		}
		else
		{
			selectedProject = null;
		}
		// This runs whether or not rows were selected, and the frame is disposed after it.
		handleOk();
		dispose();
	}

	
	public TableModel buildModel() 
	{
		// The job panel loads and shows the customer's jobs itself, so the frame's own table is
		// hidden and gets an empty model.
		jobPanel.load(customer);
		return new DefaultTableModel();
	}

	
	public void setCustomerSearchBean(beanCustomerSearch component)
	{
		this.customerBean = component;
	}

	public void setCustomerContactCombo(CustomerContactCombo component)
	{
		this.contactCombo = component;
	}
	
	public void setProjectable(Projectable component) 
	{
		this.component = component;
	}

	public WsJob getSelectedProject() 
	{
		return selectedProject;
	}

	public void setBusinessProcess(BusinessProcess businessProcess) {
		this.thisBusinessProcess = businessProcess;
	}

	/**
	 * Reads selectedProjects, which is created only by process, so process must run first. Only
	 * the jobs newly chosen in that call get detail lines.
	 */
	public void handleOk() {
		 if (thisBusinessProcess != null) {
			 if (selectedProjects.size() > 0) {
				 //need to add the detail lines to the businessprocess based on currently selected jobs
			 	AddDetailLinesFromJobsToBusinessProcess addDetailLinesFromJobsToBusinessProcess = new AddDetailLinesFromJobsToBusinessProcess();
			 	addDetailLinesFromJobsToBusinessProcess.addDetailLinesToProcess(selectedProjects, thisBusinessProcess);
			 } 
		 }

	}
}
