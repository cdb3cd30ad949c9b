/*
 * Shows a word-wrapping text area in a scroll pane and fires every document change again from the
 * panel as a "value" property change. lastText supplies the text of the previous event as the old
 * value. attachTo() makes the panel follow another component: any property change whose new value
 * is a BusinessObject shows that object's description, as found by describe(). setDescription()
 * also changes the document, so it produces "value" events too.
 */
package ie.galrirel.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A description text. Edits are announced as "value"; attached to a search bean, it shows the
 * description of whatever that bean picks.
 */
public class beanDescription extends javax.swing.JPanel {

	/**
	 * The text as of the last document event; it starts empty to match the empty area, so the
	 * first event's old value is "".
	 */
	private String lastText = "";

	public beanDescription() {
		initComponents();
	}

	private void initComponents() {
		scrollDescription = new javax.swing.JScrollPane();
		txtDescription = new javax.swing.JTextArea();

		setLayout(new java.awt.BorderLayout());

		txtDescription.setLineWrap(true);
		txtDescription.setWrapStyleWord(true);
		txtDescription.setRows(3);
		txtDescription.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				textChanged();
			}
		});
		scrollDescription.setViewportView(txtDescription);
		add(scrollDescription, java.awt.BorderLayout.CENTER);
	}

	private void textChanged() {
		String old = lastText;
		lastText = txtDescription.getText();
		// firePropertyChange drops events whose old and new values are equal, so an attribute-only
		// changedUpdate with the same text sends nothing.
		firePropertyChange("value", old, lastText);
	}

	public String getDescription() {
		return txtDescription.getText();
	}

	public void setDescription(String description) {
		// Null shows as empty. setText removes the old text and then inserts the new, so replacing
		// one non-empty text with another sends two "value" events, the first with "" as its new
		// value.
		txtDescription.setText(description == null ? "" : description);
		// Moves back to the start so that a long description shows from its first line.
		txtDescription.setCaretPosition(0);
	}

	public void setObject(Describable object) {
		setDescription(object == null ? "" : object.getDescription());
	}

	/**
	 * Follows a search bean: each object it announces has its description shown here, and no
	 * object (after one) shows nothing.
	 */
	public void attachTo(JComponent source) {
		// Listens to every property of the source, not just one name, so any property change
		// carrying a BusinessObject updates the text.
		source.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object o = evt.getNewValue();
				if (o instanceof ie.galrirel.JData.BusinessObject) {
					setDescription(describe(o));
				} else if (o == null && evt.getOldValue() instanceof ie.galrirel.JData.BusinessObject) {
					setDescription("");
				}
			}
		});
	}

	/**
	 * Uses Describable when the object implements it, untrimmed. Otherwise it looks up a public
	 * no-argument getDescription by reflection; its result is trimmed, and null gives "". If that
	 * method is missing or throws, the object's toString() is shown instead.
	 */
	static String describe(Object o) {
		if (o instanceof Describable) {
			return ((Describable) o).getDescription();
		}
		try {
			Method m = o.getClass().getMethod("getDescription");
			Object d = m.invoke(o);
			return d == null ? "" : d.toString().trim();
		} catch (Exception e) {
			return o.toString();
		}
	}

	public void setEditable(boolean editable) {
		txtDescription.setEditable(editable);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		txtDescription.setEnabled(enabled);
	}

	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		if (txtDescription != null) {
			txtDescription.setFocusable(focusable);
		}
	}

	private javax.swing.JScrollPane scrollDescription;
	private javax.swing.JTextArea txtDescription;
}
