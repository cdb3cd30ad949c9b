/*
 * Totals sales ledger invoices (type 1) and credit notes (type 11) per location over a span of
 * ledger periods, for display and for report headings. buildSQL works out the span from the "type"
 * value, using the current period or the screen's from and to periods, and records it in from and
 * to. runEnquiry_ runs the grouped query into a six-column table. getMap formats those same dates
 * for the headings, so it reflects the last query built.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Turnover by location: invoiced and credited goods, net turnover, VAT and gross, for the
 * current ledger period, the year to date, or a range of periods.
 */
public class ProcessTurnover extends AbstractEnquiryProcess
{
    /**
     * Net Turnover is the sum of goods over both types, which equals the Invoiced column plus the
     * Credited column as stored.
     */
    private static final String SQL = "select d.descr, "
            + "sum(case when s.typ = 1 then s.goods else 0 end), "
            + "sum(case when s.typ = 11 then s.goods else 0 end), "
            + "sum(s.goods), sum(s.vat), sum(s.amount) "
            + "from sledger s join depot d on (d.cod = s.location) "
            + "where s.typ in (1, 11) and s.period between ? and ?";

    private Date from;
    private Date to;
    private List<Object> parameters = new ArrayList<Object>();

    @Override
    protected String buildSQL()
    {
        // The current period comes from the Dparams row fetched with a null key.
        Period current = Dparams.findbyPK(null).getPeriod_();
        String type = getString("type");
        if ("(Current)".equals(type))
        {
            from = current.getDate();
            to = current.getDate();
        }
        else if ("(Year to date)".equals(type))
        {
            // Year to date runs from period 1 of the current period's calendar year up to the
            // current period itself.
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(current.getDate());
            from = new Period(cal.get(Calendar.YEAR), 1).getDate();
            to = current.getDate();
        }
        else
        {
            // Any other type, including none, takes the range from the screen, so both period
            // dates must be set.
            from = getDate("fromPeriod");
            to = getDate("toPeriod");
        }
        // The two dates bind the "between" placeholders in that order, with the optional location
        // third.
        parameters.clear();
        parameters.add(new java.sql.Date(from.getTime()));
        parameters.add(new java.sql.Date(to.getTime()));
        String sql = SQL;
        if (isValueSet("location"))
        {
            sql += " and s.location = ?";
            parameters.add(new Short(((Depot) getObject("location")).getCod()));
        }
        // Grouping is by depot description, so depots that share a description are combined into
        // one row.
        return sql + " group by d.descr order by d.descr";
    }

    @Override
    public void runEnquiry_(boolean clear)
    {
        if (clear)
            clearTM();
        getTM();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = DBConnection.getConnection().prepareStatement(buildSQL());
            for (int i = 0; i < parameters.size(); i++)
                ps.setObject(i + 1, parameters.get(i));
            rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next())
            {
                Object[] row = new Object[md.getColumnCount()];
                for (int i = 0; i < row.length; i++)
                    row[i] = rs.getObject(i + 1);
                addDataRow(row, md);
            }
        }
        catch (SQLException e)
        {
            // Failures are rethrown unchecked with the driver's message, and errors while closing
            // are ignored.
            throw new JDataRuntimeException("Turnover enquiry failed: " + e.getMessage(), e);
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

    @Override
    public TableModel getTM()
    {
        if (thisTM == null)
        {
            String[] columns = {"Location", "Invoiced", "Credited", "Net Turnover", "VAT", "Gross"};
            Class[] classes = {String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class};
            // The columns follow the six select expressions in order, so the query and this list
            // must change together.
            thisTM = new DCSTableModel(columns, classes);
        }
        return thisTM;
    }

    /**
     * Headings of the report: the kind of enquiry, the periods covered and the location
     */
    public Map getMap()
    {
        // Periods are shown as month/year; before any query has run, the period headings are empty
        // strings, and with no location set the location reads All.
        SimpleDateFormat f = new SimpleDateFormat("MM/yyyy");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", getString("type"));
        map.put("fromPeriod", from == null ? "" : f.format(from));
        map.put("toPeriod", to == null ? "" : f.format(to));
        map.put("location", isValueSet("location") ? ((Depot) getObject("location")).getDescr() : "All");
        return map;
    }
}
