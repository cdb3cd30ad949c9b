package ie.torletec.hire;

import ie.torletec.dao.CustomerLocationDAO;

/**
 * A line of a business document.
 */
public interface DetailLine
{
	/**
	 * The document that holds this line, whatever its kind.
	 */
	public BusinessDocument getHead();

	/**
	 * The line this one was copied from (a quotation line for an order line...), or null.
	 */
	public DetailLine getSourceDetail();

	public CustomerLocationDAO getMyCustomerLocationDAO();

	public void setMyCustomerLocationDAO(CustomerLocationDAO dao);

	public String getOrderNo();

	public void setOrderNo(String orderNo);

	public boolean isOrderNoEditable();
}
