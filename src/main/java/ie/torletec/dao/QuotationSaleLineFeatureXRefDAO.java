package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * DAO to access table sale_line_feature from the quotation sale line side
 */
public class QuotationSaleLineFeatureXRefDAO implements BusinessObject, FeatureXRefInterface {

	/**
	 * Bound to sale_line_feature, the same table SaleLineFeatureDAO maps. Each class has its own
	 * EntityTable, so each finder returns instances of its own class.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("sale_line_feature",
				QuotationSaleLineFeatureXRefDAO.class, pks);
	}

	/**
	 * The row is flagged in creation before initialise runs, so cancel deletes it rather than
	 * reverting.
	 */
	public QuotationSaleLineFeatureXRefDAO() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public QuotationSaleLineFeatureXRefDAO(JDataRow dr) {
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final QuotationSaleLineFeatureXRefDAO findbyPK(Integer key) {
		return (QuotationSaleLineFeatureXRefDAO) thisTable.loadbyPK(key);
	}

	public static QuotationSaleLineFeatureXRefDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (QuotationSaleLineFeatureXRefDAO) thisTable.loadbyHashMap(key,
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
	 * Only a row still in creation is marked deleted; others revert to their last snapshot.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Validation runs before the creation flag is cleared. Nothing is written to the database, and
	 * revert then returns to this snapshot.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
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

	/**
	 * readyToSave runs first, so a JDataUserException stops the write.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}
}
