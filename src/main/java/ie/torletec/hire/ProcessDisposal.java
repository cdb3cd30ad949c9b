package ie.torletec.hire;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;

import java.math.BigDecimal;

/**
 * Disposal of plant in the nominal ledger: the cost of the units disposed moves from the
 * equipment-at-cost account to the disposals account, and their depreciation from the
 * accumulated depreciation account against the disposals account (asset register of the plant).
 * createDisposal gives a new disposal row like the one set.
 */
public class ProcessDisposal
{
	/**
	 * The plant description and register are held apart from the disposal; setPdesc and setReg may
	 * override them after setDisposal.
	 */
	protected Disposals disposal = null;
	private String pdesc = null;
	private String reg = null;

	public void setDisposal(Disposals aDisposal)
	{
		disposal = aDisposal;
		pdesc = aDisposal.getPdesc();
		reg = aDisposal.getReg();
	}

	public void setPdesc(String aPdesc)
	{
		pdesc = aPdesc;
	}

	public void setReg(String aReg)
	{
		reg = aReg;
	}

	/** A new disposal row with the plant, customer and references of the one set. */
	public Disposals createDisposal()
	{
		Disposals newDisposal = new Disposals();
		newDisposal.getRow().cloneRowFrom(disposal.getRow());
		return newDisposal;
	}

	public void updateNominal(NominalBatch nBatch)
	{
		post(nBatch, BigDecimal.ONE);
	}

	/** Posts the disposal, its amounts multiplied by sign (-1 undoes it). */
	protected void post(NominalBatch nBatch, BigDecimal sign)
	{
		// The asset register comes from the plant description held here, which may differ from the
		// disposal's own if setPdesc was called.
		AssetRegister assetRegister = AssetRegister.findbyPK(PlantDesc.findbyPK(pdesc).getAssetReg());
		// Non-capitalised plant has no cost or depreciation in the ledger, so nothing is posted.
		if (assetRegister.isNonCapitalised())
		{
			return;
		}
		// Example: qty 2, unit cost 500, unit depn 120, sign 1 posts disposals +1000, cost -1000,
		// accumulated depreciation +240, disposals -240. Each pair nets to zero. A null unit cost
		// or depreciation posts zero amounts.
		BigDecimal qty = BigDecimal.valueOf(disposal.getQty());
		BigDecimal cost = nz(disposal.getUnitCost()).multiply(qty).multiply(sign);
		BigDecimal depn = nz(disposal.getUnitDepn()).multiply(qty).multiply(sign);
		String description = sign.signum() < 0 ? "Reverse Disposal" : "Disposal";
		createNominalTransaction(nBatch, assetRegister.getNominalDisposals(), null, cost, description, null);
		createNominalTransaction(nBatch, assetRegister.getNominalCost(), null, cost.negate(), description, null);
		createNominalTransaction(nBatch, assetRegister.getNominalAccumDepn(), null, depn, description, null);
		createNominalTransaction(nBatch, assetRegister.getNominalDisposals(), null, depn.negate(), description, null);
	}

	private static BigDecimal nz(BigDecimal value)
	{
		return value == null ? BigDecimal.ZERO : value;
	}

	/**
	 * Adds a transaction of the amount to the nominal account in the batch, at the depot logged
	 * in; the reference is the plant (pdesc/reg) unless one is given.
	 */
	public void createNominalTransaction(NominalBatch nBatch, String nominal, String costCentre, BigDecimal amount, String description, String ref)
	{
		NominalTransaction transaction = new NominalTransaction();
		transaction.setCod(nominal);
		transaction.setCc(costCentre);
		transaction.setDat(SystemInfo.getOperatingDate());
		transaction.setSource(nBatch.getSource());
		transaction.setBatch(nBatch.getBatchNumber());
		transaction.setAmount(amount);
		transaction.setDescription(description);
		transaction.setAccrual("N");
		transaction.setTmp("Y");
		transaction.setLocation((short) SystemInfo.DEPOT_LOGGED_IN);
		transaction.setCleared("Y");
		// The reference is "pdesc/reg", or "pdesc/" when there is no register.
		transaction.setRef(ref != null ? ref : pdesc + "/" + (reg == null ? "" : reg));
		nBatch.addTxs(transaction, NominalConsolidationType.NO_CONSOLIDATION);
	}
}
