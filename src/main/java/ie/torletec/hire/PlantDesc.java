/*
 * Wraps one row of the pdesc plant table, keyed by the single column cod, and exposes its columns
 * through typed getters and setters that read and write the wrapped JDataRow. A shared
 * EntityTable, built once in the static block, loads rows by key or through a mapped statement.
 * Each instance holds its own row and passes state calls such as save, revert and setDeleted
 * straight to it. The static helpers turn a missing plant into an empty description or false
 * rather than an exception. The instance helpers follow cod out to the workshop equipment type and
 * to the haccess rows that make up a package.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.workshop.data.WsEquipmentType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : pdesc
 */
public class PlantDesc implements BusinessObject
{
    /**
     * Shared by every instance, this holds the table name, the key column list and the class that
     * loaded rows are wrapped in.
     */
    private static EntityTable thisTable = null;
    /**
     * Every column accessor and state call goes through this row, so it must be set before any of
     * them is used; setRow replaces it.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("pdesc", PlantDesc.class, pks);
        // The query behind getPackageRentalList is registered when the class loads, so it exists
        // before any instance can ask for its package list.
        MappedStatement.registerMS("haccess.by_package", "select * from haccess where package = :package order by nsuk");
    }

    public PlantDesc()
    {
        myRow = new JDataRow(thisTable);
        // A row built here is flagged as in creation, so isInCreation reports true for a plant
        // that was not loaded from the table.
        myRow.setInCreation(true);
        initialise();
    }

    public PlantDesc(JDataRow row)
    {
        // Wraps the given row as it stands, without setting the in-creation flag or calling
        // initialise().
        myRow = row;
    }

    private void initialise()
    {
    }

    public static PlantDesc findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PlantDesc)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String value)
    {
        myRow.setString("cod", value);
    }

    public final String getDescription()
    {
        return myRow.getString("desc1");
    }

    public final void setDescription(String value)
    {
        myRow.setString("desc1", value);
    }

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
    }

    public final String getTyp()
    {
        return myRow.getString("typ");
    }

    public final void setTyp(String value)
    {
        myRow.setString("typ", value);
    }

    public final int getDeptGroup()
    {
        return myRow.getInt("dept_group");
    }

    public final void setDeptGroup(int value)
    {
        myRow.setInt("dept_group", value);
    }

    /**
     * The boxed overload hands the wrapper to setInteger instead of unboxing it, so a null
     * argument does not throw here.
     */
    public final void setDeptGroup(Integer value)
    {
        myRow.setInteger("dept_group", value);
    }

    public final String getHireperiod()
    {
        return myRow.getString("hireperiod");
    }

    public final void setHireperiod(String value)
    {
        myRow.setString("hireperiod", value);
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

    public final boolean isDiscountable()
    {
        return myRow.getBoolean("discountable");
    }

    public final void setDiscountable(boolean value)
    {
        myRow.setBoolean("discountable", value);
    }

    public final BigDecimal getResidualPercent()
    {
        return myRow.getBigDecimal("residual_percent");
    }

    public final void setResidualPercent(BigDecimal value)
    {
        myRow.setBigDecimal("residual_percent", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    /** Plant hired out item by item (each with its own number), as against bulk plant. */
    public static final String SINGLE_ITEM = "S";

    /**
     * The key is trimmed first, so " ABC " and "ABC" find the same plant; a null key is passed on
     * as null.
     */
    public static final PlantDesc findbyPK(String key)
    {
        return (PlantDesc)thisTable.loadbyPK(key == null ? null : key.trim());
    }

    /**
     * The description of a plant code ("" if there is no such plant).
     */
    public static String getDescription(String cod)
    {
        try
        {
            // A missing plant surfaces as JDataNotFoundException from findbyPK and becomes ""
            // here; for example, an unknown code "XYZ" gives "".
            return findbyPK(cod).getDescription();
        }
        catch (JDataNotFoundException e)
        {
            return "";
        }
    }

    public static boolean exists(String cod)
    {
        try
        {
            // The loaded plant is thrown away; only whether the lookup threw matters.
            findbyPK(cod);
            return true;
        }
        catch (JDataNotFoundException e)
        {
            return false;
        }
    }

    /**
     * The workshop equipment type of this plant, or null if it has none.
     */
    public WsEquipmentType getEquipmentType()
    {
        try
        {
            // Looks the type up by this plant's cod; a plant with no type gives null instead of
            // the exception.
            return WsEquipmentType.findbyPdesc(getCod());
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }
    }

    /**
     * The items that make up this plant when it is hired as a package.
     */
    public List getPackageRentalList()
    {
        HashMap map = new HashMap();
        // Binds this plant's cod to :package, so the list holds the haccess rows whose package
        // column equals it, ordered by nsuk.
        map.put("package", getCod());
        // The rows are built through HAccess's table, not this class's table.
        return HAccess.getET().buildList(map, "haccess.by_package");
    }
}
