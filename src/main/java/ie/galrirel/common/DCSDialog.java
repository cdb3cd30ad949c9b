package ie.galrirel.common;

import ie.galrirel.JData.Helper;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog over the main window with a row of buttons along its foot, one for each of the actions
 * given to setActions(). Choosing a button tells the dialog's action listeners, with the action's
 * name as the command.
 */
public class DCSDialog extends JDialog {

	public static final KeyStroke F6 = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);
	public static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

	/**
	 * Field initialisers run after JDialog's constructor, so the row and actions only exist once
	 * super() has returned.
	 */
	private final ActionButtonRow row = new ActionButtonRow(this);
	/**
	 * Each action comes from the row, so its button reports to this dialog's listeners with the
	 * action's name as the command.
	 */
	protected final Action OK_ACTION = row.action("OK");
	protected final Action CANCEL_ACTION = row.action("Cancel");
	protected final Action SAVE_ACTION = row.action("Save");

	public DCSDialog() {
		this(true);
	}

	public DCSDialog(boolean modal) {
		super(Helper.getMasterFrame(), modal);
		init();
	}

	public DCSDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		init();
	}

	private void init() {
		// Closing the window disposes it, unless makeCancellable() later takes that over.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The outer panel holds the form area and the button row. Subclasses add to
		// getContentPane(), which gives the form area.
		setContentPane(row.outer);
	}

	/**
	 * The part of the dialog above the buttons, where the subclass lays out its form.
	 */
	@Override
	public Container getContentPane() {
		// row is still null while JDialog's own constructor runs, so the real content pane is
		// given then.
		return row == null ? super.getContentPane() : row.client;
	}

	public void setPreferredSize(int width, int height) {
		setPreferredSize(new java.awt.Dimension(width, height));
	}

	/**
	 * Puts a button for each action, in order, along the foot of the dialog.
	 */
	public void setActions(Action[] actions) {
		row.setActions(actions);
	}

	public JButton getButtonForAction(Action action) {
		return row.getButton(action);
	}

	public static boolean isEventFiredByAction(ActionEvent e, Action action) {
		return ActionButtonRow.firedBy(e, action);
	}

	/**
	 * Escape and closing the window both press the button.
	 */
	public void makeCancellable(final JButton button) {
		// The window must not dispose itself. The button's handler decides, as it does for Escape.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				button.doClick();
			}
		});
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has the focus.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button.doClick();
			}
		}, ESCAPE, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void addActionListener(ActionListener listener) {
		row.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener) {
		row.removeActionListener(listener);
	}

	/**
	 * Sizes the dialog to its contents, centres it over the main window and shows it.
	 */
	public void showMe(boolean resizable) {
		setResizable(resizable);
		// Packs before centring, so the position is worked out from the final size.
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
