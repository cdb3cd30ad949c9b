/*
 * Maps one row of customer_location, keyed by id, which names a location by its description and
 * ties it to a depot, a customer code and a site. Besides the row accessors, its finders list the
 * locations of one customer (by depot and customer code), of one customer site (adding the site
 * number) or of the whole table, always sorted by description. getCustomerLocations turns the full
 * list into a map from description to object, and createDAO saves a new location straight away.
 * toString gives the description, so anything that prints the object shows it.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO to access table customer_location
 */
public class CustomerLocationDAO implements BusinessObject {

	/**
	 * Shared by every instance; the static block builds it and registers the three list statements
	 * once.
	 */
	private static EntityTable thisTable;
	private static String LIST_BY_CUSTOMER = "customer_location"
			+ "." + "list_by_customer";
	private static String LIST_BY_CUSTOMER_SITE = "customer_location"
			+ "." + "list_by_customer_site";
	private static String LIST_ALL = "customer_location"
			+ "." + "list_all";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("customer_location",
				CustomerLocationDAO.class, pks);

		// Both customer lists match on depot and customer code together, so the same code in
		// another depot gives other rows.
		String sqlListByCustomer = "select * from customer_location where depot = :depot and cust = :cust order by description";
		MappedStatement.registerMS(LIST_BY_CUSTOMER, sqlListByCustomer);

		String sqlListByCustomerSite = "select * from customer_location where depot = :depot and cust = :cust and site = :site order by description";
		MappedStatement.registerMS(LIST_BY_CUSTOMER_SITE, sqlListByCustomerSite);

		String sqlListAll = "select * from customer_location order by description";
		MappedStatement.registerMS(LIST_ALL, sqlListAll);
	}

	public CustomerLocationDAO() {
		myRow = new JDataRow(thisTable);
		// A row in creation is deleted, not reverted, by cancel().
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public CustomerLocationDAO(JDataRow dr) {
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final CustomerLocationDAO findbyPK(Integer key) {
		return (CustomerLocationDAO) thisTable.loadbyPK(key);
	}

	public static CustomerLocationDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (CustomerLocationDAO) thisTable.loadbyHashMap(key,
				mappedstatement);
	}

	public final void setDeleted() {
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}

	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	public void revert() {
		myRow.revert();
	}

	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Runs the save checks and ends the creation state but does not write the row.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final String getDescription() {
		return myRow.getString("description");
	}

	public final void setDescription(String value) {
		myRow.setString("description", value);
	}

	public final int getDepot() {
		return myRow.getInt("depot");
	}

	public final void setDepot(int value) {
		myRow.setInt("depot", value);
	}

	public final String getCust() {
		return myRow.getString("cust");
	}

	public final void setCust(String value) {
		myRow.setString("cust", value);
	}

	public final int getSite() {
		return myRow.getInt("site");
	}

	public final void setSite(int value) {
		myRow.setInt("site", value);
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/*
	 * here we should perform all sorts of validation on the data contained in
	 * this instance, as it is ready to be saved
	 */
	private final void readyToSave() throws JDataUserException {
	}

	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}


	public static List<CustomerLocationDAO> listLocationsForCustomer(Customer customer) {
		HashMap map = new HashMap();
		// The depot is boxed as an Integer, and the customer code is passed as the string that the
		// cust column holds.
		map.put("depot", Integer.valueOf(customer.getDepot()));
		map.put("cust", customer.getCod());
		return thisTable.buildList(map, LIST_BY_CUSTOMER);
	}

	public static List<CustomerLocationDAO> listLocationsForCustomerSite(CustomerSite site) {
		HashMap map = new HashMap();
		map.put("depot", Integer.valueOf(site.getDepot()));
		map.put("cust", site.getCust());
		// Example: depot 1, customer ABC and site 4 list only the rows that hold all three values,
		// sorted by description.
		map.put("site", Integer.valueOf(site.getSite()));
		return thisTable.buildList(map, LIST_BY_CUSTOMER_SITE);
	}

	/**
	 * All the locations, keyed by their description.
	 */
	public static Map<String, CustomerLocationDAO> getCustomerLocations() {
		// A LinkedHashMap keeps the description order of the query; when two rows share a
		// description, the later one replaces the earlier under that key, so only one of them is
		// returned.
		Map<String, CustomerLocationDAO> locations = new LinkedHashMap<String, CustomerLocationDAO>();
		for (Object o : thisTable.buildList(new HashMap(), LIST_ALL)) {
			CustomerLocationDAO dao = (CustomerLocationDAO) o;
			locations.put(dao.getDescription(), dao);
		}
		return locations;
	}

	/**
	 * Saves a new location under the description typed by the user.
	 */
	public static CustomerLocationDAO createDAO(String description) {
		CustomerLocationDAO dao = new CustomerLocationDAO();
		dao.setDescription(description);
		try {
			// Saved at once, so the returned object is already written; a JDataUserException from
			// the save comes back as an unchecked RuntimeException with the message "Failed to
			// save customer location".
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save customer location", ex);
		}
		return dao;
	}

	public String toString() {
		return getDescription();
	}
}
