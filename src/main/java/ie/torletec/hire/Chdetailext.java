/*
 * Wraps one row of the chdetailext table, keyed by nsuk, as a business object whose accessors read
 * and write named columns on that row. The static block builds the shared EntityTable once per
 * class load and registers a lookup by location, contract and lin, which findbyLocationContractLin
 * fills in. New objects start with a fresh row flagged as in creation, while the row constructor
 * and setRow wrap a row that already exists. Save, revert and the delete flags all pass straight
 * through to the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Table class : chdetailext
 */
public class Chdetailext implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Runs before any finder can use thisTable, so the table and the named statement exist by the
     * time findbyPK or findbyLocationContractLin is called.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("chdetailext", Chdetailext.class, pks);
        MappedStatement.registerMS("chdetailext.by_location_contract_lin", "select * from chdetailext where location = :location and contract = :contract and lin = :lin");
    }

    public Chdetailext()
    {
        // A fresh row bound to thisTable is marked in creation, which isInCreation then reports as
        // true.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public Chdetailext(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Chdetailext findbyPK(Integer key)
    {
        return (Chdetailext)thisTable.loadbyPK(key);
    }

    public static Chdetailext findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Chdetailext)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Equality is decided entirely by the wrapped row's equals, with o passed through as given.
     */
    public boolean equals(Object o)
    {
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
        return myRow.getInt("nsuk");
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final void setLocation(Short value)
    {
        myRow.setShort("location", value);
    }

    public final int getContract()
    {
        return myRow.getInt("contract");
    }

    public final void setContract(int value)
    {
        myRow.setInt("contract", value);
    }

    public final void setContract(Integer value)
    {
        myRow.setInteger("contract", value);
    }

    public final short getLin()
    {
        return myRow.getshort("lin");
    }

    public final void setLin(short value)
    {
        myRow.setshort("lin", value);
    }

    public final void setLin(Short value)
    {
        myRow.setShort("lin", value);
    }

    public final int getStatus()
    {
        return myRow.getInt("status");
    }

    public final void setStatus(int value)
    {
        myRow.setInt("status", value);
    }

    public final void setStatus(Integer value)
    {
        myRow.setInteger("status", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Each argument is boxed as an Integer under the parameter name used in the registered
     * statement. For example, location 3, contract 1042 and lin 2 bind :location=3, :contract=1042
     * and :lin=2, and the load itself is left to thisTable.
     */
    public static Chdetailext findbyLocationContractLin(int location, int contract, int lin)
    {
        HashMap map = new HashMap();
        map.put("location", Integer.valueOf(location));
        map.put("contract", Integer.valueOf(contract));
        map.put("lin", Integer.valueOf(lin));
        return (Chdetailext)thisTable.loadbyHashMap(map, "chdetailext.by_location_contract_lin");
    }
}
