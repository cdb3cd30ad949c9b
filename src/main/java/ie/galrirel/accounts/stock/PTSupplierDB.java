/*
 * DBTable over pt_supplier, with one row per supplier and product type pairing. Each row holds the
 * supplier's reference, unit and last cost, priority, purchase quantity and lead time. Rows are
 * read by passing a key map to the constructor, and insert copies the serial generated by the
 * insert into nsuk. The static helpers use such lookups, or a prepared query, to list a supplier's
 * product types, fetch a product type's PLU and test whether a pairing exists.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class PTSupplierDB extends DBTable
{
	public PTSupplierDB(){}

	public PTSupplierDB(HashMap htMap) throws DCException
	{
		super(htMap);
	}

	protected void setTableName()
	{
		this.tableName = "pt_supplier";
	}

	public void insert() throws DCException
	{
		try
		{
			super.insert();
			// The serial is read right after the insert, so nsuk holds the generated key for later
			// updates.
			setNsuk(super.getSerial());
		}
		catch(DCException excp)
		{
			throw excp;
		}
	}

	public void update() throws DCException
	{
		try
		{
			super.update();
		}
		catch(DCException excp)
		{
			throw excp;
		}
	}

	/**
	 * Maps each product_type value to itself, so a product type listed twice for the supplier
	 * appears once. An empty map means the supplier has none, and an SQLException becomes the
	 * pt_supplier DCException.
	 */
	static HashMap getProdTypeNsuks(String asSupplierCode) throws DCException
	{
		String ls_SQL = "SELECT product_type FROM pt_supplier WHERE supplier = ?";
		HashMap map = new HashMap();

		PreparedStatement	s = null;
		ResultSet	r = null;

		try
		{
			s = ConnectDB.getConnection().prepareStatement(ls_SQL);
			s.setString(1, asSupplierCode);
			r = s.executeQuery();

			while (r.next())
				map.put(r.getString(1),r.getString(1));
		}
		catch (SQLException e)
		{
			DCException excp = new DCException(DCSStockError.PT_SUPPLIER_ERROR.errorNumber(),DCSStockError.PT_SUPPLIER_ERROR.errorText());
			excp.setMethodName("getProdTypeNsuks");
			excp.setClassName("PTSupplierDB");
			throw excp;
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
		return map;
	}

	public int getNsuk()
	{
		return this.getInt("nsuk");
	}

	public void setNsuk(int ai_Value)
	{
		this.setInteger("nsuk",ai_Value);
	}

	public int getProductType()
	{
		return this.getInt("product_type");
	}

	public void setProductType(int ai_Value)
	{
		this.setInteger("product_type",ai_Value);
	}

	public String getSupplier()
	{
		return this.getString("supplier");
	}

	public void setSupplier(String as_Value)
	{
		this.setString("supplier",as_Value);
	}

	public String getSupplierRef()
	{
		return this.getString("supplier_ref");
	}

	public void setSupplierRef(String as_Value)
	{
		this.setString("supplier_ref",as_Value);
	}

	public BigDecimal getUnitCost()
	{
		return this.getBigDecimal("unit_cost");
	}

	public void setUnitCost(BigDecimal value)
	{
		// Stored with a scale argument of 4, while setLastCost takes a double.
		this.setBigDecimal("unit_cost",value,4);
	}

	public BigDecimal getLastCost()
	{
		return this.getBigDecimal("last_cost");
	}

	public void setLastCost(double adbl_Value)
	{
		this.setDouble("last_cost",adbl_Value);
	}

	public int getPriority()
	{
		return this.getInt("priority");
	}

	public void setPriority(int ai_Value)
	{
		this.setInteger("priority",ai_Value);
	}

	public void setPurchaseQty(int qty)
	{
		this.setInteger("purchase_qty",qty);
	}

	public int getPurchaseQty()
	{
		return this.getInt("purchase_qty");
	}


	public void setLeadTime(int qty)
	{
		this.setInteger("lead_time",qty);
	}

	public int getLeadTime()
	{
		return this.getInt("lead_time");
	}

	/**
	 * Goes from the pt_supplier row to its product type through product_type and returns that
	 * row's plu. A DCException from either lookup yields an empty string.
	 */
	public static String getPLU(int nsuk)
	{
		try
		{
			HashMap map = new HashMap();
			map.put("nsuk",new Integer(nsuk));
			PTSupplierDB pts = new PTSupplierDB(map);
			map = new HashMap();
			map.put("nsuk",pts.getString("product_type"));
			ProductTypeDB pt = new ProductTypeDB(map);
			return pt.getString("plu");
		}
		catch(DCException excp)
		{
			return "";
		}
	}

	/**
	 * Any DCException from the lookup constructor is taken to mean no matching row and gives
	 * false.
	 */
	public static boolean exists(String iSupplier,int iProductType)
	{
		try
		{
			HashMap map = new HashMap();
			map.put("supplier",iSupplier);
			map.put("product_type",new Integer(iProductType));
			new PTSupplierDB(map);
			return true;
		}
		catch(DCException excp)
		{
			return false;
		}
	}
}
