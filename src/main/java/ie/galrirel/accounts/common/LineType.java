package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.Vector;

/**
 * What happens to a customer order line: delivered to the customer or collected by the customer.
 */
public class LineType
{
	/**
	 * These are the only instances (the constructor is private); 0 and 1 are the stored values.
	 */
	public static final LineType LT_COLLECT = new LineType(0, "Customer Collects");
	public static final LineType LT_DELIVER = new LineType(1, "Deliver");

	/**
	 * The order of ALL sets the combo order, and each position is shadowed by its value, so the
	 * order need not follow the values.
	 */
	private static final LineType[] ALL = { LT_COLLECT, LT_DELIVER };

	private final int value;
	private final String description;

	private LineType(int value, String description)
	{
		this.value = value;
		this.description = description;
	}

	public int getValue()
	{
		return value;
	}

	public String getDescription()
	{
		return description;
	}

	public String toString()
	{
		return description;
	}

	/**
	 * Combo model of the line types, each position shadowed by its value.
	 */
	public static DCSComboBoxModel getComboModel()
	{
		Vector data = new Vector();
		HashMap shadow = new HashMap();
		for (int i = 0; i < ALL.length; i++)
		{
			// The combo holds LineType objects, which show their description through toString.
			data.add(ALL[i]);
			shadow.put(new Integer(i), new Integer(ALL[i].getValue()));
		}
		return new DCSComboBoxModel(data, shadow);
	}
}
