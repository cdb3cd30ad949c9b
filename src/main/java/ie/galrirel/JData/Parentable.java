package ie.galrirel.JData;

/**
 * Marks a business object that hangs under a parent (head) object.
 */
public interface Parentable
{
}
