package ie.galrirel.JData;

/**
 * A rule of a business object that the user broke (e.g. a required value left blank).
 * It may name the column concerned.
 */
public class JDataUserException extends RuntimeException
{
    private String columnName = null;

    public JDataUserException()
    {
        super();
    }

    public JDataUserException(String message)
    {
        super(message);
    }

    /**
     * Use this form when one field is at fault, so the caller can point the user at that column.
     */
    public JDataUserException(String message, String columnName)
    {
        super(message);
        this.columnName = columnName;
    }

    public JDataUserException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Null unless the message-and-column constructor made this exception.
     */
    public String getColumnName()
    {
        return columnName;
    }
}
