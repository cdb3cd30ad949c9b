package ie.torletec.hire;

import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.DCSReportJasper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * Quotation report of a business process's document: one row per rental line (plant, quantity,
 * rate, charge) and per sale line (product, quantity, unit price, value), with the document's
 * customer, dates and totals (goods, VAT, total) as properties. The layout is Quotation.xml.
 */
public class rptQuotation extends DCSReportJasper
{
	protected BusinessProcess myProcess = null;
	protected BusinessDocument myHead = null;
	protected String reportDesc = "Quotation";

	private final Map<Integer, BigDecimal> vatRates = new HashMap<Integer, BigDecimal>();

	/**
	 * Leaves the process, document, VAT rates and rows unset.
	 */
	protected rptQuotation()
	{
	}

	public rptQuotation(BusinessProcess aBusinessProcess)
	{
		// The rates are read before loadDetails, which uses them through vatOf.
		setVatRates();
		setInternal(false);
		setXMLFile();
		setReportAbbreviatedName();
		myProcess = aBusinessProcess;
		myHead = myProcess.getDocument();
		loadDetails();
	}

	public String getReportName()
	{
		return "Quotation";
	}

	public void setXMLFile()
	{
		super.setXMLFile("Quotation.xml");
	}

	/** Short name used in file names: the report name without spaces. */
	public void setReportAbbreviatedName()
	{
		abbreviation = getReportName().replaceAll(" ", "");
	}

	/** Reads the VAT rates by code, for the VAT of lines that carry none. */
	protected void setVatRates()
	{
		vatRates.clear();
		for (Object o : Vat.getET().listAll())
		{
			Vat vat = (Vat) o;
			vatRates.put(Integer.valueOf(vat.getCod()), vat.getRate());
		}
	}

	protected BigDecimal vatOf(BigDecimal goods, BigDecimal vat, int vcode)
	{
		// A VAT amount on the line is used as it is; only a missing or zero one is worked out from
		// the code's rate. Goods 123.45 at rate 23 give 28.39.
		if (vat != null && vat.signum() != 0)
		{
			return vat;
		}
		BigDecimal rate = vatRates.get(Integer.valueOf(vcode));
		// An unknown code or no goods adds no VAT.
		if (rate == null || goods == null)
		{
			return BigDecimal.ZERO;
		}
		return goods.multiply(rate).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
	}

	/** Builds the rows and the header and total properties from the document. */
	protected void loadDetails()
	{
		DefaultTableModel lines = new DefaultTableModel(new Object[] { "code", "description", "qty", "rate", "value" }, 0);
		BigDecimal goodsTotal = BigDecimal.ZERO;
		BigDecimal vatTotal = BigDecimal.ZERO;
		for (Object o : myHead.getRentalLines())
		{
			RentalLine line = (RentalLine) o;
			// Missing goods count as zero so the totals can still be added.
			BigDecimal goods = line.getGoods() == null ? BigDecimal.ZERO : line.getGoods();
			lines.addRow(new Object[] { line.getPdesc(), line.getDescription(), new BigDecimal(line.getQty()), money(line.getRate()), money(goods) });
			// Totals add the unrounded goods and are rounded only as properties, so two lines of
			// 1.005 print 1.01 each but total 2.01.
			goodsTotal = goodsTotal.add(goods);
			vatTotal = vatTotal.add(vatOf(goods, line.getVat(), line.getVcode()));
		}
		for (Object o : myHead.getSaleLines())
		{
			SaleLine line = (SaleLine) o;
			BigDecimal goods = line.getGoods() == null ? BigDecimal.ZERO : line.getGoods();
			// A sale line with no product type shows an empty code.
			lines.addRow(new Object[] { line.getMyProductType() == null ? "" : line.getMyProductType().getPlu(), line.getDescription(), line.getQty(), money(line.getUnitSell()), money(goods) });
			goodsTotal = goodsTotal.add(goods);
			vatTotal = vatTotal.add(vatOf(goods, line.getVat(), line.getVcode()));
		}
		setTableModel(lines);

		// Dates print as day/month/year; a missing date prints empty.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		addProperty("reportDesc", reportDesc);
		addProperty("documentNumber", String.valueOf(myHead.getNumber()));
		addProperty("customer", myHead.getCustomer());
		addProperty("dateFrom", myHead.getDateFrom() == null ? "" : df.format(myHead.getDateFrom()));
		addProperty("dateTo", myHead.getDateTo() == null ? "" : df.format(myHead.getDateTo()));
		addProperty("orderNo", myHead.getOrderNo());
		addProperty("goodsTotal", money(goodsTotal));
		addProperty("vatTotal", money(vatTotal));
		// The document total is goods plus VAT as summed, rounded once.
		addProperty("documentTotal", money(goodsTotal.add(vatTotal)));
	}

	/** Money as the documents print it, to 2 places. */
	private static BigDecimal money(BigDecimal value)
	{
		return value == null ? null : value.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
