package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * Table class : contact
 */
public class CustomerContact implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    /**
     * Registers the contact table, keyed on nsuk. This must run before any constructor or finder,
     * since they all use thisTable.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("contact", CustomerContact.class, pks);
    }

    // ****************************** Constructors of CustomerContact  BEGIN *************************
    public CustomerContact()
    {
        // A new contact starts as a blank row flagged in creation. save clears the flag once the
        // row has been written.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    /**
     * Wraps a row that was already loaded. Its in-creation flag is left as the row has it.
     */
    public CustomerContact(JDataRow row)
    {
        myRow = row;
    }
    // ****************************** Constructors of CustomerContact  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static CustomerContact findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CustomerContact)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Equality and hash both follow the wrapped row, so they stay consistent with each other. Both
     * change if setRow swaps the row.
     */
    public boolean equals(Object o)
    {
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
        // The flag is cleared only after save returns. If save throws, the contact stays in
        // creation.
        myRow.save();
        myRow.setInCreation(false);
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************

    /**
       Getter method for the attribute with database column name: nsuk
    */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final void setNsuk(int nsuk)
    {
        myRow.setInt("nsuk", nsuk);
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
       Getter method for the attribute with database column name: typ
    */
    public final String getTyp()
    {
        return myRow.getString("typ");
    }

    public final void setTyp(String typ)
    {
        myRow.setString("typ", typ);
    }

    /**
       Getter method for the attribute with database column name: nam
    */
    public final String getNam()
    {
        return myRow.getString("nam");
    }

    public final void setNam(String nam)
    {
        myRow.setString("nam", nam);
    }

    /**
       Getter method for the attribute with database column name: phone
    */
    public final String getPhone()
    {
        return myRow.getString("phone");
    }

    public final void setPhone(String phone)
    {
        myRow.setString("phone", phone);
    }

    /**
       Getter method for the attribute with database column name: fax
    */
    public final String getFax()
    {
        return myRow.getString("fax");
    }

    public final void setFax(String fax)
    {
        myRow.setString("fax", fax);
    }

    /**
       Getter method for the attribute with database column name: mobile
    */
    public final String getMobile()
    {
        return myRow.getString("mobile");
    }

    public final void setMobile(String mobile)
    {
        myRow.setString("mobile", mobile);
    }

    /**
       Getter method for the attribute with database column name: email
    */
    public final String getEmail()
    {
        return myRow.getString("email");
    }

    public final void setEmail(String email)
    {
        myRow.setString("email", email);
    }
    // ****************************** Table Columns END ********************************************


    private static final String MS_BY_CUSTOMER = "contact.BY_CUSTOMER";

    static
    {
        // Contacts come back ordered by name. The :depot and :cod parameters are filled from the
        // key map built in listbyCustomer.
        MappedStatement.registerMS(MS_BY_CUSTOMER, "select * from contact where depot = :depot and cod = :cod order by nam");
    }

    public static final CustomerContact findbyPK(Integer key)
    {
        return (CustomerContact)thisTable.loadbyPK(key);
    }

    /**
     * Contacts of a customer, by name
     */
    public static List<CustomerContact> listbyCustomer(short depot, String cod)
    {
        HashMap key = new HashMap();
        // The key names must match the :depot and :cod parameters of MS_BY_CUSTOMER, or the
        // statement gets no value for them.
        key.put("depot", new Short(depot));
        key.put("cod", cod);
        return thisTable.buildList(key, MS_BY_CUSTOMER);
    }

    public String toString()
    {
        // Shows the contact name, which is null when nam is unset.
        return getNam();
    }
}
