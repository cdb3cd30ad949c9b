/*
 * Shows a details table with a stacked column of New, Edit, Delete and Roles buttons on its right,
 * the Roles one hidden until setRoleButtonVisible. Each button, and a double click on a selected
 * row, passes its command string to the one registered action listener through fire, which does
 * nothing when none is set.
 */
package ie.galrirel.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableModel;

/**
 * A table with New, Edit, Delete and Roles buttons beside it. The buttons and a double click tell
 * the one action listener, with the commands NEW, EDIT, DELETE and ROLES.
 */
public class PanelDetailsTable extends javax.swing.JPanel {

	private transient ActionListener actionListener;
	/**
	 * Sent on a double click; setDefaultDoubleClickEvent can change it.
	 */
	private String doubleClickCommand = "EDIT";

	public PanelDetailsTable() {
		initComponents();
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		scrollTable = new javax.swing.JScrollPane();
		tblDetails = new javax.swing.JTable();
		panelButtons = new javax.swing.JPanel();
		btnNew = new javax.swing.JButton();
		btnEdit = new javax.swing.JButton();
		btnDelete = new javax.swing.JButton();
		btnRoles = new javax.swing.JButton();

		setLayout(new java.awt.BorderLayout());

		tblDetails.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		// The row sorter lets view order differ from model order, which is why getSelectedRow
		// converts indexes.
		tblDetails.setAutoCreateRowSorter(true);
		tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// A double click with no row selected sends nothing.
				if (evt.getClickCount() == 2 && tblDetails.getSelectedRow() >= 0) {
					fire(doubleClickCommand);
				}
			}
		});
		scrollTable.setViewportView(tblDetails);
		add(scrollTable, java.awt.BorderLayout.CENTER);

		panelButtons.setLayout(new java.awt.GridBagLayout());
		javax.swing.JButton[] all = { btnNew, btnEdit, btnDelete, btnRoles };
		String[] texts = { "New", "Edit", "Delete", "Roles" };
		// The three arrays line up by index: button i gets text i and command i.
		final String[] commands = { "NEW", "EDIT", "DELETE", "ROLES" };
		for (int i = 0; i < all.length; i++) {
			// A final copy for each pass, so each listener sends its own button's command.
			final String command = commands[i];
			all[i].setText(texts[i]);
			all[i].setActionCommand(command);
			all[i].addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					fire(command);
				}
			});
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			// gridy = i stacks the buttons top to bottom in array order.
			gridBagConstraints.gridy = i;
			gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 2);
			panelButtons.add(all[i], gridBagConstraints);
		}
		btnRoles.setVisible(false);
		add(panelButtons, java.awt.BorderLayout.EAST);
	}

	private void fire(String command) {
		if (actionListener != null) {
			// The command becomes the event's action command.
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	public synchronized void addActionListener(ActionListener listener) throws java.util.TooManyListenersException {
		if (actionListener != null) {
			throw new java.util.TooManyListenersException();
		}
		actionListener = listener;
	}

	public synchronized void removeActionListener(ActionListener listener) {
		actionListener = null;
	}

	public void setModel(TableModel model) {
		tblDetails.setModel(model);
	}

	public javax.swing.JTable getTable() {
		return tblDetails;
	}

	/** The model row of the selected row, or -1. */
	public int getSelectedRow() {
		int row = tblDetails.getSelectedRow();
		// With the table sorted, view row 0 may be model row 3; -1 for no selection is returned
		// unchanged.
		return row < 0 ? -1 : tblDetails.convertRowIndexToModel(row);
	}

	/** Whether the rows may be added to and edited. */
	public void setEditable(boolean editable) {
		// Roles is not touched, so it stays usable on a read-only table.
		btnNew.setEnabled(editable);
		btnEdit.setEnabled(editable);
		btnDelete.setEnabled(editable);
	}

	public void setDeleteVisible(boolean visible) {
		btnDelete.setVisible(visible);
	}

	public void setEditVisible(boolean visible) {
		btnEdit.setVisible(visible);
	}

	public void setRoleButtonVisible(boolean visible) {
		btnRoles.setVisible(visible);
	}

	public void setNewViewText(String text) {
		btnNew.setText(text);
	}

	public void setEditViewText(String text) {
		btnEdit.setText(text);
	}

	public void setRoleViewText(String text) {
		btnRoles.setText(text);
	}

	/** The command a double click on a row sends. */
	public void setDefaultDoubleClickEvent(String command) {
		doubleClickCommand = command;
	}

	private javax.swing.JButton btnDelete;
	private javax.swing.JButton btnEdit;
	private javax.swing.JButton btnNew;
	private javax.swing.JButton btnRoles;
	private javax.swing.JPanel panelButtons;
	private javax.swing.JScrollPane scrollTable;
	private javax.swing.JTable tblDetails;
}
