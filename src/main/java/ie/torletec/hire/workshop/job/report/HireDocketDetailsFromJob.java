package ie.torletec.hire.workshop.job.report;

import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.meters.bean.MeterTableBean;
import ie.torletec.hire.workshop.meters.factory.beantablemodel.MetersBeanTableModelFactory;

import java.util.List;

/**
 * Fills the workshop job cells of a hire docket row (wsjob_note, wsjob_jobnumber,
 * wsjob_CustomerType, wsjob_service_serialno, wsjob_plantdescription and Meter Reading Text) from
 * the job linked to the docket's contract through ws_job_chead. A contract with no job leaves the
 * cells as they are.
 */
public class HireDocketDetailsFromJob
{
	/**
	 * Fixed cell positions in the docket row. The row passed in must have at least 83 cells, or
	 * the writes throw ArrayIndexOutOfBoundsException.
	 */
	private static final int COL_NOTE = 77;
	private static final int COL_JOB_NUMBER = 78;
	private static final int COL_CUSTOMER_TYPE = 79;
	private static final int COL_SERIAL_NO = 80;
	private static final int COL_PLANT_DESCRIPTION = 81;
	private static final int COL_METER_READINGS = 82;

	private final int contractLocation;
	private final int contractNumber;
	private final Object[] row;

	public HireDocketDetailsFromJob(int contractLocation, int contractNumber, Object[] row)
	{
		this.contractLocation = contractLocation;
		this.contractNumber = contractNumber;
		this.row = row;
	}

	public void populateDetailsFromWSJob()
	{
		// A zero contract number is skipped without any lookup.
		if (contractNumber == 0)
		{
			return;
		}
		List<WsJobChead> links = WsJobChead.findAllByLocationContact(contractLocation, contractNumber);
		if (links.isEmpty())
		{
			return;
		}
		// When several jobs are linked to the contract, only the first in the returned list is
		// used.
		WsJob job = WsJob.findbyPK(links.get(0).getWsJob());
		row[COL_NOTE] = job.getNoteText();
		// The job number is stored as text, not as a number.
		row[COL_JOB_NUMBER] = String.valueOf(job.getJobNumber());
		// A job on a plant item of the fleet is a hire item; otherwise it is the customer's own item.
		row[COL_CUSTOMER_TYPE] = job.getSingleItem() == null ? "Customer Item" : "Hire Item";
		row[COL_SERIAL_NO] = job.getSerialNo();
		row[COL_PLANT_DESCRIPTION] = job.getItemDescription();

		// Each meter becomes one line of "name value units", with lines joined by newlines and
		// none trailing. For example: "Hours 1520 h\nMiles 300 mi". A job with no meters gives an
		// empty string.
		StringBuilder meters = new StringBuilder();
		for (MeterTableBean bean : new MetersBeanTableModelFactory(job).getMeterTableBeansForJob())
		{
			if (meters.length() > 0)
			{
				meters.append("\n");
			}
			meters.append(bean.getMeterName()).append(" ").append(bean.getLastReadValue()).append(" ").append(bean.getMeterUnits());
		}
		row[COL_METER_READINGS] = meters.toString();
	}
}
