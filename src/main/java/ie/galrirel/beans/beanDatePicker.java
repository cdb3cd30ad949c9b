/*
 * Pairs a formatted text field with a calendar button that opens a spinner dialog. The field's
 * DateFormatter uses the pattern given to the constructor, dd/MM/yyyy by default. Both routes end
 * in the field's value: pick() writes the chosen date through setDate(), and every "value" change
 * of the field is fired again from the panel as "Date" with the same old and new values. The
 * pattern also sets the field's width and the spinner editor's format, so a subclass only has to
 * pass another pattern.
 */
package ie.galrirel.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;

/**
 * A date typed as dd/MM/yyyy or picked with the button; a new date is announced as "Date".
 */
public class beanDatePicker extends javax.swing.JPanel {

	/**
	 * Used three times: for parsing and formatting the field, for its column count and for the
	 * spinner editor.
	 */
	private final String pattern;

	public beanDatePicker() {
		this("dd/MM/yyyy");
	}

	protected beanDatePicker(String pattern) {
		this.pattern = pattern;
		initComponents();
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		ftxDate = new javax.swing.JFormattedTextField(new DateFormatter(new SimpleDateFormat(pattern)));
		btnPick = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		// One column per pattern character, e.g. 10 for dd/MM/yyyy.
		ftxDate.setColumns(pattern.length());
		// On focus loss, text that parses is committed and anything else reverts to the last
		// value, so getDate() returns a parsed Date or null, never unparsed text.
		ftxDate.setFocusLostBehavior(javax.swing.JFormattedTextField.COMMIT_OR_REVERT);
		ftxDate.addPropertyChangeListener("value", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanDatePicker.this.firePropertyChange("Date", evt.getOldValue(), evt.getNewValue());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		add(ftxDate, gridBagConstraints);

		btnPick.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/calendar.png")));
		btnPick.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// Not focusable, so tabbing goes from the field straight to the next component.
		btnPick.setFocusable(false);
		btnPick.setPreferredSize(new java.awt.Dimension(20, 20));
		btnPick.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pick();
			}
		});
		add(btnPick, new java.awt.GridBagConstraints());
	}

	private void pick() {
		// An empty field starts the dialog at the current date and time.
		Date start = getDate() == null ? new Date() : getDate();
		// No lower or upper bound; DAY_OF_MONTH is the step the model uses when no editor field is
		// selected.
		JSpinner spinner = new JSpinner(new SpinnerDateModel(start, null, null, java.util.Calendar.DAY_OF_MONTH));
		spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
		// Cancel, or closing the dialog, leaves the field unchanged and fires nothing.
		if (JOptionPane.showConfirmDialog(this, spinner, "Date", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			setDate((Date) spinner.getValue());
		}
	}

	public Date getDate() {
		return (Date) ftxDate.getValue();
	}

	public void setDate(Date date) {
		ftxDate.setValue(date);
	}

	public void setEditable(boolean editable) {
		ftxDate.setEditable(editable);
		btnPick.setEnabled(editable);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ftxDate.setEnabled(enabled);
		btnPick.setEnabled(enabled);
	}

	public void setBackground(java.awt.Color bg) {
		super.setBackground(bg);
		// The JPanel constructor installs look-and-feel colours through setBackground before
		// initComponents() has created the field, so the field can still be null here.
		if (ftxDate != null) {
			ftxDate.setBackground(bg);
		}
	}

	private javax.swing.JButton btnPick;
	private javax.swing.JFormattedTextField ftxDate;
}
