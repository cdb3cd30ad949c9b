package ie.torletec.metadatatable;

import ie.galrirel.JData.JDataUserException;

/**
 * Keeps any number of named values for one row of another table (foreign_id) in a metadata table
 * of key and value rows. Each value is written to the table as soon as it is set.
 */
public abstract class AbstractMetatableDAO {

	protected MetatableRow row;
	protected int foreignId;

	public AbstractMetatableDAO(MetatableRow row, int foreignId) {
		this.row = row;
		this.foreignId = foreignId;
	}

	/**
	 * Makes a new empty row of the metadata table in row.
	 */
	abstract void initializeMetaDataTableRow();

	/**
	 * The first row whose key matches wins. The key must not be null.
	 */
	private MetatableRow findRow(String key) {
		for (MetatableRow aRow : row.listByForeignId(foreignId)) {
			if (key.equals(aRow.getMetaKey())) {
				return aRow;
			}
		}
		return null;
	}

	/**
	 * The value stored under the key, or null when there is none.
	 */
	public Object getValue(String key) {
		MetatableRow found = findRow(key);
		return found == null ? null : found.getMetaValue();
	}

	public void setValue(String key, Object value) {
		MetatableRow found = findRow(key);
		if (found == null) {
			// This replaces row with a new empty row, which is then filled and saved. Row keeps
			// pointing to it afterwards.
			initializeMetaDataTableRow();
			found = row;
			found.setForeignId(foreignId);
			found.setMetaKey(key);
		}
		// The value is stored as its toString(). Null empties the value but keeps the row.
		found.setMetaValue(value == null ? null : value.toString());
		try {
			found.save();
		} catch (JDataUserException ex) {
			// Save failures reach callers unchecked.
			throw new RuntimeException("Failed to save " + key, ex);
		}
	}
}
