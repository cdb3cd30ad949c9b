package ie.galrirel.beans;

import ie.galrirel.common.MathOperator;

import java.text.Format;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;

/**
 * An operator (=, >, <...) and a value, for an enquiry filter such as "amount > 100".
 */
public class BeanOperatorAndValue extends javax.swing.JPanel {

	private final JComboBox cboOperator;
	private final JFormattedTextField ftxValue;

	private BeanOperatorAndValue(MathOperator[] operators, Format format, int selected, int columns) {
		setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));
		cboOperator = new JComboBox(operators);
		// Must be a valid index of operators, or -1 for none; any other value makes JComboBox
		// throw.
		cboOperator.setSelectedIndex(selected);
		ftxValue = new JFormattedTextField(format);
		ftxValue.setColumns(columns);
		ftxValue.setHorizontalAlignment(JFormattedTextField.RIGHT);
		add(cboOperator);
		add(ftxValue);
	}

	/**
	 * @param selected the index of the operator first shown
	 * @param columns the width of the value field
	 */
	public static BeanOperatorAndValue newInstance(MathOperator[] operators, Format format, int selected, int columns) {
		return new BeanOperatorAndValue(operators, format, selected, columns);
	}

	public MathOperator getOperator() {
		// null when no operator is selected.
		return (MathOperator) cboOperator.getSelectedItem();
	}

	/** The value entered, or null when the field is empty. */
	public Object getValue() {
		if (ftxValue.getText().trim().isEmpty()) {
			return null;
		}
		try {
			// Parses the typed text, so the value matches what is shown and not the last committed
			// value. Text that does not parse gives null, as an empty field does.
			ftxValue.commitEdit();
		} catch (java.text.ParseException e) {
			return null;
		}
		return ftxValue.getValue();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		cboOperator.setEnabled(enabled);
		ftxValue.setEnabled(enabled);
	}
}
