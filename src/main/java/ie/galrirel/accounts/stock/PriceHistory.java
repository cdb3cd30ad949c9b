package ie.galrirel.accounts.stock;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * <p>Title: historical prices</p>
 */

public class PriceHistory {

	/**
	 * Plain holder for one historical price record; every field starts null and nothing here
	 * derives one value from another.
	 */
	private Date effectiveDate;
	private String changeType;
	/**
	 * The price fields are kept independently, so margin, mark-up and the VAT-inclusive price are
	 * never recalculated when cost or sell price is set.
	 */
	private BigDecimal costPrice;
	private BigDecimal sellPrice;
	private BigDecimal sellPriceIncludingVat;
	private BigDecimal margin;
	private BigDecimal markUp;
	private String supplierName;
	
	
	
	/**
	 * @return Returns the effectiveDate.
	 */
	public Date getEffectiveDate() {
		return effectiveDate;
	}

	/**
	 * @param dt The effectiveDate to set.
	 */
	public void setEffectiveDate(Date dt) {
		// The date is stored as given, so a caller that later changes the same Date object also
		// changes this record.
		effectiveDate = dt;
	}

	/**
	 * @return Returns the changeType.
	 */
	public String getChangeType() {
		return changeType;
	}

	/**
	 * @param ct The changeType to set.
	 */
	public void setChangeType(String ct) {
		changeType = ct;
	}

	/**
	 * @return Returns the costPrice.
	 */
	public BigDecimal getCostPrice() {
		return costPrice;
	}

	/**
	 * @param cp The costPrice to set.
	 */
	public void setCostPrice(BigDecimal cp) {
		costPrice = cp;
	}

	/**
	 * @return Returns the margin.
	 */
	public BigDecimal getMargin() {
		return margin;
	}

	/**
	 * @param m The margin to set.
	 */
	public void setMargin(BigDecimal m) {
		margin = m;
	}

	/**
	 * @return Returns the markUp.
	 */
	public BigDecimal getMarkUp() {
		return markUp;
	}

	/**
	 * @param mu The markUp to set.
	 */
	public void setMarkUp(BigDecimal mu) {
		markUp = mu;
	}

	/**
	 * @return Returns the sellPrice.
	 */
	public BigDecimal getSellPrice() {
		return sellPrice;
	}

	/**
	 * @param sp The sellPrice to set.
	 */
	public void setSellPrice(BigDecimal sp) {
		sellPrice = sp;
	}

	/**
	 * @return Returns the sellPriceIncludingVat.
	 */
	public BigDecimal getSellPriceIncludingVat() {
		return sellPriceIncludingVat;
	}

	/**
	 * @param spiv The sellPriceIncludingVat to set.
	 */
	public void setSellPriceIncludingVat(BigDecimal spiv) {
		sellPriceIncludingVat = spiv;
	}

	/**
	 * @return Returns the supplierName.
	 */
	public String getSupplierName() {
		return supplierName;
	}

	/**
	 * @param sn The supplierName to set.
	 */
	public void setSupplierName(String sn) {
		supplierName = sn;
	}

}
