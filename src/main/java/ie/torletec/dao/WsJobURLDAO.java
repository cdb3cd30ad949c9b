/*
 * Holds one ws_job_url row, a web address and its description attached to a workshop job, and
 * reads and writes them as columns of a JDataRow. It also implements WebAddressLink, so a list of
 * these rows can be handed out as that interface type. The static block builds the shared
 * EntityTable and registers a query for all links of one job, ordered by id. New rows start
 * flagged as in creation, and save or virtualSave runs readyToSave before changing the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.webaddressslink.WebAddressLink;

import java.util.HashMap;
import java.util.List;

/**
 * DAO to access table ws_job_url
 */
public class WsJobURLDAO implements BusinessObject, WebAddressLink {

	/**
	 * Built once in the static block and used by every finder and new row.
	 */
	private static EntityTable thisTable;
	private static String FIND_BY_WS_JOB_ID = "ws_job_url"
			+ "." + "find_by_ws_job_id";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("ws_job_url",
				WsJobURLDAO.class, pks);

		// The placeholder name here must match the map key used in findByWsJobId.
		String sqlFindByWsJobId = "select * from ws_job_url where ws_job_id = :wsJobId order by id";
		MappedStatement.registerMS(FIND_BY_WS_JOB_ID, sqlFindByWsJobId);
	}

	public WsJobURLDAO() {
		myRow = new JDataRow(thisTable);
		// The in-creation flag tells cancel to mark this row deleted rather than revert it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public WsJobURLDAO(JDataRow dr) {
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final WsJobURLDAO findbyPK(Integer key) {
		return (WsJobURLDAO) thisTable.loadbyPK(key);
	}

	public static WsJobURLDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (WsJobURLDAO) thisTable.loadbyHashMap(key,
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
	 * An unsaved row is marked deleted; a loaded row reverts.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Once this runs, the row stops counting as in creation, so cancel reverts from then on.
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

	public final String getUrl() {
		return myRow.getString("url");
	}

	public final void setUrl(String value) {
		myRow.setString("url", value);
	}

	public final String getDescription() {
		return myRow.getString("description");
	}

	public final void setDescription(String value) {
		myRow.setString("description", value);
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
	 * readyToSave is called before the row writes itself.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

	/**
	 * Returned as WebAddressLink, which this class implements; the elements come from buildList
	 * for the job's id, ordered by id.
	 */
	public static List<WebAddressLink> findByWsJobId(int wsJobId) {
		HashMap map = new HashMap();
		map.put("wsJobId", Integer.valueOf(wsJobId));
		return thisTable.buildList(map, FIND_BY_WS_JOB_ID);
	}
}
