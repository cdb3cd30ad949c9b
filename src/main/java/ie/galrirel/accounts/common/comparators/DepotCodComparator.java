/*
 * Sorts Depot objects in ascending order of code by subtracting the codes; any other type of
 * object throws ClassCastException.
 */
package ie.galrirel.accounts.common.comparators;

import ie.galrirel.accounts.common.Depot;

import java.util.Comparator;

/**
 * Orders depots by their code.
 */
public class DepotCodComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		return ((Depot) o1).getCod() - ((Depot) o2).getCod();
	}
}
