package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSComboBoxModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : cust
 */
public class Customer implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // The key is depot plus cod, so findbyPK takes a map holding both columns;
        // findbyLocationCust builds it.
        String[] pks = {"depot", "cod"};
        thisTable = new EntityTable("cust", Customer.class, pks);
    }

    // ****************************** Constructors of Customer  BEGIN *************************
    public Customer()
    {
        myRow = new JDataRow(thisTable);
        // Only a new, empty instance is marked in creation.
        myRow.setInCreation(true);
    }

    public Customer(JDataRow row)
    {
        myRow = row;
    }
    // ****************************** Constructors of Customer  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static Customer findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Customer)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Replaces the wrapped row outright; the in-creation and deleted state then come from the new
     * row.
     */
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

    public int hashCode()
    {
        // Hashes by the row, in step with equals, which also goes by the row.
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
        myRow.save();
        // Cleared only after save returns. If save throws, the object stays in creation.
        myRow.setInCreation(false);
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************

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
       Getter method for the attribute with database column name: add1
    */
    public final String getAdd1()
    {
        return myRow.getString("add1");
    }

    public final void setAdd1(String add1)
    {
        myRow.setString("add1", add1);
    }

    /**
       Getter method for the attribute with database column name: add2
    */
    public final String getAdd2()
    {
        return myRow.getString("add2");
    }

    public final void setAdd2(String add2)
    {
        myRow.setString("add2", add2);
    }

    /**
       Getter method for the attribute with database column name: add3
    */
    public final String getAdd3()
    {
        return myRow.getString("add3");
    }

    public final void setAdd3(String add3)
    {
        myRow.setString("add3", add3);
    }

    /**
       Getter method for the attribute with database column name: add4
    */
    public final String getAdd4()
    {
        return myRow.getString("add4");
    }

    public final void setAdd4(String add4)
    {
        myRow.setString("add4", add4);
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

    /**
       Getter method for the attribute with database column name: accounts_email
    */
    public final String getAccountsEmail()
    {
        return myRow.getString("accounts_email");
    }

    public final void setAccountsEmail(String accountsEmail)
    {
        myRow.setString("accounts_email", accountsEmail);
    }

    /**
       Getter method for the attribute with database column name: plant_email
    */
    public final String getPlantEmail()
    {
        return myRow.getString("plant_email");
    }

    public final void setPlantEmail(String plantEmail)
    {
        myRow.setString("plant_email", plantEmail);
    }

    /**
       Getter method for the attribute with database column name: account_type
    */
    public final String getAccountType()
    {
        return myRow.getString("account_type");
    }

    public final void setAccountType(String accountType)
    {
        myRow.setString("account_type", accountType);
    }

    /**
       Getter method for the attribute with database column name: credit_days
    */
    public final int getCreditDays()
    {
        return myRow.getInt("credit_days");
    }

    public final void setCreditDays(int creditDays)
    {
        myRow.setInt("credit_days", creditDays);
    }

    /**
       Getter method for the attribute with database column name: credit_limit
    */
    public final BigDecimal getCreditLimit()
    {
        return myRow.getBigDecimal("credit_limit");
    }

    public final void setCreditLimit(BigDecimal creditLimit)
    {
        myRow.setBigDecimal("credit_limit", creditLimit);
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
       Getter method for the attribute with database column name: calendar
    */
    public final String getCalendar()
    {
        return myRow.getString("calendar");
    }

    public final void setCalendar(String calendar)
    {
        myRow.setString("calendar", calendar);
    }

    /**
       Getter method for the attribute with database column name: policy
    */
    public final String getPolicy()
    {
        return myRow.getString("policy");
    }

    public final void setPolicy(String policy)
    {
        myRow.setString("policy", policy);
    }

    /**
       Getter method for the attribute with database column name: sales_rep
    */
    public final Integer getSalesRep()
    {
        // Sales rep and credit controller are Integer, not int, so callers must allow for a null
        // value.
        return myRow.getInteger("sales_rep");
    }

    public final void setSalesRep(Integer salesRep)
    {
        myRow.setInteger("sales_rep", salesRep);
    }

    /**
       Getter method for the attribute with database column name: credit_controller
    */
    public final Integer getCreditController()
    {
        return myRow.getInteger("credit_controller");
    }

    public final void setCreditController(Integer creditController)
    {
        myRow.setInteger("credit_controller", creditController);
    }

    /**
       Getter method for the attribute with database column name: statement_form
    */
    public final int getStatementForm()
    {
        return myRow.getInt("statement_form");
    }

    public final void setStatementForm(int statementForm)
    {
        myRow.setInt("statement_form", statementForm);
    }

    /**
       Getter method for the attribute with database column name: vat_exempt
    */
    public final int getVatExempt()
    {
        return myRow.getInt("vat_exempt");
    }

    public final void setVatExempt(int vatExempt)
    {
        myRow.setInt("vat_exempt", vatExempt);
    }

    /**
       Getter method for the attribute with database column name: vat_no
    */
    public final String getVatNo()
    {
        return myRow.getString("vat_no");
    }

    public final void setVatNo(String vatNo)
    {
        myRow.setString("vat_no", vatNo);
    }

    /**
       Getter method for the attribute with database column name: loyalty
    */
    public final int getLoyalty()
    {
        return myRow.getInt("loyalty");
    }

    public final void setLoyalty(int loyalty)
    {
        myRow.setInt("loyalty", loyalty);
    }

    /**
       Getter method for the attribute with database column name: next_site
    */
    public final int getNextSite()
    {
        return myRow.getInt("next_site");
    }

    public final void setNextSite(int nextSite)
    {
        myRow.setInt("next_site", nextSite);
    }

    /**
       Getter method for the attribute with database column name: active
    */
    public final String getActive()
    {
        return myRow.getString("active");
    }

    public final void setActive(String active)
    {
        myRow.setString("active", active);
    }
    /**
     * The id has a getter only and is not part of the key, which is depot and cod.
     */
    public final int getId()
    {
        return myRow.getInt("id");
    }

    /**
       Getter method for the attribute with database column name: vat_code
    */
    public final int getVatCode()
    {
        return myRow.getInt("vat_code");
    }

    public final void setVatCode(Integer vatCode)
    {
        myRow.setInteger("vat_code", vatCode);
    }

    /**
     * getVatCode returns a primitive int and cannot show an unset code, so the raw column value is
     * checked. The setter takes an Integer so that null can be stored.
     */
    public final boolean isnullVatCode()
    {
        return myRow.getColumnValue("vat_code") == null;
    }
    // ****************************** Table Columns END ********************************************


    private static final String MS_LIST_BY_TYPE = "cust.LIST_BY_TYPE";
    private static final String MS_LIST_ALL = "cust.LIST_ALL";
    private static final String MS_NEXT_SITE = "cust.NEXT_SITE";

    static
    {
        // Lists come back ordered by depot then cod, the key order. :account_type is filled from
        // the map entry of the same name.
        MappedStatement.registerMS(MS_LIST_BY_TYPE, "select * from cust where account_type = :account_type order by depot, cod");
        MappedStatement.registerMS(MS_LIST_ALL, "select * from cust order by depot, cod");
        // coalesce gives 0 when the customer has no sites, so the first site is 1. With sites 1, 2
        // and 5 the next is 6, and gaps are never reused.
        MappedStatement.registerMS(MS_NEXT_SITE, "select coalesce(max(site), 0) + 1 from custsite where depot = :depot and cust = :cust");
    }

    public static final Customer findbyPK(HashMap key)
    {
        return (Customer)thisTable.loadbyPK(key);
    }

    /**
     * Finder by account depot and customer code
     */
    public static final Customer findbyLocationCust(short depot, String cod)
    {
        HashMap key = new HashMap();
        // Map keys are the key column names. The depot is boxed as Short to match the short
        // column.
        key.put("depot", new Short(depot));
        key.put("cod", cod);
        return findbyPK(key);
    }

    /**
     * Name of a customer given its depot and code
     */
    public static String getName(short depot, String cod)
    {
        // The found customer is used without a check, so the depot and code must name an existing
        // row.
        return findbyLocationCust(depot, cod).getNam();
    }

    public String getName()
    {
        return getNam();
    }

    public String getPhoneNo()
    {
        return getPhone();
    }

    /**
     * Cash customers have account type C; account customers A.
     */
    public boolean isCashCustomer()
    {
        // A null or any other account type is not cash, though only A marks an account customer.
        return "C".equals(getAccountType());
    }

    public boolean isVatExempt()
    {
        // Any nonzero vat_exempt counts as exempt.
        return getVatExempt() != 0;
    }

    /**
     * Description of the customer's depot
     */
    public String descDepot()
    {
        // The depot row is used without a check, so every customer's depot must exist in Depot.
        return Depot.findbyPK(getDepot()).getDescr();
    }

    /**
     * The address lines joined one to a line
     */
    public String getAddress()
    {
        // Only add1 is null-checked here; the later lines are left to sepAppend.
        StringBuffer address = new StringBuffer(getAdd1() == null ? "" : getAdd1());
        Helper.sepAppend(address, "\n", getAdd2());
        Helper.sepAppend(address, "\n", getAdd3());
        Helper.sepAppend(address, "\n", getAdd4());
        return address.toString();
    }

    /**
     * Contacts of this customer
     */
    public List<CustomerContact> getContacts()
    {
        return CustomerContact.listbyCustomer(getDepot(), getCod());
    }

    /**
     * Sites of this customer, the site as shadow of its description
     */
    public DCSComboBoxModel getSitesCBMx()
    {
        DCSComboBoxModel model = new DCSComboBoxModel();
        for (CustomerSite site : CustomerSite.findbyDepotCust(getDepot(), getCod(), true))
        {
            model.addElement(site.getDescription(), site);
        }
        return model;
    }

    /**
     * The site number after the highest this customer has
     */
    public int getNextSiteNumber()
    {
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_NEXT_SITE);
        ms.setShort("depot", getDepot());
        ms.setString("cust", getCod());
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            // An aggregate query without grouping always returns exactly one row, so the result of
            // next is not tested. The coalesce keeps the value from being null.
            rs.next();
            return rs.getInt(1);
        }
        catch (SQLException e)
        {
            // SQLException is rethrown unchecked, so callers need no throws clause. The finally
            // block closes the result set either way.
            throw new ie.galrirel.JData.WrappedException(e);
        }
        finally
        {
            Helper.killResultSet(rs);
        }
    }

    public static List<Customer> listAllCustomers()
    {
        // The query has no parameters, hence the empty map. The results are copied into a new list
        // the caller owns.
        return new ArrayList<Customer>(thisTable.buildList(new HashMap(), MS_LIST_ALL));
    }

    public static List<Customer> listAllCashCustomers()
    {
        HashMap key = new HashMap();
        key.put("account_type", "C");
        // "C" here matches the test in isCashCustomer.
        return new ArrayList<Customer>(thisTable.buildList(key, MS_LIST_BY_TYPE));
    }

    public static List<Customer> listAllAccountCustomers()
    {
        HashMap key = new HashMap();
        key.put("account_type", "A");
        return new ArrayList<Customer>(thisTable.buildList(key, MS_LIST_BY_TYPE));
    }

    public String toString()
    {
        // Unlike Supplier, the name is not trimmed. Depot 2, cod "K100" and a null name print
        // "2/K100 ".
        return getDepot() + "/" + getCod() + " " + (getNam() == null ? "" : getNam());
    }
}
