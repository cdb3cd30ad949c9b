/*
 * Filter panel with a single customer search field that feeds an OutstandingContractsEnquiry. On
 * each run, setFilters clears the enquiry and stores the chosen customer under the CUSTOMER key
 * only when one is picked. An empty search therefore lists outstanding contracts of every
 * customer.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.torletec.hire.enquiry.AbstractEnquiryPanel;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.awt.FlowLayout;

import javax.swing.JLabel;

/**
 * Filters of the outstanding contracts enquiry: the customer (none for all customers).
 */
public class OutstandingContractsPanel extends AbstractEnquiryPanel
{
	private final OutstandingContractsEnquiry enquiry = new OutstandingContractsEnquiry();

	public OutstandingContractsPanel()
	{
		initComponents();
	}

	@Override
	public AbstractEnquiry getEnquiry()
	{
		return enquiry;
	}

	@Override
	public void setFilters()
	{
		// Cleared first, so a customer chosen on an earlier run is not kept once the field is
		// emptied.
		enquiry.clear();
		Customer customer = beanCustomer.getCustomer();
		if (customer != null)
		{
			enquiry.setObject(OutstandingContractsEnquiry.CUSTOMER, customer);
		}
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		// The label and the customer search are laid out left to right in a single row.
		lblCustomer = new JLabel();
		beanCustomer = new beanCustomerSearch();

		setLayout(new FlowLayout(FlowLayout.LEFT));
		lblCustomer.setText("Customer");
		add(lblCustomer);
		add(beanCustomer);
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private beanCustomerSearch beanCustomer;
	private JLabel lblCustomer;
	// End of variables declaration//GEN-END:variables
}
