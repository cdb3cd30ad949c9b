/*
 * Edits the thirteen charge rates of one ChargeLines object in a grid of labelled formatted
 * fields. Each committed field value is written straight back into that object, and then the
 * registered ChangeListeners are told. setRentalRate binds the object and calls display, which
 * fills every field from getRate while inControl is set, so rateChanged ignores the property
 * events this causes instead of writing them back. Field index i selects a label in LABELS and the
 * matching accessor in both getRate and setRate, so all three must keep the same order.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.torletec.hire.ChargeLines;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The charge rates of a rental line (hour, half day, day 1 to 6, weekend, week, month, same day,
 * minimum charge). An edit is written to the line's ChargeLines and told to the change
 * listeners.
 */
public class PanelChargeRate extends javax.swing.JPanel
{
	/**
	 * The position in this array is the field index that getRate and setRate switch on, and its
	 * length sizes the fields array.
	 */
	private static final String[] LABELS = { "Hour", "Half Day", "Day 1", "Day 2", "Day 3", "Day 4", "Day 5", "Day 6", "Weekend", "Week", "Month", "Same Day", "Min Charge" };

	private final EventListenerList changeListeners = new EventListenerList();
	/**
	 * Filled by initComponents, which the constructor runs before anything else; display and
	 * setEnabled assume every slot is set.
	 */
	private final FocusFormattedTextField[] fields = new FocusFormattedTextField[LABELS.length];
	private ChargeLines chargeLines = null;
	/**
	 * Set only while display pushes values into the fields, so their "value" events are not
	 * written back or fired to listeners.
	 */
	private boolean inControl = false;

	public PanelChargeRate()
	{
		initComponents();
	}

	public void setRentalRate(ChargeLines aChargeLines)
	{
		chargeLines = aChargeLines;
		display();
	}

	/** Shows the rates of the charge lines. */
	public void display()
	{
		inControl = true;
		try
		{
			for (int i = 0; i < fields.length; i++)
			{
				// With no charge lines bound, every field is cleared to null instead of calling
				// getRate on a null object.
				fields[i].setValue(chargeLines == null ? null : getRate(i));
			}
		}
		finally
		{
			// Resetting in finally keeps a failing setValue from leaving the flag stuck, which
			// would make every later edit be ignored.
			inControl = false;
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (FocusFormattedTextField field : fields)
		{
			// Only editability is switched, so the fields stay enabled and keep showing their
			// values while read-only.
			field.setEditable(enabled);
		}
	}

	public void addChangeListener(ChangeListener listener)
	{
		changeListeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		changeListeners.remove(ChangeListener.class, listener);
	}

	protected void fireStateChanged()
	{
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : changeListeners.getListeners(ChangeListener.class))
		{
			listener.stateChanged(event);
		}
	}

	private BigDecimal getRate(int i)
	{
		switch (i)
		{
		case 0: return chargeLines.getHr();
		case 1: return chargeLines.getHalfDay();
		case 2: return chargeLines.getDay1();
		case 3: return chargeLines.getDay2();
		case 4: return chargeLines.getDay3();
		case 5: return chargeLines.getDay4();
		case 6: return chargeLines.getDay5();
		case 7: return chargeLines.getDay6();
		case 8: return chargeLines.getWeekend();
		case 9: return chargeLines.getWeek();
		case 10: return chargeLines.getMonth();
		case 11: return chargeLines.getSame();
		// Index 12, the "Min Charge" label, arrives here; so would any index above 11.
		default: return chargeLines.getMinCharge();
		}
	}

	private void setRate(int i, BigDecimal value)
	{
		switch (i)
		{
		case 0: chargeLines.setHr(value); break;
		case 1: chargeLines.setHalfDay(value); break;
		case 2: chargeLines.setDay1(value); break;
		case 3: chargeLines.setDay2(value); break;
		case 4: chargeLines.setDay3(value); break;
		case 5: chargeLines.setDay4(value); break;
		case 6: chargeLines.setDay5(value); break;
		case 7: chargeLines.setDay6(value); break;
		case 8: chargeLines.setWeekend(value); break;
		case 9: chargeLines.setWeek(value); break;
		case 10: chargeLines.setMonth(value); break;
		case 11: chargeLines.setSame(value); break;
		default: chargeLines.setMinCharge(value); break;
		}
	}

	private void rateChanged(int i, PropertyChangeEvent evt)
	{
		// Only the "value" property carries a committed number. Other property changes of the
		// field are ignored, as are edits made with no charge lines bound.
		if (inControl || chargeLines == null || !"value".equals(evt.getPropertyName()))
		{
			return;
		}
		BigDecimal value = (BigDecimal) evt.getNewValue();
		// A cleared field arrives as null and is stored as zero; for example, emptying the Week
		// field sets the week rate to 0.
		setRate(i, value == null ? BigDecimal.ZERO : value);
		fireStateChanged();
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		GridBagConstraints gridBagConstraints;

		// the rental line editor gives this panel about 512 x 75 pixels: two rows of seven rates,
		// each label above its field
		setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setLayout(new java.awt.GridBagLayout());

		for (int i = 0; i < LABELS.length; i++)
		{
			// A final copy of i is captured by the listener, so each field reports its own
			// position.
			final int index = i;
			JLabel label = new JLabel(LABELS[i]);
			label.setFont(new java.awt.Font("Dialog", 0, 11));
			gridBagConstraints = new GridBagConstraints();
			// Worked example: i = 9 (Week) gives column 9 % 7 = 2 and label row (9 / 7) * 2 = 2,
			// with its field on row 3. Rates 0 to 6 fill rows 0 and 1.
			gridBagConstraints.gridx = i % 7;
			gridBagConstraints.gridy = (i / 7) * 2;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(0, 2, 0, 2);
			add(label, gridBagConstraints);

			fields[i] = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
			fields[i].setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			fields[i].setFont(new java.awt.Font("Dialog", 0, 11));
			fields[i].setPreferredSize(new java.awt.Dimension(66, 20));
			fields[i].setMinimumSize(new java.awt.Dimension(66, 20));
			fields[i].addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					rateChanged(index, evt);
				}
			});
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = i % 7;
			gridBagConstraints.gridy = (i / 7) * 2 + 1;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(0, 2, 2, 2);
			add(fields[i], gridBagConstraints);
		}
	}//GEN-END:initComponents
}
