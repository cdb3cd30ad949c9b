/*
 * Builds a pricing panel with a customer search bean and three combo boxes (policy, calendar,
 * price list), and republishes each choice as a property change of its own name. The combos are
 * filled once in the constructor: policy names and distinct calendar names come from SQL, price
 * lists from PriceList's table, and each list starts with an empty entry. While filling, inControl
 * is set, so any combo event raised as the models are set is not passed on. Every choice goes
 * through fireChoice, and a listener receives the chosen value as the event's new value with a
 * null old value.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;

/**
 * Extra choices of the rental line editor when a line is priced on its own: the customer, the
 * hire policy, the hire calendar and the price list (tender). Each choice is fired as a property
 * change named "customer", "policy", "calendar" or "tender".
 */
public class RentalLineEditorExtrasPanel extends javax.swing.JPanel
{
	/**
	 * True only while loadCombos runs; while true, fireChoice drops the event.
	 */
	private boolean inControl = false;

	public RentalLineEditorExtrasPanel()
	{
		initComponents();
		// Must follow initComponents, since loadCombos sets models on the combo boxes created
		// there.
		loadCombos();
	}

	private void loadCombos()
	{
		inControl = true;
		// The finally block clears inControl even if a query throws WrappedException, so later
		// user choices are not silently dropped.
		try
		{
			cboPolicy.setModel(namesFrom("select nam from hpolicy order by nam"));
			cboCalendar.setModel(namesFrom("select distinct calendar from hire_calendar_day order by calendar"));
			DefaultComboBoxModel tenders = new DefaultComboBoxModel();
			// The empty first entry lets the list show no price list; the tender listener turns
			// it, being a String, into null.
			tenders.addElement("");
			for (Object list : PriceList.getET().listAll())
			{
				tenders.addElement(list);
			}
			cboTender.setModel(tenders);
		}
		finally
		{
			inControl = false;
		}
	}

	/**
	 * Runs sql and adds the first column of each row, trimmed, after an empty entry; rows "Std  "
	 * and "Weekly" give "", "Std", "Weekly".
	 */
	private static DefaultComboBoxModel namesFrom(String sql)
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement("");
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement(sql);
			r = s.executeQuery();
			while (r.next())
			{
				model.addElement(r.getString(1).trim());
			}
		}
		catch (SQLException e)
		{
			// SQL failures leave as an unchecked WrappedException; the finally block still closes
			// the result set and the statement.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
		return model;
	}

	/**
	 * With a null old value, Component.firePropertyChange does not suppress the event, so choosing
	 * the same item again is reported again.
	 */
	private void fireChoice(String name, Object value)
	{
		if (!inControl)
		{
			firePropertyChange(name, null, value);
		}
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		GridBagConstraints gridBagConstraints;

		lblCustomer = new javax.swing.JLabel();
		beanCustomer = new beanCustomerSearch();
		lblPolicy = new javax.swing.JLabel();
		cboPolicy = new javax.swing.JComboBox();
		lblCalendar = new javax.swing.JLabel();
		cboCalendar = new javax.swing.JComboBox();
		lblTender = new javax.swing.JLabel();
		cboTender = new javax.swing.JComboBox();

		// Labels go in column 0, anchored west, and controls go in column 1; the rows are
		// customer, policy, calendar and price list in that order.
		setBorder(javax.swing.BorderFactory.createTitledBorder("Pricing"));
		setLayout(new java.awt.GridBagLayout());

		lblCustomer.setText("Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblCustomer, gridBagConstraints);

		beanCustomer.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Only the bean's "Customer" property is forwarded, renamed to lower-case
				// "customer".
				if ("Customer".equals(evt.getPropertyName()))
				{
					fireChoice("customer", (Customer) evt.getNewValue());
				}
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(beanCustomer, gridBagConstraints);

		lblPolicy.setText("Policy");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblPolicy, gridBagConstraints);

		cboPolicy.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// Sends the selected string as it is, including the empty first entry when no
				// policy is chosen; the calendar combo does the same.
				fireChoice("policy", cboPolicy.getSelectedItem());
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(cboPolicy, gridBagConstraints);

		lblCalendar.setText("Calendar");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblCalendar, gridBagConstraints);

		cboCalendar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				fireChoice("calendar", cboCalendar.getSelectedItem());
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(cboCalendar, gridBagConstraints);

		lblTender.setText("Price List");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblTender, gridBagConstraints);

		cboTender.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				Object selected = cboTender.getSelectedItem();
				// The empty String entry is not a PriceList, so choosing it sends null; a price
				// list entry is passed on as its PriceList object.
				fireChoice("tender", selected instanceof PriceList ? selected : null);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(cboTender, gridBagConstraints);
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private beanCustomerSearch beanCustomer;
	private javax.swing.JComboBox cboCalendar;
	private javax.swing.JComboBox cboPolicy;
	private javax.swing.JComboBox cboTender;
	private javax.swing.JLabel lblCalendar;
	private javax.swing.JLabel lblCustomer;
	private javax.swing.JLabel lblPolicy;
	private javax.swing.JLabel lblTender;
	// End of variables declaration//GEN-END:variables
}
