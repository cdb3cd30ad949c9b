/*
 * Lists return dockets for review and lets the user reverse one from the table's popup menu. The
 * constructor narrows the inherited SQL root to docket type 2 and swaps the popup's first item for
 * a Reverse Return action. That action confirms with the user, turns the selected row into its
 * DocketDescriptor and passes the location and document number to the reversereturn stored
 * procedure, which reports success with a single 0 result.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSComboBoxModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JMenuItem;

public class IfrmReverseReturn extends IfrmDocketReview {

    private DCSComboBoxModel		thisDocketTypeCBM = null;
    
    public IfrmReverseReturn(){
    	super(true);
    	init();
    	beanDateRange.setDate(SystemInfo.getOperatingDate());
    }
	
	private void init(){
		setTitle("Reverse Return Docket");
		setQueryString();
		setPopupMenuItems();
	}
    private int getDocketType(){
    	return 2;
    }
    
	private void setPopupMenuItems() {
		// Drops the popup's first existing item; the reverse action is then appended after the
		// remaining ones.
		mnuPopup.remove(0);

		JMenuItem mniReverseDocket = new JMenuItem();
		mniReverseDocket.setText("Reverse Return");
		mniReverseDocket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mniReverseDocketActionPerformed(evt);
			}
		});
		
		mnuPopup.add(mniReverseDocket);
	}
	
	private void mniReverseDocketActionPerformed(ActionEvent evt) {
		int sel = tblDockets.getSelectedRow();
		if (sel != -1) {
			boolean OK = Helper.msgBoxOKCancel(this, "Are you sure you want to reverse this Return ", "Reversing Return");
			if (OK) {
				// The table can be sorted, so the view index is mapped to the model index before
				// the shadow value is read; for example, view row 0 of a sorted table may be model
				// row 5.
				sel = tblDockets.convertRowIndexToModel(sel);
				DocketDescriptor dd = (DocketDescriptor) _docketTM.getShadowValueAt(sel, 0);
				reverseReturn(dd._location,dd._docNo);//location doc_no
			}
		}
	}
	
	private void setQueryString() {
		String sql;
		sql = getSqlRoot();
		// With getDocketType returning 2 this appends " and h.doc_type = 2", so the root must
		// already end in a where clause that uses the alias h.
		sql += " and h.doc_type = " + getDocketType();
		setSqlRoot(sql);
	}
	
    private void setupCombo(){
		HashMap shadow = new HashMap();
		Vector data = new Vector();
		data.add(0, "All");
		shadow.put(null, null);
		data.add(1, "Delivery");
		shadow.put(new Integer(1), new Integer(1));
		data.add(2, "Return");
		shadow.put(new Integer(2), new Integer(2));
		data.add(3, "Add. Delivery");
		shadow.put(new Integer(3), new Integer(3));
		data.add(4, "Change Over");
		shadow.put(new Integer(4), new Integer(4));
		data.add(5, "Adjustment");
		shadow.put(new Integer(5), new Integer(5));
		data.add(6, "Off-Hire");
		shadow.put(new Integer(7), new Integer(7));
		thisDocketTypeCBM = new DCSComboBoxModel(data, shadow);
    	
    }
	
	
	
	  private void reverseReturn(int _location, int _docNo){
			PreparedStatement stat = null;
			ResultSet rs = null;
			try {
				StringBuilder query = new StringBuilder();
				// The two integers are concatenated into the call, so location 3 and document 1045
				// give "select * from reversereturn(3,1045);".
				query.append("select * from reversereturn(").append(_location).append(",").append(_docNo).append(");");
				stat = Helper.prepareSP(query.toString());
				rs = stat.executeQuery();
				
				// The stored procedure reports success with a single 0 result
				if (rs != null && rs.next() && rs.getObject(1) != null && rs.getInt(1) == 0) {
					Helper.msgBoxI(this, "Return has been reversed", "Reversing Return");
				} else {
					throw new JDataRuntimeException("Failed to ReverseReturn ");
				}
			} catch (SQLException exc) {
				// A database error whose message mentions "duplicate" is treated as a return that
				// was already reversed and is shown as a message. Any other SQL error is rethrown
				// unchecked with its cause attached.
				if (exc.getLocalizedMessage() != null && exc.getLocalizedMessage().contains("duplicate")) {
					Helper.msgBoxE(Helper.getMasterFrame(), "This Return was already reversed",	"Already Reversed");
				} else {
					throw new JDataRuntimeException("Failed to ReverseReturn",	exc);
				}
				
			} finally {
				// Runs on every path, including the thrown failures, so the result set and its
				// statement are released.
				Helper.killResultSetandStatement(rs);
			}
		}
	
}
