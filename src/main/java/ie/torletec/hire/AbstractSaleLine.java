/*
 * Gives the sale lines of hire documents what they share: the typed getters and setters over the
 * columns every sale-line table has, plus in-memory working state. That state covers the note
 * text, a chosen feature list, bundle items, and the goods-in, serial and allocation lists.
 * Feature choices stay in memory until saveFeatures deletes the stored feature rows and writes one
 * per chosen feature. Note text is read from the note table on first use and written back by
 * handleNote. Subclasses supply the row, the head and the stored feature rows.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What the sale lines of the hire documents share: the head, the note, the chosen features, the
 * bundle items and the stock details worked on in memory. Columns are read from the line's row.
 */
public abstract class AbstractSaleLine implements SaleLine, DetailLine, BusinessObject
{
	protected JDataRow myRow = null;
	protected BusinessDocument myHead = null;
	protected List<SaleLineFeatureDAO> mySaleLineFeatures = null;

	private PriceItem myPriceItem = null;
	private String noteText = null;
	private String orderNo = null;
	/**
	 * Null means no feature choice has been made; listMyFeatures then reads the stored features
	 * and saveFeatures writes nothing.
	 */
	private Collection featureList = null;
	private List giDetails = new ArrayList();
	private List ptSerials = new ArrayList();
	private List allocations = new ArrayList();
	/**
	 * Kept only in memory; every bundle method works on this one list.
	 */
	private List<BundleItem> bundleItems = new ArrayList<BundleItem>();
	private ProcessWsJobSpecial processWsJobSpecial = null;

	public abstract FeatureXRefInterface getXRef();

	public abstract List<SaleLineFeatureDAO> listMySaleLineFeatures();

	public abstract BusinessDocument getHead();

	// ------------------------------------------------------------ columns shared by sale lines

	public BigDecimal getGoods()
	{
		return myRow.getBigDecimal("goods");
	}

	public void setGoods(BigDecimal goods)
	{
		myRow.setBigDecimal("goods", goods);
	}

	public BigDecimal getVat()
	{
		return myRow.getBigDecimal("vat");
	}

	public void setVat(BigDecimal vat)
	{
		myRow.setBigDecimal("vat", vat);
	}

	public BigDecimal getVrate()
	{
		return myRow.getBigDecimal("vrate");
	}

	public void setVrate(BigDecimal vrate)
	{
		myRow.setBigDecimal("vrate", vrate);
	}

	public boolean isnullProductType()
	{
		return myRow.getColumnValue("product_type") == null;
	}

	public void setProductType(ProductType pt)
	{
		myRow.setInt("product_type", pt.getNsuk());
	}

	public String getBarcode()
	{
		return myRow.getString("barcode");
	}

	public void setBarcode(String val)
	{
		myRow.setString("barcode", val);
	}

	public String getNominal()
	{
		return myRow.getString("nominal");
	}

	public void setNominal(String val)
	{
		myRow.setString("nominal", val);
	}

	public short getPackageSeq()
	{
		return myRow.getshort("package_seq");
	}

	public void setPackageSeq(short packageSeq)
	{
		myRow.setshort("package_seq", packageSeq);
	}

	public void setPackageSeq(Short packageSeq)
	{
		// Takes a boxed Short, so the column can be set to null, which the primitive overload
		// cannot do.
		myRow.setShort("package_seq", packageSeq);
	}

	public boolean isnullPackageSeq()
	{
		return myRow.getColumnValue("package_seq") == null;
	}

	public String getPackageName()
	{
		return myRow.getString("package_name");
	}

	public void setPackageName(String packageName)
	{
		myRow.setString("package_name", packageName);
	}

	public boolean isnullPackageName()
	{
		return myRow.getColumnValue("package_name") == null;
	}

	public int getStockLocation()
	{
		return myRow.getInt("stock_location");
	}

	public void setStockLocation(int val)
	{
		myRow.setInt("stock_location", val);
	}

	// ------------------------------------------------------------ product

	public ProductType getMyProductType()
	{
		// Looks the product type up again on each call, with no caching.
		return ProductType.findbyPK(Integer.valueOf(getProductType()));
	}

	public Product getMyProduct()
	{
		return getMyProductType().getMyProduct();
	}

	public String getDescription()
	{
		// A line with no product type has an empty description rather than a lookup failure.
		if (isnullProductType())
			return "";
		return getMyProductType().getDescription();
	}

	/**
	 * A hire document's sale line takes no serial numbers or stock allocations.
	 */
	public boolean isSerialTracked()
	{
		return false;
	}

	public boolean isAllocationRequired()
	{
		return false;
	}

	public boolean isLoyaltyPointsLine()
	{
		return false;
	}

	public boolean isDimensionsRequired()
	{
		return false;
	}

	public List getMyGiDetails()
	{
		return giDetails;
	}

	public void setMyGiDetails(List list)
	{
		giDetails = list;
	}

	public List getMyPtSerials()
	{
		return ptSerials;
	}

	public void setMyPtSerials(List list)
	{
		ptSerials = list;
	}

	public List getMyAllocations()
	{
		return allocations;
	}

	public void setMyAllocations(List list)
	{
		allocations = list;
	}

	public void freeMyAllocations(BigDecimal quantity)
	{
		// Replaces the list with a new empty one whatever quantity is passed, so a list returned
		// earlier by getMyAllocations is no longer the line's.
		allocations = new ArrayList();
	}

	// ------------------------------------------------------------ price and document

	public PriceItem getPriceItem()
	{
		// With no unit sell price there is no price item and this returns null; otherwise the
		// price item is built once and kept.
		if (myPriceItem == null && getUnitSell() != null)
		{
			// a line priced from its product type has a price item of that price
			myPriceItem = new PriceItem();
			myPriceItem.setSellPriceExVat(getUnitSell());
		}
		return myPriceItem;
	}

