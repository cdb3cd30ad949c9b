/*
 * Holds one plant item, a SingleItem or PlantDesc, chosen by a code typed into a text field.
 * Enter, F3, F9, the lookup button or leaving the field with new text open a GenericDialogSearch
 * over a PlantSearchProcess. That process queries the singles and pdesc tables by code prefix,
 * within the optional ASSET_REG clause and the query type. The dialog's outcome sets object and
 * the field text through setObject, and a chosen row fires "selected_row" and "Plant" property
 * changes plus one ActionEvent to the single action listener. The searching flag keeps
 * takeTypedCode from starting a second lookup while its own is running.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.genericsearch.GenericDialogSearch;
import ie.torletec.genericsearch.GenericRowBeanInterface;
import ie.torletec.genericsearch.GenericSearchProcessInterface;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The search field inside beanPlantSearch: a plant code typed or looked up among the single items
 * (singles) and plant descriptions (pdesc) of the chosen asset register. A chosen plant item fires
 * "selected_row" and "Plant" with the SingleItem or PlantDesc.
 */
public class BeanPlantInternalSearch extends javax.swing.JPanel {

	/** Search single items and plant descriptions. */
	public static final int QUERY_ALL = 0;
	/** Search single items only. */
	public static final int QUERY_SINGLE_ITEMS = 1;
	/** Search plant descriptions only. */
	public static final int QUERY_PLANT_DESCS = 2;

	/**
	 * Any value other than QUERY_SINGLE_ITEMS or QUERY_PLANT_DESCS makes the search run both
	 * queries, as QUERY_ALL does.
	 */
	private int queryType = QUERY_ALL;
	/**
	 * Only the "ASSET_REG" entry is read by the search; setClauses keeps this map non-null.
	 */
	private Map clauses = new HashMap();
	/**
	 * The item chosen; its code is what the field shows, and takeTypedCode compares the typed text
	 * against it.
	 */
	private BusinessObject object;
	private transient ActionListener actionListener;
	/**
	 * Set only while takeTypedCode runs, so a focus loss raised during its dialog returns at once
	 * instead of searching again.
	 */
	private boolean searching = false;

