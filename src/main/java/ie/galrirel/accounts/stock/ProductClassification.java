/*
 * Defines a fixed set of product classifications as constants, each pairing a one-letter code with
 * a display description. The constructor is private, so no other instances can be created. getCBM
 * puts the constants into a combo box model together with a map from list position to code.
 * getProductClassificationDescription turns a stored code back into its description.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.Vector;

/**
 * Product classifications offered in the stock select combo.
 **/


public class ProductClassification
{

	// creation
	public static final ProductClassification REGULAR_STOCK_ITEM = new ProductClassification("P","Regular Stock Item");
	public static final ProductClassification SERVICES = new ProductClassification("S","Services");
	public static final ProductClassification APPORTIONABLE_SERVICES = new ProductClassification("A","Apportionable Services");
	public static final ProductClassification ONCE_OFF_ORDERS = new ProductClassification("O","Once Off Orders");
	public static final ProductClassification NOMINAL_ONLY = new ProductClassification("N","Nominal Only");
	public static final ProductClassification BUNDLE = new ProductClassification("B","Bundle");
	public static final ProductClassification NONRESALE = new ProductClassification("X","Non Resale");
	
	private final String cod;
	public String getCode(){return cod;}
	
	private final String description;
	public String getDescription(){return description;}
	
	// private constructor
	private ProductClassification(String cod,String description)
	{
		this.cod = cod;
		this.description = description;
	}

	/**
	 * Combo boxes render entries through toString, so the description is what users see.
	 */
	public String toString()
	{
		return description;
	}


	//  ***** STATIC GETTERS ***** 

     /**
	 * Combo box model of the classifications, with each position mapped to its code.
	 */
	public final static DCSComboBoxModel getCBM()
	{
		// The list order differs from the declaration order: Once Off Orders is third and
		// Apportionable Services fifth. shadow maps each position 0-6 to the code of the entry at
		// that position, so data and shadow must be changed together.
		Vector data = new Vector();
		HashMap shadow = new HashMap();
		
		// set const entries so can access
		data.add(REGULAR_STOCK_ITEM);
		shadow.put(new Integer(0),"P");
		
		data.add(SERVICES);
		shadow.put(new Integer(1),"S");
		
		data.add(ONCE_OFF_ORDERS);
		shadow.put(new Integer(2),"O");
		
		data.add(BUNDLE);
		shadow.put(new Integer(3),"B");
		
		data.add(APPORTIONABLE_SERVICES);
		shadow.put(new Integer(4),"A");
		
		data.add(NOMINAL_ONLY);
		shadow.put(new Integer(5),"N");
		data.add(NONRESALE);
		shadow.put(new Integer(6), "X");
		
		return new DCSComboBoxModel(data,shadow);
	}
	/**
	 * Returns the description for a known code and the code itself for any other, so "Z" comes
	 * back as "Z". A null code throws NullPointerException from the string switch.
	 */
	public static String getProductClassificationDescription(String cod){
		String description = cod;
		switch(cod){
		case "P":
			description =ProductClassification.REGULAR_STOCK_ITEM.getDescription();
			break;
		case "S":
			description = ProductClassification.SERVICES.getDescription();
			break;
		case "A":
			description = ProductClassification.APPORTIONABLE_SERVICES.getDescription();
			break;
		case "O":
			description = ProductClassification.ONCE_OFF_ORDERS.getDescription();
			break;
		case "N":
			description = ProductClassification.NOMINAL_ONLY.getDescription();
			break;
		case "B":
			description = ProductClassification.BUNDLE.getDescription();
			break;
		case "X":
			description = ProductClassification.NONRESALE.getDescription();
			break;
		}
		return description;
	}
}
