package ie.galrirel.JData;

/**
 * Carries a checked exception through code that may only throw unchecked ones.
 */
public class WrappedException extends RuntimeException
{
    public WrappedException(Throwable cause)
    {
        // The cause's toString() becomes the message; a null cause gives a null message.
        super(cause == null ? null : cause.toString(), cause);
    }

    public WrappedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public Throwable getWrapped()
    {
        return getCause();
    }
}
