package ie.galrirel.common.list;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of the business objects an enquiry returned.
 */
public class WrappedList<E> extends ArrayList<E> {

	public WrappedList() {
		super();
	}

	/**
	 * Copies the elements of c in c's iteration order.
	 */
	public WrappedList(Collection<? extends E> c) {
		super(c);
	}
}
