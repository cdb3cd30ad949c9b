/*
 * Models a special workshop job that is billed on a contract through a single sale line for the
 * configured default job product. The default product type is looked up from the system
 * configuration and cached statically, and its product's non-redundant types are the service
 * choices. The contract sale line is created lazily on first request and reused after that.
 * setBusinessProcess binds the process to its Chead document and starts a new job-to-Chead link,
 * and the detail-line helpers add job details to a sale line's note text.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class ProcessWsJobSpecial extends ProcessWsJob {

	private ProductType myTransportPT;
	
	public ProcessWsJobSpecial() {
	}
	
	public ProcessWsJobSpecial(WsJob aJob) {
		super(aJob);
	}

	@Override
	public BusinessProcess getBusinessProcess() {
		return thisBusinessProcess;
	}

	private static ProductType defaultJobPT = null;
	
	/**
	 * Lookup is only tried when a default job PLU is configured and non-empty. A null result is
	 * not cached, so later calls look it up again.
	 */
	public static ProductType getDefaultJobPT() {
		if (defaultJobPT == null) {
			if ((SystemConfiguration.getDefaultJobPLU() != null) && (SystemConfiguration.getDefaultJobPLU().isEmpty() == false))
				defaultJobPT = ProductType.findbyPlu( SystemConfiguration.getDefaultJobPLU()  );
		}
		return defaultJobPT;
	}
	
	/**
	 * Returns an empty list when there is no default job product type; otherwise it returns every
	 * type of that product not marked redundant.
	 */
	public static List<ProductType> getServiceProductTypes() {
		List<ProductType> services = new Vector<ProductType>();
		if (getDefaultJobPT() != null) {
			Product defaultProduct = getDefaultJobPT().getMyProduct();
			List<ProductType> allServices = defaultProduct.listProductTypes();
			
			for (ProductType dao : allServices) {
				if (dao.isRedundant() == false)
					services.add(dao);
			}
		}
		return services;
	}

	SaleLine mySaleLine = null;
	
	/**
	 * The line is added to the process contract once and then returned from the cache. With no
	 * contract it returns null and tries again on the next call.
	 */
	public SaleLine getContractSaleLine() {
		if (mySaleLine != null) {
			return mySaleLine;
		}
		
		if (getProcessContract() != null) {
			mySaleLine = getProcessContract().addSaleLine( getDefaultJobPT(), BigDecimal.ONE, getJob().getNoteText());
		}
		return mySaleLine;
	}
	
	/**
	 * A null argument is ignored, so an earlier transport choice is kept.
	 */
	public void addTransport(ProductType aPT) {
		if (aPT != null) {
			myTransportPT = aPT;
		}
	}
	
	public ProductType getTransportPT() {
		return myTransportPT;
	}

	@Override
	public void setBusinessProcess(BusinessProcess aBP) {
		thisBusinessProcess = aBP;
		// The business process's document must be a Chead, or this cast throws.
		myChead = (Chead) thisBusinessProcess.getDocument();
		cheadLink = new WsJobChead();
	}

	public void setupDetailLine(SaleLine aSaleLine)
	{
		// When customer repairs are done at the counter, the note text is left unchanged.
		if(!SystemConfiguration.doingCustomerRepairsAtCounter()) 
		{
			aSaleLine.setNoteText(aSaleLine.getDescription() + 
					"\nItem       : " + getJob().getItemDescription() +
					"\nSerial No  : " + getJob().getSerialNo() );
		}		
	}

	public void setupDetailLineAddJob(SaleLine aSaleLine)
	{
		if(!SystemConfiguration.doingCustomerRepairsAtCounter()) 
		{
			aSaleLine.setNoteText(aSaleLine.getDescription() + 
					"\nJob No     : " + getJob().getJobNumber());
		}		
	}

}
