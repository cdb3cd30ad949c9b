package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

/**
 * Report of the turnover enquiry: turnover by location with the enquiry's headings (setMap)
 */
public class TurnoverReport extends DCSReportJasper
{
    /**
     * Only the layout file Turnover.xml and the abbreviation are fixed here.
     */
    public TurnoverReport()
    {
        setReportFilename("Turnover.xml");
        abbreviation = "TURNOVER";
    }

    public String getReportName()
    {
        return "Turnover";
    }
}
