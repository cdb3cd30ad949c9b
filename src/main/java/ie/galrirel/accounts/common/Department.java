package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Business object over the dept table, keyed by nsuk, with dept groups linked through their dept
 * column.
 */
public class Department implements BusinessObject, IDeptDeptGroup, Describable
{
	private static EntityTable thisTable;
	static
	{	
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("dept", Department.class, pks);
		// Registers the lookup by code that findbyCod uses.
		thisTable.generateMSfromArray("dept.SELECTCOD", new String[] {"cod"}, null, null);
		
		HashMap fkmap = new HashMap();
		fkmap.put("nsuk", "dept");
		// Links DepartmentGroup rows to this table, mapping this table's nsuk to the group's dept
		// column.
		thisTable.addRelationship(DepartmentGroup.class, fkmap, null);

	}
	private JDataRow myRow = null;	
	public Department()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public Department(JDataRow dr)
	{
		myRow = dr;
	}
	private void initialise()
	{
	}
	public static final Department findbyPK(Integer key)
	{
		return (Department)thisTable.loadbyPK(key);
	}
	public static Department findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Department)thisTable.loadbyHashMap(key, mappedstatement);
	}
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	public final void unDelete()
	{
		myRow.unDelete();
	}
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	public static EntityTable getET()
	{
		return thisTable;
	}
	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	public void revert()
	{
		myRow.revert();
	}
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	/**
	 * Gets the Department code.
	 * @return 
	 */
	@Override
	public final String getCod()
	{
		return myRow.getString("cod");
	}

	/**
	 * Sets the Department code.
	 * @param i 
	 */
	@Override
	public final void setCod(String i)
	{
		myRow.setString("cod", i);
	}
	public final boolean isnullCod()
	{		if (myRow.getColumnValue("cod") == null)
		{
			return true;
		}
		else
		{
			return false;
		}	}
	
	/**
	 * Gets the Department description.
	 * @return 
	 */
	@Override
	public final String getDescr()
	{
		return myRow.getString("descr");
	}
	
	/**
	 * Sets the Department description.
	 * @param i 
	 */
	@Override
	public final void setDescr(String i)
	{
		myRow.setString("descr", i);
	}
	public final boolean isnullDescr()
	{		if (myRow.getColumnValue("descr") == null)
		{
			return true;
		}
		else
		{
			return false;
		}	}
	
	@Override
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * When the code has changed, a new department may not reuse any existing code, and a stored
	 * one may only match itself. No match found means the code is free.
	 */
	private final void checkUniqueCod() throws JDataUserException
	{
		if (myRow.isColChanged("cod"))
		{
			// check for unique:
			try {
				Department dept = Department.findbyCod(getCod());
				if (!isPersistent()) {
					throw new JDataUserException("The Department Cod [" + getCod() + "] is already used");
				}
				else {
					if (getNsuk() != dept.getNsuk()) {
						throw new JDataUserException("The Department Cod [" + getCod() + "] is already used");
					}
				}
			} catch (JDataNotFoundException dnf) {
			}
		}
	}

	private final void readyToSave() throws JDataUserException
	{
		// A null or empty description is rejected before saving.
		if ( isnullDescr() || getDescr().length() == 0)
		{
			throw new JDataUserException("The Description cannot be blank");
		}
		checkUniqueCod();
	}
	
	/**
	 * Marks and saves each of this department's groups as deleted.
	 */
	private void deleteGroups() throws JDataUserException {
		List groups = getDeptGroups();
		Iterator it = groups.iterator();
		while (it.hasNext()) {
			DepartmentGroup group = (DepartmentGroup) it.next();
			group.setDeleted();
			group.save();
		}
	}
	
	@Override
	public final void save() throws JDataUserException
	{
		if (!isDeleted()) {
			// deleted objects are not validated - if there is a problem, the delete will rollback.
			readyToSave();
		}

		String transaction = "DEPT_SAVE";
		// Group deletes and the department row share one transaction, committed only when both
		// succeed.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try {
			// Groups are removed first only for a stored department that is being deleted.
			if ((isDeleted()) && isPersistent()) {
				deleteGroups();
			}
			myRow.save();
			success = true;
		}
		catch (JDataUserException t) {
			// Turned into an unchecked exception; the finally block still rolls back because
			// success stays false.
			throw new RuntimeException(t);
		}
		finally {
			DBConnection.commitOrRollback(transaction, success);
		}

	}
	
	@Override
	public String toString()
	{
		return getDescr() + "(" + getCod() + ")";
	}
	
	/**
	 * Get a Department object by primary key 
	 * @param nsuk
	 * @return 
	 */
	public static final Department findbyPK(int nsuk)
	{
		return findbyPK(new Integer(nsuk));
	}
	
	/**
	 * Get a Department object by code
	 * 
	 * @param cod
	 * @return 
	 */
	public static final Department findbyCod(String cod)
	{
		// Set up Key 
		HashMap key = new HashMap();
		key.put("cod", cod);

		// Do find 
		return (Department)findbyHashMap(key, "dept.SELECTCOD");
	}
	
	/**
	 * Return TableModel of department groups currently in this department.
	 */
	public DCSTableModel getDeptGroupTableModel() {
		// The nsuk comes from this row as an int, so building it into the SQL text only ever adds
		// a number.
		String sql = new String(
			"select nsuk, cod, descr from dept_group " + 
			"where dept = " + getNsuk() + 
			" order by descr");
		String[] cols = {"cod", "descr"};
		String[] heads = {"Code", "Description"};
		String[] shads = {"nsuk"};
		//
		ResultSet rs = Helper.executeQuery(sql);
		return Helper.buildTM(rs, cols, shads, heads);
	}

	/**
	 * Return true if this is a valid Department Code
	 * @param thisCode
	 */
	public static boolean isValidCode( String thisCode ) {
		if ( (thisCode == null) || (thisCode.length() <= 0) ) {
			return false;
		}
		return true;
	}
	/**
	 * Return true if this is a valid Department Description
	 * @param thisDesc
	 */
	public static boolean isValidDescription( String thisDesc ) {
		if ( (thisDesc == null) || (thisDesc.length() <= 0) ) {
			return false;
		}
		return true;
	}
	/**
	 * Return true if Department code is unique
	 * Return false if this code is already in table
	 * 
	 * @param thisCode
	 */
	public boolean isUniqueCode( String thisCode ) {
		boolean isUnique = false;
		PreparedStatement ps = null;
		try {
			// The code is upper-cased before comparing, so the check assumes stored codes are in
			// upper case.
			ps = DBConnection.getConnection().prepareStatement("select count(*) from dept where cod = ?");
			ps.setString(1, thisCode.toUpperCase());
			ResultSet rs = ps.executeQuery();
			rs.next();
			if (rs.getInt(1) > 0) {
				isUnique = false;
			}
			else {
				isUnique = true;
			}
		}
		catch (SQLException sex) {
			// A failed query counts as unique.
			isUnique = true;
		}
		finally {
			Helper.close(ps);
		}
		return isUnique;
	}

	/**
	 * Gets a combo box model with the list of departments.
	 * The description is displayed but the primary key (nsuk) is the value.
	 * @return 
	 */
	public static DCSComboBoxModel getComboModel() {
		String sql = new String("select nsuk, descr from dept order by descr");
		return Helper.buildDCSComboFromSQL(sql, "descr", "nsuk");
	}

	public static DCSComboBoxModel getComboModelObject() {
		return Helper.buildCBM(getDepartments(), "descr");
	}

	public List getDeptGroups()
	{
		// Groups are returned in description order.
		return DepartmentGroup.getET().buildListFromSQL("select * from dept_group where dept = " + getNsuk() + " order by descr");  
	}

	/**
	 * Gets a table model with the list of departments. Contains the code,
	 * the description and the primary key (nsuk).
	 * @return 
	 */
	public static DCSTableModel getDepartmentTableModel() {
		String sql = new String("SELECT nsuk, cod, descr FROM dept ORDER BY cod");
		String[] cols = {"cod", "descr"};
		String[] heads = {"Code", "Description"};
		String[] shads = {"nsuk"};
		//
		ResultSet rs = Helper.executeQuery(sql);
		return Helper.buildTM(rs, cols, shads, heads);
	}
	
	/**
	 * Get all the departments as objects.
	 * @return list of Departments
	 * 
	 */
	public static List getDepartments() {
		return getET().buildListFromSQL("select * from dept order by descr");		
	}

	/**
	 * Gets the department group combomodel for this department.
	 * @param nsuk - the department nsuk.
	 * @return 
	 */
	public static DCSComboBoxModel getDeptGroupComboModel(int nsuk) {
		return DepartmentGroup.getComboModel(nsuk);
	}
	
	public DCSComboBoxModel getDeptGroupComboModel() {
		return DepartmentGroup.getComboModel(getNsuk());
	}
	
	public DCSComboBoxModel getDeptGroupComboModelObjects() {
		return Helper.buildCBM(getDeptGroups(), "descr");
	}
	
	/**
	 * Cast method. Returns true as this is a department
	 * 
	 */
	@Override
	public boolean isDept() {
		return true;
	}
	
	/**
	 * Replaces the department and group with code 000 by deleting them and creating both again.
	 */
	public static void setupDefault() {
		// First clean up.
		Helper.executeUpdate("delete from dept where cod = '000' ");
		// Make sure all dept_groups are removed too..
		Helper.executeUpdate("delete from dept_group where cod = '000' ");
		Department dept;	
		DepartmentGroup deptGroup;
		
		try {
			dept = new Department();
			dept.setCod("000");
			dept.setDescr("Default");
			dept.save();
			
			deptGroup = new DepartmentGroup();
			// The department is saved first so its nsuk exists for the group to point at.
			deptGroup.setDept(dept.getNsuk());
			deptGroup.setCod("000");
			deptGroup.setDescr("Default");
			deptGroup.save();
		}
		catch (JDataUserException dce) {
			throw new RuntimeException("Error creating default department " + dce.getMessage());
		}
	}
	
	public static Department getDefault() {
		// Only returns a department once setupDefault has created code 000.
		return Department.findbyCod("000");
	}

	@Override
	public boolean isAssociatedToProduct() {
		// Counts products reached through any group of this department; any count above zero means
		// it is in use.
		String sql = "select count(p.nsuk) " +
				"from product p, dept d, dept_group dg " +
				"where p.dept_group = dg.nsuk " + 
				" and dg.dept = d.nsuk " +
				" and d.nsuk = " + getNsuk();
		ResultSet rs = Helper.executeQuery(sql);
		try {
			rs.next();
			int result = rs.getInt(1);
			if (result != 0) {
				return true;
			}
		}
		catch (SQLException sex) {
			throw new JDataRuntimeException("Error checking if Dept associated to Product" , sex);
		}
		return false;
	}
	
	public boolean isParentToDeptartmentGroup() {
	
		// True when at least one group points at this department.
		String sql = "select count(dg.nsuk) " +
				"from dept_group dg " +
				"where dg.dept = " + getNsuk();
		ResultSet rs = Helper.executeQuery(sql);
		try {
			rs.next();
			int result = rs.getInt(1);
			if (result != 0) {
				return true;
			}
		}
		catch (SQLException sex) {
			throw new JDataRuntimeException("Error checking if Dept is Parent to a Dept Group" , sex);
		}
		return false;
	}
	
	public String getDescription() {
		return getDescr();
	}
	
}
