/*
 * Wraps one row of the hmsales table as a sales line of a document, keyed by the single column
 * nsuk. A static EntityTable, built once when the class loads, is shared by every instance and
 * serves the static finders. Each instance holds one JDataRow, and every getter, setter, delete
 * flag and save goes straight to that row. New objects start as rows in creation, while rows
 * loaded from the table are wrapped as they are. getNoteText turns the stored note number into its
 * text through NoteDB.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Table class : hmsales
 */
public class Hmsales implements BusinessObject, ie.torletec.hire.document.DocumentSalesLine
{
    /**
     * Shared by all instances and set only in the static block, so findbyPK, findbyHashMap and
     * getET work before any object exists.
     */
    private static EntityTable thisTable = null;
    /**
     * The row every accessor reads and writes; setRow swaps it, after which all getters see the
     * new row's columns.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("hmsales", Hmsales.class, pks);
    }

    public Hmsales()
    {
        // A fresh row for this table, flagged in creation so isInCreation reports true for it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps a row as given, without the in-creation flag; a null row makes every later accessor
     * throw NullPointerException.
     */
    public Hmsales(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Hmsales findbyPK(Integer key)
    {
        return (Hmsales)thisTable.loadbyPK(key);
    }

    public static Hmsales findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Hmsales)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * The key column has a getter but no setter here.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final short getDocType()
    {
        return myRow.getshort("doc_type");
    }

    public final void setDocType(short value)
    {
        myRow.setshort("doc_type", value);
    }

    /**
     * Each column with a primitive setter also has a boxed overload, which goes to the row's boxed
     * setter, setShort or setInteger, instead of setshort or setInt.
     */
    public final void setDocType(Short value)
    {
        myRow.setShort("doc_type", value);
    }

    public final int getDocNumber()
    {
        return myRow.getInt("doc_number");
    }

    public final void setDocNumber(int value)
    {
        myRow.setInt("doc_number", value);
    }

    public final void setDocNumber(Integer value)
    {
        myRow.setInteger("doc_number", value);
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

    public final int getContractLocation()
    {
        return myRow.getInt("contract_location");
    }

    public final void setContractLocation(int value)
    {
        myRow.setInt("contract_location", value);
    }

    public final void setContractLocation(Integer value)
    {
        myRow.setInteger("contract_location", value);
    }

    public final int getContractLine()
    {
        return myRow.getInt("contract_line");
    }

    public final void setContractLine(int value)
    {
        myRow.setInt("contract_line", value);
    }

    public final void setContractLine(Integer value)
    {
        myRow.setInteger("contract_line", value);
    }

    public final String getProduct()
    {
        return myRow.getString("product");
    }

    public final void setProduct(String value)
    {
        myRow.setString("product", value);
    }

    public final BigDecimal getQty()
    {
        return myRow.getBigDecimal("qty");
    }

    public final void setQty(BigDecimal value)
    {
        myRow.setBigDecimal("qty", value);
    }

    public final int getNote()
    {
        return myRow.getInt("note");
    }

    public final void setNote(int value)
    {
        myRow.setInt("note", value);
    }

    public final void setNote(Integer value)
    {
        myRow.setInteger("note", value);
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
     * A note number of 0 means no note and gives null without asking NoteDB; any other number, say
     * 17, is looked up as NoteDB.GetNote(17).
     */
    public String getNoteText()
    {
        return getNote() == 0 ? null : NoteDB.GetNote(getNote());
    }
}
