package ie.torletec.hire.document;

import java.math.BigDecimal;

/**
 * A sale line of a printed hire document.
 */
public interface DocumentSalesLine
{
	public int getContractLocation();

	public int getContract();

	public int getContractLine();

	public String getProduct();

	/**
	 * A decimal quantity, while rental and disposal lines use whole numbers.
	 */
	public BigDecimal getQty();

	public String getNoteText();
}
