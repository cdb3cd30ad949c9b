/*
 * Gives each hire document's rental line what they share: the link to its head, the charge lines,
 * the plant and single item it is for, the formatted note, and the working charge figures. The
 * working figures are fields held outside the row: days already charged, amount already invoiced
 * and whether the minimum applied. getPriceItem builds a RentalPriceItem from those figures and
 * the line's columns. setPriceItem writes the price item's rate and total back onto the line. Note
 * edits go to a FormattedNoteManager and are marked changed, and handleNote writes them to the
 * note table when the line is saved.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.beans.Describable;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;

/**
 * What the rental lines of the documents share: the head, the charge lines, the plant, the
 * formatted note and the working charge figures. Column values are reached through the line's
 * own getters, since a subclass may keep its own row.
 */
public abstract class AbstractRentalLine implements RentalLine, DetailLine, BusinessObject, Describable
{
	protected JDataRow myRow = null;
	protected BusinessDocument myHead = null;
	protected DetailLine mySourceDetail = null;
	/**
	 * Built on first call to getPriceItem and then reused; setPriceItem replaces it.
	 */
	protected PriceItem myPriceItem = null;
	/** Bound to this line: reads the stored charge lines of charge_line on first use. */
	protected ChargeLines myChargeLines = new ChargeLines(this);

	/**
	 * Days already charged: a working figure held outside the row and passed to the price item.
	 */
	private short alreadyCharged = 0;
	/**
	 * Starts at zero so a price item built before any invoice sees nothing already invoiced.
	 */
	private BigDecimal alreadyInvoiced = BigDecimal.ZERO;
	private boolean minimumApplied = false;
	private boolean periodChanged = false;
	/**
	 * When set, this replaces the head's order number for this line only.
	 */
	private String orderNo = null;
	private String packageName = null;
	private int packageSeq = 0;
	private PlantDesc myPlantDesc = null;
	private SingleItem mySingleItem = null;
	/**
	 * Set from outside through setOrigSingleItem; when null, getOrigSingleItem looks the item up
	 * from the row's loaded values.
	 */
	private SingleItem origSingleItem = null;
	private FormattedNoteManager noteManager = null;
	/**
	 * Set by each note setter and cleared by handleNote, so the note table is written only after
	 * an edit.
	 */
	private boolean noteChanged = false;

	public abstract int getNsuk();

	public abstract void setNote(int note);

	public abstract void setPdesc(String pdesc);

	public abstract void setAssetReg(String assetReg);

	public abstract void setRate(BigDecimal rate);

	// ------------------------------------------------------------ charges

	public ChargeLines getChargeLines()
	{
		return myChargeLines;
	}

	public void setChargeLines(ChargeLines chargeLines)
	{
		myChargeLines = chargeLines;
	}

	public PriceItem getPriceItem()
	{
		if (myPriceItem == null)
		{
			// Null discount and null time charged become zero, so a new line with only a rate
			// still prices. For example, rate 50 with no discount and no time gives unit sell 50,
			// discount 0 and time 0. Unit cost is always zero here.
			myPriceItem = new RentalPriceItem(getUnitCost(), getUnitSell(), getDiscount() == null ? BigDecimal.ZERO : getDiscount(),
					getVcode(), getBDQty(), getTimeCharged() == null ? BigDecimal.ZERO : getTimeCharged(), getChargeLines());
			((RentalPriceItem) myPriceItem).setHeight(getHeight());
			((RentalPriceItem) myPriceItem).setWidth(getWidth());
			((RentalPriceItem) myPriceItem).setLength(getLength());
			((RentalPriceItem) myPriceItem).setAlreadyCharged(getAlreadyCharged());
			((RentalPriceItem) myPriceItem).setAlreadyInvoiced(getAlreadyInvoiced());
			((RentalPriceItem) myPriceItem).setMinimumApplied(isMinimumApplied());
			// The totals are worked out once here, after all the working figures are set, so the
			// price item's totals reflect them.
			myPriceItem.setTotals();
		}
		return myPriceItem;
	}

	/**
	 * Takes the price item's rate (list price) and total (goods, before VAT) onto the line.
	 */
	public void setPriceItem(PriceItem priceItem)
	{
		myPriceItem = priceItem;
		if (priceItem != null)
		{
			setRate(priceItem.getListPrice());
			setGoods(priceItem.getTotalSellPriceExVat());
		}
	}

