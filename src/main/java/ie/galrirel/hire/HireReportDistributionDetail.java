package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * Table hire_report_distribution_detail: one recipient of a report (recipient_typ 1 to, 2 cc,
 * 3 bcc; pdf / xsl Y when the attachment goes to them).
 */
public class HireReportDistributionDetail extends DBTable
{
	public HireReportDistributionDetail(HashMap key) throws DCException
	{
		// The row for key is loaded at construction; a failure throws DCException.
		super(key);
	}

	protected void setTableName()
	{
		tableName = "hire_report_distribution_detail";
	}
}
