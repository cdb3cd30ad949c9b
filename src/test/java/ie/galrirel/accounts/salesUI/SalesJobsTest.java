/*
 * Drives the sales job screens and their processes against the shared test database. Enquiry
 * frames are built around a panel and run, and their results table and report are checked; the
 * processes behind them are also set up by property name and run directly. Private Swing fields
 * are reached by reflection, and buttons and fields are found by walking the component tree with
 * findText and find. Mail and printer output is checked by counting files in the stub servers'
 * folders before and after.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.sales.ProcessSalesTransactionEnquiry;
import ie.galrirel.accounts.sales.SalesFixture;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.ModelDeposits;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.CreditLetterTextDAO;
import ie.torletec.hire.ProcessSalesAnalysisEnquiry;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One test a sales job: enquiries (J04, J05, J06), credit letters (J08) and deposits (J09).
 */
public class SalesJobsTest
{
    @BeforeAll
    static void setUp()
    {
        SalesFixture.connect();
        stubs.StubServers.start();
    }

    /**
     * Counts the rows whose cell in the column equals value exactly; value must not be null, and a
     * null cell never matches.
     */
    private static int rowsOf(TableModel tm, int column, String value)
    {
        int n = 0;
        for (int i = 0; i < tm.getRowCount(); i++)
        {
            if (value.equals(tm.getValueAt(i, column)))
                n++;
        }
        return n;
    }

    @Test
    void salesTransactionEnquiry() throws Exception
    {
        Customer c = SalesFixture.customer("TSE1", "Enquiry Ltd", 30);
        SalesFixture.ledger(c, 1, SalesFixture.monthsAgo(1, 4), "9101", "300.00", "300.00");
        SalesFixture.ledger(c, 12, SalesFixture.monthsAgo(1, 9), "P91", "-120.00", "-120.00");

        // The frame runs whatever panel it is given; its results table and report are read back
        // after runEnquiry.
        pnlSalesEnquiry panel = new pnlSalesEnquiry();
        IfrmEnquiry frame = new IfrmEnquiry(panel);
        frame.runEnquiry();
        // Both of this customer's ledger rows, the invoice and the payment, are listed.
        assertEquals(2, rowsOf(frame.getResultsTable().getModel(), 0, "1/TSE1"));
        assertTrue(frame.getReport().fill().getPages().size() > 0);

        // an order number filter can be emptied again, and empty is no filter
        java.lang.reflect.Field orderField = pnlSalesEnquiry.class.getDeclaredField("orderNumber");
        // orderNumber is private in the panel, so it is reached through reflection.
        orderField.setAccessible(true);
        JFormattedTextField order = (JFormattedTextField) orderField.get(panel);
        order.setText("NO-ORDER");
        // commitEdit is called so that the field's value changes, not only its text.
        order.commitEdit();
        frame.runEnquiry();
        assertEquals(0, rowsOf(frame.getResultsTable().getModel(), 0, "1/TSE1"));
        // Emptying and committing again must remove the filter, so both rows come back.
        order.setText("");
        order.commitEdit();
        frame.runEnquiry();
        assertEquals(2, rowsOf(frame.getResultsTable().getModel(), 0, "1/TSE1"));
        // a receipt reference is the receipt's text reference
        java.lang.reflect.Field receiptField = pnlSalesEnquiry.class.getDeclaredField("receiptReference");
        receiptField.setAccessible(true);
        ((JFormattedTextField) receiptField.get(panel)).setText("R12");
        // The receipt field is only set, not committed, and a reference matching no receipt still
        // leaves no rows.
        frame.runEnquiry();
        assertEquals(0, rowsOf(frame.getResultsTable().getModel(), 0, "1/TSE1"));

        // an unknown code, entered or typed and left, is said and leaves no customer chosen; an emptied field (Run straight away) chooses none
        beanCustomerSearch lookup = new beanCustomerSearch();
        // Each case starts with the customer chosen, so a null afterwards shows that the lookup
        // cleared it.
        lookup.setCustomer(c, false);
        assertEquals("Not found", SalesFixture.enterUnknown(lookup, "ZZZ-NONE"));
        assertNull(lookup.getCustomer());
        lookup.setCustomer(c, false);
        // The call with true is the typed-and-left case.
        assertEquals("Not found", SalesFixture.enterUnknown(lookup, "ZZZ-NONE", true));
        assertNull(lookup.getCustomer());
        lookup.setCustomer(c, false);
        ((javax.swing.JTextField) lookup.getComponent(0)).setText("");
        // Clearing the text field alone, with no run, is enough to leave no customer.
        assertNull(lookup.getCustomer());

        ProcessSalesTransactionEnquiry process = new ProcessSalesTransactionEnquiry();
        // Filters are set by name: this customer and amounts greater than 0, so the -120 payment
        // drops out and only 9101 is left.
        process.setObject("Customer", c);
        process.setBigDecimal("Amount", new BigDecimal("0"));
        process.setString("Amount Operator", ">");
        process.runEnquiry_();
        assertEquals(1, process.getTM().getRowCount());
        assertEquals("9101", process.getTM().getValueAt(0, 5));

        // a contract that is not a number is refused plainly
        process.setString("Contract", "abc");
        // runEnquiry_ is passed as the code expected to throw, and the exact message is checked.
        assertEquals("The contract must be a number: \"abc\"", assertThrows(IllegalArgumentException.class, process::runEnquiry_).getMessage());
    }

