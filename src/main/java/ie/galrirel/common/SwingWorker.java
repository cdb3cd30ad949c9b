package ie.galrirel.common;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread; get() waits for its value, and finished() runs on the
 * event thread afterwards.
 */
public abstract class SwingWorker {

	private Object value;
	private Thread thread;

	public abstract Object construct();

	public void finished() {
	}

	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * The value construct() returned, waiting for it if need be.
	 */
	public Object get() {
		// Before start() there is no thread, and get() returns null at once. When the waiting
		// thread is interrupted, get() returns null with the interrupt flag set again.
		Thread t = thread;
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return value;
	}

	public void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}
}
