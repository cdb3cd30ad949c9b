package ie.torletec.hire.workshop.trigger.ui;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.equipment.SingleItemFireWorkshopTriggerClient;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.meters.bean.MeterTabbedPaneBean;
import ie.torletec.hire.workshop.meters.ui.PanelTabbedPaneDetailsTable;
import ie.torletec.webproduct.export.restfulservices.AuthenticationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the service history screen: fills the meters and triggers panels and deletes or fires
 * triggers.
 */
public class ServiceHistoryModel {
    
    private MetersManager metersManager;
    private List<MeterTabbedPaneBean> meterTabbedPaneBeans = new ArrayList<MeterTabbedPaneBean>();
        
    //Accessor object for retrieving data from data store
    private Configuration conf = null;
    
       
    public ServiceHistoryModel(MetersManager metersManager) {
        this.conf = Configuration.retrieve();
        this.metersManager = metersManager;
    }
        
    public void initializeMetersPanel(PanelTabbedPaneDetailsTable panelMeters) {
        
        //Setup the meters panel so it has the right properties
        setupMetersPanel(panelMeters);
        
        //Initialize the table and add it to the panel
        MeterTabbedPaneBean allMetersTabbedPaneBean = metersManager.getAllMetersTabbedBean();
        panelMeters.addMeterTabbedPane(allMetersTabbedPaneBean);
             
        if (metersManager != null) {

            // Replaces the held list with the manager's list rather than appending to it.
            this.meterTabbedPaneBeans = metersManager.getMeterTabbedPaneBeans();
            for (MeterTabbedPaneBean meterTabbedPaneBean : this.meterTabbedPaneBeans) {                
                panelMeters.addMeterTabbedPane(meterTabbedPaneBean);
            }

        }                              
    }
    
    private void setupMetersPanel(PanelTabbedPaneDetailsTable panelMeters) {
        
        //Provide the appropriate buttons for the panel
        panelMeters.setNewVisible(false);
        panelMeters.setEditVisible(false);
        panelMeters.setDeleteVisible(false);
        
        //Remove the default doubleclick event for the panel
        panelMeters.setDefaultDoubleClickEvent("UNUSED");
        
        //Remove any existing tabs
        panelMeters.getTabbedDetailPane().removeAll();
        
    }
    
    
    public void initializeTriggersPanel(PanelDetailsTable panelTriggers) {
        //Setup the triggers panel so it has the right properties
        setupTriggersPanel(panelTriggers);
        
        //Initialize the table and add it to the panel
        panelTriggers.setModel(metersManager.getTriggerBeanTableModel());
    }
    
    private void setupTriggersPanel(PanelDetailsTable panelTriggers) {
        
        //Provide the appropriate buttons for the panel
        panelTriggers.setNewViewText("Add Trigger");
        panelTriggers.setEditVisible(true);
        panelTriggers.setEditViewText("Edit Trigger");
        panelTriggers.setDeleteVisible(true);
        panelTriggers.setDefaultDoubleClickEvent("VIEW");
        panelTriggers.setRoleButtonVisible(true);
        panelTriggers.setRoleViewText("Fire Trigger");
    }
    
    public void deleteTrigger(WorkshopTriggerDAO dao) {
        try {
            // Deletion is a flag set and saved, not a removal; a data error becomes an unchecked
            // exception.
            dao.setDeleted();
            dao.save();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to delete Trigger", ex);
        }
    }
    
    /**
     * Does nothing when TriggerServiceURI is empty.
     */
    public void fireTrigger(int id) {
        
        String url = conf.getValue("TriggerServiceURI");
        if (!"".equals(url)) {
            //Disable the authentication key for this request
            AuthenticationRequest.SECRETKEY = "unused";
             
            SingleItemFireWorkshopTriggerClient singleItemFireWorkshopTriggerClient = new SingleItemFireWorkshopTriggerClient(url + "/trigger/fire/" + new Integer(id).toString(), "GET");
            singleItemFireWorkshopTriggerClient.executeHttpRequest();
                        
            //Re-enable the authentication key
            AuthenticationRequest.SECRETKEY = conf.getValue("WebProductAuthenticationKey");
        }
    }
    
        
}
