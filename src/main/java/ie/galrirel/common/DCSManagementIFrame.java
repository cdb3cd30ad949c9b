package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A list frame: an optional panel at the top, the list (from buildModel()) in the middle, and the
 * buttons at the foot. In management mode (0) the buttons are New, Edit, Delete and Close; in
 * selection mode (1) they are OK, which runs process(), and Cancel.
 */
public abstract class DCSManagementIFrame extends DCSInternalFrame {

	public static final int MODE_MANAGE = 0;
	public static final int MODE_SELECT = 1;

	private int mode = MODE_MANAGE;
	private final JTable table = new JTable();
	private final JScrollPane scroll = new JScrollPane(table);
	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JComponent topPanel;

	public DCSManagementIFrame() {
		// getContentPane() is the form area above the inherited button row; this frame's own
		// buttons sit at its foot.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// With sorting on, view rows differ from model rows, so edit() and delete() get the model
		// index from convertRowIndexToModel. process() gets no row and reads the selection itself.
		table.setAutoCreateRowSorter(true);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click edits without reloading the list afterwards, unlike the Edit
				// button.
				if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
					if (mode == MODE_SELECT) {
						process();
					} else {
						edit(table.convertRowIndexToModel(table.getSelectedRow()));
					}
				}
			}
		});
		// Builds the buttons only. The list stays empty until modelLoad() is called.
		setMode(MODE_MANAGE);
	}

	/** The rows of the list. */
	public abstract TableModel buildModel();

	/** Runs the selection mode's OK. */
	public abstract void process();

	/** Management mode: adds an item. */
	public void add() {
	}

	/** Management mode: edits the item of the model row. */
	public void edit(int row) {
	}

	/** Management mode: deletes the item of the model row. */
	public void delete(int row) {
	}

	/** (Re)loads the list from buildModel(). */
	public void modelLoad() {
		// With auto-created sorting, a new model also gets a new sorter, so the sort order and
		// selection start afresh.
		table.setModel(buildModel());
	}

	public JTable getTable() {
		return table;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Clears the old buttons so that switching mode does not add a second set.
		buttons.removeAll();
		if (mode == MODE_SELECT) {
			buttons.add(button("OK", new Runnable() {
				public void run() {
					process();
				}
			}));
		} else {
			buttons.add(button("New", new Runnable() {
				public void run() {
					add();
					// Reloads after New, Edit and Delete, whatever the subclass did, so the list
					// shows any change.
					modelLoad();
				}
			}));
			buttons.add(button("Edit", new Runnable() {
				public void run() {
					if (table.getSelectedRow() >= 0) {
						edit(table.convertRowIndexToModel(table.getSelectedRow()));
						modelLoad();
					}
				}
			}));
			buttons.add(button("Delete", new Runnable() {
				public void run() {
					if (table.getSelectedRow() >= 0) {
						delete(table.convertRowIndexToModel(table.getSelectedRow()));
						modelLoad();
					}
				}
			}));
		}
		buttons.add(button(mode == MODE_SELECT ? "Cancel" : "Close", new Runnable() {
			public void run() {
				dispose();
			}
		}));
		buttons.revalidate();
	}

	private JButton button(String text, final Runnable action) {
		JButton b = new JButton(text);
		b.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				action.run();
			}
		});
		return b;
	}

	/** A panel shown above the list (or in its place when the list is hidden). */
	public void setTopPanel(JComponent panel) {
		// The old panel is taken out, so only one top panel is ever in the frame.
		if (topPanel != null) {
			getContentPane().remove(topPanel);
		}
		topPanel = panel;
		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().validate();
	}

	/** Hides the list; the top panel then fills the frame. */
	public void setTableVisible(boolean visible) {
		scroll.setVisible(visible);
		if (topPanel != null) {
			getContentPane().remove(topPanel);
			// With the list hidden, the top panel takes the centre and fills the frame.
			getContentPane().add(topPanel, visible ? BorderLayout.NORTH : BorderLayout.CENTER);
		}
		if (visible) {
			// Put back in the centre, which the top panel held while the list was hidden.
			getContentPane().add(scroll, BorderLayout.CENTER);
		}
		getContentPane().validate();
	}
}
