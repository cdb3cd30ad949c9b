/*
 * Wraps one cn_head row, reading and writing the supplier, credit reference, date and location of
 * a credit note by column name through its JDataRow. A single EntityTable for cn_head, keyed on
 * nsuk, is created when the class loads and serves every finder. Saving, deleting and the creation
 * flag all act on the wrapped row.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : cn_head
 * A supplier credit note; its lines are CnDetail rows.
 */
public class CnHead implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // nsuk is the sole key column; the static block creates thisTable before any finder can
        // run.
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("cn_head", CnHead.class, pks);
    }

    public CnHead()
    {
        // The fresh row is flagged as in creation, so isInCreation reports true for it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public CnHead(JDataRow row)
    {
        myRow = row;
    }

    public static final CnHead findbyPK(int key)
    {
        return (CnHead)thisTable.loadbyPK(new Integer(key));
    }

    /**
     * Loads through a named mapped statement whose parameters come from the map; the result is
     * cast, so that statement must select cn_head rows.
     */
    public static CnHead findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CnHead)thisTable.loadbyHashMap(key, mappedstatement);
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
        return myRow.equals(o);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final String getSupplier()
    {
        return myRow.getString("supplier");
    }

    public final void setSupplier(String value)
    {
        myRow.setString("supplier", value);
    }

    public final String getCreditRef()
    {
        return myRow.getString("credit_ref");
    }

    public final void setCreditRef(String value)
    {
        myRow.setString("credit_ref", value);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    /**
     * location is held as a short, read and written through the row's getshort and setshort.
     */
    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }


    public String toString()
    {
        return myRow.toString();
    }

}
