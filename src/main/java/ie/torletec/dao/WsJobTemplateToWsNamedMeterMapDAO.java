/*
 * Wraps one row of the ws_job_template_to_ws_named_meter_map table, which links a job template, a
 * named meter and a task, and exposes typed accessors over the JDataRow it holds. The static block
 * builds the shared EntityTable but registers no mapped statement, so findbyHashMap needs a
 * statement name registered through MappedStatement elsewhere in the program. New rows start
 * flagged in creation. virtualSave clears that flag, and cancel either marks a new row deleted or
 * reverts a loaded one.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * DAO to access table ws_job_template_to_ws_named_meter_map
 */
public class WsJobTemplateToWsNamedMeterMapDAO implements BusinessObject {

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		// "id" is the only key column that findbyPK looks up by, which is why getId has no setter.
		String[] pks = { "id" };
		thisTable = new EntityTable("ws_job_template_to_ws_named_meter_map",
				WsJobTemplateToWsNamedMeterMapDAO.class, pks);
	}

	public WsJobTemplateToWsNamedMeterMapDAO() {
		myRow = new JDataRow(thisTable);
		// Marks the row as new, so cancel marks it deleted instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public WsJobTemplateToWsNamedMeterMapDAO(JDataRow dr) {
		// Used for rows that were already loaded; it sets no creation flag and skips initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final WsJobTemplateToWsNamedMeterMapDAO findbyPK(Integer key) {
		// The table was built with this class, so the loaded object can be cast to this type.
		return (WsJobTemplateToWsNamedMeterMapDAO) thisTable.loadbyPK(key);
	}

	public static WsJobTemplateToWsNamedMeterMapDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (WsJobTemplateToWsNamedMeterMapDAO) thisTable.loadbyHashMap(key,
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
		// Example: right after the no-arg constructor, cancel marks the row deleted, and after
		// virtualSave it reverts instead.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// Runs after readyToSave, so a validation exception leaves the row in creation.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getWsNamedMeterId() {
		// An int cannot be null, so isnullWsNamedMeterId is how to detect a missing meter link.
		return myRow.getInt("ws_named_meter_id");
	}

	public final void setWsNamedMeterId(int wsNamedMeterId) {
		myRow.setInt("ws_named_meter_id", wsNamedMeterId);
	}

	public final void setWsNamedMeterId(Integer wsNamedMeterId) {
		myRow.setInteger("ws_named_meter_id", wsNamedMeterId);
	}

	public final boolean isnullWsNamedMeterId() {
		if (myRow.getColumnValue("ws_named_meter_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isnullManditory() {
		// Reports only whether the manditory column holds null; no typed getter or setter is
		// defined for it here.
		if (myRow.getColumnValue("manditory") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getWsJobTemplateId() {
		return myRow.getInt("ws_job_template_id");
	}

	public final void setWsJobTemplateId(int wsJobTemplateId) {
		myRow.setInt("ws_job_template_id", wsJobTemplateId);
	}

	public final void setWsJobTemplateId(Integer wsJobTemplateId) {
		// The boxed overload writes through setInteger, so an Integer is not unboxed on the way
		// in.
		myRow.setInteger("ws_job_template_id", wsJobTemplateId);
	}

	public final boolean isnullWsJobTemplateId() {
		if (myRow.getColumnValue("ws_job_template_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getWsTaskId() {
		return myRow.getInt("ws_task_id");
	}

	public final void setWsTaskId(int wsTaskId) {
		myRow.setInt("ws_task_id", wsTaskId);
	}

	public final void setWsTaskId(Integer wsTaskId) {
		myRow.setInteger("ws_task_id", wsTaskId);
	}

	public final boolean isnullWsTaskId() {
		if (myRow.getColumnValue("ws_task_id") == null) {
			return true;
		} else {
			return false;
		}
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
}
