package ie.torletec.hire;

import ie.galrirel.accounts.nominal.NominalBatch;

import java.math.BigDecimal;

/**
 * Reversal of a disposal: the same postings as the disposal with their signs turned (or as
 * they were when reverse is false).
 */
public class ProcessReverseDisposal extends ProcessDisposal
{
	/**
	 * Posts the disposal's amounts times a factor. Minus one turns every sign when reverse is
	 * true, and plus one posts them as they are.
	 */
	public void updateNominal(NominalBatch nBatch, boolean reverse)
	{
		post(nBatch, reverse ? BigDecimal.ONE.negate() : BigDecimal.ONE);
	}
}
