package ie.torletec.androidsignaturecapture.document.utility;

/**
 * The signature capture queue of a hire docket (depot, type and number), whose docket is document
 * type 100 plus the docket's type.
 */
public class HireDocketQueueManager extends QueueManager
{
	private final int docketType;

	public HireDocketQueueManager(int location, int docketType, int docNumber)
	{
		// Depot and number make the id, e.g. location 3 and docket 57 give "3D57". The docket type
		// goes into the document type instead.
		super(location + "D" + docNumber);
		this.docketType = docketType;
	}

	public int getDocumentType()
	{
		// Docket type 2 gives document type 102.
		return 100 + docketType;
	}
}
