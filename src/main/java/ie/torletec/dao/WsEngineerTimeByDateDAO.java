/*
 * Holds one row of ws_engineer_time_by_date: an engineer's hours on a workshop job for one date,
 * with a cost rate and an invoice rate per hour. Each getter and setter reads or writes a named
 * column of the wrapped JDataRow. The static block builds the EntityTable that all instances share
 * and registers two named queries, one by job and one by job and engineer, both ordered by date.
 * The list and lookup methods pass those names and a map of bind values to the table. The
 * no-argument constructor starts a new row flagged as in creation, and save or virtualSave runs
 * readyToSave before changing the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * DAO to access table ws_engineer_time_by_date
 */
public class WsEngineerTimeByDateDAO implements BusinessObject, ie.torletec.interfaces.InterfaceEngineerTime {

	/**
	 * Set once in the static block and shared by every instance; the finders, list methods and new
	 * rows all go through it.
	 */
	private static EntityTable thisTable;
	/**
	 * Statement name; the same string is given to registerMS and later to buildList, so the two
	 * must stay equal.
	 */
	private static String LIST_BY_JOB = "ws_engineer_time_by_date"
			+ "." + "list_by_job";
	private static String LIST_BY_JOB_ENGINEER = "ws_engineer_time_by_date"
			+ "." + "list_by_job_engineer";
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("ws_engineer_time_by_date",
				WsEngineerTimeByDateDAO.class, pks);

		String sqlListByJob = "select * from ws_engineer_time_by_date where job = :job order by date";
		MappedStatement.registerMS(LIST_BY_JOB, sqlListByJob);

		String sqlListByJobEngineer = "select * from ws_engineer_time_by_date where job = :job and engineer = :engineer order by date";
		MappedStatement.registerMS(LIST_BY_JOB_ENGINEER, sqlListByJobEngineer);
	}

	public WsEngineerTimeByDateDAO() {
		myRow = new JDataRow(thisTable);
		// A row flagged as in creation makes cancel mark it deleted instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * to be used by finder methods...
	 */
	public WsEngineerTimeByDateDAO(JDataRow dr) {
		// Skips initialise, since a row from a finder already holds its stored values.
		myRow = dr;
	}

	/*
	 * here goes all the things that must happen on the first instantiation of a
	 * row...
	 */
	private void initialise() {
	}

	public static final WsEngineerTimeByDateDAO findbyPK(Integer key) {
		return (WsEngineerTimeByDateDAO) thisTable.loadbyPK(key);
	}

	public static WsEngineerTimeByDateDAO findbyHashMap(HashMap key,
			String mappedstatement) {
		return (WsEngineerTimeByDateDAO) thisTable.loadbyHashMap(key,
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

	/**
	 * Compares o with the wrapped row itself, not with another DAO's row.
	 */
	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	public void revert() {
		myRow.revert();
	}

	/**
	 * A row never saved is dropped by marking it deleted; a loaded row is reverted instead.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Clears the in-creation flag, so after this a cancel takes the revert branch rather than
	 * deleting.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId() {
		return myRow.getInt("id");
	}

	public final int getJob() {
		return myRow.getInt("job");
	}

	public final void setJob(int value) {
		myRow.setInt("job", value);
	}

	public final int getEngineer() {
		return myRow.getInt("engineer");
	}

	public final void setEngineer(int value) {
		myRow.setInt("engineer", value);
	}

	public final Date getDate() {
		return myRow.getDate("date");
	}

	public final void setDate(Date value) {
		myRow.setDate("date", value);
	}

	public BigDecimal getHoursWorked() {
		return this.myRow.getBigDecimal("hours_worked");
	}

	public void setHoursWorked(BigDecimal value) {
		this.myRow.setBigDecimal("hours_worked", value);
	}

	public BigDecimal getCostPerHour() {
		return this.myRow.getBigDecimal("cost_per_hour");
	}

	public void setCostPerHour(BigDecimal value) {
		this.myRow.setBigDecimal("cost_per_hour", value);
	}

	public BigDecimal getInvoicePerHour() {
		return this.myRow.getBigDecimal("invoice_per_hour");
	}

	public void setInvoicePerHour(BigDecimal value) {
		this.myRow.setBigDecimal("invoice_per_hour", value);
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
	 * readyToSave runs first, so a JDataUserException thrown there stops the row from being
	 * written.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

	public String toString() {
		return myRow.toString();
	}

	/**
	 * Looks the worker up by the engineer column on every call; nothing is cached.
	 */
	public Worker getMyWorker() {
		return Worker.findbyPK(getEngineer());
	}

	public void setMyWorker(Worker worker) {
		// Stores the worker's nsuk as the engineer id, so a null worker fails here.
		setEngineer(worker.getNsuk());
	}

	/**
	 * The labour rate the engineer's hours are billed at: the worker's own rate.
	 */
	public ie.galrirel.accounts.stock.ProductType getMyProductType() {
		return getMyWorker().getMyProductType();
	}

	public String getWorkerName() {
		return getMyWorker().getName();
	}

	/**
	 * Hours worked at the cost per hour.
	 */
	public BigDecimal getTotalCost() {
		// A null column counts as zero, so the product is never null; for example 7.5 hours at
		// 20.00 gives 150.000, and 7.5 hours with no cost rate gives 0.
		BigDecimal hours = getHoursWorked() == null ? BigDecimal.ZERO : getHoursWorked();
		BigDecimal rate = getCostPerHour() == null ? BigDecimal.ZERO : getCostPerHour();
		return hours.multiply(rate);
	}

	public static List<WsEngineerTimeByDateDAO> listTimeByJob(WsJob job) {
		HashMap map = new HashMap();
		// The job's nsuk is bound to :job, and the rows come back ordered by date.
		map.put("job", Integer.valueOf(job.getNsuk()));
		return thisTable.buildList(map, LIST_BY_JOB);
	}

	private static List<WsEngineerTimeByDateDAO> listByEngineerAndJob(WsJob job, Worker worker) {
		HashMap map = new HashMap();
		map.put("job", Integer.valueOf(job.getNsuk()));
		map.put("engineer", Integer.valueOf(worker.getNsuk()));
		return thisTable.buildList(map, LIST_BY_JOB_ENGINEER);
	}

	/**
	 * True when the worker has booked no hours on the job, on any date.
	 */
	public static boolean noHoursWorkedOnJob(WsJob job, Worker worker) {
		// Stops at the first row with non-zero hours; rows whose hours are null or zero at any
		// scale, such as 0.00, are passed over, and an empty list gives true.
		for (WsEngineerTimeByDateDAO dao : listByEngineerAndJob(job, worker)) {
			if (dao.getHoursWorked() != null && dao.getHoursWorked().signum() != 0) {
				return false;
			}
		}
		return true;
	}

	public static void deleteByEngineerAndJob(WsJob job, Worker worker) {
		try {
			// Each row is marked deleted and saved on its own, so when one save throws, the rows
			// before it have already been saved.
			for (WsEngineerTimeByDateDAO dao : listByEngineerAndJob(job, worker)) {
				dao.setDeleted();
				dao.save();
			}
		} catch (JDataUserException ex) {
			// Wraps the checked JDataUserException, so callers need no throws clause.
			throw new RuntimeException("Failed to delete engineer time", ex);
		}
	}
}
