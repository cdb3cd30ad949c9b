package ie.galrirel.beans;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Binds a shortcut, anywhere in the component's window, to giving the component the focus.
 */
public class RequestFocus extends AbstractAction {

	private final JComponent component;

	/**
	 * The binding is made here, so the instance need not be kept.
	 */
	public RequestFocus(JComponent component, Shortcut shortcut) {
		this.component = component;
		// The action-map key is built from the shortcut's name, so each shortcut gets its own
		// binding.
		String key = "requestFocus." + shortcut.name();
		// WHEN_IN_FOCUSED_WINDOW makes the key work while any component of the window has the
		// focus.
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shortcut.getKeyStroke(), key);
		component.getActionMap().put(key, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		component.requestFocus();
	}
}
