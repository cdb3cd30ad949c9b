/*
 * A dialog that shows and edits the authorization rows of one operator through an
 * AuthorizationManagerModel looked up by the operator's code. The table is bound to the model's
 * bean table model, so ticks go straight into the model. Save finishes any cell being edited,
 * saves the model and closes the dialog. Cancel and the window close button just dispose of it, so
 * unsaved ticks are dropped.
 */
package ie.galrirel.accounts.common.operatorroles;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.torletec.authorization.model.AuthorizationManagerModel;
import ie.torletec.authorization.model.AuthorizationManagerModelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The roles of an operator: the actions that need authority, with a tick for each the operator
 * is granted. Save writes the ticks (authorization_manager table).
 */
public class DlgOperatorRoles extends JDialog
{
	private final AuthorizationManagerModel model;

	public DlgOperatorRoles(Operator operator)
	{
		super(Helper.getMasterFrame());
		// Must be set before initComponents, which reads model for the table; in the other order,
		// model would still be null there.
		model = AuthorizationManagerModelFactory.getAuthorizationManagerModel(AuthorizationManagerModelFactory.OPERATOR, operator.getCod());
		initComponents();
		// A null username gives the title "Roles of " with nothing after it.
		setTitle("Roles of " + (operator.getUsername() == null ? "" : operator.getUsername().trim()));
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		tblRoles = new JTable();
		pnlButtons = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();

		// Closing the window disposes of it without saving, the same as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		tblRoles.setModel(model.getBeanTableModel());
		JScrollPane scroll = new JScrollPane(tblRoles);
		scroll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(scroll, BorderLayout.CENTER);

		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnSave.setText("Save");
		btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSaveActionPerformed(evt);
			}
		});
		pnlButtons.add(btnSave);
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				dispose();
			}
		});
		pnlButtons.add(btnCancel);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		setSize(420, 220);
	}// </editor-fold>

	private void btnSaveActionPerformed(ActionEvent evt)
	{
		// A cell still being edited has not handed its value to the model yet, so stopping the
		// edit first keeps the last tick from being lost.
		if (tblRoles.isEditing())
			tblRoles.getCellEditor().stopCellEditing();
		model.save();
		dispose();
	}

	public AuthorizationManagerModel getModel()
	{
		return model;
	}

	public void showMe(boolean modal)
	{
		// When modal is true, setVisible blocks the caller until the dialog is disposed.
		setModal(modal);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	// Variables declaration
	private JButton btnCancel;
	private JButton btnSave;
	private JPanel pnlButtons;
	private JTable tblRoles;
}
