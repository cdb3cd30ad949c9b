package ie.torletec.hire;

/**
 * A new contract being made: a contract header that remembers the customer order it is copied
 * from (chead.cust_order).
 */
public class ContractDocument extends Chead implements Contract
{
	public ContractDocument()
	{
		super();
	}

	public void setOrder(int orderNsuk)
	{
		getRow().setInt("cust_order", orderNsuk);
	}

	public int getOrder()
	{
		// An unset cust_order reads as 0 rather than failing on a null column.
		return getRow().getColumnValue("cust_order") == null ? 0 : getRow().getInt("cust_order");
	}
}