    @Test
    void turnoverEnquiry() throws Exception
    {
        Customer c = SalesFixture.customer("TTO1", "Turnover Ltd", 30);
        Date period = Dparams.findbyPK(null).getPeriod_().getDate();
        // The invoice is dated in the period held by Dparams.
        Sledger inv = SalesFixture.ledger(c, 1, period, "9201", "123.00", "123.00");
        // Goods 100 and VAT 23 are set after the fixture writes the row, then saved.
        inv.setGoods(new BigDecimal("100.00"));
        inv.setVat(new BigDecimal("23.00"));
        inv.save();

        TurnoverPanel panel = new TurnoverPanel();
        IfrmEnquiry frame = new IfrmEnquiry(panel);
        frame.runEnquiry();
        TableModel tm = frame.getResultsTable().getModel();
        // The expected figure is summed straight from sledger (types 1 and 11, location 1, this
        // period), so rows already in the database are allowed for.
        ResultSet rs = Helper.executeQuery("select sum(goods) from sledger where location = 1 and typ in (1, 11) and period = '"
                + new java.sql.Date(period.getTime()) + "'");
        rs.next();
        BigDecimal expected = rs.getBigDecimal(1);
        Helper.killResultSet(rs);
        boolean found = false;
        for (int i = 0; i < tm.getRowCount(); i++)
        {
            // Depot 1's row is found by its description in column 0, and column 3 holds its goods.
            if (ie.galrirel.accounts.common.Depot.findbyPK(1).getDescr().equals(tm.getValueAt(i, 0)))
            {
                found = true;
                assertEquals(0, expected.compareTo((BigDecimal) tm.getValueAt(i, 3)));
            }
        }
        assertTrue(found);
        assertTrue(frame.getReport().fill().getPages().size() > 0);

        // a range of periods (the oldest period, from and to)
        javax.swing.JRadioButton range = (javax.swing.JRadioButton) findText(frame.getContentPane(), "Range");
        range.doClick();
        frame.runEnquiry();
        // The process's map records which kind of period choice was run.
        assertEquals("Range", ((ie.galrirel.accounts.sales.ProcessTurnover) panel.getEnquiryProcess()).getMap().get("type"));

        // a depot, then "All" again (the null entry, which sends no SELECTED event)
        JComboBox depots = (JComboBox) find(panel, ie.galrirel.accounts.common.OmniCombo.class, null);
        depots.setSelectedIndex(1);
        // Index 0 is the null All entry; the panel must still go back to All without a SELECTED
        // event.
        depots.setSelectedIndex(0);
        frame.runEnquiry();
        assertEquals("All", ((ie.galrirel.accounts.sales.ProcessTurnover) panel.getEnquiryProcess()).getMap().get("location"));
    }

    @Test
    void salesAnalysisEnquiry() throws Exception
    {
        Customer c = SalesFixture.customer("TSA1", "Analysis Ltd", 30);
        // The ihead and isdetail rows are written with SQL directly, and the detail takes its
        // ihead key by selecting on customer TSA1.
        Helper.executeUpdate("insert into ihead (doc_type, location, ac_location, depot, cust, ref, dat, period, goods, vat) "
                + "values ('IN', 1, 1, 1, 'TSA1', 99301, date '2025-03-10', date '2025-03-01', 45, 0)");
        Helper.executeUpdate("insert into isdetail (ihead, location, product, qty, unit_sell, goods) "
                + "select nsuk, 1, 'FUEL', 3, 15, 45 from ihead where cust = 'TSA1'");

        ProcessSalesAnalysisEnquiry process = new ProcessSalesAnalysisEnquiry();
        // The two dates bound the month, and location, customer depot and customer code narrow the
        // enquiry to this customer.
        process.setDate(ProcessSalesAnalysisEnquiry.PROPERTY_DATE_OUT, SalesFixture.date(2025, 3, 1));
        process.setDate(ProcessSalesAnalysisEnquiry.PROPERTY_DATE_IN, SalesFixture.date(2025, 3, 31));
        process.setShort(ProcessSalesAnalysisEnquiry.PROPERTY_LOCATION, (short) 1);
        process.setShort(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_DEPOT, c.getDepot());
        process.setString(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_COD, c.getCod());
        process.runEnquiry_();
        TableModel tm = process.getTM();
        assertEquals(1, tm.getRowCount());
        assertEquals("FUEL", tm.getValueAt(0, 3));
        // Column 3 is the product and column 7 the goods: 3 at 15 = 45.
        assertEquals(0, new BigDecimal("45").compareTo((BigDecimal) tm.getValueAt(0, 7)));

        IfrmEnquiry frame = new IfrmEnquiry(new PnlSalesAnalysisEnquiry());
        frame.runEnquiry();
        // Column 8 holds the customer code; other customers' rows may appear too, so at least one
        // row for this customer is enough.
        assertTrue(rowsOf(frame.getResultsTable().getModel(), 8, "TSA1") >= 1);
        assertTrue(frame.getReport().fill().getPages().size() > 0);
    }

