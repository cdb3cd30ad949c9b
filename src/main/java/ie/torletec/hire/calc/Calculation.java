/*
 * Defines how a rental line's chargeable days are counted, either from the line alone, between
 * given dates, or allowing for days already charged. The setters supply the hire policy, calendar
 * name, contract, return flag and contract start date that a count may use.
 */
package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.RentalLine;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A way of counting the chargeable days of a rental line.
 */
public interface Calculation
{
	public int getDaysCharged(RentalLine line);

	public int getDaysCharged(RentalLine line, Date start, Date from, Date to);

	public int getDaysCharged(RentalLine line, Date start, Date from, Date to, int daysAlreadyCharged);

	public HirePolicy getPolicy();

	public void setPolicy(HirePolicy policy);

	public GregorianCalendar getNextInvoiceDate(RentalLine aRentalLine, Date aDate);

	public void setReturn(boolean returning);

	public void setCalendar(String name);

	public void setContract(BusinessDocument contract);

	public Date getEndDate();

	public void setContractDateStarted(Date started);
}