	public void setPriceItem(PriceItem priceItem)
	{
		myPriceItem = priceItem;
		// A price item without a sell price leaves the line's unit sell as it was.
		if (priceItem != null && priceItem.getSellPriceExVat() != null)
			setUnitSell(priceItem.getSellPriceExVat());
	}

	public int getDocumentNumber()
	{
		return getHead().getNumber();
	}

	public int getLocation()
	{
		return getHead().getLocation();
	}

	public String getOrderNo()
	{
		if (orderNo == null)
			return getHead().getOrderNo();
		return orderNo;
	}

	public void setOrderNo(String value)
	{
		orderNo = value;
	}

	public boolean isOrderNoEditable()
	{
		return false;
	}

	public DetailLine getSourceDetail()
	{
		return null;
	}

	public boolean isDeliveryDocketSigned()
	{
		return false;
	}

	public Hmsales getOrigHmsales()
	{
		return null;
	}

	public void setProcessWsJobSpecial(ProcessWsJobSpecial process)
	{
		processWsJobSpecial = process;
	}

	public ProcessWsJobSpecial getProcessWsJobSpecial()
	{
		return processWsJobSpecial;
	}

	// ------------------------------------------------------------ note

	public String getNoteText()
	{
		// A note key of 0 means no stored note, so nothing is read and the text stays null until
		// set.
		if (noteText == null && getNote() != 0)
			noteText = NoteDB.GetNote(getNote());
		return noteText;
	}

	public void setNoteText(String text)
	{
		noteText = text;
	}

	protected void handleNote()
	{
		// Null means the note was never read or set, so the note table is not touched. Text that
		// is set but empty still creates or edits a note.
		if (noteText == null)
			return;
		if (getNote() == 0)
			setNote(NoteDB.CreateNote(noteText));
		else
			NoteDB.EditNote(getNote(), noteText);
	}

	// ------------------------------------------------------------ features

	public void setFeatureList(Collection list)
	{
		featureList = list;
	}

	public void setFeatureFromProductTypeMap(HashMap map)
	{
		// Only the map's keys are taken as the chosen features; the values are dropped.
		featureList = new ArrayList(map.keySet());
	}

	public void copyFeaturesFromSaleLineFeatureMap(HashMap map)
	{
		featureList = new ArrayList(map.keySet());
	}

	public List<FeatureDAO> listMyFeatures()
	{
		if (featureList != null)
			return new ArrayList<FeatureDAO>(featureList);
		List<FeatureDAO> list = new ArrayList<FeatureDAO>();
		for (SaleLineFeatureDAO f : listMySaleLineFeatures())
			list.add(FeatureDAO.findbyPK(Integer.valueOf(f.getFeatureId())));
		return list;
	}

	public HashMap<FeatureDAO, SaleLineFeatureDAO> getMyFeatureMap()
	{
		// A LinkedHashMap keeps the stored feature order; two rows with the same feature keep only
		// the later row.
		HashMap<FeatureDAO, SaleLineFeatureDAO> map = new LinkedHashMap<FeatureDAO, SaleLineFeatureDAO>();
		for (SaleLineFeatureDAO f : listMySaleLineFeatures())
			map.put(FeatureDAO.findbyPK(Integer.valueOf(f.getFeatureId())), f);
		return map;
	}

	protected void deleteFeatures() throws JDataUserException
	{
		for (SaleLineFeatureDAO f : listMySaleLineFeatures())
		{
			// Each stored row is marked deleted and saved one at a time.
			f.setDeleted();
			f.save();
		}
		mySaleLineFeatures = null;
	}

	/**
	 * Replaces the stored features of the line by the chosen ones (if a choice was made).
	 */
	protected void saveFeatures(int location, int document, int lineNsuk) throws JDataUserException
	{
		if (featureList == null)
			return;
		// The old rows are removed before the new ones are written, so a feature both old and
		// chosen ends up stored once.
		deleteFeatures();
		for (Iterator it = featureList.iterator(); it.hasNext();)
		{
			// Every element of the choice must be a FeatureDAO, or the cast fails.
			FeatureDAO feature = (FeatureDAO) it.next();
			SaleLineFeatureDAO f = new SaleLineFeatureDAO();
			f.setQuotationSaleLineId(lineNsuk);
			f.setFeatureId(feature.getId());
			f.save();
		}
		// Clearing the choice afterwards means a second call writes nothing until a new choice is
		// made.
		featureList = null;
		mySaleLineFeatures = null;
	}

	// ------------------------------------------------------------ bundles

	public Collection getUsedBundleItems()
	{
		// Returns the live list, not a copy.
		return bundleItems;
	}

	public Collection getBundleProductTypes()
	{
		List list = new ArrayList();
		for (BundleItem item : bundleItems)
			list.add(item.getPlu());
		return list;
	}

	public Collection<BundleItem> getMyBundleItems()
	{
		return bundleItems;
	}

	public HashMap getMyBundleMap()
	{
		// Keyed by PLU in list order; a later item with the same PLU replaces the earlier value
		// but keeps the first one's place.
		HashMap map = new LinkedHashMap();
		for (BundleItem item : bundleItems)
			map.put(item.getPlu(), item);
		return map;
	}

	public void setMyBundle(Collection list)
	{
		// Copies the given items, so later changes to the caller's collection do not reach the
		// line.
		bundleItems = new ArrayList<BundleItem>(list);
	}

	public BundleItem createBundleItem(BundleItem item)
	{
		// Appends the item and hands the same object back.
		bundleItems.add(item);
		return item;
	}
}
