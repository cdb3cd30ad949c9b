/*
 * Reads named customer lists from the customer_list table through two statements registered once
 * when the class loads. One gives the distinct list names in order; the other turns one list's
 * entries into cust ids by joining on depot and cod. Both queries close their result set in a
 * finally block and rethrow SQLException unchecked as WrappedException.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Named lists of customers (table customer_list), used to pick several customers at once.
 */
public class CustomerList
{
    private static final String MS_NAMES = "customer_list.NAMES";
    private static final String MS_IDS = "customer_list.IDS";

    static
    {
        MappedStatement.registerMS(MS_NAMES, "select distinct list_name from customer_list order by list_name");
        // The inner join drops list entries that have no matching cust row, so those entries add
        // no id.
        MappedStatement.registerMS(MS_IDS, "select c.id from customer_list l join cust c on (c.depot = l.depot and c.cod = l.cod) "
                + "where l.list_name = :list_name order by c.id");
    }

    /**
     * Names of all the customer lists
     */
    public static List<String> getCustomerListNames()
    {
        List<String> names = new ArrayList<String>();
        ResultSet rs = Helper.executeQuery(MappedStatement.getRegisteredMS(MS_NAMES));
        try
        {
            while (rs.next())
            {
                names.add(rs.getString(1));
            }
        }
        catch (SQLException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Helper.killResultSet(rs);
        }
        return names;
    }

    /**
     * The customer ids (cust.id) of a list as an SQL list, e.g. "(3,7)"; "(0)" for an empty list
     */
    public static String getCustomerIDsListForSQL(String listName)
    {
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_IDS);
        ms.setString("list_name", listName);
        StringBuffer ids = new StringBuffer();
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            while (rs.next())
            {
                Helper.sepAppend(ids, ",", Integer.toString(rs.getInt(1)));
            }
        }
        catch (SQLException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            Helper.killResultSet(rs);
        }
        // For rows 3 and 7 the buffer holds "3,7" and the result is "(3,7)"; with no rows it is
        // "(0)", so the text is never an empty "()".
        return "(" + (ids.length() == 0 ? "0" : ids.toString()) + ")";
    }
}
