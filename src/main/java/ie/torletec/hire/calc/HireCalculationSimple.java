/*
 * Counts the chargeable hire days for a rental line and works out its next invoice date, using a
 * hire policy and a named calendar. Construction runs setContract, which takes the calendar from
 * the contract or its customer and the policy from the contract's code or its customer. Both are
 * looked up through static maps shared by all instances. Each getDaysCharged overload ends in the
 * five-argument calculateChargeableDays, which walks day by day with a weekly cap, then records
 * endDate and the line's weekly count. setReturn should be called before counting, because it
 * selects the return-day rules used on the final day.
 */
package ie.torletec.hire.calc;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.RentalLine;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public final class HireCalculationSimple implements Calculation
{

	/**
	 * Set by setReturn; read only on the final day of a count to pick the return-day branch.
	 */
	boolean returning;
	HirePolicy policy;
	String calendarName;
	Calendar endDate;
	private int alreadyCharged;
	/**
	 * Static cache of policies by code, shared by every instance and replaced by
	 * initialisePolicyCache.
	 */
	protected static HashMap<String, HirePolicy> policyMap = new HashMap<String, HirePolicy>();
	/**
	 * Static customer cache, filled by setCustomer and by getCustomer when a lookup misses.
	 */
	protected static HashMap<CustomerKey, Customer> customerMap = new HashMap<CustomerKey, Customer>();
	/**
	 * Built lazily in calculateChargeableDays and cleared at its end, so each count gets a fresh
	 * one unless a caller sets one beforehand.
	 */
	private ChargeableDay chargeableDay;

	
	public HireCalculationSimple(BusinessDocument chead)
	{
		setContract(chead);
	}
	

	/**
	 * The customer is cached before setContract runs, so its customer lookup can be served from
	 * the map.
	 */
	public HireCalculationSimple(BusinessDocument chead, Customer cust)
	{		
		setCustomer(cust);
		setContract(chead);
	}
	
	
	/**
	 * calculates the days chargeable between line.getDateFrom and now
	 */
	@Override
	public int getDaysCharged(RentalLine line)
	{
		
		// The current moment is the "to" date, and the weekly count carried in comes from the
		// line's stored value via the four-argument overload.
		return calculateChargeableDays(line, line.getDateStarted(), line.getDateFrom(), new Date());
	}
	
	/**
	 * Calculate the chargeable days from "from" to "to"
	 */
	@Override
	public int getDaysCharged(RentalLine line, Date start, Date from, Date to)
	{
		
		return calculateChargeableDays(line, start, from, to);
	}
	
	/**
	 * 
	 * Calculate the chargeable days from "from" to "to", 
	 * taking into account days already charged this period
	 * which have already adhered to weekly charge cap
	 */
	@Override
	public int getDaysCharged(RentalLine line, Date start, Date from, Date to, int daysAlreadyCharged)
	{
		
		return calculateChargeableDays(line, start, from, to, daysAlreadyCharged);
	}

	
	private int calculateChargeableDays(RentalLine line, Date start, Date from, Date to)
	{
		return calculateChargeableDays(line, start, from, to, line.getAlreadyCharged());
	}
	/**
	 * Counts every chargeable day between "from" and "to", capped per week
	 * by the policy's maximum charge. A return day may be excused by the
	 * flexi time grace period.
	 */
	private int calculateChargeableDays(RentalLine line, Date start, Date from, Date to, int daysAlreadyCharged)
	{
		int MAXCHARGEDAYS_IN_WEEK = policy.getMaxCharge();
		int WEEKDAYS = 1;
		int CHARGEABLE_DAYS = 0;
		int CHARGED_THIS_WEEK = daysAlreadyCharged;

		// Under this configuration the weekly count restarts at zero, ignoring any count carried
		// in.
		if (SystemConfiguration.useSamHireCalculationMethod())
		{
			CHARGED_THIS_WEEK = 0;
		}

		// Each charging week begins on startDay's weekday; the loop below resets the weekly count
		// whenever it reaches that weekday.
		Day startDay = new Day(start);
		Day fromDay = new Day(from);
		Day toDay = new Day(to);
		endDate = Calendar.getInstance();

		BusinessDocument detailHead = null;
		try
		{
			// A source detail's head takes precedence over the line's own head; if
			// JDataNotFoundException is thrown, detailHead stays null and the current policy and
			// calendar are kept.
			if (((DetailLine) line).getSourceDetail() != null)
			{
				detailHead = ((DetailLine) line).getSourceDetail().getHead();
			}
			else
			{
				detailHead = ((DetailLine) line).getHead();
			}
		}
		catch (JDataNotFoundException ex)
		{

		}

		if (detailHead != null)
		{
			String policyName = detailHead.getPolicy();
			if (policyName != null && !policyName.isEmpty())
			{
				setPolicy(policyName);
			}
			if (detailHead.getCalendar() != null)
			{
				this.calendarName = detailHead.getCalendar();
			}
		}
		// Read again because the head may have just replaced the policy.
		MAXCHARGEDAYS_IN_WEEK = policy.getMaxCharge();

		if (chargeableDay == null)
		{
			this.setChargeableDay(ChargeableDayFactory.createChargeableDay(policy, start, calendarName));
		}

		// The range is inclusive (compareTo below 1 means from is on or before to), so if from is
		// after to no day is counted and 0 is returned.
		while (fromDay.compareTo(toDay) < 1)
		{

			if (fromDay.compareTo(toDay) == 0)
			{
				// If it is a return check if the time has gone past the grace
				// period law chuck it in ......
				if (this.isReturn())
				{
					// A return day needs a chargeable calendar day and room under the cap; it is
					// then charged outright if the policy says so, otherwise only if
					// chargeForReturnDay allows it.
					if (chargeableDay.isChargeableDay(fromDay) && CHARGED_THIS_WEEK < MAXCHARGEDAYS_IN_WEEK)
					{
						if (this.policy.chargeReturnDay())
						{
							CHARGEABLE_DAYS++;
							CHARGED_THIS_WEEK++;

						}
						else if (chargeForReturnDay(from, to, this.policy.getFlexiTime()))
						{
							CHARGEABLE_DAYS++;
							CHARGED_THIS_WEEK++;
						}
					}
				}
				else
				{
					Calendar fromDate = Calendar.getInstance();
					fromDate.setTime(from);
					
					Day endDay = new Day();
					
					// With this policy flag the final day is counted here and the end moves one
					// day past "to"; getLastToDate undoes this shift.
					if (this.policy.ifSettingFromDateToDateAfterCalc())
					{
						if (chargeableDay.isChargeableDay(fromDay) && CHARGED_THIS_WEEK < MAXCHARGEDAYS_IN_WEEK)
						{
							CHARGEABLE_DAYS++;
							CHARGED_THIS_WEEK++;
						}
						endDay = new Day(toDay.addDays(1));
					}
					else
					{
						endDay= new Day(toDay);
					}
					
					//reset if a new week
					if (endDay.getDayNumberOfWeek() == startDay.getDayNumberOfWeek())
					{
						CHARGED_THIS_WEEK = 0;					
					}
					
					this.endDate.setTime(endDay.getDate());
					// The end keeps the time of day of "from", so the next period starts at the
					// same clock time.
					this.endDate.set(Calendar.HOUR_OF_DAY, fromDate.get(Calendar.HOUR_OF_DAY));
					this.endDate.set(Calendar.MINUTE, fromDate.get(Calendar.MINUTE));
					this.endDate.set(Calendar.SECOND, fromDate.get(Calendar.SECOND));
					// Stored so the next call through the four-argument overload starts from this
					// week's count.
					line.setAlreadyCharged((short) CHARGED_THIS_WEEK);
				}
			}
			else
			{
				if (chargeableDay.isChargeableDay(fromDay) && CHARGED_THIS_WEEK < MAXCHARGEDAYS_IN_WEEK)
				{
					CHARGEABLE_DAYS++;
					CHARGED_THIS_WEEK++;
				}
			}
			fromDay = fromDay.addDays(1);
			// Example with a cap of 5, a Wednesday start and every calendar day chargeable:
			// Wednesday to Sunday are counted, Monday and Tuesday hit the cap, and the next
			// Wednesday resets the count.
			if (fromDay.getDayNumberOfWeek() == startDay.getDayNumberOfWeek()) 
			{
				WEEKDAYS=1;
				CHARGED_THIS_WEEK = 0;
			}
			else
			{
				WEEKDAYS++;
			}
		}

		// Cleared so the next count builds its ChargeableDay from that call's policy, start date
		// and calendar.
		setChargeableDay(null);
		return CHARGEABLE_DAYS;
	}

	private boolean chargeForReturnDay(Date from, Date to, Date flexitime)
	{
		Day fromDay = new Day(from);
		Day toDay = new Day(to);
		
		// A same-day hire always charges the return day.
		if (fromDay.compareTo(toDay) == 0)
		{
			return true;
		}
		/*
		 * Charge the return day only if the return time is later than the
		 * "from" time plus the flexi time grace period.
		 */
		Calendar fromCal = new GregorianCalendar();
		fromCal.setTime(from);
		
		Calendar toCal = new GregorianCalendar();
		toCal.setTime(to);

		
		Calendar flexiCal = new GregorianCalendar();
		flexiCal.setTime(flexitime);

		int fromTotalMinutes = fromCal.get(Calendar.HOUR_OF_DAY) * 60 + fromCal.get(Calendar.MINUTE);
		int toTotalMinutes = toCal.get(Calendar.HOUR_OF_DAY) * 60 + toCal.get(Calendar.MINUTE);
		int flexiTotalMinutes = flexiCal.get(Calendar.HOUR_OF_DAY) * 60+ flexiCal.get(Calendar.MINUTE);

		// Only the times of day are compared; for example, from 09:00 with one hour of flexi time,
		// a 10:00 return gives 540 + 60 >= 600, so no charge, while a 10:01 return is charged.
		if (fromTotalMinutes + flexiTotalMinutes >= toTotalMinutes)
		{
			return false;
		}
		return true;
	}

	@Override
	public HirePolicy getPolicy()
	{
		// Falls back to the policy with code "NORMAL" when none is set.
		if (policy == null)
		{
			// default to normal
			this.policy = HirePolicy.findbyPK("NORMAL");
		}
		return policy;
	}

	@Override
	public void setPolicy(HirePolicy policy)
	{
		this.policy = policy;
	}

	/**
	 * One calendar reused across calls; getNextInvoiceDate returns this same object each time.
	 */
	private GregorianCalendar nextInvoiceDate = new GregorianCalendar();

	@Override
	public GregorianCalendar getNextInvoiceDate(RentalLine aRentalLine, Date aDate)
	{
		BusinessDocument aHead = aRentalLine.getHead();
		setPolicy(aHead);

		nextInvoiceDate.setTime(aDate);

		// More than four invoice weeks moves the date on one year, and the invoice-day alignment
		// is skipped.
		if (this.policy.getInvoiceWeeks() > 4)
		{
			nextInvoiceDate.add(Calendar.YEAR, 1);
			return nextInvoiceDate;
		}

		nextInvoiceDate.add(Calendar.WEEK_OF_YEAR, policy.getInvoiceWeeks());
		// Calendar.DAY_OF_WEEK numbers Sunday as 1, so an invoice day of 1 targets Monday (2);
		// stepping back takes at most six days.
		while (nextInvoiceDate.get(Calendar.DAY_OF_WEEK) != policy.getInvoiceDay() + 1) // day of the
																			// week
																			// starts
																			// at 1
		{
			nextInvoiceDate.add(Calendar.DAY_OF_MONTH, -1);
		}

		return nextInvoiceDate;
	}

	private void setPolicy(BusinessDocument head)
	{
		// The policy is reloaded from the cache or by code when none is held or the held name
		// differs from the head's code.
		if ((this.policy == null) || ((this.policy != null) && (this.policy.getNam() != head.getPolicy())))
		{
			String policy = head.getPolicy();
			HirePolicy p = policyMap.get(policy);
			if (p == null)
			{
				p = HirePolicy.findbyPK(head.getPolicy());
				policyMap.put(policy, p);
			}
			this.policy = p;

		}
	}

	public boolean isReturn()
	{
		return returning;
	}

	@Override
	public void setReturn(boolean returning)
	{
		this.returning = returning;
	}

	@Override
	public void setCalendar(String name)
	{
		calendarName = name;
	}

	public void setChargeableDay(ChargeableDay chargeableDay)
	{
		this.chargeableDay = chargeableDay;
	}

	@Override
	public void setContract(BusinessDocument contract)
	{
		// The contract's calendar wins; otherwise the customer's calendar is used, and a missing
		// customer raises a RuntimeException.
		if (contract.getCalendar() != null)
		{
			setCalendar(contract.getCalendar());
		}
		else
		{
			initialiseCalendarFromCustomer(contract);
		}

		String p = contract.getPolicy();
		// With no policy code on the contract, the customer's policy is used instead.
		if ((p == null) || p.isEmpty())
		{
			key = new CustomerKey();
			key.setDepot((short) contract.getDepot());
			key.setCod(contract.getCustomer());
			Customer customer = getCustomer(key);
			setPolicy(customer.getPolicy());
		}
		else
		{		
			setPolicy(contract);
		}
	}

	/**
	 * Static so we don't have to set it every time.
	 * @param cust
	 */
	public static void setCustomer(Customer cust)
	{
		// Later lookups for the same depot and code return this object instead of loading it
		// again.
		CustomerKey key = new CustomerKey(cust.getDepot(), cust.getCod());
		customerMap.put(key, cust);
	}
	
	public static Customer getCustomer(CustomerKey key)
	{
		Customer customer = customerMap.get(key);
		if (customer == null)
		{
			// On a cache miss the customer is loaded by depot and code, and the result is cached.
			customer = Customer.findbyLocationCust(key.getDepot(), key.getCod());
			customerMap.put(key, customer);
		} 
		return customer;
	}
	
	/**
	 * Key for the latest customer lookup; getCustomer may store it in the map, so a new one is
	 * made for each lookup.
	 */
	private CustomerKey key = new CustomerKey();
	private String initialiseCalendarFromCustomer(BusinessDocument contract)
	{
		Customer customer = null;
		try
		{
			key = new CustomerKey();
			key.setDepot((short) contract.getDepot());
			key.setCod(contract.getCustomer());
			customer = getCustomer(key);
		}
		catch (JDataNotFoundException e)
		{
			// Do nothing
		}
		
		if (customer != null)
		{
			setCalendar(customer.getCalendar());
			return customer.getCalendar();
		}
		else 
		{
			// A missing customer stops construction, because no calendar can be chosen.
			throw new RuntimeException("Can't initialise calendar for Hire Calculation!");
		}
	}

	/**
	 * static caches to speed things up.
	 * @param policy
	 *            - policy code
	 */
	private void setPolicy(String policy)
	{
		HirePolicy p = policyMap.get(policy);
		if (p == null)
		{
			p = HirePolicy.findbyPK(policy);
			policyMap.put(policy, p);
		}
		this.policy = p;

	}

	/**
	 * Initialise the policy cache
	 */
	public static void initialisePolicyCache()
	{
		// Only policies are cleared; the customer cache is kept.
		policyMap = new HashMap<String, HirePolicy>();
}

	@Override
	public Date getEndDate()
	{
		// Reports the end time recorded by the last calculation.
		return endDate.getTime();
	}

	@Override
	public void setContractDateStarted(Date started)
	{
		
		
	}

	public Date getLastToDate(Date fromDate)
	{
		Day fromDay = new Day(fromDate);
		if (this.policy.ifSettingFromDateToDateAfterCalc())
		{
			// Undoes the one-day shift applied to the end in calculateChargeableDays under the
			// same policy flag.
			fromDay = new Day(fromDay.addDays(-1));
		}
		return fromDay.getDate();
	}
}
