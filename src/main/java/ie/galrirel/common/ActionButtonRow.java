/*
 * Holds outer, with client in its centre and a right-aligned button panel at its foot; the owning
 * window shows outer and puts its form into client. setActions() rebuilds the buttons from the
 * Actions given. An Action made by action() sends an event to every registered listener, with the
 * action's name as the command and the constructor's source as the event source. firedBy() lets a
 * listener tell which action an event came from.
 */
package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The form and button row of DCSDialog and DCSInternalFrame: the form panel above, a button for
 * each action along the foot; the buttons tell the window's action listeners, with the action's
 * name as the command.
 */
class ActionButtonRow {

	final JPanel outer = new JPanel(new BorderLayout());
	final JPanel client = new JPanel(new BorderLayout());
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();
	private final Map<Action, JButton> buttons = new HashMap<Action, JButton>();
	private final Object source;

	ActionButtonRow(Object source) {
		this.source = source;
		// Hidden until setActions() receives at least one action, so a window without actions
		// shows no empty strip.
		buttonPanel.setVisible(false);
		outer.add(client, BorderLayout.CENTER);
		outer.add(buttonPanel, BorderLayout.SOUTH);
	}

	Action action(String name) {
		return new AbstractAction(name) {
			public void actionPerformed(ActionEvent e) {
				// NAME is read at click time, so an action renamed with putValue sends its new
				// name.
				fire((String) getValue(NAME));
			}
		};
	}

	void setActions(Action[] actions) {
		// Old buttons and map entries are dropped, so getButton() finds only the actions of the
		// latest call, and returns null for any other.
		buttonPanel.removeAll();
		buttons.clear();
		for (Action a : actions) {
			JButton b = new JButton(a);
			buttons.put(a, b);
			buttonPanel.add(b);
		}
		// Zero actions hides the panel again; revalidate() relays out the row after the change.
		buttonPanel.setVisible(actions.length > 0);
		buttonPanel.revalidate();
	}

	JButton getButton(Action action) {
		return buttons.get(action);
	}

	void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	void fire(String command) {
		ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
		// A copy is iterated, so a listener may add or remove listeners while it is being told.
		for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
			l.actionPerformed(e);
		}
	}

	static boolean firedBy(ActionEvent e, Action action) {
		// Compares by name only, so two actions with the same name cannot be told apart; a null
		// command never matches.
		return e.getActionCommand() != null && e.getActionCommand().equals(action.getValue(Action.NAME));
	}
}
