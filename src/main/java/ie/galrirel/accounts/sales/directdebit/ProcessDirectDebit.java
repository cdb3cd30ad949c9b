/*
 * Gathers open sales ledger items for customers on direct debit, lets the user exclude single
 * items, then turns what remains into customer payments and a SEPA direct debit XML file for the
 * bank. A build method composes SQL and loads the rows into a master table model. It then copies
 * them into a filtered model whose last column is an editable Excluded flag, and refreshPaymentTM
 * sums the included amounts into one row per customer code. The two process methods read the
 * eft_control row for the next file number, create one ProcessPayment and one XML transaction per
 * payment row, and write the file inside one database transaction. That transaction commits only
 * on success. The three models are shared instance state, so a build method must run before a
 * process method, and processDirectDebit must run before getSalesLedgerPayments or the non ad hoc
 * printAndEmail, which read the ProcessPayment stored in each payment row.
 */
package ie.galrirel.accounts.sales.directdebit;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.purchases.PLPaymentType;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessPayment;
import ie.galrirel.accounts.sales.ProcessPaymentBatch;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.common.TableSorter;
import ie.torletec.dao.CustomerTermsDAO;
import ie.torletec.eft.aibsepa.directdebit.bean.Document;
import ie.torletec.eft.aibsepa.directdebit.bean.drctdbttxinf.DrctDbtTxInf;
import ie.torletec.eft.aibsepa.directdebit.bean.pmtinf.PmtInf;
import ie.torletec.eft.aibsepa.utils.DateFormatAIBSEPA;
import ie.torletec.eft.aibsepa.utils.IbanBuilder;
import ie.torletec.eft.aibsepa.xmlgenerator.GenerateAIBSEPADirectDebitXML;
import ie.torletec.eft.iban4j.CountryCode;
import ie.torletec.xmlparser.SortCodeXMLParser;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;
import javax.xml.bind.JAXBException;

/**
 * ProcessDirectDebit.java
 */
public class ProcessDirectDebit implements ProcessDirectDebitInterface {

    /**
     * Holds every row from the last load; loadAndFilter and hasEFT read it, and each load replaces
     * it with a new model.
     */
    protected DCSTableModel masterTransactionsTM;
    /**
     * Working copy of the master rows shown to the user; column 9 (Excluded) is its only editable
     * column and decides which rows feed payments, reports and the bank file.
     */
    protected DCSTableModel thisFilteredTM;
    /**
     * One row per customer code, with the negated total in column 5; shadow column 4 receives the
     * ProcessPayment once a process method has run, and shadow column 5 keeps the Sledger of the
     * customer's first included row.
     */
    protected DCSTableModel thisPaymentTM;
    protected Boolean chequeNumbersRequired = new Boolean(false);
    protected int numberOfCheques = 0;
    protected int firstChequeNumber = 0;
    /**
     * Reset to firstChequeNumber at the start of each process run; firstChequeNumber is set
     * through setChequeNumber.
     */
    protected int currentChequeNumber = 0;
    /**
     * Set by each process method to the spooler path of the generated XML, named after the EFT
     * reference; null until a process method has run.
     */
    protected String bankFileName = null;
    /**
     * Serves as the cash account on every ProcessPayment and, for ad hoc loads, as a filter on
     * sledger.cash_nominal; while null that filter is left out.
     */
    protected String bankAccount = null;
    /**
     * Replaced by getSortedInvoiceTM and every buildSorted method; buildJFreeTM refreshes it
     * before reading it.
     */
    protected TableSorter sortedTransactions = null;
    protected final static String DELIVERY_PRINT = "Print";
    protected final static String DELIVERY_EMAIL = "EMail";
    /**
     * When true, the invoice query drops customers that hold any open item of type above 10 and
     * leaves out the UNION that would add those items.
     */
    protected boolean excludeUnallocated = true;
    /**
     * Selectors for addLedgerToDataCollection; CHEQUETYPE keeps only ledgers whose payment row
     * method is C.
     */
    private final static int ALLTYPES = 0;
    private final static int CHEQUETYPE = 1;
    /**
     * Appended to AIBSEPACONFIG to form the configuration key of the creditor identifier, so an
     * account of 1000 gives the key 1000-OIN.
     */
    private String OIN_EXTENSION = "-OIN";
    private String BANK_USER_NAME_EXTENSION = "-BANK_USER_NAME";
    private String BANK_SORT_CODE_EXTENSION = "-BANK_SORT_CODE";
    private String BANK_AC_NUM_EXTENSION = "-BANK_AC_NUM";

    /**
     * Prefix for per-account configuration keys; an empty or null value makes the process methods
     * fall back to the global AIBSEPAOIN key.
     */
    private String AIBSEPACONFIG = "";

    private String BANK_USER_NAME = "";
    private String BANK_SORT_CODE = "";
    private String BANK_AC_NUM = "";

    /**
     * Rebuilt from scratch by getSalesLedgerPayments on each call.
     */
    Collection<Sledger> ledgerData = new ArrayList<>();
    /**
     * Requested collection date written to the bank file; it holds the construction time until
     * setBankFilePaymentDate replaces it.
     */
    protected Date bankFilePaymentDate = new Date();

    public String getAIBSEPACONFIG() {
        return AIBSEPACONFIG;
    }

    public void setAIBSEPACONFIG(String config) {
        this.AIBSEPACONFIG = config;
    }

    /**
     * Set the bank account used for the direct debit and its bank configuration.
     */
    @Override
    public void setBankAccount(String account) {
        // The same account string goes into the configuration prefix and into all three bank
        // fields; of these, the process methods read only the prefix.
        bankAccount = account;
        setAIBSEPACONFIG(account);
        setBANK_USER_NAME(account);
        setBANK_SORT_CODE(account);
        setBANK_AC_NUM(account);
    }

    /**
     * Set whether unallocated transactions are excluded (true by default).
     */
    @Override
    public void setExcludeUnallocated(boolean aFlag) {
        excludeUnallocated = aFlag;
    }

