package ie.galrirel.common;

import ie.galrirel.JData.Helper;

/**
 * Work done off the event thread (nonGui) followed by its display on the event thread (postGui).
 * Listeners see the worker's "state" property change to DONE when it has finished.
 */
public abstract class DCSSwingWorker extends javax.swing.SwingWorker<Object, Object> {

	/** Runs on a worker thread. */
	public abstract Object nonGui();

	/** Runs on the event thread once nonGui() has returned; a failure of nonGui() is shown instead. */
	public void postGui() {
	}

	@Override
	protected Object doInBackground() throws Exception {
		return nonGui();
	}

	@Override
	protected void done() {
		try {
			get();
		} catch (Exception e) {
			Helper.errorMessageLogged(null, e, "Error");
			return;
		}
		postGui();
	}

	public void go() {
		execute();
	}
}
