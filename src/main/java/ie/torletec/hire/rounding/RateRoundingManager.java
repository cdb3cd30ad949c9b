package ie.torletec.hire.rounding;

import ie.torletec.hire.ChargeLines;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Day rates are priced at two decimals each; when a total is spread over the day rates the
 * rounded rates must still add up to the total, so the difference goes on the last day charged.
 */
public class RateRoundingManager
{
	public void correctDayRatesAgainstTotal(ChargeLines chargeLines, BigDecimal total, BigDecimal timeCharged)
	{
		// Only days 1 to 6 exist. Time is cut to whole days, so 2.5 counts as 2; under one day
		// nothing changes.
		int days = Math.min(6, timeCharged.intValue());
		if (days < 1)
			return;
		BigDecimal[] rates = new BigDecimal[days];
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < days; i++)
		{
			rates[i] = getDay(chargeLines, i + 1).setScale(2, RoundingMode.HALF_UP);
			sum = sum.add(rates[i]);
		}
		// Three days of 33.333 round to 33.33 each, 99.99 against a total of 100.00, so day 3
		// becomes 33.34.
		rates[days - 1] = rates[days - 1].add(total.setScale(2, RoundingMode.HALF_UP).subtract(sum));
		for (int i = 0; i < days; i++)
		{
			// Only days whose value changes are set.
			if (getDay(chargeLines, i + 1).compareTo(rates[i]) != 0)
				setDay(chargeLines, i + 1, rates[i]);
		}
	}

	private static BigDecimal getDay(ChargeLines c, int day)
	{
		switch (day)
		{
		case 1: return c.getDay1();
		case 2: return c.getDay2();
		case 3: return c.getDay3();
		case 4: return c.getDay4();
		case 5: return c.getDay5();
		default: return c.getDay6();
		}
	}

	private static void setDay(ChargeLines c, int day, BigDecimal value)
	{
		switch (day)
		{
		case 1: c.setDay1(value); break;
		case 2: c.setDay2(value); break;
		case 3: c.setDay3(value); break;
		case 4: c.setDay4(value); break;
		case 5: c.setDay5(value); break;
		default: c.setDay6(value); break;
		}
	}
}
