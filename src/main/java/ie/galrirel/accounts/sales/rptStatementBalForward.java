/*
 * Builds a balance-forward sales statement for one customer over one period or a range of periods.
 * Each constructor checks its inputs, loads header properties from the customer, company, depot,
 * location and loyalty records, then fills the table. Filling calls an aging stored procedure for
 * the closing balance and aged totals, runs one of four registered ledger queries, and writes a
 * running balance into each row. The finished model is kept in a static field shared by every
 * instance and in a per-instance field, and printing sends it either to a dot-matrix template or
 * to PDF, depending on the configured invoice printer.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.ReportStatus;
import ie.galrirel.beans.ReportStatusListener;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.hire.contract.report.FindCustomDotMatrixReport;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.DMTemplateVariableException;
import ie.torletec.hire.report.ui.DMReportPreviewer;
import ie.torletec.loyaltypoints.LoyaltyManager;

import java.awt.print.PrinterJob;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A statement is fully built inside its constructor, so an instance is ready to print or preview
 * as soon as it exists; the Reportable status and listener methods are not supported.
 */
public class rptStatementBalForward extends DCSReportJasper implements Reportable {

    /*
     * Model which allows other classes to
     * use report data. Controlled by report.
     */

    private static DCSTableModel myModel = null;

    /**
     * Model built for this report instance
     */
    private DCSTableModel myInstanceModel = null;

    /**
     * Customer to report on
     */
    private Customer myCustomer = null;

    /**
     * Lower bound for the "between" period filters; the single-period constructors set it to the
     * same period as myToPeriod.
     */
    private Period myFromPeriod = null;

    /**
     * Upper bound for the ledger queries, printed as the "Period" property, and the base for the
     * aging date computed in fillReport.
     */
    private Period myToPeriod = null;

    /**
     * Set in fillReport to one month after myToPeriod's date, less one day; if that date is 1
     * March, this becomes 31 March, and it is passed to the aging procedure.
     */
    private Date myDate = null;

    /**
     * Holds 1 when the statement is built as reversing and 0 otherwise, and is passed as the
     * fourth parameter of the aging procedure.
     */
    private int myReversing = 0;

    /**
     * Logger
     */
    protected static final Log log = LogFactory.getLog(rptInvoice.class);


    /**
     * Key for the hybrid query, which adds outstanding debits from any earlier period and rows
     * allocated within the range to the range's credits.
     */
    private static final String MS_SELECT_SLEDGERS_H = "rptStatementBalForward.SLEDGERS_H"; // Hybrid Balance Forward
    /**
     * Key for the hybrid query with rows whose amount is zero left out.
     */
    private static final String MS_SELECT_SLEDGERS_EXCLUDE_H = "rptStatementBalForward.SLEDGERS_EXCLUDE_H"; // Hybrid Balance Forward & Exclude Zero Transactions From Current Period
    /**
     * Key for the plain range query: types below 10 fill the DR column and types above 10 fill the
     * CR column, so a type of exactly 10 matches neither half.
     */
    private static final String MS_SELECT_SLEDGERS = "rptStatementBalForward.SLEDGERS";
    /**
     * Key for the plain range query with zero-amount rows left out of both halves.
     */
    private static final String MS_SELECT_SLEDGERS_EXCLUDE = "rptStatementBalForward.SLEDGERS_EXCLUDE";

