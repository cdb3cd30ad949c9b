package ie.galrirel.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Insertion-ordered map that also hands out its keys as a list, in that order.
 */
public class ListMap extends LinkedHashMap<Object, Object> {

	public ListMap() {
		super();
	}

	public List getKeyList() {
		// A copy, so changing the list leaves the map as it is.
		return new ArrayList<Object>(keySet());
	}
}
