/*
 * NominalBatch wraps one nbatch row keyed on batch_number and also keeps an in-memory list of the
 * NominalTransaction objects added to it. The three-argument constructor fills in source, typ and
 * location and sets stat to "I". addTxs saves the batch first when it is new, then stamps the
 * posting with the batch number, fills in its source if it is missing, saves it and adds it to the
 * list. getTotal sums the amounts in that list only, so a batch loaded by a finder starts with an
 * empty list and a total of zero.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : nbatch
 * A batch of nominal ledger postings from one source; the transactions added are numbered
 * and saved with the batch's number.
 */
public class NominalBatch implements BusinessObject
{
    /**
     * Built once in the static block below.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"batch_number"};
        thisTable = new EntityTable("nbatch", NominalBatch.class, pks);
    }

    public NominalBatch()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public NominalBatch(JDataRow row)
    {
        myRow = row;
    }

    public static final NominalBatch findbyPK(int key)
    {
        // The int key is boxed as an Integer for loadbyPK.
        return (NominalBatch)thisTable.loadbyPK(new Integer(key));
    }

    public static NominalBatch findbyHashMap(HashMap key, String mappedstatement)
    {
        return (NominalBatch)thisTable.loadbyHashMap(key, mappedstatement);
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

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public final int getBatchNumber()
    {
        // There is no setter, so addTxs reads this only after the batch has been saved.
        return myRow.getInt("batch_number");
    }

    public final String getSource()
    {
        return myRow.getString("source");
    }

    public final void setSource(String value)
    {
        myRow.setString("source", value);
    }

    public final String getTyp()
    {
        return myRow.getString("typ");
    }

    public final void setTyp(String value)
    {
        myRow.setString("typ", value);
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final Date getPeriod()
    {
        return myRow.getDate("period");
    }

    public final void setPeriod(Date value)
    {
        myRow.setDate("period", value);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    public final String getStat()
    {
        return myRow.getString("stat");
    }

    public final void setStat(String value)
    {
        myRow.setString("stat", value);
    }

    /**
     * Holds only the postings added through addTxs on this object; loading a batch does not fill
     * it.
     */
    private List<NominalTransaction> transactions = new java.util.ArrayList<NominalTransaction>();

    public NominalBatch(String source, String typ, short location)
    {
        // Runs the no-argument constructor first, so the row exists and is in creation before the
        // setters write to it.
        this();
        setSource(source);
        setTyp(typ);
        setLocation(location);
        setStat("I");
    }

    /**
     * Adds a posting: the batch is saved first when new, then the posting is saved under it, which
     * gives it its transaction number.
     */
    public void addTxs(NominalTransaction tx, NominalConsolidationType consolidation)
    {
        try
        {
            // The batch must be saved first so that getBatchNumber reads the key of a saved row;
            // otherwise postings would be stamped with the number of an unsaved row.
            if (!isPersistent())
                save();
            tx.setBatch(getBatchNumber());
            // A source already set on the posting is kept; only a null source is replaced by the
            // batch's source.
            if (tx.getSource() == null)
                tx.setSource(getSource());
            tx.save();
        }
        catch (JDataUserException e)
        {
            // The checked exception is rethrown as a runtime one, so the caller does not declare
            // it, and the posting is not added to the list.
            throw new ie.galrirel.JData.JDataRuntimeException(e.getMessage(), e);
        }
        // Reached only after both saves succeed, so the list holds only postings that were saved.
        transactions.add(tx);
    }

    public List<NominalTransaction> getTransactions()
    {
        // Returns the live list, so a caller that changes it also changes what getTotal adds up.
        return transactions;
    }

    /** The sum of the amounts posted in the batch (0 when it balances). */
    public BigDecimal getTotal()
    {
        BigDecimal total = BigDecimal.ZERO;
        for (NominalTransaction tx : transactions)
            total = total.add(tx.getAmount() == null ? BigDecimal.ZERO : tx.getAmount());
        return total;
    }

    public String toString()
    {
        return myRow.toString();
    }

}
