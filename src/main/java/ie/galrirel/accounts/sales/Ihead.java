/*
 * Holds one sales document row of ihead (invoice, cash sale, credit note or pro forma) as a
 * BusinessDocument, with finders by key, by location, number and type, and by job. Its hire lines
 * come from ihdetail and its sale lines from isdetail, each loaded through the line class's own
 * table by a query keyed on this document's nsuk. Both line statements are registered in this
 * class's static block, so they exist once Ihead is loaded. New lines get this document as their
 * head through newRentalLine and newSaleLine, and an unsaved document loads no lines at all.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : ihead (invoices IN, cash sales CA, credit notes CR, pro formas PF)
 */
public class Ihead extends BusinessDocument implements BusinessObject
{
    private static EntityTable thisTable = null;

    private static final String MS_BY_DOCUMENT = "ihead.BY_DOCUMENT";
    private static final String MS_BY_JOB = "ihead.BY_JOB";
    private static final String MS_LINES = "ihead.LINES";

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("ihead", Ihead.class, pks);
        MappedStatement.registerMS(MS_BY_DOCUMENT, "select * from ihead where location = :location and ref = :ref and doc_type = :doc_type");
        MappedStatement.registerMS(MS_BY_JOB, "select * from ihead where job_number = :job_number order by ref");
        MappedStatement.registerMS(MS_LINES, "select * from ihdetail where ihead = :ihead order by nsuk");
        // Registered under a literal name that loadSaleLines repeats; the two strings must stay
        // equal or the lookup finds no statement.
        MappedStatement.registerMS("isdetail.BY_IHEAD", "select * from isdetail where ihead = :ihead order by nsuk");
    }

    // ****************************** Constructors of Ihead  BEGIN *************************
    public Ihead()
    {
        // myRow is not declared in this class, so it is the superclass's field; the new row is
        // bound to ihead and flagged in creation.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Ihead(JDataRow row)
    {
        myRow = row;
    }
    // ****************************** Constructors of Ihead  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static final Ihead findbyPK(Integer key)
    {
        return (Ihead)thisTable.loadbyPK(key);
    }

    public static Ihead findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Ihead)thisTable.loadbyHashMap(key, mappedstatement);
    }

    /**
     * Finder by location, document number and document type (IN invoice, CA cash sale, CR credit
     * note, PF pro forma); JDataNotFoundException when there is none.
     */
    public static final Ihead findbyPK(short location, String ref, String docType)
    {
        HashMap key = new HashMap();
        key.put("location", new Integer(location));
        // The ref text is trimmed and then parsed, so " 1203 " finds ref 1203; a non-numeric ref
        // throws NumberFormatException and a null ref throws NullPointerException before any query
        // runs.
        key.put("ref", Integer.valueOf(ref.trim()));
        key.put("doc_type", docType);
        return findbyHashMap(key, MS_BY_DOCUMENT);
    }

    /**
     * Invoices raised for a workshop job
     */
    public static List<Ihead> listbyJobNumber(int jobNumber)
    {
        HashMap key = new HashMap();
        key.put("job_number", new Integer(jobNumber));
        // The built list is copied into a Vector, so callers get a fresh list they may change.
        return new java.util.Vector<Ihead>(thisTable.buildList(key, MS_BY_JOB));
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public int hashCode()
    {
        return myRow.hashCode();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public void save() throws JDataUserException
    {
        // The notes are written before the row, inside whatever transaction the caller has open;
        // if saveNotes throws, the row is not written.
        saveNotes();
        myRow.save();
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final String getDocType()
    {
        return myRow.getString("doc_type");
    }

    public final void setDocType(String docType)
    {
        myRow.setString("doc_type", docType);
    }

    public final short getAcLocation()
    {
        return myRow.getshort("ac_location");
    }

    public final void setAcLocation(short acLocation)
    {
        myRow.setshort("ac_location", acLocation);
    }

    public final int getRef()
    {
        return myRow.getInt("ref");
    }

    public final void setRef(int ref)
    {
        myRow.setInt("ref", ref);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date dat)
    {
        myRow.setDate("dat", dat);
    }

    public final Date getPeriod()
    {
        return myRow.getDate("period");
    }

    public final void setPeriod(Date period)
    {
        myRow.setDate("period", period);
    }

    public final int getContract()
    {
        return myRow.getInt("contract");
    }

    public final void setContract(int contract)
    {
        myRow.setInt("contract", contract);
    }

    public final BigDecimal getGoods()
    {
        // A null column reads as zero, so getTotal can add without a null check.
        return myRow.getBigDecimal("goods") == null ? BigDecimal.ZERO : myRow.getBigDecimal("goods");
    }

    public final void setGoods(BigDecimal goods)
    {
        myRow.setBigDecimal("goods", goods);
    }

    public final BigDecimal getVat()
    {
        return myRow.getBigDecimal("vat") == null ? BigDecimal.ZERO : myRow.getBigDecimal("vat");
    }

    public final void setVat(BigDecimal vat)
    {
        myRow.setBigDecimal("vat", vat);
    }

    public final Integer getJobNumber()
    {
        return myRow.getInteger("job_number");
    }

    public final void setJobNumber(Integer jobNumber)
    {
        myRow.setInteger("job_number", jobNumber);
    }

    public final Integer getSalesRep()
    {
        return myRow.getInteger("sales_rep");
    }

    public final void setSalesRep(Integer salesRep)
    {
        myRow.setInteger("sales_rep", salesRep);
    }

    public final String getInvtype()
    {
        return myRow.getString("invtype");
    }

    public final void setInvtype(String invtype)
    {
        myRow.setString("invtype", invtype);
    }

    public final String getSource()
    {
        return myRow.getString("source");
    }

    public final void setSource(String source)
    {
        myRow.setString("source", source);
    }
    // ****************************** Table Columns END ********************************************

    public BigDecimal getTotal()
    {
        // Goods 100.00 and VAT 23.00 give 123.00; with both columns null the total is 0.
        return getGoods().add(getVat());
    }

    public int getNumber()
    {
        // The document number BusinessDocument asks for is the ref column.
        return getRef();
    }

    private HashMap linesKey()
    {
        HashMap key = new HashMap();
        // The key is this document's nsuk, which both line queries match against their ihead
        // column.
        key.put("ihead", new Integer(getNsuk()));
        return key;
    }

    /**
     * Hire lines of the document
     */
    protected List loadRentalLines()
    {
        // An unsaved document has no nsuk yet, so an empty list is returned without querying.
        if (!isPersistent())
            return new java.util.ArrayList();
        // Building through InvoiceHireDetail's table makes each loaded row an InvoiceHireDetail.
        return InvoiceHireDetail.getInvoiceET().buildList(linesKey(), MS_LINES);
    }

    /**
     * Sale lines of the document
     */
    protected List loadSaleLines()
    {
        if (!isPersistent())
            return new java.util.ArrayList();
        return InvoiceSaleDetail.getInvoiceET().buildList(linesKey(), "isdetail.BY_IHEAD");
    }

    public RentalLine newRentalLine()
    {
        InvoiceHireDetail line = new InvoiceHireDetail();
        // setHead records this document on the line; while the document is unsaved, the line's
        // ihead column stays unset until linkHead is called.
        line.setHead(this);
        return line;
    }

    public SaleLine newSaleLine()
    {
        InvoiceSaleDetail line = new InvoiceSaleDetail();
        line.setHead(this);
        return line;
    }

    public String toString()
    {
        // A credit note with ref 1203 shows as "CR 1203".
        return getDocType() + " " + getRef();
    }
}
