/*
 * Wraps a haccess row, keyed by nsuk, that holds a package name, a plant description code and a
 * quantity. getMyPlantDesc turns the code into a PlantDesc. There is no lookup by key here; rows
 * are found only through a named statement given to findbyHashMap. Every other call goes to the
 * JDataRow the instance holds.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : haccess
 */
public class HAccess implements BusinessObject
{
    /**
     * Shared by every instance and by findbyHashMap; the static block fills it when the class
     * loads.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("haccess", HAccess.class, pks);
    }

    public HAccess()
    {
        myRow = new JDataRow(thisTable);
        // A new row is flagged in creation, which isInCreation then reports.
        myRow.setInCreation(true);
        initialise();
    }

    public HAccess(JDataRow row)
    {
        // Adopts an existing row as is, without the in-creation mark.
        myRow = row;
    }

    private void initialise()
    {
    }

    public static HAccess findbyHashMap(HashMap key, String mappedstatement)
    {
        // The map's keys must match the parameter names of the named statement, and the result is
        // cast to this class.
        return (HAccess)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final void unDelete()
    {
        myRow.unDelete();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public void setRow(JDataRow row)
    {
        myRow = row;
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        // Equality is left to the row, which is handed the other object unchanged.
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final int getNsuk()
    {
        // The key has a getter only; nsuk is never set through this class.
        return myRow.getInt("nsuk");
    }

    public final String getPackage()
    {
        return myRow.getString("package");
    }

    public final void setPackage(String value)
    {
        myRow.setString("package", value);
    }

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int value)
    {
        myRow.setInt("qty", value);
    }

    public final void setQty(Integer value)
    {
        // Goes through setInteger, so a null Integer reaches the row without unboxing.
        myRow.setInteger("qty", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }

    public PlantDesc getMyPlantDesc()
    {
        // Looks the description up again on each call; nothing is kept on this object.
        return PlantDesc.findbyPK(getPdesc());
    }
}
