package ie.galrirel.accounts.nominal;

/**
 * How postings added to a nominal batch are combined: not at all, or into one posting per
 * account (and cost centre).
 */
public enum NominalConsolidationType
{
	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes ordinal().
	 */
	NO_CONSOLIDATION, BY_ACCOUNT
}
