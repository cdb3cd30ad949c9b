/*
 * Maps one hmhead row, a hire docket header, onto a typed object and links it to the docket's line
 * tables and printed reports. The static initialiser builds the shared EntityTable on the
 * three-part key doc_type, doc_number and location. It also registers the statements that fetch a
 * docket's movement, sale and disposal lines by that same key. Movement lines are cached in
 * rentalLines: getRentalLines loads the stored ones once, newRentalLine appends to that list, and
 * saveAllDetails saves the header before stamping its key on each cached line and saving it. Sale
 * and disposal lines are queried afresh on each call, and the docket helpers build a HireDocket
 * report for preview, printing or a PDF file.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.sales.rptProFormaReturn;
import ie.torletec.hire.contract.report.HireDocket;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : hmhead
 */
public class Hmhead implements BusinessObject, ie.torletec.hire.document.DocumentHeader
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        // With a three-part key, findbyPK takes a HashMap rather than a single value.
        String[] pks = {"doc_type", "doc_number", "location"};
        thisTable = new EntityTable("hmhead", Hmhead.class, pks);
        // Each statement names its parameters :doc_type, :doc_number and :location, which match
        // the map keys that docketKey and getRentalLines build. Lines come back in nsuk order.
        MappedStatement.registerMS("hmsales.by_docket", "select * from hmsales where doc_type = :doc_type and doc_number = :doc_number and location = :location order by nsuk");
        MappedStatement.registerMS("hmdisposal.by_docket", "select * from hmdisposal where doc_type = :doc_type and doc_number = :doc_number and location = :location order by nsuk");
        // Ordered by hmhead_id descending, so if several headers share type, number and location,
        // the one with the highest hmhead_id comes first.
        MappedStatement.registerMS("hmhead.by_type_number_location", "select * from hmhead where doc_type = :doc_type and doc_number = :doc_number and location = :location order by hmhead_id desc");
        MappedStatement.registerMS("hmdetail.by_docket", "select * from hmdetail where doc_type = :doc_type and doc_number = :doc_number and location = :location order by nsuk");
    }

    /**
     * A new header is a fresh row flagged as in creation; while it is not persistent, its line
     * getters return empty lists.
     */
    public Hmhead()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public Hmhead(JDataRow row)
    {
        myRow = row;
    }

    private void initialise()
    {
    }

    public static final Hmhead findbyPK(HashMap key)
    {
        return (Hmhead)thisTable.loadbyPK(key);
    }

    public static Hmhead findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Hmhead)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final void unDelete()
    {
        myRow.unDelete();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public void setRow(JDataRow row)
    {
        myRow = row;
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    /**
     * hmhead_id has only a getter. It is not part of the primary key, but it orders the results of
     * findbyTypeNumberLocation.
     */
    public final int getHmheadId()
    {
        return myRow.getInt("hmhead_id");
    }

    public final short getDocType()
    {
        return myRow.getshort("doc_type");
    }

    public final void setDocType(short value)
    {
        myRow.setshort("doc_type", value);
    }

    public final void setDocType(Short value)
    {
        myRow.setShort("doc_type", value);
    }

    public final int getDocNumber()
    {
        return myRow.getInt("doc_number");
    }

    public final void setDocNumber(int value)
    {
        myRow.setInt("doc_number", value);
    }

    public final void setDocNumber(Integer value)
    {
        myRow.setInteger("doc_number", value);
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final void setLocation(Short value)
    {
        myRow.setShort("location", value);
    }

    public final short getDepot()
    {
        return myRow.getshort("depot");
    }

    public final void setDepot(short value)
    {
        myRow.setshort("depot", value);
    }

    public final void setDepot(Short value)
    {
        myRow.setShort("depot", value);
    }

    public final String getCust()
    {
        return myRow.getString("cust");
    }

    public final void setCust(String value)
    {
        myRow.setString("cust", value);
    }

    public final Date getDat()
    {
        return myRow.getDate("dat");
    }

    public final void setDat(Date value)
    {
        myRow.setDate("dat", value);
    }

    public final Date getTim()
    {
        return myRow.getDate("tim");
    }

    public final void setTim(Date value)
    {
        myRow.setDate("tim", value);
    }

    public final short getOperator()
    {
        return myRow.getshort("operator");
    }

    public final void setOperator(short value)
    {
        myRow.setshort("operator", value);
    }

    public final void setOperator(Short value)
    {
        myRow.setShort("operator", value);
    }

    public final int getManualRef()
    {
        return myRow.getInt("manual_ref");
    }

    public final void setManualRef(int value)
    {
        myRow.setInt("manual_ref", value);
    }

    public final void setManualRef(Integer value)
    {
        myRow.setInteger("manual_ref", value);
    }

    /**
     * note holds a note number; getNoteText resolves it and treats 0 as no note.
     */
    public final int getNote()
    {
        return myRow.getInt("note");
    }

    public final void setNote(int value)
    {
        myRow.setInt("note", value);
    }

    public final void setNote(Integer value)
    {
        myRow.setInteger("note", value);
    }

    public final int getSite()
    {
        return myRow.getInt("site");
    }

    public final void setSite(int value)
    {
        myRow.setInt("site", value);
    }

    public final void setSite(Integer value)
    {
        myRow.setInteger("site", value);
    }

    public final int getImageRefId()
    {
        return myRow.getInt("image_ref_id");
    }

    public final void setImageRefId(int value)
    {
        myRow.setInt("image_ref_id", value);
    }

    public final void setImageRefId(Integer value)
    {
        myRow.setInteger("image_ref_id", value);
    }

    public final Date getRequested()
    {
        return myRow.getDate("requested");
    }

    public final void setRequested(Date value)
    {
        myRow.setDate("requested", value);
    }

    public final Date getPromised()
    {
        return myRow.getDate("promised");
    }

    public final void setPromised(Date value)
    {
        myRow.setDate("promised", value);
    }

    public final Date getCompleted()
    {
        return myRow.getDate("completed");
    }

    public final void setCompleted(Date value)
    {
        myRow.setDate("completed", value);
    }

    public final int getInvoiced()
    {
        return myRow.getInt("invoiced");
    }

    public final void setInvoiced(int value)
    {
        myRow.setInt("invoiced", value);
    }

    public final void setInvoiced(Integer value)
    {
        myRow.setInteger("invoiced", value);
    }

    public final int getDriver()
    {
        return myRow.getInt("driver");
    }

    public final void setDriver(int value)
    {
        myRow.setInt("driver", value);
    }

    public final void setDriver(Integer value)
    {
        myRow.setInteger("driver", value);
    }

    public final int getStatus()
    {
        return myRow.getInt("status");
    }

    public final void setStatus(int value)
    {
        myRow.setInt("status", value);
    }

    public final void setStatus(Integer value)
    {
        myRow.setInteger("status", value);
    }

    /**
     * Saves the header alone; saveAllDetails also saves the cached movement lines.
     */
    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Cache of movement lines, null until getRentalLines first runs. It is kept for the object's
     * life and never reloaded, so rows stored by other code after the first call do not appear in
     * it.
     */
    private List rentalLines = null;

    public static Hmhead findbyTypeNumberLocation(int type, int number, int location)
    {
        HashMap map = new HashMap();
        // The int arguments are boxed as Integer: type 3, number 120 and location 1 give
        // doc_type=3, doc_number=120 and location=1 for the statement.
        map.put("doc_type", Integer.valueOf(type));
        map.put("doc_number", Integer.valueOf(number));
        map.put("location", Integer.valueOf(location));
        return (Hmhead)thisTable.loadbyHashMap(map, "hmhead.by_type_number_location");
    }

    /**
     * The name of a docket type, numbered as in the docket review (IfrmDocketReview).
     */
    public static String getTypeDescription(int type)
    {
        // Codes with no case, such as 6 or 8, fall to the default "HIRE DOCKET"; 7 gives "OFF HIRE
        // DOCKET" and 17 gives "REVERSED OFF HIRE".
        switch (type)
        {
        case 1: return "CONTRACT DOCKET";
        case 2: return "RETURN DOCKET";
        case 3: return "DELIVERY DOCKET";
        case 4: return "CHANGEOVER DOCKET";
        case 5: return "ADJUSTMENT DOCKET";
        case 7: return "OFF HIRE DOCKET";
        case 11: return "HANDOVER DOCKET";
        case 12: return "STRIKE DOCKET";
        case 17: return "REVERSED OFF HIRE";
        case 27: return "COLLECTION DOCKET";
        case 37: return "REVERSED COLLECTION";
        default: return "HIRE DOCKET";
        }
    }

    /**
     * The movement lines of this docket: the stored ones, then those added since.
     */
    public List getRentalLines()
    {
        if (rentalLines == null)
        {
            rentalLines = new ArrayList();
            // An unsaved header has no stored lines, so the cache starts empty and collects lines
            // only through newRentalLine.
            if (isPersistent())
            {
                HashMap map = new HashMap();
                // The short columns widen to int before boxing, so the map holds Integer values
                // for all three parameters.
                map.put("doc_type", Integer.valueOf(getDocType()));
                map.put("doc_number", Integer.valueOf(getDocNumber()));
                map.put("location", Integer.valueOf(getLocation()));
                rentalLines.addAll(Hmdetail.getET().buildList(map, "hmdetail.by_docket"));
            }
        }
        return rentalLines;
    }

    /**
     * Builds the same three-entry map that getRentalLines builds inline, for use with the sale and
     * disposal statements.
     */
    private HashMap docketKey()
    {
        HashMap map = new HashMap();
        map.put("doc_type", Integer.valueOf(getDocType()));
        map.put("doc_number", Integer.valueOf(getDocNumber()));
        map.put("location", Integer.valueOf(getLocation()));
        return map;
    }

    public List getSaleLines()
    {
        // Not cached: each call runs the query again, and an unsaved header gets a new empty list.
        return isPersistent() ? Hmsales.getET().buildList(docketKey(), "hmsales.by_docket") : new ArrayList();
    }

    public List getDisposals()
    {
        return isPersistent() ? Hmdisposal.getET().buildList(docketKey(), "hmdisposal.by_docket") : new ArrayList();
    }

    public short getHeaderDocType()
    {
        return getDocType();
    }

    public int getDocumentLocation()
    {
        return getLocation();
    }

    public int getDocumentDepot()
    {
        return getDepot();
    }

    public int getDocumentOperator()
    {
        return getOperator();
    }

    public String getNoteText()
    {
        // A note number of 0 means no note and gives null without calling NoteDB.
        return getNote() == 0 ? null : NoteDB.GetNote(getNote());
    }

    public Hmdetail newRentalLine()
    {
        // The new line exists only in memory until saveAllDetails gives it the header's key and
        // stores it.
        Hmdetail line = new Hmdetail();
        getRentalLines().add(line);
        return line;
    }

    /**
     * Saves the docket and every movement line under its type, number and location.
     */
    public void saveAllDetails() throws JDataUserException
    {
        // The header is saved first, so the type, number and location copied below are the values
        // it holds after its own save. If a line's save throws, the header and the earlier lines
        // stay saved and the later lines are not saved.
        save();
        for (Object o : getRentalLines())
        {
            Hmdetail line = (Hmdetail) o;
            // Every cached line is restamped, stored ones included, so each is saved under the
            // header's current key.
            line.setDocType(getDocType());
            line.setDocNumber(getDocNumber());
            line.setLocation(getLocation());
            line.save();
        }
    }

    private HireDocket docket(int promptStatus)
    {
        // A negative promptStatus, such as the -1 that the callers without a status pass, picks
        // the constructor without a status; 0 or more goes to the four-argument constructor.
        HireDocket docket = promptStatus < 0 ? new HireDocket(getLocation(), getDocType(), getDocNumber())
                : new HireDocket(getLocation(), getDocType(), getDocNumber(), promptStatus);
        docket.setTableModel(docket.getModel());
        docket.setXMLFile("/ie/torletec/hire/contract/report/HireDocket.jrxml");
        return docket;
    }

    public void previewDocket()
    {
        docket(-1).previewPDF();
    }

    public void previewDocket(int promptStatus)
    {
        docket(promptStatus).previewPDF();
    }

    public void printDocket(boolean showPrintDialog)
    {
        docket(-1).printPDF(showPrintDialog);
    }

    public void printDocket(int promptStatus)
    {
        // This overload always passes false to printPDF, unlike printDocket(boolean), which passes
        // the caller's choice.
        docket(promptStatus).printPDF(false);
    }

    /**
     * Saves the docket as a PDF in the working directory, named by type, location and number.
     */
    public void saveDocket()
    {
        // Type 2, location 3 and number 1045 give "docket_2_3_1045.pdf"; the name has no directory
        // part.
        saveDocket("docket_" + getDocType() + "_" + getLocation() + "_" + getDocNumber() + ".pdf");
    }

    public void saveDocket(String fileName)
    {
        docket(-1).savePDF(fileName);
    }

    /**
     * The pro forma invoice of a return docket.
     */
    public rptProFormaReturn getProFormaReturnReport()
    {
        // Only the location and document number are passed; the docket type plays no part.
        return new rptProFormaReturn(getLocation(), getDocNumber());
    }
}
