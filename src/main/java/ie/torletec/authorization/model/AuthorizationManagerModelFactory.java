package ie.torletec.authorization.model;

/**
 * Makes the authorization model of a kind of holder; kind 0 is an operator, keyed by its code.
 */
public class AuthorizationManagerModelFactory
{
	public static final int OPERATOR = 0;

	private AuthorizationManagerModelFactory()
	{
	}

	/**
	 * Only OPERATOR (0) is known; any other type throws IllegalArgumentException.
	 */
	public static AuthorizationManagerModel getAuthorizationManagerModel(int type, int primaryKey)
	{
		if (type != OPERATOR)
			throw new IllegalArgumentException("Unknown authorization model type " + type);
		return new AuthorizationManagerModel(primaryKey);
	}
}
