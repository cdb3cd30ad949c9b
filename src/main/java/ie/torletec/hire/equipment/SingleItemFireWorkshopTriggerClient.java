package ie.torletec.hire.equipment;

import ie.torletec.webproduct.export.restfulservices.AbstractHttpConnection;

/**
 * Asks the trigger service to fire one workshop trigger: the trigger id is in the target URL
 * (.../trigger/fire/{id}), so the request carries no parameters and no hash.
 */
public class SingleItemFireWorkshopTriggerClient extends AbstractHttpConnection
{
	public SingleItemFireWorkshopTriggerClient(String targetURL, String requestMethod)
	{
		super(targetURL, requestMethod);
	}

	@Override
	public void executeHttpRequest()
	{
		super.executeHttpRequest();
	}

	/**
	 * With no parameters, the text to hash is the target URL alone, which already carries the
	 * trigger id.
	 */
	@Override
	protected String createTxtToHash()
	{
		return getTargetURL();
	}

	/**
	 * Nothing to add: the id is in the URL path.
	 */
	@Override
	protected void buildUrlParameters()
	{
	}
}
