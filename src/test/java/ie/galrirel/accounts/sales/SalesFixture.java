/*
 * Shared setup for the sales tests: it connects to the test database, ensures a company row
 * exists, and creates or removes customers together with their ledger items, direct debit terms
 * and contacts. customer clears the code first, so each test starts from a customer with no
 * earlier rows. The two Swing helpers drive a lookup field from a separate thread and watch for
 * the message dialog it opens, and waitForFiles polls for files the mail stub writes.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.TestDatabase;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Rows the sales tests make: customers, ledger items, direct debit terms (each test uses its own
 * customer codes).
 */
public final class SalesFixture
{
    private SalesFixture()
    {
    }

    public static void connect()
    {
        TestDatabase.connect();
        // Inserts the company only when the table is empty, so repeated calls add nothing once a
        // row exists.
        Helper.executeUpdate("insert into company (nam, add1) select 'Test Plant Hire', 'Main Street' where not exists (select 1 from company)");
    }

    /** Removes a customer and everything the tests made for it */
    public static void clear(String cod)
    {
        // Each parameter name appears once in the text, so the code is bound nine times under c1
        // to c9. Allocations are deleted before the ledger rows they point at, details before
        // heads, and the customer last.
        MappedStatement ms = new MappedStatement("SalesFixture.clear",
                "delete from sallocee where ee in (select ser from sledger where cod = :c1); "
                + "delete from sallocer where er in (select ser from sledger where cod = :c2); "
                + "delete from sallocper where cust = :c3; delete from sledger where cod = :c4; "
                + "delete from customer_terms where cod = :c5; delete from contact where cod = :c6; "
                + "delete from isdetail where ihead in (select nsuk from ihead where cust = :c7); "
                + "delete from ihead where cust = :c8; delete from cust where cod = :c9");
        for (int i = 1; i <= 9; i++)
            ms.setString("c" + i, cod);
        Helper.executeUpdate(ms);
    }

    public static Customer customer(String cod, String name, int creditDays) throws Exception
    {
        clear(cod);
        Customer c = new Customer();
        c.setDepot((short) 1);
        c.setCod(cod);
        c.setNam(name);
        c.setAdd1("1 Quay Street");
        c.setAdd2("Galway");
        c.setAccountType("A");
        c.setCreditDays(creditDays);
        c.setCreditLimit(new BigDecimal("5000"));
        c.setLocation((short) 1);
        c.setStatementForm(0);
        c.save();
        // The customer is read back by location 1 and code rather than returned as built.
        return Customer.findbyLocationCust((short) 1, cod);
    }

    public static Date date(int year, int month, int day)
    {
        // Takes a 1-based month and passes Calendar's 0-based one, so month 3 becomes 2, which is
        // March.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    public static Date monthsAgo(int months, int day)
    {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.MONTH, -months);
        // The calendar is lenient, so a day past the month's end rolls into the next month, for
        // example day 31 in a 30-day month.
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }

    /** A ledger item dated in its own month's period */
    public static Sledger ledger(Customer c, int typ, Date dat, String ref, String amount, String os) throws Exception
    {
        Sledger s = new Sledger();
        s.setDepot(c.getDepot());
        s.setCod(c.getCod());
        s.setLocation((short) 1);
        s.setTyp((short) typ);
        s.setDat(dat);
        s.setPeriod(new ie.galrirel.common.Period(dat).getDate());
        s.setRef(ref);
        // Types below 10 are described as invoices and all others as payments; goods equals the
        // amount and VAT is zero.
        s.setDescription(typ < 10 ? "Invoice" : "Payment");
        s.setAmount(new BigDecimal(amount));
        s.setOs(new BigDecimal(os));
        s.setGoods(new BigDecimal(amount));
        s.setVat(BigDecimal.ZERO);
        s.save();
        return s;
    }

    /** Puts the customer on direct debit (both key forms of customer_terms) */
    public static void directDebit(Customer c, String sortCode, String account, String iban) throws Exception
    {
        MappedStatement ms = new MappedStatement("SalesFixture.terms",
                "insert into customer_terms (depot, cod, location, cust, bank_sorting_code, bank_ac_num, on_directdebit, mandate_ref, date_of_signature, iban) "
                + "values (:depot, :cod, :location, :cust, :sort, :ac, true, :mandate, current_date - 30, :iban)");
        ms.setShort("depot", c.getDepot());
        ms.setString("cod", c.getCod());
        // The location column is filled from the depot, and cust repeats cod, so the terms can be
        // found under either pair of keys; the mandate is dated 30 days before today.
        ms.setInt("location", c.getDepot());
        ms.setString("cust", c.getCod());
        ms.setString("sort", sortCode);
        ms.setString("ac", account);
        ms.setString("mandate", "MANDATE-" + c.getCod());
        ms.setString("iban", iban);
        Helper.executeUpdate(ms);
    }

    public static void accountsContact(Customer c, String email) throws Exception
    {
        CustomerContact contact = new CustomerContact();
        contact.setDepot(c.getDepot());
        contact.setCod(c.getCod());
        contact.setTyp("A");
        contact.setNam("Accounts");
        contact.setEmail(email);
        contact.save();
    }

    /** Types the text in a lookup field (the bean's first component) and presses Enter; the title of the message it gives (closed), or null for none */
    public static String enterUnknown(javax.swing.JComponent lookup, String text) throws InterruptedException
    {
        return enterUnknown(lookup, text, false);
    }

    /** As enterUnknown; when leave is set the field is left (focus lost) instead of Enter pressed */
    public static String enterUnknown(javax.swing.JComponent lookup, String text, boolean leave) throws InterruptedException
    {
        final javax.swing.JTextField field = (javax.swing.JTextField) lookup.getComponent(0);
        field.setText(text);
        // The listeners run on another thread because a modal message dialog they open would block
        // the caller until it is closed.
        Thread typing = new Thread(() -> {
            if (leave)
                for (java.awt.event.FocusListener l : field.getFocusListeners())
                    l.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST));
            else
                for (java.awt.event.KeyListener l : field.getKeyListeners())
                    l.keyPressed(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
        });
        typing.start();
        // Polls up to 50 times at 100 ms, about five seconds, for a visible dialog whose content
        // starts with a JOptionPane.
        for (int i = 0; i < 50; i++)
        {
            for (java.awt.Window w : java.awt.Window.getWindows())
            {
                if (w instanceof javax.swing.JDialog && w.isVisible() && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane)
                {
                    // Disposing the dialog lets the listener's call return, so the join that
                    // follows can finish.
                    w.dispose();
                    typing.join();
                    return ((javax.swing.JDialog) w).getTitle();
                }
            }
            Thread.sleep(100);
        }
        typing.join();
        return null;
    }

    /** The number of files in the folder once it has that many (the mail stand-in writes them a moment later), or after ten seconds */
    public static int waitForFiles(java.io.File folder, int count) throws InterruptedException
    {
        // 50 waits of 200 ms limit the wait to ten seconds; the loop stops as soon as the count is
        // reached.
        for (int i = 0; i < 50 && folder.list().length < count; i++)
            Thread.sleep(200);
        return folder.list().length;
    }
}
