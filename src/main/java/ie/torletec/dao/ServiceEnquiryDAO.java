/*
 * Wraps one row of the service_enquiry table: an id key plus job_id, region_id and a
 * date_of_enquiry, read and written as java.util.Date. A static block builds the shared
 * EntityTable and registers the lookup by job_id once at class load. findByJobId fills that
 * lookup's parameter and runs it through findbyHashMap, returning one instance. Instances made
 * with no argument start in creation state, those wrapping a fetched row do not, and cancel,
 * virtualSave and save carry a row through editing.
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
 * DAO to access table service_enquiry
 */
public class ServiceEnquiryDAO implements BusinessObject {

	private static EntityTable thisTable;
	/**
	 * The key is built as table name, a dot and query name, giving service_enquiry.find_by_job_id;
	 * findByJobId passes this same key.
	 */
	private static String FIND_BY_JOB_ID = "service_enquiry"
			+ "." + "find_by_job_id";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("service_enquiry",
				ServiceEnquiryDAO.class, pks);

		// :jobId is filled from the map entry with key jobId that findByJobId puts in.
		String sqlFindByJobId = "select * from service_enquiry where job_id = :jobId ";
		MappedStatement.registerMS(FIND_BY_JOB_ID, sqlFindByJobId);
	}

	public ServiceEnquiryDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public ServiceEnquiryDAO(JDataRow dr) {
		// Wraps the given row as it is, without setting the creation flag or running initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final ServiceEnquiryDAO findbyPK(Integer key) {
		return (ServiceEnquiryDAO) thisTable.loadbyPK(key);
	}

	public static ServiceEnquiryDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (ServiceEnquiryDAO) thisTable.loadbyHashMap(key,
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

	public final int getJobId() {
		return myRow.getInt("job_id");
	}

	public final void setJobId(int value) {
		myRow.setInt("job_id", value);
	}

	public final Date getDateOfEnquiry() {
		return myRow.getDate("date_of_enquiry");
	}

	public final void setDateOfEnquiry(Date value) {
		myRow.setDate("date_of_enquiry", value);
	}

	public final int getRegionId() {
		return myRow.getInt("region_id");
	}

	public final void setRegionId(int value) {
		myRow.setInt("region_id", value);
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

	public static ServiceEnquiryDAO findByJobId(int jobId) {
		HashMap map = new HashMap();
		// The int is boxed with Integer.valueOf under the key jobId, the name the registered
		// query's :jobId parameter expects.
		map.put("jobId", Integer.valueOf(jobId));
		return findbyHashMap(map, FIND_BY_JOB_ID);
	}
}
