package ie.galrirel.common;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.JData.Helper;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CountDownLatch;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * An internal frame of the main window's desktop. Frames that are opened once at a time answer
 * getStringKey() so that reuseFrame() can find the open one.
 */
public class DCSInternalFrame extends JInternalFrame {

	/**
	 * Set up after JInternalFrame's constructor has run; until then getContentPane() falls back to
	 * the frame's own pane.
	 */
	private final ActionButtonRow row = new ActionButtonRow(this);
	protected final Action OK_ACTION = row.action("OK");
	protected final Action CANCEL_ACTION = row.action("Cancel");
	protected final Action SAVE_ACTION = row.action("Save");

	public DCSInternalFrame() {
		// Resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setContentPane(row.outer);
	}

	/**
	 * The part of the frame above its buttons, where the subclass lays out its form.
	 */
	@Override
	public Container getContentPane() {
		// row is still null while JInternalFrame's constructor runs.
		return row == null ? super.getContentPane() : row.client;
	}

	/**
	 * Puts a button for each action, in order, along the foot of the frame.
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

	public void addActionListener(ActionListener listener) {
		row.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener) {
		row.removeActionListener(listener);
	}

	public DCSInternalFrame(String title) {
		this();
		setTitle(title);
	}

	/** The key an open frame of this kind is found by; null for frames that may open many times. */
	public String getStringKey() {
		return null;
	}

	/** The name of the frame in menus. */
	public String getMenuName() {
		return getTitle();
	}

	/**
	 * The open frame on the desktop with that key, brought to the front, or null.
	 */
	public static DCSInternalFrame reuseFrame(String key) {
		JDesktopPane desktop = HelperSwing.getDesktop();
		if (desktop == null || key == null) {
			return null;
		}
		for (JInternalFrame f : desktop.getAllFrames()) {
			if (f instanceof DCSInternalFrame && key.equals(((DCSInternalFrame) f).getStringKey())) {
				try {
					// A minimised frame is restored before it is selected. On a veto it is still
					// brought to the front and returned.
					f.setIcon(false);
					f.setSelected(true);
				} catch (java.beans.PropertyVetoException e) {
					// left as it is
				}
				f.toFront();
				return (DCSInternalFrame) f;
			}
		}
		return null;
	}

	public void setPreferredSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
	}

	/**
	 * Puts the frame on the desktop of the main window, centred, and shows it. A frame that
	 * answers getReturnStatus() is used like a modal dialog: showMe returns once it is closed,
	 * so the caller can read the result.
	 */
	public void showMe(boolean resizable) {
		// The flag can only turn resizing on; a frame already resizable stays so.
		setResizable(resizable || isResizable());
		JDesktopPane desktop = HelperSwing.getDesktop();
		Dimension preferred = getPreferredSize();
		// Packs only when the frame is smaller than its preferred size, so a larger size set by
		// the caller is kept.
		if (getWidth() < preferred.width || getHeight() < preferred.height) {
			pack();
		}
		if (desktop != null) {
			// Added to the desktop once; showing a reused frame again does not add it a second
			// time.
			if (getParent() == null) {
				desktop.add(this);
			}
			Dimension d = desktop.getSize();
			// Centred, but never past the desktop's top-left corner, e.g. desktop 800 wide and
			// frame 1000 wide give x 0.
			setLocation(Math.max(0, (d.width - getWidth()) / 2), Math.max(0, (d.height - getHeight()) / 2));
			Helper.getMasterFrame().addFrame(this);
		} else {
			setVisible(true);
		}
		if (hasReturnStatus()) {
			waitUntilClosed();
		}
	}

	private boolean hasReturnStatus() {
		try {
			// getMethod finds only public methods, declared or inherited; a non-public
			// getReturnStatus() does not make the frame wait.
			getClass().getMethod("getReturnStatus");
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** Blocks the caller (the event thread keeps dispatching events) until the frame is closed. */
	private void waitUntilClosed() {
		final CountDownLatch closed = new CountDownLatch(1);
		// On the event thread a secondary loop keeps events dispatching while the caller waits, so
		// the frame can still be used and closed. On any other thread the latch blocks.
		final SecondaryLoop loop = EventQueue.isDispatchThread() ? Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				// The listener removes itself, so repeated showMe() calls do not pile listeners
				// up.
				removeInternalFrameListener(this);
				closed.countDown();
				if (loop != null) {
					loop.exit();
				}
			}
		});
		// On the event thread no close can come between adding the listener and entering the loop.
		// On another thread an earlier countDown makes await() return at once.
		if (isClosed()) {
			return;
		}
		if (loop != null) {
			loop.enter();
		} else {
			try {
				closed.await();
			} catch (InterruptedException e) {
				// Keeps the interrupt flag; showMe() then returns although the frame is still
				// open.
				Thread.currentThread().interrupt();
			}
		}
	}
}
