package ie.torletec.metadatatable;

import ie.galrirel.JData.JDataUserException;

import java.util.List;

/**
 * One row of a metadata table: a key and its value, belonging to the row of another table named
 * by foreign_id.
 */
public interface MetatableRow {

	/**
	 * Every row of the metadata table belonging to that foreign_id.
	 */
	List<MetatableRow> listByForeignId(int foreignId);

	int getForeignId();

	void setForeignId(int foreignId);

	String getMetaKey();

	void setMetaKey(String key);

	String getMetaValue();

	void setMetaValue(String value);

	/**
	 * Writes this row to the table.
	 */
	void save() throws JDataUserException;
}
