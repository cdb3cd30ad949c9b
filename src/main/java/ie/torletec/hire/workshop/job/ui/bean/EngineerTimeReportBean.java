/*
 * Holds one row of an engineer time report as plain properties: the worker's name, scheduled date,
 * job number, customer, plant description, job type, job status, a note value and hours worked.
 * Each getter returns exactly what its setter last stored, with no conversion or checking, so null
 * values pass straight through. None of its methods read or write a database row; the values live
 * only in the fields below.
 */
package ie.torletec.hire.workshop.job.ui.bean;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;

public class EngineerTimeReportBean implements BusinessObject {
    private String name;
    /**
     * Stored by reference, so a caller that later changes the Date object it passed in also
     * changes this bean's value.
     */
    private Date scheduledDate;
    /**
     * Boxed Integer, so an unknown job number stays null instead of defaulting to 0.
     */
    private Integer jobNumber;
    private String cust;
    private String plantDescription;
    private String jobType;
    private String jobStatus;
    /**
     * Boxed Integer like jobNumber; it holds a number, not note text.
     */
    private Integer note;
    /**
     * BigDecimal keeps fractional hours exact, e.g. 7.5 stays 7.5 instead of becoming a binary
     * approximation.
     */
    private BigDecimal hoursWorked;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(final Date scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public Integer getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(final Integer jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getCust() {
        return cust;
    }

    public void setCust(final String cust) {
        this.cust = cust;
    }

    public String getPlantDescription() {
        return plantDescription;
    }

    public void setPlantDescription(final String plantDescription) {
        this.plantDescription = plantDescription;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(final String jobType) {
        this.jobType = jobType;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(final String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public Integer getNote() {
        return note;
    }

    public void setNote(final Integer note) {
        this.note = note;
    }

    public BigDecimal getHoursWorked() {
        return hoursWorked;
    }

    public void setHoursWorked(BigDecimal hoursWorked) {
        this.hoursWorked = hoursWorked;
    }

    public void setRow(final JDataRow jdr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JDataRow getRow() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void save() throws JDataUserException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDeleted() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isDeleted() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void unDelete() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isPersistent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isInCreation() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
