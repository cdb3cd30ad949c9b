/*
 * Turns a meter reading into its one-line docket text: the meter name, the reading with trailing
 * zeros dropped, and the date when there is one.
 */
package ie.galrirel.PointOfHireUI.meters;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.WsNamedMeter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * Text of a meter reading as printed on a hire docket, e.g. "Hours: 1250.5 (12/03/2024)".
 */
public class MeterReadingUtilities
{
	public String getMeterReadingReportText(WsMeterReadingsDAO reading)
	{
		// A missing reading, or a reading with no value, gives an empty string instead of a name
		// with no number.
		if (reading == null || reading.getReading() == null)
		{
			return "";
		}
		String meterName = "Meter";
		try
		{
			WsNamedMeter meter = WsNamedMeter.findbyPK(Integer.valueOf(reading.getWsNamedMeterId()));
			meterName = meter.getMeterName();
		}
		catch (JDataNotFoundException e)
		{
			// If the lookup throws JDataNotFoundException, the docket still prints, under the
			// generic name.
			meterName = "Meter";
		}
		StringBuilder text = new StringBuilder(meterName).append(": ").append(format(reading.getReading()));
		if (reading.getDateOfReading() != null)
		{
			text.append(" (").append(new SimpleDateFormat("dd/MM/yyyy").format(reading.getDateOfReading())).append(")");
		}
		return text.toString();
	}

	private static String format(BigDecimal value)
	{
		// 1250.50 gives "1250.5", and 1200.00 gives "1200", because toPlainString avoids the
		// 1.2E+3 form that stripTrailingZeros produces.
		return value.stripTrailingZeros().toPlainString();
	}
}
