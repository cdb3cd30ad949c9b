package ie.galrirel.common.map;

import java.util.LinkedHashMap;

/**
 * A map that keeps its keys in insertion order: column headings to bean property names for the
 * bean table models, or any other ordered pairing.
 */
public class LinkedMap<K, V> extends LinkedHashMap<K, V> {

	/**
	 * Keeps insertion order; putting an existing key again leaves it in place.
	 */
	public LinkedMap() {
		super();
	}

}
