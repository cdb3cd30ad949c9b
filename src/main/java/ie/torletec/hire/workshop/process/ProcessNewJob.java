/*
 * Splits a sale document into one suspended contract per sale line, each carrying that line's
 * workshop job. completeProcess clones the header for each line, saves the line's job, and
 * completes a ProcessNewContractNoCompleteJob for it. It collects the resulting jobs and delivery
 * dockets, and the docket preview, print and save methods then act on every collected docket.
 * getBarcode reads the job of the last line processed, so it needs completeProcess to have run
 * first.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.PrintException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.dao.WsJobBarcodeMapDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.imaging.BarcodeNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.util.barcode.LocalImagingBarcodeGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates one suspended contract and job per sale line of the document.
 */
public class ProcessNewJob extends ProcessNewContract{

    /**
     * Holds the job process of the last sale line handled; getBarcode and generateBarcode read it,
     * and it is null until completeProcess runs.
     */
    ProcessWsJobSpecial jobProcess = null;
    /**
     * One delivery docket per contract created, in sale-line order.
     */
    List<Hmhead> myDockets = new ArrayList<>();
    
	@Override
	public void completeProcess()
	{
	    // Only the first contract gets the document's deposit and payment process; for example,
	    // three lines give three contracts, with the deposit only on the first.
	    boolean firstContract = true; 
		for ( SaleLine saleline : (List<SaleLine>)getDocument().getSaleLines()) 
		{
		    System.out.println("Description " + saleline.getDescription() + " " + saleline.getMyProductType().getPlu());
		    Chead chead = buildChead(getDocument());
		    if (firstContract)
		    {
		        chead.setDeposit(getDocument().getDeposit());
		    }

		    ProcessNewContractNoCompleteJob jobContract = new ProcessNewContractNoCompleteJob(chead);
		    if (firstContract)
		    {
		        jobContract.setPaymentProcess(paymentProcess);
		        firstContract = false;
		    }
		    jobContract.getDocument().setCustomerContact(getDocument().getCustomerContact());
		    
		    // Steps run in order: save the job, set up its detail line, add line and job to the
		    // contract, complete the contract, and only then save the link tables.
		    jobProcess = saleline.getProcessWsJobSpecial();
		    jobProcess.setBusinessProcess(jobContract);
		    jobProcess.setCompleting(false);
		    jobProcess.saveJob(false);
		    jobProcess.setupDetailLineAddJob(saleline);

		    jobContract.getDocument().getSaleLines().add(saleline);
		   	jobContract.getJobs().add(jobProcess.getJob());
		   	
		   	jobContract.setSuspended(true);
		   	jobContract.completeProcess();
		   	jobProcess.saveLinkTables();
		   	
			this.getJobs().add(jobProcess.getJob());
			myDockets.add(((ProcessNewContractNoCompleteJob)jobContract).getDeliveryDocket());
		}
	}

    /**
     * Copies the header row of the document into a new Chead and marks it suspended; the cast
     * throws ClassCastException if the document is not a Chead.
     */
    private Chead buildChead(BusinessDocument document)
    {
        Chead newChead = new Chead();
        Chead templateChead = (Chead)document;
        newChead.getRow().cloneRowFrom(templateChead.getRow());
        newChead.setSuspended ( true );
        return newChead;
    }

    @Override
    public boolean isJob()
    {
        return true;
    }

    @Override
    public void saveJob()
    {
    }

    @Override
    public String getDocumentName()
    {
        return "Job";
    }
    
    

    @Override
	public String getNextLabel() {
		return null;
	}
    
    @Override
    public boolean isDriverRequired()
    {
        return false;
    }
    
    @Override
	public boolean isDepositRequired() {
		// A deposit is required only when cash deposits are enabled and the customer is a cash
		// customer; && skips the customer check when deposits are off.
		return 	SystemConfiguration.usingCashDeposits() && 
				getCustomer().isCashCustomer();
	}
    


	@Override
	public void previewDocket()
	{
	    
	    // Each docket method applies to every collected docket in creation order; before
	    // completeProcess the list is empty and nothing happens.
	    for ( Hmhead dao :myDockets)
	    {
            dao.previewDocket();
	    }
	}

	@Override
	public void printDocket(boolean printIt) throws PrintException
	{
        // A PrintException from one docket ends the loop, so later dockets stay unprinted.
        for ( Hmhead dao :myDockets )
        {
            dao.printDocket(printIt);
        }
		
	}

	@Override
	public void previewDocket(int promptStatus)
	{
        for ( Hmhead dao : myDockets )
        {
            dao.previewDocket(promptStatus);
        }
	}

	@Override
	public void printDocket(int promptStatus) throws PrintException
	{
        for ( Hmhead dao : myDockets )
        {
            dao.printDocket(promptStatus);
        }
		
	}

	@Override
	public void saveDocket()
	{
        for ( Hmhead dao :myDockets )
        {
            dao.saveDocket();
        }
	}

	@Override
	public void saveDocket(String attachment)
	{
	    for ( Hmhead dao :myDockets )
        {
            dao.saveDocket(attachment);
        }
		
	}
	
    /**
     * Looks up the barcode mapped to the current job. If no map row exists or the mapped barcode
     * cannot be found, it creates and maps a new barcode instead.
     */
    @Override
    public ImagingBarcode getBarcode()
    {
        ImagingBarcode imagingBarcode = null;

        LocalImagingBarcodeGenerator generator = new LocalImagingBarcodeGenerator();

        WsJobBarcodeMapDAO mapDAO = new WsJobBarcodeMapDAO();

        try
        {
            mapDAO = WsJobBarcodeMapDAO.findByWsJobId(jobProcess.getJob().getNsuk());
            imagingBarcode = generator.findImagingBarcodeById(mapDAO.getImageBarcodeId());
            
        }
        catch (JDataNotFoundException ex)
        {
           
            imagingBarcode = generateBarcode();
        }
		catch ( BarcodeNotFoundException ex )
		{
			imagingBarcode = generateBarcode();
		}

        return imagingBarcode;
    }
    
    /**
     * Builds a service-job barcode from the job's customer, depot name and job number, then saves
     * a map row linking it to the job so the next getBarcode finds it. A JDataUserException inside
     * is rethrown as a RuntimeException.
     */
    private ImagingBarcode generateBarcode()
    {


        LocalImagingBarcodeGenerator generator = new LocalImagingBarcodeGenerator();

        ImagingBarcode imagingBarcode = null;


        try
        {
            // Generate a Scanned Docket Barcode
            Depot loc = Depot.findbyPK(jobProcess.getJob().getLocation());
			imagingBarcode = generator.createImagingBarcode(ScannedDocketType.SERVICE_JOB.getCode(),
															jobProcess.getJob().getCust(),
															loc.getName(),
															Integer.toString(
																	jobProcess.getJob().getJobNumber()));
                // Map the Barcode to the job
            WsJobBarcodeMapDAO dao = new WsJobBarcodeMapDAO();
            dao.setWsJobId(jobProcess.getJob().getNsuk());
            dao.setImageBarcodeId(imagingBarcode.getNsuk());
            dao.save();

        }
        catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to Create barcode", ex);
        }

        return imagingBarcode;


    }



}
