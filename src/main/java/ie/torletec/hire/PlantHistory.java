/*
 * Wraps one row of phist, a plant history entry keyed by the integer ser, holding a plant code
 * with its registration and asset numbers, a date, a typ code, quantities, places, parties and
 * unit money figures. The shared EntityTable from the static block loads single rows. Through the
 * registered phist.by_pcost_typ statement, it also lists the entries for one pcost and typ. The
 * helper methods follow pdesc to the plant, and reg with asset_reg to a single item, treating a
 * blank or "9" registration as none.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : phist
 */
public class PlantHistory implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"ser"};
        thisTable = new EntityTable("phist", PlantHistory.class, pks);
        // Registered when the class loads, so listPcostTypList can name the statement without any
        // earlier setup.
        MappedStatement.registerMS("phist.by_pcost_typ", "select * from phist where pcost = :pcost and typ = :typ order by ser");
    }

    public PlantHistory()
    {
        myRow = new JDataRow(thisTable);
        // A row built here starts flagged as in creation, so isInCreation reports true for an
        // entry not loaded from the table.
        myRow.setInCreation(true);
        initialise();
    }

    public PlantHistory(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static PlantHistory findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PlantHistory)thisTable.loadbyHashMap(key, mappedstatement);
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
     * ser has only a getter here, so this class never sets its own key.
     */
    public final int getSer()
    {
        return myRow.getInt("ser");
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

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    public final short getTyp()
    {
        return myRow.getshort("typ");
    }

    public final void setTyp(short value)
    {
        myRow.setshort("typ", value);
    }

    /**
     * The boxed overloads, here and for qty, qty_left, depot, location and pcost, pass the wrapper
     * on without unboxing, so a null argument does not throw in these methods.
     */
    public final void setTyp(Short value)
    {
        myRow.setShort("typ", value);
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

    public final int getQtyLeft()
    {
        return myRow.getInt("qty_left");
    }

    public final void setQtyLeft(int value)
    {
        myRow.setInt("qty_left", value);
    }

    public final void setQtyLeft(Integer value)
    {
        myRow.setInteger("qty_left", value);
    }

    public final short getDepot()
    {
        return myRow.getshort("depot");
    }

    public final void setDepot(short value)
    {
        myRow.setshort("depot", value);
    }

    public final void setDepot(Short value)
    {
        myRow.setShort("depot", value);
    }

    public final String getCust()
    {
        return myRow.getString("cust");
    }

    public final void setCust(String value)
    {
        myRow.setString("cust", value);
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

    public final String getInvoiceRef()
    {
        return myRow.getString("invoice_ref");
    }

    public final void setInvoiceRef(String value)
    {
        myRow.setString("invoice_ref", value);
    }

    public final int getPcost()
    {
        return myRow.getInt("pcost");
    }

    public final void setPcost(int value)
    {
        myRow.setInt("pcost", value);
    }

    public final void setPcost(Integer value)
    {
        myRow.setInteger("pcost", value);
    }

    public final Date getSalesPeriod()
    {
        return myRow.getDate("sales_period");
    }

    public final void setSalesPeriod(Date value)
    {
        myRow.setDate("sales_period", value);
    }

    public final String getSupp()
    {
        return myRow.getString("supp");
    }

    public final void setSupp(String value)
    {
        myRow.setString("supp", value);
    }

    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    public final void setUnitCost(BigDecimal value)
    {
        myRow.setBigDecimal("unit_cost", value);
    }

    public final BigDecimal getUnitDepn()
    {
        return myRow.getBigDecimal("unit_depn");
    }

    public final void setUnitDepn(BigDecimal value)
    {
        myRow.setBigDecimal("unit_depn", value);
    }

    public final BigDecimal getUnitPlondi()
    {
        return myRow.getBigDecimal("unit_plondi");
    }

    public final void setUnitPlondi(BigDecimal value)
    {
        myRow.setBigDecimal("unit_plondi", value);
    }

    public final BigDecimal getUnitSell()
    {
        return myRow.getBigDecimal("unit_sell");
    }

    public final void setUnitSell(BigDecimal value)
    {
        myRow.setBigDecimal("unit_sell", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    public static List<PlantHistory> listPcostTypList(int pcostSer, int typ)
    {
        // The map keys match the :pcost and :typ names in the registered statement.
        HashMap map = new HashMap();
        map.put("pcost", Integer.valueOf(pcostSer));
        // typ is bound as an Integer even though getTyp reads the column as a short; for example,
        // listPcostTypList(42, 3) binds pcost 42 and typ 3 and returns the matching rows ordered
        // by ser.
        map.put("typ", Integer.valueOf(typ));
        return thisTable.buildList(map, "phist.by_pcost_typ");
    }

    public String getNullReg()
    {
        String reg = getReg();
        // Trimming is used only for the tests: null, "", "   " and " 9 " all give null, while "A12
        // " is returned as "A12 ", space included.
        if (reg == null || reg.trim().length() == 0 || reg.trim().equals("9"))
            return null;
        return reg;
    }

    public PlantDesc getMyPlantDesc()
    {
        // PlantDesc.findbyPK trims the code; a missing plant is not caught here, so its
        // JDataNotFoundException reaches the caller, unlike in getMySingleItem.
        return PlantDesc.findbyPK(getPdesc());
    }

    public SingleItem getMySingleItem()
    {
        // Without a usable registration there is no single item to look for, so the lookup is
        // skipped.
        if (getNullReg() == null)
            return null;
        try
        {
            // Passes the raw reg rather than the checked copy, together with asset_reg and pdesc;
            // no match gives null.
            return SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getReg());
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }
    }
}
