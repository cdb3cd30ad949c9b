/*
 * Builds and runs a filtered query over the sales ledger for an enquiry screen and loads the
 * results into a table model. buildSQL appends one condition per criterion the screen has set and
 * collects each bound value in parameters in the same order as its placeholder. runEnquiry_ binds
 * them by position and adds each row to the table, moving the last three query columns into a
 * hidden shadow row. Those shadow values (serial, type, location) let getSledger and
 * handleMultiDocuments reach the ledger row or the document behind a displayed row.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Sales transaction enquiry: the sales ledger items that match the values the enquiry screen
 * sets (customer, dates, periods, type, amounts, references, operators...).
 */
public class ProcessSalesTransactionEnquiry extends AbstractEnquiryProcess
{
    /** handleMultiDocuments: show the selected invoices and credit notes */
    public static final int DOCUMENTS_PREVIEW = 0;
    /** handleMultiDocuments: print the selected invoices and credit notes */
    public static final int DOCUMENTS_PRINT = 1;

    /**
     * Must match the trailing select columns (ser, typ, location) and the shadow column list in
     * getTM.
     */
    private static final int SHADOW_COLUMNS = 3;

    /**
     * The left join to ihead finds the document by location, customer and reference, using doc
     * type CR for transaction type 11 and IN otherwise, so rows without a document still appear
     * with a null order number; "where 1 = 1" lets every filter be appended with " and ".
     */
    private static final String SQL_SELECT = "select s.depot || '/' || s.cod, c.nam, t.description, s.dat, s.period, s.ref, "
            + "s.description, s.amount, s.vat, s.os, s.contract, h.order_no, s.ser, s.typ, s.location "
            + "from sledger s join cust c on (c.depot = s.depot and c.cod = s.cod) "
            + "left outer join trans t on (t.cod = s.typ) "
            + "left outer join ihead h on (h.location = s.location and h.cust = s.cod and cast(h.ref as text) = s.ref "
            + "and h.doc_type = (case when s.typ = 11 then 'CR' else 'IN' end)) "
            + "where 1 = 1";

    /**
     * Filled by buildSQL and read by runEnquiry_, where index i binds to placeholder i + 1, so the
     * two must run in that order on the same instance.
     */
    private List<Object> parameters = new ArrayList<Object>();

    /**
     * The query, with a ? for each value; the values are kept for runEnquiry_
     */
    @Override
    protected String buildSQL()
    {
        // Cleared first so a rerun does not bind values left over from an earlier query.
        parameters.clear();
        StringBuilder sql = new StringBuilder(SQL_SELECT);
        if (isValueSet("Customer"))
        {
            Customer customer = (Customer) getObject("Customer");
            and(sql, "s.depot = ?", new Short(customer.getDepot()));
            and(sql, "s.cod = ?", customer.getCod());
        }
        if (isValueSet("DateFrom"))
            and(sql, "s.dat >= ?", new java.sql.Date(getDate("DateFrom").getTime()));
        if (isValueSet("DateTo"))
            and(sql, "s.dat <= ?", new java.sql.Date(getDate("DateTo").getTime()));
        if (isValueSet("PeriodFrom"))
            and(sql, "s.period >= ?", new java.sql.Date(((Period) getObject("PeriodFrom")).getDate().getTime()));
        if (isValueSet("PeriodTo"))
            and(sql, "s.period <= ?", new java.sql.Date(((Period) getObject("PeriodTo")).getDate().getTime()));
        if (isValueSet("TransactionType"))
            and(sql, "s.typ = ?", new Short(((Number) getObject("TransactionType")).shortValue()));
        compare(sql, "s.vat", "VAT");
        compare(sql, "s.amount", "Amount");
        compare(sql, "s.os", "OS");
        if (isValueSet("Location"))
            and(sql, "s.location = ?", getShort("Location"));
        // Only one to nine digits after trimming are accepted, which keeps Integer.valueOf below
        // within int range: " 1234 " becomes 1234, and "12a" is rejected.
        if (isValueSet("Contract") && !getString("Contract").trim().matches("\\d{1,9}"))
            throw new IllegalArgumentException("The contract must be a number: \"" + getString("Contract").trim() + "\"");
        if (isValueSet("Contract"))
            and(sql, "s.contract = ?", Integer.valueOf(getString("Contract").trim()));
        if (isValueSet("Reference"))
            and(sql, "s.ref = ?", getString("Reference").trim());
        if (isValueSet("Source"))
            and(sql, "s.source = ?", getString("Source"));
        if (isValueSet("Lodgement"))
            and(sql, "s.lodgement = ?", new Integer(((Number) getObject("Lodgement")).intValue()));
        if (isValueSet("Batch"))
            and(sql, "s.batch = ?", new Integer(getInt("Batch")));
        if (isValueSet("Operator"))
            and(sql, "s.operator = ?", new Integer(((Number) getObject("Operator")).intValue()));
        if (isValueSet("Credit Controller"))
            and(sql, "c.credit_controller = ?", new Integer(operatorCod(getObject("Credit Controller"))));
        if (isValueSet("InvoiceType"))
            and(sql, "s.invtype = ?", getString("InvoiceType"));
        if (isValueSet("CashAccount"))
            and(sql, "s.cash_nominal = ?", getString("CashAccount"));
        if (isValueSet("Account Type"))
            and(sql, "c.account_type = ?", getString("Account Type"));
        // NoteGroup and ExcludeBadDebt act as flags: only whether they are set matters, and they
        // bind no value.
        if (isValueSet("NoteGroup"))
            sql.append(" and s.note_group is not null");
        if (isValueSet("ExcludeBadDebt"))
            sql.append(" and coalesce(s.bad_debt, 0) = 0");
        // Refers to h, the joined document, so rows without a matching ihead never pass this
        // filter.
        if (isValueSet("Product"))
            and(sql, "exists (select 1 from isdetail d where d.ihead = h.nsuk and d.product_type = ?)",
                    new Integer(((Number) getObject("Product")).intValue()));
        // Keeps the items paid under an allocation whose paying ledger row has a type above 10 and
        // the given reference.
        if (isValueSet("Receipt Reference"))
            and(sql, "s.ser in (select e.ee from sallocee e join sallocer r on (r.allocation = e.allocation) "
                    + "join sledger p on (p.ser = r.er) where p.typ > 10 and p.ref = ?)", getObject("Receipt Reference").toString());
        // This filter also depends on the joined document, so ledger rows with no document are
        // dropped.
        if (isValueSet("Sales Rep"))
            and(sql, "h.sales_rep = ?", new Integer(operatorCod(getObject("Sales Rep"))));
        if (isValueSet("Order Number"))
            and(sql, "h.order_no = ?", getString("Order Number"));
        if (isValueSet("Site"))
            and(sql, "h.site = ?", new Integer(((CustomerSite) getObject("Site")).getSite()));
        // Ordered by account, then date, with ties on the same date broken by serial.
        sql.append(" order by s.depot, s.cod, s.dat, s.ser");
        return sql.toString();
    }

