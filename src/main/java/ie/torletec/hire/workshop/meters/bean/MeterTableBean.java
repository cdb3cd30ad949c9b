package ie.torletec.hire.workshop.meters.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One row of a meters table: a named meter with a reading, its date and the meter units.
 */
public class MeterTableBean
{
	/**
	 * BeanTableModel reads these through the getters. The column map in
	 * MetersBeanTableModelFactory names them by property, so a rename must follow there.
	 */
	private String meterName;
	private BigDecimal lastReadValue;
	private String meterUnits;
	private Date dateOfReading;

	public MeterTableBean(String meterName, BigDecimal lastReadValue, String meterUnits, Date dateOfReading)
	{
		this.meterName = meterName;
		this.lastReadValue = lastReadValue;
		this.meterUnits = meterUnits;
		this.dateOfReading = dateOfReading;
	}

	public String getMeterName()
	{
		return meterName;
	}

	public BigDecimal getLastReadValue()
	{
		return lastReadValue;
	}

	public String getMeterUnits()
	{
		return meterUnits;
	}

	public Date getDateOfReading()
	{
		return dateOfReading;
	}
}
