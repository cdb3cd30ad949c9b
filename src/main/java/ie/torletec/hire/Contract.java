package ie.torletec.hire;

/**
 * A contract document that is linked to the customer order it was made from and is known by its
 * own key (nsuk).
 */
public interface Contract
{
	/**
	 * The contract's own key, not the key of the order it came from.
	 */
	int getNsuk();

	/** Links the contract to the customer order (its nsuk) it was copied from. */
	void setOrder(int orderNsuk);
}
