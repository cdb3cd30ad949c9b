package ie.torletec.hire.document;

/**
 * A disposal (sale of plant) line of a printed hire document.
 */
public interface DocumentDisposalLine
{
	/**
	 * Implemented by the rows that DocumentHeader.getDisposals() returns.
	 */
	public int getLineLocation();

	public int getContract();

	public int getLineNumber();

	public String getPdesc();

	public String getReg();

	public String getDescription();

	public int getQty();
}
