/*
 * Builds one purchase order and one goods-inward note for the TSTGRN supplier, plus a frozen
 * quantity for last month, and checks the goods-received-not-invoiced report against them. The
 * setup first deletes whatever earlier runs left for that supplier, children before parents, so
 * the report sums only this run's lines. The current report reads the live passed and invoiced
 * quantities, while the report for last month's period reads the frozen ones, so the same lines
 * give two totals. The tests pick their own rows out by the supplier code in column 2 and add up
 * column 10.
 */
package ie.galrirel.PurchaseOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.TestDatabase;
import ie.galrirel.PurchaseOrderUI.ifrmReportGRNI;
import ie.galrirel.accounts.stock.FreezeGid;
import ie.galrirel.common.Period;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J03 goods received not invoiced: the report of the lines passed and not yet invoiced, now and
 * for a period, and its total.
 */
public class GoodsReceivedNotInvoicedTest
{
	private static Date lastMonth;

	@BeforeAll
	static void connect() throws Exception
	{
		TestDatabase.connect();
		// Freeze rows refer to goods-inward details, which refer to heads, so the deletes run from
		// the freeze rows upward.
		Helper.executeUpdate("delete from freeze_gid where gid in (select nsuk from gi_detail where gi_head in (select nsuk from gi_head where supplier = 'TSTGRN'))");
		Helper.executeUpdate("delete from gi_detail where gi_head in (select nsuk from gi_head where supplier = 'TSTGRN')");
		Helper.executeUpdate("delete from gi_head where supplier = 'TSTGRN'");
		Helper.executeUpdate("delete from po_detail where po_head in (select nsuk from po_head where supplier = 'TSTGRN')");
		Helper.executeUpdate("delete from po_head where supplier = 'TSTGRN'");
		// Also removes any detail still carrying this test's unit cost of 3.333, whatever head it
		// belongs to.
		Helper.executeUpdate("delete from gi_detail where unit_net_cost = 3.333");
		Helper.executeUpdate("insert into supplier (cod, nam) values ('TSTGRN', 'Test GRNI supplier') on conflict do nothing");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		// Day 10 of the previous month exists in every month, so the calendar never rolls over
		// into another month.
		cal.set(Calendar.DAY_OF_MONTH, 10);
		lastMonth = cal.getTime();

		PurchaseOrder po = new PurchaseOrder();
		po.getHead().setSupplier("TSTGRN");
		PoDetail pod = po.getNewPoDetail();
		pod.setDescription("Test bolts");
		pod.setQtyOrdered(new BigDecimal("10"));
		pod.setExpectedUnitCostValue(new BigDecimal("2.50"));
		po.addNewPoDetail(pod);
		po.save();

		GoodsInward gi = new GoodsInward();
		gi.setSupplier("TSTGRN");
		gi.setDateReceived(lastMonth);
		GiDetail a = gi.newDetail(null);
		a.setPoDetail(pod.getNsuk());
		a.setQtyReceived(new BigDecimal("6"));
		a.setQtyPassed(new BigDecimal("6"));
		// 6 passed with 2 invoiced leaves 4 not invoiced in the current position.
		a.setQtyInvoiced(new BigDecimal("2"));
		a.setUnitNetCost(new BigDecimal("3.333"));
		// This line gets no unit net cost, so its value in the report comes from the order line's
		// expected cost.
		GiDetail b = gi.newDetail(null);
		b.setPoDetail(pod.getNsuk());
		b.setQtyReceived(new BigDecimal("3"));
		b.setQtyPassed(new BigDecimal("3"));
		gi.save();

		// at the end of last month none of the first line had been invoiced
		FreezeGid fg = new FreezeGid();
		fg.setGid(a.getNsuk());
		fg.setPeriod(new Period(lastMonth).getDate());
		fg.setQtyPassed(new BigDecimal("6"));
		fg.setQtyInvoiced(BigDecimal.ZERO);
		fg.save();
	}

	@Test
	void currentPositionValuesWhatIsPassedButNotInvoiced()
	{
		rptGoodsReceivedNotInvoicedReport rpt = new rptGoodsReceivedNotInvoicedReport(new Period(new Date()));
		rpt.generateReport(true);
		// 4 x 3.333 = 13.332 -> 13.33, and 3 at the order's expected 2.50 = 7.50
		BigDecimal mine = BigDecimal.ZERO;
		for (int i = 0; i < rpt.getModel().getRowCount(); i++)
			if (String.valueOf(rpt.getModel().getValueAt(i, 2)).startsWith("TSTGRN"))
				mine = mine.add((BigDecimal) rpt.getModel().getValueAt(i, 10));
		assertEquals(new BigDecimal("20.83"), mine);
	}

	@Test
	void periodUsesTheFrozenQuantitiesAndWritesAPdf() throws Exception
	{
		rptGoodsReceivedNotInvoicedReport rpt = new rptGoodsReceivedNotInvoicedReport(new Period(lastMonth));
		rpt.generateReport(false);
		BigDecimal mine = BigDecimal.ZERO;
		BigDecimal all = BigDecimal.ZERO;
		for (int i = 0; i < rpt.getModel().getRowCount(); i++)
		{
			BigDecimal value = (BigDecimal) rpt.getModel().getValueAt(i, 10);
			all = all.add(value);
			if (String.valueOf(rpt.getModel().getValueAt(i, 2)).startsWith("TSTGRN"))
				mine = mine.add(value);
		}
		// 6 x 3.333 = 19.998 -> 20.00, plus 7.50
		assertEquals(new BigDecimal("27.50"), mine);
		// The report's total covers every row, not just this test's, so it is checked against the
		// sum of all rows.
		assertEquals(all, rpt.getTotalValue());
		File pdf = File.createTempFile("grni", ".pdf");
		rpt.savePDF(pdf.getAbsolutePath());
		assertTrue(pdf.length() > 500);
		pdf.delete();
	}

	@Test
	void reportFrameOffersThePeriods()
	{
		ifrmReportGRNI frame = ifrmReportGRNI.newIFrame();
		assertTrue(frame.getMenuName().contains("Not-Invoiced"));
		frame.dispose();
	}
}
