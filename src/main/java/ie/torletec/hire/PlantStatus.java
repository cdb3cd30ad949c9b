package ie.torletec.hire;

import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.util.ListMap;
import ie.torletec.configuration.ConfigurationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mapping constants to plant status values.
 */
public class PlantStatus
{
	/**
	 * ListMap keeps the keys in insertion order, and that order decides the order of the combo box
	 * entries.
	 */
	private static final ListMap statusNames = new ListMap();
	
	/** Plant available in stock */
	public final static short AVAILABLE= 1;
	
	/** Plant on hire */
	public final static short ON_HIRE = 2;
	
	/** Plant in repair */
	public final static short IN_REPAIR = 3;
	/** Plant on Collection */
	public final static short COLLECTION = 4;
	/** Plant broker down */
	public final static short BROKEN_DOWN = 5;	
	/** Plant Unavailable */
	public final static short UNAVAILABLE = 6;	
	/** Plant Sold */
	public final static short SOLD = 7;		
	/** Plant in transfer */
	public final static short IN_TRANSFER = 8;	
	/** Mid-Disposal */
	public final static short MID_DISPOSAL = 9;	
	/** Plant Code Change */
	public final static short PLANTCODE_CHANGE = 10;		
	/** Plant Not Ready For Hire */
	public final static short NOTREADYFORHIRE = 11;		
	/** Plant on order */
	public final static short ON_ORDER = 12;		
	/** Plant Overbooked */
	public final static short OVERBOOKED = 20;
	/** Third Party Repair Status */
	public final static short THIRDPARTYREPAIR = 100;
	
	
	
	static
	{
		statusNames.put(new Short(AVAILABLE), "Available");
		statusNames.put(new Short(ON_HIRE), "On Hire");		
		statusNames.put(new Short(IN_REPAIR), "In Repair");
		statusNames.put(new Short(COLLECTION), "Collection");
		statusNames.put(new Short(BROKEN_DOWN), "Broken Down");
		statusNames.put(new Short(UNAVAILABLE), "Unavailable");
		statusNames.put(new Short(SOLD), "Sold");
		statusNames.put(new Short(IN_TRANSFER), "In Transfer");		
		statusNames.put(new Short(MID_DISPOSAL), "Mid Disposal");
		statusNames.put(new Short(PLANTCODE_CHANGE), "Plant Code Change");
		statusNames.put(new Short(NOTREADYFORHIRE), "Not Ready For Hire");		
		// OVERBOOKED is put in before ON_ORDER, so it also comes before it in the combo box.
		statusNames.put(new Short(OVERBOOKED), "Overbooked");
		statusNames.put(new Short(ON_ORDER), "On Order");
		statusNames.put(new Short(THIRDPARTYREPAIR), "3rd Party Repair");

	}
	
	
	private PlantStatus()
	{
		// This class should never be instantiated.
	}
	
	/**
	 * Given a status id, return
	 * the description
	 * @param stat The Status ID
	 * @return The Status description
	 */
	public static final String getStatusString(short stat)
	{
		
		// An unknown status gives a single space rather than null, so callers can show the result
		// directly.
		String result = statusNames.containsKey(new Short(stat)) ? 
							(String)statusNames.get(new Short(stat)) : " ";
		return result;
	}
	
		
	
	/**
	 * Render a CBM from a ListMap of status descriptions and values.
	 * @return a DCSCoMBoBoxModel for all asset status values
	 * @see ListMap
	 * @see DCSComboBoxModel
	 */
	public static DCSComboBoxModel statusCBM()
	{
		DCSComboBoxModel result = new DCSComboBoxModel();
		
		for(Iterator iter = statusNames.getKeyList().iterator(); iter.hasNext();)
		{
			Object currentKey = iter.next();
			// Each entry shows the description and carries the Short status code as its value.
			result.addElement(statusNames.get(currentKey), currentKey);
		}
		
		return result;
	}
	
	/**
	 * A new list is built on every call, because whether BROKEN_DOWN is excluded depends on the
	 * current configuration.
	 */
	public static List<Short> getExcludedStatusList()
	{
		List excludedStatusList = new ArrayList(); 
		excludedStatusList.add(new Short(ON_HIRE));
		excludedStatusList.add(new Short(COLLECTION));
		// BROKEN_DOWN is excluded unless the configuration includes broken-down plant in the plant
		// search.
		if (!ConfigurationManager.includeBrokenDownInPlantSearch())
		{
			excludedStatusList.add(new Short(BROKEN_DOWN));
		}
		excludedStatusList.add(new Short(SOLD));
		excludedStatusList.add(new Short(MID_DISPOSAL));
		excludedStatusList.add(new Short(PLANTCODE_CHANGE));		
		
		return excludedStatusList;
	}	
}
