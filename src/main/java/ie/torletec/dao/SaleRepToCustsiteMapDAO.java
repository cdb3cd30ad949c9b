/*
 * Wraps one row of the sale_rep_to_custsite_map table, which links a depot, customer and site to
 * an operator_id, and exposes typed accessors over the JDataRow it holds. When the class loads, a
 * static block builds the shared EntityTable and registers the depot, cust and site lookup that
 * findByDepotCustSite uses. Instances come from the no-arg constructor as new rows flagged in
 * creation, or from finders that wrap loaded rows. Changes stay in the row until save, and cancel
 * or virtualSave move it between its creation and snapshot states.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * DAO to access table sale_rep_to_custsite_map
 */
public class SaleRepToCustsiteMapDAO implements BusinessObject {

	private static EntityTable thisTable;
	/**
	 * Key of the mapped statement; findByDepotCustSite passes it to findbyHashMap.
	 */
	private static String FIND_BY_DEPOT_CUST_SITE = "sale_rep_to_custsite_map"
			+ "." + "find_by_depot_cust_site";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("sale_rep_to_custsite_map",
				SaleRepToCustsiteMapDAO.class, pks);

		// sql and mapped statement
		String sql = "select * from sale_rep_to_custsite_map where "
				+ "depot = :depot and cust = :cust and site = :site ";
		// Registration happens during class initialisation, before any static finder in this class
		// can run.
		MappedStatement.registerMS(FIND_BY_DEPOT_CUST_SITE, sql);
	}

	public SaleRepToCustsiteMapDAO() {
		// A new row is marked in creation, so cancel marks it deleted instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public SaleRepToCustsiteMapDAO(JDataRow dr) {
		// Used for rows that already exist; the wrapped row keeps whatever flags it was loaded
		// with.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final SaleRepToCustsiteMapDAO findbyPK(Integer key) {
		return (SaleRepToCustsiteMapDAO) thisTable.loadbyPK(key);
	}

	public static SaleRepToCustsiteMapDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (SaleRepToCustsiteMapDAO) thisTable.loadbyHashMap(key,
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
		// Example: a row that has been through virtualSave is no longer in creation, so cancel
		// reverts it.
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		// Validation in readyToSave runs before the flag changes, so a thrown JDataUserException
		// leaves the row still in creation.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getSite() {
		// An int return cannot show null; callers check isnullSite to tell the cases apart.
		return myRow.getInt("site");
	}

	public final void setSite(int site) {
		myRow.setInt("site", site);
	}

	/**
	 * The Integer overload uses setInteger, so a boxed value is passed on without unboxing here.
	 */
	public final void setSite(Integer site) {
		myRow.setInteger("site", site);
	}

	public final boolean isnullSite() {
		if (myRow.getColumnValue("site") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getDepot() {
		return myRow.getInt("depot");
	}

	public final void setDepot(int depot) {
		myRow.setInt("depot", depot);
	}

	public final void setDepot(Integer depot) {
		myRow.setInteger("depot", depot);
	}

	public final boolean isnullDepot() {
		if (myRow.getColumnValue("depot") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getOperatorId() {
		return myRow.getInt("operator_id");
	}

	public final void setOperatorId(int operatorId) {
		myRow.setInt("operator_id", operatorId);
	}

	public final void setOperatorId(Integer operatorId) {
		myRow.setInteger("operator_id", operatorId);
	}

	public final boolean isnullOperatorId() {
		if (myRow.getColumnValue("operator_id") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final String getCust() {
		// cust is text, unlike depot and site, so it has only a String setter and no int/Integer
		// pair.
		return myRow.getString("cust");
	}

	public final void setCust(String cust) {
		myRow.setString("cust", cust);
	}

	public final boolean isnullCust() {
		if (myRow.getColumnValue("cust") == null) {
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

	public static SaleRepToCustsiteMapDAO findByDepotCustSite(Integer depot,
			String cust, Integer site) {
		// Map keys must match the :depot, :cust and :site placeholders in the registered SQL,
		// since the statement binds by name.
		HashMap map = new HashMap();
		map.put("depot", depot);
		map.put("cust", cust);
		map.put("site", site);

		// findbyHashMap already returns this type, so the cast changes nothing.
		return (SaleRepToCustsiteMapDAO) findbyHashMap(map, FIND_BY_DEPOT_CUST_SITE);
	}
}
