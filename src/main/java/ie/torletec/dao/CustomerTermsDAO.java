/*
 * Wraps one row of the customer_terms table, and each getter and setter reads or writes a named
 * column of the JDataRow it holds. A single EntityTable is built once when the class loads and is
 * shared by every instance and by the finders, which cast what it loads back to this class. A row
 * made by the no-argument constructor stays flagged in creation, which cancel uses to choose
 * between marking it deleted and reverting it. findbyLocationCust looks a row up by location and
 * cust through a named statement registered at class load.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Date;
import java.util.HashMap;

/**
 * DAO to access table customer_terms
 */
public class CustomerTermsDAO implements BusinessObject {

	private static EntityTable thisTable;
	/**
	 * The statement name registered in the static block; findbyLocationCust passes this same
	 * string, so the two must stay in step for the lookup to reach its SQL.
	 */
	private static String FIND_BY_LOCATION_CUST = "customer_terms"
			+ "." + "find_by_location_cust";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("customer_terms",
				CustomerTermsDAO.class, pks);

		String sqlFindByLocationCust = "select * from customer_terms where location = :location and cust = :cust";
		// Registration runs once, when the class loads, so the statement exists before any finder
		// here can run; the :location and :cust parameter names must match the map keys set in
		// findbyLocationCust.
		MappedStatement.registerMS(FIND_BY_LOCATION_CUST, sqlFindByLocationCust);
	}

	public CustomerTermsDAO() {
		myRow = new JDataRow(thisTable);
		// Marks the row as new, which is the flag cancel tests to choose between deleting and
		// reverting.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public CustomerTermsDAO(JDataRow dr) {
		// Rows handed in by a finder skip initialise and are not flagged here, so they keep the
		// state the given row already has.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final CustomerTermsDAO findbyPK(Integer key) {
		return (CustomerTermsDAO) thisTable.loadbyPK(key);
	}

	public static CustomerTermsDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (CustomerTermsDAO) thisTable.loadbyHashMap(key,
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
		// A row still in creation is marked deleted; a row that is not in creation has its values
		// reverted instead.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// virtualSave never calls myRow.save: it only clears the in-creation flag and snapshots
		// the row, so a later cancel takes the revert branch instead of deleting.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getLocation() {
		return myRow.getInt("location");
	}

	public final void setLocation(int value) {
		myRow.setInt("location", value);
	}

	public final String getCust() {
		return myRow.getString("cust");
	}

	public final void setCust(String value) {
		myRow.setString("cust", value);
	}

	public final String getIban() {
		return myRow.getString("iban");
	}

	public final void setIban(String value) {
		myRow.setString("iban", value);
	}

	public final String getMandateRef() {
		return myRow.getString("mandate_ref");
	}

	public final void setMandateRef(String value) {
		myRow.setString("mandate_ref", value);
	}

	public final Date getDateOfSignature() {
		return myRow.getDate("date_of_signature");
	}

	public final void setDateOfSignature(Date value) {
		myRow.setDate("date_of_signature", value);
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

	public String toString() {
		return myRow.toString();
	}

	public static CustomerTermsDAO findbyLocationCust(int location, String cust) {
		HashMap map = new HashMap();
		// The int is boxed because the map holds objects; for example, location 3 and cust "A1"
		// fill :location with 3 and :cust with "A1", and findbyHashMap returns the result cast to
		// this class.
		map.put("location", Integer.valueOf(location));
		map.put("cust", cust);
		return findbyHashMap(map, FIND_BY_LOCATION_CUST);
	}
}
