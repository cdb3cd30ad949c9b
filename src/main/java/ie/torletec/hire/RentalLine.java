/*
 * Lists what the hire code reads and sets on one rental line, whatever document holds it: the head
 * document and line number, the plant and single item, quantity, rate, discount, VAT and goods,
 * charge period and time charged, hire dates and times, notes, package, customer site and
 * dimensions. Quotation.newRentalLine hands out one of these, and Quotation.attachLine numbers a
 * QuotationRental only while getLineNumber returns 0.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A rental line of a contract, quotation or customer order.
 */
public interface RentalLine
{
	public JDataRow getRow();

	public boolean isPersistent();

	public boolean isDeleted();

	/**
	 * The document this line belongs to; Quotation sets it through setHead when it creates or
	 * attaches a rental line.
	 */
	public BusinessDocument getHead();

	public int getDocumentNo();

	/**
	 * A short; Quotation.attachLine treats 0 as not yet numbered.
	 */
	public short getLineNumber();

	public short getLocation();

	public short getOperator();

	public int getStatus();

	public String getPdesc();

	public void setPdesc(String pdesc);

	public void setAssetReg(String assetReg);

	public void setChargePeriod(String period);

	public void setVcode(short vcode);

	public void setPackageName(String packageName);

	public void setPackageSeq(int packageSeq);

	public void setTimeDueBack(Date time);

	public void setGoods(BigDecimal goods);

	public void setRate(BigDecimal rate);

	public void setVat(BigDecimal vat);

	public void setStatus(int status);

	public void setFuelText(String text);

	public void setStandardNote(String text);

	public void setPrivateNoteText(String text);

	public String getReg();

	public void setReg(String reg);

	public String getAssetReg();

	public PlantDesc getMyPlantDesc();

	public void setMyPlantDesc(PlantDesc plantDesc);

	public SingleItem getMySingleItem();

	public void setMySingleItem(SingleItem item);

	/**
	 * The original plant description has no setter here, while the original single item can be set
	 * with setOrigSingleItem.
	 */
	public PlantDesc getOrigPlantDesc();

	public SingleItem getOrigSingleItem();

	public void setOrigSingleItem(SingleItem item);

	public boolean isEquipmentChanged();

	public int getOriginalLineNsuk();

	/**
	 * Quantity and days are ints, whereas rate, discount, goods, VAT and time charged are
	 * BigDecimal.
	 */
	public int getQty();

	public void setQty(int qty);

	public BigDecimal getRate();

	public BigDecimal getDiscount();

	public void setDiscount(BigDecimal discount);

	public BigDecimal getGoods();

	public BigDecimal getVat();

	public short getVcode();

	public String getChargePeriod();

	public int getChargeLine();

	public ChargeLines getChargeLines();

	public void setChargeLines(ChargeLines chargeLines);

	public PriceItem getPriceItem();

	public void setPriceItem(PriceItem priceItem);

	public PriceList getRentalPriceList();

	public BigDecimal getTimeCharged();

	public void setTimeCharged(BigDecimal timeCharged);

	/**
	 * The already-charged count is a short (its setter's parameter is named days), while the
	 * already-invoiced amount is a BigDecimal and has no setter here.
	 */
	public short getAlreadyCharged();

	public void setAlreadyCharged(short days);

	public BigDecimal getAlreadyInvoiced();

	public int getDayes();

	public void setDayes(int days);

	public Date getDateFrom();

	public void setDateFrom(Date date);

	public Date getDateStarted();

	public void setDateStarted(Date date);

	public Date getDateDueBack();

	public void setDateDueBack(Date date);

	public Date getDateIn();

	public void setDateIn(Date date);

	/**
	 * Times are kept as Date values apart from the dates; getTimeDueBack has no setter of its own
	 * among these getters, though setTimeDueBack is declared above.
	 */
	public Date getTimeOut();

	public void setTimeOut(Date time);

	public Date getTimeDueBack();

	public Date getTimeIn();

	public void setTimeIn(Date time);

	public boolean isPeriodChanged();

	public void setPeriodChanged(boolean changed);

	/**
	 * The note is an int, separate from the note, private note, fuel and standard note texts.
	 */
	public int getNote();

	public String getNoteText();

	public void setNoteText(String text);

	public String getPrivateNoteText();

	public String getFuelText();

	public String getStandardNote();

	public boolean usingFormattedNote();

	public String getDescription();

	public String getOverrideDescription();

	public void setOverrideDescription(String description);

	public String getOrderNo();

	public void setOrderNo(String orderNo);

	public String getPackageName();

	public boolean isnullPackageName();

	public int getPackageSeq();

	public CustomerLocationDAO getMyCustomerLocationDAO();

	public void setMyCustomerLocationDAO(CustomerLocationDAO dao);

	/**
	 * Length, width and height are BigDecimal values, each with a getter and a setter.
	 */
	public boolean isDimensionsRequired();

	public BigDecimal getLength();

	public void setLength(BigDecimal value);

	public BigDecimal getWidth();

	public void setWidth(BigDecimal value);

	public BigDecimal getHeight();

	public void setHeight(BigDecimal value);

	/**
	 * Read-only here; no setter for the signed state is declared.
	 */
	public boolean isDeliveryDocketSigned();
}
