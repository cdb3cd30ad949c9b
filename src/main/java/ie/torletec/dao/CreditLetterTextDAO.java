/*
 * Maps one row of credit_letter_text, keyed by id, holding a letter's name (column nam), its text
 * body, its SMS body and an active flag. Objects are either made new or wrapped around rows that
 * the shared EntityTable loads. Edits stay in the row until save() writes it or cancel() discards
 * them. getList reads the whole table in name order.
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
 * DAO to access table credit_letter_text
 */
public class CreditLetterTextDAO implements BusinessObject {

	/**
	 * Shared by every instance; the static block builds it and registers the list statement once.
	 */
	private static EntityTable thisTable;
	private static String LIST_ALL = "credit_letter_text"
			+ "." + "list_all";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("credit_letter_text",
				CreditLetterTextDAO.class, pks);

		String sqlListAll = "select * from credit_letter_text order by nam";
		MappedStatement.registerMS(LIST_ALL, sqlListAll);
	}

	public CreditLetterTextDAO() {
		myRow = new JDataRow(thisTable);
		// A row in creation is deleted, not reverted, by cancel().
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public CreditLetterTextDAO(JDataRow dr) {
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final CreditLetterTextDAO findbyPK(Integer key) {
		return (CreditLetterTextDAO) thisTable.loadbyPK(key);
	}

	public static CreditLetterTextDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (CreditLetterTextDAO) thisTable.loadbyHashMap(key,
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
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Runs the save checks and ends the creation state but does not write the row; a later
	 * cancel() reverts instead of deleting.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final String getTextBody() {
		return myRow.getString("text_body");
	}

	public final void setTextBody(String value) {
		myRow.setString("text_body", value);
	}

	public final String getSmsBody() {
		return myRow.getString("sms_body");
	}

	public final void setSmsBody(String value) {
		myRow.setString("sms_body", value);
	}

	public final String getActive() {
		return myRow.getString("active");
	}

	public final void setActive(String value) {
		myRow.setString("active", value);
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
	 * The letter name is stored in column nam, the same column getList sorts on.
	 */
	public final String getLetterName() {
		return myRow.getString("nam");
	}

	public final void setLetterName(String value) {
		myRow.setString("nam", value);
	}

	/**
	 * Every credit letter, by name.
	 */
	public static List<CreditLetterTextDAO> getList() {
		// The list statement has no named parameters, so an empty map is enough; all rows come
		// back sorted by nam.
		return thisTable.buildList(new HashMap(), LIST_ALL);
	}
}
