/*
 * Wraps one gi_head row in a JDataRow and exposes typed accessors over its columns, alongside an
 * in-memory list of GiDetail lines tied to purchase order details, a note text and an imaging
 * barcode. A static EntityTable, built once when the class loads, defines the nsuk primary key, a
 * named lookup by gi_number and the GiDetail relationship that the finders and getDetails() rely
 * on. save() runs head, detail and note writes inside one transaction. For a live head it saves
 * the head first so that new details can copy its nsuk, and for a deleted head it saves the
 * details first. The static table-model builders list heads for selection, and getDetailsTM()
 * shows one row per detail with its order and product data.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>Title: GoodsInward</p>
 * <p>Description: EntityTable for gi_head</p>
 */
public class GoodsInward implements BusinessObject {
	/**
	 * One shared EntityTable serves every instance; the constructor, finders and getET() all
	 * depend on the static block below having run.
	 */
	private static EntityTable thisTable;

	// Columns in the Query Details TableModel
	public static int _ORDERNO = 0;

	/**
	 * These indexes place values in the dataRow built by getDetailsTM, so they must stay in step
	 * with the headings and dataTypes arrays there.
	 */
	public static int _PLU = 1;

	public static int _SUPPREF = 2;

	public static int _DESC = 3;

	public static int _QTYORDERED = 4;

	public static int _QTYRECD = 5;

	public static int _QTYPASSED = 6;

	public static int _QTYFREE = 7;
	
	public static int _UNITCOST = 8;

	// Wrapped JDataRow object and any vectors of children
	private JDataRow myRow = null;

	/**
	 * Null means the details are not yet loaded, and getDetails() then fetches them for a
	 * persistent head. Because readyToSave() only checks a non-null list, a loaded head whose
	 * details were never touched can save without the empty-list check.
	 */
	private List details = null;
	
	/**
	 * Cached by getBarcode() so the imaging service is asked at most once per instance, unless
	 * setBarcode() replaces it.
	 */
	private ImagingBarcode _barcode;
	/**
	 * Held only in memory until handleNote() passes it to NoteDB during save(); null alongside a
	 * non-null note id means the text has not yet been fetched.
	 */
	private String myNoteText = null;

	static {
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("gi_head", GoodsInward.class, pks);
		// findbyGINumber() uses this named statement, and its HashMap key "gi_number" must match
		// the parameter name given here.
		thisTable.generateMSfromArray("gi_head.SELECT_GI_NUMBER", new Object[] {
				"gi_number" }, null, null);

		// Pairs the nsuk key with gi_head, the same link that save() and newDetail() set through
		// GiDetail.setGiHead; getRelations(GiDetail.class) in getDetails() relies on it.
		HashMap fkmap = new HashMap();
		fkmap.put("nsuk", "gi_head");
		thisTable.addRelationship(GiDetail.class, fkmap, null);
	}

	/**
	 * The inCreation flag makes cancel() delete rather than revert. initialise() throws unless an
	 * operator and a depot are available from SystemInfo.
	 */
	public GoodsInward() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a loaded row without calling initialise(), so details stays null until getDetails()
	 * loads it.
	 */
	public GoodsInward(JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
		Operator op = SystemInfo.getOperator();
		if (op == null) {
			throw new JDataRuntimeException("No Logged in Operator");
		}
		setOperator(op.getCod());
		Depot location = SystemInfo.getDepot();
		if (location == null) {
			throw new JDataRuntimeException("No location has been found");
		}
		setLocation(location.getCod());
		// date_received takes the system operating date, while date_entered takes the wall clock
		// and is set again in save() for rows not yet persistent.
		setDateReceived(SystemInfo.getOperatingDate());
		setDateEntered(new Date());
		setInspected(false);
		// A null argument selects the Short overload, since the primitive short overload cannot
		// accept it.
		setInspectedBy(null);
		details = new Vector();
	}

	public static final GoodsInward findbyPK(Integer key) {
		return (GoodsInward) thisTable.loadbyPK(key);
	}

	public static GoodsInward findbyHashMap(HashMap key, String statementname) {
		return (GoodsInward) thisTable.loadbyHashMap(key, statementname);
	}

