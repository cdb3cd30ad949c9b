/*
 * Asks the user to pick one worker from every worker that Worker.listAllWorkers returns, with a
 * caller-supplied prompt. The constructor builds the form, fills the combo box and makes OK the
 * default button. The OK and Cancel handlers set the worker field and then dispose of the dialog,
 * so a caller reads getWorker once the dialog has closed.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.employee.data.Worker;

import java.util.List;

/**
 * Modal dialog that asks for one worker (all workers, by name). getWorker gives the worker chosen
 * with OK, or null after Cancel or close.
 */
public class ChooseWorkerDialog extends DCSDialog
{
	/**
	 * Stays null unless OK is pressed; closing the window with its close box never touches it, so
	 * that also gives null.
	 */
	private Worker worker = null;

	public ChooseWorkerDialog(String prompt)
	{
		super(true);
		setTitle("Choose Worker");
		initComponents();
		// initComponents must run first, because it creates the label and the combo box used here.
		lblPrompt.setText(prompt);
		List<Worker> workers = Worker.listAllWorkers();
		for (Worker w : workers)
		{
			cboWorker.addItem(w);
		}
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(btnOK);
	}

	public Worker getWorker()
	{
		return worker;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		lblPrompt = new javax.swing.JLabel();
		cboWorker = new javax.swing.JComboBox();
		panelControls = new javax.swing.JPanel();
		btnOK = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		// Closing by the window frame disposes without running either handler, so worker keeps its
		// previous value.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 8, 4, 4);
		getContentPane().add(lblPrompt, gridBagConstraints);

		cboWorker.setPreferredSize(new java.awt.Dimension(220, 24));
		cboWorker.setRenderer(new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				// Shows the worker's name instead of Worker.toString; any other value, such as
				// null when nothing is selected, is passed through unchanged.
				Object text = value instanceof Worker ? ((Worker) value).getName() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(8, 4, 4, 8);
		getContentPane().add(cboWorker, gridBagConstraints);

		btnOK.setText("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnOKActionPerformed(evt);
			}
		});
		panelControls.add(btnOK);

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});
		panelControls.add(btnCancel);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		getContentPane().add(panelControls, gridBagConstraints);

		pack();
	}

	private void btnOKActionPerformed(java.awt.event.ActionEvent evt)
	{
		// With no workers in the list the combo has no selection, so this gives null, the same as
		// Cancel.
		worker = (Worker) cboWorker.getSelectedItem();
		dispose();
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Resetting matters when the same dialog is shown again after an earlier OK.
		worker = null;
		dispose();
	}

	// Variables declaration - do not modify
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnOK;
	private javax.swing.JComboBox cboWorker;
	private javax.swing.JLabel lblPrompt;
	private javax.swing.JPanel panelControls;
	// End of variables declaration
}
