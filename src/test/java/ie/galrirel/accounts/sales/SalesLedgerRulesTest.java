/*
 * Tests the sales ledger against the test database set up by SalesFixture, with the stub mail and
 * printer servers started once for the class. Each test makes its own customers and ledger rows,
 * runs the real report, panel or process, and checks the figures it produces. The direct debit
 * tests read ProcessDirectDebit's invoice and payment table models, the bank file it writes and
 * the eft_control counter. The bank file is checked against a schema generated from the JAXB beans
 * that unmarshal it. All tests share one database, so the bank file test's delete of outstanding
 * direct debit items changes what the others could see.
 */
package ie.galrirel.accounts.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.directdebit.ProcessDirectDebit;
import ie.galrirel.accounts.salesUI.mvc.panelAgedDebt.PanelAgedDebt;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.eft.aibsepa.directdebit.bean.Document;
import ie.torletec.eft.aibsepa.utils.IbanBuilder;
import ie.torletec.eft.iban4j.CountryCode;
import ie.torletec.xmlparser.SortCodeXMLParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sales ledger rules: balance brought forward, ageing of debt, the IBAN built from a sort
 * code, the items a direct debit run picks; and the statement (J07) and direct debit run (J10).
 */
public class SalesLedgerRulesTest
{
    @BeforeAll
    static void setUp()
    {
        // Both run once for the class; the bank file test later reads the stub mail and printer
        // folders these servers use.
        SalesFixture.connect();
        stubs.StubServers.start();
    }

    /**
     * Amounts are compared with compareTo rather than equals, so 150.00 and 150 count as the same
     * value whatever their scale.
     */
    private static BigDecimal bd(String s)
    {
        return new BigDecimal(s);
    }

    @Test
    void statementBringsTheBalanceForward() throws Exception
    {
        Customer c = SalesFixture.customer("TBF1", "Brought Forward Ltd", 30);
        // The January invoice of 200 less the 50 payment makes the brought-forward figure; the two
        // February rows then move it on.
        SalesFixture.ledger(c, 1, SalesFixture.date(2025, 1, 10), "5001", "200.00", "0.00");
        SalesFixture.ledger(c, 12, SalesFixture.date(2025, 1, 20), "P1", "-50.00", "0.00");
        SalesFixture.ledger(c, 1, SalesFixture.date(2025, 2, 5), "5002", "100.00", "100.00");
        SalesFixture.ledger(c, 12, SalesFixture.date(2025, 2, 25), "P2", "-30.00", "-30.00");

        rptStatementBalForward rpt = new rptStatementBalForward(new Period(2025, 2), c, false);
        DCSTableModel tm = rptStatementBalForward.getReportableTM();
        // opening row: what was owed at the end of January (200 - 50), then February's items
        assertEquals("Opening Balance B/F", tm.getValueAt(0, 1));
        // Column 5 is the running balance: 200 - 50 = 150 on the opening row.
        assertEquals(0, bd("150.00").compareTo((BigDecimal) tm.getValueAt(0, 5)));
        assertEquals(3, tm.getRowCount());
        // 150 + 100 = 250 after the February invoice.
        assertEquals(0, bd("250.00").compareTo((BigDecimal) tm.getValueAt(1, 5)));
        // 250 - 30 = 220 after the February payment, which the report also keeps as lastTotal.
        assertEquals(0, bd("220.00").compareTo((BigDecimal) tm.getValueAt(2, 5)));
        assertEquals(0, bd("220.00").compareTo((BigDecimal) rpt.getPropertyMap().get("lastTotal")));
        // Filling the report must give at least one page.
        assertTrue(rpt.fill().getPages().size() > 0);
    }

