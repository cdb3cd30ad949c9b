package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Table class : sledger
 */
public class Sledger implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"ser"};
        // The primary key is ser. Lookups by location, customer, reference and type go through
        // findbyHashMap with a mapped statement.
        thisTable = new EntityTable("sledger", Sledger.class, pks);
    }

    // ****************************** Constructors of Sledger  BEGIN *************************
    public Sledger()
    {
        myRow = new JDataRow(thisTable);
        // A new row stays marked in creation until its first successful save.
        myRow.setInCreation(true);
    }

    public Sledger(JDataRow row)
    {
        // Wraps an existing row as given; its in-creation flag is left as it stands.
        myRow = row;
    }
    // ****************************** Constructors of Sledger  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static Sledger findbyHashMap(HashMap key, String mappedstatement)
    {
        // The key names in the map must match the named parameters of the mapped statement.
        return (Sledger)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality and hash are delegated to the row. o is passed as given, not unwrapped to its
        // own row.
        return myRow.equals(o);
    }

    public int hashCode()
    {
        return myRow.hashCode();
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

    public void save() throws JDataUserException
    {
        // The in-creation flag is cleared only after save returns. If save throws, the object is
        // still treated as new.
        myRow.save();
        myRow.setInCreation(false);
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************

    /**
       Getter method for the attribute with database column name: ser
    */
    public final int getSer()
    {
        return myRow.getInt("ser");
    }

    public final void setSer(int ser)
    {
        myRow.setInt("ser", ser);
    }

    /**
       Getter method for the attribute with database column name: depot
    */
    public final short getDepot()
    {
        return myRow.getshort("depot");
    }

    public final void setDepot(short depot)
    {
        myRow.setshort("depot", depot);
    }

    /**
       Getter method for the attribute with database column name: cod
    */
    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String cod)
    {
        myRow.setString("cod", cod);
    }

    /**
       Getter method for the attribute with database column name: location
    */
    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short location)
    {
        myRow.setshort("location", location);
    }

    /**
       Getter method for the attribute with database column name: typ
    */
    public final short getTyp()
    {
        return myRow.getshort("typ");
    }

    public final void setTyp(short typ)
    {
        myRow.setshort("typ", typ);
    }

    /**
       Getter method for the attribute with database column name: dat
    */
    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date dat)
    {
        myRow.setDate("dat", dat);
    }

    /**
       Getter method for the attribute with database column name: period
    */
    public final Date getPeriod()
    {
        return myRow.getDate("period");
    }

    public final void setPeriod(Date period)
    {
        myRow.setDate("period", period);
    }

    /**
       Getter method for the attribute with database column name: ref
    */
    public final String getRef()
    {
        // The reference is text. SalesLedgerPosting stores document numbers here through
        // Integer.toString.
        return myRow.getString("ref");
    }

    public final void setRef(String ref)
    {
        myRow.setString("ref", ref);
    }

    /**
       Getter method for the attribute with database column name: description
    */
    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String description)
    {
        myRow.setString("description", description);
    }

    /**
       Getter method for the attribute with database column name: amount
    */
    public final BigDecimal getAmount()
    {
        // SalesLedgerPosting writes credit notes, and their goods and VAT, as negative amounts.
        return myRow.getBigDecimal("amount");
    }

    public final void setAmount(BigDecimal amount)
    {
        myRow.setBigDecimal("amount", amount);
    }

    /**
       Getter method for the attribute with database column name: os
    */
    public final BigDecimal getOs()
    {
        // The amount still outstanding. Posting moves it by the same difference as the amount, so
        // it can go below zero if more was taken than is now owed.
        return myRow.getBigDecimal("os");
    }

    public final void setOs(BigDecimal os)
    {
        myRow.setBigDecimal("os", os);
    }

    /**
       Getter method for the attribute with database column name: vat
    */
    public final BigDecimal getVat()
    {
        return myRow.getBigDecimal("vat");
    }

    public final void setVat(BigDecimal vat)
    {
        myRow.setBigDecimal("vat", vat);
    }

    /**
       Getter method for the attribute with database column name: goods
    */
    public final BigDecimal getGoods()
    {
        return myRow.getBigDecimal("goods");
    }

    public final void setGoods(BigDecimal goods)
    {
        myRow.setBigDecimal("goods", goods);
    }

    /**
       Getter method for the attribute with database column name: invtype
    */
    public final String getInvtype()
    {
        return myRow.getString("invtype");
    }

    public final void setInvtype(String invtype)
    {
        myRow.setString("invtype", invtype);
    }

    /**
       Getter method for the attribute with database column name: cash_invoice
    */
    public final int getCashInvoice()
    {
        return myRow.getInt("cash_invoice");
    }

    public final void setCashInvoice(int cashInvoice)
    {
        myRow.setInt("cash_invoice", cashInvoice);
    }

    /**
       Getter method for the attribute with database column name: cash_nominal
    */
    public final String getCashNominal()
    {
        return myRow.getString("cash_nominal");
    }

    public final void setCashNominal(String cashNominal)
    {
        myRow.setString("cash_nominal", cashNominal);
    }

    /**
       Getter method for the attribute with database column name: batch
    */
    public final Integer getBatch()
    {
        // The Integer columns here may read as null; the int and short columns are read as
        // primitives.
        return myRow.getInteger("batch");
    }

    public final void setBatch(Integer batch)
    {
        myRow.setInteger("batch", batch);
    }

    /**
       Getter method for the attribute with database column name: lodgement
    */
    public final Integer getLodgement()
    {
        return myRow.getInteger("lodgement");
    }

    public final void setLodgement(Integer lodgement)
    {
        myRow.setInteger("lodgement", lodgement);
    }

    /**
       Getter method for the attribute with database column name: source
    */
    public final String getSource()
    {
        return myRow.getString("source");
    }

    public final void setSource(String source)
    {
        myRow.setString("source", source);
    }

    /**
       Getter method for the attribute with database column name: operator
    */
    public final Integer getOperator()
    {
        return myRow.getInteger("operator");
    }

    public final void setOperator(Integer operator)
    {
        myRow.setInteger("operator", operator);
    }

    /**
       Getter method for the attribute with database column name: contract
    */
    public final Integer getContract()
    {
        return myRow.getInteger("contract");
    }

    public final void setContract(Integer contract)
    {
        myRow.setInteger("contract", contract);
    }

    /**
       Getter method for the attribute with database column name: note_group
    */
    public final Integer getNoteGroup()
    {
        return myRow.getInteger("note_group");
    }

    public final void setNoteGroup(Integer noteGroup)
    {
        myRow.setInteger("note_group", noteGroup);
    }

    /**
       Getter method for the attribute with database column name: payment_method
    */
    public final String getPaymentMethod()
    {
        return myRow.getString("payment_method");
    }

    public final void setPaymentMethod(String paymentMethod)
    {
        myRow.setString("payment_method", paymentMethod);
    }

    /**
       Getter method for the attribute with database column name: bad_debt
    */
    public final int getBadDebt()
    {
        return myRow.getInt("bad_debt");
    }

    public final void setBadDebt(int badDebt)
    {
        myRow.setInt("bad_debt", badDebt);
    }
    // ****************************** Table Columns END ********************************************


    public static final Sledger findbyPK(Integer key)
    {
        // The key is ser, not the location, customer and reference.
        return (Sledger)thisTable.loadbyPK(key);
    }

    /**
     * The ledger period a date is posted to: the month of the date, or the current open period
     * (dparams) when the date falls in a period already closed.
     */
    public static Period getPeriodForDate(Date date)
    {
        // A date before the open period is moved forward to the open period. A later date keeps
        // its own month, even past the open one. For example, with May open, a March date posts to
        // May and a June date to June.
        Period period = new Period(date);
        Period open = Dparams.findbyPK(null).getPeriod_();
        if (period.compareTo(open) < 0)
        {
            return open;
        }
        return period;
    }

    /**
     * Debits (invoices, debit journals, refunds) have a type below 10, credits above.
     */
    public boolean isDebit()
    {
        // Type 10 counts as a credit here.
        return getTyp() < 10;
    }

    public String toString()
    {
        // Shows the depot, not the location, ahead of the customer code.
        return getDepot() + "/" + getCod() + " " + getRef() + " " + getAmount();
    }
}
