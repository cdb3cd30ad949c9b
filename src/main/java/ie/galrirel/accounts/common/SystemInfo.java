package ie.galrirel.accounts.common;

import ie.galrirel.JData.Configuration;

import java.util.Calendar;
import java.util.Date;

/**
 * What the running program knows of its session: the operator logged in, the depot worked from
 * and the operating date. The start sets them after the log-in; setting the operator also sets
 * the home currency Money works in.
 */
public class SystemInfo
{
	/** Code of the operator logged in (0 before the log-in). */
	public static int OPERATOR_LOGGED_IN = 0;
	/** Code of the depot logged in to (0 before the log-in). */
	public static int DEPOT_LOGGED_IN = 0;

	private static Operator operator = null;
	private static Depot depot = null;
	private static Date operatingDate = null;

	private SystemInfo()
	{
	}

	public static Operator getOperator()
	{
		return operator;
	}

	public static void setOperator(Operator anOperator)
	{
		// Stored before the mail step below, which acts only when the operator given is the one
		// stored here.
		operator = anOperator;
		// The public code mirrors the operator; a null operator puts it back to 0.
		OPERATOR_LOGGED_IN = (anOperator == null) ? 0 : anOperator.getCod();
		if (anOperator != null)
		{
			handleSetOperatorEmailUsernamePassword(anOperator);
			// money amounts of the session are in the home currency of the settings
			PriceItem.ensureBaseCurrency();
		}
	}

	public static Depot getDepot()
	{
		return depot;
	}

	public static void setDepot(Depot aDepot)
	{
		depot = aDepot;
		DEPOT_LOGGED_IN = (aDepot == null) ? 0 : aDepot.getCod();
	}

	/**
	 * The date the program works on; today (at midnight) unless the start set another.
	 */
	public static Date getOperatingDate()
	{
		// With no date set, today's midnight is worked out afresh on each call, so it moves on
		// after midnight.
		if (operatingDate == null)
		{
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
		// A copy, so a caller changing the date it gets cannot change the session's date.
		return new Date(operatingDate.getTime());
	}

	public static void setOperatingDate(Date aDate)
	{
		// Kept as a copy for the same reason; null goes back to today.
		operatingDate = (aDate == null) ? null : new Date(aDate.getTime());
	}

	/**
	 * When the operator given is the one logged in and has an email account of his own, the mail
	 * sent from this session goes through it: his user name and password become the session's
	 * MailUser and MailPassword settings (in memory, the settings file is not written).
	 */
	public static void handleSetOperatorEmailUsernamePassword(Operator anOperator)
	{
		if (anOperator == null || operator == null || anOperator.getCod() != operator.getCod())
			return;
		// Same code, possibly another instance: the one given is kept.
		operator = anOperator;
		String user = anOperator.getEmailUsername();
		// A blank user name leaves the mail settings as they were.
		if (user == null || user.trim().length() == 0)
			return;
		String password = anOperator.getEmailPassword();
		Configuration.retrieve().setValue("MailUser", user.trim());
		// A missing password is written as an empty one.
		Configuration.retrieve().setValue("MailPassword", password == null ? "" : password);
	}
}
