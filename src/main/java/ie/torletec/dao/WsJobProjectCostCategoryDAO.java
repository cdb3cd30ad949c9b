/*
 * Holds one ws_job_project_cost_category row: a job id, a project cost category id, and a budget
 * cost and an actual cost for that pairing. Each accessor reads or writes a named column of the
 * wrapped JDataRow. The static block builds the shared EntityTable and registers a query listing
 * the rows of one job, ordered by id. listbyJobNumber runs that query, and
 * getMyProjectCostCategoryDAO loads the linked category by its id. New rows start in creation, and
 * save or virtualSave runs readyToSave before changing the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * DAO to access table ws_job_project_cost_category
 */
public class WsJobProjectCostCategoryDAO implements BusinessObject {

	/**
	 * Shared by all instances and set once in the static block.
	 */
	private static EntityTable thisTable;
	private static String LIST_BY_JOB_ID = "ws_job_project_cost_category"
			+ "." + "list_by_job_id";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("ws_job_project_cost_category",
				WsJobProjectCostCategoryDAO.class, pks);

		// Ordering by id returns a job's categories in the order their rows were given ids.
		String sqlListByJobId = "select * from ws_job_project_cost_category where job_id = :jobId order by id";
		MappedStatement.registerMS(LIST_BY_JOB_ID, sqlListByJobId);
	}

	public WsJobProjectCostCategoryDAO() {
		// The in-creation flag makes cancel discard this new row instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public WsJobProjectCostCategoryDAO(JDataRow dr) {
		// Used by finders; the row keeps its loaded values, and initialise is not run.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final WsJobProjectCostCategoryDAO findbyPK(Integer key) {
		return (WsJobProjectCostCategoryDAO) thisTable.loadbyPK(key);
	}

	public static WsJobProjectCostCategoryDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (WsJobProjectCostCategoryDAO) thisTable.loadbyHashMap(key,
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
	 * Rows never saved are marked deleted; rows already loaded revert.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * readyToSave runs before the in-creation flag is cleared, and from then on cancel reverts.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getJobId() {
		return myRow.getInt("job_id");
	}

	public final void setJobId(int value) {
		myRow.setInt("job_id", value);
	}

	public final int getProjectCostCategoryId() {
		return myRow.getInt("project_cost_category_id");
	}

	public final void setProjectCostCategoryId(int value) {
		myRow.setInt("project_cost_category_id", value);
	}

	public BigDecimal getBudgetCost() {
		return this.myRow.getBigDecimal("budget_cost");
	}

	public void setBudgetCost(BigDecimal value) {
		this.myRow.setBigDecimal("budget_cost", value);
	}

	public BigDecimal getActualCost() {
		return this.myRow.getBigDecimal("actual_cost");
	}

	public void setActualCost(BigDecimal value) {
		this.myRow.setBigDecimal("actual_cost", value);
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
	 * readyToSave runs first, so a JDataUserException thrown there stops the write.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

	public ProjectCostCategoryDAO getMyProjectCostCategoryDAO() {
		// Looks the category up on every call through the stored category id.
		return ProjectCostCategoryDAO.findbyPK(getProjectCostCategoryId());
	}

	public void setMyProjectCostCategoryDAO(ProjectCostCategoryDAO category) {
		// Only the category's id is kept on this row.
		setProjectCostCategoryId(category.getId());
	}

	public static List<WsJobProjectCostCategoryDAO> listbyJobNumber(int jobId) {
		HashMap map = new HashMap();
		// jobId is bound to the :jobId placeholder; the list comes back ordered by id.
		map.put("jobId", Integer.valueOf(jobId));
		// A Vector, since the callers keep it as one.
		return new Vector(thisTable.buildList(map, LIST_BY_JOB_ID));
	}
}
