package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.torletec.genericsearch.GenericDialogSearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * A code field with a lookup button: Enter, F3, F9, the button, leaving the field or asking for
 * the object search for the typed text, and the object chosen is shown by its code and announced
 * as a change of the bean's property.
 */
public abstract class AbstractLookupBean extends javax.swing.JPanel {

	private final String propertyName;
	private BusinessObject object;
	private boolean searching;
	private transient ActionListener actionListener;

	protected AbstractLookupBean(String propertyName) {
		this.propertyName = propertyName;
		initComponents();
	}

	/** The search for the typed text. */
	protected abstract BusinessObjectSearch createSearch();

	/** The code shown for an object. */
	protected abstract String codeOf(BusinessObject object);

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		txtCode = new javax.swing.JTextField();
		btnLookup = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		txtCode.setMinimumSize(new java.awt.Dimension(60, 20));
		txtCode.setPreferredSize(new java.awt.Dimension(100, 20));
		txtCode.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtCodeKeyPressed(evt);
			}
		});
		txtCode.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				// Only a lasting loss of focus takes the typed code; a temporary one, such as to
				// another window, does not.
				if (!evt.isTemporary()) {
					takeTypedCode();
				}
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		add(txtCode, gridBagConstraints);

		btnLookup.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/plain/find.png")));
		// Clicking the button leaves the focus in the field, so the button starts one search and
		// focusLost does not start a second.
		btnLookup.setFocusable(false);
		btnLookup.setMargin(new java.awt.Insets(0, 0, 0, 0));
		btnLookup.setPreferredSize(new java.awt.Dimension(20, 20));
		btnLookup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				search();
			}
		});
		add(btnLookup, new java.awt.GridBagConstraints());
	}

	private void txtCodeKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_F3 || evt.getKeyCode() == KeyEvent.VK_F9) {
			search();
			// The key goes no further once it has started a search.
			evt.consume();
		}
	}

	/**
	 * A code typed and not looked up yet (the field left, or the object asked for straight away)
	 * is searched for as on Enter; an emptied field chooses nothing.
	 */
	private void takeTypedCode() {
		String text = txtCode.getText().trim();
		// The flag stops a second search from starting while this one runs, such as from a focus
		// loss or getObject(). Text equal to the shown code means nothing new was typed.
		if (searching || text.equals(object == null ? "" : codeOf(object))) {
			return;
		}
		searching = true;
		try {
			if (text.length() == 0) {
				select(null, true);
			} else {
				search();
			}
		} finally {
			searching = false;
		}
	}

	/**
	 * Searches for the typed text; a single match is taken at once, several are offered, none
	 * is said and leaves nothing chosen; a cancelled choice shows the object chosen before.
	 */
	public void search() {
		GenericDialogSearch dlg = new GenericDialogSearch(createSearch(), null, txtCode.getText());
		dlg.showMe();
		if (dlg.getReturnStatus() == GenericDialogSearch.RET_NO_RESULTS) {
			// Read before select(null) empties the field, so the message names what was typed.
			String text = txtCode.getText().trim();
			select(null, true);
			Helper.msgBoxI(this, "Nothing found for \"" + text + "\"", "Not found");
		}
		if (dlg.getReturnStatus() == GenericDialogSearch.RET_CANCEL) {
			// The field is reset to the code of the object still chosen, and no change is
			// announced.
			select(object, false);
		}
		if (dlg.getReturnStatus() == GenericDialogSearch.RET_OK) {
			select((BusinessObject) dlg.getSelectedObject(), true);
			// The action listener is told only after the property change, and only for a choice
			// made in the list.
			if (actionListener != null) {
				actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, propertyName));
			}
		}
	}

	/**
	 * Shows the object; when fire is set the property change is announced.
	 */
	protected void select(BusinessObject newObject, boolean fire) {
		BusinessObject old = object;
		object = newObject;
		txtCode.setText(newObject == null ? "" : codeOf(newObject));
		if (fire) {
			firePropertyChange(propertyName, old, newObject);
		}
	}

	public String getPropertyName() {
		return propertyName;
	}

	public BusinessObject getObject() {
		// Any code typed but not yet looked up is taken first, so this call may open the search
		// dialog.
		takeTypedCode();
		return object;
	}

	public void setObject(BusinessObject newObject) {
		select(newObject, true);
	}

	/** One listener only: a second is refused until the first is removed. */
	public synchronized void addActionListener(ActionListener listener) throws java.util.TooManyListenersException {
		if (actionListener != null) {
			throw new java.util.TooManyListenersException();
		}
		actionListener = listener;
	}

	public synchronized void removeActionListener(ActionListener listener) {
		// Clears whatever listener is held, whichever one is passed.
		actionListener = null;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		txtCode.setEnabled(enabled);
		btnLookup.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		txtCode.setEditable(editable);
		// A field that cannot be edited cannot be looked up either. The button follows whichever
		// of setEnabled and setEditable was called last.
		btnLookup.setEnabled(editable);
	}

	public boolean isEditable() {
		return txtCode.isEditable();
	}

	public void requestFocus() {
		txtCode.requestFocus();
	}

	/**
	 * null gives "", so codes can be compared with equals.
	 */
	protected static String trim(Object s) {
		return s == null ? "" : s.toString().trim();
	}

	private javax.swing.JButton btnLookup;
	private javax.swing.JTextField txtCode;
}