	public BigDecimal getUnitCost()
	{
		// A rental line carries no purchase cost of its own.
		return BigDecimal.ZERO;
	}

	public BigDecimal getUnitSell()
	{
		// A line with no rate yet prices at zero rather than failing on null.
		return getRate() == null ? BigDecimal.ZERO : getRate();
	}

	public BigDecimal getBDQty()
	{
		return new BigDecimal(getQty());
	}

	public boolean isMinimumApplied()
	{
		return minimumApplied;
	}

	public void setMinimumApplied(boolean value)
	{
		minimumApplied = value;
	}

	public short getAlreadyCharged()
	{
		return alreadyCharged;
	}

	public void setAlreadyCharged(short days)
	{
		alreadyCharged = days;
	}

	public BigDecimal getAlreadyInvoiced()
	{
		return alreadyInvoiced;
	}

	public void setAlreadyInvoiced(BigDecimal amount)
	{
		alreadyInvoiced = amount;
	}

	public boolean isPeriodChanged()
	{
		return periodChanged;
	}

	public void setPeriodChanged(boolean changed)
	{
		periodChanged = changed;
	}

	public PriceList getRentalPriceList()
	{
		return getHead().getRentalPriceList();
	}

	// ------------------------------------------------------------ document

	public int getDocumentNo()
	{
		return getHead().getNumber();
	}

	public DetailLine getSourceDetail()
	{
		return mySourceDetail;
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

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String value)
	{
		packageName = value;
	}

	public boolean isnullPackageName()
	{
		return packageName == null;
	}

	public int getPackageSeq()
	{
		return packageSeq;
	}

	public void setPackageSeq(int value)
	{
		packageSeq = value;
	}

	public boolean isDeliveryDocketSigned()
	{
		return false;
	}

	// ------------------------------------------------------------ plant

	public PlantDesc getMyPlantDesc()
	{
		// The cached plant is reused only while its code still matches the line's pdesc; after the
		// pdesc changes, the next call reads it again. findbyPK may throw JDataNotFoundException
		// for an unknown code.
		if (myPlantDesc == null || !myPlantDesc.getCod().equals(getPdesc()))
			myPlantDesc = PlantDesc.findbyPK(getPdesc());
		return myPlantDesc;
	}

	public void setMyPlantDesc(PlantDesc plantDesc)
	{
		myPlantDesc = plantDesc;
		if (plantDesc == null)
		{
			// Only pdesc is cleared; the asset register already on the line stays.
			setPdesc(null);
		}
		else
		{
			setPdesc(plantDesc.getCod());
			// The plant's asset register is copied too, so pdesc and asset_reg agree.
			setAssetReg(plantDesc.getAssetReg());
		}
	}

