/*
 * Wraps one row of the q_sale_location table, whose key column is q_sale_id itself rather than a
 * separate id, together with a customer_location_id value. The EntityTable that all instances
 * share is built once at class load. Instances either start as new rows in creation state or wrap
 * a row passed in by a finder, and cancel, virtualSave and save carry a row through editing.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * DAO to access table q_sale_location
 */
public class QSaleLocationDAO implements BusinessObject {

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		// The only key column is q_sale_id, so each q_sale_id has at most one location row and
		// findbyPK expects a q_sale_id value.
		String[] pks = { "q_sale_id" };
		thisTable = new EntityTable("q_sale_location",
				QSaleLocationDAO.class, pks);
	}

	public QSaleLocationDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public QSaleLocationDAO(JDataRow dr) {
		// Wraps the given row as it is, without setting the creation flag or running initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final QSaleLocationDAO findbyPK(Integer key) {
		return (QSaleLocationDAO) thisTable.loadbyPK(key);
	}

	public static QSaleLocationDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (QSaleLocationDAO) thisTable.loadbyHashMap(key,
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
		// A row still in creation is marked deleted; otherwise its edits are reverted.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// Clears the creation flag, so a later cancel reverts instead of deleting; no database
		// write is made here.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getQSaleId() {
		return myRow.getInt("q_sale_id");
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
		readyToSave();
		// readyToSave runs first, so a JDataUserException from it stops the row from reaching
		// myRow.save.
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

	/**
	 * Sets the key column itself, so the caller supplies the q_sale_id the row is stored under.
	 */
	public final void setQSaleId(int value) {
		myRow.setInt("q_sale_id", value);
	}
}
