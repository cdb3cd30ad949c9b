package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.hire.HirePolicy;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Rows the hire data tests share: a five-day-week policy with weekends free and an hour of flexi
 * time, a hire calendar with a bank holiday, and contracts with one rental line.
 */
public final class HireTestData
{
	/**
	 * These codes stay fixed across runs; policyAndCalendar makes them only when missing.
	 */
	public static final String POLICY = "T5HD";
	public static final String CALENDAR = "T5HDCAL";

	private HireTestData()
	{
	}

	/** A time on a day of March 2026 (Monday the 2nd is a Monday). */
	public static Date at(int day, int hour, int minute)
	{
		// GregorianCalendar months count from 0, hence Calendar.MARCH. The time is in the default
		// time zone.
		return new GregorianCalendar(2026, Calendar.MARCH, day, hour, minute).getTime();
	}

	/**
	 * The policy and the bank holiday are made together, and only when the policy is missing, so
	 * the calendar day is not inserted a second time while the policy exists.
	 */
	public static void policyAndCalendar() throws Exception
	{
		try
		{
			HirePolicy.findbyPK(POLICY);
		}
		catch (JDataNotFoundException e)
		{
			HirePolicy p = new HirePolicy();
			p.setNam(POLICY);
			p.setDescription("5 day week test policy");
			// At 5 chargeable days the charge reaches a week, as the rental line manager test
			// shows.
			p.setMaxCharge(5);
			// Only the time of day counts here: one hour of flexi time, set on 1 January 1970.
			p.setFlexiTime(new GregorianCalendar(1970, 0, 1, 1, 0).getTime());
			p.setInvoiceDay(5);
			p.setInvoiceWeeks(1);
			p.setChargeReturnDay(false);
			p.setFromToAfterCalc(false);
			p.setHrsPerDay(new BigDecimal(8));
			p.setRatio(new BigDecimal(5));
			p.setChargeSaturday(false);
			p.setChargeSunday(false);
			p.save();
			// Wednesday 11 March is a bank holiday in the test calendar
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"insert into hire_calendar_day (calendar, dat, description) values (?, ?, ?)");
			ps.setString(1, CALENDAR);
			// java.sql.Date.valueOf takes the yyyy-mm-dd form.
			ps.setDate(2, java.sql.Date.valueOf("2026-03-11"));
			ps.setString(3, "Bank holiday");
			ps.executeUpdate();
			ps.close();
		}
	}

	/** A saved contract on the test policy and calendar, with one saved rental line from Monday 2 March 09:00. */
	public static Chdetail contractLine(int contract, String pdesc) throws Exception
	{
		policyAndCalendar();
		Chead head = new Chead();
		head.setLocation(1);
		head.setContract(contract);
		head.setDepot((short) 1);
		head.setCustomer("T5HD");
		head.setPolicy(POLICY);
		head.setCalendar(CALENDAR);
		// Dates are at midnight; the times of day go in timeOut and timeDueBack.
		head.setDateFrom(at(2, 0, 0));
		head.save();
		Chdetail line = (Chdetail) head.newRentalLine();
		line.setLin((short) 1);
		line.setPdesc(pdesc);
		line.setQty(1);
		line.setChargePeriod("D");
		line.setDateFrom(at(2, 0, 0));
		line.setTimeOut(at(2, 9, 0));
		line.setDateDueBack(at(6, 0, 0));
		line.setTimeDueBack(at(6, 17, 0));
		ChargeLines rates = line.getChargeLines();
		rates.setDay1(new BigDecimal("10"));
		rates.setDay2(new BigDecimal("9"));
		rates.setDay3(new BigDecimal("8"));
		rates.setDay4(new BigDecimal("7"));
		rates.setDay5(new BigDecimal("6"));
		rates.setWeek(new BigDecimal("40"));
		rates.setWeekend(new BigDecimal("15"));
		rates.setSame(new BigDecimal("12"));
		rates.setMinCharge(new BigDecimal("25"));
		line.save();
		// The line is returned as read back, so the caller sees what was stored, including its
		// charge line key.
		return Chdetail.findbyLocationContractLin(1, contract, 1);
	}

	/** A contract number not used before. */
	public static int newContractNumber()
	{
		// The number is taken from the clock: 500000 plus the remainder of nanoTime divided by
		// 400000.
		return 500000 + (int) (System.nanoTime() % 400000);
	}
}
