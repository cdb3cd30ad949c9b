package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.accounts.common.SystemConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reacts to events from the invoicing dialog: a finished run marks the job invoiced, and a
 * cancelled run saves the job only when editing completed jobs is allowed.
 */
class DlgWsJobEditor55Listener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        //only interested in the finish event
        if(event.getPropertyName().equals("ibde_finished")) {
            if(event.getPropertyName().equals("ibde_finished")) {
                outer.editor.process.setJobInvoiced();
            }
        }

        if(event.getPropertyName().equals("ibde_cancelled")){
            if(SystemConfiguration.allowEditingOnCompleteJobs()){
                outer.editor.process.saveJob();
            }
        }
    }

    final DlgWsJobEditor55 outer;
    DlgWsJobEditor55Listener(DlgWsJobEditor55 outer) {
        this.outer = outer;
    }
}
