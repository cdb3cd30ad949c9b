package ie.galrirel.accounts.stock;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * The product_type table in the DBTable form (a row as a map of its columns).
 */
public class ProductTypeDB extends DBTable
{
	public ProductTypeDB()
	{
	}

	public ProductTypeDB(HashMap data) throws DCException
	{
		super(data);
	}

	/**
	 * The table every read and write of this row goes to.
	 */
	protected void setTableName()
	{
		tableName = "product_type";
	}
}
