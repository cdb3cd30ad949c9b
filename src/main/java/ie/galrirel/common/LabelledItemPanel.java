package ie.galrirel.common;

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

	public LabelledItemPanel() {
		setLayout(new GridBagLayout());
	}

	public void addItem(String label, JComponent item) {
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
		rows++;
	}
}
