/*
 * Wraps one row of the pdesc_safety_message table, with an id key and pdesc and message text
 * columns, behind getters and setters that read and write the held JDataRow. A static block runs
 * once when the class loads: it builds the EntityTable that all instances share and registers the
 * lookup by pdesc, so both exist before any finder runs. Instances made with no argument start as
 * new rows in creation state, while instances wrapping a fetched row do not. cancel, virtualSave
 * and save carry a row through editing.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * DAO to access table pdesc_safety_message
 */
public class PdescSafetyMessageDAO implements BusinessObject {

	private static EntityTable thisTable;
	/**
	 * The statement key is the table name, a dot and the query name, giving
	 * pdesc_safety_message.find_by_pdesc; findByPdesc passes this same key to buildList.
	 */
	private static String FIND_BY_PDESC = "pdesc_safety_message"
			+ "." + "find_by_pdesc";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("pdesc_safety_message",
				PdescSafetyMessageDAO.class, pks);

		// The named parameter :pdesc is filled from the map entry with key pdesc that findByPdesc
		// builds.
		String sqlFindByPdesc = "select * from pdesc_safety_message where pdesc = :pdesc ";
		MappedStatement.registerMS(FIND_BY_PDESC, sqlFindByPdesc);
	}

	public PdescSafetyMessageDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public PdescSafetyMessageDAO(JDataRow dr) {
		// Wraps the given row as it is: the creation flag is not set and initialise is not run.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final PdescSafetyMessageDAO findbyPK(Integer key) {
		return (PdescSafetyMessageDAO) thisTable.loadbyPK(key);
	}

	public static PdescSafetyMessageDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (PdescSafetyMessageDAO) thisTable.loadbyHashMap(key,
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
		// A row still in creation is marked deleted rather than reverted; otherwise its edits are
		// reverted.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// With the creation flag cleared, a later cancel calls revert instead of setDeleted;
		// nothing here calls myRow.save.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final String getPdesc() {
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String value) {
		myRow.setString("pdesc", value);
	}

	public final String getMessage() {
		return myRow.getString("message");
	}

	public final void setMessage(String value) {
		myRow.setString("message", value);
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

	public static PdescSafetyMessageDAO findByPdesc(String pdesc) {
		HashMap map = new HashMap();
		map.put("pdesc", pdesc);
		List list = thisTable.buildList(map, FIND_BY_PDESC);
		// Never returns null as long as buildList returns a list: with no match it returns a fresh
		// instance whose pdesc is not set, and isInCreation tells the two cases apart. With
		// several matches only the first is used, and since the query has no order by, which row
		// comes first is up to the database.
		return list.isEmpty() ? new PdescSafetyMessageDAO() : (PdescSafetyMessageDAO) list.get(0);
	}
}
