/*
 * Wraps rows of the po_status table as purchase-order status objects, with field reads, writes,
 * saves and deletes passed to a held JDataRow. The static initialiser registers the table keyed on
 * nsuk and then loads the seven fixed statuses by key into public static fields. The combo models
 * and isPOAlterable rely on those statuses and on ids rising in workflow order. setup rewrites the
 * table with the same seven rows.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class PoStatus implements BusinessObject {
     
	// Class Variables
    private static EntityTable thisTable; 
    
    // status ids
	public static final short REQUISITION_STATUS_ID =1;
	public static final short UNAUTHORISED_STATUS_ID =2;
	public static final short AUTHORISED_STATUS_ID =3;
	public static final short SENT_STATUS_ID =4;
	public static final short CONFIRMED_STATUS_ID =5;
	public static final short CANCELLED_STATUS_ID =6;
	public static final short COMPLETE_STATUS_ID =7;

	public static PoStatus REQUISITION_STATUS = null;
	public static PoStatus UNAUTHORISED_STATUS= null;
	public static PoStatus AUTHORISED_STATUS= null;
	public static PoStatus SENT_STATUS= null;
	public static PoStatus CONFIRMED_STATUS= null;
	public static PoStatus CANCELLED_STATUS= null;
	public static PoStatus COMPLETE_STATUS= null;

    private JDataRow myRow = null;

    static {
        String[] pks = {"nsuk"};
        // thisTable must be assigned before the lookups below, because findbyPK reads it; if any
        // lookup throws, class initialisation fails.
        thisTable = new EntityTable("po_status", PoStatus.class, pks);
        thisTable.setCacheLevel(1);
        REQUISITION_STATUS = findbyPK(REQUISITION_STATUS_ID);
        UNAUTHORISED_STATUS = findbyPK(UNAUTHORISED_STATUS_ID);
        AUTHORISED_STATUS = findbyPK(AUTHORISED_STATUS_ID);
        SENT_STATUS = findbyPK(SENT_STATUS_ID);
        CONFIRMED_STATUS = findbyPK(CONFIRMED_STATUS_ID);
        CANCELLED_STATUS = findbyPK(CANCELLED_STATUS_ID);
        COMPLETE_STATUS = findbyPK(COMPLETE_STATUS_ID);
    }
    
    // New and Existing objects
    public PoStatus() {
        // A new object starts in creation state, which cancel uses to choose between deleting and
        // reverting.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps an already loaded row as is, without calling initialise.
     */
    public PoStatus(JDataRow dr) {
        myRow = dr;
    }

	/** Initialise any default data on create */
    private void initialise() {
    }
    
    /**
     * This method is used to return an object of this type
     * based on its primary key.
     * @param key The primary key value.
     * @return The object found.
     * @throws JDataNotFoundException 
     */
    public final static PoStatus findbyPK(Short key) throws JDataNotFoundException {
        return (PoStatus) thisTable.loadbyPK(key);
    }

    public static PoStatus findbyHashMap(HashMap key, String mappedstatement) throws JDataNotFoundException {
        return (PoStatus)thisTable.loadbyHashMap(key, mappedstatement);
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
    
    public final void save() throws JDataUserException {
        readyToSave();
        myRow.save();
    }

    public void setRow(JDataRow row) {
        myRow = row;
    }

    public JDataRow getRow() {
        return myRow;
    }

    public static EntityTable getET() {
        return thisTable;
    }

    public boolean equals(Object o) {
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }

    /**
     * A never-saved object is marked deleted so it is dropped, while a persisted one gets its
     * earlier values back.
     */
    public final void cancel() {
        if (isInCreation()) {
            setDeleted();
        } else {
            revert();
        }
    }

    /** Preferred virtual save call to ensure logic fired */
    public final void virtualSave() throws JDataUserException {
        // Runs the same pre-save hook as save and clears the creation flag, but snapshots the row
        // instead of calling myRow.save.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final String getDescription() {
        return myRow.getString("description");
    }

    public final void setDescription(String i) {
        myRow.setString("description", i);
    }

    public final short getNsuk() {
        return myRow.getshort("nsuk");
    }

    public final void setNsuk(short i) {
        myRow.setshort("nsuk", i);
    }

    public final boolean isInCreation() {
        return myRow.isInCreation();
    }

    public boolean isPersistent() {
        return myRow.isPersistent();
    }

    public final static PoStatus findbyPK(short key) throws JDataNotFoundException {
        // The boxed argument makes the Short overload take the call rather than this one.
        return findbyPK(new Short(key));
    }

    public String toString() {
        return getDescription();
    }

	public final static DCSComboBoxModel comboGetAll() {
		return thisTable.getComboModel("description", false);
	}

	public final static ComboBoxModel comboGetInitial() {
		// Only Unauthorised and Authorised are offered as starting states, so a new order cannot
		// begin as Requisition or any later status.
		Object[] initialstates={
				UNAUTHORISED_STATUS,
				AUTHORISED_STATUS,
	};
		return new  DefaultComboBoxModel(initialstates);
	}

	public final static ComboBoxModel comboGetFull() {
		// The leading null gives the model an empty choice ahead of the seven statuses, which
		// follow in id order.
		Object[] states={null,
				REQUISITION_STATUS,
				UNAUTHORISED_STATUS,
				AUTHORISED_STATUS,
				SENT_STATUS,
				CONFIRMED_STATUS,
				CANCELLED_STATUS,
				COMPLETE_STATUS,
	};
		return new  DefaultComboBoxModel(states);
	}

    private final void readyToSave() throws JDataUserException {
    }


    /**
     * Returns a placeholder text instead of throwing when no row has this key, so callers can
     * always show a label.
     */
    public static String getDescription(Short iStatus) {

        String status;

        try {
            PoStatus stat = findbyPK(iStatus);
            status = stat.getDescription();
        } catch (JDataNotFoundException d) {
            status = "** Not Found **";
        }
        return status;
    }


    // An order can only be altered before it has been sent
	public static boolean isPOAlterable (short status){
		
		// Ids 1 to 3 are alterable; for example 3 (Authorised) returns true, while 4 (Sent) and
		// also 6 (Cancelled) return false.
		if (status<SENT_STATUS_ID){
			return true;
		}
		return false;
	}
    
	public static void setup() {
	       // Deleting first lets setup be rerun without duplicate keys; the values insert
	       // positionally as nsuk then description, matching the id constants above.
	       Helper.executeUpdate("delete from po_status");
	       Helper.executeUpdate("insert into po_status values ( 1, 'Requisition')");
	       Helper.executeUpdate("insert into po_status values ( 2, 'Unauthorised')");
	       Helper.executeUpdate("insert into po_status values ( 3, 'Authorised')");
	       Helper.executeUpdate("insert into po_status values ( 4, 'Sent')");
	       Helper.executeUpdate("insert into po_status values ( 5, 'Confirmed')");
	       Helper.executeUpdate("insert into po_status values ( 6, 'Cancelled')");
	       Helper.executeUpdate("insert into po_status values ( 7, 'Complete')");
	}
}