    @Test
    void creditControlLetter() throws Exception
    {
        Customer c = SalesFixture.customer("TCL1", "Slow Payer Ltd", 30);
        c.setAccountsEmail("accounts@slowpayer.ie");
        c.save();
        SalesFixture.ledger(c, 1, SalesFixture.monthsAgo(3, 1), "9401", "500.00", "500.00");
        CreditLetterTextDAO letter = new CreditLetterTextDAO();
        // nanoTime gives each run a new letter name.
        letter.setLetterName("First reminder " + System.nanoTime());
        letter.setTextBody("Our records show your account is overdue. Please pay the balance.");
        letter.setSmsBody("Your account is overdue");
        letter.setActive("Y");
        letter.save();

        DlgChooseCreditLetter choose = new DlgChooseCreditLetter();
        // The chooser must offer some active letter.
        assertNotNull(choose.getSelectedCreditLetterName());
        choose.dispose();
        // These dialogs are only built and disposed, which shows that they open.
        DlgCreditLetterText edit = new DlgCreditLetterText(letter);
        edit.dispose();

        IfrmCreditLetters frame = new IfrmCreditLetters();
        frame.setLetter(letter);
        frame.setCustomer(c);
        // The balance is the single outstanding invoice of 500.00.
        assertEquals("500.00", frame.getReport().getPropertyMap().get("Balance").toString());
        assertTrue(frame.getReport().fill().getPages().size() > 0);

        File mail = new File(stubs.StubServers.settings().getProperty("StubMailFolder").trim());
        mail.mkdirs();
        int before = mail.list().length;
        frame.emailLetter(c, new EmailDetailsDialog.EmailDetails("credit@planthire.ie", "Account overdue", letter.getTextBody(), null));
        // One new file must reach the stub mail folder, polled through waitForFiles.
        assertEquals(before + 1, SalesFixture.waitForFiles(mail, before + 1));
    }

    @Test
    void customerDeposit() throws Exception
    {
        Customer c = SalesFixture.customer("TDE1", "Deposit Ltd", 30);
        // The dialog posts the deposit through the ProcessDeposit it is given.
        dlgCustomerDeposit dlg = new dlgCustomerDeposit(new ProcessDeposit(c));
        ((JFormattedTextField) find(dlg.getRootPane(), JFormattedTextField.class, null)).setValue(new BigDecimal("75.50"));
        ((JComboBox) find(dlg.getRootPane(), JComboBox.class, null)).setSelectedItem("Cheque");
        ((JButton) find(dlg.getRootPane(), JButton.class, "OK")).doClick();
        // OK is found by its text, and find only takes a text when the type searched for is
        // JButton.
        assertEquals(dlgCustomerDeposit.RET_OK, dlg.getReturnStatus());
        dlg.dispose();

        Sledger deposit = dlg.getDeposit().getSledger();
        assertEquals(ProcessDeposit.DEPOSIT_TYPE, deposit.getTyp());
        // The deposit stays outstanding as a credit of -75.50 on the ledger.
        assertEquals(0, new BigDecimal("-75.50").compareTo(Sledger.findbyPK(deposit.getSer()).getOs()));
        // Cheque chosen in the combo is stored as the method CHQ.
        assertEquals("CHQ", Sledger.findbyPK(deposit.getSer()).getPaymentMethod());

        IfrmCustomerDeposits frame = new IfrmCustomerDeposits();
        frame.setCustomer(c);
        assertNotNull(frame.getPanelDeposits());
        ModelDeposits model = new ModelDeposits(new ProcessDeposit(c));
        // The deposits model shows the amount as a positive 75.50, against -75.50 on the ledger.
        assertEquals(0, new BigDecimal("75.50").compareTo(model.getTotal()));
        model.setUsed(0, true);
        // Marking row 0 as used makes the selected total equal that deposit.
        assertEquals(0, new BigDecimal("75.50").compareTo(model.getSelectedTotal()));
    }

    /**
     * Depth-first search for the first button whose text equals text; returns null if there is
     * none.
     */
    private static Component findText(Container root, String text)
    {
        for (Component child : root.getComponents())
        {
            if (child instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) child).getText()))
                return child;
            if (child instanceof Container)
            {
                Component found = findText((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first component of the given type that is not inside a
     * beanDatePicker; when text is given, the match is cast to JButton, so a text must only be
     * passed with a button type.
     */
    private static Component find(Container root, Class type, String text)
    {
        for (Component child : root.getComponents())
        {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))
                    && javax.swing.SwingUtilities.getAncestorOfClass(ie.galrirel.beans.beanDatePicker.class, child) == null)
                return child;
            if (child instanceof Container)
            {
                Component found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
