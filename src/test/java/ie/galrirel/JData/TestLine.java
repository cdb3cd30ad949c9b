/*
 * Wraps one row of the jdata_test_line table in the same way as TestHead, through a shared
 * EntityTable keyed on nsuk that is built once at class load. It declares no relationship of its
 * own; TestHead's relationship finds these rows by the head column that setHead writes.
 */
package ie.galrirel.JData;

/**
 * Table class : jdata_test_line (made by JDataTest), a child row of TestHead.
 */
public class TestLine implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("jdata_test_line", TestLine.class, pks);
    }

    public TestLine()
    {
        myRow = new JDataRow(thisTable);
        // Marks the fresh row as being created, unlike rows passed in from the table.
        myRow.setInCreation(true);
    }

    public TestLine(JDataRow row)
    {
        myRow = row;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final void save() throws JDataUserException
    {
        myRow.save();
    }

    public final void setHead(int head)
    {
        myRow.setInt("head", head);
    }

    public final int getSeq()
    {
        return myRow.getInt("seq");
    }

    public final void setSeq(int seq)
    {
        myRow.setInt("seq", seq);
    }
}
