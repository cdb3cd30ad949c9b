package ie.galrirel.accounts.common;

/**
 * A hire department or a department group; the department screens handle both through this.
 */
public interface IDeptDeptGroup
{
	/** True for a department, false for a department group. */
	public boolean isDept();

	/**
	 * nsuk, cod and descr belong to whichever one this is, department or group.
	 */
	public int getNsuk();

	public String getCod();

	public void setCod(String cod);

	public String getDescr();

	public void setDescr(String descr);

	/** Whether any product belongs to it (it may then not be deleted). */
	public boolean isAssociatedToProduct();
}
