/*
 * Wraps one row of the q_sale_to_dimensions_map table in a typed object whose accessors read and
 * write the length, width, height and q_sale_id columns of the JDataRow it holds. A static block
 * builds the shared EntityTable and registers a lookup by q_sale_id when the class loads, so the
 * finders can rely on both. A new instance starts flagged as in creation. virtualSave and save
 * clear or persist that state, and cancel either marks a new row deleted or reverts an existing
 * one.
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
 * DAO to access table q_sale_to_dimensions_map
 */
public class QSaleToDimensionsMapDAO implements BusinessObject {

	/**
	 * Shared by every instance and finder; it is built once in the static block with "id" as the
	 * only key column.
	 */
	private static EntityTable thisTable;
	private static String QSALETODIMENSIONSMAPFINDBYQSALEID = "q_sale_to_dimensions_map"
			+ "." + "find_by_q_sale_id";
	private JDataRow myRow = null;


	static {
		// "id" is the only primary-key column, which is why getId has no setter.
		String[] pks = { "id" };
		thisTable = new EntityTable("q_sale_to_dimensions_map",
				QSaleToDimensionsMapDAO.class, pks);
		String sql = "select * from q_sale_to_dimensions_map where "
				+ "q_sale_id = :id ";
		
		// The statement is registered under the dotted name
		// "q_sale_to_dimensions_map.find_by_q_sale_id"; its :id placeholder is filled from the map
		// key "id" that findbyQSaleId supplies.
		MappedStatement.registerMS(QSALETODIMENSIONSMAPFINDBYQSALEID, sql);
	}

	public QSaleToDimensionsMapDAO() {
		// A fresh row is marked in creation so that cancel deletes it rather than reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public QSaleToDimensionsMapDAO(JDataRow dr) {
		// Wraps an already loaded row as it is, without setting the creation flag or calling
		// initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	/**
	 * The table was built with this class, so the object it loads is cast back to this type.
	 */
	public static final QSaleToDimensionsMapDAO findbyPK(Integer key) {
		return (QSaleToDimensionsMapDAO) thisTable.loadbyPK(key);
	}

	public static QSaleToDimensionsMapDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (QSaleToDimensionsMapDAO) thisTable.loadbyHashMap(key,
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
		// Example: a row made with the no-arg constructor takes the setDeleted branch, while a row
		// from findbyPK takes revert.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Validation runs first, so a JDataUserException leaves the creation flag untouched.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// Once cleared, a later cancel reverts the row instead of marking it deleted.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final boolean isnullLength() {
		if (myRow.getColumnValue("length") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isnullWidth() {
		if (myRow.getColumnValue("width") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	/**
	 * An int cannot carry null, so isnullQSaleId is the way to tell a null column from a stored
	 * value.
	 */
	public final int getQSaleId() {
		return myRow.getInt("q_sale_id");
	}

	public final void setQSaleId(int qSaleId) {
		myRow.setInt("q_sale_id", qSaleId);
	}

	/**
	 * The boxed overload goes through setInteger, so a caller holding an Integer does not unbox it
	 * here.
	 */
	public final void setQSaleId(Integer qSaleId) {
		myRow.setInteger("q_sale_id", qSaleId);
	}

	public final boolean isnullQSaleId() {
		if (myRow.getColumnValue("q_sale_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isnullHeight() {
		if (myRow.getColumnValue("height") == null) {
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

	public static QSaleToDimensionsMapDAO findbyQSaleId(int nsuk) {
		HashMap map = new HashMap();
		// The key is "id", not "q_sale_id", because it must match the :id placeholder in the
		// registered SQL.
		map.put("id", Integer.valueOf(nsuk));
		return findbyHashMap(map, QSALETODIMENSIONSMAPFINDBYQSALEID);
	}
}