	public final void setDeleted() {
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}

	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return GoodsInward.thisTable;
	}

	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	public void revert() {
		myRow.revert();
	}

	/**
	 * A head never saved is flagged deleted; an existing one goes back to its last snapshot, which
	 * virtualSave() also refreshes.
	 */
	public final void cancel() {
		if (isInCreation() == true) {
			setDeleted();
		} else {
			revert();
		}
	}

	// Validates and marks the row as saved in memory without writing to the database
	public final void virtualSave() throws JDataUserException {
		// Clearing inCreation and taking a snapshot means a later cancel() reverts to this state
		// instead of deleting the row.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final Date getDateEntered() {
		return myRow.getDate("date_entered");
	}

	public final void setDateEntered(Date dateEntered) {
		myRow.setDate("date_entered", dateEntered);
	}

	public final short getInspectedBy() {
		return myRow.getshort("inspected_by");
	}

	public final void setInspectedBy(short inspectedBy) {
		myRow.setshort("inspected_by", inspectedBy);
	}

	public final void setInspectedBy(Short inspectedBy) {
		myRow.setShort("inspected_by", inspectedBy);
	}

	/**
	 * The primitive getters cannot report a missing value, so callers test these isnull methods
	 * before reading nullable columns.
	 */
	public final boolean isnullInspectedBy() {
		if (myRow.getColumnValue("inspected_by") == null) {
			return true;
		}
		return false;
	}

	public final boolean isInspected() {
		return myRow.getBoolean("inspected");
	}

	public final void setInspected(boolean inspected) {
		myRow.setBoolean("inspected", inspected);
	}

	public final int getGiNumber() {
		return myRow.getInt("gi_number");
	}

	public final void setGiNumber(int giNumber) {
		myRow.setInt("gi_number", giNumber);
	}

	public final String getDeliveryRef() {
		return myRow.getString("delivery_ref");
	}

	public final void setDeliveryRef(String deliveryRef) {
		myRow.setString("delivery_ref", deliveryRef);
	}

	public final boolean isnullDeliveryRef() {
		if (myRow.getColumnValue("delivery_ref") == null) {
			return true;
		}
		return false;
	}

	public final short getOperator() {
		return myRow.getshort("operator");
	}

	public final void setOperator(short operator) {
		myRow.setshort("operator", operator);
	}

	public final short getLockCount() {
		return myRow.getshort("lock_count");
	}

	public final void setLockCount(short lockCount) {
		myRow.setshort("lock_count", lockCount);
	}

	public final int getNote() {
		return myRow.getInt("note");
	}

	public final void setNote(int note) {
		myRow.setInt("note", note);
	}

	public final void setNote(Integer note) {
		myRow.setInteger("note", note);
	}

	public final boolean isnullNote() {
		if (myRow.getColumnValue("note") == null) {
			return true;
		}
		return false;
	}

	public final boolean isConsignmentStock() {
		return myRow.getBoolean("consignment_stock");
	}

	public final void setConsignmentStock(boolean consignmentStock) {
		myRow.setBoolean("consignment_stock", consignmentStock);
	}

	public final boolean isnullConsignmentStock() {
		if (myRow.getColumnValue("consignment_stock") == null) {
			return true;
		}
		return false;
	}

	public final short getCheadLocation() {
		return myRow.getshort("chead_location");
	}

	public final void setCheadLocation(short cheadLocation) {
		myRow.setshort("chead_location", cheadLocation);
	}

	public final void setCheadLocation(Short cheadLocation) {
		myRow.setShort("chead_location", cheadLocation);
	}

	public final boolean isnullCheadLocation() {
		if (myRow.getColumnValue("chead_location") == null) {
			return true;
		}
		return false;
	}

	public final int getCheadContract() {
		return myRow.getInt("chead_contract");
	}

	public final void setCheadContract(int cheadContract) {
		myRow.setInt("chead_contract", cheadContract);
	}

	public final void setCheadContract(Integer cheadContract) {
		myRow.setInteger("chead_contract", cheadContract);
	}

	public final boolean isnullCheadContract() {
		if (myRow.getColumnValue("chead_contract") == null) {
			return true;
		}
		return false;
	}

	public final String getSupplier() {
		return myRow.getString("supplier");
	}

	public final void setSupplier(String supplier) {
		myRow.setString("supplier", supplier);
	}

	public final int getImageRefId() {
		return myRow.getInt("image_ref_id");
	}

	public final void setImageRefId(int imageRefId) {
		myRow.setInt("image_ref_id", imageRefId);
	}

	public final void setImageRefId(Integer imageRefId) {
		myRow.setInteger("image_ref_id", imageRefId);
	}

	public final boolean isnullImageRefId() {
		if (myRow.getColumnValue("image_ref_id") == null) {
			return true;
		}
		return false;
	}

	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}

	public final Date getDateReceived() {
		return myRow.getDate("date_received");
	}

	public final void setDateReceived(Date dateReceived) {
		myRow.setDate("date_received", dateReceived);
	}

	public final boolean isnullDateReceived() {
		if (myRow.getColumnValue("date_received") == null) {
			return true;
		}
		return false;
	}

	public final short getLocation() {
		return myRow.getshort("location");
	}

	public final void setLocation(short location) {
		myRow.setshort("location", location);
	}

	public final void setLocation(Short location) {
		myRow.setShort("location", location);
	}

	public final boolean isnullLocation() {
		if (myRow.getColumnValue("location") == null) {
			return true;
		}
		return false;
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * For example, a new head with an empty Vector of details throws, while a head created from a
	 * row whose details were never loaded passes.
	 */
	private final void readyToSave() throws JDataUserException {
		if (details != null && details.size() == 0) {
			throw new JDataUserException(
					"Cannot save a Goods Inward with no detail lines");
		}
	}

	public final void save() throws JDataUserException {
		readyToSave();
		String transaction = "goodsinwards";
		boolean success = false;
		// The head, every detail and the note all commit or roll back together under this
		// transaction name.
		DBConnection.startTransaction(transaction);
		try {
			try {
				// Only rows not yet persistent draw a number from the GOODSIN sequence, so saving
				// an existing head again keeps its gi_number.
				if (!isPersistent()) {
					int gino = getNextSequence();
					setGiNumber(gino);
					setDateEntered(new Date());
				}
				// A live head is written before its details so that a new head has an nsuk when
				// the loop below copies it into each new detail.
				if (!isDeleted()) {
					handleNote();
					myRow.save();
				}

				if (details != null) {
					for (Iterator i = details.iterator(); i.hasNext();) {
						GiDetail gid = (GiDetail) i.next();
						// Only new, undeleted details take the head key; persistent ones already
						// carry it, or received it in newDetail().
						if (!gid.isPersistent() && !gid.isDeleted()) {
							gid.setGiHead(this.getNsuk());
						}
						// Every detail, including persistent and deleted ones, is overwritten with
						// the head's received date and location before it is saved.
						gid.setDateReceived(this.getDateReceived());
						gid.setLocation(this.getLocation());
						gid.save();
					}
				}
				// A deleted head is written only after its details, so the detail rows go before
				// the head row they point to.
				if (isDeleted()) {
					handleNote();
					myRow.save();
				}
			} catch (JDataUserException jd) {
				// User errors from the detail saves surface as unchecked exceptions, and success
				// stays false, so the finally block rolls back.
				throw new RuntimeException(jd);
			}
			success = true;
		} finally {
			// success is set only after the whole body completes, so any exception leads to a
			// rollback instead of a commit.
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * The NoteDB result is stored back into the note column. A deleted head passes null text, and
	 * a live head passes the buffered text along with its current note id.
	 */
	private final void handleNote() {
		if (isDeleted()) {
			// Delete
			setNote(NoteDB.updateNote(getNoteNull(), null));
		} else {
			// Save
			setNote(NoteDB.updateNote(getNoteNull(), myNoteText));
			// When NoteDB hands back no note id, the cached text is cleared so that getNoteText()
			// does not report text the row no longer references.
			if (isnullNote()) {
				setNoteText(null);
			}
		}
	}

	public static final GoodsInward findbyPK(int key) {
		return (GoodsInward) thisTable.loadbyPK(new Integer(key));
	}

	/**
	 * The GOODSIN sequence is shared by every caller; each call consumes a number, even if the
	 * transaction later rolls back.
	 */
	public static final int getNextSequence() {
		return Sequences.getNext("GOODSIN");
	}

	/**
	 * Loads lazily: the relation query runs only on the first call for a persistent head, and
	 * later calls return the same list, including unsaved additions.
	 */
	public final List getDetails() {
		if (details != null) {
			return details;
		} else if (isPersistent()) {
			// fetch details from db
			details = myRow.getRelations(GiDetail.class);
		} else {
			details = new Vector();
		}
		return details;
	}

	public String toString() {
		return myRow.toString();
	}

	public static final GoodsInward findbyGINumber(int ginumber) {
		HashMap key = new HashMap();
		key.put("gi_number", new Integer(ginumber));
		return findbyHashMap(key, "gi_head.SELECT_GI_NUMBER");
	}

	/**
	 * A null argument creates a blank GiDetail. Only a persistent head can set its nsuk now, so a
	 * new head's details get it during save().
	 */
	public GiDetail newDetail(GiDetail newdetail) {
		if (newdetail == null) {
			newdetail = new GiDetail();
		}
		if (isPersistent() == true) {
			newdetail.setGiHead(getNsuk());
		}
		getDetails().add(newdetail);
		return newdetail;
	}

	/**
	 * getDetails() loads the details from the database if needed, so every stored line is flagged
	 * along with the head and each is removed when save() runs.
	 */
	public final void setDeleted2() {
		setDeleted();
		for (Iterator it = getDetails().iterator(); it.hasNext();) {
			GiDetail gid = (GiDetail) it.next();
			gid.setDeleted();
		}
	}

	// ///////////////////////////////////// Table models
	// ////////////////////////////////////////////////////////////////

	public static DCSTableModel getUninspectedTM() {
		// The inner joins drop any head whose supplier, location or operator code has no matching
		// row, and inspected = 0 keeps only heads not yet inspected.
		String sql = "select GIH.gi_number, GIH.nsuk, S.nam AS supplier, "
				+ " D.descr AS location, "
				+ " O.username AS operator, "
				+ " GIH.date_received "
				+ " from gi_head GIH, supplier S, depot D, operator O"
				+ " where S.cod = GIH.supplier "
				+ " AND D.cod = GIH.location "
				+ " AND O.cod = GIH.operator "
				+ " AND GIH.inspected = 0 ";
		String[] cols = { "gi_number", "supplier", "location", "date_received",
				"operator" };
		// nsuk travels as a hidden shadow column so that a selected row can be reloaded with
		// findbyPK() without being displayed.
		String[] shadows = { "nsuk" };
		String[] heads = { "GI Number", "Supplier", "Location",
				"Date Received", "Received By" };

		ResultSet rs = Helper.executeQuery(sql);
		DCSTableModel tm = Helper.buildTM(rs, cols, shadows, heads);
		// The result set is released once buildTM has copied its rows into the model.
		Helper.killResultSet(rs);
		return tm;
	}

	public static DCSTableModel getGoodsInwardsTM() {
		// "order by 2" sorts on the second selected column, GIH.nsuk, in descending order, and
		// with no inspected filter every head is listed.
		String sql = "select GIH.gi_number, GIH.nsuk, S.nam AS supplier, "
				+ " D.descr AS location, "
				+ " O.username AS operator, "
				+ " GIH.date_received "
				+ " from gi_head GIH, supplier S, depot D, operator O"
				+ " where S.cod = GIH.supplier "
				+ " AND D.cod = GIH.location "
				+ " AND O.cod = GIH.operator order by 2 desc ";
		String[] cols = { "gi_number", "supplier", "location", "date_received",
				"operator" };
		String[] shadows = { "nsuk" };
		String[] heads = { "GI Number", "Supplier", "Location",
				"Date Received", "Received By" };

		ResultSet rs = Helper.executeQuery(sql);
		DCSTableModel tm = Helper.buildTM(rs, cols, shadows, heads);
		Helper.killResultSet(rs);
		return tm;
	}

	public final DCSTableModel getDetailsTM() {
		Object[] dataRow = new Object[8];
		Object[] shadowRow = new Object[1];

		ProductType thisProductType = null;
		Product thisProduct = null;
		GiDetail thisGiDetail = null;
		PoDetail thisPoDetail = null;
		PoHead thisPoHead = null;

		Class[] dataTypes = new Class[] { Integer.class, // Order No
				String.class, // PLU
				String.class, // Supplier Reference
				String.class, // Item description.
				BigDecimal.class, // Quantity Ordered
				BigDecimal.class, // Quantity Received
				BigDecimal.class, // Quantity Passed
				BigDecimal.class // Quantity Free
		};

		String[] headings = { "Order No", "PLU", "Supplier Ref", "Description",
				"Qty Ordered", "Qty Received", "Qty Passed", "Qty Free" };

		Class[] shadowDataTypes = new Class[] { PoDetail.class, Boolean.class };
		String[] shadowHeadings = new String[] { "gi_detail" };

		DCSTableModel thisDetailTM = new DCSTableModel(headings, dataTypes,
				shadowHeadings, shadowDataTypes);

		for (Iterator i = this.getDetails().iterator(); i.hasNext();) {

			thisGiDetail = (GiDetail) i.next();
			// Each detail needs its purchase order line, that line's head for the order number,
			// and the product type for the PLU; every one of these is a separate lookup per line.
			thisPoDetail = thisGiDetail.getMyPoDetail();
			thisPoHead = thisPoDetail.getMyHead();
			thisProductType = ProductType.findbyPK(new Integer(thisPoDetail
					.getProductType()));
			thisProduct = Product.findbyPK(new Integer(thisProductType
					.getProduct()));

			dataRow[_ORDERNO] = new Integer(thisPoHead.getOrderNo());
			dataRow[_PLU] = thisProductType.getPlu();
			dataRow[_SUPPREF] = thisPoDetail.getSupplierRef();
			dataRow[_DESC] = thisPoDetail.getDescription(false);
			dataRow[_QTYORDERED] = thisPoDetail.getQtyOrdered();
			dataRow[_QTYRECD] = thisGiDetail.getQtyReceived();
			dataRow[_QTYPASSED] = thisGiDetail.getQtyPassed();
			// Free quantity is the passed quantity minus the quantity absorbed; for example, 10
			// passed with 7 absorbed shows 3 free.
			dataRow[_QTYFREE] = thisGiDetail.getQtyPassed().subtract(
					thisGiDetail.getQtyAbsorbed());

			// The PoDetail rides as a shadow value so that a selected grid row leads back to its
			// order line.
			shadowRow[0] = thisPoDetail;
			thisDetailTM.addDataRow(dataRow, shadowRow);
		}
		return thisDetailTM;
	}

	/**
	 * Boxes the note id, or returns null when none is set, in the form handleNote() passes to
	 * NoteDB.updateNote.
	 */
	public final Integer getNoteNull() {
		if (isnullNote()) {
			return null;
		} else {
			return new Integer(getNote());
		}
	}

	/**
	 * The text is fetched from NoteDB only on the first read of a row that has a note id, and is
	 * cached from then on.
	 */
	public final String getNoteText() {
		if (myNoteText == null && !isnullNote()) {
			myNoteText = ie.galrirel.accounts.common.NoteDB.GetNote(getNote());
		}
		return myNoteText;
	}

	/**
	 * Affects nothing stored until save() runs handleNote().
	 */
	public final void setNoteText(String noteText) {
		myNoteText = noteText;
	}
	
	/**
	 * Returns null when purchase ledger imaging is switched off or no image reference is stored;
	 * otherwise the barcode is fetched once and cached, and an ImagingException is rethrown
	 * wrapped.
	 */
	public ImagingBarcode getBarcode() {
		if(!SystemConfiguration.isPLedgerImagingActive()) {
			return null;
		}
		if(isnullImageRefId())
			return null;
		
		if(_barcode == null) {
			try {
				_barcode = ImagingProxy.getInstance().getBarcodeById(getImageRefId());
			} catch (ImagingException e) {
				throw new WrappedException(e);
			}
		}
		
		return _barcode; 
	}
	
	/**
	 * Unlike getBarcode(), this throws when imaging is switched off rather than quietly doing
	 * nothing.
	 */
	public void setBarcode(ImagingBarcode bc) {
		if(!SystemConfiguration.isPLedgerImagingActive()) {
			throw new ApplicationException("Document imaging not supported");
		}
		this._barcode = bc;
	
		if(bc != null) {
			// image_ref_id is rewritten only when the barcode's nsuk differs from the stored id.
			if(!bc.getNsuk().equals(getImageRefId())) {
				setImageRefId(bc.getNsuk());
			}
		} else {
			// Clearing the barcode also clears the stored reference, so getBarcode() then returns
			// null through the isnullImageRefId() check.
			setImageRefId(null);
		}			
	}
}
