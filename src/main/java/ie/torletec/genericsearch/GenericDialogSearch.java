/*
 * Wraps a search process in a modal dialog. The constructor fills the search field and runs a
 * first search at once, so showMe can decide from the row count: one row is chosen silently, none
 * sets the no-results status, and more opens the dialog. Every choice, whether by OK, double-click
 * or automatic, goes through choose. choose stores the row bean in the process and resolves it to
 * an object by id. Callers read getReturnStatus, getSelectedObject and getSelectedRowBean after
 * showMe returns.
 */
package ie.torletec.genericsearch;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Modal search dialog over a generic search process: a search text, the rows it finds, and
 * OK/Cancel. The return status is 0 when cancelled, 1 when a row was chosen, 2 when nothing was
 * found.
 */
public class GenericDialogSearch extends javax.swing.JDialog {

	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	public static final int RET_NO_RESULTS = 2;

	private final GenericSearchProcessInterface process;
	private final Object searchObj;
	private List rows = new ArrayList();
	/**
	 * Starts as RET_CANCEL, so closing the window with its frame button, which disposes it without
	 * going through doClose, reports a cancel.
	 */
	private int returnStatus = RET_CANCEL;
	/**
	 * Both stay null until choose runs.
	 */
	private Object selectedObject;
	private Object selectedRowBean;

	public GenericDialogSearch(GenericSearchProcessInterface process, Object searchObj, String searchText) {
		// The dialog is modal and owned by the frame that Helper.getMasterFrame returns, so
		// setVisible(true) in showDialog blocks the caller until the dialog is hidden.
		super(Helper.getMasterFrame(), true);
		this.process = process;
		this.searchObj = searchObj;
		initComponents();
		txtSearch.setText(searchText == null ? "" : searchText);
		// With OK as the default button, Enter anywhere in the dialog presses OK on the selected
		// row. This includes the search field, since it has no action listener of its own, so a
		// new search needs the Search button. Escape is bound to a cancel close.
		getRootPane().setDefaultButton(btnOK);
		getRootPane().registerKeyboardAction(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				doClose(RET_CANCEL);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		runSearch();
	}

	/**
	 * Runs the search with the current text and shows the rows it finds.
	 */
	public void runSearch() {
		// The new rows replace the previous list, so a later choose or OK indexes into the latest
		// result. The first row is preselected so OK or Enter works without a click. With no rows
		// nothing is selected, and OK does nothing.
		rows = process.search(searchObj, txtSearch.getText());
		tblResults.setModel(new BeanTableModel(rows, process.getColumns()));
		if (!rows.isEmpty()) {
			tblResults.setRowSelectionInterval(0, 0);
		}
	}

		/**
	 * A single row is taken straight away and no rows give status 2; otherwise the dialog is
	 * shown for the user to choose.
	 */
	public void showMe() {
		if (rows.size() == 1) {
			choose(0);
			return;
		}
		if (rows.isEmpty()) {
			returnStatus = RET_NO_RESULTS;
			return;
		}
		showDialog();
	}

	/**
	 * Shows the dialog whatever the number of rows found.
	 */
	public void showMeAlways(boolean always) {
		// With always true, the dialog opens even for zero or one rows; false behaves exactly like
		// showMe.
		if (always) {
			showDialog();
		} else {
			showMe();
		}
	}

	private void showDialog() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Takes the row at the index as the choice.
	 */
	public void choose(int row) {
		// The index is into the model list, not the table's view order; btnOKActionPerformed
		// converts the view row first. An index outside the list throws IndexOutOfBoundsException.
		// The process's getSelectedObjectFromId turns the row's id into the object returned by
		// getSelectedObject.
		selectedRowBean = rows.get(row);
		process.setSelectedRowBean((GenericRowBeanInterface) selectedRowBean);
		selectedObject = process.getSelectedObjectFromId(((GenericRowBeanInterface) selectedRowBean).getId());
		returnStatus = RET_OK;
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	public Object getSelectedObject() {
		return selectedObject;
	}

	public Object getSelectedRowBean() {
		return selectedRowBean;
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		panelSearch = new javax.swing.JPanel();
		lblSearch = new javax.swing.JLabel();
		txtSearch = new javax.swing.JTextField();
		btnSearch = new javax.swing.JButton();
		scrollResults = new javax.swing.JScrollPane();
		tblResults = new javax.swing.JTable();
		panelButtons = new javax.swing.JPanel();
		btnOK = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Search");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		panelSearch.setLayout(new java.awt.GridBagLayout());

		lblSearch.setText("Search:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		panelSearch.add(lblSearch, gridBagConstraints);

		txtSearch.setColumns(20);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		panelSearch.add(txtSearch, gridBagConstraints);

		btnSearch.setText("Search");
		btnSearch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSearchActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		panelSearch.add(btnSearch, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(panelSearch, gridBagConstraints);

		tblResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblResults.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				tblResultsMouseClicked(evt);
			}
		});
		scrollResults.setPreferredSize(new java.awt.Dimension(500, 250));
		scrollResults.setViewportView(tblResults);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(scrollResults, gridBagConstraints);

		panelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		btnOK.setText("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});
		panelButtons.add(btnOK);

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				doClose(RET_CANCEL);
			}
		});
		panelButtons.add(btnCancel);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(panelButtons, gridBagConstraints);
	}

	private void btnSearchActionPerformed(java.awt.event.ActionEvent evt) {
		runSearch();
	}

	private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
		// With no row selected, OK does nothing and the dialog stays open. The view row goes
		// through convertRowIndexToModel so that a sorted or filtered table still picks the right
		// bean.
		int row = tblResults.getSelectedRow();
		if (row < 0) {
			return;
		}
		choose(tblResults.convertRowIndexToModel(row));
		doClose(RET_OK);
	}

	private void tblResultsMouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			// A double-click reuses the OK path, which never reads its event argument, so null is
			// passed.
			btnOKActionPerformed(null);
		}
	}

	private void doClose(int status) {
		// The status is set before hiding, because hiding ends the blocking setVisible(true) in
		// showDialog and the caller reads the status right after.
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnOK;
	private javax.swing.JButton btnSearch;
	private javax.swing.JLabel lblSearch;
	private javax.swing.JPanel panelButtons;
	private javax.swing.JPanel panelSearch;
	private javax.swing.JScrollPane scrollResults;
	private javax.swing.JTable tblResults;
	private javax.swing.JTextField txtSearch;
}
