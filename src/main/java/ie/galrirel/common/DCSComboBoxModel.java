package ie.galrirel.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo model of display texts, each with a hidden shadow object (a key or a business object)
 * that the code reads back from the selection.
 */
public class DCSComboBoxModel extends AbstractListModel implements ComboBoxModel {

	/**
	 * elements and shadows are parallel lists: an index in one always names the same entry in the
	 * other.
	 */
	private final List<Object> elements = new ArrayList<Object>();
	private final List<Object> shadows = new ArrayList<Object>();
	private int selectedIndex = -1;

	public DCSComboBoxModel() {
	}

	/**
	 * @param data the display texts in order
	 * @param shadow the shadow objects keyed by the Integer index of their text
	 */
	public DCSComboBoxModel(List data, Map shadow) {
		for (int i = 0; i < data.size(); i++) {
			elements.add(data.get(i));
			// A text with no entry in the map, or with no map at all, gets a null shadow.
			shadows.add(shadow == null ? null : shadow.get(Integer.valueOf(i)));
		}
		if (!elements.isEmpty()) {
			selectedIndex = 0;
		}
	}

	public void addElement(Object text, Object shadow) {
		elements.add(text);
		shadows.add(shadow);
		int at = elements.size() - 1;
		fireIntervalAdded(this, at, at);
		// Only the first entry added to an empty model becomes selected. insertElementAt() never
		// selects.
		if (selectedIndex < 0) {
			setSelectedIndex(0);
		}
	}

	public void insertElementAt(Object text, Object shadow, int index) {
		elements.add(index, text);
		shadows.add(index, shadow);
		// Keeps the same entry selected when one is put in at or before it, e.g. selected 0,
		// insert at 0, selected becomes 1.
		if (selectedIndex >= index) {
			selectedIndex++;
		}
		fireIntervalAdded(this, index, index);
	}

		@Override
	public int getSize() {
		return elements.size();
	}

	@Override
	public Object getElementAt(int index) {
		return elements.get(index);
	}

	public Object getShadowElementAt(int index) {
		return shadows.get(index);
	}

	@Override
	public void setSelectedItem(Object item) {
		int found = -1;
		// Looks for the very object first, so of two equal texts the one given is chosen; only
		// then by equals.
		for (int i = 0; i < elements.size() && found < 0; i++) {
			if (elements.get(i) == item) {
				found = i;
			}
		}
		for (int i = 0; i < elements.size() && found < 0; i++) {
			if (elements.get(i) != null && elements.get(i).equals(item)) {
				found = i;
			}
		}
		// No match clears the selection (-1).
		setSelectedIndex(found);
	}

	public void setSelectedIndex(int index) {
		if (index != selectedIndex) {
			selectedIndex = index;
			// The range -1..-1 is the combo box's signal that the selection, not the list,
			// changed.
			fireContentsChanged(this, -1, -1);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public Object getSelectedItem() {
		return selectedIndex < 0 || selectedIndex >= elements.size() ? null : elements.get(selectedIndex);
	}

	public Object getSelectedShadow() {
		return selectedIndex < 0 || selectedIndex >= shadows.size() ? null : shadows.get(selectedIndex);
	}

	/**
	 * Selects the entry whose shadow equals the object; nothing is selected when none does.
	 */
	public void setSelectedViaShadow(Object shadow) {
		int found = -1;
		for (int i = 0; i < shadows.size() && found < 0; i++) {
			Object s = shadows.get(i);
			if (s == shadow || (s != null && s.equals(shadow))) {
				found = i;
			}
		}
		setSelectedIndex(found);
	}
}
