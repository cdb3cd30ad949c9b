/*
 * A search field for picking one object: a text field with a lookup button that opens a
 * GenericDialogSearch built from the configured search process and search object, seeded with the
 * typed text. The button, or F3, F9 or Enter in the field, opens the dialog. When a row is chosen,
 * the object and its row bean are stored, the field shows the process's rendered result, and a
 * property change is fired under propertyName. A custom layout places a square button at the right
 * edge and lets the text field fill the rest. Enabling, editability and focus are delegated to the
 * inner text field.
 */
package ie.galrirel.beans;

import ie.galrirel.JPointBean;
import ie.torletec.genericsearch.GenericDialogSearch;
import ie.torletec.genericsearch.GenericSearchProcessInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class GenericBeanSearch extends JPanel implements JPointBean{
	/**
	 * False while a search dialog is open and set back to true after it closes; handleFocusLost
	 * returns early while it is false.
	 */
	private boolean handlefocus = true;
	private Map<String,String> additonalClauses = new HashMap<String,String>();
	private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
	private boolean fullsize = false;

	/**
	 * initComponents gives this name to the text field; the three-argument constructor overwrites
	 * it before init runs, so the field carries the caller's name.
	 */
	protected String componentName = "GENERICBEAN";
	private boolean vetoable = false;

	private Collection selectedItems = new Vector();
	private Object selectedItem;
	private Object selectedRowBean;
	private int mode;
	private GenericSearchProcessInterface genericSearchProcessInterface;
	private Object searchObj;

	/** Creates new form GenericBeanSearch */
	public GenericBeanSearch() {
		// The search process and property name stay null here, so set them through their setters
		// before a lookup, since choosing a row calls renderedResult on the process.
		init();
	}

	public Object getSelectedItem(){
		return selectedItem;
	}

	public Collection getSelectedItems(){
		return selectedItems;
	}

	/**
	 * Constructor - using a bean name, the generic search process and the property name
	 */
	public GenericBeanSearch(String name, GenericSearchProcessInterface genericSearchProcessInterface, String propName) {
		// These fields are assigned before init so that initComponents already sees the given
		// name.
		componentName = name;
		this.genericSearchProcessInterface = genericSearchProcessInterface;
		propertyName=propName;
		init();
	}

	public void init(){
		initComponents();
		// Replaces the GridBagLayout set in initComponents, so the grid constraints given when the
		// children are added play no part in placement; BeanSearchLayoutManager sets their bounds
		// directly.
		setLayout(new BeanSearchLayoutManager());
	}

	public void setFullsize(boolean f){
		this.fullsize = f;
	}

	public void setSelectionMode(int mode){
		this.selectionMode = mode;
	}

	public void updateUI() {
		super.updateUI();
		// Takes the combo box border from the current look and feel, so the panel looks like a
		// combo box, and applies it again on every look-and-feel change.
		setBorder(UIManager.getBorder("ComboBox.border"));
	}

	private void initComponents() {
		txtSearch =new JTextField();
		btnLookup=new SearchButton();
		this.setMaximumSize(new Dimension(1000, 24));
		this.setMinimumSize(new Dimension(100, 24));
		this.setPreferredSize(new Dimension(120, 24));
		this.setLayout(new GridBagLayout());
		txtSearch.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		txtSearch.setMargin(null);
		// An unbounded maximum width lets the field stretch horizontally while its height stays at
		// 20.
		txtSearch.setMaximumSize(new Dimension(2147483647, 20));
		txtSearch.setMinimumSize(new Dimension(100, 20));
		txtSearch.setName(componentName);
		txtSearch.setPreferredSize(new Dimension(100, 20));
		txtSearch.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				txtSearchFocusLost(evt);
			}
		});
		txtSearch.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				txtSearchKeyPressed(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(txtSearch, gridBagConstraints);
		// The icon must be on the classpath at this path, because getResource returns null when it
		// is missing.
		btnLookup.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/plain/find.png")));
		// Keeps the button out of the focus cycle so that clicking it leaves focus in the text
		// field.
		btnLookup.setFocusable(false);
		btnLookup.setMargin(new Insets(0, 0, 0, 0));
		btnLookup.setMaximumSize(new Dimension(17,17));
		btnLookup.setMinimumSize(new Dimension(17, 17));
		btnLookup.setName("BEANSUPP_BTN");
		btnLookup.setPreferredSize(new Dimension(17, 17));
		btnLookup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnLookupActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		add(btnLookup, gridBagConstraints);
	}

	private void txtSearchFocusLost(FocusEvent evt) {
	}

	/**
	 * The button path has no branch for status 2, so it never fires the no-results property.
	 */
	private void btnLookupActionPerformed(ActionEvent evt) {
		handlefocus = false;
		// The current field text becomes the dialog's initial search text.
		GenericDialogSearch gs = new GenericDialogSearch(getGenericSearchProcessInterface(),getSearchObj(),txtSearch.getText());
		gs.showMeAlways(true);
		// status 1: a row was chosen
		if (gs.getReturnStatus() == 1) {

			selectedItem = gs.getSelectedObject();
			selectedRowBean = gs.getSelectedRowBean();

			// The field shows the text rendered by the search process for the chosen row, not the
			// selected object itself.
			txtSearch.setText(getGenericSearchProcessInterface().renderedResult());

			// With a null old value the event is delivered on every selection, even when the same
			// item is chosen again.
			firePropertyChange(getPropertyName(), null, selectedItem);		
		}
		handlefocus = true;
	}

	/*
	 * Opens the search dialog; fires the property change on a selection,
	 * or the no-results property when status 2 is returned.
	 */
	protected void showSearchDialog(){
		handlefocus = false;
		GenericDialogSearch gs = new GenericDialogSearch(getGenericSearchProcessInterface(),getSearchObj(),txtSearch.getText());
		// This is the keyboard path; unlike the button path it uses showMe and also reports status
		// 2 below.
		gs.showMe();
		if (gs.getReturnStatus() == 1) {

			selectedItem = gs.getSelectedObject();
			selectedRowBean = gs.getSelectedRowBean();

			txtSearch.setText(getGenericSearchProcessInterface().renderedResult());

			firePropertyChange(getPropertyName(), null, selectedItem);		
		}
		// Status 2 fires the no-results name; with a propertyName of "customer" this is "customer
		// No Results".
		if (gs.getReturnStatus() == 2){
			firePropertyChange(getNoResultPropertyName(), null, null);
		}
		handlefocus = true;
	}

	private void txtSearchKeyPressed(KeyEvent evt) {
		// Consuming the event stops the field's own key bindings from also handling Enter, F3 or
		// F9.
		if(evt.getKeyCode()==KeyEvent.VK_F9 || evt.getKeyCode()==KeyEvent.VK_F3 || evt.getKeyCode() == KeyEvent.VK_ENTER) {
			showSearchDialog();
			evt.consume();
		}
	}

	/**
	 * Holds a single listener, so a second add throws until removeActionListener clears it.
	 */
	public synchronized void addActionListener(ActionListener actionListener2) throws java.util.TooManyListenersException {
		if (actionListener != null) {
			throw new java.util.TooManyListenersException();
		}
		actionListener = actionListener2;
	}

	public synchronized void removeActionListener(java.awt.event.ActionListener actionListener2) {
		// Clears the listener whatever argument is passed.
		actionListener = null;
	}

	/**
	 * Focus actually lands on the text field, so listeners are also attached there; the null check
	 * covers calls made before initComponents has created the field.
	 */
	public synchronized void addFocusListener(FocusListener fl){
		super.addFocusListener(fl);
		if(txtSearch!=null){
			txtSearch.addFocusListener(fl);
		}
	}

	public synchronized void removeFocusListener(FocusListener fl){
		super.removeFocusListener(fl);
		if(txtSearch!=null){
			txtSearch.removeFocusListener(fl);
		}
	}

	private void fireActionListenerActionPerformed(java.awt.event.ActionEvent actionEvent) {
		if (actionListener == null) {
			return;
		}
		actionListener.actionPerformed(actionEvent);
	}
	private transient ActionListener actionListener = null;

	private void handleLoad(String txt){

	}


	/**
	 * Enabling cascades to both children, and isEnabled then reads the text field's state.
	 */
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);

		txtSearch.setEnabled(enabled);
		btnLookup.setEnabled(enabled);
	}

	/**
	 * Editability also controls the button, so a read-only field cannot be changed through the
	 * lookup either.
	 */
	public void setEditable(boolean editable){
		txtSearch.setEditable(editable);
		btnLookup.setEnabled(editable);
	}

	public boolean isEditable(){
		return txtSearch.isEditable();
	}

	public boolean isEnabled() {
		return txtSearch.isEnabled();
	}

	/**
	 * Focus requests are redirected to the text field.
	 */
	public void requestFocus(){
		txtSearch.requestFocus();
	}

	public void setNextFocusableComponent(Component c){
		txtSearch.setNextFocusableComponent(c);
	}

	private void handleFocusLost(){

		if (!handlefocus) return;

		showSearchDialog();
	}

	private String propertyName;

	private class BeanSearchLayoutManager implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {}

		public void removeLayoutComponent(Component comp) {}

		/**
		 * Reports the preferred and minimum sizes set on the panel in initComponents, rather than
		 * computing them from the children.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			GenericBeanSearch cb = (GenericBeanSearch)parent;
			return parent.getPreferredSize();
		}

		public Dimension minimumLayoutSize(Container parent) {
			GenericBeanSearch cb = (GenericBeanSearch)parent;
			return parent.getMinimumSize();
		}

		public void layoutContainer(Container parent) {
			GenericBeanSearch cb = (GenericBeanSearch)parent;
			int width = cb.getWidth();
			int height = cb.getHeight();

			Insets insets = getInsets();
			// The button is square, with a side equal to the inner height; a 24-pixel panel with
			// 1-pixel top and bottom insets gives a 22 by 22 button at x = width minus (right
			// inset plus 22).
			int buttonSize = height - (insets.top + insets.bottom);
			btnLookup.setBounds(width - (insets.right + buttonSize), insets.top, buttonSize, buttonSize);
			// The button's bounds must be set first, because rectangleForCurrentValue reads its
			// width to size the text field.
			Rectangle cvb = rectangleForCurrentValue();

			txtSearch.setBounds(cvb);
		}
	}

	private Rectangle rectangleForCurrentValue() {
		int width = getWidth();
		int height = getHeight();
		Insets insets = getInsets();
		// Falls back to the inner height when the button does not yet exist, and otherwise uses
		// its current width.
		int buttonSize = height - (insets.top + insets.bottom);
		if (btnLookup != null) {
			buttonSize = btnLookup.getWidth();
		}
		// For a 120 by 24 panel with 1-pixel insets and a 22-pixel button, the field gets the
		// rectangle (1, 1, 96, 22).
		return new Rectangle(insets.left, insets.top, width - (insets.left + insets.right + buttonSize), height - (insets.top + insets.bottom));
	}

	/**
	 * Custom button for bean zoom
	 */
	private class SearchButton extends JButton implements SwingConstants {
	}

	private JButton btnLookup;

	private JTextField txtSearch;

	public boolean isVetoable() {
		return vetoable;
	}

	public void setVetoable(boolean vetoable) {
		this.vetoable = vetoable;
	}

	public GenericSearchProcessInterface getGenericSearchProcessInterface() {
		return genericSearchProcessInterface;
	}

	public void setGenericSearchProcessInterface(GenericSearchProcessInterface genericSearchProcessInterface) {
		this.genericSearchProcessInterface = genericSearchProcessInterface;
	}

	public Object getSearchObj() {
		return searchObj;
	}

	public void setSearchObj(Object searchObj) {
		this.searchObj = searchObj;
	}

	public void setPropertyName(String p){
		this.propertyName = p;

	}

	public String getPropertyName(){
		return propertyName;
	}

	public String getText(){
		return txtSearch.getText();
	}

	public void setText(String s){
		txtSearch.setText(s);
	}

	public Object getSelectedRowBean() {
		return selectedRowBean;
	}

	public void setSelectedRowBean(Object selectedRowBean) {
		this.selectedRowBean = selectedRowBean;
	}

	/**
	 * Returns null when no search process is set, otherwise the property name followed by " No
	 * Results".
	 */
	public String getNoResultPropertyName() {
		if (genericSearchProcessInterface!=null){
			return getPropertyName() + " No Results";
		}else{
			return null;
		}
	}



}
