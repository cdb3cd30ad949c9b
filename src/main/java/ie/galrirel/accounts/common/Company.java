/*
 * Wraps one row of the company table in a JDataRow, either handed in by the framework or newly
 * created, and each getter and setter reads or writes one named column of that row. The static
 * block builds the EntityTable shared by every instance and registers "company.FIRST", which
 * findbyPK runs when given a null key to fetch the row with the lowest nsuk; loadCompany is that
 * same call. Setters only change the row, and save passes it to JDataRow.save. Deletion is a flag
 * on the row, set by setDeleted and cleared by unDelete.
 */
package ie.galrirel.accounts.common;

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
 * Table class : company
 * The firm's own name, address and VAT number, printed on statements and advices.
 */
public class Company implements BusinessObject
{
    /**
     * One table object for the whole class, set once by the static block before any instance or
     * static lookup uses it.
     */
    private static EntityTable thisTable = null;
    /**
     * The row that every accessor works on; no method here replaces it after construction.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("company", Company.class, pks);
        // Ordering by nsuk with "limit 1" yields at most one row, the one with the lowest nsuk, so
        // a null key always gives the same company.
        MappedStatement.registerMS("company.FIRST", "select * from company order by nsuk limit 1");
    }

    public Company()
    {
        // A fresh row is marked in creation, which isInCreation then reports.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public Company(JDataRow row)
    {
        // The given row is kept as is, so this object and its caller share the same row.
        myRow = row;
    }

    /**
     * The company row of this key; a null key gives the firm's own (first) company row, or null
     * when there is none.
     */
    public static final Company findbyPK(Integer key)
    {
        // A non-null key goes straight to a primary key lookup; the "company.FIRST" query is used
        // only for null.
        if (key != null)
            return (Company)thisTable.loadbyPK(key);
        // A null parameter map runs the registered query as it stands; the null and empty checks
        // make an empty company table give null instead of failing on get(0).
        List list = thisTable.buildList((HashMap)null, "company.FIRST");
        return (list == null || list.isEmpty()) ? null : (Company)list.get(0);
    }

    /** The firm's own company details (the first company row), or null when there is none. */
    public static Company loadCompany()
    {
        return findbyPK(null);
    }

    public static Company findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Company)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality is decided by the row, which receives the other object as given.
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

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final void setNsuk(int value)
    {
        myRow.setInt("nsuk", value);
    }

    public final String getNam()
    {
        return myRow.getString("nam");
    }

    public final void setNam(String value)
    {
        myRow.setString("nam", value);
    }

    public final String getAdd1()
    {
        return myRow.getString("add1");
    }

    public final void setAdd1(String value)
    {
        myRow.setString("add1", value);
    }

    public final String getAdd2()
    {
        return myRow.getString("add2");
    }

    public final void setAdd2(String value)
    {
        myRow.setString("add2", value);
    }

    public final String getAdd3()
    {
        return myRow.getString("add3");
    }

    public final void setAdd3(String value)
    {
        myRow.setString("add3", value);
    }

    public final String getAdd4()
    {
        return myRow.getString("add4");
    }

    public final void setAdd4(String value)
    {
        myRow.setString("add4", value);
    }

    public final String getPhone()
    {
        return myRow.getString("phone");
    }

    public final void setPhone(String value)
    {
        myRow.setString("phone", value);
    }

    public final String getFax()
    {
        return myRow.getString("fax");
    }

    public final void setFax(String value)
    {
        myRow.setString("fax", value);
    }

    public final String getVat()
    {
        return myRow.getString("vat");
    }

    public final void setVat(String value)
    {
        myRow.setString("vat", value);
    }


    public String toString()
    {
        // The text comes from the row rather than from the name or address columns.
        return myRow.toString();
    }

}
