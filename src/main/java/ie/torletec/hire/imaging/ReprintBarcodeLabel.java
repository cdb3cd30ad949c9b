/*
 * Reprints, or first creates, the imaging barcode label of a hire document. Built from a docket
 * descriptor, it reuses the descriptor's image reference if one is present. Otherwise it loads the
 * document header, maps the document type to a scanned docket type, creates a barcode locally or
 * through the imaging web service depending on configuration, and stores the new barcode id on the
 * header. showReprintDialog then looks the barcode up by that id and opens the print dialog. The
 * header and descriptor are set only on the descriptor path, which getCustomerName and setBarcode
 * rely on.
 */
package ie.torletec.hire.imaging;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ApplicationException;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.imaging.ui.DIPrintBarcodeDlg;
import ie.torletec.hire.ws.JPointPersistenceException;
import ie.torletec.hire.ws.proxy.ImagingProxy;
import ie.torletec.util.barcode.LocalImagingBarcodeGenerator;

public class ReprintBarcodeLabel
{
	private Integer imageRefId;
	private ImagingBarcode imagingBarcode;
	private Hmhead hmhead;
	private IfrmDocketReview.DocketDescriptor dd;

	public ReprintBarcodeLabel(IfrmDocketReview.DocketDescriptor dd)
	{
		this.dd = dd;
		if(dd._imageRefId != null)
		{
			setImageRefId(dd._imageRefId);
		}
		else
		{
			generateBarcode(dd);	
		}

	}

	public ReprintBarcodeLabel(Integer imageRefId)
	{
		setImageRefId(imageRefId);
	}

	public void showReprintDialog()
	{
		// The lookup must run first, because the dialog opens only if it left a barcode in
		// imagingBarcode.
		getImagingBarcodeFromID();
		showBarcodeReprintDialog();
	}

	private void getImagingBarcodeFromID()
	{
		try
		{
			// Uses the same source switch as creation, so a barcode is read from where it was
			// made.
			if(SystemConfiguration.isUsingLocalBarcodeGeneration())
			{
				LocalImagingBarcodeGenerator generator = new LocalImagingBarcodeGenerator();
				imagingBarcode = generator.findImagingBarcodeById(getImageRefId());
			}
			else
			{
				imagingBarcode = ImagingProxy.getInstance().getBarcodeById(getImageRefId());
			}
		}
		catch(BarcodeNotFoundException ex)
		{
			// A missing barcode only shows an error box; imagingBarcode keeps its previous value,
			// which is null on a fresh object, so no dialog follows.
			Helper.msgBoxE(Helper.getMasterFrame(), "No Barcode Exists for this Document.", "Could Not Find Barcode");
		}
	}

	private void showBarcodeReprintDialog()
	{


		if (imagingBarcode != null)
		{
			DIPrintBarcodeDlg bcdlg = new DIPrintBarcodeDlg(imagingBarcode);
			bcdlg.showMe(false);
		}



	}

	/**
	 * @return the imageRefId
	 */
	public Integer getImageRefId()
	{
		return imageRefId;
	}

	/**
	 * @param imageRefId the imageRefId to set
	 */
	public void setImageRefId(Integer imageRefId)
	{
		this.imageRefId = imageRefId;
	}

	private void generateBarcode(IfrmDocketReview.DocketDescriptor dd)
	{
		// The descriptor's type, number and location identify the header that will receive the new
		// image reference.
		hmhead = Hmhead.findbyTypeNumberLocation(
			Integer.valueOf(dd._docType), 
			Integer.valueOf(dd._docNo), 
			Integer.valueOf(dd._location));
			
			try
			{
				handleCreateBarcode();
			}
			catch (JDataUserException ex)
			{
				// Unknown document types and missing depots reach the constructor's caller as an
				// unchecked exception.
				throw new RuntimeException("Failed to Created a Barcode", ex);
			}
	}

	
	private void handleCreateBarcode() throws JDataUserException
	{
		ScannedDocketType imagedDocketType = null;
		// Document type codes map to docket types: 1 and 11 are contracts, 2 and 12 are returns,
		// and 20 and 21 are both invoices. Any code not listed, such as 6, is rejected.
		switch(dd._docType)
		{
			case 1 :
			case 11 :
				imagedDocketType = ScannedDocketType.CONTRACT; 
				break;
			case 2 :
			case 12 :
				imagedDocketType = ScannedDocketType.RETURN; 
				break;
			case 3 :
				imagedDocketType = ScannedDocketType.CONT_DELIVERY;
				break; 
			case 4 :
				imagedDocketType = ScannedDocketType.CHANGEOVER;
				break; 
			case 5 :
				imagedDocketType = ScannedDocketType.ADJUSTMENT; 
				break;
			case 7 :
				imagedDocketType = ScannedDocketType.OFFHIRE; 
				break;
			case 17 :
				imagedDocketType = ScannedDocketType.REV_OFFHIRE; 
				break;
			case 20 :
				imagedDocketType = ScannedDocketType.INVOICE; 
				break;
			case 21 :
				imagedDocketType = ScannedDocketType.INVOICE; 
				break;
			case 22 :
				imagedDocketType = ScannedDocketType.CREDIT_NOTE; 
				break;
			default :
				throw new JDataUserException("saveAllDetails() using unknown DocType[" + dd._docType + "] to get Ref");
		}
	
		handleCreateBarcode(imagedDocketType);
	}
	
	private void handleCreateBarcode(ScannedDocketType imagedDocketType) throws JDataUserException
	{
		try
		{
			// The location is narrowed to short for the depot key. The depot name and the document
			// number then become barcode descriptions alongside the customer name.
			Depot loc = Depot.findbyPK(Short.valueOf((short) dd._location));
			// Made where the reprint looks for it (getImagingBarcodeFromID).
			ImagingBarcode bc = SystemConfiguration.isUsingLocalBarcodeGeneration()
				? new LocalImagingBarcodeGenerator().createImagingBarcode(imagedDocketType.getCode(), getCustomerName(), loc.getName(), Integer.toString(dd._docNo))
				: ImagingProxy.getInstance().createBarcode(imagedDocketType.getCode(), 
				getCustomerName(), loc.getName(), Integer.toString(dd._docNo));
		
			setBarcode(bc);
		}
		catch(JDataNotFoundException e)
		{
			throw new JDataUserException("Depot not found");
		}
		catch (JPointPersistenceException e)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "Barcode Server is not responding. No Barcode numbers\ncan be recieved.", "Barcode Server is Down.");
			// A server failure still calls setBarcode(null), which checks that imaging is active
			// but saves nothing, so no image reference is stored.
			setBarcode(null);
		}
	}
	
	public String getCustomerName()
	{
		// Looks up the customer name from the loaded header's depot and customer, so it is usable
		// only after generateBarcode has set hmhead.
		return Customer.getName(hmhead.getDepot(),hmhead.getCust());
	}
	
	public void setBarcode(ImagingBarcode bc)
	{
		// The imaging check comes before the null test, so even a null barcode throws when POH
		// imaging is off.
		if(!SystemConfiguration.isPOHImagingActive())
		{
			throw new ApplicationException("Document imaging not supported");
		}
		
		if (bc != null)
		{
			// The barcode's nsuk becomes both this object's id and the header's image reference,
			// which is saved straight away; a save failure is rethrown unchecked.
			setImageRefId(bc.getNsuk());
			hmhead.setImageRefId(bc.getNsuk());
			
			try
			{
				hmhead.save();
			}
			catch (JDataUserException ex)
			{
				throw new RuntimeException("Failed to save image_ref_id to hmhead", ex);
			}
		}
	}
}
