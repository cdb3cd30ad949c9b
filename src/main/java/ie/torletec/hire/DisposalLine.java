/*
 * Declares what a disposal line on a contract has to expose: its document and line numbers,
 * location, plant description and registrations, quantity, pricing through unit sell, discount,
 * VAT code and price item, a note and an order number, most of them with setters.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.PriceItem;

import java.math.BigDecimal;

/**
 * A line selling (disposing of) plant on a contract.
 */
public interface DisposalLine
{
	public int getDocumentNumber();

	public int getLineNumber();

	public int getLocation();

	public String getPdesc();

	public String getReg();

	public String getAssetReg();

	/**
	 * Gives the plant description object itself, beside the pdesc text.
	 */
	public PlantDesc getMyPlantDesc();

	public SingleItem getMySingleItem();

	public int getQty();

	public void setQty(int qty);

	public BigDecimal getUnitSell();

	public BigDecimal getDiscount();

	/**
	 * The VAT code is a short here, while the line and document numbers are ints.
	 */
	public short getVcode();

	public String getNoteText();

	public String getOrderNo();

	public PriceItem getPriceItem();

	public void setPriceItem(PriceItem priceItem);

	public void setPdesc(String pdesc);

	public void setReg(String reg);

	public void setAssetReg(String assetReg);

	public void setDiscount(BigDecimal discount);

	public void setVcode(short vcode);

	public void setUnitSell(BigDecimal unitSell);

	public void setNoteText(String text);

	public void setOrderNo(String orderNo);
}
