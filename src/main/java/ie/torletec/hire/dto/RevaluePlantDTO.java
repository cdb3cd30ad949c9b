/*
 * Immutable holder of a single plant revaluation: the nominal batch and cost row, the unit cost
 * and depreciation before and after, and the change date. It also holds the location, history
 * quantity, cost serial and ledger period. Every field is public, final and set once in the
 * constructor; the batch and cost row are stored as the references passed in.
 */
package ie.torletec.hire.dto;

import ie.galrirel.accounts.nominal.NominalBatch;
import ie.torletec.hire.PlantCost;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The values of one plant revaluation, shared by the steps that post it.
 */
public class RevaluePlantDTO
{
	public final NominalBatch nBatch;
	public final PlantCost aPlantCost;
	public final BigDecimal oldUnitCost;
	public final BigDecimal oldUnitDepn;
	public final BigDecimal newUnitCost;
	public final BigDecimal newUnitDepn;
	public final Date dateChanged;
	public final short location;
	public final int phistoryQty;
	public final int pcostSer;
	public final Date ledgerPeriod;

	public RevaluePlantDTO(NominalBatch nBatch, PlantCost aPlantCost, BigDecimal oldUnitCost, BigDecimal oldUnitDepn,
			BigDecimal newUnitCost, BigDecimal newUnitDepn, Date dateChanged, short location, int phistoryQty, int pcostSer,
			Date ledgerPeriod)
	{
		this.nBatch = nBatch;
		this.aPlantCost = aPlantCost;
		this.oldUnitCost = oldUnitCost;
		this.oldUnitDepn = oldUnitDepn;
		this.newUnitCost = newUnitCost;
		this.newUnitDepn = newUnitDepn;
		this.dateChanged = dateChanged;
		this.location = location;
		this.phistoryQty = phistoryQty;
		this.pcostSer = pcostSer;
		this.ledgerPeriod = ledgerPeriod;
	}
}
