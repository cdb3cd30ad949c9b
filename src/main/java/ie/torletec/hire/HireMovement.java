/*
 * Maps one row of the hmrental table, a hire movement with asset, contract, charge, quantity and
 * timing columns, onto a typed object. All instances share one EntityTable, built in the static
 * initialiser with nsuk as its key, and the static finders load rows through it. Each accessor
 * reads or writes one column of the wrapped JDataRow. Most numeric columns have both a primitive
 * setter and a boxed one, and the two reach different row methods. Nothing is written until save
 * is called, and revert, deletion and persistence state are all handed to the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Table class : hmrental
 */
public class HireMovement implements BusinessObject
{
    /**
     * One table description shared by all instances, set once in the static initialiser below.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("hmrental", HireMovement.class, pks);
    }

    /**
     * A new movement is a fresh row on the shared table, flagged as in creation. initialise is
     * empty, so no column gets a default value here.
     */
    public HireMovement()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps an existing row without changing its in-creation flag.
     */
    public HireMovement(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    /**
     * Loads by the integer nsuk key through the shared table and casts the result to this class.
     */
    public static final HireMovement findbyPK(Integer key)
    {
        return (HireMovement)thisTable.loadbyPK(key);
    }

    /**
     * The map's keys supply the named parameters of the given mapped statement, and the row found
     * is returned as this class.
     */
    public static HireMovement findbyHashMap(HashMap key, String mappedstatement)
    {
        return (HireMovement)thisTable.loadbyHashMap(key, mappedstatement);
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
     * nsuk is the primary key and is read-only here.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
    }

    public final int getChargeLine()
    {
        return myRow.getInt("charge_line");
    }

    public final void setChargeLine(int value)
    {
        myRow.setInt("charge_line", value);
    }

    public final void setChargeLine(Integer value)
    {
        myRow.setInteger("charge_line", value);
    }

    public final String getChargePeriod()
    {
        return myRow.getString("charge_period");
    }

    public final void setChargePeriod(String value)
    {
        myRow.setString("charge_period", value);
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
     * Date and time of the due-back event sit in separate columns (date_due_back and
     * time_due_back), so setting one leaves the other unchanged.
     */
    public final Date getDateDueBack()
    {
        return myRow.getDate("date_due_back");
    }

    public final void setDateDueBack(Date value)
    {
        myRow.setDate("date_due_back", value);
    }

    public final Date getDateFrom()
    {
        return myRow.getDate("date_from");
    }

    public final void setDateFrom(Date value)
    {
        myRow.setDate("date_from", value);
    }

    public final Date getDateIn()
    {
        return myRow.getDate("date_in");
    }

    public final void setDateIn(Date value)
    {
        myRow.setDate("date_in", value);
    }

    /**
     * discount is held as BigDecimal, so the value keeps its exact decimal digits rather than
     * being rounded as a double.
     */
    public final BigDecimal getDiscount()
    {
        return myRow.getBigDecimal("discount");
    }

    public final void setDiscount(BigDecimal value)
    {
        myRow.setBigDecimal("discount", value);
    }

    /**
     * line_number is a short column, read through getshort; its setters use setshort for the
     * primitive and setShort for the boxed value.
     */
    public final short getLineNumber()
    {
        return myRow.getshort("line_number");
    }

    public final void setLineNumber(short value)
    {
        myRow.setshort("line_number", value);
    }

    /**
     * Java picks this overload for a Short argument, and it goes through setShort rather than
     * setshort.
     */
    public final void setLineNumber(Short value)
    {
        myRow.setShort("line_number", value);
    }

    /**
     * note is an integer column, not text; this class offers no lookup of the text it refers to.
     */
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

    public final short getOperator()
    {
        return myRow.getshort("operator");
    }

    public final void setOperator(short value)
    {
        myRow.setshort("operator", value);
    }

    public final void setOperator(Short value)
    {
        myRow.setShort("operator", value);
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
        myRow.setInteger("qty", value);
    }

    public final int getQuotationLine()
    {
        return myRow.getInt("quotation_line");
    }

    public final void setQuotationLine(int value)
    {
        myRow.setInt("quotation_line", value);
    }

    public final void setQuotationLine(Integer value)
    {
        myRow.setInteger("quotation_line", value);
    }

    public final String getReg()
    {
        return myRow.getString("reg");
    }

    public final void setReg(String value)
    {
        myRow.setString("reg", value);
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

    /**
     * time_in and time_out are separate columns from date_from and date_due_back, each set on its
     * own.
     */
    public final Date getTimeDueBack()
    {
        return myRow.getDate("time_due_back");
    }

    public final void setTimeDueBack(Date value)
    {
        myRow.setDate("time_due_back", value);
    }

    public final Date getTimeIn()
    {
        return myRow.getDate("time_in");
    }

    public final void setTimeIn(Date value)
    {
        myRow.setDate("time_in", value);
    }

    public final Date getTimeOut()
    {
        return myRow.getDate("time_out");
    }

    public final void setTimeOut(Date value)
    {
        myRow.setDate("time_out", value);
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

    /**
     * Writes the row through the library; a JDataUserException reaches the caller unchanged.
     */
    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }
}
