package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductDB;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** 
 * Class which represent a row from a table in a database. 
 * You can create an object which represents a row in a table from the database or you can 
 * create an object which is a 'new' row and then save() this to the
 * database as a new row in the table. 
 * To retrieve an existing row from a table in the database you can use one of the static find 
 * methods of the entityTable getET() 
 *  	
 */
public class DepartmentGroup implements    	BusinessObject
						, IDeptDeptGroup
						, Describable
{
    private	static EntityTable		thisTable = null;
	static{
		// nsuk is the only primary key column; findbyPK and getNsuk both use it.
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("dept_group",	DepartmentGroup.class, pks);
		// These mapped statement names must match the strings passed to findbyHashMap in
		// findbyDeptCod and findbyCod.
		thisTable.generateMSfromArray("dept_group.SELECTDEPTCOD", new String[]{"dept","cod"}, null, null);
		thisTable.generateMSfromArray("dept_group.SELECTCOD", new String[]{"cod"}, null, null);
	}
	private 	JDataRow myRow = null;

///////////////////////////////////////////////////////////////////////////
///////////////////////////// constructors //////////////////////////////
	
	/**
	* Creates a new DepartmentGroup BO.
	*/
    public DepartmentGroup()
    {
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true);
	initialise();
    }
    /**
    * Creates a new DepartmentGroup BO from an existing JDataRow.
    *
    * @param	dr	The myRow for this DepartmentGroup BO.
    */
    public DepartmentGroup(JDataRow dr)
    {
	// The row is used as given; it is not marked in creation and initialise() is not called.
	myRow = dr;
    }
///////////////////////////////////////////////////////////////////////////
///////////////////////end of constructors //////////////////////////////
	private void initialise()
	{}

////////////////////////////////////////////////////////////////////////
///////////////////////find methods ///////////////////////////////  
/**
* Returns an object representation of the row in the database specified by the primary key (pk)
* value passed to the method. Throws an exception if the object returned by this method 
* not reflect a row in the database that has the primary key value specified as the pk value. 
*
* @param	key	The pk value for the row in the database you want returned as an object.
*/
	public static final DepartmentGroup findbyPK(Integer key)
	{
		return (DepartmentGroup)thisTable.loadbyPK(key);
	}

	public static DepartmentGroup findbyHashMap(HashMap key, String mappedstatement)
	{
		return (DepartmentGroup)thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
	    myRow.setDeleted();
	}

	public final void unDelete()
	{
	    myRow.unDelete();
	}

	public final boolean isDeleted()
	{
	    return myRow.isDeleted();
	}
	
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}
	
	/**
	* Compares the given object with this object's myRow using JDataRow's equals() method.
	*
	* @param	o	The object to compare this object with.
	*/
	public boolean equals(Object o)
	{
		// The object passed in is compared with the row itself, not with this wrapper.
		return myRow.equals(o);
	}
   
    /**
    * Resets all the values of this object to their previous values.
    */
    public void revert()
    {
		myRow.revert();
	
    }
    
	/**
	* Cancels the object from the underlying DB ( so that it will no longer exist
	* when the user saves ) if it was INCREATION, otherwise it just revert()s it.
	*/
    public final void cancel()
    {
		// A row that was never saved is marked deleted instead of reverted, because it has no
		// earlier values to revert to.
		if(isInCreation())
	    	setDeleted();
		else
		revert();
    }
    	
    
    /**
    * Checks to see that the object is ready for saving and, if it is, marks it as no longer
    * INCREATION and calls JDataRow's snapShot() method to take a copy of the object.
    * <br>Throws a JDataUserException if the description is null or blank.
    *
    * @throws JDataUserException
    */	
    public final void virtualSave() throws JDataUserException
    {
	// Validation runs before the in-creation flag is cleared, so a failed check leaves the row
	// still in creation and without a snapshot.
	readyToSave();
	myRow.setInCreation(false);
	// The snapshot taken here holds the values that a later revert() returns to.
	myRow.snapShot();
    }
	
    public 	final   String getCod() 
    { 
    	return myRow.getString("cod");  
    }
    public 	final void setCod(String cod) 
    {
		myRow.setString( "cod",cod);
	}
	public final boolean isnullCod()
    { 
	if ( myRow.getColumnValue("cod")==null)
		return true;
	
	return false;
    }

public 	final   int getDept() 
    { 
    	return myRow.getInt("dept");  
    }
    public 	final void setDept(int dept) 
    {
		myRow.setInt( "dept",dept);
	}
	 public 	final void setDept(Integer dept) 
    {
		myRow.setInteger( "dept",dept);
	}
	public final boolean isnullDept()
    { 
	if ( myRow.getColumnValue("dept")==null)
		return true;
	
	return false;
    }

