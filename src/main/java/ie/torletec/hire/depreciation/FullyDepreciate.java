/*
 * Raises a cost row's unit depreciation to its unit cost, leaving no written down value, and saves
 * the row. It then saves a PlantHistory adjustment for the given date and ledger period. That
 * adjustment records zero cost, the cost row's quantity and serial, and the depreciation added per
 * unit. Nothing is changed when the row is already fully depreciated.
 */
package ie.torletec.hire.depreciation;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.Period;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantHistory;
import ie.torletec.hire.SingleItem;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Writes a cost row down to nothing: its depreciation becomes its cost, and a history
 * adjustment row in the ledger period records the depreciation added.
 */
public class FullyDepreciate
{
	private final PlantCost plantCost;
	private final Period period;
	private final Date date;
	private final PlantDesc plantDesc;
	private final SingleItem item;

	public FullyDepreciate(PlantCost plantCost, Period period, Date date, PlantDesc plantDesc, SingleItem item)
	{
		this.plantCost = plantCost;
		this.period = period;
		this.date = date;
		this.plantDesc = plantDesc;
		this.item = item;
	}

	public void processPcost() throws JDataUserException
	{
		// A null cost or depreciation counts as zero.
		BigDecimal cost = plantCost.getUnitCost() == null ? BigDecimal.ZERO : plantCost.getUnitCost();
		BigDecimal depn = plantCost.getUnitDepn() == null ? BigDecimal.ZERO : plantCost.getUnitDepn();
		// With cost 1000 and depreciation 600, added is 400: the row's depreciation becomes 1000
		// and the history records 400.
		BigDecimal added = cost.subtract(depn);
		if (added.signum() == 0)
			return;
		plantCost.setUnitDepn(cost);
		plantCost.save();
		PlantHistory history = new PlantHistory();
		history.setAssetReg(plantCost.getAssetReg());
		history.setPdesc(plantDesc.getCod());
		// Without a single item, the cost row's null reg is recorded instead.
		history.setReg(item == null ? plantCost.getNullReg() : item.getCod());
		history.setDat(date);
		history.setSalesPeriod(period.getDate());
		history.setTyp((short) plantHistoryType.ADJUSTMENT.historyNumber());
		history.setQty(plantCost.getQty());
		history.setPcost(plantCost.getSer());
		// Zero cost, so the history row carries only the change in depreciation.
		history.setUnitCost(BigDecimal.ZERO);
		history.setUnitDepn(added);
		history.save();
	}
}
