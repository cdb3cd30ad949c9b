package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;

import java.util.Calendar;
import java.util.Set;

/**
 * Tells whether a day is charged: Saturdays and Sundays as the hire policy says, and never a
 * day the hire calendar marks as a non-charge day (a bank holiday).
 */
public class ChargeableDay
{
	private final HirePolicy policy;
	private final Set<Day> nonChargeDays;

	public ChargeableDay(HirePolicy policy, Set<Day> nonChargeDays)
	{
		this.policy = policy;
		this.nonChargeDays = nonChargeDays;
	}

	public boolean isChargeableDay(Day day)
	{
		// The calendar wins over the policy. A bank holiday on a Saturday is free even where
		// Saturdays are charged.
		if (nonChargeDays.contains(day))
			return false;
		int dow = day.getDayNumberOfWeek();
		if (dow == Calendar.SATURDAY)
			return policy.isChargeSaturday();
		if (dow == Calendar.SUNDAY)
			return policy.isChargeSunday();
		// Weekdays are always charged unless the calendar lists them.
		return true;
	}
}
