package ie.torletec.daytoweekratio.facade;

import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.hire.ChargeLines;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Time charged in weeks when part weeks are charged by a day-to-week ratio table: whole weeks
 * count one each, and the days left over count the ratio the charge lines' table gives for
 * them (days over days-per-week when the charge lines have no table).
 */
public class DayToWeekRatioTimeCharged
{
	private BigDecimal timeCharged = BigDecimal.ZERO;

	/**
	 * Computes the result at once. Calling either method below afterwards replaces the stored
	 * result.
	 */
	public DayToWeekRatioTimeCharged(ChargeLines chargeLines, int days, BigDecimal daysPerWeek, int alreadyCharged)
	{
		getOverallTimeChargeable(chargeLines, days, daysPerWeek, alreadyCharged);
	}

	/**
	 * Time chargeable for so many days (less the days already charged).
	 */
	public void getOverallTimeChargeable(ChargeLines chargeLines, int days, BigDecimal daysPerWeek, int alreadyCharged)
	{
		timeCharged = weeks(chargeLines, days - alreadyCharged, daysPerWeek);
	}

	/**
	 * Time already charged for the days up to the period start (less the days already charged).
	 */
	public void getTimeAlreadyCharged(ChargeLines chargeLines, int days, BigDecimal daysPerWeek, int alreadyCharged)
	{
		timeCharged = weeks(chargeLines, days - alreadyCharged, daysPerWeek);
	}

	public BigDecimal getTimeCharged()
	{
		return timeCharged;
	}

	private static BigDecimal weeks(ChargeLines chargeLines, int days, BigDecimal daysPerWeek)
	{
		// No days left after the ones already charged, or no positive days-per-week, gives zero
		// weeks.
		if (days <= 0 || daysPerWeek == null || daysPerWeek.signum() <= 0)
			return BigDecimal.ZERO;
		// Rounded half up only to split off whole weeks. The no-table fraction still divides by
		// the unrounded value. For example, 12 days at 5 per week is 2 whole weeks plus 2/5,
		// giving 2.4000.
		int perWeek = daysPerWeek.setScale(0, RoundingMode.HALF_UP).intValue();
		int whole = days / perWeek;
		int rest = days % perWeek;
		BigDecimal part;
		// chargeLines is read whenever the guard passes, even when no days are left over, so it
		// must not be null then.
		DayToWeekRatioHdrDAO table = chargeLines.getDayToWeekRatioHdrDAO();
		if (rest == 0)
			part = BigDecimal.ZERO;
		else if (table != null)
			part = table.getRatioForDays(rest);
		else
			part = new BigDecimal(rest).divide(daysPerWeek, 4, RoundingMode.HALF_UP);
		return new BigDecimal(whole).add(part);
	}
}
