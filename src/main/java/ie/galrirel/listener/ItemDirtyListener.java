package ie.galrirel.listener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks a form dirty whenever the text of a field changes.
 */
public class ItemDirtyListener implements DocumentListener {

	/**
	 * Every insert, removal or attribute change marks the form dirty. That includes setText while
	 * a field is being filled in code, unless the listener is added afterwards.
	 */
	private final ItemDirtySupport form;

	public ItemDirtyListener(ItemDirtySupport form) {
		this.form = form;
	}

	public void insertUpdate(DocumentEvent e) {
		form.setDirty();
	}

	public void removeUpdate(DocumentEvent e) {
		form.setDirty();
	}

	/**
	 * Sent only for attribute changes, which plain text fields do not produce.
	 */
	public void changedUpdate(DocumentEvent e) {
		form.setDirty();
	}
}