    /**
     * Initialise the table model for the main transactions.
     * This method does not add any data, merely build the table model structure for the master
     * list of transactions.
     * @return DCSTableModel
     */
    private DCSTableModel initTM() {
        // Index 8 (OS) is the amount summed into payments, and index 9 (Excluded) is the flag that
        // every consumer of the model checks.
        String[] ls_Columns = {"Code",
                "Name",
                "Method",
                "Date",
                "Period",
                "Ref",
                "CustomerRef",
                "Amount",
                "OS",
                "Excluded"
        };

        Class[] lcl_DataTypes = {String.class,
                String.class,
                String.class,
                Date.class,
                String.class,
                String.class,
                String.class,
                BigDecimal.class,
                BigDecimal.class,
                Boolean.class};
        // Shadow columns travel with each row without being shown: the Sledger object at index 1,
        // the bank details at 3 and 4, and the delivery type and email at 5 and 6.
        String[] ls_ShadowColumns = {"Code",
                "Sledger",
                "Method",
                "BankAccount",
                "SortCode",
                "Delivery Type",
                "Email Recipient"};
        Class[] lcl_shadowRowDataTypes = {String.class, Sledger.class, String.class, String.class, String.class, String.class, String.class};
        Object[] lobj_Visible = null;
        Object[] lobj_Shadow = null;


        return new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_shadowRowDataTypes);
    }

    /**
     * Initialise the table model for the consolidated payments.
     * This method does not add any data, merely build the table model structure for the 
     * consolidated payments.
     * @return DCSTableModel
     */
    private DCSTableModel initPaymentTM() {
        // Columns 3 and 4 are copied from the first transaction's delivery shadow values; column 5
        // is the customer's running total.
        String[] ls_Columns = {"Code",
                "Name",
                "Method",
                "Delivery Type",
                "Email Recipient",
                "Amount"
        };

        Class[] lcl_DataTypes = {String.class, String.class, String.class, String.class, String.class, BigDecimal.class};
        // Index 4 starts as null and receives the ProcessPayment after processing; index 5 holds
        // the Sledger whose depot and code identify the customer.
        String[] ls_ShadowColumns = {"Code", "Method", "BankAccount", "SortCode", "ProcessPayment", "Sledger"};
        Class[] lcl_shadowRowDataTypes = {String.class, String.class, String.class, String.class, ProcessPayment.class, Sledger.class};
        Object[] lobj_Visible = null;
        Object[] lobj_Shadow = null;

        DCSTableModel model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_shadowRowDataTypes);

        // Email Recipient is editable, so an address can be corrected before validateEmail and
        // printAndEmail read it.
        model.setColumnEditable(4);

        return model;
    }

    /**
     * Load the transactions with the supplied sql.
     * This method builds the table model with data.
     * Also this method ensures that the master transactions are kept for any filters.
     * @param sql java.lang.String
     * @return DCSTableModel
     */
    private DCSTableModel loadTransactions(String sql) {
        // All three models are recreated, so any exclusions ticked on an earlier load are lost.
        masterTransactionsTM = initTM();
        thisFilteredTM = initTM();
        thisPaymentTM = initPaymentTM();

        // Each result row must carry the sledger columns plus nam, bank_ac_num, bank_sorting_code,
        // email and statement_form, because the reads below expect them.
        ResultSet rsTransactions = Helper.executeQuery(sql);
        EntityTable etSledger = Sledger.getET();

        try {
            while (rsTransactions.next()) {
                // The whole sledger row becomes a Sledger object through the entity table; it is
                // kept in shadow column 1 for later allocation, saving and reports.
                Sledger thisSledger = ((Sledger) etSledger.generateBOfromRS(rsTransactions));

                Object[] rowData = new Object[10];
                Object[] shadowRowData = new Object[7];

                rowData[0] = rsTransactions.getString("cod");
                rowData[1] = rsTransactions.getString("nam");
                rowData[2] = "EFT";
                rowData[3] = rsTransactions.getDate("dat");
                // Only the first seven characters of the period text are shown; a shorter value
                // throws, and the catch below wraps that as a load error.
                rowData[4] = rsTransactions.getString("period").substring(0, 7);
                rowData[5] = rsTransactions.getString("ref");
                rowData[6] = rsTransactions.getString("ref");
                rowData[7] = rsTransactions.getBigDecimal("amount");
                // Outstanding balance; refreshPaymentTM sums it and processDirectDebit allocates
                // it.
                rowData[8] = rsTransactions.getBigDecimal("os");
                rowData[9] = new Boolean(false);

                // There is no transactions relationship so this data is purely
                // for internal table usage.
                shadowRowData[0] = rsTransactions.getString("cod");
                shadowRowData[1] = thisSledger;
                shadowRowData[2] = "EFT";
                shadowRowData[3] = rsTransactions.getString("bank_ac_num");
                shadowRowData[4] = rsTransactions.getString("bank_sorting_code");
                // JDBC returns 0 for a null statement_form, so email delivery needs both a
                // non-zero form and an address; any other row is printed.
                if (rsTransactions.getInt("statement_form") != 0 && (rsTransactions.getString("email") != null)) {
                    shadowRowData[5] = DELIVERY_EMAIL;
                    shadowRowData[6] = rsTransactions.getString("email").trim();
                } else {
                    shadowRowData[5] = DELIVERY_PRINT;
                    shadowRowData[6] = null;
                }
                masterTransactionsTM.addDataRow(rowData, shadowRowData);
            }
        }
        catch (Throwable e) {
            throw new JDataRuntimeException("Error Loading Transactions", e);
        }

        // Every master row is copied into the filtered model, so the filtered view starts with
        // nothing excluded.
        for (int ix = 0; ix < masterTransactionsTM.getRowCount(); ix++) {
            Vector addRow = (Vector) masterTransactionsTM.getDataVector().elementAt(ix);
            Vector shadow = (Vector) masterTransactionsTM.getShadowTable().getDataVector().elementAt(ix);
            thisFilteredTM.addDataRow(addRow, shadow);
        }

        // Payment rows are rebuilt straight after loading, so they match the freshly loaded rows.
        refreshPaymentTM();

        // Makes the last column, Excluded, the one user-editable column of the filtered model.
        thisFilteredTM.setColumnEditable(thisFilteredTM.getColumnCount() - 1);

        return thisFilteredTM;
    }

    /**
     * Same flow as loadTransactions, except that the OS column takes the full amount, so ad hoc
     * payments collect the whole item value rather than its outstanding balance.
     */
    private DCSTableModel loadAdHocTransactions(String sql) {
        masterTransactionsTM = initTM();
        thisFilteredTM = initTM();
        thisPaymentTM = initPaymentTM();

        ResultSet rsTransactions = Helper.executeQuery(sql);
        EntityTable etSledger = Sledger.getET();

        try {
            while (rsTransactions.next()) {
                Sledger thisSledger = ((Sledger) etSledger.generateBOfromRS(rsTransactions));

                Object[] rowData = new Object[10];
                Object[] shadowRowData = new Object[7];

                rowData[0] = rsTransactions.getString("cod");
                rowData[1] = rsTransactions.getString("nam");
                rowData[2] = "EFT";
                rowData[3] = rsTransactions.getDate("dat");
                rowData[4] = rsTransactions.getString("period").substring(0, 7);
                rowData[5] = rsTransactions.getString("ref");
                rowData[6] = rsTransactions.getString("ref");
                rowData[7] = rsTransactions.getBigDecimal("amount");
                rowData[8] = rsTransactions.getBigDecimal("amount");
                rowData[9] = new Boolean(false);

                // There is no transactions relationship so this data is purely
                // for internal table usage.
                shadowRowData[0] = rsTransactions.getString("cod");
                shadowRowData[1] = thisSledger;
                shadowRowData[2] = "EFT";
                shadowRowData[3] = rsTransactions.getString("bank_ac_num");
                shadowRowData[4] = rsTransactions.getString("bank_sorting_code");
                if (rsTransactions.getInt("statement_form") != 0 && (rsTransactions.getString("email") != null)) {
                    shadowRowData[5] = DELIVERY_EMAIL;
                    shadowRowData[6] = rsTransactions.getString("email").trim();
                } else {
                    shadowRowData[5] = DELIVERY_PRINT;
                    shadowRowData[6] = null;
                }
                masterTransactionsTM.addDataRow(rowData, shadowRowData);
            }
        }
        catch (Throwable e) {
            throw new JDataRuntimeException("Error Loading Transactions", e);
        }

        for (int ix = 0; ix < masterTransactionsTM.getRowCount(); ix++) {
            Vector addRow = (Vector) masterTransactionsTM.getDataVector().elementAt(ix);
            Vector shadow = (Vector) masterTransactionsTM.getShadowTable().getDataVector().elementAt(ix);
            thisFilteredTM.addDataRow(addRow, shadow);
        }

        refreshPaymentTM();

        thisFilteredTM.setColumnEditable(thisFilteredTM.getColumnCount() - 1);

        return thisFilteredTM;
    }

    /**
     * Get the table model used to display the summary payment records
     */
    @Override
    public DCSTableModel getPaymentsTM() {
        return thisPaymentTM;
    }

    /**
     * Get the table model used for the filtered transactions.
     */
    @Override
    public DCSTableModel getInvoiceTM() {
        return thisFilteredTM;
    }

    /**
     * Get the sorted table model for the filtered transactions.
     */
    @Override
    public TableSorter getSortedInvoiceTM() {
        // A new sorter wraps the current filtered model on each call and is kept in
        // sortedTransactions for buildJFreeTM.
        sortedTransactions = new TableSorter(thisFilteredTM);
        return sortedTransactions;
    }

    /**
     * Build the invoice table model up to the cutoff date and wrap it in a sorter.
     */
    @Override
    public TableSorter buildSortedInvoiceTM(java.util.Date cutoffDate, Customer aCustomer) {
        // Reloads from the database before sorting, which discards any earlier exclusions.
        sortedTransactions = new TableSorter(buildInvoiceTM(cutoffDate, aCustomer));
        return sortedTransactions;
    }

    /**
     * Build the invoice table model for the cutoff period and wrap it in a sorter.
     * @param cutoffPeriod Period
     * @param aCustomer Customer
     */
    @Override
    public TableSorter buildSortedInvoiceTM(Period cutoffPeriod, Customer aCustomer) {
        sortedTransactions = new TableSorter(buildInvoiceTM(cutoffPeriod, aCustomer));
        return sortedTransactions;
    }

    /**
     * Build the ad hoc invoice table model and wrap it in a sorter.
     */
    @Override
    public TableSorter buildSortedAdHocInvoiceTM() {
        sortedTransactions = new TableSorter(buildAdHocInvoiceTM());
        return sortedTransactions;
    }

    /**
     * Load the invoice table model with data.
     */
    @Override
    public DCSTableModel buildInvoiceTM(java.util.Date cutoffDate, Customer aCustomer) {
        // A null period leaves the period condition out of the SQL.
        return buildInvoiceTM(cutoffDate, aCustomer, null);
    }

    /**
     * Load the invoice table model with data.
     */
    private DCSTableModel buildInvoiceTM(java.util.Date cutoffDate, Customer aCustomer, Period cutoffPeriod) {
        // Base selection: open items (os not zero) below type 10 for customers flagged on direct
        // debit, skipping items with an active query; a customer with no customer_terms row fails
        // the on_directdebit test despite the outer join.
        String sql = "SELECT sledger.*, cust.nam , customer_terms.bank_ac_num, customer_terms.bank_sorting_code, 'EFT', contact.email ,cust.statement_form"
                + " FROM sledger join cust ON (sledger.depot = cust.depot and sledger.cod = cust.cod )  "
                + "LEFT OUTER JOIN contact ON (contact.depot = sledger.depot and sledger.cod = contact.cod AND contact.typ = 'A') "
                + "LEFT OUTER JOIN customer_terms ON (sledger.cod = customer_terms.cod and sledger.depot = customer_terms.depot ) "
                + "LEFT OUTER JOIN sledger_query on ( sledger.ser = sledger_query.sledger ) "
                + " WHERE sledger.os <> 0 AND sledger.typ < 10  AND ( sledger_query.active is null or sledger_query.active = 0)  "
                + " AND customer_terms.on_directdebit = true ";

        if (excludeUnallocated) {
            // A customer with any open item of type above 10 and a positive balance is dropped
            // entirely, not just that item.
            sql += "AND (cust.depot,cust.cod) not in (select distinct depot,cod from sledger where sledger.typ > 10 and sledger.os > 0) ";
        }

        if (cutoffDate != null) {
            // There are two date tests: the item must fall on or before the cutoff, and also at
            // least the customer's credit days before it, with a null credit_days counted as zero.
            // With 30 credit days, an item dated 20 days before the cutoff is left out.
            sql += "AND sledger.dat <= " + DCSUtils.dbDate(cutoffDate) + " ";
            // Also allow for the customer's credit days
            sql += "AND sledger.dat <= ( date(" + DCSUtils.dbDate(cutoffDate)
                    + ") - ( case when cust.credit_days is null then 0 else cust.credit_days end || ' day' )::interval ) ";
        }

        if (cutoffPeriod != null) {
            // The period column is compared with the period's date, formatted by DCSUtils.dbDate
            // in the same way as the cutoff date.
            sql += "AND sledger.period <= " + DCSUtils.dbDate(cutoffPeriod.getDate()) + " ";
        }

        if (aCustomer != null) {
            // Limits the load to one customer by depot and code; the code passes through
            // Helper.fixString before it is placed in the SQL.
            sql += "AND cust.depot = " + aCustomer.getDepot() + " ";
            sql += "AND cust.cod = " + Helper.fixString(aCustomer.getCod()) + " ";
        }

        // When unallocated items are included, credit transactions of type above 10 are added
        // through a UNION, with the same date, period and customer limits.
        if (!excludeUnallocated) {
            sql += "union SELECT sledger.*, cust.nam ,  customer_terms.bank_ac_num, customer_terms.bank_sorting_code,  'EFT', contact.email ,cust.statement_form "
                    + "FROM sledger join cust ON (sledger.depot = cust.depot and sledger.cod = cust.cod )  "
                    + "LEFT OUTER JOIN contact ON (contact.depot = sledger.depot and sledger.cod = contact.cod AND contact.typ = 'A') "
                    + "LEFT OUTER JOIN customer_terms ON (sledger.cod = customer_terms.cod and sledger.depot = customer_terms.depot ) "
                    + "LEFT OUTER JOIN sledger_query on ( sledger.ser = sledger_query.sledger ) "
                    + "WHERE sledger.os <> 0 "
                    + "AND sledger.typ > 10 "
                    + "AND customer_terms.on_directdebit = true ";

            if (cutoffDate != null)

            {
                sql += "AND sledger.dat <= " + DCSUtils.dbDate(cutoffDate) + " ";
                // Also allow for the customer's credit days
                sql += "AND sledger.dat <= ( date(" + DCSUtils.dbDate(cutoffDate)
                        + ") - ( case when cust.credit_days is null then 0 else cust.credit_days end || ' day' )::interval ) ";
            }

            if (cutoffPeriod != null) {
                sql += "AND sledger.period <= " + DCSUtils.dbDate(cutoffPeriod.getDate()) + " ";
            }

            if (aCustomer != null)

            {
                sql += "AND cust.depot = " + aCustomer.getDepot() + " ";
                sql += "AND cust.cod = " + Helper.fixString(aCustomer.getCod()) + " ";
            }
        }
        // Orders by the first two result columns, which come from sledger.*; after a UNION this
        // ordering applies to the combined result.
        sql += " ORDER BY 1,2";
        return loadTransactions(sql);
    }

    /**
     * Load the invoice table model with data.
     * @param cutoffPeriod Period
     */
    @Override
    public DCSTableModel buildInvoiceTM(Period cutoffPeriod, Customer aCustomer) {
        // Passing a null cutoff date means only the period condition and the customer limit apply.
        return buildInvoiceTM(null, aCustomer, cutoffPeriod);
    }

    /**
     * Load the invoice table model with data.
     */
    @Override
    public DCSTableModel buildAdHocInvoiceTM() {
        // A null reference loads all open ad hoc items, limited only by the bank account.
        return buildAdHocInvoiceTM(null);
    }

    /**
     * Load the invoice table model with data.
     */
    private DCSTableModel buildAdHocInvoiceTM(String ref) {
        // Ad hoc items are invoice type D rows not yet stamped with cash_invoice -1, for direct
        // debit customers with no active query; processAdHocDirectDebit applies that stamp.
        String whereStr = " where sledger.invtype = 'D' and ( sledger.cash_invoice <> -1 or sledger.cash_invoice is null ) and customer_terms.on_directdebit = true  AND ( sledger_query.active is null or sledger_query.active = 0)  ";

        if (bankAccount != null) {
            // Restricts the load to items posted against the chosen account's cash nominal;
            // without setBankAccount every account is included.
            whereStr += " and sledger.cash_nominal = " + Helper.fixString(bankAccount) + " ";
        }

        if (ref != null) {
            // buildSpecificAdHocInvoiceTM uses this to pick items carrying one EFT reference.
            whereStr += " and sledger.ref = " + Helper.fixString(ref) + " ";
        }

        // Ordered by depot, customer and date, so each customer's items sit together.
        String sql = "select sledger.*, cust.nam ,  customer_terms.bank_ac_num, customer_terms.bank_sorting_code,  'EFT', contact.email ,cust.statement_form from sledger JOIN cust on ( sledger.cod = cust.cod and sledger.depot = cust.depot )  "
                + "LEFT OUTER JOIN contact ON (contact.depot = sledger.depot and sledger.cod = contact.cod AND contact.typ = 'A') "
                + "LEFT OUTER JOIN customer_terms ON (sledger.cod = customer_terms.cod and sledger.depot = customer_terms.depot ) "
                + "LEFT OUTER JOIN sledger_query on ( sledger.ser = sledger_query.sledger ) "
                + whereStr
                + "order by sledger.depot,sledger.cod, sledger.dat";

        return loadAdHocTransactions(sql);

    }

    /**
     * Build table model that is acceptable to JFreeReports
     */
    @Override
    public DCSTableModel buildJFreeTM() {
        // Uses the same column layout as the transaction models, so reports can read it the same
        // way as the filtered view.
        DCSTableModel model = initTM();

        // Refreshes sortedTransactions, so the loop below follows the current filtered model.
        getSortedInvoiceTM();
        Helper.displayTable(sortedTransactions.getModel());

        for (int i = 0; i < sortedTransactions.getRowCount(); i++) {
            // getActualRow maps a sorted view index to its model row, so rows are copied in
            // display order.
            int actualRow = sortedTransactions.getActualRow(i);
            // The value read is the Excluded flag from the last column, so only rows not excluded
            // are copied.
            Boolean selected = (Boolean) sortedTransactions.getModel().getValueAt(actualRow, sortedTransactions.getModel().getColumnCount() - 1);
            if (!selected) {
                model.addDataRow((Vector) thisFilteredTM.getDataVector().get(actualRow));
            }
        }

        return model;
    }

    /**
     * Reload the filtered transactions from the master transactions.
     */
    @Override
    public void loadAndFilter(String paymentFilter) {
        // Remove all rows and start anew....
        thisFilteredTM.setRowCount(0);

        // The filtered model ends up holding all master rows again. Payment totals are rebuilt
        // separately by refreshPaymentTM, which both process methods call first.
        for (int ix = 0; ix < masterTransactionsTM.getRowCount(); ix++) {
            Vector addRow = (Vector) masterTransactionsTM.getDataVector().elementAt(ix);
            Vector shadow = (Vector) masterTransactionsTM.getShadowTable().getDataVector().elementAt(ix);
            thisFilteredTM.addDataRow(addRow, shadow);
        }
    }

    /**
     * This method refreshes the payments table, in effect it condenses the
     * main transactions into a table of payments (where each customer is represented
     * with a single row).
     */
    @Override
    public void refreshPaymentTM() {
        // Rebuilt from nothing on each call, so the totals follow the Excluded flags as they stand
        // now.
        thisPaymentTM.setRowCount(0);

        for (int i = 0; i < thisFilteredTM.getRowCount(); i++) {
            Boolean thisExcluded = (Boolean) thisFilteredTM.getValueAt(i, 9);
            if (thisExcluded == false) {
                // The outstanding amount is negated: a customer owing 100.00 and 50.00 gets a
                // payment row of -150.00, and the process methods negate it back to 150.00.
                BigDecimal thisValue = new BigDecimal(thisFilteredTM.getValueAt(i, 8).toString()).negate();

                // Rows are grouped by customer code alone, taken from shadow column 0; the depot
                // plays no part in the match.
                String thisCustomer = ((String) thisFilteredTM.getShadowValueAt(i, 0));
                boolean added = false;

                // Searches the existing payment rows in turn and adds the amount onto column 5 of
                // the row with this code.
                for (int j = 0; j < thisPaymentTM.getRowCount(); j++) {
                    String thisPaymentCustomer = (String) thisPaymentTM.getShadowValueAt(j, 0);

                    if (thisPaymentCustomer.equals(thisCustomer)) {
                        BigDecimal thisPaymentValue = new BigDecimal(thisPaymentTM.getValueAt(j, 5).toString());
                        thisPaymentValue = thisPaymentValue.add(thisValue);
                        thisPaymentTM.setValueAt(thisPaymentValue, j, 5);
                        added = true;
                    }
                }

                // This is the customer's first included row, so its name, method and delivery
                // details become the payment row.
                if (!added) {
                    Object[] rowData = new Object[6];
                    Object[] shadowRowData = new Object[6];

                    rowData[0] = thisCustomer;
                    rowData[1] = thisFilteredTM.getValueAt(i, 1).toString();
                    rowData[2] = thisFilteredTM.getValueAt(i, 2).toString();
                    rowData[3] = thisFilteredTM.getShadowValueAt(i, 5);
                    rowData[4] = thisFilteredTM.getShadowValueAt(i, 6);
                    rowData[5] = thisValue;

                    shadowRowData[0] = thisCustomer;
                    shadowRowData[1] = thisFilteredTM.getShadowValueAt(i, 2);
                    shadowRowData[2] = thisFilteredTM.getShadowValueAt(i, 3);
                    shadowRowData[3] = thisFilteredTM.getShadowValueAt(i, 4);
                    // Left empty until a process method stores its ProcessPayment here.
                    shadowRowData[4] = null;
                    // The process methods use this Sledger to look up the customer and the depot.
                    shadowRowData[5] = thisFilteredTM.getShadowValueAt(i, 1);

                    thisPaymentTM.addDataRow(rowData, shadowRowData);
                }
            }
        }
    }

    /**
     * Checks to see if the transaction identified by the row parameter is excluded
     * from payment.
     * @param row int
     * @return boolean
     */
    @Override
    public boolean isRowExcluded(int row) {
        // Reads the last column, which initTM defines as Excluded.
        return ((Boolean) thisFilteredTM.getValueAt(row, thisFilteredTM.getColumnCount() - 1)).booleanValue();
    }

    /**
     * Process the direct debit payment.
     * This method will create a new batch of payments, issue a new direct debit number
     * to which all the payments are associated.
     * It will generate the datafile necessary for reading by the bank.
     * It will not generate a physical remittance notice as this can be done at a latter
     * time by the user.
     */
    @Override
    public void processDirectDebit() {

        Configuration configuration = Configuration.retrieve();
        // Rebuilds the payment rows first, so they match the current Excluded flags.
        refreshPaymentTM();

        Company company = Company.loadCompany();
        String tran = "processDirectDebit";
        // All database work from here on, including the EFT counter increment, is committed or
        // rolled back together in the finally block.
        DBConnection.startTransaction(tran);
        boolean success = false;
        try {

            int creditCount = 0;
            BigDecimal totalPayment = new BigDecimal(0);
            currentChequeNumber = firstChequeNumber;

            String sql = "select * from eft_control";
            ResultSet rsEft = Helper.executeQuery(sql);
            // eft_control must hold a row, and only its first row is read; without one the run
            // ends with NoEftControlException.
            if (!rsEft.next()) {
                throw new NoEftControlException();
            }
            String eftNumber = rsEft.getString("next_file_num");
            // The file number is left padded with zeros to six characters. It serves as the
            // message id and, prefixed with EFT, as the payment reference and the file name, so 42
            // gives 000042 and EFT000042.
            eftNumber = DCSUtils.leftPadding(eftNumber, "0", 6);

            // The counters advance inside the transaction, so a failed run rolls the number back
            // and it is issued again next time.
            Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");

            String eftStringNumber = "EFT" + eftNumber;

            ProcessPaymentBatch newBatch = new ProcessPaymentBatch();
            // The XML file takes the EFT reference as its name in the spooler folder.
            bankFileName = "C:\\dcs-java\\spooler\\" + eftStringNumber + ".xml";

            // The sort code list parsed here lets IbanBuilder turn the creditor's sort code and
            // account number into an IBAN.
            SortCodeXMLParser xmlParser = new SortCodeXMLParser("NSC_List.xml");
            IbanBuilder ibanBuilder = new IbanBuilder(xmlParser);

            Document document = new Document();

            document.getCstmrDrctDbtInitn().getGrpHdr().setMsgId(eftNumber);
            document.getCstmrDrctDbtInitn().getGrpHdr().setCreDtTm(DateFormatAIBSEPA.getCreDtTmDateFormat(new Date()));

            String OINNUMBER = "";
            // The creditor identifier comes from the per-account key (prefix plus -OIN) when both
            // the prefix and that value are non-empty; otherwise it comes from the global
            // AIBSEPAOIN key.
            if (getAIBSEPACONFIG() != null && !getAIBSEPACONFIG().isEmpty() && configuration.getValue(getAIBSEPACONFIG() + OIN_EXTENSION) != null
                    && !configuration.getValue(getAIBSEPACONFIG() + OIN_EXTENSION).isEmpty()) {
                OINNUMBER = configuration.getValue(getAIBSEPACONFIG() + OIN_EXTENSION);
            } else {
                OINNUMBER = configuration.getValue("AIBSEPAOIN");
            }

            document.getCstmrDrctDbtInitn().getGrpHdr().getInitgPty().getId().getOrgId().getOthr().setId(OINNUMBER);

            PmtInf pmtInf = new PmtInf();
            // The payment information id is the current time in milliseconds.
            pmtInf.setPmtInfId(new Long(new Date().getTime()).toString());
            pmtInf.getCdtr().setNm(company.getNam());
            // The creditor IBAN is built for Ireland from the bank sort code and account number on
            // the eft_control row.
            pmtInf.getCdtrAcct().getId()
                    .setIban(ibanBuilder.getIban(rsEft.getString("bank_sort_code"), rsEft.getString("bank_ac_num"), CountryCode.IE));
            pmtInf.getCdtrAgt().getFinInstnld().getOthr3().setId("NOT PROVIDED");

            // Each payment row yields one ProcessPayment and one XML transaction under the single
            // payment information block.
            for (int i = 0; i < thisPaymentTM.getRowCount(); i++) {

                ProcessPayment newPayment = new ProcessPayment();
                newPayment.initBlankTM();

                System.out.println(thisPaymentTM.getShadowValueAt(i, 0).toString());
                Sledger sledger = (Sledger) thisPaymentTM.getShadowValueAt(i, 5);

                // Customer and terms are looked up from the depot and code of the stored Sledger;
                // the terms supply the mandate reference, the signature date and the debtor IBAN.
                Customer cust = Customer.findbyLocationCust(sledger.getDepot(), sledger.getCod());
                CustomerTermsDAO customerTermsDAO = CustomerTermsDAO.findbyLocationCust(cust.getDepot(), cust.getCod());

                newPayment.setCurrentCustomer(cust);

                Depot depot = Depot.findbyPK(sledger.getDepot());
                newPayment.setCurrentDepot(depot);
                newPayment.setCashAccount(bankAccount);

                newPayment.setUseBankAccount(true);

                List txlist = new Vector();

                // Collects this customer's non-excluded filtered items, matching the code without
                // regard to case and the depot exactly.
                for (int k = 0; k < thisFilteredTM.getRowCount(); k++) {
                    Boolean excluded = (Boolean) thisFilteredTM.getValueAt(k, 9);
                    if (!excluded) {
                        Sledger thisFilteredLedger = (Sledger) thisFilteredTM.getShadowValueAt(k, 1);

                        if (thisFilteredLedger.getCod().equalsIgnoreCase(cust.getCod()) && (thisFilteredLedger.getDepot() == cust.getDepot())) {
                            txlist.add(thisFilteredLedger);
                        }
                    }
                }

                // The allocation table is built from exactly these items.
                newPayment.setTransactionTM(newPayment.buildAllocationTM(txlist));
                // Column 5 holds the negated total, so negating it again gives a positive
                // collection amount.
                newPayment.setCurrentPayment(((BigDecimal) thisPaymentTM.getValueAt(i, 5)).negate());
                newPayment.setCurrentPaymentDate(new Date());
                newPayment.setCurrentReference(eftStringNumber);

                newPayment.setPaymentMethod("EFT");

                // Add the transaction to the bank xml file
                DrctDbtTxInf drctDbtTxInf = new DrctDbtTxInf();
                // The end-to-end id is also the current time in milliseconds.
                drctDbtTxInf.getPmtId().setEndToEndId(new Long(new Date().getTime()).toString());
                drctDbtTxInf.getAmt().setValue(newPayment.getCurrentPayment());
                drctDbtTxInf.getAmt().setCcy("EUR");
                drctDbtTxInf.getDrctDbtTx().getMndtRltdInf().setMndtId(customerTermsDAO.getMandateRef());
                drctDbtTxInf.getDrctDbtTx().getMndtRltdInf()
                        .setDtOfSgntr(DateFormatAIBSEPA.getReqdColltnDtDateFormat(customerTermsDAO.getDateOfSignature()));

                drctDbtTxInf.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().setId(OINNUMBER);
                drctDbtTxInf.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().getSchmeNm().setPrtry("SEPA");
                drctDbtTxInf.getDbtrAgt().getFinInstnld2().getOthr4().setId("NOT PROVIDED");
                drctDbtTxInf.getDbtr().setNm(cust.getNam());
                // Debtor IBAN as stored on the customer terms
                drctDbtTxInf.getDbtrAcct().getId().setIban(customerTermsDAO.getIban());

                pmtInf.getDrctDbtTxInf().add(drctDbtTxInf);

                // The running count and sum become NbOfTxs and CtrlSum at both the payment
                // information and the group header level.
                totalPayment = totalPayment.add(newPayment.getCurrentPayment());
                creditCount++;

                // For each allocation row, finds the filtered row with the same Sledger ser and
                // allocates that row's full outstanding amount as an absolute value.
                for (int j = 0; j < newPayment.getTransactionTM().getRowCount(); j++) {
                    Sledger newPaymentLedger = (Sledger) newPayment.getTransactionTM().getShadowValueAt(j, 0);

                    for (int k = 0; k < thisFilteredTM.getRowCount(); k++) {
                        Boolean excluded = (Boolean) thisFilteredTM.getValueAt(k, 9);
                        if (!excluded) {
                            Sledger thisFilteredLedger = (Sledger) thisFilteredTM.getShadowValueAt(k, 1);

                            if (thisFilteredLedger.getSer() == newPaymentLedger.getSer()) {
                                BigDecimal allocated = (BigDecimal) thisFilteredTM.getValueAt(k, 8);
                                newPayment.getTransactionTM().setValueAt(allocated.abs(), j, AccountTableManager.ALLOCATED_COLUMN);
                                // The filtered row index k is what gets passed to the account
                                // table manager.
                                newPayment.getAccountTableManager().addToTouchList(k);
                                newPayment.getAccountTableManager().addToLedgerTM(k);
                            }
                        }
                    }
                }

                newPayment.getAccountTableManager().updateMasterTM();

                newBatch.addProcessPayment(newPayment);
                // Stored here so getSalesLedgerPayments and printAndEmail can reach this payment
                // later.
                thisPaymentTM.setShadowValueAt(newPayment, i, 4);

            }

            pmtInf.setNbOfTxs(creditCount);
            pmtInf.setCtrlSum(totalPayment);
            pmtInf.getPmtTpInf().getSvcLvl().getCd();
            pmtInf.getPmtTpInf().getLclInstrm().getCd();
            // The collection date is the one set through setBankFilePaymentDate, not today's date.
            pmtInf.setReqdColltnDt(DateFormatAIBSEPA.getReqdColltnDtDateFormat(bankFilePaymentDate));

            document.getCstmrDrctDbtInitn().getPmtInfs().add(pmtInf);

            document.getCstmrDrctDbtInitn().getGrpHdr().setNbOfTxs(creditCount);
            document.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum(totalPayment);

            GenerateAIBSEPADirectDebitXML generateAIBSEPAXML = new GenerateAIBSEPADirectDebitXML(document, bankFileName);

            try {
                // The file is written before completeBatch; a JAXB failure becomes a
                // RuntimeException, success stays false and the transaction rolls back.
                generateAIBSEPAXML.generateXml();
            } catch (JAXBException ex) {
                throw new RuntimeException("Failed to produce xml file", ex);
            }
            generateAIBSEPAXML = null;

            // completeBatch runs last, and success is set only after it returns, which lets the
            // finally block commit.
            newBatch.completeBatch();
            success = true;
        }

        catch (NoEftControlException nefte) {
            throw new JDataRuntimeException(nefte.getMessage(), nefte);
        }

        catch (SQLException sqle) {
            throw new JDataRuntimeException("SQL", sqle);
        } finally {
            // Commits when success is true; otherwise rolls back, whichever exception left the try
            // block.
            DBConnection.commitOrRollback(tran, success);
        }

    }

    /**
     * This method returns all payments created within this batch as a collection.
     * The main use for this method is to provide sales ledger records for printouts.
     * Payments without a sales ledger record are skipped.
     */
    @Override
    public Collection<Sledger> getSalesLedgerPayments() {
        // Needs processDirectDebit to have run, because each payment row's shadow column 4 must
        // hold its ProcessPayment.
        return getSalesLedgerPayments(ALLTYPES);
    }

    /**
     * Cheque payments are not created by direct debit, so this always returns
     * an empty collection.
     */
    @Override
    public Collection<Sledger> getSalesLedgerCheckPayments() {
        return new ArrayList<>();
    }

    /*-------------------------------------------------------------------------------------   
																	   
		 Business methods															   
														 							   
	-------------------------------------------------------------------------------------*/
    private Collection<Sledger> getSalesLedgerPayments(int paymentType) {
        // Replaces the shared collection, so results from earlier calls do not pile up.
        ledgerData = new ArrayList();

        for (int i = 0; i < thisPaymentTM.getRowCount(); i++) {
            handleAddLedgerToDataCollection(i, ALLTYPES);
        }

        return ledgerData;
    }

    /*-------------------------------------------------------------------------------------   
																	   
		 Helper methods															   
														 							   
	-------------------------------------------------------------------------------------*/
    private void handleAddLedgerToDataCollection(int i, int paymentType) {
        TableModel model = thisPaymentTM.getShadowTable();
        // Shadow column 4 holds the ProcessPayment stored during processing; it is null before
        // that.
        ProcessPayment payment = (ProcessPayment) model.getValueAt(i, 4);
        // A payment without a sales ledger record gives null, which the add methods skip.
        Sledger ledger = payment.getSledger();

        addLedgerToDataCollection(ledger, i, paymentType);
    }

    private void addLedgerToDataCollection(Sledger ledger, int i, int paymentType) {
        switch (paymentType) {
            case ALLTYPES:
                addLedgerToDataCollectionAllTypes(ledger);
                break;
            case CHEQUETYPE:
                addLedgerToDataCollectionChequeOnly(ledger, i);
                break;
            // An unknown selector falls back to collecting every ledger.
            default:
                addLedgerToDataCollectionAllTypes(ledger);
                break;
        }
    }

    private void addLedgerToDataCollectionAllTypes(Sledger ledger) {
        if (ledger != null)
            ledgerData.add(ledger);
    }

    private void addLedgerToDataCollectionChequeOnly(Sledger ledger, int i) {
        // Shadow column 1 of the payment model holds the payment method copied from the
        // transaction rows.
        String thisPaymentMethod = (String) thisPaymentTM.getShadowValueAt(i, 1);

        if ((ledger != null) && (thisPaymentMethod.equals("C")))
            ledgerData.add(ledger);
    }

    /**
     * Processes the loaded ad hoc rows under a newly issued EFT number.
     */
    @Override
    public void processAdHocDirectDebit() {
        processAdHocDirectDebit(null);
    }

    /**
     * Works like processDirectDebit but for ad hoc rows: no allocation table is built and no
     * payment batch is created. Instead, each included sledger item is stamped with the EFT
     * reference and cash_invoice -1. A non-null ref reuses that number rather than advancing the
     * eft_control counters.
     */
    @Override
    public void processAdHocDirectDebit(String ref) {

        Configuration configuration = Configuration.retrieve();
        refreshPaymentTM();

        Company company = Company.loadCompany();
        String transaction = "processAdHocDirectDebit";
        DBConnection.startTransaction(transaction);
        boolean success = false;
        try {
            int creditCount = 0;
            BigDecimal totalPayment = new BigDecimal(0);
            currentChequeNumber = firstChequeNumber;

            String sql = "select * from eft_control";
            ResultSet rsEft = Helper.executeQuery(sql);
            if (!rsEft.next()) {
                throw new NoEftControlException();
            }

            String eftNumber;
            // Without a reference, the next file number is taken and the counters advance; with
            // one, the supplied reference is padded and reused, and eft_control stays unchanged.
            if (ref == null) {
                eftNumber = rsEft.getString("next_file_num");

                eftNumber = DCSUtils.leftPadding(eftNumber, "0", 6);

                Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");

            } else {
                eftNumber = DCSUtils.leftPadding(ref, "0", 6);
            }

            // This reference becomes the sledger.ref of every stamped item as well as the file
            // name.
            String eftStringNumber = "EFT" + eftNumber;

            bankFileName = "C:\\dcs-java\\spooler\\" + eftStringNumber + ".xml";

            SortCodeXMLParser xmlParser = new SortCodeXMLParser("NSC_List.xml");
            IbanBuilder ibanBuilder = new IbanBuilder(xmlParser);

            Document document = new Document();

            document.getCstmrDrctDbtInitn().getGrpHdr().setMsgId(eftNumber);
            document.getCstmrDrctDbtInitn().getGrpHdr().setCreDtTm(DateFormatAIBSEPA.getCreDtTmDateFormat(new Date()));

            String OINNUMBER = "";
            if (getAIBSEPACONFIG() != null && !getAIBSEPACONFIG().isEmpty() && configuration.getValue(getAIBSEPACONFIG() + OIN_EXTENSION) != null
                    && !configuration.getValue(getAIBSEPACONFIG() + OIN_EXTENSION).isEmpty()) {
                OINNUMBER = configuration.getValue(getAIBSEPACONFIG() + OIN_EXTENSION);
            } else {
                OINNUMBER = configuration.getValue("AIBSEPAOIN");
            }

            document.getCstmrDrctDbtInitn().getGrpHdr().getInitgPty().getId().getOrgId().getOthr().setId(OINNUMBER);

            PmtInf pmtInf = new PmtInf();
            pmtInf.setPmtInfId(new Long(new Date().getTime()).toString());
            pmtInf.getCdtr().setNm(company.getNam());

            pmtInf.getCdtrAcct().getId()
                    .setIban(ibanBuilder.getIban(rsEft.getString("bank_sort_code"), rsEft.getString("bank_ac_num"), CountryCode.IE));
            pmtInf.getCdtrAgt().getFinInstnld().getOthr3().setId("NOT PROVIDED");

            for (int i = 0; i < thisPaymentTM.getRowCount(); i++) {

                ProcessPayment newPayment = new ProcessPayment();
                newPayment.initBlankTM();

                Sledger sledger = (Sledger) thisPaymentTM.getShadowValueAt(i, 5);

                Customer cust = Customer.findbyLocationCust(sledger.getDepot(), sledger.getCod());
                CustomerTermsDAO customerTermsDAO = CustomerTermsDAO.findbyLocationCust(cust.getDepot(), cust.getCod());

                newPayment.setCurrentCustomer(cust);

                Depot depot = Depot.findbyPK(sledger.getDepot());
                newPayment.setCurrentDepot(depot);

                newPayment.setCashAccount(bankAccount);

                newPayment.setUseBankAccount(true);

                // Negating column 5 turns the summed negated amount back into the collection
                // amount.
                newPayment.setCurrentPayment(((BigDecimal) thisPaymentTM.getValueAt(i, 5)).negate());
                newPayment.setCurrentPaymentDate(new Date());
                newPayment.setCurrentReference(eftStringNumber);

                newPayment.setPaymentMethod("EFT");

                // Add the transaction to the bank xml file
                DrctDbtTxInf drctDbtTxInf = new DrctDbtTxInf();
                drctDbtTxInf.getPmtId().setEndToEndId(new Long(new Date().getTime()).toString());

                // The absolute value is written, so the XML amount and the control sum stay
                // positive whatever the sign of the total.
                drctDbtTxInf.getAmt().setValue(newPayment.getCurrentPayment().abs());
                drctDbtTxInf.getAmt().setCcy("EUR");
                drctDbtTxInf.getDrctDbtTx().getMndtRltdInf().setMndtId(customerTermsDAO.getMandateRef());
                drctDbtTxInf.getDrctDbtTx().getMndtRltdInf()
                        .setDtOfSgntr(DateFormatAIBSEPA.getReqdColltnDtDateFormat(customerTermsDAO.getDateOfSignature()));

                drctDbtTxInf.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().setId(OINNUMBER);
                drctDbtTxInf.getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().getSchmeNm().setPrtry("SEPA");

                drctDbtTxInf.getDbtrAgt().getFinInstnld2().getOthr4().setId("NOT PROVIDED");
                drctDbtTxInf.getDbtr().setNm(cust.getNam());
                drctDbtTxInf.getDbtrAcct().getId().setIban(customerTermsDAO.getIban());

                pmtInf.getDrctDbtTxInf().add(drctDbtTxInf);

                totalPayment = totalPayment.add(newPayment.getCurrentPayment().abs());
                creditCount++;

                newPayment.getAccountTableManager().updateMasterTM();

                // On the ad hoc path printAndEmail reads shadow column 5 rather than this payment,
                // but the payment is still stored for getSalesLedgerPayments.
                thisPaymentTM.setShadowValueAt(newPayment, i, 4);

            }

            // Every filtered row that is not excluded is marked with cash_invoice -1 and the EFT
            // reference, which removes it from later ad hoc queries, as those select only rows
            // whose cash_invoice is not -1.
            for (int i = 0; i < thisFilteredTM.getRowCount(); i++) {
                if ((Boolean) thisFilteredTM.getValueAt(i, 9))
                    continue;
                Sledger sl = (Sledger) thisFilteredTM.getShadowValueAt(i, 1);
                sl.setCashInvoice(-1);
                sl.setRef(eftStringNumber);
                sl.save();
            }

            pmtInf.setNbOfTxs(creditCount);
            pmtInf.setCtrlSum(totalPayment);
            pmtInf.getPmtTpInf().getSvcLvl().getCd();
            pmtInf.getPmtTpInf().getLclInstrm().getCd();
            pmtInf.setReqdColltnDt(DateFormatAIBSEPA.getReqdColltnDtDateFormat(bankFilePaymentDate));

            document.getCstmrDrctDbtInitn().getPmtInfs().add(pmtInf);

            document.getCstmrDrctDbtInitn().getGrpHdr().setNbOfTxs(creditCount);
            document.getCstmrDrctDbtInitn().getGrpHdr().setCtrlSum(totalPayment);

            GenerateAIBSEPADirectDebitXML generateAIBSEPAXML = new GenerateAIBSEPADirectDebitXML(document, bankFileName);

            try {
                generateAIBSEPAXML.generateXml();
                generateAIBSEPAXML = null;
                // success is set only after the XML is written, which follows the ledger saves, so
                // a failed write undoes those saves.
                success = true;
            } catch (JAXBException ex) {
                throw new RuntimeException("Failed to produce xml file", ex);
            }

        } catch (NoEftControlException nefte) {
            // Each failure is rethrown as a RuntimeException, and finally then rolls back because
            // success is still false.
            throw new RuntimeException(nefte.getMessage(), nefte);
        } catch (JDataUserException e) {
            throw new RuntimeException(e);

        } catch (SQLException sql) {
            throw new RuntimeException(sql);
        } finally {
            DBConnection.commitOrRollback(transaction, success);
        }

    }

    //-------------------------------------------------------------------------
    // 		Here's where we run through and see if we have a bad email
    //-------------------------------------------------------------------------	
    @Override
    public boolean validateEmail() {
        for (int row = 0; row < thisPaymentTM.getRowCount(); row++) {
            // Compares by reference with DELIVERY_EMAIL; this matches because the loaders put that
            // same constant into the delivery column.
            boolean email = thisPaymentTM.getValueAt(row, 3) == DELIVERY_EMAIL;
            // An email row passes when its recipient contains an @, while print rows always pass;
            // an empty payment model returns true.
            boolean ok = (email && ((String) thisPaymentTM.getValueAt(row, 4)).indexOf("@") != -1);
            if (email && !ok)
                return false;
        }
        return true;
    }

    //-------------------------------------------------------------------------
    // 		Here's where we print remittance advice and send emails
    //-------------------------------------------------------------------------	
    @Override
    public void printAndEmail(boolean isAdHocRemittance) {
        // One report per payment row, emailed or printed according to its delivery column.
        for (int row = 0; row < thisPaymentTM.getRowCount(); row++) {
            rptDirectDebitAdvice rpt = new rptDirectDebitAdvice();

            if (isAdHocRemittance) {
                Sledger sl = (Sledger) thisPaymentTM.getShadowValueAt(row, 5);
                // The ad hoc advice is built from the filtered transactions for this customer
                // code.
                rpt.generateAdHocReport(thisFilteredTM, sl.getCod());
            } else {
                ProcessPayment process = (ProcessPayment) thisPaymentTM.getShadowValueAt(row, 4);
                // Otherwise the advice lists the allocations of the payment's sledger record,
                // which needs processDirectDebit to have stored the ProcessPayment in shadow
                // column 4.
                rpt.getAllocations(process.getSledger().getSer(), process.getSledger().getTyp());
            }

            if (thisPaymentTM.getValueAt(row, 3) == DELIVERY_EMAIL) {
                // Sent to the single address in column 4, from the sender address that DCSJavaMail
                // supplies.
                rpt.sendByEmailSilent(
                        DCSJavaMail.getFromEmail(),
                        new String[]{(String) thisPaymentTM.getValueAt(row, 4)},
                        null,
                        null,
                        null,
                        "",
                        "DirectDebit Advice");
            } else
                rpt.printPDF(false);
        }
    }

    /**
     * Return the bankfile name
     */
    @Override
    public String getBankFileName() {
        return bankFileName;
    }

    /**
     * Return the payment method as a string
     */
    private String getPaymentMethod(String paymentMethod) {
        // Maps a single character code to the description of its PLPaymentType.
        PLPaymentType type = PLPaymentType.findBySingleChar(paymentMethod);
        return type.getDescription();
    }

    /**
     * Returns true if any master transaction is not excluded.
     */
    @Override
    public boolean hasEFT() {
        // Returns true at the first master row whose Excluded flag is false; an empty master model
        // gives false.
        for (int i = 0; i < masterTransactionsTM.getRowCount(); i++) {
            String payment = (String) masterTransactionsTM.getValueAt(i, 2);
            boolean excluded = ((Boolean) masterTransactionsTM.getValueAt(i, 9)).booleanValue();
            if (!excluded)
                return true;
        }

        return false;
    }

    @Override
    public int chequesRequired() {
        // Direct debit issues no cheques.
        return 0;
    }

    @Override
    public void setChequeNumber(int chequeNumber) {
        // Copied into currentChequeNumber at the start of each process run.
        firstChequeNumber = chequeNumber;
    }

    /*-------------------------------------------------------------------------------------   
													   
	 Set the Bankfile payment date from the payment batch screen in case the report date is	   
	 different from payment date.													   
												 	   
	-------------------------------------------------------------------------------------*/
    @Override
    public void setBankFilePaymentDate(Date bankFilePaymentDate) {
        // Read only when the XML is built, so it must be set before a process method runs to
        // affect that file.
        this.bankFilePaymentDate = bankFilePaymentDate;
    }

    /**
     * Load the invoice table model with data.
     */
    @Override
    public DCSTableModel buildSpecificAdHocInvoiceTM(String ref) {
        // Builds the same EFT-prefixed six-digit reference the process methods use, so 42 becomes
        // EFT000042, and loads only the ad hoc items with that sledger.ref.
        ref = "EFT" + DCSUtils.leftPadding(ref, "0", 6);
        return buildAdHocInvoiceTM(ref);
    }

    public String getBANK_USER_NAME() {
        return BANK_USER_NAME;
    }

    public void setBANK_USER_NAME(String BANK_USER_NAME) {
        this.BANK_USER_NAME = BANK_USER_NAME;
    }

    public String getBANK_SORT_CODE() {
        return BANK_SORT_CODE;
    }

    public void setBANK_SORT_CODE(String BANK_SORT_CODE) {
        this.BANK_SORT_CODE = BANK_SORT_CODE;
    }

    public String getBANK_AC_NUM() {
        return BANK_AC_NUM;
    }

    public void setBANK_AC_NUM(String BANK_AC_NUM) {
        this.BANK_AC_NUM = BANK_AC_NUM;
    }

    /**
     * Thrown inside the process methods when eft_control has no row; both methods catch it and
     * rethrow it as an unchecked exception carrying its message.
     */
    class NoEftControlException extends Exception {
        NoEftControlException() {
            super("No EFT control record exists");
        }
    }
}
