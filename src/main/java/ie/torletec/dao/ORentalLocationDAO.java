/*
 * Wraps one row of the o_rental_location table, which links an o_rental_id to a
 * customer_location_id, with each accessor reading or writing a named column of the held JDataRow.
 * One EntityTable, created at class load and keyed on o_rental_id, serves all instances and the
 * finders. New rows are flagged in creation: cancel deletes such a row or reverts a loaded one,
 * and virtualSave clears the flag without calling the row's save.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * DAO to access table o_rental_location
 */
public class ORentalLocationDAO implements BusinessObject {

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		// The key is o_rental_id rather than id, so findbyPK takes an o_rental id, and
		// setORentalId at the end of the class writes that key column directly.
		String[] pks = { "o_rental_id" };
		thisTable = new EntityTable("o_rental_location",
				ORentalLocationDAO.class, pks);
	}

	public ORentalLocationDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public ORentalLocationDAO(JDataRow dr) {
		// Rows wrapped here skip both the in-creation flag and initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final ORentalLocationDAO findbyPK(Integer key) {
		return (ORentalLocationDAO) thisTable.loadbyPK(key);
	}

	public static ORentalLocationDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (ORentalLocationDAO) thisTable.loadbyHashMap(key,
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
		// A row still in creation is marked deleted; a row that is not in creation is reverted.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getORentalId() {
		return myRow.getInt("o_rental_id");
	}

	public final int getCustomerLocationId() {
		return myRow.getInt("customer_location_id");
	}

	public final void setCustomerLocationId(int value) {
		myRow.setInt("customer_location_id", value);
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
		// readyToSave runs before the write so that a JDataUserException from it stops the save.
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

	/**
	 * Writes the primary key column itself; this is the only setter in this class that touches a
	 * key.
	 */
	public final void setORentalId(int value) {
		myRow.setInt("o_rental_id", value);
	}
}