    /*
     * Register all the statements this report needs
     */
    static {
        /* MS_SELECT_SLEDGERS */
        String sql_select_sledgers = "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, 0 AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period between :fromPeriod and :toPeriod "
                + "  and sl.depot = :depot "
                + "  and sl.cod = :cod "
                + "  and sl.typ < 10 "
                + "UNION "
                + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period between :fromPeriod2 and :toPeriod2 "
                + "  and sl.depot = :depot2 "
                + "  and sl.cod = :cod2 "
                + "  and sl.typ > 10 " + "order by 1";

        // Registration runs once, when the class loads; every named parameter is bound in
        // fillReport, and each UNION branch uses its own suffixed names because each name is bound
        // separately. "order by 1" sorts by date, and UNION drops rows that are identical in every
        // selected column.
        MappedStatement.registerMS(MS_SELECT_SLEDGERS, sql_select_sledgers);
        /* MS_SELECT_SLEDGERS: END*/

        /* MS_SELECT_SLEDGERS_EXCLUDE*/
        String sql_select_sledgers_exclude = "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, 0 AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period between :fromPeriod and :toPeriod "
                + "  and sl.depot = :depot "
                + "  and sl.cod = :cod "
                + "  and sl.typ < 10 " + "  and sl.amount <> 0 " + "UNION "
                + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period between :fromPeriod2 and :toPeriod2 "
                + "  and sl.depot = :depot2 " + "  and sl.cod = :cod2 "
                + "  and sl.typ > 10 " + "  and sl.amount <> 0 "
                + "order by 1";

        // Same parameters as the statement above; only the amount <> 0 filters differ.
        MappedStatement.registerMS(MS_SELECT_SLEDGERS_EXCLUDE, sql_select_sledgers_exclude);
        /* MS_SELECT_SLEDGERS_EXCLUDE: END*/

        /* MS_SELECT_SLEDGERS_H: BEGIN*/
        /*
         * Includes
         *  - outstanding debits up to the end of the period, except those allocated within the period
         *  - credits within the period
         *  - transactions allocated within the period
         */
        String sql_select_sledgers_h = "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period <= :toPeriod "
                + "  and sl.depot = :depot "
                + "  and sl.cod = :cod "
                + "  and sl.typ < 10 "
                + "  and sl.os <> 0 "
                + " and sl.ser not in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) "
                + "where per.acdepot = :depot1 "
                + "and per.cust = :cod1 "
                + "and per.period between :fromPeriod1 and :toPeriod1"
                + ")"
                + "UNION "
                + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period between :fromPeriod2 and :toPeriod2 "
                + "  and sl.depot = :depot2 " + "  and sl.cod = :cod2 "
                + "  and sl.typ > 10 "

                + "UNION "
                + "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + " WHERE sl.typ = t.cod "
                + "  and sl.depot = :depot3 "
                + "  and sl.cod = :cod3 "
                + "  and sl.ser in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) "
                + "where per.acdepot = :depot4 "
                + "and per.cust = :cod4 "
                + "and per.period between :fromPeriod4 and :toPeriod4"
                + ")"

                + "order by 1";

        // In the first and third branches, CR is amount minus outstanding, so a debit of 100 with
        // 40 still outstanding shows DR 100 and CR 60. The first branch has no lower period bound,
        // so older unpaid debits appear. The allocation subquery uses the same range twice: the
        // first branch excludes the allocated rows and the third branch includes them.
        MappedStatement.registerMS(MS_SELECT_SLEDGERS_H, sql_select_sledgers_h);
        /* MS_SELECT_SLEDGERS_H: END*/

        /* MS_SELECT_SLEDGERS_EXCLUDE_H: BEGIN*/
        /*
         * As MS_SELECT_SLEDGERS_H, leaving out zero amount transactions
         */

        String sql_select_sledgers_exclude_h = "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period <= :toPeriod "
                + "  and sl.depot = :depot "
                + "  and sl.cod = :cod "
                + "  and sl.typ < 10 "
                + "  and sl.amount <> 0 "
                + "  and sl.os <> 0 "
                + " and sl.ser not in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) "
                + "where per.acdepot = :depot1 "
                + "and per.cust = :cod1 "
                + "and per.period between :fromPeriod1 and :toPeriod1"
                + ")"
                + "UNION "
                + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + "WHERE sl.typ = t.cod "
                + "  and sl.period between :fromPeriod2 and :toPeriod2 "
                + "  and sl.depot = :depot2 "
                + "  and sl.cod = :cod2 "
                + "  and sl.amount <> 0 " + "  and sl.typ > 10 "
                + "UNION "
                + "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, "
                + "0 AS balance, i.order_no "
                + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
                + " WHERE sl.typ = t.cod "
                + "  and sl.depot = :depot3 "
                + "  and sl.cod = :cod3 "
                + "  and sl.amount <> 0 "
                + "  and sl.ser in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) "
                + "where per.acdepot = :depot4 "
                + "and per.cust = :cod4 "
                + "and per.period between :fromPeriod4 and :toPeriod4"
                + ")"

                + "order by 1";

        // Needs exactly the same parameter names as MS_SELECT_SLEDGERS_H, so fillReport binds both
        // in the same way.
        MappedStatement.registerMS(MS_SELECT_SLEDGERS_EXCLUDE_H, sql_select_sledgers_exclude_h);
        /* MS_SELECT_SLEDGERS_EXCLUDE_H: END*/
    }
    /**
     * Stays false unless one of the constructors that take the flag sets it; it picks the EXCLUDE
     * variant of whichever query fillReport uses.
     */
    private boolean excludeZeroTransactionFromCurrentPeriod = false;

