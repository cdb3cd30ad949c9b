/*
 * Wraps one row of the quotation table, keyed by nsuk, and reads and writes its columns through
 * that row. Static finders load a quotation by key, by a named statement or by job number. Its
 * rental and sale lines are loaded by this quotation's nsuk through statements registered at class
 * load, in line-number order. attachLine ties a line back to this head and numbers it only if it
 * has no number yet, and save calls saveNotes before saving the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : quotation
 */
public class Quotation extends BusinessDocument implements BusinessObject
{
    /**
     * The single table description shared by every Quotation, set once in the static block and
     * used by the finders and by each new row.
     */
    private static EntityTable thisTable = null;

    /**
     * Runs once when the class loads, so every named statement used below exists before any finder
     * or line loader asks for it by name.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("quotation", Quotation.class, pks);
        MappedStatement.registerMS("quotation.by_job", "select * from quotation where job_number = :job_number order by nsuk");
        MappedStatement.registerMS("q_rental.by_quotation", "select * from q_rental where quotation = :quotation order by line_number");
        MappedStatement.registerMS("q_sale.by_quotation", "select * from q_sale where quotation = :quotation order by line_number");
    }

    /**
     * A new, unsaved quotation: a fresh row of this table marked as in creation.
     */
    public Quotation()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps a row that was already loaded, such as one built by the table's finders, and does not
     * mark it as in creation.
     */
    public Quotation(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Quotation findbyPK(Integer key)
    {
        return (Quotation)thisTable.loadbyPK(key);
    }

    public static Quotation findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Quotation)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final void unDelete()
    {
        myRow.unDelete();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public void setRow(JDataRow row)
    {
        myRow = row;
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final BigDecimal getGoods()
    {
        return myRow.getBigDecimal("goods");
    }

    public final void setGoods(BigDecimal value)
    {
        myRow.setBigDecimal("goods", value);
    }

    public final int getJobNumber()
    {
        return myRow.getInt("job_number");
    }

    public final void setJobNumber(int value)
    {
        myRow.setInt("job_number", value);
    }

    public final void setJobNumber(Integer value)
    {
        myRow.setInteger("job_number", value);
    }

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Lists the quotations of one job through "quotation.by_job", in ascending nsuk order.
     */
    public static List listbyJobNumber(int jobNumber)
    {
        HashMap map = new HashMap();
        map.put("job_number", Integer.valueOf(jobNumber));
        return thisTable.buildList(map, "quotation.by_job");
    }

    /**
     * Falls back to nsuk when the number column is null, so a row with nsuk 57 and no number
     * reports 57; QueryHelper searches the same way (number = ? or number null and nsuk = ?).
     */
    public int getNumber()
    {
        return myRow.getColumnValue("number") == null ? getNsuk() : myRow.getInt("number");
    }

    public void setNumber(int value)
    {
        myRow.setInt("number", value);
    }

    /**
     * Rental lines whose quotation column equals this nsuk, ordered by line_number.
     */
    protected List loadRentalLines()
    {
        HashMap map = new HashMap();
        map.put("quotation", Integer.valueOf(getNsuk()));
        return QuotationRental.getET().buildList(map, "q_rental.by_quotation");
    }

    protected List loadSaleLines()
    {
        HashMap map = new HashMap();
        map.put("quotation", Integer.valueOf(getNsuk()));
        return QuotationSale.getET().buildList(map, "q_sale.by_quotation");
    }

    /**
     * Objects that are neither QuotationRental nor QuotationSale are ignored; a line number other
     * than 0 is kept as it is.
     */
    public void attachLine(Object line, int lineNumber)
    {
        if (line instanceof QuotationRental)
        {
            QuotationRental rental = (QuotationRental) line;
            rental.setHead(this);
            rental.setQuotation(getNsuk());
            if (rental.getLineNumber() == 0)
                rental.setLineNumber(lineNumber);
        }
        else if (line instanceof QuotationSale)
        {
            // Unlike the rental branch, no setHead call is made here; newSaleLine is where a sale
            // line gets its head.
            QuotationSale sale = (QuotationSale) line;
            sale.setQuotation(getNsuk());
            if (sale.getLineNumber() == 0)
                sale.setLineNumber(lineNumber);
        }
    }

    /**
     * The rental line receives this quotation in its constructor, whereas newSaleLine sets the
     * head after construction.
     */
    public RentalLine newRentalLine()
    {
        return new QuotationRental(this);
    }

    public SaleLine newSaleLine()
    {
        QuotationSale line = new QuotationSale();
        line.setHead(this);
        return line;
    }

    public void save() throws JDataUserException
    {
        // Notes are written before the quotation row itself.
        saveNotes();
        myRow.save();
    }
}
