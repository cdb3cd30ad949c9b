/*
 * Filter panel of the disposal enquiry: a from date and a to date in Helper.UK_FORMAT, plus a
 * checkbox. Each run, setFilters copies both dates into the enquiry under FROM_DATE and TO_DATE
 * and passes the checkbox state to setShowAllDisposals.
 */
package ie.torletec.hire.disposal.ui;

import ie.galrirel.JData.Helper;
import ie.torletec.hire.disposal.process.DisposalEnquiry;
import ie.torletec.hire.enquiry.AbstractEnquiryPanel;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * Filters of the disposal enquiry: the disposal dates (from, to) and whether disposals without an
 * invoice line are listed too.
 */
public class DisposalEnquiryPanel extends AbstractEnquiryPanel
{
	private final DisposalEnquiry enquiry = new DisposalEnquiry();

	public DisposalEnquiryPanel()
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
		// Both keys are written on every run, with no clear first; a field that never held a valid
		// date gives null from getValue.
		enquiry.setObject(DisposalEnquiry.FROM_DATE, (Date) ftxFrom.getValue());
		enquiry.setObject(DisposalEnquiry.TO_DATE, (Date) ftxTo.getValue());
		enquiry.setShowAllDisposals(cbxAll.isSelected());
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		lblFrom = new JLabel();
		// Both date fields parse and show dates with the same Helper format.
		ftxFrom = new JFormattedTextField(Helper.UK_FORMAT);
		lblTo = new JLabel();
		ftxTo = new JFormattedTextField(Helper.UK_FORMAT);
		cbxAll = new JCheckBox();

		setLayout(new FlowLayout(FlowLayout.LEFT));
		lblFrom.setText("From date");
		add(lblFrom);
		ftxFrom.setColumns(8);
		add(ftxFrom);
		lblTo.setText("To date");
		add(lblTo);
		ftxTo.setColumns(8);
		add(ftxTo);
		// When checked, disposals that have no invoice line are listed as well.
		cbxAll.setText("Disposals without invoice too");
		add(cbxAll);
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JCheckBox cbxAll;
	private JFormattedTextField ftxFrom;
	private JFormattedTextField ftxTo;
	private JLabel lblFrom;
	private JLabel lblTo;
	// End of variables declaration//GEN-END:variables
}