    @Test
    void debtIsAgedByMonth() throws Exception
    {
        Customer c = SalesFixture.customer("TAG1", "Aged Debt Ltd", 30);
        // Invoices placed 0, 1, 3 and 7 months back land in separate age buckets.
        SalesFixture.ledger(c, 1, SalesFixture.monthsAgo(0, 1), "6001", "10.00", "10.00");
        SalesFixture.ledger(c, 1, SalesFixture.monthsAgo(1, 5), "6002", "20.00", "20.00");
        // Only the 15 still outstanding on this 40 invoice is aged, so bucket 3 reads 15.
        SalesFixture.ledger(c, 1, SalesFixture.monthsAgo(3, 5), "6003", "40.00", "15.00");
        SalesFixture.ledger(c, 1, SalesFixture.monthsAgo(7, 5), "6004", "80.00", "80.00");
        SalesFixture.ledger(c, 12, SalesFixture.monthsAgo(0, 1), "P6", "-25.00", "-5.00");

        BigDecimal[] aged = PanelAgedDebt.getAgedDebt(c, new java.util.Date());
        // current, 1..4 months, 5 months and more, balance; the unallocated payment is not aged
        assertEquals(0, bd("10").compareTo(aged[0]));
        assertEquals(0, bd("20").compareTo(aged[1]));
        assertEquals(0, BigDecimal.ZERO.compareTo(aged[2]));
        assertEquals(0, bd("15").compareTo(aged[3]));
        assertEquals(0, BigDecimal.ZERO.compareTo(aged[4]));
        // The invoice 7 months back falls in the 5-months-and-more bucket.
        assertEquals(0, bd("80").compareTo(aged[5]));
        // 125 = 10 + 20 + 15 + 80, so the payment's outstanding -5 is left out of the balance as
        // well.
        assertEquals(0, bd("125").compareTo(aged[6]));
    }

    @Test
    void ibanIsBuiltFromTheSortCode()
    {
        IbanBuilder builder = new IbanBuilder(new SortCodeXMLParser("NSC_List.xml"));
        // The sort code is accepted with dashes here and without them below.
        assertEquals("IE29AIBK93115212345678", builder.getIban("93-11-52", "12345678", CountryCode.IE));
        String boi = builder.getIban("901234", "87654321", CountryCode.IE);
        // Characters 4 to 7 of an Irish IBAN hold the bank code, so a sort code from another bank
        // must show a different bank there.
        assertTrue(boi.startsWith("IE") && boi.substring(4, 8).equals("BOFI"));
        assertTrue(IbanBuilder.isValid(boi));
        // This differs from the valid IBAN above only in its check digits, so it must fail the
        // check.
        assertFalse(IbanBuilder.isValid("IE30AIBK93115212345678"));
    }

