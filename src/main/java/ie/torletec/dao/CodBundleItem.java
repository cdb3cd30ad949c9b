/*
 * Maps one row of cod_bundle_item, keyed by id, to an object whose getters and setters read and
 * write the named columns of its JDataRow. New objects start as rows in creation; finder results
 * wrap rows loaded through the shared EntityTable. Changes stay in the row until save() writes it,
 * or until cancel() drops a new row or reverts a loaded one.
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
 * DAO to access table cod_bundle_item
 */
public class CodBundleItem implements BusinessObject {

	/**
	 * One table description shared by every instance, built once in the static block before any
	 * finder runs.
	 */
	private static EntityTable thisTable;
	private static String FIND_BY_LOCATION_CONTRACT_LIN = "cod_bundle_item"
			+ "." + "find_by_location_contract_lin";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("cod_bundle_item",
				CodBundleItem.class, pks);

		// The :location, :contract and :lin names are filled from the keys of the map built in
		// findByLocationContractLin.
		String sqlFindByLocationContractLin = "select * from cod_bundle_item where location = :location and contract = :contract and lin = :lin order by id";
		MappedStatement.registerMS(FIND_BY_LOCATION_CONTRACT_LIN, sqlFindByLocationContractLin);
	}

	public CodBundleItem() {
		myRow = new JDataRow(thisTable);
		// Marks the row as new, which is what makes cancel() delete it instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public CodBundleItem(JDataRow dr) {
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final CodBundleItem findbyPK(Integer key) {
		return (CodBundleItem) thisTable.loadbyPK(key);
	}

	public static CodBundleItem findbyHashMap(HashMap key,
			String mappedstatement) {
		return (CodBundleItem) thisTable.loadbyHashMap(key,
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
	 * A row still in creation is marked deleted; a row that was loaded or virtually saved goes
	 * back to its earlier values through revert.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Runs the save checks and ends the creation state without calling myRow.save, so it writes
	 * nothing itself; after it, cancel() reverts rather than deletes.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getLocation() {
		return myRow.getInt("location");
	}

	public final void setLocation(int value) {
		myRow.setInt("location", value);
	}

	public final int getContract() {
		return myRow.getInt("contract");
	}

	public final void setContract(int value) {
		myRow.setInt("contract", value);
	}

	public final int getLin() {
		return myRow.getInt("lin");
	}

	public final void setLin(int value) {
		myRow.setInt("lin", value);
	}

	public final String getCod() {
		return myRow.getString("cod");
	}

	public final void setCod(String value) {
		myRow.setString("cod", value);
	}

	public final String getPdesc() {
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String value) {
		myRow.setString("pdesc", value);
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
	 * The bundle items recorded for one contract line.
	 */
	public static List<CodBundleItem> findByLocationContractLin(int location, int contract, int lin) {
		HashMap map = new HashMap();
		map.put("location", Integer.valueOf(location));
		map.put("contract", Integer.valueOf(contract));
		map.put("lin", Integer.valueOf(lin));
		return thisTable.buildList(map, FIND_BY_LOCATION_CONTRACT_LIN);
	}
}