    private void and(StringBuilder sql, String clause, Object value)
    {
        sql.append(" and ").append(clause);
        parameters.add(value);
    }

    /**
     * An amount compared with the operator the screen sent with it (one of = <> != < <= > >=)
     */
    private void compare(StringBuilder sql, String column, String key)
    {
        if (!isValueSet(key))
            return;
        // A missing operator means equality, and anything outside the list is refused because the
        // operator goes into the SQL text rather than being bound; Amount 500 with ">=" adds
        // "s.amount >= ?" bound to 500.
        String op = getString(key + " Operator");
        op = op == null ? "=" : op.trim();
        if (!Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=").contains(op))
        {
            throw new IllegalArgumentException("Invalid comparison operator: " + op);
        }
        and(sql, column + " " + op + " ?", getBigDecimal(key));
    }

    private static int operatorCod(Object operator)
    {
        // Accepts either an Operator or a plain numeric code.
        return operator instanceof Operator ? ((Operator) operator).getCod() : ((Number) operator).intValue();
    }

    @Override
    public void runEnquiry_(boolean clear)
    {
        if (clear)
            clearTM();
        // Makes sure the table model exists before rows are added to it.
        getTM();
        String sql = buildSQL();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = DBConnection.getConnection().prepareStatement(sql);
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
            // Any SQL failure becomes an unchecked JDataRuntimeException carrying the driver's
            // message, and errors while closing in finally are ignored.
            throw new JDataRuntimeException("Enquiry failed: " + e.getMessage(), e);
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
            String[] columns = {"Account", "Name", "Type", "Date", "Period", "Ref", "Description", "Amount", "VAT", "OS", "Contract", "Order No"};
            Class[] classes = {String.class, String.class, String.class, Date.class, Date.class, String.class, String.class,
                    BigDecimal.class, BigDecimal.class, BigDecimal.class, Integer.class, String.class};
            thisTM = new DCSTableModel(columns, classes, new String[] {"Ser", "Type", "Location"},
                    new Class[] {Integer.class, Short.class, Short.class});
        }
        return thisTM;
    }

    /**
     * The last three columns of the query (serial, type, location) go to the shadow row
     */
    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
    {
        // Splits each 15-column query row into 12 visible values and 3 shadow values, matching the
        // two column lists in getTM.
        int visible = resultSetRowData.length - SHADOW_COLUMNS;
        thisTM.addDataRow(Arrays.copyOfRange(resultSetRowData, 0, visible),
                Arrays.copyOfRange(resultSetRowData, visible, resultSetRowData.length));
    }

    /**
     * The ledger row behind a row of the results
     */
    public Sledger getSledger(int row)
    {
        // Reads the serial from shadow column 0 and loads that ledger row by primary key.
        return Sledger.findbyPK(new Integer(((Number) thisTM.getShadowValueAt(row, 0)).intValue()));
    }

    /**
     * Shows or prints the invoice or credit note behind each selected row; rows of other types
     * have no document and are passed over.
     */
    public void handleMultiDocuments(int typ, int[] rows)
    {
        for (int row : rows)
        {
            // Shadow column 1 holds the transaction type, and only invoice and credit note types
            // have a document to show.
            int transType = ((Number) thisTM.getShadowValueAt(row, 1)).intValue();
            String docType;
            if (transType == SalesType.INVOICE.transTypeNumber())
                docType = "IN";
            else if (transType == SalesType.CREDIT_NOTE.transTypeNumber())
                docType = "CR";
            else
                continue;
            short location = ((Number) thisTM.getShadowValueAt(row, 2)).shortValue();
            Ihead ihead;
            try
            {
                // The document is found by location, the reference shown in column 5 and the doc
                // type; when none exists, that row is skipped and the rest carry on.
                ihead = Ihead.findbyPK(location, (String) thisTM.getValueAt(row, 5), docType);
            }
            catch (JDataNotFoundException e)
            {
                continue;
            }
            rptInvoice rpt = new rptInvoice(ihead);
            // Any typ other than DOCUMENTS_PRINT previews.
            if (typ == DOCUMENTS_PRINT)
                rpt.printPDF(false);
            else
                rpt.previewPDF();
        }
    }
}
