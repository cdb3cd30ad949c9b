/*
 * Wraps one row of the operator_metadata table, which holds a single meta_key and meta_value pair
 * tied by foreign_id to another record, and exposes it as a MetatableRow. Accessors read and write
 * named columns of the held JDataRow. One EntityTable, built at class load and keyed on id, serves
 * all instances, the finders and listByForeignId. That method collects every pair for one
 * foreign_id through a statement registered in the static block. New rows are flagged in creation,
 * so cancel deletes them, while virtualSave clears the flag without writing.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.metadatatable.MetatableRow;

import java.util.HashMap;
import java.util.List;

/**
 * DAO to access table operator_metadata: one key and value of an operator a row
 */
public class OperatorMetaDataDAO implements BusinessObject, MetatableRow {

	private static EntityTable thisTable;
	/**
	 * The statement name used both to register the list query and to run it in listByForeignId.
	 */
	private static String LIST_BY_FOREIGN_ID = "operator_metadata"
			+ "." + "list_by_foreign_id";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("operator_metadata",
				OperatorMetaDataDAO.class, pks);

		// Pairs come back in ascending id order, so repeated calls list one foreign_id's pairs in
		// the same order.
		String sqlListByForeignId = "select * from operator_metadata where foreign_id = :foreignId order by id";
		MappedStatement.registerMS(LIST_BY_FOREIGN_ID, sqlListByForeignId);
	}

	public OperatorMetaDataDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public OperatorMetaDataDAO(JDataRow dr) {
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final OperatorMetaDataDAO findbyPK(Integer key) {
		return (OperatorMetaDataDAO) thisTable.loadbyPK(key);
	}

	public static OperatorMetaDataDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (OperatorMetaDataDAO) thisTable.loadbyHashMap(key,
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
		// A row still in creation is marked deleted; a loaded row is reverted.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		// readyToSave runs before the flag is cleared, so a JDataUserException from it leaves the
		// row still in creation.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getForeignId() {
		return myRow.getInt("foreign_id");
	}

	public final void setForeignId(int value) {
		myRow.setInt("foreign_id", value);
	}

	public final String getMetaKey() {
		return myRow.getString("meta_key");
	}

	public final void setMetaKey(String value) {
		myRow.setString("meta_key", value);
	}

	public final String getMetaValue() {
		return myRow.getString("meta_value");
	}

	public final void setMetaValue(String value) {
		myRow.setString("meta_value", value);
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

	/**
	 * This is an instance method even though it only uses the static table, so a caller needs some
	 * instance to call it; the list built by buildList is returned as it comes.
	 */
	public List<MetatableRow> listByForeignId(int foreignId) {
		HashMap map = new HashMap();
		// The value is boxed to fill :foreignId; for example, foreignId 7 lists every
		// operator_metadata row whose foreign_id is 7, lowest id first.
		map.put("foreignId", Integer.valueOf(foreignId));
		return thisTable.buildList(map, LIST_BY_FOREIGN_ID);
	}
}