	public SingleItem getMySingleItem()
	{
		// A blank or missing reg means no single item, so no lookup is made.
		if (getReg() == null || getReg().trim().length() == 0)
			return null;
		// The cache is checked against reg and pdesc only; the lookup itself also uses the asset
		// register.
		if (mySingleItem == null || !mySingleItem.getCod().equals(getReg()) || !mySingleItem.getPdesc().equals(getPdesc()))
			mySingleItem = SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getReg());
		return mySingleItem;
	}

	public void setMySingleItem(SingleItem item)
	{
		mySingleItem = item;
		if (item == null)
		{
			setReg(null);
		}
		else
		{
			// An item fixes the plant as well, so pdesc, asset_reg and reg are all taken from it.
			setPdesc(item.getPdesc());
			setAssetReg(item.getAssetReg());
			setReg(item.getCod());
		}
	}

	public PlantDesc getOrigPlantDesc()
	{
		// Reads the pdesc as the row was loaded, not as edited, so this gives the plant before any
		// change on the line.
		Object pdesc = getRow().getOrigColumnValue("pdesc");
		if (pdesc == null)
			return null;
		try
		{
			return PlantDesc.findbyPK(pdesc.toString().trim());
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * The item set on the line, else the item of the line as loaded (its stored pdesc and reg),
	 * or null when it had none.
	 */
	public SingleItem getOrigSingleItem()
	{
		if (origSingleItem != null)
			return origSingleItem;
		String pdesc = getRow().getOrigString("pdesc");
		String reg = getRow().getOrigString("reg");
		// An original line with no plant or a blank reg had no single item.
		if (pdesc == null || reg == null || reg.trim().length() == 0)
			return null;
		try
		{
			return SingleItem.findbyRegPdescCod(getRow().getOrigString("asset_reg"), pdesc.trim(), reg.trim());
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public void setOrigSingleItem(SingleItem item)
	{
		origSingleItem = item;
	}

	/**
	 * Whether the plant or the item differs from the stored line.
	 */
	public boolean isEquipmentChanged()
	{
		// A line not yet stored has nothing to differ from, so it never counts as changed.
		if (!isPersistent())
			return false;
		return !same(getRow().getOrigColumnValue("pdesc"), getPdesc()) || !same(getRow().getOrigColumnValue("reg"), getReg());
	}

	private static boolean same(Object orig, String now)
	{
		// Null and blank compare equal, and surrounding spaces are ignored. For example, a stored
		// "ABC  " and a current "ABC" are the same, as are a stored null and a current "".
		String a = orig == null ? "" : orig.toString().trim();
		String b = now == null ? "" : now.trim();
		return a.equals(b);
	}

	public boolean isDimensionsRequired()
	{
		if (getPdesc() == null)
			return false;
		try
		{
			// A plant with no extension row counts as not needing dimensions.
			return PlantDescExt.findbyPK(getPdesc()).isDimensionsRequired();
		}
		catch (JDataNotFoundException e)
		{
			return false;
		}
	}

	// ------------------------------------------------------------ notes

	private FormattedNoteManager getNoteManager()
	{
		if (noteManager == null)
		{
			// A note key of 0 means the line has no stored note yet, so the manager starts from
			// empty text.
			if (getNote() != 0)
				noteManager = new FormattedNoteManager(getNote());
			else
				noteManager = new FormattedNoteManager("");
		}
		return noteManager;
	}

	public String getNoteText()
	{
		return getNoteManager().getNoteText();
	}

	public void setNoteText(String text)
	{
		getNoteManager().setNoteText(text);
		noteChanged = true;
	}

	public String getPrivateNoteText()
	{
		return getNoteManager().getPrivateNoteText();
	}

	public void setPrivateNoteText(String text)
	{
		getNoteManager().setPrivateNoteText(text);
		noteChanged = true;
	}

	public String getFuelText()
	{
		return getNoteManager().getFuelText();
	}

	public void setFuelText(String text)
	{
		getNoteManager().setFuelText(text);
		noteChanged = true;
	}

	public String getStandardNote()
	{
		return getNoteManager().getStandardNote();
	}

	public void setStandardNote(String text)
	{
		getNoteManager().setStandardNote(text);
		noteChanged = true;
	}

	public String getOverrideDescription()
	{
		return getNoteManager().getOverrideDescription();
	}

	public void setOverrideDescription(String text)
	{
		getNoteManager().setOverrideDescription(text);
		noteChanged = true;
	}

	public boolean usingFormattedNote()
	{
		return getNoteManager().usingFormattedNote();
	}

	/**
	 * The override description if there is one, else the plant's description.
	 */
	public String getDescription()
	{
		String over = getOverrideDescription();
		// An empty override counts as none and falls through to the plant description.
		if (over != null && over.length() > 0)
			return over;
		// Without a pdesc there is no plant to ask, so the description is "".
		if (getPdesc() == null || getPdesc().length() == 0)
			return "";
		try
		{
			return getMyPlantDesc().getDescription();
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}

	/**
	 * Writes a changed note to the note table, keeping its key on the line.
	 */
	protected void handleNote()
	{
		// The manager exists only if a note getter or setter was called, and the flag only if a
		// setter was called; otherwise there is nothing to write.
		if (!noteChanged || noteManager == null)
			return;
		String text = noteManager.buildNoteText();
		if (getNote() == 0)
		{
			// A new note record is made only for non-empty text. An existing note is edited even
			// when the new text is empty.
			if (text != null && text.length() > 0)
				setNote(NoteDB.CreateNote(text));
		}
		else
		{
			NoteDB.EditNote(getNote(), text);
		}
		noteChanged = false;
	}
}
