/*
 * Provides the header of a hire document, with typed access to the columns every document table
 * shares: customer, depot, site, dates, notes, pricing and workshop job. It also holds state the
 * row does not keep: note texts, the chosen hire calculation, the source document and the line
 * lists. Line lists are read once through the load methods and then grow in memory. Note texts are
 * read from the note table when first asked for, and saveNotes writes them back. The hire
 * calculation is chosen on first use and rebuilt after the calendar or policy changes.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.HireCalendarCalculation;
import ie.torletec.hire.calc.HireCalculationSimple;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Header of a hire document (contract, quotation, customer order). The columns every document
 * table shares are read here; each table class adds its own.
 */
public abstract class BusinessDocument implements BusinessObject
{
    protected JDataRow myRow = null;

    /**
     * Null means not read or set yet; once set, saveNotes writes it.
     */
    private String noteText = null;
    private String internalNoteText = null;
    /**
     * Chosen lazily by getHireCalculation; setCalendar and setPolicy reset it to null.
     */
    private Calculation hireCalculation = null;
    private BusinessDocument sourceDocument = null;

    public abstract int getNumber();

    /**
     * Null until first asked for; after that, the same list gathers the stored lines and any added
     * since.
     */
    private List rentalLines = null;
    private List saleLines = null;
    private List disposalLines = null;

    /** The stored rental lines of this document. */
    protected List loadRentalLines()
    {
        // The default has no stored lines; a table class that keeps lines supplies them.
        return new ArrayList();
    }

    /** The stored sale lines of this document. */
    protected List loadSaleLines()
    {
        return new ArrayList();
    }

    /** The stored disposal lines of this document. */
    protected List loadDisposalLines()
    {
        return new ArrayList();
    }

    /**
     * The rental lines of the document: the stored ones (read once) and those added since.
     */
    public List getRentalLines()
    {
        if (rentalLines == null)
            rentalLines = isPersistent() ? new ArrayList(loadRentalLines()) : new ArrayList();
        return rentalLines;
    }

    public List getSaleLines()
    {
        if (saleLines == null)
            saleLines = isPersistent() ? new ArrayList(loadSaleLines()) : new ArrayList();
        return saleLines;
    }

    public List getDisposalLines()
    {
        if (disposalLines == null)
            disposalLines = isPersistent() ? new ArrayList(loadDisposalLines()) : new ArrayList();
        return disposalLines;
    }

    public abstract RentalLine newRentalLine();

    public abstract SaleLine newSaleLine();

    /**
     * Makes a new line one of this (saved) document's lines: its key to the document and, when
     * it has none, the next line number. Here the lines carry their own keys already.
     */
    public void attachLine(Object line, int lineNumber)
    {
    }

