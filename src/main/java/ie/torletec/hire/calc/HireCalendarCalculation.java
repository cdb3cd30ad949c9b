package ie.torletec.hire.calc;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.HireCalculation;
import ie.torletec.hire.RentalLine;

import java.util.Date;
import java.util.HashMap;

/**
 * The day count by the hire calendar of the site the plant is at: the site's calendar (read
 * once and kept) takes the place of the contract's.
 */
public class HireCalendarCalculation extends HireCalculation
{
	/**
	 * The key is depot/cust/site. A null calendar is cached too, which is why containsKey is
	 * checked rather than the value.
	 */
	private static HashMap<String, String> siteCalendars = new HashMap<String, String>();

	private Date time = null;

	/**
	 * Forgets the site calendars read so far (a site was changed).
	 */
	public static synchronized void initialiseSiteCache()
	{
		// A new map takes the old one's place under the same lock as the lookups.
		siteCalendars = new HashMap<String, String>();
	}

	private static synchronized String getSiteCalendar(BusinessDocument doc)
	{
		String key = doc.getDepot() + "/" + doc.getCust() + "/" + doc.getSite();
		if (!siteCalendars.containsKey(key))
		{
			String calendar = null;
			try
			{
				// Site 0 means no site. The calendar stays null and the contract's calendar is
				// used.
				if (doc.getSite() != 0)
					calendar = CustomerSite.findbyDepotCustSite(doc.getDepot(), doc.getCust(), doc.getSite()).getCalendar();
			}
			catch (JDataNotFoundException e)
			{
				// no such site: the contract's calendar stands
			}
			// A site that is missing or has no calendar is stored as null, so it is not looked up
			// again.
			siteCalendars.put(key, calendar);
		}
		return siteCalendars.get(key);
	}

	/**
	 * The time the charge period starts from.
	 */
	public void setTime(Date from)
	{
		time = from;
	}

	/**
	 * Counts the chargeable days of the line from the time set to "to", and keeps them on the line.
	 */
	public int calculate(RentalLine line, Date to, boolean returning)
	{
		// The contract is set first and the site calendar after it, so a site calendar is the one
		// last set.
		setContract(line.getHead());
		String siteCalendar = getSiteCalendar(line.getHead());
		// A blank site calendar leaves the contract's calendar in place.
		if (siteCalendar != null && siteCalendar.trim().length() > 0)
			setCalendar(siteCalendar);
		setReturn(returning);
		// A time set earlier stays in force for later calls. Without one, the line's date from is
		// used.
		Date from = time == null ? line.getDateFrom() : time;
		int days = getDaysCharged(line, line.getDateStarted(), from, to);
		line.setDayes(days);
		return days;
	}
}
