/*
 * Shows outstanding contracts as a read-only enquiry over Chead beans supplied by
 * OutstandingContractsPanel. New, edit and delete are switched off and their hooks do nothing,
 * which leaves two right-click actions. One opens the selected contract in a ContractViewer, and
 * the other opens its customer's view frame. Both turn the selected table row into its bean the
 * same way.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.ifrmCustomerView;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.action.View;
import ie.galrirel.common.base.Viewable;
import ie.torletec.hire.Chead;
import ie.torletec.hire.contract.ContractViewer;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;

public class OutstandingContractsIFrame extends AbstractEnquiryIFrame<Chead> implements Viewable{

	public OutstandingContractsIFrame(){
		super(new OutstandingContractsPanel());
		
		addRightClickOption(new View(this));
		addRightClickOption(new ViewCustomer());
		
		setNewAllowed(false);
		setEditAllowed(false);
		setDeleteAllowed(false);
		initMenu();
		initialiseSideButtons();
		setSize(700, 500);
	}

	@Override
	public boolean resetRequired() {
		return false;
	}

	@Override
	public void nw() {}

	@Override
	public void edit(Chead bean) {	}

	@Override
	public void delete(Chead bean) {}

	public void view(){
		JTable table = getTable();
		// Maps the selected view row through any sorting to the model index, since
		// BeanTableModel.getBean expects a model row.
		int selectedRow = table.convertRowIndexToModel(table.getSelectedRow());
		Chead contract = (Chead) ((BeanTableModel) table.getModel()).getBean(selectedRow);
		
		new ContractViewer(contract);
	}
	
    public void viewCustomer(){
    	JTable table = getTable();
    	int selectedRow = table.convertRowIndexToModel(table.getSelectedRow());
    	Chead contract = (Chead) ((BeanTableModel) table.getModel()).getBean(selectedRow);
    	
    	Customer customer = contract.getMyCustomer();
    	ifrmCustomerView.newIFrame(true, customer).showMe(false);
    }
    
	/**
	 * Starts disabled and is enabled only while the last reported selection bean is non-null, so
	 * the menu item cannot call viewCustomer without a selection.
	 */
	public class ViewCustomer extends AbstractAction implements PropertyChangeListener {
		private Object bean;
	    public ViewCustomer(){
	    	setEnabled(false);
	    	putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_view.png")));
	    	putValue(Action.NAME, "View Customer");
	        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_N); 
	     }
	    
	    @Override
	    public void actionPerformed(ActionEvent event){
	    	viewCustomer();
	    }

	     @Override
	     public void propertyChange(PropertyChangeEvent event) {
	        // Other property events leave the recorded bean unchanged but still refresh the
	        // enabled state from it.
	        if (event.getPropertyName( ) == "selection") {
	          bean = event.getNewValue( );
	       }
	       setEnabled(bean != null);
	     }
	  }
}
