package ie.galrirel.beans;

import java.util.Date;

/**
 * A date and time typed as dd/MM/yyyy HH:mm or picked; a new value is announced as "Date".
 */
public class beanDateTimePicker extends beanDatePicker {

	/**
	 * 16 characters wide, with hours and minutes.
	 */
	public beanDateTimePicker() {
		super("dd/MM/yyyy HH:mm");
	}

	/**
	 * The same value as getDate, time included.
	 */
	public Date getDateTime() {
		return getDate();
	}
}