    /**
     * Make a report for the period specified
     */
    public rptStatementBalForward(Period aFromPeriod, Customer aCustomer, boolean isReversing) {
        // Single-period statement: the from and to periods are both aFromPeriod.
        super.setInternal(false);

        myCustomer = aCustomer;
        myFromPeriod = aFromPeriod;
        myToPeriod = aFromPeriod;
        if (isReversing) {
            myReversing = 1;
        } else {
            myReversing = 0;
        }

        // This check must come before setProperties and fillReport, because both read the customer
        // and the periods without further null checks.
        if (myCustomer == null || myFromPeriod == null || myToPeriod == null) {
            throw new JDataRuntimeException("Customer and Period(s) need to be provided");
        }

        // The template path and abbreviation are set before any properties are added or any data
        // is loaded.
        setXMLFile();
        setReportAbbreviatedName();
        setProperties();

        // Runs the database work during construction, so stored procedure failures surface from
        // the constructor as JDataRuntimeException.
        fillReport();
    }

    /**
     * Make a report for cust/depot
     */
    public rptStatementBalForward(Period aFromPeriod, Period aToPeriod, Customer aCustomer, boolean isReversing) {
        // Range statement covering every period from aFromPeriod to aToPeriod; the order is not
        // checked, so a reversed range simply matches no "between" rows.
        super.setInternal(false);

        myCustomer = aCustomer;
        myFromPeriod = aFromPeriod;
        myToPeriod = aToPeriod;
        if (isReversing) {
            myReversing = 1;
        } else {
            myReversing = 0;
        }

        if (myCustomer == null || myFromPeriod == null || myToPeriod == null) {
            throw new JDataRuntimeException("Customer and Period(s) need to be provided");
        }

        setXMLFile();
        setReportAbbreviatedName();
        setProperties();

        fillReport();
    }

    /**
     * Make a report for cust/depot
     */
    public rptStatementBalForward(Period aFromPeriod, Customer aCustomer, boolean isReversing, boolean excludeZeroTransactionFromCurrentPeriod) {
        super.setInternal(false);
        // The flag is stored before fillReport, which reads it to choose the query.
        this.excludeZeroTransactionFromCurrentPeriod = excludeZeroTransactionFromCurrentPeriod;
        myCustomer = aCustomer;
        myFromPeriod = aFromPeriod;
        myToPeriod = aFromPeriod;
        if (isReversing) {
            myReversing = 1;
        } else {
            myReversing = 0;
        }

        if (myCustomer == null || myFromPeriod == null || myToPeriod == null) {
            throw new JDataRuntimeException("Customer and Period(s) need to be provided");
        }

        setXMLFile();
        setReportAbbreviatedName();
        setProperties();

        fillReport();
    }

    /**
     * Make a report for cust/depot
     */
    public rptStatementBalForward(Period aFromPeriod, Period aToPeriod, Customer aCustomer, boolean isReversing, boolean excludeZeroTransactionFromCurrentPeriod) {
        super.setInternal(false);
        // Same as the range constructor, with the zero-transaction flag stored before fillReport
        // reads it.
        this.excludeZeroTransactionFromCurrentPeriod = excludeZeroTransactionFromCurrentPeriod;
        myCustomer = aCustomer;
        myFromPeriod = aFromPeriod;
        myToPeriod = aToPeriod;

        if (isReversing) {
            myReversing = 1;
        } else {
            myReversing = 0;
        }

        if (myCustomer == null || myFromPeriod == null || myToPeriod == null) {
            throw new JDataRuntimeException("Customer and Period(s) need to be provided");
        }

        setXMLFile();
        setReportAbbreviatedName();
        setProperties();

        fillReport();
    }

