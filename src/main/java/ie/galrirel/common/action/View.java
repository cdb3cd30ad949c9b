/*
 * An action that calls view() on its screen, enabled only while the last "selection" property
 * change it heard carried a non-null value. It starts disabled and changes state only when it
 * receives property changes as a listener.
 */
package ie.galrirel.common.action;

import ie.galrirel.common.base.Viewable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Opens the selected item of a Viewable screen; enabled while something is selected.
 */
public class View extends AbstractAction implements PropertyChangeListener {

	private final Viewable viewable;
	private Object bean;

	public View(Viewable viewable) {
		this.viewable = viewable;
		setEnabled(false);
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_view.png")));
		putValue(Action.NAME, "View");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		viewable.view();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ("selection".equals(event.getPropertyName())) {
			bean = event.getNewValue();
		}
		// Other property names leave the stored selection alone but still refresh the enabled
		// state from it.
		setEnabled(bean != null);
	}
}
