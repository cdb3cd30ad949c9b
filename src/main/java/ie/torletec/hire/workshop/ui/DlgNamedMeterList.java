/*
 * Dialog for choosing which named meters belong to a service procedure, using a two-list copy
 * panel. The left list holds all named meters and the right list holds the ones currently chosen.
 * The current choice is read from the selected task when enhanced workshop tasks are on, and from
 * the procedure otherwise. On OK the right list is written back to the same place, and callers
 * read okClicked and getSelectedMeters after the dialog closes.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.ServiceProcedure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DlgNamedMeterList extends DCSDialog {
	private boolean okClicked = false;
    /**
     * Filled in init with every named meter. It is the source for both the initial left list and
     * its refresh.
     */
    List thisFreeItems = null;  // All named meters
    Collection thisUsedItems = new ArrayList();  //Currently selected items (allocated) from the ServiceProcedure
    /**
     * Stays false until the copy panel has been given its models, so refreshLeftModel does nothing
     * before then.
     */
    private boolean afterInit = false;
	/**
	 * Set by buildLeftModel, then replaced on the panel by refreshLeftModel's filtered list.
	 */
	private Collection full;
	/**
	 * Holds the initially chosen meters until OK is pressed, then holds the panel's right list.
	 */
	private Collection subset;
	private ServiceProcedure thisProcess = null;
	
    public DlgNamedMeterList(ServiceProcedure aProcess)
    {
        initComponents();
        setPreferredSize(560, 370);
        
        //Save the ServiceProcedure object
        thisProcess = aProcess;
        
        //Get the currently selected meters attached to the ServiceProcedure
        if (SystemConfiguration.useEnhancedWorkshopTasks()) {
        	// With enhanced tasks on and no task selected, the used list stays the empty list it
        	// was created with.
        	if (aProcess.getSelectedWsTask() != null) {
        		thisUsedItems = aProcess.getSelectedWsTask().getWsNamedMeters();
        	}
        }
        else {
        	//Get the currently selected meters attached to the ServiceProcedure
        	thisUsedItems = aProcess.getMyNamedMeters();
        }
        
        init();
    }
    
    private void init() {
    	
    	thisFreeItems = WsNamedMeter.listAllNamedMeters();
    	
        // Both models must be set before the panel's init. The left side starts with every meter
        // and is filtered only after afterInit is set below.
        panelCopy.setLeft(buildLeftModel());
        panelCopy.setRight(buildRightModel());
        panelCopy.setColumns(getColumns());
        panelCopy.init();
        
        this.afterInit = true;
        
        // Takes the meters already on the right off the left, so no meter appears on both sides.
        refreshLeftModel();

        super.getRootPane().setDefaultButton( btnOK );
        super.makeCancellable(btnCancel);
        
        // Initial State
        handleOKEnabled();
    }
    
    /**
     * Before OK this returns the initial choice; after OK it returns the panel's right list.
     */
    public Collection getSelectedMeters() {
    	return subset;
    }
    
    private LinkedMap getColumns() {
        LinkedMap map = new LinkedMap();
        map.put("Meter", "meterName");
        return map;
    }
    
    private Collection buildLeftModel() {
    	
        full = new ArrayList();
        
        Iterator it = thisFreeItems.iterator();
        while(it.hasNext())
        {
        	WsNamedMeter aNamedMeter = (WsNamedMeter) it.next();
            full.add(aNamedMeter);
        }

        return full;    	
    }

    private Collection buildRightModel() {
        subset = new ArrayList();
        
    	// A null list from the procedure or task is replaced with an empty one, so an empty
    	// selection is shown instead of failing.
    	if (this.thisUsedItems == null) {
    		thisUsedItems = new ArrayList();
    	}

        if (thisUsedItems != null)
        {        	
            Iterator it = thisUsedItems.iterator();

            while(it.hasNext())
            {
            	WsNamedMeter aNamedMeter = (WsNamedMeter) it.next();
                subset.add(aNamedMeter);            	
            }         

        }
        
        return subset;
    }

    private void refreshLeftModel() {
    	if(!this.afterInit) {
    		return;
    	}
    	
    	Collection full = new ArrayList();
    	
        Iterator it = thisFreeItems.iterator();
        while(it.hasNext())
        {
        	WsNamedMeter aNamedMeter = (WsNamedMeter) it.next();
        	// Matching uses WsNamedMeter equality. For example, with meters A, B and C and B
        	// already chosen, the left list becomes A and C.
        	if (!subset.contains(aNamedMeter))
        		full.add(aNamedMeter);        		
        }
        panelCopy.setLeft(full);
    }
    
    public boolean okClicked() {
    	return okClicked;
    }
    
    private void handleOK() {

    	List newUsedList = new Vector();
    	
    	// The right list is copied into a new Vector, and that copy is what gets stored on the
    	// task or procedure.
    	subset = panelCopy.getRight();
    	
    	Iterator iter = subset.iterator();
    	while (iter.hasNext()) {
    		WsNamedMeter aNamedMeter = (WsNamedMeter) iter.next();
    		newUsedList.add(aNamedMeter);
    	}
    	
    	if (SystemConfiguration.useEnhancedWorkshopTasks()) {
    		// With no task selected the choice is only available through getSelectedMeters.
    		if (thisProcess.getSelectedWsTask() != null) {
    			thisProcess.getSelectedWsTask().setWsNamedMeters(newUsedList);
    		}
    	}
    	else {
    		thisProcess.setMyNamedMeters(newUsedList);
    	}
    	
        okClicked = true;
        setVisible(false);
    }
    
    /**
     * Closes without storing anything and leaves okClicked unchanged.
     */
    private void handleCancel() {
        setVisible(false);
    }
    
    private void handleOKEnabled() {
    	// This sets only the initial state; after that the panel's "subset" property changes
    	// switch OK on and off.
    	if (subset.size() > 0) {
    		btnOK.setEnabled(true);
    	} else {
    		btnOK.setEnabled(false);
    	}
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // The copy panel fills the top row of the grid and stretches both ways. The OK and Cancel
        // buttons sit in a separate panel on the row below it.
        panelCopy = new ie.galrirel.beans.PanelModelRowCopy();
        panelControls = new javax.swing.JPanel();
        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Choose Tasks");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        panelCopy.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                panelCopyPropertyChange(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0; gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(panelCopy, gridBagConstraints1);

        panelControls.setLayout(new java.awt.GridBagLayout());

        btnOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
        btnOK.setText("OK");
        btnOK.setEnabled(false);
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
        panelControls.add(btnOK, gridBagConstraints1);

        btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2; gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 4);
        panelControls.add(btnCancel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0; gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 0, 8, 0);
        getContentPane().add(panelControls, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void panelCopyPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_panelCopyPropertyChange

        if(evt.getPropertyName() == "subset")
        {
            // The copy panel reports a Boolean new value that decides whether OK can be pressed.
            btnOK.setEnabled( (Boolean) evt.getNewValue());
        }
    }//GEN-LAST:event_panelCopyPropertyChange

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        handleCancel();
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        handleOK();
    }//GEN-LAST:event_btnOKActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JPanel panelControls;
    private ie.galrirel.beans.PanelModelRowCopy panelCopy;
    // End of variables declaration//GEN-END:variables
    
}
