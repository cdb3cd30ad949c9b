/*
 * Wraps one row of the singles table, keyed by id, with a getter and setter per column, and starts
 * each new item with stat AVAILABLE. Static finders look items up by asset reg, pdesc and cod, by
 * pdesc and cod, or list them by serial number, through statements registered at class load. Web
 * links are loaded from singles_url by pdesc and cod on first request and cached. saveSinglesURLs
 * writes back those links that are SinglesURL, stamping each with the item's current pdesc and
 * cod. save writes only the row, so links need that separate call.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.torletec.dao.SinglesURL;
import ie.torletec.webaddressslink.WebAddressLink;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : singles
 */
public class SingleItem implements BusinessObject
{
    /**
     * The single table description shared by every SingleItem, set in the static block.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Registers the named statements at class load, before any finder or getWebAddressLinks uses
     * them by name.
     */
    static
    {
        String[] pks = {"id"};
        thisTable = new EntityTable("singles", SingleItem.class, pks);
        MappedStatement.registerMS("singles.by_asset_pdesc_cod", "select * from singles where asset_reg = :asset_reg and pdesc = :pdesc and cod = :cod");
        MappedStatement.registerMS("singles.by_pdesc_cod", "select * from singles where pdesc = :pdesc and cod = :cod");
        MappedStatement.registerMS("singles.by_serial", "select * from singles where serial_no = :serial_no order by pdesc, cod");
        MappedStatement.registerMS("singles_url.by_item", "select * from singles_url where pdesc = :pdesc and cod = :cod order by id");
    }

    /**
     * A new, unsaved item: a fresh row marked as in creation, then given default values.
     */
    public SingleItem()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps an already-loaded row; initialise is not run, so the stored stat is kept.
     */
    public SingleItem(JDataRow row)
    {
        myRow = row;
    }

    /**
     * Each item built with the no-argument constructor starts as PlantStatus.AVAILABLE.
     */
    private void initialise()
    {
        setStat(PlantStatus.AVAILABLE);
    }

    public static SingleItem findbyHashMap(HashMap key, String mappedstatement)
    {
        return (SingleItem)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String value)
    {
        myRow.setString("cod", value);
    }

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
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

    public final short getStat()
    {
        return myRow.getshort("stat");
    }

    public final void setStat(short value)
    {
        myRow.setshort("stat", value);
    }

    public final void setStat(Short value)
    {
        myRow.setShort("stat", value);
    }

    public final String getSerialNo()
    {
        return myRow.getString("serial_no");
    }

    public final void setSerialNo(String value)
    {
        myRow.setString("serial_no", value);
    }

    public final String getRef1()
    {
        return myRow.getString("ref1");
    }

    public final void setRef1(String value)
    {
        myRow.setString("ref1", value);
    }

    public final BigDecimal getResidualValue()
    {
        return myRow.getBigDecimal("residual_value");
    }

    public final void setResidualValue(BigDecimal value)
    {
        myRow.setBigDecimal("residual_value", value);
    }

    /**
     * Saves only this row; cached web links are written by saveSinglesURLs.
     */
    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Null until getWebAddressLinks first runs; afterwards the same list is returned each time,
     * and saveSinglesURLs writes from it.
     */
    private List<WebAddressLink> webAddressLinks = null;

    /**
     * All three of asset reg, pdesc and cod must match the row.
     */
    public static SingleItem findbyRegPdescCod(String assetReg, String pdesc, String cod)
    {
        HashMap map = new HashMap();
        map.put("asset_reg", assetReg);
        map.put("pdesc", pdesc);
        map.put("cod", cod);
        return (SingleItem)thisTable.loadbyHashMap(map, "singles.by_asset_pdesc_cod");
    }

    public static SingleItem findbyPdescCod(String pdesc, String cod)
    {
        HashMap map = new HashMap();
        map.put("pdesc", pdesc);
        map.put("cod", cod);
        return (SingleItem)thisTable.loadbyHashMap(map, "singles.by_pdesc_cod");
    }

    /**
     * Several items can share one serial number, so this returns a list ordered by pdesc, then
     * cod.
     */
    public static List<SingleItem> findbySerial(String serial)
    {
        HashMap map = new HashMap();
        map.put("serial_no", serial);
        return thisTable.buildList(map, "singles.by_serial");
    }

    /**
     * Looks up the plant description by this item's pdesc on each call; nothing is cached.
     */
    public PlantDesc getPlantDesc()
    {
        return PlantDesc.findbyPK(getPdesc());
    }

    /**
     * Goes through getPlantDesc, so each call looks up the plant description again.
     */
    public String getDescription()
    {
        return getPlantDesc().getDescription();
    }

    /**
     * The web links (manuals, pictures...) kept for this item.
     */
    public List<WebAddressLink> getWebAddressLinks()
    {
        // The query uses pdesc and cod as they are at the first call; changing either later does
        // not reload the cached list.
        if (webAddressLinks == null)
        {
            HashMap map = new HashMap();
            map.put("pdesc", getPdesc());
            map.put("cod", getCod());
            webAddressLinks = SinglesURL.getET().buildList(map, "singles_url.by_item");
        }
        return webAddressLinks;
    }

    public void saveSinglesURLs()
    {
        // If the links were never loaded, there is nothing to write.
        if (webAddressLinks == null)
            return;
        try
        {
            for (WebAddressLink link : webAddressLinks)
            {
                // Entries of other WebAddressLink types in the list are skipped.
                if (link instanceof SinglesURL)
                {
                    SinglesURL url = (SinglesURL) link;
                    // Stamped just before saving, so links follow the item's current keys; after
                    // setCod("B2") each SinglesURL is saved with cod "B2".
                    url.setPdesc(getPdesc());
                    url.setCod(getCod());
                    url.save();
                }
            }
        }
        catch (JDataUserException e)
        {
            // A failed save is rethrown unchecked; links earlier in the list have already had save
            // called by then.
            throw new WrappedException(e);
        }
    }
}