    @Test
    void directDebitRunPicksTheItemsDue() throws Exception
    {
        // All three customers have 10 credit days; only due and credit are given direct debit
        // details.
        Customer due = SalesFixture.customer("TDP1", "Due Ltd", 10);
        Customer off = SalesFixture.customer("TDP2", "Not On Direct Debit", 10);
        Customer credit = SalesFixture.customer("TDP3", "Has Credit", 10);
        SalesFixture.directDebit(due, "931152", "12345678", "IE29AIBK93115212345678");
        SalesFixture.directDebit(credit, "931152", "11111111", "IE29AIBK93115211111111");
        SalesFixture.ledger(due, 1, SalesFixture.monthsAgo(2, 1), "7001", "100.00", "100.00");
        SalesFixture.ledger(due, 1, SalesFixture.monthsAgo(0, 1), "7002", "50.00", "50.00");
        // 7003 is kept so it can be marked as queried below.
        Sledger queried = SalesFixture.ledger(due, 1, SalesFixture.monthsAgo(2, 2), "7003", "70.00", "70.00");
        // 7004 has nothing outstanding.
        SalesFixture.ledger(due, 1, SalesFixture.monthsAgo(2, 3), "7004", "60.00", "0.00");
        SalesFixture.ledger(off, 1, SalesFixture.monthsAgo(2, 1), "7005", "90.00", "90.00");
        SalesFixture.ledger(credit, 1, SalesFixture.monthsAgo(2, 1), "7006", "80.00", "80.00");
        // This unallocated credit on the account keeps the customer's other items out while
        // unallocated credits are excluded.
        SalesFixture.ledger(credit, 13, SalesFixture.monthsAgo(2, 1), "7007", "-5.00", "5.00");
        // An active query row against 7003 keeps it out of the run.
        Helper.executeUpdate("insert into sledger_query (sledger, active) values (" + queried.getSer() + ", 1)");

        ProcessDirectDebit dd = new ProcessDirectDebit();
        // Column 5 of the invoice model holds the ledger reference, which is what the loop
        // collects.
        dd.buildInvoiceTM(SalesFixture.monthsAgo(0, 2), null);
        Set<String> refs = new HashSet<String>();
        for (int i = 0; i < dd.getInvoiceTM().getRowCount(); i++)
        {
            refs.add((String) dd.getInvoiceTM().getValueAt(i, 5));
        }
        // due past its credit days, on direct debit, not queried, outstanding, no unallocated credit
        assertTrue(refs.contains("7001"));
        // 7002 is too recent to be past its credit days at this run date.
        assertFalse(refs.contains("7002"));
        assertFalse(refs.contains("7003"));
        assertFalse(refs.contains("7004"));
        assertFalse(refs.contains("7005"));
        assertFalse(refs.contains("7006"));
        // With unallocated credits no longer excluding, the credit customer's invoice and its
        // credit both join the run.
        dd.setExcludeUnallocated(false);
        dd.buildInvoiceTM(SalesFixture.monthsAgo(0, 2), null);
        refs.clear();
        for (int i = 0; i < dd.getInvoiceTM().getRowCount(); i++)
        {
            refs.add((String) dd.getInvoiceTM().getValueAt(i, 5));
        }
        assertTrue(refs.contains("7006") && refs.contains("7007") && refs.contains("7001"));
        // a cutoff period leaves out the items of later periods
        dd.buildInvoiceTM(new Period(SalesFixture.monthsAgo(1, 1)), null);
        refs.clear();
        for (int i = 0; i < dd.getInvoiceTM().getRowCount(); i++)
        {
            refs.add((String) dd.getInvoiceTM().getValueAt(i, 5));
        }
        assertTrue(refs.contains("7001"));
        assertFalse(refs.contains("7002"));
    }

