/*
 * Checks hire charging, plant movement and document totals against the test database. Contracts
 * come from HireTestData, whose rental line has day rates 10, 9, 8, 7 and 6 and a week rate of 40.
 * weekCharge prices a number of weeks at the week rate through RentalPriceItem and reads the
 * selling total in cents. The tests cover part weeks under a day-to-week ratio table and a rate
 * change picked up from the charge lines the price item shares. They also cover a status change
 * recorded as a movement and VAT summed by each line's code.
 */
package ie.torletec.hire;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.TestDatabase;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.common.Vat;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.DayToWeekRatioLineDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioTimeCharged;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of the hire data: part weeks, a rate change during a hire, an item's status after
 * a movement, and the totals of a document with VAT.
 */
public class HireRulesTest
{
	@BeforeAll
	public static void setUp()
	{
		TestDatabase.connect();
	}

	private static BigDecimal weekCharge(ChargeLines rates, BigDecimal weeks)
	{
		RentalPriceItem item = new RentalPriceItem(BigDecimal.ZERO, rates.getWeek(), BigDecimal.ZERO, (short) 1, BigDecimal.ONE, weeks, rates);
		item.setListPrice();
		item.setTotals();
		// setScale(2) without a rounding mode throws ArithmeticException if cents would be lost,
		// so the total must already be whole cents.
		return item.getTotalSelling().getBaseValue().setScale(2);
	}

	@Test
	public void partWeeksAreChargedByTheDayToWeekRatio() throws Exception
	{
		Chdetail line = HireTestData.contractLine(HireTestData.newContractNumber(), "T5PW");
		ChargeLines rates = line.getChargeLines();
		rates.setPeriod("W");
		// 8 chargeable days on a 5 day week: 1 week and 3 days; 3 days are 3/5 of a week without a table
		assertEquals(0, new BigDecimal("1.6").compareTo(new DayToWeekRatioTimeCharged(rates, 8, new BigDecimal(5), 0).getTimeCharged()));

		DayToWeekRatioHdrDAO table = new DayToWeekRatioHdrDAO();
		table.setDescription("Three days, 70%");
		table.save();
		// The ratio table charges 1 to 4 extra days as 0.3, 0.5, 0.7 and 0.9 of a week.
		for (int days = 1; days <= 4; days++)
		{
			DayToWeekRatioLineDAO ratio = new DayToWeekRatioLineDAO();
			ratio.setHdr(table.getNsuk());
			ratio.setDays(days);
			ratio.setRatio(new BigDecimal(new String[] {"0.3", "0.5", "0.7", "0.9"}[days - 1]));
			ratio.save();
		}
		rates.setDayToWeekRatioHdrDAO(table);
		// Eight days on a five-day week are 1 week and 3 days; the table counts 3 days as 0.7, so
		// the result is 1.7 weeks, and 1.7 × 40 = 68.00.
		BigDecimal weeks = new DayToWeekRatioTimeCharged(rates, 8, new BigDecimal(5), 0).getTimeCharged();
		assertEquals(0, new BigDecimal("1.7").compareTo(weeks));
		assertEquals(new BigDecimal("68.00"), weekCharge(rates, weeks)); // 1.7 weeks at 40
	}

	@Test
	public void aRateChangeMidHireChargesTheRestAtTheNewRate() throws Exception
	{
		int contract = HireTestData.newContractNumber();
		Chdetail line = HireTestData.contractLine(contract, "T5RC");
		ChargeLines rates = line.getChargeLines();
		rates.setPeriod("W");
		int key = line.getChargeLine();
		// One week at the week rate of 40 is charged before the rate changes.
		RentalPriceItem firstWeek = new RentalPriceItem(BigDecimal.ZERO, rates.getWeek(), BigDecimal.ZERO, (short) 1, BigDecimal.ONE, BigDecimal.ONE, rates);
		firstWeek.setListPrice();
		firstWeek.setTotals();
		BigDecimal charged = firstWeek.getTotalSelling().getBaseValue().setScale(2);
		assertEquals(new BigDecimal("40.00"), charged);

		rates.setWeek(new BigDecimal("50")); // the price item follows its charge lines
		assertEquals(new BigDecimal("50.00"), firstWeek.getTotalSelling().getBaseValue().setScale(2));
		// After saving and reloading, the line keeps the same charge line key, so its charge lines
		// were updated rather than replaced.
		line.save();
		Chdetail again = Chdetail.findbyLocationContractLin(1, contract, 1);
		assertEquals(key, again.getChargeLine());
		assertEquals(0, new BigDecimal("50").compareTo(again.getChargeLines().getWeek()));
		// The 40 already charged plus one week at the new rate of 50 makes 90.
		assertEquals(new BigDecimal("90.00"), charged.add(weekCharge(again.getChargeLines(), BigDecimal.ONE)));

		// a total spread over three days keeps its cents: 100 = 33.33 + 33.33 + 33.34
		rates.setPeriod("D");
		RentalPriceItem threeDays = new RentalPriceItem(BigDecimal.ZERO, rates.getDay1(), BigDecimal.ZERO, (short) 1, BigDecimal.ONE, new BigDecimal(3), rates);
		threeDays.setSellPriceExVat(new BigDecimal("100"), true);
		assertEquals(new BigDecimal("33.33"), rates.getDay1().setScale(2));
		assertEquals(new BigDecimal("33.34"), rates.getDay3().setScale(2));
	}