    @Override
    public String getReportName() {
        // Display name reported to the report framework.
        return "Statement Forward";
    }

    public void setXMLFile() {
        // Classpath resource of the report layout used by the inherited report engine.
        super.setXMLFile("/ie/galrirel/accounts/sales/StatementFWD.xml");
    }

    public void setReportAbbreviatedName() {
        // Short code stored in the inherited abbreviation field.
        abbreviation = "STATFWD";
    }

    /*
     * Set all the report properties
     */
    private void setProperties() {
        // Address lines are copied as they are; any blank handling is left to the template.
        addProperty("Customer Name", myCustomer.getName());
        addProperty("Address1", myCustomer.getAdd1());
        addProperty("Address2", myCustomer.getAdd2());
        addProperty("Address3", myCustomer.getAdd3());
        addProperty("Address4", myCustomer.getAdd4());

        // The printed period is always the to-period, even for a range.
        addProperty("Period", myToPeriod.toString());
        addProperty("AccountCode", myCustomer.getCod());
        addProperty("AccountDepot", myCustomer.getDepot());

        addProperty("Account", myCustomer.getDepot() + " / "
                + myCustomer.getCod());

        // Looked up with a null key; when no company record comes back, the company properties are
        // simply not added.
        Company myCompany = Company.findbyPK(null);

        // The statement date is the system operating date, not the end of the statement period.
        addProperty("StatementDate", SystemInfo.getOperatingDate());

        if (myCompany != null) {
            addProperty("Company Name", myCompany.getNam());
            addProperty("Company1", myCompany.getAdd1());
            addProperty("Company2", myCompany.getAdd2());
            addProperty("Company3", myCompany.getAdd3());
            addProperty("Company4", myCompany.getAdd4());
            addProperty("CompanyPhone", myCompany.getPhone());
            addProperty("CompanyFax", myCompany.getFax());
            addProperty("CompanyVat", myCompany.getVat());
        }

        myCompany = null;

        // The last day of the to-period's month is also given to the template as its own property.
        addProperty("LastDay", myToPeriod.getLastDayofMonth());

        //Add depot properties
        assignDepotProperties(myCustomer.getDepot());
        // The location is looked up in the depot table using the customer's location number rather
        // than its account depot.
        assignLocationProperties(myCustomer);

        // SET LOYALTY POINTS HERE
        assignLoyaltyProperties(myCustomer);
    }

    /**
     * Returns the model of the most recently built statement of any instance, or null before the
     * first one; another statement replaces it.
     */
    public static DCSTableModel getReportableTM() {
        return myModel;
    }

