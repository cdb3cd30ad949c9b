/*
 * Narrows the inherited docket list to type 27 and offers a "Reverse Docket" popup item. For the
 * selected row, a ProcessReverseCollection is given the docket's location and number. When
 * okToReverse allows it and the user confirms, completeProcess carries out the reversal and a
 * message reports it.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.ProcessReverseCollection;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JMenuItem;

public class IfrmReverseCollection extends IfrmDocketReview
{

	private DCSComboBoxModel thisDocketTypeCBM;

	public IfrmReverseCollection() {
		super(true);
		init();
		
		// Set after init, so the type filter is already part of the SQL root when the date range
		// is applied.
		beanDateRange.setDate(SystemInfo.getOperatingDate());
		
	}

	private void init()
	{
		setTitle("Reverse Collection Docket");
		setQueryString();
		setPopupMenuItems();

	}



	/**
	 * Appended as an equality filter on h.doc_type in setQueryString.
	 */
	private int getDocketType()
	{
		return 27;
	}

	private void setPopupMenuItems()
	{
		// Removes the first inherited popup item, so the popup must hold at least one, then
		// appends "Reverse Docket".
		mnuPopup.remove(0);
		JMenuItem mniReverseDocket = new JMenuItem();
		mniReverseDocket.setText("Reverse Docket");
		mniReverseDocket.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mniReverseDocketActionPerformed(evt);
			}
		});

		mnuPopup.add(mniReverseDocket);

	}


	private void mniReverseDocketActionPerformed(java.awt.event.ActionEvent evt) {
		// Use the table model to get the data out of the table, not the table itself
		int sel = tblDockets.getSelectedRow();

		if (sel != -1 ) {

			// Convert to the model row
			sel = tblDockets.convertRowIndexToModel(sel);

			IfrmDocketReview.DocketDescriptor dd = (IfrmDocketReview.DocketDescriptor)_docketTM.getShadowValueAt(sel, 0);
			ProcessReverseCollection revProcess = new ProcessReverseCollection();
			revProcess.setDocketLocation(dd._location);
			revProcess.setDocketNumber(dd._docNo);
			
			// A docket that fails okToReverse is never offered for confirmation.
			if (revProcess.okToReverse())	{
				boolean OK = Helper.msgBoxOKCancel(this, "Are you sure you want to reverse this docket ", "Reversing Docket");
				// Cancelling leaves the docket untouched and shows no message.
				if (OK)	{
					revProcess.completeProcess();
					// Writes the reversed docket's location, type and number to standard output.
					System.out.println("Reversed Docket :location : " + dd._location + " doc_type " + dd._docType + " doc_number " + dd._docNo);
					Helper.msgBoxI(this, "Docket has been reversed", "Reversing Docket");
				}
			}
			else	{
				Helper.msgBoxI(this, "Docket has been reversed previously", "Cannot Reverse Docket");
			}
		}
	}
	
	
	private void setQueryString()
	{
		// Appends to the inherited root, so that root must already end inside a WHERE clause for "
		// and h.doc_type = 27" to form valid SQL.
		String sql = getSqlRoot();
        sql += " and h.doc_type = " + getDocketType();
        setSqlRoot(sql);
	}


	/**
	 * Label positions and shadow keys match up to "Adjustment", but "Off-Hire" sits at position 6
	 * with key 7.
	 */
	private void setupCombo()
	{
		HashMap shadow = new HashMap();
		Vector data = new Vector();
		data.add(0, "All");
		shadow.put(null, null);    // 0

		data.add(1, "Delivery");
		shadow.put(new Integer(1), new Integer(1));    // 1

		data.add(2, "Return");
		shadow.put(new Integer(2), new Integer(2));    // 2
		
		data.add(3, "Add. Delivery");
		shadow.put(new Integer(3), new Integer(3));    // 3

		data.add(4, "Change Over");
		shadow.put(new Integer(4), new Integer(4));    // 4

		data.add(5, "Adjustment");
		shadow.put(new Integer(5), new Integer(5));    // 5

		data.add(6, "Off-Hire");
		shadow.put(new Integer(7), new Integer(7));    // 7


		thisDocketTypeCBM = new DCSComboBoxModel(data, shadow);
	}

	
	
}
