/*
 * Wraps one row of the sale_line_feature table, which links a quotation_sale_line_id to a
 * feature_id under its own id key; QuotationSaleLineFeatureXRefDAO maps the same table. A static
 * block builds the shared EntityTable and registers the per-line list query once at class load.
 * listbyQuotationSaleLine runs that query and returns all the matching rows, while findbyPK and
 * findbyHashMap each return one. Instances made with no argument start in creation state, and
 * cancel, virtualSave and save carry a row through editing.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * DAO to access table sale_line_feature
 */
public class SaleLineFeatureDAO implements BusinessObject {

	private static EntityTable thisTable;
	/**
	 * The key is built as table name, a dot and query name, giving
	 * sale_line_feature.list_by_quotation_sale_line; listbyQuotationSaleLine passes this same key
	 * to buildList.
	 */
	private static String LIST_BY_QUOTATION_SALE_LINE = "sale_line_feature"
			+ "." + "list_by_quotation_sale_line";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("sale_line_feature",
				SaleLineFeatureDAO.class, pks);

		// Rows come back ordered by id, so a line's features keep a stable order from call to
		// call. :lineId is filled from the map entry with key lineId.
		String sqlListByQuotationSaleLine = "select * from sale_line_feature where quotation_sale_line_id = :lineId order by id";
		MappedStatement.registerMS(LIST_BY_QUOTATION_SALE_LINE, sqlListByQuotationSaleLine);
	}

	public SaleLineFeatureDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public SaleLineFeatureDAO(JDataRow dr) {
		// Wraps the given row as it is, without setting the creation flag or running initialise.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final SaleLineFeatureDAO findbyPK(Integer key) {
		return (SaleLineFeatureDAO) thisTable.loadbyPK(key);
	}

	public static SaleLineFeatureDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (SaleLineFeatureDAO) thisTable.loadbyHashMap(key,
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

	public final int getQuotationSaleLineId() {
		return myRow.getInt("quotation_sale_line_id");
	}

	public final void setQuotationSaleLineId(int value) {
		myRow.setInt("quotation_sale_line_id", value);
	}

	public final int getFeatureId() {
		return myRow.getInt("feature_id");
	}

	public final void setFeatureId(int value) {
		myRow.setInt("feature_id", value);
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

	public static List<SaleLineFeatureDAO> listbyQuotationSaleLine(int nsuk) {
		HashMap map = new HashMap();
		// The int is boxed under the key lineId to match :lineId in the registered query. The
		// result is copied into a new Vector, so changes to the returned list do not touch the
		// list that buildList gave back.
		map.put("lineId", Integer.valueOf(nsuk));
		// A Vector, since the callers keep it as one.
		return new Vector(thisTable.buildList(map, LIST_BY_QUOTATION_SALE_LINE));
	}
}
