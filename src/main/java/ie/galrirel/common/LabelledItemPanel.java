package ie.galrirel.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form of labelled fields, one to a row: the label on the left, the field on the right.
 */
public class LabelledItemPanel extends JPanel {

	private int rows = 0;
	private boolean addingItem = false;

	public LabelledItemPanel() {
		setLayout(new GridBagLayout());
	}

	public void addItem(String label, JComponent item) {
		// Tells addImpl that addRow sets its own rows, so those constraints pass unchanged. It is
		// reset in finally so that later adds after an exception are still treated as extras.
		addingItem = true;
		try {
			addRow(label, item);
		} finally {
			addingItem = false;
		}
	}

	/**
	 * A component added beside addItem (with its own grid constraints) goes on the row the next
	 * item takes, whatever gridy it names, so it never covers a later row (the operator editor's
	 * OAuth2 button, followed by a blank item that keeps its row).
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		if (!addingItem && constraints instanceof GridBagConstraints) {
			// Cloned so the caller's constraints object is left as it was.
			GridBagConstraints c = (GridBagConstraints) ((GridBagConstraints) constraints).clone();
			c.gridy = rows;
			constraints = c;
		}
		super.addImpl(comp, constraints, index);
	}

	private void addRow(String label, JComponent item) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = rows;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 8);
		add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = rows;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(2, 2, 2, 2);
		add(item, c);
		// Advances only after both label and field are placed; an extra component never advances
		// it.
		rows++;
	}
}