public 	final   String getDescr() 
    { 
    	return myRow.getString("descr");  
    }
    public 	final void setDescr(String descr) 
    {
		myRow.setString( "descr",descr);
	}
	public final boolean isnullDescr()
    { 
	if ( myRow.getColumnValue("descr")==null)
		return true;
	
	return false;
    }

public 	final   int getNsuk() 
    { 
    	return myRow.getInt("nsuk");  
    }

/**
* Returns true if the DepartmentGroup BO has not been saved to the database.
* @see DepartmentGroup#isDeleted() 
* @return	Returns true if the BO has not been saved to the DB
*/
public final boolean isInCreation()
    {
	return myRow.isInCreation();
    }

public boolean isPersistent() 
    {
	return myRow.isPersistent();
    }

/**
* Checks that the value entered for the cod is not duplicated, if the cod has changed.
* Looks up a department group with the same cod; if none is found the cod is unique.
* If one is found, the cod is a duplicate when this object is not persistent or when
* the found object has a different nsuk.
*
* @throws JDataUserException
*/
private final void checkUniqueCod() throws JDataUserException {
	// The duplicate check runs only when cod has been changed on this row, so an unchanged cod is
	// never re-checked against the table.
	if (myRow.isColChanged("cod")) {
		try{
			DepartmentGroup deptg = DepartmentGroup.findbyCod(this.getCod());
			// When a row is found with this cod, a row that is not yet persistent is always a
			// duplicate, because it cannot be the found row.
			if(!isPersistent()){
				throw new JDataUserException("The Department Group Code [" + getCod() + "] is already used");
			}else
			if(getNsuk() != deptg.getNsuk()){
				//something is wrong. the code is not unique
				throw new JDataUserException("The Department Group Code [" + getCod() + "] is already used");
			}
		}catch(JDataNotFoundException e){
			//no other department group uses this cod.
			return;
		}
	}
}

	/**
	* Throws a JDataUserException if this DepartmentGroup BO cannot be saved.
	* <br>This occurs when the following field of DepartmentGroup BO is null or blank:
	* <li> descr
	*
	* @throws JDataUserException
	*/	
	private final void readyToSave() throws JDataUserException
{
		// isnullDescr is tested first so that getDescr().length() is never called on a null
		// description.
		if(isnullDescr() || getDescr().length() == 0)
		throw new JDataUserException("The Description cannot be blank");
}
	

	/**
	* This method can be used to save this object to the database.
	* <br>Unless the object is deleted, it first checks readyToSave() before calling JDataRow's save() method.
	* @throws JDataUserException
	* @see DepartmentGroup#readyToSave()
	* @see JDataRow#save()
	*/
	public final void save() throws JDataUserException
	{
	// A deleted row skips readyToSave, so a row with a blank description can still be deleted.
	if(!isDeleted()) readyToSave();
	myRow.save();
	}


/**
* Overridden toString() method which outputs the value of a dept group: Description(Code).
*/
public String toString() {
		// A null descr or cod is shown as the text "null", e.g. "null(000)".
		return this.getDescr() + "(" + this.getCod() + ")"; 
	}
/**
* Like the standard find method this returns a DepartmentGroup BO based on the nsuk value
* supplied as an argument. It converts the int passed in to an Integer and then passes this to
* the method findbyPK(Integer key).
* The error handling for this method is the same as for the findbyPK() method.
*
* @param	nsuk	The nsuk value of the record you want to retreive from the database as a BO.
* @throws 	JDataNotFoundException	
* @see DepartmentGroup#findbyPK(Integer)
*/
public static final DepartmentGroup findbyPK(int nsuk) 
{

  return findbyPK(new Integer(nsuk));

}




public static final DepartmentGroup findbyDeptCod(int dept, String cod) 
{

  HashMap key = new HashMap();

  // The map keys "dept" and "cod" must match the column list registered for
  // dept_group.SELECTDEPTCOD.
  key.put("dept",new Integer(dept));key.put("cod",cod);

  return findbyHashMap(key,"dept_group.SELECTDEPTCOD");

}




public static final DepartmentGroup findbyCod(String cod) 
{

  HashMap key = new HashMap();

  key.put("cod",cod);

  return findbyHashMap(key,"dept_group.SELECTCOD");

}




public final Department getDeptartment() 
{

return Department.findbyPK(this.getDept());

}


/**
 * Return combo model of departmentGroups where the dept = the specified department
 * @param dept
 * @return
 */
public static DCSComboBoxModel getComboModel(int dept)
{
	String sql = new String("select nsuk, descr from dept_group ");
	// dept is an int, so building it into the SQL text can only add digits or a minus sign.
	sql += "where dept = " + Integer.toString(dept) + " order by descr";
	return Helper.buildDCSComboFromSQL(sql, "descr", "nsuk");
}

/**
 * return list of dept_group's given a dept
 * @param dept
 * @return
 */
