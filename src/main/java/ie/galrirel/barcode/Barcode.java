/*
 * Wraps one barcode row, an EAN held for a product type and optionally a supplier, and adds
 * helpers to check, generate and draw EANs. autoGenerateBarcode builds candidates from the BARCODE
 * sequence and uses checkExists to skip any EAN already in the table. image renders an EAN through
 * ZXing's EAN13Writer into a black-and-white picture, and getImage applies it to this row's own
 * EAN.
 */
package ie.galrirel.barcode;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Sequences;
import java.awt.image.BufferedImage;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : barcode
 * A barcode (EAN-13) of a product type. New barcodes are made in the in-store range: 2, ten
 * digits of the BARCODE counter, and the check digit.
 */
public class Barcode implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("barcode", Barcode.class, pks);
        // Registered once when the class loads; listForProductType supplies its :product_type.
        MappedStatement.registerMS("barcode.BY_PRODUCT_TYPE", "select * from barcode where product_type = :product_type order by nsuk");
    }

    public Barcode()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Barcode(JDataRow row)
    {
        myRow = row;
    }

    public static final Barcode findbyPK(int key)
    {
        return (Barcode)thisTable.loadbyPK(new Integer(key));
    }

    public static Barcode findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Barcode)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    public final void setProductType(int value)
    {
        myRow.setInt("product_type", value);
    }

    public final String getEan()
    {
        return myRow.getString("ean");
    }

    public final void setEan(String value)
    {
        myRow.setString("ean", value);
    }

    public final String getSupplier()
    {
        return myRow.getString("supplier");
    }

    public final void setSupplier(String value)
    {
        myRow.setString("supplier", value);
    }

    /**
     * Barcodes come back in nsuk order, as BY_PRODUCT_TYPE sorts them.
     */
    public static List listForProductType(int productType)
    {
        HashMap map = new HashMap();
        map.put("product_type", new Integer(productType));
        return thisTable.buildList(map, "barcode.BY_PRODUCT_TYPE");
    }

    /**
     * Whether another barcode row (not the one of excludeNsuk) already holds this EAN.
     */
    public static boolean checkExists(String ean, Integer excludeNsuk)
    {
        // A null EAN never counts as taken, and no query is run.
        if (ean == null)
            return false;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = DBConnection.getConnection().prepareStatement(
                    "select count(*) from barcode where ean = ? and (cast(? as integer) is null or nsuk <> ?)");
            // Only the argument is trimmed; stored values are compared as they are.
            ps.setString(1, ean.trim());
            if (excludeNsuk == null)
            {
                ps.setNull(2, java.sql.Types.INTEGER);
                ps.setNull(3, java.sql.Types.INTEGER);
            }
            else
            {
                ps.setInt(2, excludeNsuk.intValue());
                ps.setInt(3, excludeNsuk.intValue());
            }
            rs = ps.executeQuery();
            // count(*) always returns one row, so the result of next() is not checked.
            rs.next();
            return rs.getInt(1) > 0;
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot check the barcode: " + e.getMessage(), e);
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
            }
            catch (SQLException e)
            {
            }
        }
    }

    /**
     * A new unused EAN-13 in the in-store range (starting 2).
     */
    public static String autoGenerateBarcode()
    {
        String ean;
        // Each turn draws a fresh counter value, so an EAN already in the table is skipped and the
        // next number is tried.
        do
        {
            // Eleven zero-padded digits of the counter follow the leading 2. Counter 42 gives
            // 200000000042, twelve digits, before the check digit makes thirteen.
            String twelve = "2" + String.format("%011d", Sequences.getNext("BARCODE"));
            // The check digit comes from appendCheckDigit of the Barcode class in the stock
            // package, not this class.
            ean = ie.galrirel.accounts.stock.Barcode.appendCheckDigit(twelve);
        }
        while (checkExists(ean, null));
        return ean;
    }

    /** The barcode drawn as an image (bars black on white), width x height pixels. */
    public BufferedImage getImage(int width, int height)
    {
        // Draws this row's EAN; see image for how the size is set.
        return image(getEan(), width, height);
    }

    public static BufferedImage image(String ean, int width, int height)
    {
        // Width and height are the requested sizes; the image below takes the matrix's own
        // dimensions.
        BitMatrix m = new EAN13Writer().encode(ean.trim(), BarcodeFormat.EAN_13, width, height);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++)
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        return img;
    }

    public String toString()
    {
        // Prints the EAN itself.
        return getEan();
    }

}