	public BeanPlantInternalSearch() {
		initComponents();
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		txtCode = new javax.swing.JTextField();
		btnLookup = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		txtCode.setMinimumSize(new java.awt.Dimension(60, 20));
		txtCode.setPreferredSize(new java.awt.Dimension(100, 20));
		// The key handler consumes Enter, F3 and F9 after searching, so those keys go no further.
		txtCode.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtCodeKeyPressed(evt);
			}
		});
		txtCode.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				// Temporary focus losses, such as to another window, are skipped; only a move to
				// another component takes the typed code.
				if (!evt.isTemporary()) {
					takeTypedCode();
				}
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		add(txtCode, gridBagConstraints);

		btnLookup.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/plain/find.png")));
		// Not focusable, so clicking the button leaves focus in the field and does not run
		// takeTypedCode before its own search.
		btnLookup.setFocusable(false);
		btnLookup.setMargin(new java.awt.Insets(0, 0, 0, 0));
		btnLookup.setPreferredSize(new java.awt.Dimension(20, 20));
		btnLookup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				search();
			}
		});
		add(btnLookup, new java.awt.GridBagConstraints());
	}

	private void txtCodeKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_F3 || evt.getKeyCode() == KeyEvent.VK_F9) {
			search();
			evt.consume();
		}
	}

	/**
	 * A code typed and not looked up yet (the field left) is searched for as on Enter; an emptied
	 * field chooses nothing.
	 */
	private void takeTypedCode() {
		String text = txtCode.getText().trim();
		// Text equal to the current object's code means nothing new was typed; e.g. a SingleItem
		// with pdesc "EXC" and cod "12" shows "EXC12", so leaving the field with "EXC12" does
		// nothing, and an empty field with no object also returns here.
		if (searching || text.equals(codeOf(object))) {
			return;
		}
		searching = true;
		try {
			// An emptied field clears the object and announces "Plant" with the old object and
			// null.
			if (text.length() == 0) {
				BusinessObject old = object;
				setObject(null);
				firePropertyChange("Plant", old, null);
			} else {
				search();
			}
		} finally {
			searching = false;
		}
	}

	/**
	 * Looks the typed code up; a chosen row becomes the bean's object, no row found is said and
	 * leaves none, a cancelled list shows the object chosen before.
	 */
	public void search() {
		PlantSearchProcess process = new PlantSearchProcess();
		// A fresh process for each search, so the rows and selection of an earlier lookup are not
		// reused.
		GenericDialogSearch dlg = new GenericDialogSearch(process, clauses, txtCode.getText());
		dlg.showMe();
		if (dlg.getReturnStatus() == GenericDialogSearch.RET_NO_RESULTS) {
			// The text is read before setObject(null) clears the field, so the message can quote
			// what was typed.
			String text = txtCode.getText().trim();
			BusinessObject old = object;
			setObject(null);
			firePropertyChange("Plant", old, null);
			Helper.msgBoxI(this, "Nothing found for \"" + text + "\"", "Not found");
		}
		// setObject(object) rewrites the field with the code of the object kept, undoing any text
		// typed; no event is fired.
		if (dlg.getReturnStatus() == GenericDialogSearch.RET_CANCEL) {
			setObject(object);
		}
		if (dlg.getReturnStatus() == GenericDialogSearch.RET_OK) {
			// Both events carry the same old and new values; the standard firePropertyChange drops
			// them when the same object is chosen again, while the ActionEvent is still sent.
			BusinessObject old = object;
			setObject((BusinessObject) dlg.getSelectedObject());
			firePropertyChange("selected_row", old, object);
			firePropertyChange("Plant", old, object);
			if (actionListener != null) {
				actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selected_row"));
			}
		}
	}

	/**
	 * One listener only: a second throws TooManyListenersException until removeActionListener
	 * clears the slot.
	 */
	public synchronized void addActionListener(ActionListener listener) throws java.util.TooManyListenersException {
		if (actionListener != null) {
			throw new java.util.TooManyListenersException();
		}
		actionListener = listener;
	}

	/**
	 * Clears the slot whatever listener is passed.
	 */
	public synchronized void removeActionListener(ActionListener listener) {
		actionListener = null;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	/**
	 * Column values the search is restricted to, e.g. ASSET_REG; a null value leaves it open.
	 */
	public void setClauses(Map clauses) {
		// Null becomes an empty map, so the search's clauses.get never runs on null and the
		// register restriction is dropped.
		this.clauses = clauses == null ? new HashMap() : clauses;
	}

	public BusinessObject getObject() {
		return object;
	}

	/**
	 * Shows the code of a SingleItem or PlantDesc, or clears the field for null.
	 */
	public void setObject(BusinessObject newObject) {
		// No event here: callers that need one, as search and takeTypedCode do, fire it
		// themselves.
		object = newObject;
		txtCode.setText(codeOf(newObject));
	}

	/**
	 * Must build the same code as load does for each row, since takeTypedCode compares the field
	 * text with it: a SingleItem gives pdesc followed by cod, anything else cod alone.
	 */
	private static String codeOf(BusinessObject object) {
		if (object == null) {
			return "";
		} else if (object instanceof SingleItem) {
			return trim(object.getRow().getString("pdesc")) + trim(object.getRow().getString("cod"));
		} else {
			return trim(object.getRow().getString("cod"));
		}
	}

	/**
	 * Null becomes empty so codes concatenate without a "null" in them.
	 */
	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		txtCode.setEnabled(enabled);
		btnLookup.setEnabled(enabled);
	}

	/**
	 * Follows the text field, not the panel, so setEditable(false), which disables only the
	 * button, still reports enabled.
	 */
	public boolean isEnabled() {
		return txtCode.isEnabled();
	}

	/**
	 * Read-only also disables the lookup button; the panel's enabled state is left alone.
	 */
	public void setEditable(boolean editable) {
		txtCode.setEditable(editable);
		btnLookup.setEnabled(editable);
	}

	public boolean isEditable() {
		return txtCode.isEditable();
	}

	public void requestFocus() {
		txtCode.requestFocus();
	}

	/**
	 * A row of the plant search: the item found and what is shown of it.
	 */
	public static class PlantRow implements GenericRowBeanInterface {
		/**
		 * Position of the row in the process's found list, which getSelectedObjectFromId uses as
		 * an index.
		 */
		private final Integer id;
		private final BusinessObject object;
		private final String register;
		private final String code;
		private final String description;

		PlantRow(Integer id, BusinessObject object, String register, String code, String description) {
			this.id = id;
			this.object = object;
			this.register = register;
			this.code = code;
			this.description = description;
		}

		public Integer getId() {
			return id;
		}

		public BusinessObject getObject() {
			return object;
		}

		public String getRegister() {
			return register;
		}

		public String getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}
	}

	/**
	 * Searches singles and pdesc by code within the register clause.
	 */
	private class PlantSearchProcess implements GenericSearchProcessInterface<PlantRow> {
		/**
		 * Shared by both queries of one search, singles first; cleared at each search, so ids
		 * start again at 0.
		 */
		private final List<PlantRow> found = new ArrayList<PlantRow>();
		private PlantRow rowBean;

		@Override
		public List<PlantRow> search(Object searchObj, String searchText) {
			found.clear();
			// Prefix match: "EXC1" becomes "EXC1%", and empty or null text becomes "%", matching
			// every code.
			String like = (searchText == null ? "" : searchText.trim()) + "%";
			Object reg = clauses.get("ASSET_REG");
			// Each query has two LIKE placeholders and a third only when a register is given, the
			// layout load binds.
			if (queryType != QUERY_PLANT_DESCS) {
				load(SingleItem.class, "select s.*, p.desc1 as plant_description from singles as s"
						+ " left outer join pdesc as p on (p.asset_reg = s.asset_reg and p.cod = s.pdesc)"
						+ " where (s.pdesc || s.cod like ? or s.cod like ?)" + (reg == null ? "" : " and s.asset_reg = ?")
						+ " order by s.pdesc, s.cod", like, reg, true);
			}
			if (queryType != QUERY_SINGLE_ITEMS) {
				// p.cod is matched twice so this query binds the same two placeholders as the
				// singles one.
				load(PlantDesc.class, "select p.*, p.desc1 as plant_description from pdesc as p"
						+ " where (p.cod like ? or p.cod like ?)" + (reg == null ? "" : " and p.asset_reg = ?")
						+ " order by p.cod", like, reg, false);
			}
			return new ArrayList<PlantRow>(found);
		}

		private void load(Class cls, String sql, String like, Object reg, boolean single) {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = DBConnection.getConnection().prepareStatement(sql);
				ps.setString(1, like);
				ps.setString(2, like);
				if (reg != null) {
					// The register clause is bound as its string form.
					ps.setString(3, reg.toString());
				}
				rs = ps.executeQuery();
				EntityTable et = EntityTable.forClass(cls);
				while (rs.next()) {
					BusinessObject bo = et.generateBOfromRS(rs);
					// Same rule as codeOf, so a code chosen here compares equal to the field text
					// afterwards.
					String code = single ? trim(rs.getString("pdesc")) + trim(rs.getString("cod")) : trim(rs.getString("cod"));
					// The id is the list size before adding, so row n sits at index n of found;
					// e.g. after three singles the first pdesc row gets id 3.
					found.add(new PlantRow(Integer.valueOf(found.size()), bo, trim(rs.getString("asset_reg")), code,
							trim(rs.getString("plant_description"))));
				}
			} catch (SQLException e) {
				// SQL errors surface as unchecked exceptions to whoever ran the search.
				throw new RuntimeException("Plant search failed", e);
			} finally {
				// Closing runs on success and failure; errors while closing are dropped so they
				// cannot replace an exception already thrown.
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				} catch (SQLException ignore) {
				}
			}
		}

		@Override
		public void setSelectedRowBean(PlantRow row) {
			rowBean = row;
		}

		@Override
		public PlantRow getSelectedRowBean() {
			return rowBean;
		}

		@Override
		public LinkedMap getColumns() {
			// Headings mapped to the PlantRow property names register, code and description.
			LinkedMap map = new LinkedMap();
			map.put("Register", "register");
			map.put("Code", "code");
			map.put("Description", "description");
			return map;
		}

		@Override
		public Object getSelectedObjectFromId(Integer id) {
			// Relies on ids being indexes into found from the latest search.
			return found.get(id.intValue()).getObject();
		}

		@Override
		public String renderedResult() {
			// The chosen row's code, or empty when none is chosen.
			return rowBean == null ? "" : rowBean.getCode();
		}
	}

	private javax.swing.JButton btnLookup;
	private javax.swing.JTextField txtCode;
}
