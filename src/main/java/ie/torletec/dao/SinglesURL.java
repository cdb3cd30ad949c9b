/*
 * Wraps one row of the singles_url table, with an id key and four text columns, pdesc, cod, url
 * and description, and also implements WebAddressLink. The shared EntityTable is built once at
 * class load and no extra query is registered. Rows are therefore looked up by findbyPK, or by
 * findbyHashMap with a statement name the caller supplies. Instances made with no argument start
 * in creation state, and cancel, virtualSave and save carry a row through editing.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.webaddressslink.WebAddressLink;

import java.util.HashMap;

/**
 * DAO to access table singles_url
 */
public class SinglesURL implements BusinessObject, WebAddressLink {

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		// Keyed on id alone, so findbyPK takes an id value.
		String[] pks = { "id" };
		thisTable = new EntityTable("singles_url",
				SinglesURL.class, pks);
	}

	public SinglesURL() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public SinglesURL(JDataRow dr) {
		// Wraps the given row as it is, without setting the creation flag or running initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final SinglesURL findbyPK(Integer key) {
		return (SinglesURL) thisTable.loadbyPK(key);
	}

	public static SinglesURL findbyHashMap(HashMap key,
			String mappedstatement) {
		return (SinglesURL) thisTable.loadbyHashMap(key,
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

	public final String getPdesc() {
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String value) {
		myRow.setString("pdesc", value);
	}

	public final String getCod() {
		return myRow.getString("cod");
	}

	public final void setCod(String value) {
		myRow.setString("cod", value);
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

	public final void save() throws JDataUserException {
		readyToSave();
		// readyToSave runs first, so a JDataUserException from it stops the row from reaching
		// myRow.save.
		myRow.save();
	}

	public String toString() {
		// Delegates to the row's own text form; it does not return the description or the url.
		return myRow.toString();
	}
}
