/*
 * Maps one row of hmdetail, a movement line on a hire docket, onto a typed object and adapts it to
 * the DocumentDetailLine interface. Its doc_type, doc_number and location columns tie the line to
 * a docket header: Hmhead loads lines by those three values and stamps them onto each line before
 * saving it. All instances share one EntityTable keyed on nsuk, built in the static initialiser,
 * which also registers the statement that getMeterReading runs. Three adapter methods near the end
 * present contract columns under the interface's names, and getMeterReading follows nsuk to the
 * meter readings table.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.dao.WsMeterReadingsDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : hmdetail
 */
public class Hmdetail implements BusinessObject, ie.torletec.hire.document.DocumentDetailLine
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("hmdetail", Hmdetail.class, pks);
        // Registered here so that the statement exists once this class is initialised, which any
        // call to getMeterReading ensures; the :hmdetail_id parameter is filled from the map key
        // of the same name.
        MappedStatement.registerMS("ws_meter_readings.by_hmdetail", "select * from ws_meter_readings where hmdetail_id = :hmdetail_id order by id");
    }

    /**
     * A new line is a fresh row flagged as in creation; its docket key is normally filled in by
     * Hmhead.saveAllDetails.
     */
    public Hmdetail()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public Hmdetail(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Hmdetail findbyPK(Integer key)
    {
        return (Hmdetail)thisTable.loadbyPK(key);
    }

    public static Hmdetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Hmdetail)thisTable.loadbyHashMap(key, mappedstatement);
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
     * The key that meter readings point back to through their hmdetail_id column.
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    /**
     * Together with doc_number and location, this names the docket header the line belongs to.
     * Hmhead.saveAllDetails overwrites all three from the header.
     */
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

    /**
     * contract_location is a separate column from location; getDetailLocation reports this one.
     */
    public final short getContractLocation()
    {
        return myRow.getshort("contract_location");
    }

    public final void setContractLocation(short value)
    {
        myRow.setshort("contract_location", value);
    }

    public final void setContractLocation(Short value)
    {
        myRow.setShort("contract_location", value);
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
     * contract_line is an int column, but getLin hands it out as a short.
     */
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

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    public final Date getTim()
    {
        return myRow.getDate("tim");
    }

    public final void setTim(Date value)
    {
        myRow.setDate("tim", value);
    }

    public final String getChargePeriod()
    {
        return myRow.getString("charge_period");
    }

    public final void setChargePeriod(String value)
    {
        myRow.setString("charge_period", value);
    }

    /**
     * notes holds an integer, which getLineNotes passes on unchanged.
     */
    public final int getNotes()
    {
        return myRow.getInt("notes");
    }

    public final void setNotes(int value)
    {
        myRow.setInt("notes", value);
    }

    public final void setNotes(Integer value)
    {
        myRow.setInteger("notes", value);
    }

    /**
     * dayes and total_days are separate int columns with no link between them in this class.
     */
    public final int getDayes()
    {
        return myRow.getInt("dayes");
    }

    public final void setDayes(int value)
    {
        myRow.setInt("dayes", value);
    }

    public final void setDayes(Integer value)
    {
        myRow.setInteger("dayes", value);
    }

    public final int getTotalDays()
    {
        return myRow.getInt("total_days");
    }

    public final void setTotalDays(int value)
    {
        myRow.setInt("total_days", value);
    }

    public final void setTotalDays(Integer value)
    {
        myRow.setInteger("total_days", value);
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
     * In the interface's form, the location is contract_location, not the docket's location
     * column.
     */
    public short getDetailLocation()
    {
        return getContractLocation();
    }

    /**
     * The int contract_line is narrowed to short. Values from -32768 to 32767 pass unchanged,
     * while larger ones wrap: 40000 becomes -25536.
     */
    public short getLin()
    {
        return (short) getContractLine();
    }

    /**
     * Returns the integer notes column, not any note text.
     */
    public int getLineNotes()
    {
        return getNotes();
    }

    /**
     * The meter reading taken on this movement, or null.
     */
    public WsMeterReadingsDAO getMeterReading()
    {
        // The raw map holds the key as an Integer boxed from nsuk, under the name the statement's
        // parameter uses.
        HashMap map = new HashMap();
        map.put("hmdetail_id", Integer.valueOf(getNsuk()));
        List list = WsMeterReadingsDAO.getET().buildList(map, "ws_meter_readings.by_hmdetail");
        // Readings come back ordered by id, so when several exist the one with the lowest id is
        // returned; an empty result gives null.
        return list.isEmpty() ? null : (WsMeterReadingsDAO) list.get(0);
    }
}
