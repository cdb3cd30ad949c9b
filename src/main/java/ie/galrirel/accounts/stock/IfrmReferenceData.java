/*
 * A tabbed internal frame that lists stock and purchasing reference data: departments with the
 * groups of the selected one, movement types, product types by supplier, PO statuses and the
 * default profile. refresh rebuilds the model of every tab except the supplier tab. That tab fills
 * only when the user presses Find or Enter with a supplier typed. Each set-up button calls its
 * set-up method and then refresh, so the table shows the new rows. Picking a department row loads
 * its groups through the key kept in the departments model.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.PurchaseOrder.PoStatus;
import ie.galrirel.accounts.common.DefaultProfile;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The reference data of stock and purchasing: hire departments and their groups, stock movement
 * types, the product types each supplier supplies, purchase order statuses and the default
 * profile; with the set-up of the standard departments, statuses and default profile.
 */
public class IfrmReferenceData extends DCSInternalFrame
{
	/**
	 * Kept because showGroups reads the hidden key of the selected row from this model; it is
	 * replaced on each refresh.
	 */
	private DCSTableModel departments;

	public IfrmReferenceData()
	{
		initComponents();
		// refresh needs the tables that initComponents creates, so it must come second.
		refresh();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		tabs = new JTabbedPane();
		tblDepartments = new JTable();
		tblGroups = new JTable();
		tblMovementTypes = new JTable();
		tblPtSuppliers = new JTable();
		tblPoStatuses = new JTable();
		tblDefaultProfile = new JTable();
		txtSupplier = new JTextField(10);

		setTitle("Reference Data");
		JPanel pnlDept = new JPanel(new BorderLayout());
		JPanel pnlDeptTables = new JPanel(new GridLayout(1, 2, 4, 0));
		pnlDeptTables.add(new JScrollPane(tblDepartments));
		pnlDeptTables.add(new JScrollPane(tblGroups));
		pnlDept.add(pnlDeptTables, BorderLayout.CENTER);
		pnlDept.add(button("Set up default department", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				Department.setupDefault();
				refresh();
			}
		}), BorderLayout.SOUTH);
		// showGroups returns at once when no row is selected, so clearing the selection leaves the
		// groups table as it is.
		tblDepartments.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				showGroups();
			}
		});
		tabs.addTab("Departments", pnlDept);
		tabs.addTab("Movement Types", new JScrollPane(tblMovementTypes));

		JPanel pnlPts = new JPanel(new BorderLayout());
		JPanel pnlFind = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlFind.add(new JLabel("Supplier"));
		pnlFind.add(txtSupplier);
		// One listener serves both Enter in the supplier field and the Find button.
		ActionListener find = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showPtSuppliers(txtSupplier.getText().trim());
			}
		};
		txtSupplier.addActionListener(find);
		pnlFind.add(button("Find", find));
		pnlPts.add(pnlFind, BorderLayout.NORTH);
		pnlPts.add(new JScrollPane(tblPtSuppliers), BorderLayout.CENTER);
		tabs.addTab("PT Suppliers", pnlPts);

		JPanel pnlStatus = new JPanel(new BorderLayout());
		pnlStatus.add(new JScrollPane(tblPoStatuses), BorderLayout.CENTER);
		pnlStatus.add(button("Set up PO statuses", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				PoStatus.setup();
				refresh();
			}
		}), BorderLayout.SOUTH);
		tabs.addTab("PO Statuses", pnlStatus);

		JPanel pnlProfile = new JPanel(new BorderLayout());
		pnlProfile.add(new JScrollPane(tblDefaultProfile), BorderLayout.CENTER);
		pnlProfile.add(button("Set up default profile", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// setupDefaultProfile runs only after the user presses OK; Cancel leaves the
				// profile and the table as they are.
				if (Helper.msgBoxOKCancel(IfrmReferenceData.this, "Replace the default profile with the standard keys?", "Default Profile"))
				{
					DefaultProfile.setupDefaultProfile();
					refresh();
				}
			}
		}), BorderLayout.SOUTH);
		tabs.addTab("Default Profile", pnlProfile);

		getContentPane().add(tabs);
		setPreferredSize(600, 350);
		pack();
	}// </editor-fold>

	/**
	 * Wraps the button in a right-aligned flow panel so that in a BorderLayout south slot it keeps
	 * its own size instead of stretching across the frame.
	 */
	private static JPanel button(String text, ActionListener action)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton b = new JButton(text);
		b.addActionListener(action);
		p.add(b);
		return p;
	}

	/** Reads every table again. */
	public void refresh()
	{
		departments = Department.getDepartmentTableModel();
		tblDepartments.setModel(departments);
		// The groups table is emptied because the new departments model starts with no row
		// selected.
		tblGroups.setModel(new DefaultTableModel());

		DefaultTableModel types = new DefaultTableModel(new Object[] { "No", "Description", "Effect", "Reference" }, 0);
		// If reading movement types fails, the user sees the message, and the table still gets
		// whatever rows were added before the failure.
		try
		{
			for (Object o : MovementTypeDB.getAllMovTypesList())
			{
				MovementTypeDB mt = (MovementTypeDB) o;
				// Each movement type row is read by column name, with nsuk boxed for the No
				// column.
				types.addRow(new Object[] { new Integer(mt.getInt("nsuk")), mt.getString("desc"), mt.getString("effect"), mt.getString("reference") });
			}
		}
		catch (DCException e)
		{
			Helper.msgBoxI(this, e.getMessage(), "Movement Types");
		}
		tblMovementTypes.setModel(types);

		DefaultTableModel statuses = new DefaultTableModel(new Object[] { "No", "Status" }, 0);
		for (Object o : PoStatus.getET().listAll())
		{
			PoStatus s = (PoStatus) o;
			statuses.addRow(new Object[] { new Short(s.getNsuk()), s.getDescription() });
		}
		tblPoStatuses.setModel(statuses);

		DefaultTableModel profile = new DefaultTableModel(new Object[] { "Key", "Default", "Description" }, 0);
		List keys = DefaultProfile.getAllKeys();
		// A null key list is treated like an empty one.
		for (int i = 0; keys != null && i < keys.size(); i++)
		{
			DefaultProfile dp = (DefaultProfile) keys.get(i);
			profile.addRow(new Object[] { dp.getKeyName(), dp.getKeyValue(), dp.getDescription() });
		}
		tblDefaultProfile.setModel(profile);
	}

	private void showGroups()
	{
		// No row sorter is set in this frame, so the selected view row is also the model row used
		// below.
		int row = tblDepartments.getSelectedRow();
		if (row < 0)
			return;
		// Column 0 of the departments model carries the department key as its shadow value; it is
		// cast to Number for findbyPK.
		Object nsuk = departments.getShadowValueAt(row, 0);
		Department dept = Department.findbyPK(((Number) nsuk).intValue());
		tblGroups.setModel(dept.getDeptGroupTableModel());
	}

	/** The product types the supplier supplies, by PLU. */
	public void showPtSuppliers(String supplier)
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "PLU", "Description" }, 0);
		try
		{
			// Only the keys of the map are used; they are product type keys held as Strings,
			// parsed back to int below.
			HashMap map = PTSupplierDB.getProdTypeNsuks(supplier);
			List keys = new ArrayList(map.keySet());
			// The keys are sorted as strings, so "10" comes before "9".
			Collections.sort(keys);
			for (Object k : keys)
			{
				try
				{
					// A key with no product type still gets a row, showing the raw key, so every
					// key read for the supplier appears in the table.
					ProductType pt = ProductType.findbyPK(Integer.parseInt((String) k));
					model.addRow(new Object[] { pt.getPlu(), pt.getDescription() });
				}
				catch (JDataNotFoundException e)
				{
					model.addRow(new Object[] { k, "(product type not found)" });
				}
			}
		}
		catch (DCException e)
		{
			// The table is still replaced after the message, with whatever rows were added.
			Helper.msgBoxI(this, e.getMessage(), "PT Suppliers");
		}
		tblPtSuppliers.setModel(model);
	}

	/**
	 * These return the live tables; their models are swapped on each refresh or find, so callers
	 * should fetch getModel() again after one.
	 */
	public JTable getPtSuppliersTable()
	{
		return tblPtSuppliers;
	}

	public JTable getDepartmentsTable()
	{
		return tblDepartments;
	}

	public JTable getPoStatusesTable()
	{
		return tblPoStatuses;
	}

	public JTable getDefaultProfileTable()
	{
		return tblDefaultProfile;
	}

	public JTable getMovementTypesTable()
	{
		return tblMovementTypes;
	}

	// Variables declaration
	private JTabbedPane tabs;
	private JTable tblDefaultProfile;
	private JTable tblDepartments;
	private JTable tblGroups;
	private JTable tblMovementTypes;
	private JTable tblPoStatuses;
	private JTable tblPtSuppliers;
	private JTextField txtSupplier;
}
