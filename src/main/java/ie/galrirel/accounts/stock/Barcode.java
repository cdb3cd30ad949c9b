package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class is a JData representation of the barcode table.
 *
 * @see DBTable
 */
public class Barcode extends DBTable {
	
	/** Creates a new instance of Barcode */
	public Barcode () {}
	
	public Barcode(HashMap data) throws DCException {
		super(data);
	}
	
	/**
	 * This method is used to set the dbTableName. 
	 */
	protected void setTableName() {
		tableName = "barcode";
	}
	
	/**
	 * Checks that a barcode has a valid check digit.
	 */
	public boolean ValidCheckDigit(String scanned){
		// Throws on input shorter than 13 characters, and returns false when the lookup fails and
		// gives an empty string. Characters past the 13th are ignored.
		if (appendCheckDigit(scanned).equals(scanned.substring(0,13))){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * This method appends a check digit to a string if it is a valid bar 
	 * code, else a string of zero length is returned.
	 */
	public static String appendCheckDigit(String bc){
		
		// Returned unchanged when the query throws, so callers see an empty string on failure.
		String scanned = new String(); // zero length string
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			pstmt = Helper.prepareSP( "{call checkdigit(?)}");
			pstmt.setString(1, bc);
			rs = pstmt.executeQuery();
			// The result of next() is not checked; an empty result makes getString throw, and that
			// SQLException is caught below.
			rs.next();
			scanned = rs.getString(1);
		} catch(SQLException e){
			System.out.println(e.getMessage());
		} finally { // close result set and statement
			Helper.close(rs);
			Helper.close(pstmt);			
		}
		return scanned;
	}
	
	// Accessors *****************************************************************
	
	/**
	 * Field getter for backing database field nsuk (int).
	 */
	public int getNsuk() {
		return getInt("nsuk");
	}
	
	/**
	 * Field setter for backing database field nsuk (int).
	 *
	 * @param ai_Value the new value.
	 */
	public void setNsuk(int ai_Value) {
		setInteger("nsuk", ai_Value);
	}
	
	/**
	 * Field getter for backing database field product_type (int).
	 */
	public int getProductType() {
		return getInt("product_type");
	}
	
	/**
	 * Field setter for backing database field product_type (int).
	 *
	 * @param ai_Value the new value.
	 */
	public void setProductType(int ai_Value) {
		setInteger("product_type", ai_Value);
	}
	
	/**
	 * Field getter for backing database field ean.
	 */
	public String getEAN() {
		return getString("ean");
	}
	
	/**
	 * Field setter for backing database field ean.
	 *
	 * @param as_Value the new value.
	 */
	public void setEAN(String as_Value) {
		setString("ean", as_Value);
	}
	
	/**
	 * Field getter for backing database field supplier.
	 */
	public String getSupplier() {
		return getString("supplier");
	}
	
	/**
	 * Field setter for backing database field supplier.
	 *
	 * @param as_Value the new value.
	 */
	public void setSupplier(String as_Value) {
		setString("supplier", as_Value);
	}
	
	/**
	 * This method returns true if the barcode passed in exists in the database, 
	 * it returns false if the barcode does not exist in the database or if 
	 * a SQLException is thrown.
	 */
	public static boolean exists(String barcode){
		// A failed query sets this to false, so any database error reads as "does not exist".
		boolean itExists = true;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try{
			String sql = "SELECT COUNT(*) FROM barcode WHERE ean = ?";
			stmt = ConnectDB.getConnection().prepareStatement(sql);
			// Trimmed so surrounding whitespace from scanning does not cause a mismatch; a null
			// barcode throws here.
			stmt.setString(1, barcode.trim());
			stmt.executeQuery();
			rs = stmt.getResultSet();
			rs.next();
			if(rs.getInt(1) > 0) {
				itExists = true;
			}else { 
				itExists = false;
			}
		} catch (SQLException sex) {
			itExists = false;
		} finally { // close everything down
			Helper.close(rs);
			Helper.close(stmt);
		}
		return itExists;
	}
}
