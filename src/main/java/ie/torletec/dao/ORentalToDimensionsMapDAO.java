/*
 * Wraps one row of the o_rental_to_dimensions_map table, which holds a length, width and height
 * for an o_rental_id, with each accessor reading or writing a named column of the held JDataRow.
 * One EntityTable, built at class load and keyed on id, backs all instances. The static block also
 * registers a statement that findbyORentalId uses to fetch a row by o_rental_id instead of by key.
 * New rows get zero dimensions and are flagged in creation, so cancel deletes them rather than
 * reverting them.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * DAO to access table o_rental_to_dimensions_map
 */
public class ORentalToDimensionsMapDAO implements BusinessObject {

	private static EntityTable thisTable;
	/**
	 * The statement name shared by the static block's registration and findbyORentalId.
	 */
	private static String FIND_BY_O_RENTAL_ID = "o_rental_to_dimensions_map"
			+ "." + "find_by_o_rental_id";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("o_rental_to_dimensions_map",
				ORentalToDimensionsMapDAO.class, pks);

		// The :oRentalId parameter name must match the map key set in findbyORentalId.
		String sqlFindByORentalId = "select * from o_rental_to_dimensions_map where o_rental_id = :oRentalId ";
		MappedStatement.registerMS(FIND_BY_O_RENTAL_ID, sqlFindByORentalId);
	}

	public ORentalToDimensionsMapDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// initialise runs after myRow is assigned because it writes through the row; calling it
		// first would dereference a null row.
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public ORentalToDimensionsMapDAO(JDataRow dr) {
		// Loaded rows skip initialise, so their stored dimensions are not overwritten with zero.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
		// New rows start with all three dimensions at BigDecimal.ZERO rather than unset columns.
		setLength(BigDecimal.ZERO);
		setWidth(BigDecimal.ZERO);
		setHeight(BigDecimal.ZERO);
	}

	public static final ORentalToDimensionsMapDAO findbyPK(Integer key) {
		return (ORentalToDimensionsMapDAO) thisTable.loadbyPK(key);
	}

	public static ORentalToDimensionsMapDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (ORentalToDimensionsMapDAO) thisTable.loadbyHashMap(key,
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

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// Clearing the flag means a later cancel reverts this row instead of marking it deleted.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public BigDecimal getLength() {
		return this.myRow.getBigDecimal("length");
	}

	public void setLength(BigDecimal value) {
		this.myRow.setBigDecimal("length", value);
	}

	public BigDecimal getWidth() {
		return this.myRow.getBigDecimal("width");
	}

	public void setWidth(BigDecimal value) {
		this.myRow.setBigDecimal("width", value);
	}

	public BigDecimal getHeight() {
		return this.myRow.getBigDecimal("height");
	}

	public void setHeight(BigDecimal value) {
		this.myRow.setBigDecimal("height", value);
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

	public final int getORentalId() {
		return myRow.getInt("o_rental_id");
	}

	public final void setORentalId(int value) {
		myRow.setInt("o_rental_id", value);
	}

	/**
	 * The nsuk argument is boxed and placed under oRentalId; for example, 42 fills :oRentalId with
	 * 42, and the single-row findbyHashMap returns the loaded row cast to this class.
	 */
	public static ORentalToDimensionsMapDAO findbyORentalId(int nsuk) {
		HashMap map = new HashMap();
		map.put("oRentalId", Integer.valueOf(nsuk));
		return findbyHashMap(map, FIND_BY_O_RENTAL_ID);
	}
}
