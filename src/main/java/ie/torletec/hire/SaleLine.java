/*
 * Defines the common contract for document lines, such as invoice and quotation lines. It covers
 * column accessors for price, cost, quantity, VAT and status, and persistence calls such as save,
 * virtualSave and setDeleted. It also covers links to product, stock allocation, serials,
 * features, dimensions, bundles and customer location. QuotationSale shows the persistence
 * pattern: readyToSave runs first, then the row is written, and only then are dependent records
 * keyed to the row's nsuk.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Various objects implement SaleLine
 * Sales invoice
 * Quotation
 * etc.
 * 
 *
 */
public interface SaleLine 
{

	public BigDecimal getUnitSell();
	
	public void setUnitSell(BigDecimal unitSell);
	
	public boolean isnullUnitSell();
	
	public BigDecimal getStdPrice();
	
	public void setStdPrice(BigDecimal stdPrice);
	
	public boolean isnullStdPrice();
	
	public String getInvoiceWhen();
	
	public void setInvoiceWhen(String invoiceWhen);
	
	/**
	 * In QuotationSale nsuk is the q_sale primary key and has no setter, so it comes from the
	 * saved row. The location link, sale line features and dimension map are all keyed by it.
	 */
	public int getNsuk();
	
    public int getProductType();
    
    public void setProductType(int productType);
    
    public BigDecimal getUnitCost();
    
    public void setUnitCost(BigDecimal unitCost);
    
    public boolean isnullUnitCost();
    
    public BigDecimal getListPrice();
    
    public void setListPrice(BigDecimal listPrice);
    
    public boolean isnullListPrice();
    
    /**
     * Quantity is a BigDecimal so fractional amounts fit. A new QuotationSale starts it at zero
     * rather than null.
     */
    public BigDecimal getQty();
    
    public void setQty(BigDecimal qty);
    
    public int getOperator();
    
    public void setOperator(int operator);
    
    public int getLineNumber();
    
    public void setLineNumber(int lineNumber);
    
    public int getVcode();
    
    public void setVcode(int vcode);
    
    public int getStatus();
    
    public void setStatus(int status);
    
    public int getNote();
    
    public void setNote(int note);
    
    public void setNoteText(String noteText);
    
    public String getNoteText();
    
    public BigDecimal getDiscount();
    
    public void setDiscount(BigDecimal discount);
 	
   
    /**
       Get ready to save this entity, but don't actually save it.
       Use save() to do this automatically.
    */
    public void virtualSave() throws JDataUserException;

    
    /**
     * QuotationSale leaves this empty but calls it first from both save and virtualSave. Checks
     * added here therefore run before either path changes the row's state.
     */
    public void readyToSave() throws JDataUserException;
    
	public void setProductType(ProductType pt);

	
    public void setGoods(BigDecimal  goods);
    
    public BigDecimal getGoods();
    
	
	public void setVat(BigDecimal vat);
	
	public BigDecimal getVat();
		
	
	public void setVrate(BigDecimal vrate);
	
	public BigDecimal getVrate();

	public ProductType getMyProductType();

	public Product getMyProduct();
		
	
	public boolean isSerialTracked();	

	
	public boolean isAllocationRequired();
	
	
	public List getMyGiDetails();
	
	public void setMyGiDetails(List list);
	
	public List getMyPtSerials();
	
	public void setMyPtSerials(List list);		
	
	public List getMyAllocations();
	
	public void setMyAllocations( List list );
	
	public boolean isnullProductType();
	
	
	public String getBarcode();

	public void setBarcode( String val );
	
	
    public String getNominal();


    public void setNominal( String val );
    
    
	/**
	 * QuotationSale uses this to choose between loading related records by nsuk and creating fresh
	 * ones for an unsaved line.
	 */
	public boolean isPersistent();
	

	public boolean isDeleted();
	
	
	public void setDeleted();

	
	public JDataRow getRow();
	
	
	/**
	 * Use PriceItem class to encapsulate details describing how the price for the SaleLine was 
	 * arrived at. 
	 * @return priceItem  the pricing details
	 */
	public PriceItem getPriceItem();
	
	
	/**
	 * Use PriceItem class to encapsulate details describing how the price for the SaleLine was 
	 * arrived at. 
	 * @param priceItem the pricing details
	 */
	public void setPriceItem(PriceItem priceItem);

		
	public int getDocumentNumber();


	public int getLocation();
	
	
	/**
	 * QuotationSale writes its own row before the location link, features and dimension map,
	 * because those records take the nsuk that the save produces. For a deleted line it first
	 * deletes the features and any persistent dimension map.
	 */
	public void save() throws JDataUserException;
	
	
	/**
	 * Frees allocations for this SaleLine
	 * @param quantity 
	 */
	public void freeMyAllocations(BigDecimal quantity);	
	
	
	public String getDescription();
	
    
    public boolean isLoyaltyPointsLine();


    /**
     * QuotationSale ignores null here. Otherwise it caches the location and copies its id onto the
     * location link, which is written on the next save.
     */
    public void setMyCustomerLocationDAO(CustomerLocationDAO dao);


	/**
	 * In QuotationSale this returns null when no location id is set, or when the stored id is not
	 * found.
	 */
	public CustomerLocationDAO getMyCustomerLocationDAO();

	
	public void setFeatureList(Collection list);
	
	
	public void setFeatureFromProductTypeMap(HashMap map);

	
	public List<FeatureDAO> listMyFeatures();
	
	
	/**
	 * QuotationSale caches this list on first call. An unsaved line gets an empty list instead of
	 * a query.
	 */
	public List<SaleLineFeatureDAO> listMySaleLineFeatures();
	

	public HashMap<FeatureDAO, SaleLineFeatureDAO> getMyFeatureMap();
	
	
	public void copyFeaturesFromSaleLineFeatureMap(HashMap map);

	
	public boolean isDimensionsRequired();

	
	/**
	 * QuotationSale returns one in place of a stored zero for length, width and height. A product
	 * such as 2 × 0 × 3 therefore becomes 2 × 1 × 3 = 6 rather than zero.
	 */
	public BigDecimal getLength();

	
	public void setLength(BigDecimal value);

	
	public BigDecimal getWidth();

	
	public void setWidth(BigDecimal value);

	
	public BigDecimal getHeight();

	
	public void setHeight(BigDecimal value);
	
	
	public Collection getUsedBundleItems();
	
	
	public Collection getBundleProductTypes();
	
	
	public Collection<BundleItem> getMyBundleItems();
	
	
	public HashMap getMyBundleMap();
	
	
	public void setMyBundle(Collection list);

	
	public BundleItem createBundleItem(BundleItem item);
	
	
	public void setProcessWsJobSpecial(ProcessWsJobSpecial process);
	
	
	public ProcessWsJobSpecial getProcessWsJobSpecial();
	
	
	public boolean isOrderNoEditable();
	
	
	public String getOrderNo();


	public void setOrderNo(String orderNo);
	

	public short getPackageSeq();

	
	public void setPackageSeq( short packageSeq );
	
	
	public void setPackageSeq( Short packageSeq );
    

    public boolean isnullPackageSeq();
    
    
	public String getPackageName();

	
	public void setPackageName( String packageName );
	
	
    public boolean isnullPackageName();
    
    
    public int getStockLocation();
    
    
    public void setStockLocation(int val);


	public boolean isDeliveryDocketSigned();

	
	public Hmsales getOrigHmsales();
}
