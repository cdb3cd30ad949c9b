/*
 * Keeps one disposal line in a cdisposal row, reading and writing every column through a JDataRow.
 * Beside the row it holds state that is not a column: the contract head, a price item, the note
 * text and an order number override. The head is looked up by location and contract on first use,
 * and setHead caches it and copies those two keys onto the row. save first writes the note text
 * through NoteDB, so the row has the note key before the row itself is written.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Table class : cdisposal
 */
public class Cdisposal implements BusinessObject, DisposalLine
{
    /**
     * One entity table for cdisposal, keyed on nsuk, shared by every instance and built once in
     * the static block.
     */
    private static EntityTable thisTable = null;
    /**
     * Every getter and setter reads or writes this row; it is the only store for column values.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("cdisposal", Cdisposal.class, pks);
    }

    /**
     * A new line's row is marked in creation, so isPersistent stays false until it is saved.
     */
    public Cdisposal()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps a row that already exists and skips initialise, so the loaded values are left as they
     * are.
     */
    public Cdisposal(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static Cdisposal findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Cdisposal)thisTable.loadbyHashMap(key, mappedstatement);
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
     * Equality is decided by the row's equals, with the other object passed to it unchanged.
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

    public final int getLocation()
    {
        return myRow.getInt("location");
    }

    public final void setLocation(int value)
    {
        myRow.setInt("location", value);
    }

    public final void setLocation(Integer value)
    {
        myRow.setInteger("location", value);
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

    public final int getLin()
    {
        return myRow.getInt("lin");
    }

    public final void setLin(int value)
    {
        myRow.setInt("lin", value);
    }

    public final void setLin(Integer value)
    {
        myRow.setInteger("lin", value);
    }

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

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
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

    public final BigDecimal getUnitSell()
    {
        return myRow.getBigDecimal("unit_sell");
    }

    public final void setUnitSell(BigDecimal value)
    {
        myRow.setBigDecimal("unit_sell", value);
    }

    public final BigDecimal getDiscount()
    {
        return myRow.getBigDecimal("discount");
    }

    public final void setDiscount(BigDecimal value)
    {
        myRow.setBigDecimal("discount", value);
    }

    public final short getVcode()
    {
        return myRow.getshort("vcode");
    }

    public final void setVcode(short value)
    {
        myRow.setshort("vcode", value);
    }

    public final void setVcode(Short value)
    {
        myRow.setShort("vcode", value);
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

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Cached head; getHead fills it from the location and contract columns when it is null.
     */
    private Chead myHead = null;
    private PriceItem myPriceItem = null;
    /**
     * A null value means the note was neither read nor set, and save then leaves the note alone.
     */
    private String noteText = null;
    /**
     * An order number set on the line itself; while it is null, getOrderNo gives the head's.
     */
    private String orderNo = null;

    public Chead getHead()
    {
        if (myHead == null)
            myHead = Chead.findbyLocationContract(getLocation(), getContract());
        return myHead;
    }

    public void setHead(Chead head)
    {
        myHead = head;
        setLocation(head.getLocation());
        setContract(head.getContract());
    }

    public int getDocumentNumber()
    {
        return getContract();
    }

    public int getLineNumber()
    {
        return getLin();
    }

    public PlantDesc getMyPlantDesc()
    {
        return PlantDesc.findbyPK(getPdesc());
    }

    /**
     * Returns null when reg is null or only whitespace. Otherwise it passes asset_reg, pdesc and
     * reg to the lookup in that order.
     */
    public SingleItem getMySingleItem()
    {
        if (getReg() == null || getReg().trim().length() == 0)
            return null;
        return SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getReg());
    }

    public String getNoteText()
    {
        // A note key of 0 means there is no note, so the result stays null. Otherwise the text is
        // read from NoteDB once and kept.
        if (noteText == null && getNote() != 0)
            noteText = NoteDB.GetNote(getNote());
        return noteText;
    }

    public void setNoteText(String text)
    {
        noteText = text;
    }

    public String getOrderNo()
    {
        // Falling back to the head's order number can load the head through getHead.
        return orderNo == null ? getHead().getOrderNo() : orderNo;
    }

    public void setOrderNo(String value)
    {
        orderNo = value;
    }

    public PriceItem getPriceItem()
    {
        return myPriceItem;
    }

    /**
     * Takes the price item's selling price onto the line.
     */
    public void setPriceItem(PriceItem priceItem)
    {
        myPriceItem = priceItem;
        // A null price item clears the stored item but leaves unit_sell as it was.
        if (priceItem != null)
            setUnitSell(priceItem.getSellPriceExVat());
    }

    public void save() throws JDataUserException
    {
        // The note is written before the row so that a newly created note's key is in the note
        // column when the row is saved. A key of 0 creates a note, and any other key edits the
        // existing note.
        if (noteText != null)
        {
            if (getNote() == 0)
                setNote(NoteDB.CreateNote(noteText));
            else
                NoteDB.EditNote(getNote(), noteText);
        }
        myRow.save();
    }
}
