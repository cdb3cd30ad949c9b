/*
 * Wraps one stock row, the quantity of a product type on hand and on workshop jobs at a location,
 * and adds static booking methods that change those quantities directly in the database. onJob and
 * usedInWorkshop turn a quantity into signed changes and pass them to move. move adds the changes
 * to the stock row, creating it when absent, then inserts a stock_movement row with the movement
 * type and the quantity as given. These methods work through SQL and do not touch any loaded Stock
 * object, so one already in memory keeps its old quantities.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : stock
 * The stock of a product type at a depot: on hand, and booked out to workshop jobs. Every
 * change is also written as a stock_movement row.
 */
public class Stock implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("stock", Stock.class, pks);
        MappedStatement.registerMS("stock.BY_PT_LOCATION", "select * from stock where product_type = :product_type and location = :location");
    }

    public Stock()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Stock(JDataRow row)
    {
        myRow = row;
    }

    public static final Stock findbyPK(int key)
    {
        return (Stock)thisTable.loadbyPK(new Integer(key));
    }

    /** The stock of the item at the depot; throws JDataNotFoundException when it has none. */
    public static Stock findbyPTLocation(int productType, int location)
    {
        HashMap map = new HashMap();
        map.put("product_type", new Integer(productType));
        map.put("location", new Integer(location));
        return findbyHashMap(map, "stock.BY_PT_LOCATION");
    }

    public static Stock findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Stock)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final BigDecimal getQtyOnHand()
    {
        return myRow.getBigDecimal("qty_on_hand");
    }

    public final void setQtyOnHand(BigDecimal value)
    {
        myRow.setBigDecimal("qty_on_hand", value);
    }

    public final BigDecimal getQtyOnJob()
    {
        return myRow.getBigDecimal("qty_on_job");
    }

    public final void setQtyOnJob(BigDecimal value)
    {
        myRow.setBigDecimal("qty_on_job", value);
    }

    /**
     * Books qty of the item out to a workshop job (a negative qty returns it): on hand goes down,
     * on job goes up.
     */
    public static void onJob(int productType, short location, BigDecimal qty, Date date, String ref)
    {
        // Example: qty 3 gives on hand -3, on job +3 and an ON_JOB movement of 3; qty -2 gives on
        // hand +2 and on job -2, returning stock.
        move(productType, location, qty.negate(), qty, StockMovementType.ON_JOB.intValue(), qty, date, ref);
    }

    /**
     * Takes qty of the item out of stock as used in the workshop (not charged to anyone).
     */
    public static void usedInWorkshop(int productType, short location, BigDecimal qty, Date date, String ref)
    {
        // On job gets a zero change and the movement records qty as given, so qty 5 lowers on hand
        // by 5 and logs USED_IN_WORKSHOP 5.
        move(productType, location, qty.negate(), BigDecimal.ZERO, StockMovementType.USED_IN_WORKSHOP.intValue(), qty, date, ref);
    }

    /**
     * onHand and onJob are deltas added to the stored quantities; qty is only written to the
     * movement row.
     */
    private static void move(int productType, short location, BigDecimal onHand, BigDecimal onJob, int type, BigDecimal qty, Date date, String ref)
    {
        PreparedStatement upd = null;
        PreparedStatement mov = null;
        try
        {
            // An upsert on the (product_type, location) conflict target. With no row yet, the
            // deltas become the starting quantities, so onJob of 3 at an empty location inserts
            // qty_on_hand -3 and qty_on_job 3. The ON CONFLICT form needs a unique constraint on
            // those two columns.
            upd = DBConnection.getConnection().prepareStatement(
                    "insert into stock (product_type, location, qty_on_hand, qty_on_job) values (?, ?, ?, ?) "
                    + "on conflict (product_type, location) do update set qty_on_hand = stock.qty_on_hand + excluded.qty_on_hand, "
                    + "qty_on_job = stock.qty_on_job + excluded.qty_on_job");
            upd.setInt(1, productType);
            upd.setShort(2, location);
            upd.setBigDecimal(3, onHand);
            upd.setBigDecimal(4, onJob);
            upd.executeUpdate();
            // The movement is written only after the stock update succeeded; a failure in the
            // first statement throws before any movement is logged.
            mov = DBConnection.getConnection().prepareStatement(
                    "insert into stock_movement (product_type, location, movement_type, qty, dat, ref) values (?, ?, ?, ?, ?, ?)");
            mov.setInt(1, productType);
            mov.setShort(2, location);
            mov.setInt(3, type);
            mov.setBigDecimal(4, qty);
            // Converted to java.sql.Date so it binds as a date value; a null date is stored as
            // NULL.
            mov.setDate(5, date == null ? null : new java.sql.Date(date.getTime()));
            mov.setString(6, ref);
            mov.executeUpdate();
        }
        catch (SQLException e)
        {
            // SQL errors surface as the unchecked JDataRuntimeException, keeping the cause, so
            // onJob and usedInWorkshop declare no checked exception.
            throw new JDataRuntimeException("Cannot update the stock: " + e.getMessage(), e);
        }
        finally
        {
            try
            {
                // Close errors are swallowed so they cannot replace an exception already thrown
                // from the try block.
                if (upd != null)
                    upd.close();
                if (mov != null)
                    mov.close();
            }
            catch (SQLException e)
            {
            }
        }
    }

    public String toString()
    {
        return myRow.toString();
    }

}
