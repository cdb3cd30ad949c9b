/*
 * NominalTransaction wraps one nltrans row keyed on trans_no, and its getters and setters read and
 * write the posting's columns. A static block builds the shared EntityTable and registers a
 * statement that selects the rows for one job_number in trans_no order. listbyJobNumber runs that
 * statement and copies the result into a Vector. A posting added through NominalBatch.addTxs gets
 * its batch and, if missing, its source before save.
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
 * Table class : nltrans
 * One nominal ledger posting.
 */
public class NominalTransaction implements BusinessObject
{
    /**
     * Assigned once in the static block below; the finders and constructors need it.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"trans_no"};
        thisTable = new EntityTable("nltrans", NominalTransaction.class, pks);
        // listbyJobNumber passes this name, and trans_no order lists a job's postings in the order
        // they were numbered.
        MappedStatement.registerMS("nltrans.BY_JOB", "select * from nltrans where job_number = :job_number order by trans_no");
    }

    public NominalTransaction()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public NominalTransaction(JDataRow row)
    {
        myRow = row;
    }

    public static final NominalTransaction findbyPK(int key)
    {
        // The int key is boxed as an Integer for loadbyPK.
        return (NominalTransaction)thisTable.loadbyPK(new Integer(key));
    }

    public static NominalTransaction findbyHashMap(HashMap key, String mappedstatement)
    {
        return (NominalTransaction)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Called by NominalBatch.addTxs once batch and source are filled in.
     */
    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public final int getTransNo()
    {
        // There is no setter; addTxs relies on save to give the posting its number.
        return myRow.getInt("trans_no");
    }

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String value)
    {
        myRow.setString("cod", value);
    }

    public final String getCc()
    {
        // Read and written as a plain String column next to the account code.
        return myRow.getString("cc");
    }

    public final void setCc(String value)
    {
        myRow.setString("cc", value);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    /**
     * When this is null at addTxs time, the batch's source is copied in.
     */
    public final String getSource()
    {
        return myRow.getString("source");
    }

    public final void setSource(String value)
    {
        myRow.setString("source", value);
    }

    public final int getBatch()
    {
        return myRow.getInt("batch");
    }

    /**
     * Set by NominalBatch.addTxs to the batch's number before the posting is saved.
     */
    public final void setBatch(int value)
    {
        myRow.setInt("batch", value);
    }

    public final BigDecimal getAmount()
    {
        // NominalBatch.getTotal adds this up across a batch and counts null as zero.
        return myRow.getBigDecimal("amount");
    }

    public final void setAmount(BigDecimal value)
    {
        myRow.setBigDecimal("amount", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    public final String getAccrual()
    {
        return myRow.getString("accrual");
    }

    public final void setAccrual(String value)
    {
        myRow.setString("accrual", value);
    }

    public final String getTmp()
    {
        return myRow.getString("tmp");
    }

    public final void setTmp(String value)
    {
        myRow.setString("tmp", value);
    }

    public final short getLocation()
    {
        // A short column, the same type as the batch's location.
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final String getCleared()
    {
        return myRow.getString("cleared");
    }

    public final void setCleared(String value)
    {
        myRow.setString("cleared", value);
    }

    public final String getRef()
    {
        return myRow.getString("ref");
    }

    public final void setRef(String value)
    {
        myRow.setString("ref", value);
    }

    public final int getJobNumber()
    {
        // Returns a plain int; listbyJobNumber searches on this column.
        return myRow.getInt("job_number");
    }

    public final void setJobNumber(int value)
    {
        myRow.setInt("job_number", value);
    }

    /** The postings made for a workshop job. */
    public static List listbyJobNumber(int jobNumber)
    {
        HashMap map = new HashMap();
        // The key must match the :job_number placeholder; for example, job 42 gives the postings
        // with job_number 42 in trans_no order.
        map.put("job_number", new Integer(jobNumber));
        // Copying into a new Vector gives the caller a list of its own, separate from the list
        // buildList returned.
        return new java.util.Vector(thisTable.buildList(map, "nltrans.BY_JOB"));
    }

    public String toString()
    {
        // Shows the row's own text rather than the amount or description.
        return myRow.toString();
    }

}
