package ie.torletec.loyaltypoints;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Loyalty points of a customer: points earned and redeemed are rows of loyalty_points (redeemed
 * ones negative); what is available is their sum.
 */
public class LoyaltyManager
{
    private static final String MS_POINTS = "loyalty_points.AVAILABLE";

    static
    {
        // The coalesce turns a customer with no rows into 0 points rather than null.
        MappedStatement.registerMS(MS_POINTS, "select coalesce(sum(points), 0) from loyalty_points where depot = :depot and cod = :cod");
    }

    private Customer customer;

    public LoyaltyManager(Customer customer)
    {
        this.customer = customer;
    }

    /**
     * Whether the customer is enrolled in the loyalty scheme
     */
    public boolean isLoyaltyCustomer()
    {
        return customer.getLoyalty() != 0;
    }

    /**
     * Available points are the sum of all rows for the customer's depot and code. For example, 100
     * earned and 30 redeemed (-30) gives 70.
     */
    public int getCurrentAvailablePoints()
    {
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_POINTS);
        ms.setShort("depot", customer.getDepot());
        ms.setString("cod", customer.getCod());
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            // An aggregate without group by always yields one row, so next() is not tested.
            rs.next();
            return rs.getInt(1);
        }
        catch (SQLException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            // The result set is released on success and on failure alike.
            Helper.killResultSet(rs);
        }
    }
}
