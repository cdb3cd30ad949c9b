/*
 * Checks that NewEquipmentManagerSingleton keeps one shared set of values. getInstance returns the
 * same object each time, values set through the static setters read back unchanged, and init puts
 * the supplier code and the money values back to their starting values.
 */
package ie.galrirel.PointOfHireUI.dlgnewplant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * J39: the new-equipment data store holds one set of values for every user of it until reset.
 */
public class NewEquipmentManagerSingletonTest
{
	@Test
	public void holdsValuesUntilReset()
	{
		assertSame(NewEquipmentManagerSingleton.getInstance(), NewEquipmentManagerSingleton.getInstance());
		NewEquipmentManagerSingleton.setSupplierCod("SUPP1");
		NewEquipmentManagerSingleton.setUnitCost(new BigDecimal("1200"));
		NewEquipmentManagerSingleton.setUnitDepn(new BigDecimal("200"));
		NewEquipmentManagerSingleton.setResidualValue(new BigDecimal("100"));
		assertEquals("SUPP1", NewEquipmentManagerSingleton.getSupplierCod());
		// 1200 cost less 200 depreciation gives 1000; BigDecimal equals also compares scale, so
		// both sides must have scale zero.
		assertEquals(new BigDecimal("1000"), NewEquipmentManagerSingleton.getUnitCost().subtract(NewEquipmentManagerSingleton.getUnitDepn()));
		NewEquipmentManagerSingleton.init();
		assertEquals("DEFAUL", NewEquipmentManagerSingleton.getSupplierCod());
		assertEquals(BigDecimal.ZERO, NewEquipmentManagerSingleton.getUnitCost());
		assertEquals(BigDecimal.ZERO, NewEquipmentManagerSingleton.getResidualValue());
	}
}
