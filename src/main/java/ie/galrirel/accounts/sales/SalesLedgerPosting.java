/*
 * Gives new sales documents (Ihead) their number, adds up their lines and posts them to the sales
 * ledger (sledger). prepareNew sets the header fields and takes the next free reference from
 * nextRef. linkLines ties a BusinessProcess's new rental and sale lines to the head and prices
 * sale lines that have no goods value yet. total writes the sum of the lines' goods and VAT into
 * the head and saves it. post then reads that goods, VAT and total, so total has to run before
 * post.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * What the sales document processes share: numbering a document, totalling its lines, and its
 * entry in the sales ledger.
 */
class SalesLedgerPosting
{
    /**
     * Keys under which the static block registers the two SQL statements and by which the methods
     * fetch them again.
     */
    private static final String MS_NEXT_REF = "SalesLedgerPosting.NEXT_REF";
    private static final String MS_LEDGER = "SalesLedgerPosting.LEDGER";

    static
    {
        // coalesce makes the first document of a type at a location number 1: with no rows, max is
        // null, so 0 + 1 = 1; if the highest is 57, the result is 58.
        MappedStatement.registerMS(MS_NEXT_REF, "select coalesce(max(ref), 0) + 1 from ihead where doc_type = :doc_type and location = :location");
        MappedStatement.registerMS(MS_LEDGER, "select * from sledger where location = :location and cod = :cod and ref = :ref and typ = :typ");
    }