	@Test
	public void aStatusChangeMovesTheItemAndRecordsTheMovement() throws Exception
	{
		PlantDesc plant;
		try
		{
			// The plant description is reused when an earlier run left it; otherwise it is created
			// as a single-item type.
			plant = PlantDesc.findbyPK("T5SI");
		}
		catch (JDataNotFoundException e)
		{
			plant = new PlantDesc();
			plant.setCod("T5SI");
			plant.setDescription("Test breaker");
			plant.setAssetReg("H");
			plant.setTyp(PlantDesc.SINGLE_ITEM);
			plant.save();
		}
		SingleItem item = new SingleItem();
		item.setPdesc("T5SI");
		// The nanoTime remainder gives each run its own item code under the same register and
		// description.
		item.setCod("N" + System.nanoTime() % 1000000);
		item.setAssetReg("H");
		item.setLocation((short) 1);
		item.save();
		// The search window runs from a minute before the change to a minute after it, so it
		// catches the movement written now.
		Date before = new Date(System.currentTimeMillis() - 60000);

		ProcessPlantMovement.processStatusChange(item, Short.valueOf(PlantStatus.IN_REPAIR), true);

		SingleItem stored = SingleItem.findbyRegPdescCod("H", "T5SI", item.getCod());
		assertEquals(PlantStatus.IN_REPAIR, stored.getStat());
		assertEquals("In Repair", PlantStatus.getStatusString(stored.getStat()));
		List moves = PlantMovement.listItemMovements(stored, before, new Date(System.currentTimeMillis() + 60000));
		assertEquals(1, moves.size());
		// A newly saved item is expected to start as available, so the one movement runs from
		// available to in repair.
		assertEquals(PlantStatus.AVAILABLE, ((PlantMovement) moves.get(0)).getFromStat());
		assertEquals(PlantStatus.IN_REPAIR, ((PlantMovement) moves.get(0)).getToStat());
	}

	private static void vat(int cod, String rate) throws Exception
	{
		try
		{
			// The VAT code is created only when the lookup fails, so reruns reuse it.
			Vat.findbyPK(cod);
		}
		catch (JDataNotFoundException e)
		{
			Vat v = new Vat();
			v.setCod((short) cod);
			v.setDescription("Test " + rate + "%");
			v.setRate(new BigDecimal(rate));
			v.save();
		}
	}

	@Test
	public void documentTotalsAddVatByEachLinesCode() throws Exception
	{
		vat(91, "23");
		vat(92, "13.5");
		int contract = HireTestData.newContractNumber();
		Chdetail first = HireTestData.contractLine(contract, "T5DT");
		first.setGoods(new BigDecimal("100"));
		first.setVcode((short) 91);
		first.save();
		// New rental and sale lines are created from the contract head of the saved first line.
		Chead head = (Chead) first.getHead();
		Chdetail second = (Chdetail) head.newRentalLine();
		second.setLin((short) 2);
		second.setPdesc("T5DT");
		second.setQty(1);
		second.setGoods(new BigDecimal("50"));
		second.setDiscount(new BigDecimal("10"));
		second.setVcode((short) 92);
		second.save();
		Codetail sale = (Codetail) head.newSaleLine();
		sale.setLin(1);
		sale.setGoods(new BigDecimal("20"));
		sale.setVcode(91);
		sale.save();

		DocumentTotal total = new DocumentTotal(Chead.findbyLocationContract(1, contract));
		total.calculate();
		// Goods are 100 + 50 + 20 from the two rental lines and the sale line.
		assertEquals(new BigDecimal("170.00"), total.getGoods());
		assertEquals(new BigDecimal("5.56"), total.getDiscount());     // 50 is 90% of 55.56
		assertEquals(new BigDecimal("34.35"), total.getVat());         // 23.00 + 6.75 + 4.60
		// The total is goods plus VAT, 170.00 + 34.35; the discount is shown but not taken off
		// again, because the 50 is already the discounted amount.
		assertEquals(new BigDecimal("204.35"), total.getTotal());
		// One invoice row for each of the three lines.
		assertEquals(3, total.getInvoiceTM().getRowCount());
	}
}
