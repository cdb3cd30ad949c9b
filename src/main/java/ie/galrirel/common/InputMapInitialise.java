package ie.galrirel.common;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Binds keys to a dialog's actions: the first key to the first action, and so on.
 */
public class InputMapInitialise {

	private InputMapInitialise() {
	}

	public static void initialise(JDialog dialog, Action[] actions, KeyStroke[] keys) {
		JComponent root = dialog.getRootPane();
		// Pairs only up to the shorter array; the extras are ignored.
		for (int i = 0; i < actions.length && i < keys.length; i++) {
			// The action's name keys both maps, so actions that share a name all end up bound to
			// the later one.
			Object name = actions[i].getValue(Action.NAME);
			// Fires wherever focus is inside the dialog.
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keys[i], name);
			root.getActionMap().put(name, actions[i]);
		}
	}
}