    /**
     * The number after the highest of that document type at the location
     */
    static int nextRef(String docType, int location)
    {
        // An aggregate without group by returns exactly one row, so the code reads the first row
        // directly.
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_NEXT_REF);
        ms.setString("doc_type", docType);
        ms.setInt("location", location);
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            rs.next();
            return rs.getInt(1);
        }
        catch (SQLException e)
        {
            // The checked SQLException is wrapped in an unchecked exception, so callers declare
            // nothing for it.
            throw new WrappedException(e);
        }
        finally
        {
            // The result set is released whether the read succeeds or throws.
            Helper.killResultSet(rs);
        }
    }

    /**
     * Fills in a new document's type, location, date, period and number
     */
    static void prepareNew(Ihead doc, String docType, Customer customer, Date date)
    {
        doc.setDocType(docType);
        // A location of 0 means none was set: it then comes from the system depot's code, or from
        // the customer's depot when no system depot exists. A location that is already set is
        // kept.
        if (doc.getLocation() == 0)
        {
            doc.setLocation(SystemInfo.getDepot() == null ? customer.getDepot() : SystemInfo.getDepot().getCod());
        }
        // The account location is always the customer's depot, even when the document's own
        // location differs from it.
        doc.setAcLocation(customer.getDepot());
        doc.setDat(date);
        // getPeriodForDate moves a date that falls in a closed period into the current open
        // period.
        doc.setPeriod(Sledger.getPeriodForDate(date).getDate());
        // The number is taken last because numbering is per location, which is only final after
        // the steps above.
        doc.setRef(nextRef(docType, doc.getLocation()));
    }

    /**
     * Ties the new lines to the saved document
     */
    static void linkLines(BusinessProcess process)
    {
        // Only lines of the invoice detail classes are linked; other line classes are skipped.
        for (RentalLine line : process.getNewRentals())
        {
            if (line instanceof InvoiceHireDetail)
                ((InvoiceHireDetail) line).linkHead();
        }
        for (SaleLine line : process.getNewSales())
        {
            if (line instanceof InvoiceSaleDetail)
                ((InvoiceSaleDetail) line).linkHead();
            // Only lines without a goods value are priced. Existing goods are kept, and their VAT
            // is not recalculated.
            if (line.getGoods() == null)
            {
                // A null discount counts as 0%.
                BigDecimal discount = line.getDiscount() == null ? BigDecimal.ZERO : line.getDiscount();
                // Goods = qty × unit price × (100 − discount) / 100, rounded half up to 2 places.
                // For example, 3 × 10.00 × 85 / 100 = 25.50.
                BigDecimal goods = line.getQty().multiply(line.getUnitSell())
                        .multiply(new BigDecimal(100).subtract(discount)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                line.setGoods(goods);
                // VAT = goods × rate / 100, so 25.50 at 23 gives 5.865, which rounds to 5.87. With
                // no rate, VAT is left as it is.
                if (line.getVrate() != null)
                    line.setVat(goods.multiply(line.getVrate()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
            }
        }
    }

    /**
     * Goods and VAT of the document from its saved lines
     */
    static void total(Ihead doc) throws JDataUserException
    {
        // Lines with a null goods or VAT value add zero through nz.
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal vat = BigDecimal.ZERO;
        for (Object o : doc.getRentalLines())
        {
            RentalLine line = (RentalLine) o;
            goods = goods.add(nz(line.getGoods()));
            vat = vat.add(nz(line.getVat()));
        }
        for (Object o : doc.getSaleLines())
        {
            SaleLine line = (SaleLine) o;
            goods = goods.add(nz(line.getGoods()));
            vat = vat.add(nz(line.getVat()));
        }
        doc.setGoods(goods);
        doc.setVat(vat);
        // Saving the head is why this method can throw JDataUserException.
        doc.save();
    }

    private static BigDecimal nz(BigDecimal value)
    {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * The document's entry in the sales ledger, created or brought up to the document's total;
     * what is outstanding moves by the same difference. Credit notes go in as negative amounts.
     */
    static Sledger post(Ihead doc, Customer customer, short typ, String invtype, String source, Integer contract) throws JDataUserException
    {
        // Types above 10 post as negative amounts, for example SalesType.CREDIT_NOTE (11). A total
        // of 123.00 then posts as -123.00.
        BigDecimal sign = typ > 10 ? BigDecimal.ONE.negate() : BigDecimal.ONE;
        BigDecimal amount = doc.getTotal().multiply(sign);
        Sledger ledger;
        try
        {
            // The keys match the named parameters of the ledger statement; the reference is stored
            // as text and the location as a short.
            HashMap key = new HashMap();
            key.put("location", new Short((short) doc.getLocation()));
            key.put("cod", customer.getCod());
            key.put("ref", Integer.toString(doc.getRef()));
            key.put("typ", new Short(typ));
            ledger = (Sledger) Sledger.getET().loadbyHashMap(key, MS_LEDGER);
            // On an existing entry, the outstanding balance moves only by the change in amount.
            // For example, amount 100 with 40 outstanding, re-posted at 120, leaves 60
            // outstanding, so payments already taken stay in place. This must run before the
            // amount is overwritten below.
            ledger.setOs(ledger.getOs().add(amount.subtract(ledger.getAmount())));
        }
        catch (JDataNotFoundException e)
        {
            // When no entry exists, a new one is filled in and its outstanding balance starts at
            // the full amount.
            ledger = new Sledger();
            ledger.setDepot(customer.getDepot());
            ledger.setCod(customer.getCod());
            ledger.setLocation((short) doc.getLocation());
            ledger.setTyp(typ);
            ledger.setDat(doc.getDat());
            ledger.setPeriod(doc.getPeriod());
            ledger.setRef(Integer.toString(doc.getRef()));
            ledger.setDescription(typ > 10 ? "Credit Note" : "Invoice");
            ledger.setInvtype(invtype);
            ledger.setSource(source);
            ledger.setContract(contract);
            // The operator is recorded only when one is set in SystemInfo.
            if (SystemInfo.getOperator() != null)
                ledger.setOperator(new Integer(SystemInfo.getOperator().getCod()));
            ledger.setOs(amount);
        }
        // Amount, goods and VAT are set in both branches and carry the same sign as the amount.
        ledger.setAmount(amount);
        ledger.setGoods(doc.getGoods().multiply(sign));
        ledger.setVat(doc.getVat().multiply(sign));
        ledger.save();
        return ledger;
    }
}
