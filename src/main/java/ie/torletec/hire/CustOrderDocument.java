package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer order as the order processes work on it: its rental lines are read once and kept,
 * so the lines edited, added and deleted are the ones saveAllDetails writes; and it knows its
 * status and the find process that looks customer orders up.
 */
public class CustOrderDocument extends CustOrder
{
	/**
	 * Null means not loaded yet; saveAllDetails resets it so the next read reloads from the table.
	 */
	private List rentalLines = null;

	public CustOrderDocument()
	{
		super();
	}

	/** The order stored in that row. */
	public CustOrderDocument(JDataRow row)
	{
		super(row);
	}

	/** 6 = back-to-back order, 7 = direct-ship order, anything else an ordinary order. */
	public int getStatus()
	{
		// A null status reads as 0, an ordinary order.
		return myRow.getColumnValue("status") == null ? 0 : myRow.getInt("status");
	}

	public void setStatus(int status)
	{
		myRow.setInt("status", status);
	}

	public CustOrderFindProcess getFindProcess()
	{
		return new CustOrderFindProcess();
	}

	@Override
	public List getRentalLines()
	{
		if (rentalLines == null)
		{
			// An unsaved order starts with an empty list and does not query. The copy keeps added
			// lines out of the list the superclass returned.
			rentalLines = isPersistent() ? new ArrayList(super.getRentalLines()) : new ArrayList();
			for (Object line : rentalLines)
			{
				((CustOrderRental) line).setHead(this);
			}
		}
		return rentalLines;
	}

	@Override
	public RentalLine newRentalLine()
	{
		RentalLine line = super.newRentalLine();
		// Added to the cached list so that saveAllDetails writes it.
		getRentalLines().add(line);
		return line;
	}

	/**
	 * Saves the order, then each of its lines (a deleted line is removed), numbering new lines
	 * after the highest line number.
	 */
	public void saveAllDetails() throws JDataUserException
	{
		// The order is saved first, before its lines take getNsuk() as their order.
		save();
		int lineNumber = 0;
		for (Object o : getRentalLines())
		{
			lineNumber = Math.max(lineNumber, ((CustOrderRental) o).getLineNumber());
		}
		for (Object o : getRentalLines())
		{
			CustOrderRental line = (CustOrderRental) o;
			// A line deleted before it was ever saved is never written.
			if (line.isDeleted() && !line.isPersistent())
			{
				continue;
			}
			line.setOrder(getNsuk());
			if (!line.isPersistent())
			{
				// Saved lines keep their numbers; only unsaved lines are numbered.
				line.setLineNumber(++lineNumber);
			}
			line.save();
		}
		rentalLines = null;
	}
}
