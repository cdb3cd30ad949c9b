package ie.torletec.hire.workshop.trigger.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.meters.ui.PanelTabbedPaneDetailsTable;

import java.awt.event.ActionEvent;
import java.util.TooManyListenersException;

/**
 * Service history of one plant item: its meter readings (all meters, then one tab per meter) above
 * the triggers set on those meters, which can be deleted or fired on the trigger service.
 */
public class ServiceHistoryIFrame extends DCSInternalFrame
{
	private final MetersManager metersManager;
	private final ServiceHistoryModel model;

	public ServiceHistoryIFrame(SingleItem item)
	{
		super("Service History " + item.getPdesc().trim() + "/" + item.getCod().trim());
		metersManager = new MetersManager(item);
		model = new ServiceHistoryModel(metersManager);
		// The panels are created in initComponents, so the model fills them only after it runs.
		initComponents();
		model.initializeMetersPanel(panelMeters);
		model.initializeTriggersPanel(panelTriggers);
		setPreferredSize(700, 500);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		panelMeters = new PanelTabbedPaneDetailsTable();
		panelTriggers = new PanelDetailsTable();
		splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);

		try
		{
			panelTriggers.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					panelTriggersActionPerformed(evt);
				}
			});
		}
		catch (TooManyListenersException e)
		{
			// Treated as a programming error and rethrown unchecked.
			throw new IllegalStateException(e);
		}
		splitPane.setTopComponent(panelMeters);
		splitPane.setBottomComponent(panelTriggers);
		// The meters get 60% of any extra height and the triggers 40%.
		splitPane.setResizeWeight(0.6);
		getContentPane().setLayout(new java.awt.BorderLayout());
		getContentPane().add(splitPane, java.awt.BorderLayout.CENTER);
	}

	/**
	 * DELETE removes the selected trigger; ROLES (the Fire Trigger button) fires it.
	 */
	private void panelTriggersActionPerformed(ActionEvent evt)
	{
		int row = panelTriggers.getSelectedRow();
		// With no selection, both actions do nothing.
		if (row < 0)
		{
			return;
		}
		DCSTableModel triggers = metersManager.getTriggerBeanTableModel();
		// Column 0's shadow value holds the trigger object itself.
		WorkshopTriggerDAO trigger = (WorkshopTriggerDAO) triggers.getShadowValueAt(row, 0);
		if ("DELETE".equals(evt.getActionCommand()))
		{
			// The stored trigger goes first; the table row is removed only if that returns
			// normally.
			model.deleteTrigger(trigger);
			triggers.removeDataRow(row);
		}
		else if ("ROLES".equals(evt.getActionCommand()))
		{
			// Firing leaves the row in the table.
			model.fireTrigger(trigger.getId());
			Helper.msgBoxI(this, "Trigger " + trigger.getId() + " fired", "Service History");
		}
	}

	// Variables declaration - do not modify
	private PanelTabbedPaneDetailsTable panelMeters;
	private PanelDetailsTable panelTriggers;
	private javax.swing.JSplitPane splitPane;
	// End of variables declaration
}
