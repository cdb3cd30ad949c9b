package ie.torletec.hire.workshop.email.attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the factories that build the files attached to a docket email: subclasses add the paths
 * of the files they write to the attachments list.
 */
public abstract class AbstractAttachmentFactory
{
	/**
	 * Each factory starts with its own empty list. Paths keep the order they were added in.
	 */
	protected List<String> attachments = new ArrayList<String>();

	public AbstractAttachmentFactory()
	{
	}
}
