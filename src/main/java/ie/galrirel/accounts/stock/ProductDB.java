package ie.galrirel.accounts.stock;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * The product table in the DBTable form (a row as a map of its columns).
 */
public class ProductDB extends DBTable
{
	public ProductDB()
	{
	}

	public ProductDB(HashMap data) throws DCException
	{
		super(data);
	}

	/**
	 * Names the table for DBTable; it is the same product table that Product maps.
	 */
	protected void setTableName()
	{
		tableName = "product";
	}
}
