/*
 * Gives a plant's hire rate for each charge period (day one to six, week, weekend, half day, hour,
 * month), plus getSame and getMinCharge, all as BigDecimal.
 */
package ie.torletec.hire;

import java.math.BigDecimal;

/**
 * The hire rates of a plant for each charge period.
 */
public interface RentalRate
{
	public BigDecimal getDay1();

	public BigDecimal getDay2();

	public BigDecimal getDay3();

	public BigDecimal getDay4();

	public BigDecimal getDay5();

	public BigDecimal getDay6();

	public BigDecimal getWeek();

	public BigDecimal getWeekend();

	public BigDecimal getHalfDay();

	public BigDecimal getHr();

	public BigDecimal getMonth();

	public BigDecimal getSame();

	public BigDecimal getMinCharge();
}
