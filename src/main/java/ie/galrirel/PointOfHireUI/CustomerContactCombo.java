package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.sales.CustomerContact;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo of a customer's contacts; setCustomerContact shows the given contact (adding it to the
 * list when it is not there yet).
 */
public class CustomerContactCombo extends JComboBox
{
	private final DefaultComboBoxModel contacts = new DefaultComboBoxModel();

	public CustomerContactCombo()
	{
		setModel(contacts);
	}

	public void setCustomerContact(CustomerContact contact)
	{
		if (contact == null)
		{
			// Null clears the selection but leaves the list as it is.
			setSelectedIndex(-1);
			return;
		}
		for (int i = 0; i < contacts.getSize(); i++)
		{
			Object element = contacts.getElementAt(i);
			// Contacts match by getNsuk, not by identity, so another copy of a listed contact
			// selects the existing entry instead of adding a duplicate.
			if (element instanceof CustomerContact && ((CustomerContact) element).getNsuk() == contact.getNsuk())
			{
				setSelectedIndex(i);
				return;
			}
		}
		// A contact not listed yet is appended, then selected.
		contacts.addElement(contact);
		setSelectedItem(contact);
	}

	public CustomerContact getCustomerContact()
	{
		Object selected = getSelectedItem();
		return selected instanceof CustomerContact ? (CustomerContact) selected : null;
	}
}
