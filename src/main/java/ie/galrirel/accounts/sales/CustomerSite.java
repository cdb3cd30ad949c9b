/*
 * Wraps one row of the custsite table, keyed by depot, cust and site, and exposes its columns plus
 * finders that go through the static EntityTable built in the static block. Two companion records,
 * a CustomerSiteExt holding lat and lng and a SaleRepToCustsiteMapDAO holding the sales rep, are
 * loaded lazily and cached in fields. save() writes them after the site row: it deletes them first
 * when the site is deleted, and otherwise links them to the site's id or key. A new site needs
 * setCustomer before saving, since that call fills depot, cust, calendar and site number and
 * readyToSave checks for it. After each save the hire calendar site cache is reinitialised.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.torletec.dao.SaleRepToCustsiteMapDAO;
import ie.torletec.hire.AbstractNameAndAddressable;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

public class CustomerSite extends AbstractNameAndAddressable implements BusinessObject, NameAndAddressable, Comparator
{
	public 	CustomerSite()
	{
	    // The new row is attached to the shared table and flagged in creation, so cancel() marks
	    // it deleted instead of reverting it, and isPersistent() tells it apart from a loaded row.
	    myRow = new JDataRow(thisTable);
	    myRow.setInCreation(true);
	    initialise();
	}

	public CustomerSite(JDataRow dr)
	{
	    // Used for rows built from query results; initialise() is not run, so distance keeps
	    // whatever the row holds.
	    myRow = dr;
	}

	private void initialise()
	{
	    // New sites start with distance 0 rather than an empty column.
	    setDistance( 0 );
	}

	/**
	 * Returns the object matching the Primary Key.
	 * or a new object with the loaded PK
	 */
	public final static CustomerSite findbyPK(HashMap cols)
	{
		// The map must hold the depot, cust and site keys named in pkcols; findbyDepotCustSite
		// builds such a map.
		return (CustomerSite)thisTable.loadbyPK(cols);
	}

	/**
	 * Generic findbyHashMap: returns a BusinessObject
	 * yet this must be used by the sub class.
	 */
	public static CustomerSite findbyHashMap(HashMap columns, String mappedstatement)
	{
	    return (CustomerSite)thisTable.loadbyHashMap(columns, mappedstatement);
	}

	/**
	 * delete the copy of this object in the DB.
	 */
	public final void setDeleted()
	{
	    myRow.setDeleted();
	}

	/**
	 * underlying row is no longer deleted
	 */
	public final void unDelete()
	{
	    myRow.unDelete();
	}

	/**
	 * is the underlying row deleted?
	 */
	public final boolean isDeleted()
	{
	    return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
	    this.myRow = row;
	}

	public JDataRow getRow()
	{
	    return myRow;
	}

    /**
     * Used for communication with the ET
     */
    public static EntityTable getET()
    {
        return thisTable;
    }

	public boolean equals(Object thatord)
	{
	    return myRow.equals(thatord);
	}

	public void revert()
	{
	    myRow.revert();
	}

	public final void cancel()
	{
	    // An unsaved site is discarded by marking it deleted; a saved one goes back to its last
	    // snapshot.
	    if (isInCreation())
	    {
	        setDeleted();
	    }
	    else
	    {
	        revert();
	    }
	}

	public final void virtualSave() throws JDataUserException
	{
	    // Runs the same checks as save() and then snapshots the row without writing to the
	    // database, so a later revert() returns to this state.
	    readyToSave();
	    myRow.setInCreation(false);
	    myRow.snapShot();
	}


    /**
     * Getters and Setters for the columns
     */
    public final String getActive()
    {
        return myRow.getString("active");
    }

    public final void setActive(String active)
    {
        myRow.setString("active", active);
    }

    public final boolean isnullActive()
    {
        if (myRow.getColumnValue("active") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getPhone()
    {
        return myRow.getString("phone");
    }

    public final void setPhone(String phone)
    {
        myRow.setString("phone", phone);
    }

    public final boolean isnullPhone()
    {
        if (myRow.getColumnValue("phone") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final int getDistance()
    {
        return myRow.getInt("distance");
    }

    public final void setDistance(int distance)
    {
        myRow.setInt("distance", distance);
    }

    public final void setDistance(Integer distance)
    {
        myRow.setInteger("distance", distance);
    }

    public final boolean isnullDistance()
    {
        if (myRow.getColumnValue("distance") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getAdd2()
    {
        return myRow.getString("add2");
    }

    public final void setAdd2(String add2)
    {
        myRow.setString("add2", add2);
    }

    public final boolean isnullAdd2()
    {
        if (myRow.getColumnValue("add2") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getFax()
    {
        return myRow.getString("fax");
    }

    public final void setFax(String fax)
    {
        myRow.setString("fax", fax);
    }

    public final boolean isnullFax()
    {
        if (myRow.getColumnValue("fax") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

        public String getCounty(){

        return super.getCounty();
    
        }
    
        public void setCounty(String country){
        // The county is stored in the add2 column.
        this.setAdd2(country);
        }

        public String getCountry(){

        return super.getCountry();
    
        }
    
        /**
         * A site keeps no country, so the value is not stored.
         */
        public void setCountry(String country){
        }

        public String getPostCode(){

        return super.getPostCode();
    
        }
    
        /**
         * A site keeps no post code, so the value is not stored.
         */
        public void setPostCode(String postCode){
        }

    public final String getCalendar()
    {
        return myRow.getString("calendar");
    }

    public final void setCalendar(String calendar)
    {
        myRow.setString("calendar", calendar);
    }

    public final boolean isnullCalendar()
    {
        if (myRow.getColumnValue("calendar") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getCust()
    {
        return myRow.getString("cust");
    }

    public final void setCust(String cust)
    {
        myRow.setString("cust", cust);
    }

    public final boolean isnullCust()
    {
        if (myRow.getColumnValue("cust") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getAdd1()
    {
        return myRow.getString("add1");
    }

    public final void setAdd1(String add1)
    {
        myRow.setString("add1", add1);
    }

    public final boolean isnullAdd1()
    {
        if (myRow.getColumnValue("add1") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final int getSite()
    {
        return myRow.getInt("site");
    }

    public final void setSite(int site)
    {
        myRow.setInt("site", site);
    }

    /**
     * Despite its name, this sets the site column from a boxed value.
     */
    public final void setInteger(Integer site)
    {
        myRow.setInteger("site", site);
    }

    public final boolean isnullSite()
    {
        if (myRow.getColumnValue("site") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getAdd4()
    {
        return myRow.getString("add4");
    }

    public final void setAdd4(String add4)
    {
        myRow.setString("add4", add4);
    }

    public final boolean isnullAdd4()
    {
        if (myRow.getColumnValue("add4") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final short getDepot()
    {
        return myRow.getshort("depot");
    }

    public final void setDepot(short depot)
    {
        myRow.setshort("depot", depot);
    }

    public final void setDepot(Short depot)
    {
        // The boxed overload goes through setShort, the primitive one through setshort.
        myRow.setShort("depot", depot);
    }

    public final boolean isnullDepot()
    {
        if (myRow.getColumnValue("depot") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String description)
    {
        myRow.setString("description", description);
    }

    public final boolean isnullDescription()
    {
        if (myRow.getColumnValue("description") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final int getProject()
    {
        return myRow.getInt("project");
    }

    public final void setProject(int project)
    {
        myRow.setInt("project", project);
    }

    public final void setProject(Integer project)
    {
        myRow.setInteger("project", project);
    }

    public final boolean isnullProject()
    {
        if (myRow.getColumnValue("project") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    public final String getAdd3()
    {
        return myRow.getString("add3");
    }

    public final void setAdd3(String add3)
    {
        myRow.setString("add3", add3);
    }

    public final boolean isnullAdd3()
    {
        if (myRow.getColumnValue("add3") == null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    /**
     * Has not yet been saved
     */
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

	/**
	 *Verify if the object exists in the DB
	 */
	public boolean isPersistent()
	{
	    return myRow.isPersistent();
	}

    public final int getID()
    {
        return myRow.getInt("id");
    }

    public final void setID(int id)
    {
        myRow.setInt("id", id);
    }

    /**
     * Validate the Object before saving.
     */
    private final void readyToSave() throws JDataUserException
    {
        // Only new rows need a customer; a site loaded from the database can be saved with
        // myCustomer still null.
        if(!this.isPersistent() && myCustomer == null){
            throw new JDataUserException("Customer must be set before you can save.");
        }        
        if(getDescription() == null){
            throw new JDataUserException("Site must have a description assigned.");
        }
        // A description of only spaces, such as "   ", trims to length 0 and is refused like a
        // null one.
        if(getDescription().trim().length() == 0){
            throw new JDataUserException("Site must have a description assigned.");
    }
    }

    public String toString(){
        // getName() returns the description, so sites display by description.
        return getName();
    }
    
    /**
     * Save this object to the DB.
     */
    public void save() throws JDataUserException
    {
        if(this.isDeleted() == true){
            // Companion records are deleted only when they exist in the database. A lookup that
            // found nothing gives a new, non-persistent object, which is skipped here.
            if(getMyCustomerSiteExt().isPersistent()){
                getMyCustomerSiteExt().setDeleted();
                getMyCustomerSiteExt().save();
            }
            if(getMySaleRepToCustsiteMapDAO().isPersistent()){
                getMySaleRepToCustsiteMapDAO().setDeleted();
                getMySaleRepToCustsiteMapDAO().save();
        }
        }
        // Validation also runs for deletions, so a deleted site must still have a non-blank
        // description.
        this.readyToSave();
        // The site row is written before the companions, so getID() below is read after the row is
        // saved.
        myRow.save();
        if(this.isDeleted() == false){
            // The ext record is linked by the site id, and the rep mapping by depot, cust and site
            // copied from this row, with depot widened from short to int.
            getMyCustomerSiteExt().setCustsiteId(getID()); 
            getMyCustomerSiteExt().save();
            getMySaleRepToCustsiteMapDAO().setDepot(Short.valueOf(this.getDepot()).intValue());
            getMySaleRepToCustsiteMapDAO().setCust(this.getCust());
            getMySaleRepToCustsiteMapDAO().setSite(this.getSite());
            getMySaleRepToCustsiteMapDAO().save();
    }
            
        // Refresh the cached site information
        HireCalendarCalculation.initialiseSiteCache();
        
    }

    /**
     * Copies depot and customer code from the customer. The customer's calendar is used only when
     * the site has none, e.g. a null or "" calendar is replaced.
     */
    public void setCustomer(Customer aCustomer){
        myCustomer = aCustomer;
        this.setDepot(myCustomer.getDepot());
        this.setCust(myCustomer.getCod());
        if( this.getCalendar() == null || this.getCalendar().isEmpty() ){
            this.setCalendar(myCustomer.getCalendar());
    }
        // myCustomer was assigned aCustomer above, so a new site number is taken from the customer
        // only when getSite() returns 0.
        if(myCustomer == null || myCustomer != null && myCustomer != aCustomer || this.getSite() == 0){
            this.setSite( aCustomer.getNextSiteNumber());
        }
    }
    
    public Customer getMyCustomer(){
        return this.myCustomer;
    }

    /**
     * Finder of customer site by primary key
     */
    public static final CustomerSite findbyDepotCustSite(short depot, String cust, short site)
    {
        HashMap key = new HashMap();
        // This overload puts site as a Short; the int overload below puts it as an Integer.
        key.put("depot", new Short(depot));
        key.put("cust", cust);
        key.put("site", new Short(site));
        return (CustomerSite)findbyPK(key);
    }

    /**
     * Finder of customer site by primary key
     */
    public static final CustomerSite findbyDepotCustSite(short depot, String cust, int site)
    {
        HashMap key = new HashMap();
        key.put("depot", new Short(depot));
        key.put("cust", cust);
        key.put("site", new Integer(site));
        return (CustomerSite)findbyPK(key);
    }
    
    /**
     * Get the name of this site.
     */
    public String getName(){
        return getDescription();
    }
    
    /**
     * Finder by depot, customer and description
     */
	public final static CustomerSite findbyDepotCustDesc(short depot, String cust, String descr)
	{
	    HashMap key = new HashMap();
	    key.put("depot", new Short(depot));
	    key.put("cust", cust);
	    key.put("description", descr);
	    // Uses the statement registered under this name in the static block with depot, cust and
	    // description.
	    return (CustomerSite)findbyHashMap(key, "custsite.SELECT_DEPOT_COD_DESC");
	}
  
	public final static Collection<CustomerSite> findbyDepotCust(short depot, String cust)
	{
		// Passing false returns every site, inactive ones included.
		return findbyDepotCust(depot, cust, false);
	}
	
	/**
	 * Find list of sites by depot and customer Code
	 */
	public final static Collection<CustomerSite> findbyDepotCust(short depot, String cod, boolean activeOnly)
	{
		// Runs a select of all columns from custsite with depot and cust parameters, ordered by
		// description, and turns each result row into a CustomerSite.
		Collection<CustomerSite> data = new ArrayList<CustomerSite>();
		
	 	DCSPreparedStatement stat = new DCSPreparedStatement();
	   	stat.addColumns("*");
	   	stat.addTables("custsite");
	   	stat.addParameter( new DCSParameter("depot", new Short(depot)));
	   	stat.addParameter( new DCSParameter("cust", cod));
	   	stat.addOrderBys("description");
	    	
	   	try
	    {
	    	ResultSet res = Helper.executeQuery(stat.getPreparedStatement());
	        while (res.next())
	        {
	            CustomerSite site = (CustomerSite)getET().generateBOfromRS(res);
	        	// A null or empty active flag is treated as active and set to "Y" on the returned
	        	// object, so such sites pass the activeOnly filter.
	        	if (site.getActive() == null || site.getActive().isEmpty()){
	        		site.setActive("Y");
	        	}
	        	// The check ignores case, so "y" is kept and "N" is skipped when activeOnly is
	        	// true.
	        	if(activeOnly && !site.getActive().equalsIgnoreCase("Y")){
	        		continue;
	        	}
	        	
	            data.add(site);
	        }
	    }
	    catch (SQLException exc)
	    {
	        // SQL errors reach callers as the unchecked WrappedException.
	        throw new WrappedException(exc);
	    }
	    return data;	
	}

	/**
	 * Find By Id
	 */
	public final static CustomerSite findbyId(int id)
	{
	    HashMap key = new HashMap();
	    // The id is autoboxed to Integer and fills the :id parameter of the statement registered
	    // at the end of the static block.
	    key.put("id", id);
	    return (CustomerSite)findbyHashMap(key, "custsite.FIND_BY_ID");
	}

	/**
	 * Create address 
	 */
	public String getAddress() 
	{
		StringBuffer aFullAdd;
		
		// With post codes in use, only add1 makes up the address; otherwise add1 to add4 are
		// joined with newlines through Helper.sepAppend.
		if (SystemConfiguration.isUsingPostCodes())
		{
			aFullAdd = new StringBuffer(getAdd1());
		}
		else
		{
			aFullAdd = new StringBuffer(getAdd1());
			Helper.sepAppend(aFullAdd, "\n", getAdd2());
			Helper.sepAppend(aFullAdd, "\n", getAdd3());
			Helper.sepAppend(aFullAdd, "\n", getAdd4());		
		}
		return aFullAdd.toString();
	}

	/**
	 * The address is built from the address columns and cannot be set directly
	 */
	public void setAddress(String address)
	{
	    
	}

	/**
	 * Allow setName -> Sets description
	 */
	public void setName(String name)
	{
		setDescription(name);
	}

	/**
	 * Comparator
	 */
	public int compare(Object arg0, Object arg1) 
	{
		if (arg0 instanceof CustomerSite && arg1 instanceof CustomerSite)
		{
			// Descriptions are upper-cased before comparing, so "abc" and "ABC" compare as 0; any
			// argument that is not a CustomerSite throws.
			return ((CustomerSite)arg0).getDescription().toUpperCase().compareTo(((CustomerSite)arg1).getDescription().toUpperCase());
		}
		else
		{
			throw new RuntimeException("Incompatible comparison!");
		}
	}
	
	private CustomerSiteExt getMyCustomerSiteExt(){
		// Loaded by getID() on first use and cached. If none exists, an unsaved CustomerSiteExt is
		// kept, and save() links it to this site through setCustsiteId.
		if( myCustomerSiteExt == null ){
			try{
				myCustomerSiteExt = CustomerSiteExt.findbySiteID( getID());
			}catch(JDataNotFoundException e){
				myCustomerSiteExt = new CustomerSiteExt();
			}			
		}
		return myCustomerSiteExt;
	}
	
	/**
	 * Loaded once by depot, cust and site and cached. When none exists, a new mapping takes the
	 * customer's sales rep when myCustomer is set.
	 */
	private SaleRepToCustsiteMapDAO getMySaleRepToCustsiteMapDAO(){
		if(mySaleRepToCustsiteMapDAO == null){
			try{
				// The lookup key is read once, on the first call; save() later copies the current
				// depot, cust and site onto the cached mapping.
				mySaleRepToCustsiteMapDAO = SaleRepToCustsiteMapDAO.findByDepotCustSite(Short.valueOf(getDepot()).intValue(), getCust(), getSite());
			}catch(JDataNotFoundException e){
				mySaleRepToCustsiteMapDAO = new SaleRepToCustsiteMapDAO();
				if(myCustomer != null){
					mySaleRepToCustsiteMapDAO.setOperatorId(myCustomer.getSalesRep());
				}
			}
		}
		return mySaleRepToCustsiteMapDAO;
	}
	
	public Integer getSaleRep(){
		// The first call may query the database through the lazy loader; the value is written only
		// when save() runs on a site that is not deleted.
		return getMySaleRepToCustsiteMapDAO().getOperatorId();
	}
	
	public void setSaleRep(Integer saleRep){
		getMySaleRepToCustsiteMapDAO().setOperatorId(saleRep);
	}

	public BigDecimal getLat() {
		// Lat and lng live on the ext record and reach the database only when this site is saved
		// and not deleted.
		return getMyCustomerSiteExt().getLat();
	}

	public void setLat(BigDecimal aVal) {
		getMyCustomerSiteExt().setLat(aVal);		
	}

	public BigDecimal getLng() {
		return getMyCustomerSiteExt().getLng();
	}

	public void setLng(BigDecimal aVal) {
		getMyCustomerSiteExt().setLng(aVal);		
	}
	
	/**
	 * The underlying JDataRow
	 */
	private JDataRow myRow = null;

	/**
	 * The customer 
	 */
	private Customer myCustomer = null;
	
	/** 
	 * The customer site ext
	 */
	private CustomerSiteExt myCustomerSiteExt = null;
	
	/**
	 * The cached sales rep mapping; it stays null until getMySaleRepToCustsiteMapDAO() first runs.
	 */
	private SaleRepToCustsiteMapDAO mySaleRepToCustsiteMapDAO = null;

	/** 
	 * The ET for CustomerSite
	 */
	private static EntityTable thisTable = null;

	/**
	 * Static init block for prepared statements and static vars
	 */
	static
	{
		// The key order is depot, cust, site; maps passed to findbyPK must use these column names
		// as keys.
		String pkcols[] =  //The primary key cols.
		{
		    "depot",
		    "cust",
		    "site",
		};
		thisTable = new EntityTable("custsite", CustomerSite.class, pkcols);

        {
            Object[] cols = //Columns to return/assign to the BO
            {
                "depot",
                "cod",                
            };
            // Statements are registered under names that finders pass to findbyHashMap; a finder's
            // name must match one registered here exactly.
            thisTable.generateMSfromArray("custsite.SELECT_DEPOT_COD_SITE", cols, null, null);
        }
        {
            Object[] cols = //Columns to return/assign to the BO
            {
                "depot", "cust", "description",
            };
            thisTable.generateMSfromArray("custsite.SELECT_DEPOT_COD_DESC", cols, null, null);
        }

        {
            Object[] cols = //Columns to return/assign to the BO
            {
                "cust",
            };
            thisTable.generateMSfromArray("custsite.SELECT_BY_CUSTOMER", cols, null, null);
        }

        //Finder
        {
		    Object[] cols =  //Columns to return/assign to the BO
			{
				"depot",
				"cust",
			};
		    thisTable.generateMSfromArray("custsite.select_by_depot_cust", cols, null, null);
        }
        
        {
        	// This statement is given as literal SQL rather than built from columns, and findbyId
        	// supplies its :id parameter under the key "id".
        	String staticsql = "select * from custsite where id = :id ";
        	MappedStatement.registerMS("custsite.FIND_BY_ID", staticsql);
        }
	}
	
}
