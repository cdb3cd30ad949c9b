package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Vat;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The totals of a business document: goods (net of discount), the discount given, VAT by each
 * line's VAT code (rounded per line to the cent), and goods plus VAT.
 */
public class DocumentTotal
{
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private final BusinessDocument document;
	private BigDecimal goods = BigDecimal.ZERO;
	private BigDecimal discount = BigDecimal.ZERO;
	private BigDecimal vat = BigDecimal.ZERO;
	private final InvoiceTableManager invoiceTM = new InvoiceTableManager();

	public DocumentTotal(BusinessDocument document)
	{
		this.document = document;
	}

	/**
	 * Totals the lines of the document, saved or not.
	 */
	public void calculate()
	{
		// Every total and the invoice table are cleared first, so calling this again does not add
		// twice.
		goods = BigDecimal.ZERO;
		discount = BigDecimal.ZERO;
		vat = BigDecimal.ZERO;
		invoiceTM.clear();
		for (Object o : document.getRentalLines())
		{
			RentalLine line = (RentalLine) o;
			// Deleted lines are left out whether or not they were saved.
			if (!line.isDeleted())
				add(line.getDescription(), line.getGoods(), line.getDiscount(), line.getVcode());
		}
		for (Object o : document.getSaleLines())
		{
			SaleLine line = (SaleLine) o;
			if (!line.isDeleted())
				add(line.getDescription(), line.getGoods(), line.getDiscount(), line.getVcode());
		}
	}

	private void add(String description, BigDecimal lineGoods, BigDecimal discountPercent, int vcode)
	{
		// Goods are rounded to the cent before any other sum. A null reads as 0.
		BigDecimal net = lineGoods == null ? BigDecimal.ZERO : lineGoods.setScale(2, RoundingMode.HALF_UP);
		BigDecimal lineDiscount = BigDecimal.ZERO;
		// A discount of 0, less than 0, 100 or more is not backed out; 100 would divide by zero.
		if (discountPercent != null && discountPercent.signum() > 0 && discountPercent.compareTo(HUNDRED) < 0)
		{
			// net = gross x (100 - d) / 100, so the discount is gross - net
			BigDecimal gross = net.multiply(HUNDRED).divide(HUNDRED.subtract(discountPercent), 2, RoundingMode.HALF_UP);
			lineDiscount = gross.subtract(net);
		}
		BigDecimal rate = BigDecimal.ZERO;
		try
		{
			// A code with no rate, or no such code, gives 0% VAT.
			BigDecimal r = Vat.findbyPK(vcode).getRate();
			if (r != null)
				rate = r;
		}
		catch (JDataNotFoundException e)
		{
			// no such VAT code: no VAT
		}
		// VAT is rounded for each line; net 90.00 at 23 gives 20.70.
		BigDecimal lineVat = net.multiply(rate).divide(HUNDRED, 2, RoundingMode.HALF_UP);
		goods = goods.add(net);
		discount = discount.add(lineDiscount);
		vat = vat.add(lineVat);
		invoiceTM.addLine(description, net, lineVat);
	}

	public BigDecimal getGoods()
	{
		return goods;
	}

	public BigDecimal getDiscount()
	{
		return discount;
	}

	public BigDecimal getVat()
	{
		return vat;
	}

	public BigDecimal getTotal()
	{
		// Goods are already net of discount, so the discount is not subtracted again.
		return goods.add(vat);
	}

	public InvoiceTableManager getInvoiceTM()
	{
		return invoiceTM;
	}
}
