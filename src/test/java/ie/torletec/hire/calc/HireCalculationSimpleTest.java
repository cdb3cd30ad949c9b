package ie.torletec.hire.calc;

import static ie.torletec.hire.HireTestData.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.TestDatabase;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.SalesOrder.PriceList;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.ChargeLines;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.HireTestData;
import ie.torletec.hire.RentalLineManager;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J13: the chargeable days of a stored contract line and the charge its rates give.
 */
public class HireCalculationSimpleTest
{
	/**
	 * One stored line is shared by the day counts and the charges below.
	 */
	private static Chdetail line;

	@BeforeAll
	public static void setUp() throws Exception
	{
		TestDatabase.connect();
		line = HireTestData.contractLine(HireTestData.newContractNumber(), "T13P");
		PriceList priceList = new PriceList(); // a contract made by the program has a rental price list
		priceList.save();
		// The rental price list is set on the head and saved, because the menu's calculation loads
		// the stored contract.
		line.getHead().setRentalPriceList(priceList);
		line.getHead().save();
	}

	/**
	 * The chargeable days from Monday 2 March 09:00 to the given day and time. returning turns on
	 * the return rules: the same day and the flexi hour.
	 */
	private static int days(boolean returning, int toDay, int hour, int minute)
	{
		HireCalculationSimple calc = new HireCalculationSimple(line.getHead());
		calc.setReturn(returning);
		return calc.getDaysCharged(line, at(2, 9, 0), at(2, 9, 0), at(toDay, hour, minute), 0);
	}

	/**
	 * The charge for one item over the given time in the given period, at the shared line's rates.
	 * With returning, the minimum charge applies.
	 */
	private static BigDecimal charge(String period, String time, boolean returning)
	{
		ChargeLines rates = line.getChargeLines();
		rates.setPeriod(period);
		RentalPriceItem item = new RentalPriceItem(BigDecimal.ZERO, rates.getDay1(), BigDecimal.ZERO, (short) 1,
				BigDecimal.ONE, new BigDecimal(time), rates);
		item.setReturn(returning);
		item.setListPrice();
		item.setTotals();
		return item.getTotalSelling().getBaseValue().setScale(2);
	}

	@Test
	public void chargesDaysWeeksWeekendsMinimumAndSameDay() throws Exception
	{
		assertEquals(4, days(false, 6, 9, 0));    // Monday to Friday: Monday to Thursday
		assertEquals(5, days(false, 9, 9, 0));    // a week: the weekend is free
		assertEquals(9, days(false, 16, 9, 0));   // two weeks less the bank holiday
		assertEquals(1, days(true, 2, 17, 0));    // out and back the same day
		assertEquals(4, days(true, 6, 9, 30));    // back inside the flexi hour: Friday free
		assertEquals(5, days(true, 6, 10, 30));   // back after it: Friday charged

		// the menu's calculation of the stored line to Thursday: 3 days at 10 + 9 + 8
		line.getChargeLines().setPeriod("D");
		// The line is saved so that the calculation, which loads it by document and line number,
		// sees period D.
		line.save();
		// Due back Thursday 5 March 09:00, from Monday 09:00: 3 chargeable days.
		String shown = DlgHireChargeCalculation.calculate(1, line.getDocumentNo(), 1, at(5, 9, 0), false);
		assertTrue(shown.contains("Chargeable days: 3") && shown.contains("Charge: 27.00"), shown);
		shown = DlgHireChargeCalculation.calculate(1, line.getDocumentNo(), 1, at(16, 9, 0), false);
		assertTrue(shown.contains("Time charged: 1.8 (W)") && shown.contains("Charge: 72.00"), shown); // past the weekly cap: 9 days are 1.8 weeks at 40

		assertEquals(new BigDecimal("27.00"), charge("D", "3", false));   // 10 + 9 + 8
		assertEquals(new BigDecimal("60.00"), charge("W", "1.5", false)); // a week and a half at 40
		assertEquals(new BigDecimal("15.00"), charge("E", "1", false));   // the weekend rate
		assertEquals(new BigDecimal("12.00"), charge("S", "1", false));   // the same-day rate
		assertEquals(new BigDecimal("25.00"), charge("D", "1", true));    // on return 10 is raised to the minimum 25
	}

	@Test
	public void theRentalLineManagerChargesTheLineItBuilds() throws Exception
	{
		// This test has a contract of its own, so the shared line of the other test is left as it
		// is.
		int contract = HireTestData.newContractNumber();
		HireTestData.contractLine(contract, "T13M");
		Chead head = Chead.findbyLocationContract(1, contract);
		Chdetail own = (Chdetail) head.getRentalLines().get(0);
		PriceList priceList = new PriceList();
		priceList.save();
		head.setRentalPriceList(priceList);
		head.save();
		// An anonymous subclass with nothing added carries the document and its total.
		BusinessProcess process = new BusinessProcess()
		{
		};
		process.setDocument(head);
		RentalLineManager manager = new RentalLineManager(process, head, own);
		manager.setDateTo(at(9, 9, 0));
		manager.handleHowManyDays();
		assertEquals(5, manager.getDays());               // five weekdays reach the weekly cap...
		manager.saveDetails();
		assertEquals("W", own.getChargePeriod());         // ...so the line is charged as a week
		assertEquals(0, new BigDecimal("40").compareTo(own.getGoods()));
		own.save();
		// The document total follows the saved line: one week at 40.
		assertEquals(0, new BigDecimal("40").compareTo(process.getDocumentTotal().getGoods()));

		// a weekend line is charged the weekend rate once, however many days it covers
		own.setChargePeriod("E");
		own.save();
		// A new manager picks up the line with period E.
		manager = new RentalLineManager(process, head, own);
		manager.setDateTo(at(6, 9, 0));
		manager.handleHowManyDays();
		manager.saveDetails();
		assertEquals(0, new BigDecimal("15").compareTo(own.getGoods()));
	}
}
