/*
 * Builds a two-level tree of hire departments with their groups from one outer-join query. The
 * operator's tree selection is turned into a parenthesised, comma-separated list of keys. The
 * constructor shows only the hidden root, so loadData must run before there is anything to pick.
 * Each node holds an Entry whose dept flag marks its level, so getSelectedDepts and
 * getSelectedDeptGroups read the same selection and each keeps only the nodes of one level.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the hire departments (hire_dept) with their groups (hire_dept_group) beneath. The
 * selections come back as SQL lists of nsuk values, e.g. "(3,7)", or null when none is selected.
 */
public class PanelHireDeptGroup extends JPanel
{
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Departments");

	public PanelHireDeptGroup()
	{
		initComponents();
	}

	/** Reloads the tree from the database. */
	public void loadData()
	{
		// The same root is reused on every load, so its old children are cleared first or
		// departments would appear twice.
		root.removeAllChildren();
		// The query returns one row per group, so the map finds the department node already made
		// for an earlier row. A department without groups comes back as a single row with null
		// group columns.
		Map<Integer, DefaultMutableTreeNode> depts = new HashMap<Integer, DefaultMutableTreeNode>();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement("select d.nsuk, d.descr, g.nsuk, g.descr from hire_dept d"
					+ " left outer join hire_dept_group g on (g.hire_dept = d.nsuk) order by d.descr, g.descr");
			r = s.executeQuery();
			while (r.next())
			{
				int deptNsuk = r.getInt(1);
				DefaultMutableTreeNode deptNode = depts.get(deptNsuk);
				if (deptNode == null)
				{
					deptNode = new DefaultMutableTreeNode(new Entry(deptNsuk, r.getString(2), true));
					depts.put(deptNsuk, deptNode);
					root.add(deptNode);
				}
				int groupNsuk = r.getInt(3);
				// getInt returns 0 for SQL NULL, so wasNull is what tells an outer-join row
				// without a group apart from a group whose key is 0.
				if (!r.wasNull())
				{
					deptNode.add(new DefaultMutableTreeNode(new Entry(groupNsuk, r.getString(4), false)));
				}
			}
		}
		catch (SQLException e)
		{
			// The SQLException is rethrown unchecked; finally still closes the result set and the
			// statement.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
		// A fresh model is set so the tree shows the rebuilt children.
		treeDept.setModel(new DefaultTreeModel(root));
	}

	public String getSelectedDeptGroups()
	{
		return getSelected(false);
	}

	public String getSelectedDepts()
	{
		return getSelected(true);
	}

	private String getSelected(boolean dept)
	{
		TreePath[] paths = treeDept.getSelectionPaths();
		if (paths == null)
		{
			// JTree returns null rather than an empty array when nothing is selected.
			return null;
		}
		List<String> keys = new ArrayList<String>();
		for (TreePath path : paths)
		{
			Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			// A mixed selection is split by level. For example, picking department 3 and group 7
			// gives "(3)" from getSelectedDepts and "(7)" from getSelectedDeptGroups.
			if (value instanceof Entry && ((Entry) value).dept == dept)
			{
				keys.add(String.valueOf(((Entry) value).nsuk));
			}
		}
		// Returns null rather than "()" when no selected node is of the requested level.
		return keys.isEmpty() ? null : "(" + String.join(",", keys) + ")";
	}

	private static class Entry
	{
		final int nsuk;
		final String descr;
		final boolean dept;

		Entry(int nsuk, String descr, boolean dept)
		{
			this.nsuk = nsuk;
			this.descr = descr;
			this.dept = dept;
		}

		@Override
		public String toString()
		{
			// The tree draws each node with the text from its user object's toString, so the
			// description is what the operator sees.
			return descr;
		}
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		jScrollPane1 = new javax.swing.JScrollPane();
		treeDept = new javax.swing.JTree();

		setBorder(javax.swing.BorderFactory.createTitledBorder("Department / Group"));
		setLayout(new java.awt.BorderLayout());

		treeDept.setModel(new DefaultTreeModel(root));
		treeDept.setRootVisible(false);
		treeDept.setShowsRootHandles(true);
		jScrollPane1.setPreferredSize(new java.awt.Dimension(200, 120));
		jScrollPane1.setViewportView(treeDept);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTree treeDept;
	// End of variables declaration//GEN-END:variables
}
