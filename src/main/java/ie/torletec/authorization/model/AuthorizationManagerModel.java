/*
 * Edits which authorization-manager actions one operator holds. The constructor reads the
 * operator's granted action keys, makes one item per AuthorizationManagerType constant in
 * declaration order, and wraps that same item list in a table model where only the tick column can
 * change. Edits through the table change those items in place, so save() sees them: it deletes
 * every row of the operator and inserts one row for each ticked item. When the key changes,
 * setPrimaryKey must run before save(), because both statements use the current key.
 */
package ie.torletec.authorization.model;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.authorization.AuthorizationManagerType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions of the authorization manager granted to one operator, as a table with a tick box
 * per action; save() writes the ticks to the authorization_manager table.
 */
public class AuthorizationManagerModel
{
	private int primaryKey;
	/**
	 * Shared with the table model and returned by getItems, so the table, callers and save() all
	 * see the same items.
	 */
	private List<AuthorizationItem> items = new ArrayList<AuthorizationItem>();
	private BeanTableModel<AuthorizationItem> tableModel;

	/** One action and whether it is granted. */
	public static class AuthorizationItem
	{
		private final AuthorizationManagerType type;
		private boolean authorised;

		AuthorizationItem(AuthorizationManagerType type, boolean authorised)
		{
			this.type = type;
			this.authorised = authorised;
		}

		public String getDescription()
		{
			return type.getDescription();
		}

		public Boolean getAuthorised()
		{
			return Boolean.valueOf(authorised);
		}

		public void setAuthorised(boolean value)
		{
			authorised = value;
		}

		public AuthorizationManagerType getType()
		{
			return type;
		}
	}

	/**
	 * Only the factory in this package builds it. A stored key that matches no constant is left
	 * out of the items, and the next save() drops its row too. Example: stored keys
	 * operator.edit.rental.discount plus one unknown key give one ticked item and one unticked
	 * item, and after saving there is one row.
	 */
	AuthorizationManagerModel(int primaryKey)
	{
		this.primaryKey = primaryKey;
		List<String> granted = loadGranted(primaryKey);
		for (AuthorizationManagerType t : AuthorizationManagerType.values())
			items.add(new AuthorizationItem(t, granted.contains(t.getManagerOption())));
		// Maps each column title to a bean property; Authorised is column 1, the only column
		// isCellEditable allows.
		LinkedMap cols = new LinkedMap();
		cols.put("Action", "description");
		cols.put("Authorised", "authorised");
		tableModel = new BeanTableModel<AuthorizationItem>(items, cols)
		{
			public boolean isCellEditable(int row, int column)
			{
				return column == 1;
			}

			public void setValueAt(Object value, int row, int column)
			{
				if (column == 1)
				{
					// Any value other than Boolean.TRUE, null included, unticks the action; the
					// update event lets the view redraw the cell.
					getBean(row).setAuthorised(Boolean.TRUE.equals(value));
					fireTableCellUpdated(row, column);
				}
			}
		};
	}

	public BeanTableModel getBeanTableModel()
	{
		return tableModel;
	}

	public List<AuthorizationItem> getItems()
	{
		return items;
	}

	/** The operator the grants belong to (a new operator gets its code only when saved). */
	public void setPrimaryKey(int key)
	{
		primaryKey = key;
	}

	public int getPrimaryKey()
	{
		return primaryKey;
	}

	public void save()
	{
		PreparedStatement del = null;
		PreparedStatement ins = null;
		try
		{
			// The operator's rows are rebuilt from the items, so an action that was unticked
			// leaves no row behind.
			del = DBConnection.getConnection().prepareStatement("delete from authorization_manager where operator = ?");
			del.setInt(1, primaryKey);
			del.executeUpdate();
			ins = DBConnection.getConnection().prepareStatement(
					"insert into authorization_manager (operator, authorization_type, authorised) values (?, ?, 'Y')");
			for (AuthorizationItem item : items)
			{
				// Only ticked items get a row, written with authorised 'Y', the same value
				// loadGranted and AuthorizationManagerType.isGranted look for.
				if (item.getAuthorised().booleanValue())
				{
					ins.setInt(1, primaryKey);
					ins.setString(2, item.getType().getManagerOption());
					ins.executeUpdate();
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot save the authorizations: " + e.getMessage(), e);
		}
		finally
		{
			close(del);
			close(ins);
		}
	}

	/**
	 * Returns the authorization_type of every 'Y' row of the operator; the list is empty when
	 * there are none, so every item starts unticked.
	 */
	private static List<String> loadGranted(int operator)
	{
		List<String> list = new ArrayList<String>();
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
					"select authorization_type from authorization_manager where operator = ? and authorised = 'Y'");
			ps.setInt(1, operator);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				list.add(rs.getString(1));
			rs.close();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException(e.getMessage(), e);
		}
		finally
		{
			close(ps);
		}
		return list;
	}

	/**
	 * Swallows a failure to close, so it cannot replace the result or the exception of the work
	 * done before it.
	 */
	private static void close(PreparedStatement ps)
	{
		try
		{
			if (ps != null)
				ps.close();
		}
		catch (SQLException e)
		{
		}
	}
}
