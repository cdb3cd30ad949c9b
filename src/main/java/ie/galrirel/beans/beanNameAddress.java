package ie.galrirel.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

/**
 * The name and address of the customer chosen in the customer search it is attached to.
 */
public class beanNameAddress extends javax.swing.JPanel {

	public beanNameAddress() {
		initComponents();
	}

	private void initComponents() {
		txtNameAddress = new javax.swing.JTextArea();

		setLayout(new java.awt.BorderLayout());

		txtNameAddress.setEditable(false);
		txtNameAddress.setRows(5);
		txtNameAddress.setColumns(25);
		// Not opaque, so the panel's background shows through and the text reads like a label.
		txtNameAddress.setOpaque(false);
		add(txtNameAddress, java.awt.BorderLayout.CENTER);
	}

	/**
	 * Only "Customer" events update the text. Other properties of the search leave it alone.
	 */
	public void attachTo(beanCustomerSearch search) {
		search.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("Customer".equals(evt.getPropertyName())) {
					setObject(evt.getNewValue());
				}
			}
		});
	}

	/**
	 * Shows the name and the address lines of the object (blank for null).
	 */
	public void setObject(Object o) {
		if (o == null) {
			txtNameAddress.setText("");
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Lines are tried in this order: name first, then up to four address lines. Blank or
		// missing lines are left out, so name "X", a blank add1 and add2 "Y" give "X\nY".
		for (String getter : new String[] { "getNam", "getAdd1", "getAdd2", "getAdd3", "getAdd4" }) {
			try {
				Method m = o.getClass().getMethod(getter);
				Object v = m.invoke(o);
				if (v != null && !v.toString().trim().isEmpty()) {
					// A newline goes only between lines, never before the first.
					sb.append(sb.length() > 0 ? "\n" : "").append(v.toString().trim());
				}
			} catch (Exception e) {
				// the object has no such line
			}
		}
		txtNameAddress.setText(sb.toString());
	}

	private javax.swing.JTextArea txtNameAddress;
}
