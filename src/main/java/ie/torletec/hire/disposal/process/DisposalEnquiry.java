/*
 * Lists plant disposals for an enquiry screen. prepareSQL builds one of two queries from the
 * criteria stored under the public key constants, and processRow turns each result row into a
 * DisposalBean with a display description, purchase date and purchase year. When showAllDisposals
 * is false, the query is hand-written SQL joined to invoice lines and headers and filtered on the
 * invoice date and period. When it is true, the query is assembled from columns, tables and
 * parameters and filtered on the disposal's own date and period fields. The yop flag, fixed at
 * construction, sorts by purchase date first, picks YOPBean as the row object and makes processRow
 * look up a missing purchase date.
 */
package ie.torletec.hire.disposal.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Disposals;
import ie.torletec.hire.PlantItemType;
import ie.torletec.hire.disposal.beans.DisposalBean;
import ie.torletec.hire.disposal.beans.YOPBean;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class DisposalEnquiry extends AbstractEnquiry<DisposalBean>
{


    /**
     * Keys under which criteria are stored and read with isValueSet, getObject and getDate. In
     * every filter method and in convertMap, a date key takes precedence over the matching period
     * key.
     */
    public static final String FROM_DATE = "From date";
    public static final String TO_DATE = "To date";
    public static final String FROM_PERIOD = "From period";
    public static final String TO_PERIOD = "To period";
    public static final String ITEM_TYPE = "Type";
    /**
     * Only the column-built path reads NOMINAL_PERIOD, to choose d.nominal_period over
     * d.sales_period; SALES_PERIOD is read only by convertMap for its label.
     */
    public static final String NOMINAL_PERIOD = "nominal";
    public static final String SALES_PERIOD = "sales";
    public static final String YOP = "yop";
    public static final String COSTED = "costed";
    public static final int VALUE_COSTED = 0;
    public static final int VALUE_UNCOSTED = 1;
    /**
     * Set only by the boolean constructor; it decides the ordering, the bean type and the
     * purchase-date fallback in processRow.
     */
    private boolean yop = false;
    /**
     * Formats the purchase date as a four-digit year for the Year column.
     */
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");

    // When false, only disposals linked to invoice lines (iddetail) are queried
    private boolean showAllDisposals = false;

    public DisposalEnquiry()
    {
        // Sales period is the default basis, so convertMap labels period ranges "Sales" unless
        // this value is cleared.
        setObject(SALES_PERIOD, Boolean.TRUE);
    }

    public DisposalEnquiry(boolean yop)
    {
        // Chains to the default constructor so the sales-period default is also set.
        this();
        this.yop = yop;
    }

    @Override
    protected PreparedStatement prepareSQL()
    {
        // Both builders are created, but only one is filled and returned, chosen by
        // showAllDisposals.
        DCSPreparedStatement stat = new DCSPreparedStatement();
        SimplePreparedStatement simple = new SimplePreparedStatement();
        if (!isShowAllDisposals())
        {
            // join to iddetail table to restrict the query
            configureStatementHardJoinToIddetail(yop, simple);
            // Filters are appended after the base select, which ends in "where 1=1" so that each
            // filter can start with " and ".
            configureStatementHardJoinToIddetailWhereClauses(simple);
        } else
        {
            // Columns and tables go in first, then the date and period ranges, then the type and
            // year-of-purchase filters.
            configureStatement(yop, stat);
            configureStatementRanges(stat);
            configureStatementWhereClauses(stat);
        }
        // These order-bys go onto the hand-written SQL only; the column-built statement gets its
        // ordering from configureStatement. Column 18 is purchased, 3 is pdesc and 4 is reg, so
        // yop output is sorted by purchase date, then plant, then registration.
        if (yop)
        {
            simple.addSql(" order by 18, 3, 4 ");
        }
        else
        {
            simple.addSql(" order by 3, 4 ");
        }

        if (!isShowAllDisposals())
        {
            // Prints the SQL and its bound parameter values to standard output before the
            // statement is returned.
            System.out.println(simple.getSql());
            System.out.println(simple.getParametersString());
            return simple.getPs();
        }
        else
        {
            try
            {
                return stat.getPreparedStatement();
            }
            catch (SQLException ex)
            {
                // A checked SQL error from building the statement is rethrown unchecked as
                // WrappedException.
                throw new WrappedException(ex);
            }
        }
    }


    /**
     * Both modes select the same 21 columns; they differ only in the qty expression, the join
     * order and the ordering.
     */
    private void configureStatement(boolean yop, DCSPreparedStatement stat)
    {
        if (yop)
        {
            // When a cross-reference row exists, its quantity replaces the disposal quantity
            // unchanged, and the disposal's own quantity is kept as dispqty. Cross-references and
            // purchase costs are left-joined so disposals without them still appear, but the inner
            // join to pdesc drops disposals with no matching plant description.
            stat.addColumns("distinct d.ser,d.asset_reg,d.pdesc,d.reg,d.dat,  case when(x.qty is not null) then  x.qty  else   d.qty  end as qty ,  d.unit_cost,d.unit_depn,d.unit_sell,d.depot,d.cust,d.location," +
                    "d.invoice_ref,d.disposal_type,  d.sales_period,d.nominal_period,t.description as type,c.dat as purchased," +
                    " p.desc1 as desc1,s.serial_no as serial ,d.qty as dispqty ");
            String tableString =
                    "disposals as d left outer join dispxref as x on (d.ser = x.disposal) "
                            + "left outer join pcost as c on (x.purchase = c.ser) "
                            + "left outer join disptypes as t on t.cod = d.disposal_type "
                            + "join pdesc as p on (p.asset_reg = d.asset_reg and p.cod = d.pdesc) "
                            + "left outer join singles as s on (s.pdesc = d.pdesc and s.asset_reg = d.asset_reg and s.cod = d.reg) ";
            stat.addTables(tableString);
            // Purchase date first, matching the column 18 ordering used by the hand-written SQL in
            // yop mode.
            stat.addOrderBys("c.dat, d.pdesc, d.reg");
        }
        else
        {
            // Unlike the yop form, a cross-reference quantity takes the sign of the disposal
            // quantity: d.qty of -5 with x.qty of 2 gives a qty of -2.
            stat.addColumns("distinct d.ser,d.asset_reg,d.pdesc,d.reg,d.dat,  case when(x.qty is not null) then  case when(d.qty < 0) then (0 -  x.qty) else x.qty end  else   d.qty  end as qty," +
                    "   d.unit_cost,d.unit_depn,d.unit_sell,d.depot,d.cust,d.location,d.invoice_ref,d.disposal_type,"
                    + "  d.sales_period,d.nominal_period,t.description as type,c.dat as purchased,"
                    + " p.desc1 as desc1,s.serial_no as serial ,d.qty as dispqty ");

            String tableString =
                    "disposals as d left outer join disptypes as t on t.cod = d.disposal_type join pdesc as p on (p.asset_reg = d.asset_reg and p.cod = d.pdesc) left outer join dispxref as x on (d.ser = x.disposal) left outer join pcost as c on (x.purchase = c.ser) left outer join singles as s on (s.pdesc = d.pdesc and s.asset_reg = d.asset_reg and s.cod = d.reg) ";
            stat.addTables(tableString);
            stat.addOrderBys("d.pdesc, d.reg");
        }
    }

    /**
     * Date bounds filter d.dat inclusively. A period bound is used only when the matching date
     * bound is unset. It compares against d.nominal_period when NOMINAL_PERIOD is set, otherwise
     * against d.sales_period, and a null Period adds no bound.
     */
    private void configureStatementRanges(DCSPreparedStatement stat)
    {
        if (isValueSet(FROM_DATE))
        {
            stat.addParameter(new DCSParameter(" and ", "d.dat", ">=", getDate(FROM_DATE)));
        }
        if (isValueSet(TO_DATE))
        {
            stat.addParameter(new DCSParameter(" and ", "d.dat", "<=", getDate(TO_DATE)));
        }
        if (isValueSet(FROM_PERIOD))
        {
            if (!isValueSet(FROM_DATE))
            {
                Period p = (Period) getObject(FROM_PERIOD);
                if (p != null)
                {
                    if (isValueSet(NOMINAL_PERIOD))
                    {
                        stat.addParameter(new DCSParameter(" and ", "d.nominal_period", ">=", p.getDate()));
                    }
                    else
                    {
                        stat.addParameter(new DCSParameter(" and ", "d.sales_period", ">=", p.getDate()));
                    }
                }
            }
        }
        if (isValueSet(TO_PERIOD))
        {
            if (!isValueSet(TO_DATE))
            {
                Period p = (Period) getObject(TO_PERIOD);
                if (p != null)
                {
                    if (isValueSet(NOMINAL_PERIOD))
                    {
                        stat.addParameter(new DCSParameter(" and ", "d.nominal_period", "<=", p.getDate()));
                    }
                    else
                    {
                        stat.addParameter(new DCSParameter(" and ", "d.sales_period", "<=", p.getDate()));
                    }
                }
            }
        }
    }

    private void configureStatementWhereClauses(DCSPreparedStatement stat)
    {
        if (isValueSet(ITEM_TYPE))
        {
            // Filters p.typ on the chosen item type's single-letter code.
            stat.addParameter(new DCSParameter("p.typ", ((PlantItemType) getObject(ITEM_TYPE)).getSingleLetterRepresentation()));
        }
        if (isValueSet(YOP))
        {
            // Builds a whole-year range on the purchase date c.dat: for year Y, the start is 1
            // January Y and the end is 31 December Y. The calendar starts at the current instant,
            // so both bounds keep the current time of day. Rows with no linked purchase cost have
            // a null c.dat and so drop out once this filter applies.
            int year = (Integer) getObject(YOP);
            GregorianCalendar gc = new GregorianCalendar();
            gc.set(Calendar.DAY_OF_MONTH, 1);
            gc.set(Calendar.MONTH, 0);
            gc.set(Calendar.YEAR, year);
            Date start = gc.getTime();
            gc.set(Calendar.DAY_OF_MONTH, 31);
            gc.set(Calendar.MONTH, 11);
            Date end = gc.getTime();
            stat.addParameter(new DCSParameter(" and ", "c.dat", ">=", start));
            stat.addParameter(new DCSParameter(" and ", "c.dat", "<=", end));
        }
    }

    // Restricts the query to disposal rows linked to iddetail
    private void configureStatementHardJoinToIddetail(boolean yop, SimplePreparedStatement simple)
    {
          // The customer comes from the invoice line (idd.cust) rather than the disposal, and
          // x.purchase is added as a 22nd column. The inner joins to iddetail and ihead keep only
          // disposals that have an invoice line whose header row exists.
          simple.addSql(
                  " select distinct d.ser,d.asset_reg,d.pdesc,d.reg,d.dat,  case when(x.qty is not null) then  case when(d.qty < 0) then (0 -  x.qty) else x.qty end  else   d.qty  end as qty," +
                          "   d.unit_cost,d.unit_depn, d.unit_sell ,d.depot,idd.cust,d.location," +
                          "d.invoice_ref,d.disposal_type,  d.sales_period,d.nominal_period,t.description as type,c.dat as purchased," +
                          " p.desc1 as desc1,s.serial_no as serial ,d.qty as dispqty,x.purchase from disposals as d"
                          +" join iddetail as idd on (idd.disposal = d.ser)"
                          +" join ihead as i on ( i.doc_type = idd.doc_type and i.cust = idd.cust and i.ac_location = idd.ac_location and i.ref = idd.ref ) "
                          + " left outer join disptypes as t on t.cod = d.disposal_type join pdesc as p on (p.asset_reg = d.asset_reg and p.cod = d.pdesc)"
                          + " left outer join dispxref as x on (d.ser = x.disposal) left outer join pcost as c on (x.purchase = c.ser) left outer join singles as s on (s.pdesc = d.pdesc "
                          + "and s.asset_reg = d.asset_reg and s.cod = d.reg)"
                          +" where 1=1 "
          );
    }

    // Filters for the iddetail-restricted query, using the invoice header date and period
    private void configureStatementHardJoinToIddetailWhereClauses( SimplePreparedStatement simple)
    {
        if (isValueSet(FROM_DATE))
        {
            // Dates and periods here compare the invoice header's dat and period, not the
            // disposal's. The period bound always uses i.period, whatever NOMINAL_PERIOD holds,
            // and applies only when the matching date is unset.
            simple.addAndClause(" and i.dat >= ? ", getDate(FROM_DATE), java.sql.Types.DATE);
        }
        if (isValueSet(TO_DATE))
        {
            simple.addAndClause(" and i.dat <= ? ", getDate(TO_DATE), java.sql.Types.DATE);
        }
        if (isValueSet(FROM_PERIOD))
        {
            if (!isValueSet(FROM_DATE))
            {
                Period p = (Period) getObject(FROM_PERIOD);
                if (p != null)
                {
                    simple.addAndClause(" and i.period >= ? ", p.getDate(), java.sql.Types.DATE);
                }
            }
        }
        if (isValueSet(TO_PERIOD))
        {
            if (!isValueSet(TO_DATE))
            {
                Period p = (Period) getObject(TO_PERIOD);
                if (p != null)
                {
                    simple.addAndClause(" and i.period <= ? ", p.getDate(), java.sql.Types.DATE);
                }
            }
        }

        if (isValueSet(ITEM_TYPE))
        {
            // The type code is bound as CHAR; every other value in this method is bound as DATE.
            simple.addAndClause(" and p.typ = ? ", ((PlantItemType) getObject(ITEM_TYPE)).getSingleLetterRepresentation(), java.sql.Types.CHAR);
        }
        if (isValueSet(YOP))
        {
            // Same whole-year purchase-date range as configureStatementWhereClauses, with each
            // bound passed as a DATE parameter.
            int year = (Integer) getObject(YOP);
            GregorianCalendar gc = new GregorianCalendar();
            gc.set(Calendar.DAY_OF_MONTH, 1);
            gc.set(Calendar.MONTH, 0);
            gc.set(Calendar.YEAR, year);
            Date start = gc.getTime();
            gc.set(Calendar.DAY_OF_MONTH, 31);
            gc.set(Calendar.MONTH, 11);
            Date end = gc.getTime();
            simple.addAndClause(" and c.dat  >= ? ", start,java.sql.Types.DATE );
            simple.addAndClause(" and c.dat  <= ? ", end,java.sql.Types.DATE);

        }
    }

    // Union part selecting disposals directly, without the iddetail join
    private void configureStatementHardJoinToIddetailForPureDisposals(boolean yop, SimplePreparedStatement simple)
    {
        // The SQL opens with " union", so it only forms a valid statement when appended after
        // another select with the same 22 columns. The alias d2 keeps its filters apart from the d
        // alias of the first part, and the subquery keeps only disposals whose type code exists in
        // disptypes.
        simple.addSql(
        " union select distinct d2.ser,d2.asset_reg,d2.pdesc,d2.reg,d2.dat,  case when(x.qty is not null) then  case when(d2.qty < 0) then (0 -  x.qty) else x.qty end  else   d2.qty  end as qty," +
                "   d2.unit_cost,d2.unit_depn, d2.unit_sell ,d2.depot,d2.cust,d2.location," +
                "d2.invoice_ref,d2.disposal_type,  d2.sales_period,d2.nominal_period,t.description as type,c.dat as purchased," +
                " p.desc1 as desc1,s.serial_no as serial ,d2.qty as dispqty,x.purchase from disposals as d2"
                + " left outer join disptypes as t on t.cod = d2.disposal_type join pdesc as p on (p.asset_reg = d2.asset_reg and p.cod = d2.pdesc)"
                + " left outer join dispxref as x on (d2.ser = x.disposal) left outer join pcost as c on (x.purchase = c.ser) "
                + "left outer join singles as s on (s.pdesc = d2.pdesc "
                + "and s.asset_reg = d2.asset_reg and s.cod = d2.reg)"

                +" where 1=1"

                + " and d2.disposal_type in( select cod from disptypes ) "
        );
    }

    // Filters for the union part selecting disposals directly
    private void configureStatementHardJoinToIddetailWhereClausesForPureDisposals( SimplePreparedStatement simple)
    {
        // Filters the union part on the disposal's own date and on sales_period only; a period
        // bound applies only when the matching date bound is unset.
        if (isValueSet(FROM_DATE))
        {
            simple.addAndClause(" and d2.dat >= ? ", getDate(FROM_DATE), java.sql.Types.DATE);
        }

        if (isValueSet(TO_DATE))
        {
            simple.addAndClause(" and d2.dat <= ? ", getDate(TO_DATE), java.sql.Types.DATE);

        }
        if (isValueSet(FROM_PERIOD))
        {
            if (!isValueSet(FROM_DATE))
            {
                Period p = (Period) getObject(FROM_PERIOD);
                if (p != null)
                {
                        simple.addAndClause(" and d2.sales_period >= ? ", p.getDate(), java.sql.Types.DATE);
                }
            }
        }
        if (isValueSet(TO_PERIOD))
        {
            if (!isValueSet(TO_DATE))
            {
                Period p = (Period) getObject(TO_PERIOD);
                if (p != null)
                {
                        simple.addAndClause(" and d2.sales_period <= ? ", p.getDate(), java.sql.Types.DATE);
                }
            }
        }

        if (isValueSet(ITEM_TYPE))
        {
            simple.addAndClause(" and p.typ = ? ", ((PlantItemType) getObject(ITEM_TYPE)).getSingleLetterRepresentation(), java.sql.Types.CHAR);
        }
        if (isValueSet(YOP))
        {
            int year = (Integer) getObject(YOP);
            GregorianCalendar gc = new GregorianCalendar();
            gc.set(Calendar.DAY_OF_MONTH, 1);
            gc.set(Calendar.MONTH, 0);
            gc.set(Calendar.YEAR, year);
            Date start = gc.getTime();
            gc.set(Calendar.DAY_OF_MONTH, 31);
            gc.set(Calendar.MONTH, 11);
            Date end = gc.getTime();
            simple.addAndClause(" and c.dat  >= ? ", start,java.sql.Types.DATE );
            simple.addAndClause(" and c.dat  <= ? ", end,java.sql.Types.DATE);

        }
    }

    /**
     * Wraps the Disposals row object in a new DisposalBean, then fills in purchase date, serial,
     * disposal type, description and year from the current result row. Each row may issue up to
     * two further queries: one on invoice lines and, in yop mode, one on purchase costs.
     */
    @Override
    public BusinessObject processRow(BusinessObject object, ResultSet results)
    {
        Disposals disp = (Disposals) object;
        DisposalBean bean = null;
        // Looks up the invoice line for this disposal by serial number, plant and customer. A reg
        // condition is added only when the disposal's reg is non-empty, and the same test must
        // guard the binding of parameter 4 below, or the placeholders and bindings will disagree.
        String purchaseDateSql = "select a.goods as sellprice , a.qty as totQty ,a.doc_type from iddetail as a "
                + "  left join ihead as b on ( a.cust = b.cust and a.ref = b.ref and a.location = b.location and a.doc_type = b.doc_type ) "
                + " where disposal = ? "
                + " and pdesc = ? "
                + " and a.cust = ? ";
        if (disp.getReg() != null && !disp.getReg().isEmpty())
        {
            purchaseDateSql = purchaseDateSql + " and a.reg = ? ";
        }
        int signqty = 0;
        bean = new DisposalBean((Disposals) object);

        try
        {
            String description = results.getString("desc1");
            bean.setDisposalTypeDescription(results.getString("type"));
            BigDecimal sellPrice = BigDecimal.ZERO;
            int totQty = 1;
            try
            {
                PreparedStatement stat = DBConnection.getConnection().prepareStatement(purchaseDateSql);
                stat.setInt(1, results.getInt("ser"));
                stat.setString(2, disp.getPdesc());
                stat.setString(3, disp.getCust());
                if (disp.getReg() != null && !disp.getReg().isEmpty())
                {
                    stat.setString(4, disp.getReg());
                }
                ResultSet rsPurchaseDate = stat.executeQuery();
                // Only the first matching invoice line is read. Its goods value is divided by qty
                // times the absolute value of qty, at two decimals rounding half down: goods 90
                // with qty 3 gives 90 / 9 = 10.00, and qty -3 gives 90 / -9 = -10.00. A qty of 0
                // is treated as 1.
                if (rsPurchaseDate.next())
                {
                    sellPrice = rsPurchaseDate.getBigDecimal("sellprice");
                    int absqty = results.getInt("qty") >= 0 ? results.getInt("qty") : -results.getInt("qty"); // to calc how many to divide the total sale price by
                    totQty = results.getInt("qty");
                    if (totQty == 0)
                    {
                        totQty = 1; // avoid dividing by zero
                        absqty = 1;
                    }
                    sellPrice = sellPrice.divide((new BigDecimal(totQty)).multiply(new BigDecimal(absqty)), 2, RoundingMode.HALF_DOWN);

                }

                rsPurchaseDate.close();
            }

            catch (SQLException serr)
            {
                // A failed invoice-line lookup aborts the row with an unchecked exception.
                throw new RuntimeException(serr);

            }
            // The purchase date comes from the cross-referenced purchase cost and is null when the
            // disposal has no such link.
            Date purchaseDate = results.getDate("purchased");
            bean.setPurchased(purchaseDate);
            if (yop)
            {
                // In yop mode a missing purchase date falls back to the latest pcost date for the
                // same plant, and also for the same reg when the row has a non-null reg, even an
                // empty one. If pcost has no matching row, the date stays null.
                if (purchaseDate == null)
                {
                    boolean singleItem = results.getString("reg") != null;
                    String sql = "select dat from pcost where pdesc = ? ";

                    if (singleItem)
                    {
                        sql += " and reg = ? ";
                    }

                    // Descending order makes the first row the most recent purchase.
                    sql += " order by dat desc ";
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try
                    {
                        ps = DBConnection.getConnection().prepareStatement(sql);
                        ps.setString(1, results.getString("pdesc"));

                        if (singleItem)
                        {
                            ps.setString(2, results.getString("reg"));
                        }

                        rs = ps.executeQuery();
                        if (rs.next())
                        {
                            purchaseDate = rs.getDate("dat");
                        }
                    } catch (SQLException serr)
                    {
                        throw new RuntimeException("Failed to find pcost dat", serr);
                    }
                }

                bean.setPurchased(purchaseDate);

            }
            String serial = results.getString("serial");
            if (serial != null)
            {
                bean.setSerial(serial);
            }

            String type = results.getString("type");
            if (type != null)
            {
                bean.setDisposalTypeDescription(type);
            }

            // For example, desc1 "Mixer ", serial "A1" and type "Sold" give "Mixer Serial:A1
            // Sold". Missing parts are left out, and a null desc1 gives an empty start.
            bean.setDescription((description != null ? description.trim() : "")
                    + (serial != null ? " Serial:" + serial.trim() + " " : "")
                    + (type != null ? " " + type.trim() : ""));

            // Reads the date back from the bean, so the yop fallback date also feeds the year;
            // with no purchase date the year is empty.
            if (bean.getPurchased() != null)
            {
                bean.setYear(yearFormatter.format(bean.getPurchased()));
            }
            else
            {
                bean.setYear("");
            }

            return bean;
        } catch (SQLException sql)
        {
            // SQL errors reading the main result row are rethrown unchecked as WrappedException.
            throw new WrappedException(sql);
        }
    }

    /**
     * Supplies the row object type: YOPBean in yop mode, otherwise DisposalBean.
     */
    @Override
    public BusinessObject getBusinessObject()
    {
        if (!yop)
        {
            return new DisposalBean();
        }
        else
        {
            return new YOPBean();
        }
    }

    @Override
    public boolean isNormal()
    {
        return false;
    }

    /**
     * Pairs of grid headings and property names, added in the order listed. The values name bean
     * properties such as invoiceRef, wdv and pod rather than SQL columns.
     */
    @Override
    public LinkedMap getColumns()
    {
        LinkedMap map = new LinkedMap();
        map.put("Plant", "pdesc");
        map.put("Reg", "reg");
        map.put("Description", "description");
        map.put("Loc", "location");
        map.put("Customer", "cust");
        map.put("Invoice", "invoiceRef");
        map.put("Date", "dat");
        map.put("Purchased", "purchased");
        map.put("Qty", "qty");
        map.put("Cost", "cost");
        map.put("Depn", "depn");
        map.put("W.D.V", "wdv");
        map.put("Proceeds", "proceeds");
        map.put("Profit", "pod");
        map.put("Serial", "serial");
        map.put("Year", "year");
        return map;
    }

    /**
     * Builds a readable summary of the chosen criteria. As in the query, a period is shown only
     * when the matching date is absent. The Period label reads "Sales" when the SALES_PERIOD value
     * is set, which the constructor does by default, and the purchase year appears under
     * "Purchased".
     */
    @Override
    public Map convertMap()
    {
        getMap();
        LinkedMap converted = new LinkedMap();

        Date fromD = getDate(FROM_DATE);
        if (fromD != null)
        {
            // Dates are shown in the UK format produced by Helper.formatUKDate.
            converted.put("From date", formatDateToString(fromD));
        }

        Date toD = getDate(TO_DATE);
        if (toD != null)
        {
            converted.put("To date", formatDateToString(toD));
        }

        Period fromP = (Period) getObject(FROM_PERIOD);
        if (fromP != null && fromD == null)
        {
            if (isValueSet(SALES_PERIOD))
            {
                converted.put("Period", "Sales");
            }
            else
            {
                converted.put("Period", "Nominal");
            }
            converted.put("From Period", fromP.toString());
        }

        Period toP = (Period) getObject(TO_PERIOD);
        if (toP != null && toD == null)
        {
            converted.put("To Period", toP.toString());
        }

        Object year = getObject(YOP);
        if (year != null)
        {
            converted.put("Purchased", year.toString());
        }


        return converted;
    }

    private String formatDateToString(Date date)
    {
        return Helper.formatUKDate(date);
    }

    public boolean isShowAllDisposals()
    {
        return showAllDisposals;
    }

    /**
     * Must be set before prepareSQL runs, because prepareSQL reads it to choose the query builder.
     */
    public void setShowAllDisposals(boolean showAllDisposals)
    {
        this.showAllDisposals = showAllDisposals;
    }
}
