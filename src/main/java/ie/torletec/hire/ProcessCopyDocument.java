/*
 * Copies one business document into the document owned by a business process: header fields, links
 * back to the source, and its rental, sale and disposal lines. loadDocument drives the whole copy
 * and stores the process and both documents in fields that the line-copy helpers read afterwards.
 * Each new line is filled from its old line, registered with the process as a copied pair, then
 * saved through the process. The changeDates flag must be set before loadDocument, because
 * loadDocument and the rental-line copy read it to re-base header and line dates on today's
 * operating date.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.sales.SalesInvoice;
import ie.torletec.hire.calc.Day;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProcessCopyDocument
{
	/**
	 * Set by loadDocument; the public copy overloads call its rental line manager and its
	 * registration and save methods, so they need loadDocument to have run first.
	 */
	private BusinessProcess thisBusinessProcess = null;
	
	/**
	 * Always the process's own document, never a new object; every copied header field and line
	 * lands here.
	 */
	private BusinessDocument targetDocument = null;
	private BusinessDocument sourceDocument = null;

	/**
	 * When true, dates are moved so the copy starts on the operating date and keeps the source's
	 * span; when false, dates are copied unchanged (see copyRentalLine for the other rental-line
	 * case).
	 */
	private boolean changeDates = false;
	
	public void setChangeDates(boolean aFlag){changeDates = aFlag;}
	
	public void loadDocument(BusinessProcess aBusinessProcess, BusinessDocument aDocument)
	{
		loadDocument(aBusinessProcess, aDocument, null);
	}
	
	/**
	 * The job, when given, is attached to every copied sale line; the two-argument overload passes
	 * null so sale lines get no job handling.
	 */
	public void loadDocument(BusinessProcess aBusinessProcess, BusinessDocument aDocument, ie.torletec.hire.workshop.data.WsJob aJob)
	{
		thisBusinessProcess = aBusinessProcess;
		targetDocument = thisBusinessProcess.getDocument();
		sourceDocument = aDocument;
		
		// Some standard parts of Document that don't need modifying
		targetDocument.setDepot(sourceDocument.getDepot());
		targetDocument.setCustomer(sourceDocument.getCustomer());

		targetDocument.setMyWsJob(sourceDocument.getMyWsJob());
		
		if (changeDates)
		{
			Day startDayFromSource = new Day(sourceDocument.getDateFrom());
			Day endDayFromSource = new Day(sourceDocument.getDateTo());
		
			Day startDay = new Day(SystemInfo.getOperatingDate()); // Today
			// Keeps the source's length: the day count Day.daysBetween gives for the source's from
			// and to dates is added to today, so a count of 7 yields a target running from the
			// operating date to the operating date plus 7.
			Day dateDueBack = startDay.addDays(endDayFromSource.daysBetween(startDayFromSource));
	
			targetDocument.setDateFrom(startDay.getDate());
			targetDocument.setDateTo(dateDueBack.getDate());
		}
		else
		{
			targetDocument.setDateFrom(sourceDocument.getDateFrom());
			targetDocument.setDateTo(sourceDocument.getDateTo());
		}
		
		
		// Times are copied in both date cases, so only the dates move when changeDates is set.
		targetDocument.setTimeFrom(sourceDocument.getTimeFrom());
		targetDocument.setTimeTo(sourceDocument.getTimeTo());
		
		//Notes
		if(!sourceDocument.isnullInternalNote())
		{
			targetDocument.setInternalNoteText( sourceDocument.getInternalNoteText() );
		}
		targetDocument.setLocation( sourceDocument.getLocation() );
		if(!sourceDocument.isnullNote())
		{
			targetDocument.setNoteText( sourceDocument.getNoteText() );
		}
		
		//Misc
		if ( !sourceDocument.getOrderNo().isEmpty() )
		{
			targetDocument.setOrderNo( sourceDocument.getOrderNo() );
		}
		
		targetDocument.setCalendar( sourceDocument.getCalendar() );
		targetDocument.setPolicy( sourceDocument.getPolicy() );
		// A null source price list leaves the target's own price list in place; the rental price
		// list and discount structure are copied even when unset.
		if ( ! sourceDocument.isnullPriceList() )
			targetDocument.setPriceList( sourceDocument.getPriceList() );
		targetDocument.setRentalPriceList( sourceDocument.getRentalPriceList() );
		targetDocument.setDiscountStructure( sourceDocument.getDiscountStructure() );
		// If the source document has a contact, overwrite the initial value.
		if (sourceDocument.getCustomerContact() != 0)
		{
			targetDocument.setCustomerContact(sourceDocument.getCustomerContact());
		}
		// If the source document has a site, overwrite the initial value.
		if (sourceDocument.getSite() != 0)
		{
			targetDocument.setSite(sourceDocument.getSite());
		}

		//For linking the new document back to this one
		if(sourceDocument.isPersistent())
		{
			if(targetDocument instanceof CustOrder)
			{
				CustOrder anOrder = (CustOrder)targetDocument;
				if(sourceDocument instanceof Quotation)
				{
					Quotation aQuote = (Quotation)sourceDocument;	
					// A quotation turned into an order records the quotation's key on the order.
					anOrder.setQuotation(aQuote.getNsuk());
				}
			}
			
			if(targetDocument instanceof Contract)
			{
				Contract aContract = (Contract)targetDocument;
				if(sourceDocument instanceof CustOrder)
				{
					CustOrder anOrder = (CustOrder)sourceDocument;
					aContract.setOrder(anOrder.getNsuk());
				}
			}
			
			if(targetDocument instanceof Chead)
			{
				
			}
			
			if(targetDocument instanceof Ihead)
			{
				Ihead aSalesInvoice = (Ihead)targetDocument;
				if(sourceDocument instanceof Chead)
				{
					Chead aContract = (Chead)sourceDocument;
					// Invoice targets take the contract reference the source already carries
					// rather than the source's own key.
					aSalesInvoice.setContract(aContract.getContract());
				}
				if(sourceDocument instanceof Ihead)
				{
					Ihead anIhead = (Ihead)sourceDocument;
					aSalesInvoice.setContract(anIhead.getContract());
				}
			}
			
			if(targetDocument instanceof SalesInvoice)
			{
				SalesInvoice aSalesInvoice = (SalesInvoice)targetDocument;
				if(sourceDocument instanceof Contract)
				{
					Contract aContract = (Contract)sourceDocument;
					// A contract invoiced directly records the contract's own key on the sales
					// invoice.
					aSalesInvoice.setContract(aContract.getNsuk());
				}
			}
		}
				
		targetDocument.setSourceDocument(sourceDocument);
		
		// What are we copying to our new document?
		Iterator i = sourceDocument.getRentalLines().iterator();
		while ( i.hasNext() )
		{
			RentalLine oldRentalLine = (RentalLine)i.next();
			// Without a specific-item requirement each rental line is copied whole with its
			// quantity.
			if (targetDocument.isSpecificItemRequired() == false)
			{
				copyRentalLine(oldRentalLine, oldRentalLine.getQty());
			}
			else
			{
				// When specific items are required and the plant description type is "S", a line
				// of quantity 3 becomes three separate lines of quantity 1; other types stay as
				// one line.
				if (oldRentalLine.getMyPlantDesc().getTyp().equals("S"))
				{
					// Add each product seperately.
					for (int i1 = 1 ; i1 <= oldRentalLine.getQty() ; i1++)
					{
						copyRentalLine(oldRentalLine, 1);
					}
				}
				else
				{
					copyRentalLine(oldRentalLine, oldRentalLine.getQty());
				}
			}
			
		}
		
		// Copy sale lines
		Iterator i1 = sourceDocument.getSaleLines().iterator();
		while ( i1.hasNext() )
		{
			final SaleLine oldSaleLine = (SaleLine)i1.next();
			// The new line comes from the target document, so it belongs to the target before any
			// field is set.
			final SaleLine newSaleLine = targetDocument.newSaleLine();

			newSaleLine.setProductType(oldSaleLine.getMyProductType());
			
			newSaleLine.copyFeaturesFromSaleLineFeatureMap(oldSaleLine.getMyFeatureMap());
			newSaleLine.setMyCustomerLocationDAO(oldSaleLine.getMyCustomerLocationDAO());
			newSaleLine.setVcode(oldSaleLine.getVcode());
			newSaleLine.setVrate(oldSaleLine.getVrate());
			newSaleLine.setVat(oldSaleLine.getVat());
			
			newSaleLine.setQty(oldSaleLine.getQty());
			newSaleLine.setDiscount(oldSaleLine.getDiscount());
			newSaleLine.setGoods(oldSaleLine.getGoods());
			
			newSaleLine.setInvoiceWhen(oldSaleLine.getInvoiceWhen());
			newSaleLine.setListPrice(oldSaleLine.getListPrice());
			newSaleLine.setMyGiDetails(oldSaleLine.getMyGiDetails());
			newSaleLine.setMyPtSerials(oldSaleLine.getMyPtSerials());
			newSaleLine.setMyAllocations(oldSaleLine.getMyAllocations());
			newSaleLine.setNoteText(oldSaleLine.getNoteText());
			newSaleLine.setStdPrice(oldSaleLine.getStdPrice());
			newSaleLine.setUnitCost(oldSaleLine.getUnitCost());
			newSaleLine.setUnitSell(oldSaleLine.getUnitSell());
			newSaleLine.setNominal(oldSaleLine.getNominal());
			newSaleLine.setBarcode(oldSaleLine.getBarcode());
			
			newSaleLine.setPriceItem(oldSaleLine.getPriceItem());
			newSaleLine.setHeight(oldSaleLine.getHeight());
			newSaleLine.setWidth(oldSaleLine.getWidth());
			newSaleLine.setLength(oldSaleLine.getLength());
			newSaleLine.setMyBundle(oldSaleLine.getMyBundleItems());
			newSaleLine.setOrderNo(oldSaleLine.getOrderNo());
			
			// Deal with special requirements of individual business processes.
			// Credit Note for Invoice
			if ((aBusinessProcess instanceof ProcessCreditNoteSimple) && (aDocument instanceof Ihead))
			{
				// Credit note against an invoice: the old line's serial list is copied into a new
				// Vector, the product type's free serials are emptied, and the copied serials are
				// set as its used serials.
				final List myCopiedItems = new Vector(oldSaleLine.getMyPtSerials()); // Copy
				newSaleLine.getMyProductType().setMyFreeSerials(new Vector());
				newSaleLine.getMyProductType().setMyUsedSerials(myCopiedItems);				
			}

			if (aJob != null)
			{
				newSaleLine.setProcessWsJobSpecial(new ProcessWsJobSpecial(aJob));
			}
			
			// The pair is registered before saving so the process knows which source line each new
			// line came from.
			thisBusinessProcess.addCopyDetailLine((DetailLine) newSaleLine, (DetailLine) oldSaleLine);
			thisBusinessProcess.saveNewSale(newSaleLine);
			
		}
		
		// Copy disposal lines
		if (sourceDocument.getDisposalLines() != null)
		{
			Iterator i2 = sourceDocument.getDisposalLines().iterator();
			
			while (i2.hasNext())
			{
				DisposalLine oldDisposalLine = (DisposalLine)i2.next();
				if (targetDocument.isSpecificItemRequired() == false)
				{
					copyDisposalLine(oldDisposalLine, oldDisposalLine.getQty());
				}
				else
				{
					// Same splitting rule as for rental lines: type "S" with specific items
					// required gives one line per unit.
					if (oldDisposalLine.getMyPlantDesc().getTyp().equals("S"))
					{
						// Add each product seperately.
						for (int i11 = 1 ; i11 <= oldDisposalLine.getQty() ; i11++)
						{
							copyDisposalLine(oldDisposalLine, 1);
						}
					}
					else
					{
						copyDisposalLine(oldDisposalLine, oldDisposalLine.getQty());
					}
				}
			}
		}
	}
	
	/**
	 * Creates the line on the target, fills it through the public overload, then registers the
	 * pair and saves it through the process; loadDocument calls this once per copied line or per
	 * split unit.
	 */
	private void copyRentalLine(RentalLine oldRentalLine, int qty)
	{
		final RentalLine newRentalLine = targetDocument.newRentalLine();
		copyRentalLine(oldRentalLine, qty, newRentalLine);
		
		thisBusinessProcess.addCopyDetailLine((DetailLine) newRentalLine, (DetailLine) oldRentalLine);
		thisBusinessProcess.saveNewRental(newRentalLine);
	}
	
	/**
	 * Fills a caller-supplied line from the old one with the given quantity; dates follow one of
	 * three branches, then the process's rental line manager recalculates or copies the charge
	 * details and saves them.
	 */
	public void copyRentalLine(RentalLine oldRentalLine, int qty, RentalLine newRentalLine)
	{
		newRentalLine.setAssetReg(oldRentalLine.getAssetReg());
		newRentalLine.setPdesc(oldRentalLine.getPdesc());
		newRentalLine.setMyPlantDesc(oldRentalLine.getMyPlantDesc());
		
		newRentalLine.setPackageName(oldRentalLine.getPackageName());
		newRentalLine.setPackageSeq(oldRentalLine.getPackageSeq());
		
		newRentalLine.setReg(oldRentalLine.getReg());

		// The manager copies the old line's charge-line information into the new line's charge
		// lines.
		thisBusinessProcess.getRentalLineManager().copyChargeLinesInfo(oldRentalLine.getChargeLines(), newRentalLine.getChargeLines());
		newRentalLine.getChargeLines().setNsuk(0); // charge lines of its own, with the source line's rates
		newRentalLine.setChargePeriod(oldRentalLine.getChargePeriod());

		// Re-based dates: the line starts, goes out and is started on the operating date, and its
		// due-back and in dates are the operating date plus the old line's day count between its
		// from and in dates; due-back and in times stay as they were.
		if (changeDates)
		{
			Day startDayFromSource = new Day(oldRentalLine.getDateFrom());
			Day endDayFromSource = new Day(oldRentalLine.getDateIn());
		
			Day startDay = new Day(SystemInfo.getOperatingDate()); // Today
			Day dateDueBack = startDay.addDays(endDayFromSource.daysBetween(startDayFromSource));
	
			newRentalLine.setDateFrom(SystemInfo.getOperatingDate());
			newRentalLine.setDateStarted(SystemInfo.getOperatingDate());
			newRentalLine.setTimeOut(SystemInfo.getOperatingDate());
			newRentalLine.setDateDueBack(dateDueBack.getDate());
			newRentalLine.setTimeDueBack(oldRentalLine.getTimeDueBack());
			newRentalLine.setDateIn(dateDueBack.getDate()); // Leave time the same
			newRentalLine.setTimeIn(oldRentalLine.getTimeIn());
			newRentalLine.setDateStarted(SystemInfo.getOperatingDate());
		}
		else if(SystemConfiguration.useCurrentDateTimeSOPContract() && 
		        		        		(!SystemConfiguration.useCurrentDateTimeSOPContract() ||
		        		        		        		 copyFromOrderToContract((DetailLine) oldRentalLine, (DetailLine) newRentalLine)))
		{
			//If the date and time should be set to the operation date and time
			
			newRentalLine.setDateFrom(SystemInfo.getOperatingDate());
			newRentalLine.setDateStarted(SystemInfo.getOperatingDate());
			newRentalLine.setTimeOut(SystemInfo.getOperatingDate());
			newRentalLine.setDateDueBack(oldRentalLine.getDateDueBack());
			newRentalLine.setTimeDueBack(oldRentalLine.getTimeDueBack());
			newRentalLine.setDateIn(oldRentalLine.getDateIn()); // Leave time the same
			newRentalLine.setTimeIn(oldRentalLine.getTimeIn());
			newRentalLine.setDateStarted(SystemInfo.getOperatingDate());
			
		}
		else
		{
			// Otherwise dates, times, days and time charged are all copied as they are.
			newRentalLine.setDateFrom(oldRentalLine.getDateFrom());
			newRentalLine.setTimeOut(oldRentalLine.getTimeOut());
			newRentalLine.setDateDueBack(oldRentalLine.getDateDueBack());
			newRentalLine.setTimeDueBack(oldRentalLine.getTimeDueBack());
			newRentalLine.setDateIn(oldRentalLine.getDateIn());
			newRentalLine.setTimeIn(oldRentalLine.getTimeIn());
			newRentalLine.setDateStarted(oldRentalLine.getDateStarted());
			newRentalLine.setDayes(oldRentalLine.getDayes());
			newRentalLine.setTimeCharged(oldRentalLine.getTimeCharged());
		}

		newRentalLine.setDiscount(oldRentalLine.getDiscount());
		newRentalLine.setGoods(oldRentalLine.getGoods());
		newRentalLine.setRate(oldRentalLine.getRate());
		newRentalLine.setNoteText(oldRentalLine.getNoteText());
		newRentalLine.setFuelText(oldRentalLine.getFuelText());
		newRentalLine.setOverrideDescription(oldRentalLine.getOverrideDescription());
		newRentalLine.setStandardNote(oldRentalLine.getStandardNote());
		newRentalLine.setPrivateNoteText(oldRentalLine.getPrivateNoteText());
		
		// The quantity is the one passed in, not the old line's, so a split copy gets 1 here and
		// in the price item below.
		newRentalLine.setQty(qty);
		newRentalLine.setStatus(oldRentalLine.getStatus());
		newRentalLine.setVat(oldRentalLine.getVat());
		newRentalLine.setVcode(oldRentalLine.getVcode());
		newRentalLine.setMyCustomerLocationDAO(oldRentalLine.getMyCustomerLocationDAO());
		newRentalLine.setOrderNo(oldRentalLine.getOrderNo());

		// The price item is read from the new line, its quantity set to qty, and set back on the
		// line.
		PriceItem aPriceItem = newRentalLine.getPriceItem();
		aPriceItem.setQuantity(new BigDecimal(qty));
		newRentalLine.setPriceItem(aPriceItem);

		// The shared manager is pointed at the new line first, then given the plant description,
		// the old charge period, and the quantity before days and time are settled.
		RentalLineManager thisRLM = thisBusinessProcess.getRentalLineManager();
		thisRLM.setRentalLine(newRentalLine);

		thisRLM.setPlantDesc(oldRentalLine.getMyPlantDesc());
		
		thisRLM.forcePeriodChange( oldRentalLine.getChargeLines().getPeriod() );
		
		thisRLM.setQty( qty );

		// Same condition as the date branch above: when it holds, days and time charged are
		// recalculated from the new dates; otherwise the old line's values are copied over.
		if(SystemConfiguration.useCurrentDateTimeSOPContract() && 
				        		(!SystemConfiguration.useCurrentDateTimeSOPContract() ||
				        		        		copyFromOrderToContract((DetailLine) oldRentalLine, (DetailLine) newRentalLine)))
		{
		    //If the date time should be given the current time.
		    thisRLM.handleHowManyDays(true);
		    thisRLM.handleTimeCharged(true);
		}
		else
		{
		    thisRLM.setDays( oldRentalLine.getDayes() );
		    thisRLM.setTimeCharged(oldRentalLine.getTimeCharged());
		}


		// Stores the manager's figures on the current rental line; this is the last step of the
		// fill.
		thisRLM.saveDetails();
		
	}

	
	/**
	 * True only when the old line's head is a CustOrder and the new line's head is a Chead; used
	 * to tell an order-to-contract copy from any other.
	 */
	private boolean copyFromOrderToContract(DetailLine oldRentalLine, DetailLine newRentalLine)
	{
	    return oldRentalLine.getHead() instanceof CustOrder && newRentalLine.getHead() instanceof Chead;
	}

	
	/**
	 * Creates the disposal line on the target, fills it, registers the pair and saves it through
	 * the process, in the same order as for rental lines.
	 */
	private void copyDisposalLine(DisposalLine oldDisposalLine, int qty)
	{
		final DisposalLine newDisposalLine = targetDocument.newDisposalLine();
		copyDisposalLine(oldDisposalLine, qty, newDisposalLine);
		
		thisBusinessProcess.addCopyDetailLine((DetailLine) newDisposalLine, (DetailLine) oldDisposalLine);
		thisBusinessProcess.saveNewDisposal(newDisposalLine);
	}
	
	/**
	 * Copies price-related fields and notes, with the passed quantity; unlike rental lines no
	 * dates or rental line manager are involved.
	 */
	public void copyDisposalLine(DisposalLine oldDisposalLine, int qty, DisposalLine newDisposalLine)
	{
		newDisposalLine.setAssetReg(oldDisposalLine.getAssetReg());
		newDisposalLine.setPdesc(oldDisposalLine.getPdesc());
		newDisposalLine.setReg(oldDisposalLine.getReg());
		newDisposalLine.setDiscount(oldDisposalLine.getDiscount());
		newDisposalLine.setNoteText(oldDisposalLine.getNoteText());
		newDisposalLine.setQty(qty);
		newDisposalLine.setVcode(oldDisposalLine.getVcode());
		newDisposalLine.setUnitSell( oldDisposalLine.getUnitSell() );
		newDisposalLine.setOrderNo( oldDisposalLine.getOrderNo() );

		((DetailLine) newDisposalLine).setMyCustomerLocationDAO(((DetailLine) oldDisposalLine).getMyCustomerLocationDAO());
		
		// The price item quantity is set to qty, so a split copy prices one unit per line.
		PriceItem aPriceItem = newDisposalLine.getPriceItem();
		aPriceItem.setQuantity(new BigDecimal(qty));
		newDisposalLine.setPriceItem(aPriceItem);
	}

}
