package ie.torletec.hire.document;

import java.util.Date;
import java.util.List;

/**
 * The header of a printed hire document (a docket): what the docket report reads.
 */
public interface DocumentHeader
{
	/**
	 * The names differ from the detail line's, so one class implementing both can return a
	 * different value for each.
	 */
	public short getHeaderDocType();

	public int getDocNumber();

	public int getDocumentLocation();

	public int getDocumentDepot();

	public int getDocumentOperator();

	public String getCust();

	public Date getDat();

	public Date getTim();

	public int getManualRef();

	public String getNoteText();

	public Date getRequested();

	public Date getPromised();

	public Date getCompleted();

	public int getInvoiced();

	public int getDriver();

	public int getStatus();

	/** DocumentDetailLine rows */
	public List getRentalLines();

	/** DocumentSalesLine rows */
	public List getSaleLines();

	/** DocumentDisposalLine rows */
	public List getDisposals();
}