    @Test
    void directDebitRunWritesTheBankFile() throws Exception
    {
        // Clears the outstanding items of every direct debit customer so only the three made here
        // are collected.
        Helper.executeUpdate("delete from sledger where os <> 0 and cod in (select cod from customer_terms where on_directdebit)");
        // 0 credit days makes these items due straight away.
        Customer a = SalesFixture.customer("TDR1", "Collect Ltd", 0);
        Customer b = SalesFixture.customer("TDR2", "Collect Two Ltd", 0);
        SalesFixture.directDebit(a, "931152", "12345678", "IE29AIBK93115212345678");
        SalesFixture.directDebit(b, "901234", "87654321", "IE64BOFI90123487654321");
        Sledger a1 = SalesFixture.ledger(a, 1, SalesFixture.monthsAgo(1, 1), "8001", "100.00", "100.00");
        Sledger a2 = SalesFixture.ledger(a, 1, SalesFixture.monthsAgo(1, 2), "8002", "23.45", "23.45");
        SalesFixture.ledger(b, 1, SalesFixture.monthsAgo(1, 3), "8003", "60.00", "60.00");
        // With statement form 1 and an accounts contact, b's advice goes by email.
        b.setStatementForm(1);
        b.save();
        SalesFixture.accountsContact(b, "accounts@collect-two.ie");

        // The next file number is read first because the bank file's message id and the counter's
        // increment are both checked against it.
        ResultSet rs = Helper.executeQuery("select next_file_num from eft_control");
        rs.next();
        int fileNum = rs.getInt(1);
        Helper.killResultSet(rs);

        ProcessDirectDebit dd = new ProcessDirectDebit();
        dd.buildSortedInvoiceTM(new java.util.Date(), null);
        // Three invoices over two customers give two payments.
        assertEquals(3, dd.getInvoiceTM().getRowCount());
        assertEquals(2, dd.getPaymentsTM().getRowCount());
        assertTrue(dd.hasEFT());
        dd.processDirectDebit();

        // The file is deleted in finally so a failing assertion leaves no bank file behind.
        File file = new File(dd.getBankFileName());
        try
        {
            assertTrue(file.isFile());
            validate(file);
            Document doc = (Document) JAXBContext.newInstance(Document.class).createUnmarshaller().unmarshal(file);
            // One transaction per customer; the control sum is 100 + 23.45 + 60 = 183.45.
            assertEquals(2, doc.getCstmrDrctDbtInitn().getGrpHdr().getNbOfTxs());
            assertEquals(0, bd("183.45").compareTo(doc.getCstmrDrctDbtInitn().getGrpHdr().getCtrlSum()));
            assertEquals("IE29AIBK93115212345678", doc.getCstmrDrctDbtInitn().getPmtInfs().get(0).getCdtrAcct().getId().getIban());
            // The message id is the file number zero-padded to six digits, so file 42 gives
            // 000042.
            assertEquals(String.format("%06d", fileNum), doc.getCstmrDrctDbtInitn().getGrpHdr().getMsgId());
        }
        finally
        {
            file.delete();
        }
        rs = Helper.executeQuery("select next_file_num from eft_control");
        rs.next();
        // A completed run moves the counter on by one.
        assertEquals(fileNum + 1, rs.getInt(1));
        Helper.killResultSet(rs);

        // the items are paid: nothing outstanding, allocated to an EFT payment
        assertEquals(0, BigDecimal.ZERO.compareTo(Sledger.findbyPK(a1.getSer()).getOs()));
        assertEquals(0, BigDecimal.ZERO.compareTo(Sledger.findbyPK(a2.getSer()).getOs()));
        List<Sledger> payments = new ArrayList<Sledger>(dd.getSalesLedgerPayments());
        assertEquals(2, payments.size());
        // Customer a's payment is -(100 + 23.45) = -123.45, and it is fully allocated.
        assertEquals(0, bd("-123.45").compareTo(payments.get(0).getAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(payments.get(0).getOs()));

        // advices: printed (no email contact) to the file printer, emailed to the other
        assertEquals("EMail", dd.getPaymentsTM().getValueAt(1, 3));
        assertTrue(dd.validateEmail());
        File mail = new File(stubs.StubServers.settings().getProperty("StubMailFolder").trim());
        File printer = new File(stubs.StubServers.settings().getProperty("StubPrinterFolder").trim());
        mail.mkdirs();
        printer.mkdirs();
        // Counts are taken before sending, so each assertion only looks for the one new file.
        int mails = mail.list().length;
        int prints = printer.list().length;
        dd.printAndEmail(false);
        // The mail folder is polled through waitForFiles, while the printer folder count is read
        // as soon as printAndEmail returns.
        assertEquals(mails + 1, SalesFixture.waitForFiles(mail, mails + 1));
        assertEquals(prints + 1, printer.list().length);
    }

    @Test
    void anAdHocDirectDebitLeavesTheExcludedItemsForALaterRun() throws Exception
    {
        Customer c = SalesFixture.customer("TDA1", "Ad Hoc Ltd", 0);
        SalesFixture.directDebit(c, "931152", "12345678", "IE29AIBK93115212345678");
        // Two ad hoc items of invoice type D for the one customer.
        for (String ref : new String[] { "8101", "8102" })
        {
            Sledger s = SalesFixture.ledger(c, 1, SalesFixture.monthsAgo(1, 1), ref, "40.00", "40.00");
            s.setInvtype("D");
            s.save();
        }
        ProcessDirectDebit dd = new ProcessDirectDebit();
        DCSTableModel items = dd.buildAdHocInvoiceTM();
        for (int i = 0; i < items.getRowCount(); i++)
        {
            // Column 5 holds the reference, and column 9 is set true on every row except 8102.
            items.setValueAt(Boolean.valueOf(!"8102".equals(items.getValueAt(i, 5))), i, 9); // all but 8102 excluded
        }
        dd.processAdHocDirectDebit();
        // The bank file is not examined here, only removed.
        new File(dd.getBankFileName()).delete();
        Set<String> refs = new HashSet<String>();
        // A fresh process rebuilds the list: 8101 is still outstanding, and 8102 was collected.
        items = new ProcessDirectDebit().buildAdHocInvoiceTM();
        for (int i = 0; i < items.getRowCount(); i++)
        {
            refs.add((String) items.getValueAt(i, 5));
        }
        assertTrue(refs.contains("8101") && !refs.contains("8102"), refs.toString());
    }

    @Test
    void invoicesAndCreditNotesArePostedToTheLedger() throws Exception
    {
        Customer c = SalesFixture.customer("TIV1", "Invoice Ltd", 30);
        // RETURNING hands back the new product type's key in the same statement.
        ResultSet rs = Helper.executeQuery("insert into product_type (plu, descr, curr_sell_price) values ('HIVIS', 'Hi-vis vest', 12.50) returning nsuk");
        rs.next();
        ie.galrirel.accounts.stock.ProductType pt = ie.galrirel.accounts.stock.ProductType.findbyPK(rs.getInt(1));
        Helper.killResultSet(rs);

        ProcessInvoiceSimple invoice = new ProcessInvoiceSimple();
        invoice.setCustomer(c);
        invoice.setType("D");
        // 2 at 12.50 gives goods of 25.00, all of it outstanding on the ledger row.
        invoice.addSaleLine(pt, new BigDecimal("2"));
        invoice.completeProcess();
        Ihead head = (Ihead) invoice.getDocument();
        assertEquals(0, bd("25.00").compareTo(head.getGoods()));
        assertEquals(0, bd("25.00").compareTo(invoice.getSledger().getOs()));
        assertEquals("D", invoice.getSledger().getInvtype());
        // The ledger reference is the invoice document's numeric ref as text.
        assertEquals(Integer.toString(head.getRef()), invoice.getSledger().getRef());

        ProcessModifyInvoice modify = new ProcessModifyInvoice();
        modify.setDocument(head);
        // One more line at 12.50 brings the ledger amount to 37.50.
        modify.addSaleLine(pt, BigDecimal.ONE);
        modify.completeProcess();
        assertEquals(0, bd("37.50").compareTo(Sledger.findbyPK(invoice.getSledger().getSer()).getAmount()));

        ProcessCreditNoteSimple credit = new ProcessCreditNoteSimple();
        credit.setCustomer(c);
        credit.addSaleLine(pt, BigDecimal.ONE);
        credit.completeProcess();
        // The credit note posts as -12.50 with ledger type 11.
        assertEquals(0, bd("-12.50").compareTo(credit.getSledger().getAmount()));
        assertEquals(11, credit.getSledger().getTyp());

        // a Finish rolled back after the invoice's own work: pressed again, it writes it all
        ProcessInvoiceSimple retried = new ProcessInvoiceSimple();
        retried.setCustomer(c);
        retried.addSaleLine(pt, BigDecimal.ONE);
        // The first completeProcess runs inside a named transaction that is then rolled back, so
        // the second call must write every row again.
        ie.galrirel.JData.DBConnection.startTransaction("Finish");
        retried.completeProcess();
        ie.galrirel.JData.DBConnection.commitOrRollback("Finish", false);
        retried.completeProcess();
        rs = Helper.executeQuery("select count(*) from isdetail where ihead = " + retried.getDocument().getNsuk());
        assertTrue(rs.next());
        // Exactly one detail line: not lost by the rollback and not written twice.
        assertEquals(1, rs.getInt(1));
        Helper.killResultSet(rs);
    }

    /** Validates the file against the schema of the document's own beans */
    private static void validate(File file) throws Exception
    {
        // JAXB calls the resolver once per namespace, and each schema goes to its own temp file
        // that is deleted on exit.
        final List<File> schemas = new ArrayList<File>();
        JAXBContext.newInstance(Document.class).generateSchema(new SchemaOutputResolver()
        {
            public Result createOutput(String namespaceUri, String suggestedFileName) throws IOException
            {
                File f = File.createTempFile("sepa", ".xsd");
                f.deleteOnExit();
                schemas.add(f);
                StreamResult result = new StreamResult(f);
                // JAXB needs a system id on each Result, and generated schemas use it to refer to
                // one another.
                result.setSystemId(f.toURI().toString());
                return result;
            }
        });
        // Validation is done against the first schema written.
        assertNotNull(schemas.get(0));
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(schemas.get(0)))
                .newValidator().validate(new StreamSource(file));
    }
}
