package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.accounts.sales.CustomerSite;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box of a customer's sites, each shown by its description; a null entry shows blank.
 */
public class SiteCombo extends JComboBox
{
	public SiteCombo()
	{
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// A space rather than an empty string keeps the blank row at text height; values
				// that are not sites show their own text.
				Object shown = value == null ? " " : (value instanceof CustomerSite ? ((CustomerSite) value).getDescription() : value);
				return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});
	}
}
