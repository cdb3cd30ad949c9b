/*
 * Keeps two lists of items, the available ones on the left and the chosen subset on the right,
 * each shown in a JTable through a BeanTableModel over the shared columns map. The > and < buttons
 * move the selected rows between the lists and announce "subset". Table models are built only
 * after init(), so the lists and columns can be set in any order first; setters called later
 * rebuild both tables.
 */
package ie.galrirel.beans;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Two lists side by side: rows are moved from the full list on the left to the chosen subset on
 * the right and back. Each move is announced as "subset" with Boolean.TRUE.
 */
public class PanelModelRowCopy extends javax.swing.JPanel {

	/**
	 * The panel's own copies of the collections passed to setLeft and setRight; move changes them
	 * in place.
	 */
	private List left = new ArrayList();
	private List right = new ArrayList();
	private LinkedMap columns = new LinkedMap();
	/**
	 * Set by init; until then refresh leaves the tables as they are.
	 */
	private boolean initialised = false;

	public PanelModelRowCopy() {
		initComponents();
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		scrollLeft = new javax.swing.JScrollPane();
		tblLeft = new javax.swing.JTable();
		panelMove = new javax.swing.JPanel();
		btnAdd = new javax.swing.JButton();
		btnRemove = new javax.swing.JButton();
		scrollRight = new javax.swing.JScrollPane();
		tblRight = new javax.swing.JTable();

		setLayout(new java.awt.GridBagLayout());

		scrollLeft.setPreferredSize(new java.awt.Dimension(200, 200));
		scrollLeft.setViewportView(tblLeft);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(scrollLeft, gridBagConstraints);

		panelMove.setLayout(new java.awt.GridLayout(2, 1, 2, 2));
		btnAdd.setText(">");
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				move(tblLeft, left, right);
			}
		});
		panelMove.add(btnAdd);
		btnRemove.setText("<");
		btnRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				move(tblRight, right, left);
			}
		});
		panelMove.add(btnRemove);
		add(panelMove, new java.awt.GridBagConstraints());

		scrollRight.setPreferredSize(new java.awt.Dimension(200, 200));
		scrollRight.setViewportView(tblRight);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(scrollRight, gridBagConstraints);
	}

	private void move(javax.swing.JTable from, List source, List target) {
		int[] rows = from.getSelectedRows();
		List moved = new ArrayList();
		for (int r : rows) {
			// Each selected view row is converted to a model index and used directly as a position
			// in the source list.
			moved.add(source.get(from.convertRowIndexToModel(r)));
		}
		// With nothing selected no list changes and no event is sent.
		if (moved.isEmpty()) {
			return;
		}
		source.removeAll(moved);
		// Moved items go to the end of the target, in view order of the selection.
		target.addAll(moved);
		refresh();
		// Old value null and new TRUE differ, so every move reaches listeners; they read the
		// subset with getRight.
		firePropertyChange("subset", null, Boolean.TRUE);
	}

	private void refresh() {
		if (!initialised) {
			return;
		}
		// New models each time, so any selection in either table is lost.
		tblLeft.setModel(new BeanTableModel(left, columns));
		tblRight.setModel(new BeanTableModel(right, columns));
	}

	/** Builds the two tables; call once the lists and columns are set. */
	public void init() {
		initialised = true;
		refresh();
	}

	public void setColumns(LinkedMap columns) {
		this.columns = columns;
		refresh();
	}

	public void setLeft(Collection items) {
		left = new ArrayList(items);
		refresh();
	}

	public void setRight(Collection items) {
		right = new ArrayList(items);
		refresh();
	}

	public Collection getRight() {
		// A copy, so callers cannot change the panel's list.
		return new ArrayList(right);
	}

		private javax.swing.JButton btnAdd;
	private javax.swing.JButton btnRemove;
	private javax.swing.JPanel panelMove;
	private javax.swing.JScrollPane scrollLeft;
	private javax.swing.JScrollPane scrollRight;
	private javax.swing.JTable tblLeft;
	private javax.swing.JTable tblRight;
}
