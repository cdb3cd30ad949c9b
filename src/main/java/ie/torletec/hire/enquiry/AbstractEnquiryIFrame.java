package ie.torletec.hire.enquiry;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Popup;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An enquiry screen: the filter panel at the top, the results of the enquiry's prepared SQL in a
 * table under it, buttons to run the enquiry and to open (new, edit, delete) a row at the side,
 * and the report icons at the foot. The right-click options are told of each new selection through
 * a "selection" property change carrying the selected row's object.
 */
public abstract class AbstractEnquiryIFrame<T extends BusinessObject> extends DCSInternalFrame implements ListSelectionListener {

	protected AbstractEnquiryPanel panel;
	protected AbstractEnquiry<T> thisEnquiry;
	protected PanelReportIcons panelReportIcons;

	private final JTable table = new JTable();
	private final JPanel sideButtons = new JPanel();
	private final List<Action> rightClickOptions = new ArrayList<Action>();
	/**
	 * These flags are read each time the buttons or menu are built: the side buttons follow a
	 * change at the next initialiseSideButtons(), and the menu at its next show.
	 */
	private boolean newAllowed = true;
	private boolean editAllowed = true;
	private boolean deleteAllowed = true;
	/**
	 * The last selected bean, sent as the old value of the next selection event.
	 */
	private Object selected;

	private final Action runAction = new AbstractAction("Run") {
		public void actionPerformed(ActionEvent e) {
			runQuery();
		}
	};
	private final Action newAction = new AbstractAction("New") {
		public void actionPerformed(ActionEvent e) {
			nw();
		}
	};
	private final Action editAction = new AbstractAction("Edit") {
		public void actionPerformed(ActionEvent e) {
			T bean = getSelectedBean();
			if (bean != null) {
				edit(bean);
			}
		}
	};
	private final Action deleteAction = new AbstractAction("Delete") {
		public void actionPerformed(ActionEvent e) {
			T bean = getSelectedBean();
			// Asks first; after the delete the query runs again so the removed row leaves the
			// table.
			if (bean != null && Helper.msgBoxOKCancel(AbstractEnquiryIFrame.this, "Delete the selected row?", "Delete")) {
				delete(bean);
				runQuery();
			}
		}
	};

