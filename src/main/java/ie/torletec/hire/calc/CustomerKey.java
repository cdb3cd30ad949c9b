/*
 * A value key made of a depot and a customer code. equals and hashCode both use the two fields,
 * and a null code is allowed. Because the setters can change the fields, a key changed after it is
 * stored in a hash map will no longer be found.
 */
package ie.torletec.hire.calc;

/**
 * Key of the customer cache: depot and customer code.
 */
public class CustomerKey
{
	private short depot;
	private String cod;

	public CustomerKey()
	{
	}

	public CustomerKey(short depot, String cod)
	{
		this.depot = depot;
		this.cod = cod;
	}

	public short getDepot()
	{
		return depot;
	}

	public void setDepot(short depot)
	{
		this.depot = depot;
	}

	public String getCod()
	{
		return cod;
	}

	public void setCod(String cod)
	{
		this.cod = cod;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof CustomerKey))
			return false;
		CustomerKey k = (CustomerKey) o;
		return k.depot == depot && (cod == null ? k.cod == null : cod.equals(k.cod));
	}

	public int hashCode()
	{
		// For example, depot 2 and code "A" give 2 * 31 + 65 = 127.
		return depot * 31 + (cod == null ? 0 : cod.hashCode());
	}
}
