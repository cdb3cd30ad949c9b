package ie.galrirel.JData;

/**
 * Thrown when a row asked for by key or mapped statement is not in the database.
 */
public class JDataNotFoundException extends RuntimeException
{
    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public JDataNotFoundException()
    {
        super();
    }

    public JDataNotFoundException(String message)
    {
        super(message);
    }
}
