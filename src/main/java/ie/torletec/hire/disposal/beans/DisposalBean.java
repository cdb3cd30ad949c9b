/*
 * Wraps a Disposals row as the enquiry's business object, passing row access, persistence, save
 * and delete through to it. Totals multiply each unit value by the quantity, giving cost,
 * depreciation and proceeds. The written down value is cost less depreciation, and the profit is
 * proceeds less that value. Purchase date, serial, descriptions and year live only in the bean and
 * are filled in by whoever builds it, so save() does not store them.
 */
package ie.torletec.hire.disposal.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.Disposals;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A row of the disposal enquiry: a disposal with its totals (cost, depreciation, written down
 * value, proceeds and profit on disposal) and the details read with it.
 */
public class DisposalBean implements BusinessObject
{
	private final Disposals disposal;
	/**
	 * Null until set; the strings below start empty rather than null.
	 */
	private Date purchased = null;
	private String serial = "";
	private String description = "";
	private String disposalTypeDescription = "";
	private String year = "";

	/**
	 * Wraps a new, empty Disposals.
	 */
	public DisposalBean()
	{
		this(new Disposals());
	}

	public DisposalBean(Disposals disposal)
	{
		this.disposal = disposal;
	}

	public JDataRow getRow()
	{
		return disposal.getRow();
	}

	public boolean isPersistent()
	{
		return disposal.isPersistent();
	}

	public void save() throws JDataUserException
	{
		disposal.save();
	}

	public void setDeleted()
	{
		disposal.setDeleted();
	}

	public boolean isDeleted()
	{
		return disposal.isDeleted();
	}

	private static BigDecimal total(BigDecimal unit, int qty)
	{
		// A null unit counts as zero; unit 12.50 with quantity 4 gives 50.00, and quantity 0 gives
		// zero.
		return (unit == null ? BigDecimal.ZERO : unit).multiply(new BigDecimal(qty));
	}

	public String getPdesc()
	{
		return disposal.getPdesc();
	}

	public String getReg()
	{
		return disposal.getReg();
	}

	public short getLocation()
	{
		return disposal.getLocation();
	}

	public String getCust()
	{
		return disposal.getCust();
	}

	public String getInvoiceRef()
	{
		return disposal.getInvoiceRef();
	}

	public Date getDat()
	{
		return disposal.getDat();
	}

	public int getQty()
	{
		return disposal.getQty();
	}

	public BigDecimal getCost()
	{
		return total(disposal.getUnitCost(), getQty());
	}

	public BigDecimal getDepn()
	{
		return total(disposal.getUnitDepn(), getQty());
	}

	public BigDecimal getWdv()
	{
		// Cost 1000 and depreciation 700 give a written down value of 300.
		return getCost().subtract(getDepn());
	}

	public BigDecimal getProceeds()
	{
		return total(disposal.getUnitSell(), getQty());
	}

	/** Profit (or loss) on disposal: proceeds less written down value. */
	public BigDecimal getPod()
	{
		// Proceeds 450 against a written down value of 300 give 150; proceeds of 200 give -100, a
		// loss.
		return getProceeds().subtract(getWdv());
	}

	public Date getPurchased()
	{
		return purchased;
	}

	public void setPurchased(Date purchased)
	{
		this.purchased = purchased;
	}

	public String getSerial()
	{
		return serial;
	}

	public void setSerial(String serial)
	{
		this.serial = serial;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDisposalTypeDescription()
	{
		return disposalTypeDescription;
	}

	public void setDisposalTypeDescription(String description)
	{
		this.disposalTypeDescription = description;
	}

	public String getYear()
	{
		return year;
	}

	public void setYear(String year)
	{
		this.year = year;
	}
}
