/*
 * Lists dockets of type 7 and lets the user create a return from one through the popup menu. The
 * selected row's DocketDescriptor supplies the location, number and type. A ProcessReturn is then
 * set up with that docket and with the customer found from the docket's header. When okToReverse
 * allows it, the return is built and opened in a business document editor. The window listens on
 * the process, so a "Finished" event refreshes the list by briefly changing the date range.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessReturn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JMenuItem;

public class IfrmReturnFromOffHire extends IfrmDocketReview implements PropertyChangeListener
{

	private DCSComboBoxModel thisDocketTypeCBM;

	public IfrmReturnFromOffHire() {
		super(true);
		init();
		// The date is set after init, so the SQL root and popup menu are in place when the date
		// range changes.
		beanDateRange.setDate(SystemInfo.getOperatingDate());

	}

	private void init()
	{
		setTitle("Create Return from OffHire");
		setQueryString();
		setPopupMenuItems();
	}



	/**
	 * This value is spliced into the IN list of the query built in setQueryString.
	 */
	private int getDocketType()
	{
		return 7;
	}


	private void setPopupMenuItems()
	{
		// Removes the first item of the inherited popup, so that popup must already hold at least
		// one item, then appends "Create Return".
		mnuPopup.remove(0);
		JMenuItem mniReverseDocket = new JMenuItem();
		mniReverseDocket.setText("Create Return");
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

		// -1 means no row is selected, and then the handler does nothing.
		if (sel != -1 ) {

			// Convert to the model row
			sel = tblDockets.convertRowIndexToModel(sel);

			// Column 0 of the model carries the DocketDescriptor as its shadow value, read from
			// the model row because sorting can reorder the view.
			IfrmDocketReview.DocketDescriptor dd = (IfrmDocketReview.DocketDescriptor)_docketTM.getShadowValueAt(sel, 0);
			ProcessReturn process = new ProcessReturn();
			process.setDocketLocation(dd._location);
			process.setDocketNumber(dd._docNo);
			// Registered before the editor opens, so the "Finished" event reaches propertyChange.
			process.getPropertyChangeSupport().addPropertyChangeListener(this);
			
			Hmhead hmhead = Hmhead.findbyTypeNumberLocation(Integer.valueOf(dd._docType), Integer.valueOf(dd._docNo), Integer.valueOf(dd._location));
			// Here the customer is looked up by the header's location and customer code.
			Customer customer = Customer.findbyLocationCust(new Integer(hmhead.getLocation()).shortValue(), hmhead.getCust());
			process.setShowSelectDetailsPanel(false);
			process.setCustomer(customer);
			
			// When okToReverse is false nothing is created, and the user is told the docket was
			// reversed before.
			if (process.okToReverse())	{
				process.createReturnFromOffHire();
				ifrmBusinessDocumentEditor newDocketGen = ifrmBusinessDocumentEditor.newIFrame(process);
				((ifrmBusinessDocumentEditor) newDocketGen).showMe(false);
			}
			else	{
				Helper.msgBoxI(this, "Docket has been reversed previously", "Cannot create Return");
			}
		}
	}

	
	
	private void setQueryString()
	{
		
        // The joins to hmdetail and chdetail keep only dockets with at least one line tied to a
        // contract line, and distinct folds a docket with several such lines into a single row.
        String sql = "select distinct " +
                "h.dat, " +
                "h.tim, " +
                "o.username, " +
                "h.cust || ' - ' || c.nam, "+
                " h.doc_type, " +
                "h.doc_number, " +
                "h.location, " +
                "h.image_ref_id " +
                " from hmhead h " +
                " join operator as o on (o.cod=h.operator) " +
                " join cust     as c on (c.depot=h.depot and c.cod=h.cust) " +
                " join hmdetail as d on (h.doc_type = d.doc_type and h.doc_number = d.doc_number ) " +
                " join chdetail as r on (d.contract_location = r.location and d.contract = r.contract and d.contract_line = r.lin ) " +
                "where h.doc_type in (  " + 
                getDocketType() + 
                " ) " +
                "   and ( h.doc_number,h.location ) not in (" +
                "\n                select doc_number,location from hmhead as h \n                where doc_number = h.doc_number\n                and   location = h.location" +
                "\n                and   doc_type in ( 27,17))";
        // Replaces the inherited SQL root outright rather than appending to it.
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
	
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("Finished"))	{
			// Change the date and set it back so the list refreshes
			Date originalDate = new Date(beanDateRange.getDate().getTime());
			// The copy taken just before keeps the original date intact while the range is set to
			// now and then back.
			beanDateRange.setDate(new java.util.Date());
			beanDateRange.setDate(originalDate);
		}
	}
	
}
