package ie.galrirel.JData;

/**
 * A business object: one row of one table, held in a JDataRow, that can be saved and deleted.
 */
public interface BusinessObject
{
    /**
     * The row holding the object's values; BOComparator and the combo models read columns through
     * it.
     */
    public JDataRow getRow();

    public boolean isPersistent();

    public void save() throws JDataUserException;

    public void setDeleted();

    public boolean isDeleted();
}
