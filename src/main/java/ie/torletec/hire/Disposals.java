/*
 * Wraps one row of the disposals table, keyed by ser. Each row records plant sold: its description
 * and registrations, date, quantity, unit cost, depreciation and sale price, depot, customer,
 * disposal type, location, invoice reference and two periods. Class loading builds the table and
 * registers two queries. One lists a disposal's dispxref rows. The other joins through dispxref to
 * find the disposals tied to a purchase. listDispxref runs the first with this row's ser, and
 * listForPlantCost runs the second with a cost row's ser. Everything else is passed to the
 * JDataRow the instance holds.
 */
package ie.torletec.hire;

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
 * Table class : disposals
 */
public class Disposals implements BusinessObject
{
    /**
     * Shared by every instance and by the static finders; the static block fills it when the class
     * loads.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"ser"};
        thisTable = new EntityTable("disposals", Disposals.class, pks);
        // Keyed by :disposal, which listDispxref fills with this row's ser; results come in nsuk
        // order.
        MappedStatement.registerMS("dispxref.by_disposal", "select * from dispxref where disposal = :disposal order by nsuk");
        // The join goes through dispxref.purchase, so only disposals that have a cross-reference
        // row for that purchase are returned, ordered by ser.
        MappedStatement.registerMS("disposals.by_purchase", "select d.* from disposals d join dispxref x on (x.disposal = d.ser) where x.purchase = :purchase order by d.ser");
    }

    public Disposals()
    {
        myRow = new JDataRow(thisTable);
        // A new disposal is flagged in creation; rows given to the other constructor are adopted
        // as they are.
        myRow.setInCreation(true);
        initialise();
    }

    public Disposals(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Disposals findbyPK(Integer key)
    {
        // The cast holds because the table was built with this class.
        return (Disposals)thisTable.loadbyPK(key);
    }

    public static Disposals findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Disposals)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * The key has a getter only; this class never sets ser.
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

    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int value)
    {
        myRow.setInt("qty", value);
    }

    /**
     * The Integer overload uses setInteger, so a null reaches the row rather than failing on
     * unboxing.
     */
    public final void setQty(Integer value)
    {
        myRow.setInteger("qty", value);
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

    public final BigDecimal getUnitSell()
    {
        return myRow.getBigDecimal("unit_sell");
    }

    public final void setUnitSell(BigDecimal value)
    {
        myRow.setBigDecimal("unit_sell", value);
    }

    public final short getDepot()
    {
        // The lower-case getshort and setshort handle the primitive short; setShort takes the
        // boxed value.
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

    public final int getDisposalType()
    {
        return myRow.getInt("disposal_type");
    }

    public final void setDisposalType(int value)
    {
        myRow.setInt("disposal_type", value);
    }

    public final void setDisposalType(Integer value)
    {
        myRow.setInteger("disposal_type", value);
    }

    public final Date getSalesPeriod()
    {
        return myRow.getDate("sales_period");
    }

    public final void setSalesPeriod(Date value)
    {
        myRow.setDate("sales_period", value);
    }

    public final short getLocation()
    {
        // The location is held as a short here.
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

    public final Date getNominalPeriod()
    {
        return myRow.getDate("nominal_period");
    }

    public final void setNominalPeriod(Date value)
    {
        myRow.setDate("nominal_period", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    public List<Dispxref> listDispxref()
    {
        HashMap map = new HashMap();
        // The key "disposal" matches the :disposal parameter of the registered statement.
        map.put("disposal", Integer.valueOf(getSer()));
        return Dispxref.getET().buildList(map, "dispxref.by_disposal");
    }

    /**
     * The disposals of units bought on a cost row.
     */
    public static List<Disposals> listForPlantCost(PlantCost cost)
    {
        HashMap map = new HashMap();
        // The cost row's ser is what dispxref.purchase is compared with.
        map.put("purchase", Integer.valueOf(cost.getSer()));
        // Because of the join, a disposal with two cross-reference rows for the same purchase
        // comes back twice.
        return thisTable.buildList(map, "disposals.by_purchase");
    }
}
