/*
 * Checks the business rules that need the database but no screen: sequence numbers under
 * concurrency, VAT rates, money and price item arithmetic, notes and configuration settings. Each
 * test reads or writes rows of the shared test database, which connect prepares once.
 */
package ie.galrirel.accounts.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.TestDatabase;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules: document numbers, VAT and money rounding, price item figures, notes, settings.
 */
public class RulesTest
{
	@BeforeAll
	static void connect()
	{
		TestDatabase.connect();
	}

	@Test
	void sequenceNumbersFollowOnAndNeverRepeat() throws Exception
	{
		// A name built from nanoTime makes a new sequence each run, so counting starts at 1.
		String name = "TEST" + System.nanoTime() % 1000000000L;
		assertEquals(1, Sequences.getNext(name));
		assertEquals(2, Sequences.getNext(name));
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Integer>> results = new ArrayList<Future<Integer>>();
		for (int i = 0; i < 20; i++)
			results.add(pool.submit(() -> Sequences.getNext(name)));
		Set<Integer> seen = new HashSet<Integer>();
		for (Future<Integer> f : results)
			seen.add(f.get());
		pool.shutdown();
		assertEquals(20, seen.size());
		assertEquals(Integer.valueOf(22), Collections.max(seen));
		Seqno seq = Seqno.findbyPK(name);
		assertEquals(23, seq.getNextSeq());
	}

	@Test
	void vatAddsAndRemovesAtTheRate()
	{
		Vat standard = Vat.findbyPK((short) 1);
		assertEquals(0, new BigDecimal("23").compareTo(standard.getRate()));
		// 100.00 at 23% is 123.00 with VAT, and 123.00 less VAT is 100.00 again; compareTo is used
		// so that scale does not matter.
		assertEquals(0, new BigDecimal("123.00").compareTo(standard.vatInclusive(new BigDecimal("100.00"))));
		assertEquals(0, new BigDecimal("100.00").compareTo(standard.vatExclusive(new BigDecimal("123.00"))));
		assertEquals(0, Vat.findbyPK(Vat.VAT_EXEMPT_CODE).getRate().signum());
	}

	@Test
	void moneyRoundsVatToTwoPlacesHalfUp()
	{
		PriceItem.ensureBaseCurrency();
		Money m = new Money(new BigDecimal("10.05"));
		m.setVat(Vat.findbyPK((short) 1));
		// 10.05 x 1.23 = 12.3615: VAT 2.3115 rounds to 2.31
		assertEquals(new BigDecimal("2.31"), m.getBaseVatValue2());
		assertEquals(0, new BigDecimal("12.3615").compareTo(m.getBaseValueIncVat()));
	}

	@Test
	void priceItemWorksDiscountMarginAndTotals()
	{
		PriceItem pi = new PriceItem();
		pi.setVatRate(1);
		pi.setCostPrice(new BigDecimal("60"));
		pi.setSellPriceExVat(new BigDecimal("100"));
		pi.setDiscountPercentage(new BigDecimal("12.5"));
		// Setting the discount changes the sell price read back: 100 less 12.5% is 87.5, and the
		// margin is 87.5 less the cost of 60.
		assertEquals(0, new BigDecimal("87.5").compareTo(pi.getSellPriceExVat()));
		assertEquals(0, new BigDecimal("27.5").compareTo(pi.getMargin()));
		// 87.5 x 1.23 = 107.625, shown as 107.63.
		assertEquals(new BigDecimal("107.63"), pi.getSellPriceIncVatDisplay());
		pi.setQuantity(new BigDecimal("3"));
		assertEquals(0, new BigDecimal("262.5").compareTo(pi.getTotalSellPriceExVat()));
		// 3 x 87.5 = 262.5 ex VAT; 262.5 x 1.23 = 322.875, shown as 322.88; the margin is 3 x 27.5
		// = 82.5.
		assertEquals(new BigDecimal("322.88"), pi.getTotalSellPriceIncVatDisplay());
		assertEquals(0, new BigDecimal("82.5").compareTo(pi.getTotalMargin()));
	}

	@Test
	void notesAreCreatedEditedAndRemoved()
	{
		Integer nsuk = NoteDB.updateNote(null, "first text");
		assertEquals("first text", NoteDB.GetNote(nsuk.intValue()));
		assertEquals(nsuk, NoteDB.updateNote(nsuk, "second text"));
		assertEquals("second text", NoteDB.GetNote(nsuk.intValue()));
		// Saving null text returns null, and the note then reads back as an empty string.
		assertNull(NoteDB.updateNote(nsuk, null));
		assertEquals("", NoteDB.GetNote(nsuk.intValue()));
	}

	@Test
	void settingsAreReadFromTheDatabaseWithTheirDefaults()
	{
		assertEquals("EUR", SystemConfiguration.getHomeCurrency());
		assertTrue(SystemConfiguration.isWorkshopInUse());
		assertEquals("From", SystemConfiguration.getCalculateFromDateForCostOfSalesOnPlantStatus());
		assertEquals(0, SystemConfiguration.getStationaryType());
		assertEquals(1, SystemConfiguration.findbyPK(37).getSet());
	}
}
