package ie.galrirel.JData;

/**
 * An unexpected failure of the data layer (usually an SQLException underneath).
 */
public class JDataRuntimeException extends RuntimeException
{
    public JDataRuntimeException()
    {
        super();
    }

    /**
     * The message is kept as given, with no cause attached.
     */
    public JDataRuntimeException(String message)
    {
        super(message);
    }

    public JDataRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The message becomes the cause's toString() text, or null when the cause is null.
     */
    public JDataRuntimeException(Throwable cause)
    {
        super(cause);
    }
}
