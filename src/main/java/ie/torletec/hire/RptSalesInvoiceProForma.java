package ie.torletec.hire;

import ie.torletec.configuration.ConfigurationManager;

/**
 * Pro forma sales invoice report, built on the quotation report. It takes its document and totals
 * from the business process.
 */
public class RptSalesInvoiceProForma extends rptQuotation
{

    /**
     * Builds the pro forma sales invoice report for the given process.
     *
     * @param aBusinessProcess  the process supplying the document
     */
    public RptSalesInvoiceProForma(BusinessProcess aBusinessProcess)
    {
    	
    	// Each setup step runs before the document is read and loadDetails() is called, so details
    	// are loaded with these settings in place.
    	setVatRates();
    	
    	setInternal(false);
    	
    	// The layout is chosen before the report name and details are set.
    	setXMLFile();		
        setReportAbbreviatedName();
        myProcess = aBusinessProcess;
        
        myHead = myProcess.getDocument();
        
        this.reportDesc = "ProForma Sales Invoice";
        
        loadDetails();
        
		// set Document Totals
        if(ConfigurationManager.totalEventDocumentTotalsForInvoice())
		{
			// The discount total is added only when the configuration enables event document
			// totals for invoices.
			DocumentTotal docTotal = myProcess.getDocumentTotal();
			addProperty("documentTotal_Discount",	docTotal.getDiscount());
		}
        
    }    
    
	public String getReportName()
	{
		return "ProForma Invoice";
	}    

	
	
	public void setXMLFile()
    {
	    super.setXMLFile("SalesInvoiceProForma.xml");
	    
	    // Fall back to the quotation layout when Jasper is not used
	    if(!isJasperUsed())
	    {
	    	// Replaces the layout set just above, so only one of the two files is used.
	    	super.setXMLFile("Quotation.xml");
	    }
    }
	
	

}
