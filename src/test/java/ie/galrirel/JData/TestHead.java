/*
 * Maps each TestHead object onto one JDataRow of the jdata_test_head table, through a single
 * EntityTable built once when the class loads. The static block declares the key, a named lookup
 * by cod and the link to TestLine rows, so findbyPK, findbyCod and getLines depend on it. Every
 * getter and setter reads or writes a column of the wrapped row by name, and save, delete and
 * persistence state are passed on to that row.
 */
package ie.galrirel.JData;

import java.util.HashMap;
import java.util.List;

/**
 * Table class : jdata_test_head (made by JDataTest), the parent of TestLine rows.
 */
public class TestHead implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("jdata_test_head", TestHead.class, pks);
        // Registers the statement name that findbyCod passes back, so the two strings must stay
        // the same.
        thisTable.generateMSfromArray("jdata_test_head.SELECT_COD", new String[] {"cod"}, null, null);
        HashMap fkmap = new HashMap();
        // Links this table's nsuk to the head column of the line table, the column
        // TestLine.setHead writes.
        fkmap.put("nsuk", "head");
        thisTable.addRelationship(TestLine.class, fkmap, "seq");
    }

    public TestHead()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public TestHead(JDataRow row)
    {
        myRow = row;
    }

    public static final TestHead findbyPK(Integer key)
    {
        return (TestHead)thisTable.loadbyPK(key);
    }

    public static TestHead findbyCod(String cod)
    {
        HashMap key = new HashMap();
        key.put("cod", cod);
        return (TestHead)thisTable.loadbyHashMap(key, "jdata_test_head.SELECT_COD");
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

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String cod)
    {
        myRow.setString("cod", cod);
    }

    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int qty)
    {
        myRow.setInt("qty", qty);
    }

    public final List getLines()
    {
        return myRow.getRelations(TestLine.class);
    }
}
