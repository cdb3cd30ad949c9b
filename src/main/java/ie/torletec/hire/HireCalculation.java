package ie.torletec.hire;

import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.ChargeableDay;
import ie.torletec.hire.calc.ChargeableDayFactory;
import ie.torletec.hire.calc.Day;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The day count of the newer calculation: a hire is charged for each day it is out (the day
 * of return only on a return past the policy's flexi time), at most the policy's maximum
 * charge of days in each week counted from the hire start. In simple mode every day counts;
 * otherwise weekends follow the policy and the hire calendar's non-charge days are free.
 */
public class HireCalculation implements Calculation
{
	private HirePolicy policy = null;
	/**
	 * Null means no calendar; simple mode ignores it either way.
	 */
	private String calendarName = null;
	private boolean returning = false;
	private boolean simple = false;
	/**
	 * Set only by the five-argument getDaysCharged, as the last to passed to it.
	 */
	private Date endDate = null;

	public HireCalculation()
	{
	}

	public void setSimple(boolean simple)
	{
		this.simple = simple;
	}

	public boolean isSimple()
	{
		return simple;
	}

	public void setReturn(boolean returning)
	{
		this.returning = returning;
	}

	public boolean isReturn()
	{
		return returning;
	}

	public void setCalendar(String name)
	{
		calendarName = name;
	}

	public String getCalendar()
	{
		return calendarName;
	}

	public void setPolicy(HirePolicy policy)
	{
		this.policy = policy;
	}

	public void setPolicy(String name)
	{
		// A null or blank name keeps the policy already set.
		if (name != null && name.trim().length() > 0)
			policy = HirePolicy.findbyPK(name);
	}

	public HirePolicy getPolicy()
	{
		if (policy == null)
			policy = HirePolicy.findbyPK("NORMAL");
		return policy;
	}

	public void setContract(BusinessDocument contract)
	{
		// A contract with no calendar keeps the calendar already set.
		if (contract.getCalendar() != null)
			setCalendar(contract.getCalendar());
		setPolicy(contract.getPolicy());
	}

	public void setContractDateStarted(Date started)
	{
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public int getDaysCharged(RentalLine line)
	{
		// Charges up to now, carrying on from the week count stored on the line.
		return getDaysCharged(line, line.getDateStarted(), line.getDateFrom(), new Date());
	}

	public int getDaysCharged(RentalLine line, Date start, Date from, Date to)
	{
		return getDaysCharged(line, start, from, to, line.getAlreadyCharged());
	}

	public int getDaysCharged(RentalLine line, Date start, Date from, Date to, int daysAlreadyCharged)
	{
		HirePolicy p = getPolicy();
		// In simple mode no calendar goes to the factory, and its answer is not consulted in the
		// loop.
		ChargeableDay chargeable = ChargeableDayFactory.createChargeableDay(p, start, simple ? null : calendarName);
		Day startDay = new Day(start);
		Day day = new Day(from);
		Day last = new Day(to);
		// The days already charged in the current week, carried between calls through the line.
		int chargedThisWeek = daysAlreadyCharged;
		int days = 0;
		// The day of to is not counted here; at most it is counted as the return day below.
		while (day.compareTo(last) < 0)
		{
			// With a maximum of 5 and a Monday start, a Monday to Monday hire charges Monday to
			// Friday: 5 days.
			if ((simple || chargeable.isChargeableDay(day)) && chargedThisWeek < p.getMaxCharge())
			{
				days++;
				chargedThisWeek++;
			}
			day = day.addDays(1);
			// The week count restarts on the same weekday as the hire start, not on a fixed
			// weekday.
			if (day.getDayNumberOfWeek() == startDay.getDayNumberOfWeek())
				chargedThisWeek = 0;
		}
		// The return day is counted only on a return, and still within the weekly maximum.
		if (returning && day.compareTo(last) == 0 && chargeReturnDay(p, from, to)
				&& (simple || chargeable.isChargeableDay(day)) && chargedThisWeek < p.getMaxCharge())
		{
			days++;
			chargedThisWeek++;
		}
		endDate = to;
		// The count for the current week is stored back so the next period continues from it.
		line.setAlreadyCharged((short) chargedThisWeek);
		return days;
	}

	/**
	 * A same-day hire always charges its day; otherwise the day of return is charged if the
	 * return is later than the time out plus the policy's flexi time.
	 */
	private static boolean chargeReturnDay(HirePolicy p, Date from, Date to)
	{
		// Only times of day are compared below, so a same-day hire is settled first.
		if (new Day(from).compareTo(new Day(to)) == 0)
			return true;
		if (p.chargeReturnDay())
			return true;
		Calendar f = new GregorianCalendar();
		f.setTime(from);
		Calendar t = new GregorianCalendar();
		t.setTime(to);
		int flexi = 0;
		if (p.getFlexiTime() != null)
		{
			Calendar x = new GregorianCalendar();
			x.setTime(p.getFlexiTime());
			// Only the hours and minutes of the flexi time count.
			flexi = x.get(Calendar.HOUR_OF_DAY) * 60 + x.get(Calendar.MINUTE);
		}
		// Out at 09:00 with a flexi time of 01:00: a return at 10:30 is charged, since 600 < 630.
		// A return at 10:00 is not.
		return f.get(Calendar.HOUR_OF_DAY) * 60 + f.get(Calendar.MINUTE) + flexi < t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
	}

	public GregorianCalendar getNextInvoiceDate(RentalLine aRentalLine, Date aDate)
	{
		GregorianCalendar next = new GregorianCalendar();
		next.setTime(aDate);
		// At least one week ahead, even when the policy gives 0 or fewer invoice weeks.
		next.add(Calendar.WEEK_OF_YEAR, Math.max(1, getPolicy().getInvoiceWeeks()));
		return next;
	}
}
