package ie.galrirel.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

/**
 * A from and a to date. A change of either is announced as the property getPropertyName() with
 * the start date as the old value and the end date as the new one.
 */
public class BeanDateRange extends javax.swing.JPanel {

	public static final String PROPERTY = "DateRange";

	public BeanDateRange() {
		initComponents();
	}

	private void initComponents() {
		lblFrom = new javax.swing.JLabel();
		beanFrom = new beanDatePicker();
		lblTo = new javax.swing.JLabel();
		beanTo = new beanDatePicker();

		setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 0));

		lblFrom.setText("From:");
		add(lblFrom);
		beanFrom.setPreferredSize(new java.awt.Dimension(110, 22));
		beanFrom.addPropertyChangeListener("Date", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				rangeChanged();
			}
		});
		add(beanFrom);

		lblTo.setText("To:");
		add(lblTo);
		beanTo.setPreferredSize(new java.awt.Dimension(110, 22));
		beanTo.addPropertyChangeListener("Date", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				rangeChanged();
			}
		});
		add(beanTo);
	}

	/**
	 * Set while setDate fills both pickers, so the range is announced once, after both are set.
	 */
	private boolean adjusting = false;

	private void rangeChanged() {
		if (adjusting) {
			return;
		}
		// old and new differ as objects so the event always reaches the listeners
		firePropertyChange(new PropertyChangeEvent(this, PROPERTY, getStartDate(), getEndDate()));
	}

	protected void firePropertyChange(PropertyChangeEvent evt) {
		// sent by hand: a one-day range has equal old and new values, which firePropertyChange drops
		for (PropertyChangeListener l : getPropertyChangeListeners()) {
			// A listener added for a named property comes wrapped in a proxy and gets only events
			// of that name; a listener without a proxy gets them all.
			if (l instanceof java.beans.PropertyChangeListenerProxy) {
				java.beans.PropertyChangeListenerProxy proxy = (java.beans.PropertyChangeListenerProxy) l;
				if (evt.getPropertyName().equals(proxy.getPropertyName())) {
					proxy.getListener().propertyChange(evt);
				}
			} else {
				l.propertyChange(evt);
			}
		}
	}

	public String getPropertyName() {
		return PROPERTY;
	}

	public Date getStartDate() {
		return beanFrom.getDate();
	}

	public Date getEndDate() {
		return beanTo.getDate();
	}

	/** The start date. */
	public Date getDate() {
		return getStartDate();
	}

	/** Sets the range to that one day. */
	public void setDate(Date date) {
		adjusting = true;
		try {
			beanFrom.setDate(date);
			beanTo.setDate(date);
		} finally {
			adjusting = false;
		}
		// A single event with the one day as both old and new value; the hand-sent
		// firePropertyChange passes it on.
		rangeChanged();
	}

	private beanDatePicker beanFrom;
	private beanDatePicker beanTo;
	private javax.swing.JLabel lblFrom;
	private javax.swing.JLabel lblTo;
}
