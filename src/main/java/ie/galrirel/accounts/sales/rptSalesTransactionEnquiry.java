package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Report of the rows a sales transaction enquiry found
 */
public class rptSalesTransactionEnquiry extends DCSReportJfree8
{
    public rptSalesTransactionEnquiry()
    {
        // Only the layout and the report name are set here; no rows are loaded.
        setXMLFile("SalesTransactionEnquiry.xml");
        abbreviation = "SALESENQ";
    }

    public String getReportName()
    {
        return "Sales Transaction Enquiry";
    }
}
