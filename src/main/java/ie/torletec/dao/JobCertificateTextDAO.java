/*
 * Wraps one row of the job_certificate_text table, which holds a title, body text, equipment used
 * and an integer next period, with each accessor reading or writing a named column of the held
 * JDataRow. One EntityTable, created at class load and keyed on id, is shared by all instances and
 * the finders, which cast the loaded object to this class. A row made by the no-argument
 * constructor is flagged in creation until virtualSave clears the flag, and cancel uses that flag
 * to choose between deleting and reverting.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * DAO to access table job_certificate_text
 */
public class JobCertificateTextDAO implements BusinessObject {

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("job_certificate_text",
				JobCertificateTextDAO.class, pks);
	}

	public JobCertificateTextDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public JobCertificateTextDAO(JDataRow dr) {
		// Rows handed in by a finder skip initialise, so any defaults set there apply only to rows
		// made by the no-argument constructor.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final JobCertificateTextDAO findbyPK(Integer key) {
		return (JobCertificateTextDAO) thisTable.loadbyPK(key);
	}

	public static JobCertificateTextDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (JobCertificateTextDAO) thisTable.loadbyHashMap(key,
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
		// A row still in creation is marked deleted; a row that is not in creation is reverted
		// instead.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// virtualSave never calls myRow.save: it only drops the in-creation flag and takes a
		// snapshot, so after it cancel reverts the row rather than deleting it.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final String getTitle() {
		return myRow.getString("title");
	}

	public final void setTitle(String value) {
		myRow.setString("title", value);
	}

	public final String getTextBody() {
		return myRow.getString("text_body");
	}

	public final void setTextBody(String value) {
		myRow.setString("text_body", value);
	}

	public final String getEquipmentUsed() {
		return myRow.getString("equipment_used");
	}

	public final void setEquipmentUsed(String value) {
		myRow.setString("equipment_used", value);
	}

	public final int getNextPeriod() {
		return myRow.getInt("next_period");
	}

	public final void setNextPeriod(int value) {
		myRow.setInt("next_period", value);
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
		// readyToSave runs first so that any check placed in it can throw JDataUserException
		// before myRow.save is reached.
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}
}
