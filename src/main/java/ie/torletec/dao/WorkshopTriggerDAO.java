/*
 * Wraps one row of the workshop_trigger table: an id key, a ws_named_meter_id, a description and a
 * trigger_value held as BigDecimal. The shared EntityTable is built once at class load and no
 * extra query is registered. Lookups therefore go through findbyPK, or through findbyHashMap with
 * a statement name the caller supplies. Instances made with no argument start in creation state,
 * and cancel, virtualSave and save carry a row through editing.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * DAO to access table workshop_trigger
 */
public class WorkshopTriggerDAO implements BusinessObject {

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("workshop_trigger",
				WorkshopTriggerDAO.class, pks);
	}

	public WorkshopTriggerDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public WorkshopTriggerDAO(JDataRow dr) {
		// Wraps the given row as it is, without setting the creation flag or running initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final WorkshopTriggerDAO findbyPK(Integer key) {
		return (WorkshopTriggerDAO) thisTable.loadbyPK(key);
	}

	/**
	 * The statement name comes from the caller, since this class registers no statement of its
	 * own.
	 */
	public static WorkshopTriggerDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (WorkshopTriggerDAO) thisTable.loadbyHashMap(key,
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

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getWsNamedMeterId() {
		return myRow.getInt("ws_named_meter_id");
	}

	public final void setWsNamedMeterId(int value) {
		myRow.setInt("ws_named_meter_id", value);
	}

	public final String getDescription() {
		return myRow.getString("description");
	}

	public final void setDescription(String value) {
		myRow.setString("description", value);
	}

	public BigDecimal getTriggerValue() {
		return this.myRow.getBigDecimal("trigger_value");
	}

	/**
	 * initialise sets no default here, so a new row has no trigger_value from this class until
	 * this setter is called.
	 */
	public void setTriggerValue(BigDecimal value) {
		this.myRow.setBigDecimal("trigger_value", value);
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
}