    /*
     * Reset the table model
     */
    private void clearModel() {
        // Builds an empty model with the same seven column captions and types as the table filled
        // below and puts it in the shared static field.
        String[] ls_Columns = new String[7];
        ls_Columns[0] = "Date";
        ls_Columns[1] = "Transaction";
        ls_Columns[2] = "Reference";
        ls_Columns[3] = "DR";
        ls_Columns[4] = "CR";
        ls_Columns[5] = "Balance";
        ls_Columns[6] = "Order No";

        Class[] lcl_DataTypes = new Class[7];
        lcl_DataTypes[0] = String.class;
        lcl_DataTypes[1] = String.class;
        lcl_DataTypes[2] = String.class;
        lcl_DataTypes[3] = BigDecimal.class;
        lcl_DataTypes[4] = BigDecimal.class;
        lcl_DataTypes[5] = BigDecimal.class;
        lcl_DataTypes[6] = String.class;

        String[] ls_Shadows = {""};

        // A single Integer shadow column with an empty name.
        Class[] lcl_ShadowTypes = {Integer.class};

        Object[] lobj_Visible = null;

        Object[] lobj_Shadow = null;

        myModel = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_Shadows, lcl_ShadowTypes);
    }
    /**
     * These indexes follow the order of the cols array in fillReport: dat, description, ref, dr,
     * cr, balance, order_no.
     */
    private static final int COLUMN_DATE = 0;
    private static final int COLUMN_DR = 3;
    private static final int COLUMN_CR = 4;
    private static final int COLUMN_BALANCE = 5;
    /**
     * Used to flip the sign of CR values when walking the plain statement backwards.
     */
    private static final BigDecimal MINUS_ONE = BigDecimal.valueOf(-1);

    /**
     * Two passes: the aging procedure supplies the closing balance and aged totals, then the
     * ledger query supplies the rows, which get a running balance worked out from the top (hybrid)
     * or from the bottom (plain).
     */
    private void fillReport() {
        myFromPeriod.toString();
        short depot = myCustomer.getDepot();
        String cod = myCustomer.getCod();
        // balForward starts at zero, and stays at zero if the aging procedure returns no rows.
        BigDecimal balForward = new BigDecimal("0.00");
        BigDecimal balOriginal = new BigDecimal("0.00");

        // last day of the statement period
        myDate = myToPeriod.addMonths(1).getDate();
        // Stepping back one day from the start of the following month gives the last day of the
        // to-period, whatever the month length.
        GregorianCalendar gdate = new GregorianCalendar();
        gdate.setTime(myDate);
        gdate.add(Calendar.DAY_OF_MONTH, -1);
        myDate = gdate.getTime();

        //bal_forward - get the total from the aging stored procedure
        PreparedStatement obj_Statement = null;
        ResultSet rsCustAgeDebt = null;
        try {
            // Both procedure versions take the same five parameters, so only the call text changes
            // with the configuration.
            if (SystemConfiguration.isUsingNewAgingStoredProcedures()) {
                obj_Statement = Helper.prepareSP("{call ncustaged_at(?,?,?,?,?)}");
            } else {
                obj_Statement = Helper.prepareSP("{call custaged_at(?,?,?,?,?)}");
            }

            obj_Statement.setInt(1, myCustomer.getDepot());
            obj_Statement.setString(2, myCustomer.getCod());
            obj_Statement.setDate(3, new java.sql.Date(myDate.getTime()));
            obj_Statement.setInt(4, myReversing);

            // Fifth parameter: 1 when aged credit statements are configured, otherwise 0.
            if (SystemConfiguration.isAgedCreditStatementsUsed()) {
                obj_Statement.setInt(5, 1);
            } else {
                obj_Statement.setInt(5, 0);
            }

            rsCustAgeDebt = obj_Statement.executeQuery();
            Object[] arrAgeDebt = new Object[13];
            Object[] loadArray = new Object[4];

            if (rsCustAgeDebt != null) {
                // If the procedure returns several rows, the last row's values win; with no rows,
                // none of these properties are added.
                while (rsCustAgeDebt.next()) {
                    // Each double is turned into a BigDecimal and rounded half-up to two places,
                    // so 100.5 becomes 100.50. Column 4 is the total, 5 the unallocated amount, 8
                    // the current amount, and 9 to 13 the aged buckets P1 to P5.
                    addProperty("lastUnalloc", new BigDecimal(rsCustAgeDebt.getDouble(5)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    addProperty("P5Sum", new BigDecimal(rsCustAgeDebt.getDouble(13)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    addProperty("P4Sum", new BigDecimal(rsCustAgeDebt.getDouble(12)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    addProperty("P3Sum", new BigDecimal(rsCustAgeDebt.getDouble(11)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    addProperty("P2Sum", new BigDecimal(rsCustAgeDebt.getDouble(10)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    addProperty("P1Sum", new BigDecimal(rsCustAgeDebt.getDouble(9)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    addProperty("CSum", new BigDecimal(rsCustAgeDebt.getDouble(8)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    addProperty("lastTotal", new BigDecimal(rsCustAgeDebt.getDouble(4)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    balForward = new BigDecimal(rsCustAgeDebt.getDouble(4)).setScale(2, BigDecimal.ROUND_HALF_UP);
                }
            }
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked; the finally block closes the result set and then
            // the statement in either case.
            throw new JDataRuntimeException("Error with aging stored procedure", e);
        } finally {
            Helper.close(rsCustAgeDebt);
            Helper.close(obj_Statement);
        }
        //bal_forward end

        MappedStatement ms;

        // Two settings give four choices: the configuration picks hybrid or plain, and the
        // constructor flag picks whether zero-amount rows are left out.
        if (SystemConfiguration.useHybridBFStatement()) {

            if (excludeZeroTransactionFromCurrentPeriod) {
                ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS_EXCLUDE_H);
            } else {
                ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS_H);
            }

            // These parameters exist only in the hybrid statements: the allocation subqueries
            // (suffixes 1 and 4) and the third branch (suffix 3).
            ms.setDate("fromPeriod1", myFromPeriod.getDate());
            ms.setDate("toPeriod1", myToPeriod.getDate());
            ms.setShort("depot1", depot);
            ms.setString("cod1", cod);
            ms.setShort("depot3", depot);
            ms.setString("cod3", cod);

            ms.setShort("depot4", depot);
            ms.setString("cod4", cod);
            ms.setDate("fromPeriod4", myFromPeriod.getDate());
            ms.setDate("toPeriod4", myToPeriod.getDate());

        } else {
            if (excludeZeroTransactionFromCurrentPeriod) {
                ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS_EXCLUDE);
            } else {
                ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS);
            }

            // Only the plain statements use the unsuffixed fromPeriod; the first hybrid branch is
            // bounded by toPeriod alone.
            ms.setDate("fromPeriod", myFromPeriod.getDate());

        }
        // These bindings are shared by all four statements.
        ms.setDate("toPeriod", myToPeriod.getDate());
        ms.setShort("depot", depot);
        ms.setString("cod", cod);

        ms.setDate("fromPeriod2", myFromPeriod.getDate());
        ms.setDate("toPeriod2", myToPeriod.getDate());
        ms.setShort("depot2", depot);
        ms.setString("cod2", cod);

        // The column order here sets the COLUMN_ indexes used below; there are no shadow columns,
        // and heads gives the captions.
        String[] cols = {"dat", "description", "ref", "dr", "cr", "balance", "order_no"};
        String[] shadows = {};
        String[] heads = {"Date", "Transaction", "Reference", "Dr", "Cr", "Balance", "Order No"};

        ResultSet rs = null;
        try {
            // The result set is released in finally even if building the model fails.
            rs = Helper.executeQuery(ms);
            myModel = Helper.buildTM(rs, cols, shadows, heads);
        } finally {
            Helper.killResultSet(rs);
        }

        // Hybrid: the balance is built up from zero over the query rows and then compared with the
        // aging total.
        if (SystemConfiguration.useHybridBFStatement()) {
            // running balance built up from the top of the table
            balOriginal = balForward;
            // The aging total is kept in balOriginal so it can be compared once the loop has
            // finished.
            balForward = new BigDecimal("0.00");

            for (int i = 0; i < myModel.getRowCount(); i++) {
                BigDecimal dr = (BigDecimal) myModel.getValueAt(i, COLUMN_DR);
                BigDecimal cr = (BigDecimal) myModel.getValueAt(i, COLUMN_CR);
                Date date = (Date) myModel.getValueAt(i, COLUMN_DATE);
                // Only rows with a positive DR change the balance, by DR minus CR; with a debit of
                // 100 whose CR is 40, the balance rises by 60, while a credit row (DR 0) leaves
                // the balance where it was.
                if (dr.doubleValue() > 0) {
                    balForward = balForward.add(dr.subtract(cr));
                }
                // Replaces the Date with formatted text; the cast above needs the raw Date, which
                // is still in the cell at this point.
                myModel.setValueAt(Helper.UK_FORMAT.format(date), i, COLUMN_DATE);
                myModel.setValueAt(dr, i, COLUMN_DR);
                myModel.setValueAt(cr, i, COLUMN_CR);
                myModel.setValueAt(balForward, i, COLUMN_BALANCE);
            }

            // When the rows do not add up to the aging total, a row is added: if the rows give 60
            // and the aging total is 50, it shows CR 10 and balance 50.
            if (balOriginal.compareTo(balForward) != 0) {
                myModel.insertRow(myModel.getRowCount(), new Object[]{null, "Unallocated", null, null, balForward.subtract(balOriginal), balOriginal});
            }
        } else {
            // ******* start at the bottom of the table and go backwards to the top **********

            for (int i = myModel.getRowCount() - 1; i >= 0; i--) {
                BigDecimal dr = (BigDecimal) myModel.getValueAt(i, COLUMN_DR);
                BigDecimal cr = (BigDecimal) myModel.getValueAt(i, COLUMN_CR);
                Date date = (Date) myModel.getValueAt(i, COLUMN_DATE);
                myModel.setValueAt(Helper.UK_FORMAT.format(date), i, COLUMN_DATE);
                // Zero amounts are shown blank, while the local dr and cr keep their values for
                // the arithmetic below.
                myModel.setValueAt(formatBDasObject(dr), i, COLUMN_DR);
                myModel.setValueAt(formatBDasObject(cr), i, COLUMN_CR);
                // The balance is written before this row is undone, so it is the balance after the
                // row.
                myModel.setValueAt(balForward, i, COLUMN_BALANCE);
                cr = cr.multiply(MINUS_ONE);
                // A positive DR is taken off; otherwise the negated CR is added, so a CR of -30
                // makes the earlier balance 30 higher. A row with zero DR and zero CR changes
                // nothing.
                if (dr.doubleValue() > 0) {
                    balForward = balForward.subtract(dr);
                } else {
                    balForward = balForward.add(cr);

                }
            }
            if (!SystemConfiguration.useHybridBFStatement()) {
                // After the loop, balForward holds the balance before the first row, and it is
                // inserted at the top as the opening balance.
                myModel.insertRow(0, new Object[]{null, "Opening Balance B/F", null, null, null, balForward});
            }
        }

        // The instance keeps its own reference, so printDocket prints this statement's rows even
        // after another statement has replaced the static model.
        myInstanceModel = myModel;
        setTableModel(myModel);
    }

    private void assignDepotProperties(short inDepotNo) {
        // Depot address and contact details are added under "Depot"-prefixed property names for
        // the template.
        Depot myDepot = Depot.findbyPK(inDepotNo);
        addProperty("Depot Name", myDepot.getDescr());
        addProperty("Depot1", myDepot.getAdd1());
        addProperty("Depot2", myDepot.getAdd2());
        addProperty("Depot3", myDepot.getAdd3());
        addProperty("Depot4", myDepot.getAdd4());
        addProperty("DepotPhone", myDepot.getPhone());
        addProperty("DepotFax", myDepot.getFax());
    }

    private void assignLocationProperties(Customer cust) {
        // Uses the same depot lookup as assignDepotProperties, keyed by the customer's location,
        // with "Location"-prefixed names.
        Depot myDepot = Depot.findbyPK(cust.getLocation());
        addProperty("Location Name", myDepot.getDescr());
        addProperty("Location1", myDepot.getAdd1());
        addProperty("Location2", myDepot.getAdd2());
        addProperty("Location3", myDepot.getAdd3());
        addProperty("Location4", myDepot.getAdd4());
        addProperty("LocationPhone", myDepot.getPhone());
        addProperty("LocationFax", myDepot.getFax());
        // Finally add the credit days to the page - while we are down here anyways
        addProperty("CreditDays", new Integer(cust.getCreditDays()));
    }

    private void assignLoyaltyProperties(Customer cust) {
        // When loyalty is disabled, or the customer is not in the scheme, no "Loyalty Points
        // Available" property is added.
        if (!SystemConfiguration.isCustomerLoyaltyEnabled()) {
            return;
        }

        LoyaltyManager loyaltyManager = new LoyaltyManager(cust);
        if (!loyaltyManager.isLoyaltyCustomer()) {
            return;
        }

        int currentAvailablePoints = loyaltyManager.getCurrentAvailablePoints();

        addProperty("Loyalty Points Available", currentAvailablePoints);
    }

    /**
     * Any value equal to zero in value, such as 0 or 0.00, becomes null, so the cell prints blank;
     * other values are returned unchanged.
     */
    private Object formatBDasObject(BigDecimal bd) {

        if (bd.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        return bd;
    }

    // DOT MATRIX PRINTING

    public void printDocket(Prynter prn) {
        // The dot-matrix template is found through the custom-report lookup under the name
        // "StatementBalForward"; if it fails to load, the error is logged and rethrown unchecked.
        FindCustomDotMatrixReport findCustomerDotMatrixReport = new FindCustomDotMatrixReport();
        DMReportTemplate rep = null;

        try {
            rep = DMReportTemplate.load(findCustomerDotMatrixReport.getReportName("StatementBalForward"));
        } catch (DMTemplateException e) {
            log.error("Error loading template", e);
            throw new JDataRuntimeException("Error loading template", e);
        }


        // The context is obtained from a shared static accessor, so it is cleared before this
        // statement's template, rows and variables are set.
        DMReportContext cxt = DMReportContext.getContext();
        //In case a phycical printer has been selected the data may not be cleared
        cxt.clear();
        cxt.setTemplate(rep);
        // Rows come from this instance's model, which the constructor has already filled.
        cxt.setParams(myInstanceModel);
        // Non-strict handling lets the template render even when a property it refers to was never
        // added.
        cxt.setStrictVariableHandling(false);

        try {
            cxt.setVariables(getPropertyMap());
        } catch (DMTemplateVariableException e) {
            throw new WrappedException(e);
        }
        log.info("Property Map : " + getPropertyMap().toString());

        // With a printer, the rendered text is written straight to the printer's device path; with
        // null, it is shown in a preview window instead.
        if (prn != null) {
            log.info("Printing to printer '" + prn.getDevice() + "'");
            FileWriter prnOut = null;
            try {
                prnOut = new FileWriter(prn.getDevice());
                prnOut.write(rep.render());
            } catch (IOException e) {
                log.error("Error writing to printer", e);
                throw new WrappedException(e);
            } finally {
                if (prnOut != null) {
                    try {
                        // A failure while closing is only logged, because the output has already
                        // been written.
                        prnOut.close();
                    } catch (IOException e) {
                        log.error("Error closing printer", e);
                    }
                }
            }

        } else {
            final DMReportPreviewer preview = new DMReportPreviewer();
            preview.setText(rep.render());
            preview.showMe(false);
        }
    }

    public void print(boolean showDialog) {
        // Always uses the dot-matrix path with the configured invoice printer, falling back to the
        // preview window when no printer is configured.
        Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
        printDocket(prn);
    }

    @Override
    public void print() {
        // Delegates to print(boolean) with true.
        print(true);
    }

    public void print(PrinterJob pj) {
        // Defaults: show the print dialog and do not print the logo.
        boolean showPrintDialog = true;
        int printLogo = 0;
        print(showPrintDialog, pj, printLogo);
    }

    public void print(boolean showPrintDialog, PrinterJob pj, int printLogo) {
        Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
        // A printer whose model does not start with "LASER" gets the dot-matrix template; a laser
        // model, or no printer at all, goes to the inherited PDF printing.
        if (prn != null && !prn.getModel().startsWith("LASER")) {
            printDocket(prn);
        } else {
            printPDF(showPrintDialog, pj, printLogo);
        }
    }

    public void preview() {
        // Passing null makes printDocket open the preview window instead of writing to a device.
        printDocket(null);
    }

    @Override
    public DCSReportJfree8 getReport() {
        // Has no Jfree report form, so this call always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void reportEvent(int event) {
        // Report events, listeners and status all throw UnsupportedOperationException, so callers
        // cannot track this report's progress.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addReportStatusListener(ReportStatusListener reportStatusListener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeReportStatusListener(ReportStatusListener reportStatusListener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ReportStatus getReportStatus() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
