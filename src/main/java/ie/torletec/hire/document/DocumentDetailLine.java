/*
 * Read-only view of a rental line as the docket reads it: its document type, location, contract
 * and line, plant item, quantity, day counts, date, time and notes.
 */
package ie.torletec.hire.document;

import java.util.Date;

/**
 * A rental line of a printed hire document.
 */
public interface DocumentDetailLine
{
	public short getDocType();

	public short getDetailLocation();

	public int getContract();

	public short getLin();

	public String getPdesc();

	public String getReg();

	public int getQty();

	public int getDayes();

	public int getTotalDays();

	public Date getDat();

	public Date getTim();

	public int getLineNotes();
}
