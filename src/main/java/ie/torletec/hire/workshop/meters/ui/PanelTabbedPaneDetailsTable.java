package ie.torletec.hire.workshop.meters.ui;

import ie.torletec.hire.workshop.meters.bean.MeterTabbedPaneBean;

import javax.swing.JTable;

/**
 * A tabbed pane of tables (one tab per meter) with New, Edit and Delete buttons under it. A double
 * click on a row fires the action of the button named by the default double click event ("NEW",
 * "EDIT", "DELETE"); any other value turns double clicks off.
 */
public class PanelTabbedPaneDetailsTable extends javax.swing.JPanel
{
	/**
	 * This must match a button's action command exactly, case included, since equals is case
	 * sensitive.
	 */
	private String defaultDoubleClickEvent = "EDIT";

	public PanelTabbedPaneDetailsTable()
	{
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		tabbedDetailPane = new javax.swing.JTabbedPane();
		panelButtons = new javax.swing.JPanel();
		btnNew = new javax.swing.JButton();
		btnEdit = new javax.swing.JButton();
		btnDelete = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(tabbedDetailPane, gridBagConstraints);

		panelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		btnNew.setText("New");
		btnNew.setActionCommand("NEW");
		panelButtons.add(btnNew);

		btnEdit.setText("Edit");
		btnEdit.setActionCommand("EDIT");
		panelButtons.add(btnEdit);

		btnDelete.setText("Delete");
		btnDelete.setActionCommand("DELETE");
		panelButtons.add(btnDelete);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(panelButtons, gridBagConstraints);
	}

	public void addMeterTabbedPane(MeterTabbedPaneBean bean)
	{
		final JTable table = new JTable(bean.getModel());
		// Sorting by a header changes the view's row order. Selected view rows must be converted
		// before they are used as model indexes.
		table.setAutoCreateRowSorter(true);
		table.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				// This fires on exactly two clicks. A third click of the same burst gives a count
				// of 3 and does not fire again.
				if (evt.getClickCount() == 2)
				{
					// Every tab's table shares this handler, so the same button fires whichever
					// tab was clicked.
					handleDoubleClick();
				}
			}
		});
		tabbedDetailPane.addTab(bean.getTitle(), new javax.swing.JScrollPane(table));
	}

	private void handleDoubleClick()
	{
		if ("NEW".equals(defaultDoubleClickEvent))
		{
			// doClick sends the button's action command to its listeners, the same as a press.
			btnNew.doClick();
		}
		else if ("EDIT".equals(defaultDoubleClickEvent))
		{
			btnEdit.doClick();
		}
		else if ("DELETE".equals(defaultDoubleClickEvent))
		{
			btnDelete.doClick();
		}
	}

	public javax.swing.JTabbedPane getTabbedDetailPane()
	{
		return tabbedDetailPane;
	}

	public void setDefaultDoubleClickEvent(String event)
	{
		this.defaultDoubleClickEvent = event;
	}

	public void setNewVisible(boolean visible)
	{
		btnNew.setVisible(visible);
	}

	public void setEditVisible(boolean visible)
	{
		btnEdit.setVisible(visible);
	}

	public void setDeleteVisible(boolean visible)
	{
		btnDelete.setVisible(visible);
	}

	// Variables declaration - do not modify
	private javax.swing.JButton btnDelete;
	private javax.swing.JButton btnEdit;
	private javax.swing.JButton btnNew;
	private javax.swing.JPanel panelButtons;
	private javax.swing.JTabbedPane tabbedDetailPane;
	// End of variables declaration
}
