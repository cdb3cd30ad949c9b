/*
 * Maps the asset_reg table, one row per asset register keyed by cod. Each register holds a
 * description, the nominal accounts it posts to and a non-capitalised flag. All instances share
 * one EntityTable, built once when the class loads. The no-argument constructor starts a new row
 * in creation; the row constructor wraps a row already read. Getters and setters read and write
 * that row, and save writes it to the table.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

/**
 * Table class : asset_reg
 */
public class AssetRegister implements BusinessObject
{
    /**
     * Built once in the static block and used by every finder, by getCBM and by new rows.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // cod is the only key column, so findbyPK takes one code.
        String[] pks = {"cod"};
        thisTable = new EntityTable("asset_reg", AssetRegister.class, pks);
    }

    public AssetRegister()
    {
        myRow = new JDataRow(thisTable);
        // Marking the row in creation tells the row layer that this is a new record, not one read
        // from the table.
        myRow.setInCreation(true);
        initialise();
    }

    public AssetRegister(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final AssetRegister findbyPK(String key)
    {
        // Loads the row through the shared table and casts it to this class.
        return (AssetRegister)thisTable.loadbyPK(key);
    }

    public static AssetRegister findbyHashMap(HashMap key, String mappedstatement)
    {
        return (AssetRegister)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Compares through the wrapped row's equals, passing the other object unchanged.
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
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final String getNominalCost()
    {
        return myRow.getString("nominal_cost");
    }

    public final void setNominalCost(String value)
    {
        myRow.setString("nominal_cost", value);
    }

    public final String getNominalAccumDepn()
    {
        return myRow.getString("nominal_accum_depn");
    }

    public final void setNominalAccumDepn(String value)
    {
        myRow.setString("nominal_accum_depn", value);
    }

    public final String getNominalDepnExp()
    {
        return myRow.getString("nominal_depn_exp");
    }

    public final void setNominalDepnExp(String value)
    {
        myRow.setString("nominal_depn_exp", value);
    }

    public final String getNominalDisposals()
    {
        return myRow.getString("nominal_disposals");
    }

    public final void setNominalDisposals(String value)
    {
        myRow.setString("nominal_disposals", value);
    }

    public final String getNominalPlondi()
    {
        return myRow.getString("nominal_plondi");
    }

    public final void setNominalPlondi(String value)
    {
        myRow.setString("nominal_plondi", value);
    }

    public final String getNominalSuspense()
    {
        return myRow.getString("nominal_suspense");
    }

    public final void setNominalSuspense(String value)
    {
        myRow.setString("nominal_suspense", value);
    }

    public final boolean isNonCapitalised()
    {
        return myRow.getBoolean("non_capitalised");
    }

    public final void setNonCapitalised(boolean value)
    {
        myRow.setBoolean("non_capitalised", value);
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }

    public static DCSComboBoxModel getCBM()
    {
        // The combo list shows each register's description and returns its cod; the false argument
        // is passed to the table unchanged.
        return thisTable.getComboModel("description", "cod", false);
    }
}
