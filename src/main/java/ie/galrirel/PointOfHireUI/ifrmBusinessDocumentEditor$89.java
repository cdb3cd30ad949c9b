package ie.galrirel.PointOfHireUI;

import javax.swing.SwingUtilities;

/**
 * Completes the editor's business process away from the event thread. When the process fails,
 * the editor shows its error and the exception is raised again on the event thread
 * (ThrowingRunnable), which logs it; otherwise the editor is told the document is finished.
 */
class ifrmBusinessDocumentEditor$89 implements Runnable
{
	final ifrmBusinessDocumentEditor editor;

	ifrmBusinessDocumentEditor$89(ifrmBusinessDocumentEditor editor)
	{
		this.editor = editor;
	}

	public void run()
	{
		try
		{
			editor.getBusinessProcess().completeProcess();
		}
		catch (final Throwable e)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					editor.completionFailed(e);
				}
			});
			SwingUtilities.invokeLater(new ThrowingRunnable(this, e));
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				editor.finished();
			}
		});
	}
}
