/*
 * Holds one ws_job_barcode_map row, which pairs a workshop job id with an image barcode id, and
 * reads and writes both columns through a JDataRow. The static block builds the shared EntityTable
 * and registers a query by workshop job id. findByWsJobId binds that id and asks the table for a
 * single row. New instances start flagged as in creation, and save or virtualSave calls
 * readyToSave before changing the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * DAO to access table ws_job_barcode_map
 */
public class WsJobBarcodeMapDAO implements BusinessObject {

	/**
	 * Created once in the static block; every finder and every new row uses it.
	 */
	private static EntityTable thisTable;
	private static String FIND_BY_WS_JOB_ID = "ws_job_barcode_map"
			+ "." + "find_by_ws_job_id";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("ws_job_barcode_map",
				WsJobBarcodeMapDAO.class, pks);

		// The :wsJobId placeholder must match the key that findByWsJobId puts into the map.
		String sqlFindByWsJobId = "select * from ws_job_barcode_map where ws_job_id = :wsJobId ";
		MappedStatement.registerMS(FIND_BY_WS_JOB_ID, sqlFindByWsJobId);
	}

	public WsJobBarcodeMapDAO() {
		myRow = new JDataRow(thisTable);
		// The in-creation flag decides that cancel deletes this row rather than reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public WsJobBarcodeMapDAO(JDataRow dr) {
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final WsJobBarcodeMapDAO findbyPK(Integer key) {
		return (WsJobBarcodeMapDAO) thisTable.loadbyPK(key);
	}

	public static WsJobBarcodeMapDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (WsJobBarcodeMapDAO) thisTable.loadbyHashMap(key,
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

	/**
	 * An unsaved row is marked deleted; a row loaded from the table is reverted.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * After this the row no longer counts as in creation, so a later cancel reverts instead of
	 * deleting.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getWsJobId() {
		return myRow.getInt("ws_job_id");
	}

	public final void setWsJobId(int value) {
		myRow.setInt("ws_job_id", value);
	}

	public final int getImageBarcodeId() {
		return myRow.getInt("image_barcode_id");
	}

	public final void setImageBarcodeId(int value) {
		myRow.setInt("image_barcode_id", value);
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

	/**
	 * Validation in readyToSave runs before the row is written.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

	public static WsJobBarcodeMapDAO findByWsJobId(int wsJobId) {
		HashMap map = new HashMap();
		// The key wsJobId matches the named placeholder in the registered query.
		map.put("wsJobId", Integer.valueOf(wsJobId));
		return findbyHashMap(map, FIND_BY_WS_JOB_ID);
	}
}
