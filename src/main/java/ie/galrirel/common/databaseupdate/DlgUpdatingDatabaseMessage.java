/*
 * Shows a non-modal dialog with an indeterminate bar while a database update runs elsewhere, and
 * lets a caller block until the update reports completion through update or some thread dies
 * uncaught. The constructor installs a process-wide default uncaught exception handler. That
 * handler records the failure, passes it on and finishes. When waiting ends, showMe puts the
 * previous handler back. lock guards every piece of completion state, and finish both wakes
 * waiting threads and exits the event-thread loop.
 */
package ie.galrirel.common.databaseupdate;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows "Updating database" while the update runs on another thread; the update notifies this
 * observer when it is done. showMe(true) waits for that, or for the update thread to die of an
 * uncaught exception, which it then throws on.
 */
public class DlgUpdatingDatabaseMessage extends JDialog implements Observer
{
    /**
     * Guards finished, failure and loop. Threads other than the event thread wait on it.
     */
    private final Object lock = new Object();
    private boolean finished = false;
    private Throwable failure = null;
    /**
     * Chained to, so earlier handling still sees each failure, and restored once the wait in
     * showMe ends.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set only while the event thread waits in showMe, so that finish can exit it.
     */
    private SecondaryLoop loop = null;

    private JLabel lblMessage;
    private JProgressBar progressBar;

    public DlgUpdatingDatabaseMessage()
    {
        super((java.awt.Frame) null, "Updating Database", false);
        // When headless, no components are built and showMe shows nothing, but waiting works the
        // same way.
        if (!GraphicsEnvironment.isHeadless())
        {
            initComponents();
        }
        // Set before the update thread starts, so a failure of that thread is always seen.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            public void uncaughtException(Thread t, Throwable e)
            {
                synchronized (lock)
                {
                    failure = e;
                }
                if (previousHandler != null)
                {
                    previousHandler.uncaughtException(t, e);
                }
                else
                {
                    e.printStackTrace();
                }
                // The handler is the default for every thread, so an uncaught exception on any
                // thread ends the wait, not only one from the update.
                finish();
            }
        });
    }

    private void initComponents()
    {
        lblMessage = new JLabel();
        progressBar = new JProgressBar();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        lblMessage.setText("The database is being updated, please wait...");
        lblMessage.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        progressBar.setIndeterminate(true);
        progressBar.setBorder(BorderFactory.createEmptyBorder(6, 12, 12, 12));
        getContentPane().add(lblMessage, BorderLayout.CENTER);
        getContentPane().add(progressBar, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** The update is done. */
    public void update(Observable o, Object arg)
    {
        finish();
    }

    private void finish()
    {
        SecondaryLoop l;
        synchronized (lock)
        {
            finished = true;
            lock.notifyAll();
            // The loop is copied under the lock and exited after the lock is released.
            l = loop;
        }
        if (l != null)
        {
            l.exit();
        }
        if (!GraphicsEnvironment.isHeadless())
        {
            // Disposal goes through the event thread, which is where the Swing components are
            // handled. It is queued even when the dialog was never shown.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    dispose();
                }
            });
        }
    }

    /**
     * Shows the message; with wait, returns only once the update is done.
     */
    public void showMe(boolean wait)
    {
        if (!GraphicsEnvironment.isHeadless())
        {
            synchronized (lock)
            {
                if (!finished)
                {
                    // Showing is deferred to the event thread and checked again there. If finish
                    // lands in between, the dialog is not made visible after its disposal has been
                    // queued.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            synchronized (lock)
                            {
                                if (!finished)
                                {
                                    setVisible(true);
                                }
                            }
                        }
                    });
                }
            }
        }
        if (!wait)
        {
            return;
        }
        try
        {
            // A plain wait on the event thread would stop painting and block the queued setVisible
            // and dispose. A secondary loop keeps events running until finish exits it.
            if (EventQueue.isDispatchThread())
            {
                SecondaryLoop l = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                synchronized (lock)
                {
                    // If finish has already run, no loop is recorded and enter is skipped, because
                    // nothing would exit it.
                    loop = finished ? null : l;
                }
                if (loop != null)
                {
                    l.enter();
                }
            }
            else
            {
                synchronized (lock)
                {
                    while (!finished)
                    {
                        // The loop re-checks finished after each wakeup, so a wakeup before
                        // completion waits again.
                        lock.wait();
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early and restores the flag, and the failure check below
            // still runs.
            Thread.currentThread().interrupt();
        }
        finally
        {
            // Reached only when waiting. A call with wait set to false leaves the installed
            // handler in place.
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        synchronized (lock)
        {
            if (failure != null)
            {
                // The failure is thrown on the caller's thread, wrapped, with the original
                // exception as its cause.
                throw new RuntimeException("The database update failed: " + failure.getMessage(), failure);
            }
        }
    }
}