public static Collection findByDepartment(int dept)
{
	String sql = new String("select * from dept_group ");
	sql += "where dept = " + Integer.toString(dept) + " order by descr";
	
	ResultSet results = null;
	Collection data = new ArrayList();
	try 
	{
		// The result set is closed in the finally block, whether the loop finishes or an
		// SQLException is thrown.
		results = Helper.executeQuery(sql);
		
		while(results.next())
			data.add(getET().generateBOfromRS(results));
	}
	catch (SQLException sqlEx)
	{
		// The SQLException is wrapped as an unchecked exception, so callers of findByDepartment
		// declare no SQLException.
		throw new RuntimeException(sqlEx);
	}
	finally
	{
	    Helper.killResultSet(results);
	}
	return data;
}

/**
 * Returns the first matching department group that matches the supplied department name and deptartment group name,
 * or null if none is found
 */
public static DepartmentGroup findFirstDepartmentGroupByDescription(String deptName, String groupName)
{
	String sql = 	"select dg.nsuk from dept_group as dg " +
					"join dept as d on (dg.dept = d.nsuk) " +
					"where d.descr = ? and dg.descr = ? ";
	try
	{
		// The statement and result set opened here are not closed in this method.
		PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
		stat.setString(1,deptName);
		stat.setString(2,groupName);
		ResultSet rs = stat.executeQuery();
		// Only the first matching row is used; other groups sharing both descriptions are ignored.
		rs.next();
		// When the query returns no row, rs.next() is false and getInt throws SQLException, so "no
		// match" comes back as null the same way a query failure does.
		DepartmentGroup deptgroup = DepartmentGroup.findbyPK(rs.getInt("nsuk"));
		return deptgroup;
	}
	catch (SQLException serr)
	{
		return null;
	}
	catch (JDataNotFoundException jerr)
	{
		return null;
	}
	
}


/**
 * Return combo model of departmentGroups where the dept = the specified department
 * This Combo model has a line at the top
 * 		0		** All Dept Groups
 * 
 * @param dept
 * @return
 */
public static DCSComboBoxModel getComboModelWithHeaders(int dept)
{
	DCSComboBoxModel model = getComboModel(dept);
	// The header entry is inserted at index 0 with key 0, ahead of the groups that are sorted by
	// descr.
	model.insertElementAt("** All Dept Groups", new Integer(0), 0);	
	return model;
}

public Iterator getProducts()
{
	List ptl = new Vector();
	
	try{
		//do a dumb select for now
		String sql = "select nsuk, cod from product where product.dept_group = " + this.getNsuk();
		ResultSet r = Helper.executeQuery(sql);
		while(r.next()){
			HashMap pmap = new HashMap();
			// Each product is built from a map holding only its nsuk, read as a string from the
			// first column.
			pmap.put("nsuk",r.getString(1));
			ProductDB pt = new ProductDB(pmap);
			ptl.add(pt);
		}
	}catch(SQLException e){
		// A failed query only prints its message, and the iterator returned holds whatever
		// products were added before the failure.
		System.out.println(e.getMessage());
	}catch(DCException d){
		d.handleException();
	}	
	return ptl.iterator();
}


/**
* Given a Department Group(nsuk) it returns the department(nsuk) of which it is a part
*/
public static int getProduct(int nsuk){
	// Despite its name, this method returns the department nsuk of the given group, not a product.
	DepartmentGroup dg = DepartmentGroup.findbyPK(nsuk);
	return dg.getDept();
}

//return false
//required by the interface IDeptDeptGroup
public boolean isDept(){
	// Returns false because this object is a department group, not a department.
	return false;
}
/**
* Returns the department group with the code "000".
*/
public static DepartmentGroup getDefault(){
	// When no group has the code "000", the exception from findbyCod is passed on to the caller.
	return DepartmentGroup.findbyCod("000");
}

/**
	* Returns true or false indicating if this department group is associated with a product.
	* Performs a count on the product table for this department group's nsuk.
	* If the result is not zero then the object is associated with a product.
	*
	* @return	true if the object is associated with a product false otherwise
	*/
	public boolean isAssociatedToProduct() {
		// The count is 0 when no product row references this nsuk, so the method returns false in
		// that case.
		String sql = "select count(p.nsuk) from product p, dept_group dg where p.dept_group = dg.nsuk  and dg.nsuk = " + getNsuk();
		ResultSet rs = Helper.executeQuery(sql);
		try{
			// A count query returns one row even when nothing matches, so rs.next() is expected to
			// succeed here.
			rs.next();
			int result = rs.getInt(1);
			if(result != 0)
				return true;
			else
				return false;
		}catch(SQLException sex){
			throw new JDataRuntimeException("Error checking if Dept Group associated to Product",sex);
		}
	}	
	/** 
	* Returns the description of the Dept Group.
	*
	* @return		The description of the Dept Group.
	*/	
	public String getDescription() {
		return getDescr();
	}	

	
	
}
