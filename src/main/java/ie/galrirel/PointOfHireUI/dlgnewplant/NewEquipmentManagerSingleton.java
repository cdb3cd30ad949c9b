package ie.galrirel.PointOfHireUI.dlgnewplant;

import java.math.BigDecimal;

/**
 * 
 * Implementation of singleton pattern with initialisation-on-demand holder.
 * Underlying idea is that singleton is a "data store"
 * wherein we may place transient data. Therefore it has no behaviour per se.
 * 
 *
 */
public class NewEquipmentManagerSingleton {

    /**
     * Held in static fields, so the values are shared by every caller whatever instance they hold.
     */
    private static String		supplierCod;
    private static BigDecimal	unitCost = BigDecimal.ZERO;
    private static BigDecimal 	unitDepn = BigDecimal.ZERO;
    private static BigDecimal	residualValue = BigDecimal.ZERO;
    
    /**
     * Private constuctor
     */
    private NewEquipmentManagerSingleton() {
    }
    /**
     * Accessor for the single instance
     * @return the single instance
     */
    public static NewEquipmentManagerSingleton getInstance() {
    	return NewEquipmentManagerSingletonHolder.INSTANCE;
    }
    
    /**
     * initialisation-on-demand holder
     */
    private static class NewEquipmentManagerSingletonHolder {
        /**
         * Built the first time getInstance() is called, because the holder class loads only then.
         */
        private static final NewEquipmentManagerSingleton INSTANCE = new NewEquipmentManagerSingleton();
    }
    
    public static String getSupplierCod() {
		return supplierCod;
	}
	public static void setSupplierCod(String aSupplierCod) {
		supplierCod = aSupplierCod;
	}
	public static BigDecimal getUnitCost() {
		return unitCost;
	}
	public static void setUnitCost(BigDecimal aUnitCost) {
		unitCost = aUnitCost;
	}
	public static BigDecimal getUnitDepn() {
		return unitDepn;
	}
	public static void setUnitDepn(BigDecimal aUnitDepn) {
		unitDepn = aUnitDepn;
	}
	public static BigDecimal getResidualValue() {
		return residualValue;
	}
	public static void setResidualValue(BigDecimal aResidualValue) {
		residualValue = aResidualValue;
	}
	
	/**
	 * Resets the stored static values to their defaults.
	 */
	public static void init() {
		// Restores the defaults; supplierCod starts null until this is first called.
		setSupplierCod("DEFAUL");
  	    setUnitCost(BigDecimal.ZERO);
  	    setUnitDepn(BigDecimal.ZERO);
  	    setResidualValue(BigDecimal.ZERO);
	}
    


}
