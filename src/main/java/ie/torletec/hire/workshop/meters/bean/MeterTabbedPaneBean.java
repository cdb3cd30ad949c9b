package ie.torletec.hire.workshop.meters.bean;

import javax.swing.table.TableModel;

/**
 * One tab of the service history meters panel: its title and the table of readings shown in it.
 */
public class MeterTabbedPaneBean
{
	/**
	 * Shown as the tab's title; the model backs that tab's table.
	 */
	private final String title;
	private final TableModel model;

	public MeterTabbedPaneBean(String title, TableModel model)
	{
		this.title = title;
		this.model = model;
	}

	public String getTitle()
	{
		return title;
	}

	public TableModel getModel()
	{
		return model;
	}
}
