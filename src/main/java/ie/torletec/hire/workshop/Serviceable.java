package ie.torletec.hire.workshop;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.data.JobSerialMap;
import ie.torletec.hire.workshop.data.WsJob;

/**
 * An item with a serial number that a workshop job can be carried out on: a stock product serial
 * or a serial of a customer's own item.
 */
public interface Serviceable
{
	/**
	 * Key text of the item; serials are sorted by it.
	 */
	public String getSerialNo();

	/**
	 * May be null; CustomerSerial returns null when pt_id is 0.
	 */
	public ProductType getProductTypeObj();

	/**
	 * A new, unsaved map row linking the job to this serial.
	 */
	public JobSerialMap mapToJob(WsJob job);
}
