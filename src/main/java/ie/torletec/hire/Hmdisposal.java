/*
 * Maps one row of hmdisposal, a disposal line on a hire docket, onto a typed object and adapts it
 * to the DocumentDisposalLine interface. Like the other line tables it shares one EntityTable
 * keyed on nsuk, and Hmhead.getDisposals fetches these rows by docket type, number and location.
 * No findbyPK is declared, so single rows load only through findbyHashMap with a named statement.
 * getDescription follows the pdesc code to PlantDesc for a readable name.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : hmdisposal
 */
public class Hmdisposal implements BusinessObject, ie.torletec.hire.document.DocumentDisposalLine
{
    /**
     * Shared by all instances and by the finder; set once in the static initialiser.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("hmdisposal", Hmdisposal.class, pks);
    }

    /**
     * A new disposal is a fresh row flagged as in creation; initialise sets nothing.
     */
    public Hmdisposal()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public Hmdisposal(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    /**
     * The only finder here. The map's keys supply the named statement's parameters, as in Hmhead's
     * docket queries.
     */
    public static Hmdisposal findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Hmdisposal)thisTable.loadbyHashMap(key, mappedstatement);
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
     * nsuk is the key and has only a getter.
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

    /**
     * location is a short column while line_location is an int, so they have different setter
     * overloads and ranges.
     */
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

    public final int getLineLocation()
    {
        return myRow.getInt("line_location");
    }

    public final void setLineLocation(int value)
    {
        myRow.setInt("line_location", value);
    }

    public final void setLineLocation(Integer value)
    {
        myRow.setInteger("line_location", value);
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

    /**
     * line_number is an int here, whereas HireMovement reads its line_number as a short.
     */
    public final int getLineNumber()
    {
        return myRow.getInt("line_number");
    }

    public final void setLineNumber(int value)
    {
        myRow.setInt("line_number", value);
    }

    public final void setLineNumber(Integer value)
    {
        myRow.setInteger("line_number", value);
    }

    /**
     * pdesc holds the code that getDescription looks up in PlantDesc.
     */
    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final String getReg()
    {
        return myRow.getString("reg");
    }

    public final void setReg(String value)
    {
        myRow.setString("reg", value);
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


    public String getDescription()
    {
        // Looks up the PlantDesc row keyed by this line's pdesc code and returns that row's
        // description.
        try
        {
            return PlantDesc.findbyPK(getPdesc()).getDescription();
        }
        catch (JDataNotFoundException e)
        {
            // A missing plant description gives an empty string instead of an exception.
            // Exceptions of any other kind still propagate.
            return "";
        }
    }
}