    public DisposalLine newDisposalLine()
    {
        return null;
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public abstract int getNsuk();

    public final String getCust()
    {
        return myRow.getString("cust");
    }

    public final String getCustomer()
    {
        return myRow.getString("cust");
    }

    public final void setCustomer(String value)
    {
        myRow.setString("cust", value);
    }

    public final short getDepot()
    {
        return myRow.getshort("depot");
    }

    public final void setDepot(short value)
    {
        myRow.setshort("depot", value);
    }

    public final int getLocation()
    {
        return myRow.getInt("location");
    }

    public final void setLocation(int value)
    {
        myRow.setInt("location", value);
    }

    public final int getSite()
    {
        return myRow.getInt("site");
    }

    public final void setSite(int value)
    {
        myRow.setInt("site", value);
    }

    public final int getCustomerContact()
    {
        return myRow.getInt("customer_contact");
    }

    public final void setCustomerContact(int value)
    {
        myRow.setInt("customer_contact", value);
    }

    public final Date getDateFrom()
    {
        return myRow.getDate("date_from");
    }

    public final void setDateFrom(Date value)
    {
        myRow.setDate("date_from", value);
    }

    public final Date getDateTo()
    {
        return myRow.getDate("date_to");
    }

    public final void setDateTo(Date value)
    {
        myRow.setDate("date_to", value);
    }

    public final Date getTimeFrom()
    {
        return myRow.getDate("time_from");
    }

    public final void setTimeFrom(Date value)
    {
        myRow.setDate("time_from", value);
    }

    public final Date getTimeTo()
    {
        return myRow.getDate("time_to");
    }

    public final void setTimeTo(Date value)
    {
        myRow.setDate("time_to", value);
    }

    public final int getNote()
    {
        return myRow.getInt("note");
    }

    public final boolean isnullNote()
    {
        // A note counts as present if either a stored key or unsaved text exists.
        return myRow.getColumnValue("note") == null && noteText == null;
    }

    public final int getInternalNote()
    {
        return myRow.getInt("internal_note");
    }

    public final boolean isnullInternalNote()
    {
        return myRow.getColumnValue("internal_note") == null && internalNoteText == null;
    }

    /**
     * The number of the paper docket written for this document.
     */
    public void setManualDocket(int value)
    {
        myRow.setInt("manual_ref", value);
    }

    public void setMyContact(CustomerContact contact)
    {
        if (contact == null)
            myRow.setInteger("customer_contact", null);
        else
            myRow.setInt("customer_contact", contact.getNsuk());
    }

    public final String getOrderNo()
    {
        String s = myRow.getString("order_no");
        // Gives "" for no order number, so callers such as the lines' getOrderNo never get null
        // from here.
        return s == null ? "" : s;
    }

    public final void setOrderNo(String value)
    {
        myRow.setString("order_no", value);
    }

    public final String getCalendar()
    {
        return myRow.getString("calendar");
    }

    public final void setCalendar(String value)
    {
        myRow.setString("calendar", value);
        // Clearing the calculation makes the next getHireCalculation choose again under the new
        // calendar.
        hireCalculation = null;
    }

    public final String getPolicy()
    {
        return myRow.getString("policy");
    }

    public final void setPolicy(String value)
    {
        myRow.setString("policy", value);
        hireCalculation = null;
    }

    public final int getPriceList()
    {
        return myRow.getInt("price_list");
    }

    public final void setPriceList(int value)
    {
        myRow.setInt("price_list", value);
    }

    public final boolean isnullPriceList()
    {
        return myRow.getColumnValue("price_list") == null;
    }

    public final String getDiscountStructure()
    {
        return myRow.getString("discount_structure");
    }

    public final void setDiscountStructure(String value)
    {
        myRow.setString("discount_structure", value);
    }

    public final short getOperator()
    {
        return myRow.getshort("operator");
    }

    public final void setOperator(short value)
    {
        myRow.setshort("operator", value);
    }

    public final BigDecimal getDeposit()
    {
        BigDecimal d = myRow.getBigDecimal("deposit");
        // A missing deposit reads as zero.
        return d == null ? BigDecimal.ZERO : d;
    }

    public final void setDeposit(BigDecimal value)
    {
        myRow.setBigDecimal("deposit", value);
    }

    public final boolean isSpecificItemRequired()
    {
        // A null column reads as false.
        return myRow.getColumnValue("specific_item") != null && myRow.getBoolean("specific_item");
    }

    public final void setSpecificItemRequired(boolean value)
    {
        myRow.setBoolean("specific_item", value);
    }

    public String getNoteText()
    {
        // The stored note is read once; a text already set is never overwritten by the stored one.
        if (noteText == null && myRow.getColumnValue("note") != null)
            noteText = NoteDB.GetNote(getNote());
        return noteText;
    }

    public void setNoteText(String text)
    {
        noteText = text;
    }

    public String getInternalNoteText()
    {
        if (internalNoteText == null && myRow.getColumnValue("internal_note") != null)
            internalNoteText = NoteDB.GetNote(getInternalNote());
        return internalNoteText;
    }

    public void setInternalNoteText(String text)
    {
        internalNoteText = text;
    }

    /**
     * Writes the note texts set on this document to the note table and keeps their keys.
     */
    protected void saveNotes()
    {
        if (noteText != null)
        {
            // A missing key makes a new note and puts its key on the row; otherwise the stored
            // note is edited. The keys are set only on the row, so they reach the table when the
            // row is saved.
            if (myRow.getColumnValue("note") == null)
                myRow.setInt("note", NoteDB.CreateNote(noteText));
            else
                NoteDB.EditNote(getNote(), noteText);
        }
        if (internalNoteText != null)
        {
            if (myRow.getColumnValue("internal_note") == null)
                myRow.setInt("internal_note", NoteDB.CreateNote(internalNoteText));
            else
                NoteDB.EditNote(getInternalNote(), internalNoteText);
        }
    }

    public Customer getMyCustomer()
    {
        return Customer.findbyLocationCust(getDepot(), getCust());
    }

    public CustomerSite getMySite()
    {
        // Site 0 means no site is set, so no lookup is made.
        if (getSite() == 0)
            return null;
        try
        {
            return CustomerSite.findbyDepotCustSite(getDepot(), getCust(), getSite());
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }
    }

    public Collection<CustomerLocationDAO> getCustomerLocationDAOCollection()
    {
        CustomerSite site = getMySite();
        // No site gives an empty list rather than null.
        if (site == null)
            return new ArrayList<CustomerLocationDAO>();
        return CustomerLocationDAO.listLocationsForCustomerSite(site);
    }

    public WsJob getMyWsJob()
    {
        // A null ws_job column means no workshop job; otherwise the job is found by its key.
        if (myRow.getColumnValue("ws_job") == null)
            return null;
        return WsJob.findbyPK(myRow.getInt("ws_job"));
    }

    public void setMyWsJob(WsJob job)
    {
        if (job == null)
            myRow.setInteger("ws_job", null);
        else
            myRow.setInt("ws_job", job.getNsuk());
    }

    public PriceList getRentalPriceList()
    {
        if (myRow.getColumnValue("rental_price_list") == null)
            return null;
        return PriceList.findbyPK(myRow.getInt("rental_price_list"));
    }

    public void setRentalPriceList(PriceList priceList)
    {
        if (priceList == null)
            myRow.setInteger("rental_price_list", null);
        else
            myRow.setInt("rental_price_list", priceList.getNsuk());
    }

    public Calculation getHireCalculation()
    {
        if (hireCalculation == null)
        {
            // The choice is made in this order: the system's new calculation first, then a site
            // with a non-blank calendar of its own, else the simple calculation.
            if (SystemConfiguration.isUsingNewCalculation())
            {
                HireCalculation calc = new HireCalculation();
                calc.setContract(this);
                hireCalculation = calc;
            }
            else if (getMySite() != null && getMySite().getCalendar() != null && getMySite().getCalendar().trim().length() > 0)
            {
                // the plant is at a site with a hire calendar of its own
                HireCalendarCalculation calc = new HireCalendarCalculation();
                calc.setContract(this);
                hireCalculation = calc;
            }
            else
            {
                hireCalculation = new HireCalculationSimple(this);
            }
        }
        return hireCalculation;
    }

    public BusinessDocument getSourceDocument()
    {
        return sourceDocument;
    }

    public void setSourceDocument(BusinessDocument source)
    {
        sourceDocument = source;
    }

    /**
     * The document runs from its earliest line start to its latest line due back.
     */
    public void setHeaderDates(RentalLine line)
    {
        // Only an earlier start moves the header back, and it takes that line's time out with it.
        // For example, with the header from the 10th, a line from the 8th sets the header to the
        // 8th; a line from the 12th leaves it alone. Equal dates change nothing.
        if (line.getDateFrom() != null && (getDateFrom() == null || line.getDateFrom().before(getDateFrom())))
        {
            setDateFrom(line.getDateFrom());
            setTimeFrom(line.getTimeOut());
        }
        // In the same way, only a later due back moves the end date and time forward.
        if (line.getDateDueBack() != null && (getDateTo() == null || line.getDateDueBack().after(getDateTo())))
        {
            setDateTo(line.getDateDueBack());
            setTimeTo(line.getTimeDueBack());
        }
    }

    /**
     * Whether a rental line of this document is already for the item.
     */
    public boolean contains(SingleItem item)
    {
        for (Iterator it = getRentalLines().iterator(); it.hasNext();)
        {
            RentalLine line = (RentalLine) it.next();
            // A line matches only on both plant and reg; the item's pdesc and cod are compared
            // against the line's values.
            if (item.getPdesc().equals(line.getPdesc()) && item.getCod().equals(line.getReg()))
                return true;
        }
        return false;
    }

    public String toString()
    {
        return myRow.toString();
    }
}