	@SuppressWarnings("unchecked")
	public AbstractEnquiryIFrame(AbstractEnquiryPanel panel) {
		this.panel = panel;
		// The panel owns the enquiry; the frame and panel share it, so filters the panel sets are
		// the ones run.
		this.thisEnquiry = panel.getEnquiry();
		setTitle(thisEnquiry.getReportTitle());
		// the enquiry's columns from the start, before the first query
		table.setModel(thisEnquiry.getTableModel());
		panelReportIcons = new PanelReportIcons();
		panelReportIcons.setReportSource(new AbstractReportable() {
			public DCSReportJfree8 getReport() {
				return thisEnquiry.getReport();
			}
		});
		// Off until a run returns rows.
		panelReportIcons.setEnabled(false);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Once sorted, view rows differ from model rows, hence the conversions in getSelectedRow
		// and getSelectedRows.
		table.setAutoCreateRowSorter(true);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the last event of a drag or a keyboard range change fires, so the options
				// aren't told of every row passed over.
				if (!e.getValueIsAdjusting()) {
					fireSelection();
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click has already selected the row that the double click edits.
				if (e.getClickCount() == 2 && editAllowed && getSelectedBean() != null) {
					edit(getSelectedBean());
				}
			}
		});
		getContentPane().setLayout(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(panel, BorderLayout.CENTER);
		top.add(new JButton(runAction), BorderLayout.EAST);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		// One column of equal buttons, as many rows as needed.
		sideButtons.setLayout(new java.awt.GridLayout(0, 1, 2, 2));
		JPanel east = new JPanel(new BorderLayout());
		// In the north of a holder the buttons keep their natural height instead of stretching to
		// the frame's.
		east.add(sideButtons, BorderLayout.NORTH);
		getContentPane().add(east, BorderLayout.EAST);
		getContentPane().add(panelReportIcons, BorderLayout.SOUTH);
		setSize(800, 500);
	}

	/** Opens a new item. */
	public abstract void nw();

	public abstract void edit(T bean);

	public abstract void delete(T bean);

	/** Whether running again clears the previous results first. */
	public boolean resetRequired() {
		// True: the table is emptied before each run, and the enquiry's model is put back after
		// it.
		return true;
	}

	/** Lays out the buttons and menu with the defaults. */
	public void init() {
		// Call after the allowed flags are set, as the subclasses do in their constructors.
		initMenu();
		initialiseSideButtons();
	}

	public JTable getTable() {
		return table;
	}

	/** The model row of the selected row, or -1. */
	public int getSelectedRow() {
		int row = table.getSelectedRow();
		// View row to model row, since the table can be sorted.
		return row < 0 ? -1 : table.convertRowIndexToModel(row);
	}

	/** The model rows of the selected rows. */
	public int[] getSelectedRows() {
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			rows[i] = table.convertRowIndexToModel(rows[i]);
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	protected T getSelectedBean() {
		int row = getSelectedRow();
		// After a reset the model is a plain table model, which holds no beans.
		if (row < 0 || !(table.getModel() instanceof BeanTableModel)) {
			return null;
		}
		return ((BeanTableModel<T>) table.getModel()).getBean(row);
	}

	public void setNewAllowed(boolean allowed) {
		newAllowed = allowed;
		// Only new's action is disabled here; edit and delete follow the selection in
		// fireSelection().
		newAction.setEnabled(allowed);
	}

	public void setEditAllowed(boolean allowed) {
		// The edit action follows at the next selection change.
		editAllowed = allowed;
	}

	public void setDeleteAllowed(boolean allowed) {
		deleteAllowed = allowed;
	}

	public void addRightClickOption(Action option) {
		rightClickOptions.add(option);
	}

	/** Adds the right-click menu of the options to the table. */
	public void initMenu() {
		// The menu is added only once, however often this is called.
		boolean present = false;
		for (java.awt.event.MouseListener l : table.getMouseListeners()) {
			present |= l instanceof Popup;
		}
		if (!present) {
			table.addMouseListener(new Popup(table, new RightClickMenu()));
		}
	}

	/** Puts the run, new, edit and delete buttons (those allowed) at the side. */
	public void initialiseSideButtons() {
		// Rebuilt from scratch, so calling again after the flags change doesn't add duplicate
		// buttons.
		sideButtons.removeAll();
		if (newAllowed) {
			sideButtons.add(new JButton(newAction));
		}
		if (editAllowed) {
			sideButtons.add(new JButton(editAction));
		}
		if (deleteAllowed) {
			sideButtons.add(new JButton(deleteAction));
		}
		for (Action a : rightClickOptions) {
			sideButtons.add(new JButton(a));
		}
		// Sets edit and delete to match the current selection and tells the options of it.
		fireSelection();
		sideButtons.revalidate();
	}

	/**
	 * Copies the filters into the enquiry, runs it and shows its rows.
	 */
	public void runQuery() {
		// A copy of the filters as they stand before this run, restored if it fails.
		Map<String, Object> used = new LinkedHashMap<String, Object>(thisEnquiry.getMap());
		try {
			// Inside the try, so a filter that can't be read is handled like a failed query.
			panel.setFilters();
			if (resetRequired()) {
				table.setModel(new javax.swing.table.DefaultTableModel());
			}
			thisEnquiry.runEnquiry();
		} catch (RuntimeException e) {
			// a filter that can't be read (a Job No of "abc", an unknown customer, a bad date) or
			// a failed query: the message shows, and the last run's filters and rows stay
			thisEnquiry.getMap().clear();
			thisEnquiry.getMap().putAll(used);
			Helper.errorMessageLogged(this, e, getTitle());
		}
		// An identity check: after a good run the enquiry has a new model, after a failure its
		// last one comes back.
		if (table.getModel() != thisEnquiry.getTableModel()) {
			table.setModel(thisEnquiry.getTableModel());
		}
		// The report is offered only when there are rows.
		panelReportIcons.setEnabled(table.getRowCount() > 0);
		// A new model clears the selection, so edit and delete turn off and the options receive
		// null.
		fireSelection();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
	}

	private void fireSelection() {
		Object old = selected;
		selected = getSelectedBean();
		editAction.setEnabled(editAllowed && selected != null);
		deleteAction.setEnabled(deleteAllowed && selected != null);
		// Delivered directly, even when old and new are equal; actions that aren't listeners never
		// see it.
		PropertyChangeEvent evt = new PropertyChangeEvent(this, "selection", old, selected);
		for (Action a : rightClickOptions) {
			if (a instanceof PropertyChangeListener) {
				((PropertyChangeListener) a).propertyChange(evt);
			}
		}
	}

	/**
	 * The right-click menu: new, edit and delete where allowed, then the right-click options.
	 */
	public class RightClickMenu extends JPopupMenu {

		public RightClickMenu() {
		}

		@Override
		public void show(java.awt.Component invoker, int x, int y) {
			// Rebuilt at each show, so flag changes and options added later appear.
			removeAll();
			if (newAllowed) {
				add(newAction);
			}
			if (editAllowed) {
				add(editAction);
			}
			if (deleteAllowed) {
				add(deleteAction);
			}
			// A separator only between the two groups, never first.
			if (!rightClickOptions.isEmpty() && getComponentCount() > 0) {
				addSeparator();
			}
			for (Action a : rightClickOptions) {
				add(a);
			}
			super.show(invoker, x, y);
		}
	}
}
